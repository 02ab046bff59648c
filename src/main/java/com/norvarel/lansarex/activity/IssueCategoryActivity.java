/*
 * Lets the user pick a product category from a two-level list built from JSON cached in
 * preferences, and returns the choice through setResult with RESULT_CATEGORY_SELECTED. The
 * caller's previous level-one choice and position arrive as intent extras and are passed to the
 * list view along with the data. Picking a child returns both levels. Picking a parent returns
 * only when that parent has no children; otherwise the screen stays open for a child pick. The
 * back button and system back close the screen without setting a result.
 */
package com.norvarel.lansarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.view.category.IssueWithSubListView;

/**
 * 选择分类页面
 */
public class IssueCategoryActivity extends BaseActivity
        implements View.OnClickListener, IssueWithSubListView.ParentClickListener,
        IssueWithSubListView.ChildClickListener {
    private ImageView backButton;
    private IssueWithSubListView subListView;

    /**
     * This is null when the caller passes no previous choice; it is updated on each parent or
     * child click.
     */
    private CategoryLevelOneData selectedCategory;
    /**
     * This defaults to 0 when the extra is absent, and it is sent back under the same key so the
     * caller can pass it in next time.
     */
    private int selectedLevel;

    /**
     * When this is missing or empty, the list view never receives data.
     */
    private String categoryJson;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue_category);
        //从intent中获取数据
        selectedCategory = (CategoryLevelOneData) getIntent().getSerializableExtra(Constants.EXTRA_LEVEL_ONE_CATEGORY);
        selectedLevel = getIntent().getIntExtra(Constants.EXTRA_CATEGORY_POSITION, 0);
        categoryJson = PrefUtil.getString(this, Constants.PREF_CATEGORY_JSON);  //从Sharepreference中获取
        initViews(); //初始化控件
        // This must run after initViews, because parsing writes straight into subListView.
        loadSavedCategory();
        bindListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findView(R.id.issue_category_iv_back);
        subListView = (IssueWithSubListView) findView(R.id.issue_iwslv);
    }

    private void loadSavedCategory() {
        if (!TextUtils.isEmpty(categoryJson)) {
            parseCategoryJson(categoryJson);
        }
    }

    private void parseCategoryJson(String json) {
        Gson gson = new Gson();
        CategoryResponse categoryResponse = gson.fromJson(json, CategoryResponse.class);
        // The null check covers JSON that parses to nothing; in that case the list stays without
        // data.
        if (categoryResponse != null) {
            subListView.setData(categoryResponse.data, selectedCategory, selectedLevel);
            LogUtil2.logDebug("IssueCategoryActivity", (selectedCategory == null) + "");
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        subListView.setOnParentClickedListener(this);
        subListView.setOnChildClickedListener(this);
    }

    @Override
    public void onChildClicked(int level, CategoryLevelOneData levelOne, int position, CategoryLevelSecondData levelSecondData) {
        // Both levelOne and levelSecondData are dereferenced here, so the list view must pass
        // non-null values.
        LogUtil2.logDebug("IssueCategoryActivity", level + " ---- " + levelOne.product_name + " ---- " + position + " ---- " + levelSecondData.product_name);

        selectedCategory = levelOne;
        selectedLevel = level;

        Intent data = new Intent();
        data.putExtra(Constants.EXTRA_LEVEL_ONE_CATEGORY, selectedCategory);
        data.putExtra(Constants.EXTRA_LEVEL_SECOND_CATEGORY, levelSecondData);
        // The level goes back under the position key that onCreate reads, so passing this result
        // back in restores the selection.
        data.putExtra(Constants.EXTRA_CATEGORY_POSITION, level);
        setResult(Constants.RESULT_CATEGORY_SELECTED, data);
        closeActivity(this);
    }

    @Override
    public void onParentClicked(int level, CategoryLevelOneData levelOne) {
        LogUtil2.logDebug("IssueCategoryActivity", level + " ---- " + levelOne.product_name);

        // This is stored even when the parent has children and the screen stays open for a child
        // pick.
        selectedCategory = levelOne;

        // 没有子分类时直接返回结果
        if (selectedCategory != null && ((selectedCategory.level1_list == null || selectedCategory.level1_list.size() == 0))) {
            Intent data = new Intent();
            data.putExtra(Constants.EXTRA_LEVEL_ONE_CATEGORY, selectedCategory);
            data.putExtra(Constants.EXTRA_CATEGORY_POSITION, level);
            setResult(Constants.RESULT_CATEGORY_SELECTED, data);
            closeActivity(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_category_iv_back: // 返回
                // This closes without calling setResult, so the caller gets the default canceled
                // result with no data.
                closeActivity(this);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // System back takes the same path as the back button, again without setting a result.
        closeActivity(this);
    }
}
