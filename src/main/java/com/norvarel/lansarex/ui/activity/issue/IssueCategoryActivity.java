/*
 * Shows a two-level category list and returns the user's choice to the calling screen. With the
 * action "issue_factory_pro_action" the top-level categories come from the network; otherwise they
 * are parsed from JSON saved in preferences. The level-one item and position passed to start are
 * given to the list view as the preselection. A child tap, or a tap on a parent with no children,
 * sets a result carrying the level-one data, its position and, for a child, the level-two data,
 * with ExtraKeys.requestCodeIssue as the result code.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.category.IssueWithSubListView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 二级分类选择
 */
public class IssueCategoryActivity extends BaseActivity implements View.OnClickListener, IssueWithSubListView.OnChildClickedListener, IssueWithSubListView.OnParentClickedListener {

    private ImageView backView; // 返回
    private MultipleStatusView statusView;
    private IssueWithSubListView categoryListView;

    private CategoryLevelOneData selectedLevelOne;
    private int selectedIndex;
    private String savedCategory;

    private String action;

    /**
     * The action, when given, decides in initData whether categories are fetched or read from
     * preferences. requestCode is only used when starting from an Activity.
     */
    public static void start(Context context, CategoryLevelOneData levelOneData, int position, String action, int requestCode) {
        Intent intent = new Intent(context, IssueCategoryActivity.class);
        intent.putExtra(ExtraKeys.issueCategoryDate, levelOneData);
        intent.putExtra(ExtraKeys.issueCategoryPosition, position);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_category);

        // 获取传递过来的参数
        action = getIntent().getAction();
        selectedLevelOne = (CategoryLevelOneData) getIntent().getSerializableExtra(ExtraKeys.issueCategoryDate);
        // Position defaults to 0 when the extra is missing.
        selectedIndex = getIntent().getIntExtra(ExtraKeys.issueCategoryPosition, 0);

        // Read before initData, which parses it when this is not the network-loading action.
        savedCategory = SpUtils.getString(this, ExtraKeys.categoryJson);

        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        backView = (ImageView) findViewTyped(R.id.issue_category_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.issue_category_status_view);
        categoryListView = (IssueWithSubListView) findViewTyped(R.id.issue_iwslv);
    }

    private void initData() {
        if (TextUtils.equals(action, "issue_factory_pro_action")) {
            loadCategories();
        } else {
            // When nothing is saved, no categories are set and no status page is shown.
            if (!TextUtils.isEmpty(savedCategory)) {
                parseCategories(savedCategory);
            }
        }
    }

    /**
     * 重新从网络加载
     */
    private void loadCategories() {
        statusView.showLoading();
        Type categoryResp = new TypeToken<BaseResponseBean<ArrayList<CategoryLevelOneData>>>() {
        }.getType();
        // The top-level list is requested with no parameters.
        HttpRequests.getWithParams(IssueCategoryActivity.this, UrlConstants.topCategoryList, (Map) null, new ExceptionCallback(categoryResp) {
            @Override
            public void onSuccess(Object response, Call call, Response raw) {
                BaseResponseBean<ArrayList<CategoryLevelOneData>> baseResponseBean = (BaseResponseBean<ArrayList<CategoryLevelOneData>>) response;
                final ArrayList<CategoryLevelOneData> categories = baseResponseBean.data;
                if (categories == null || categories.size() == 0) {
                    statusView.showEmpty();
                } else {
                    // The preselected level-one item and index from start are passed through so
                    // the list can mark the current choice.
                    categoryListView.setParentData(categories, selectedLevelOne, selectedIndex);
                    statusView.showContent();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("IssueCategoryActivity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(IssueCategoryActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("IssueCategoryActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 解析分类
     *
     * @param savedCategory
     */
    private void parseCategories(String savedCategory) {
        // The cached JSON is expected to have the shape of CategoryResponseBean, with the category
        // list in its data field.
        CategoryResponseBean categoryResponseBean = new Gson().fromJson(savedCategory, CategoryResponseBean.class);
        if (categoryResponseBean != null) {
            categoryListView.setParentData(categoryResponseBean.data, selectedLevelOne, selectedIndex);
            LogUtils.printLong("IssueCategoryActivity", (selectedLevelOne == null) + "");
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        categoryListView.setOnParentClickedListener(this);
        categoryListView.setOnChildClickedListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always fetches from the network, even when the data first came from the
                // saved JSON.
                loadCategories();
            }
        });
    }

    @Override
    public void onChildClicked(int position, CategoryLevelOneData parentData, int childPosition, CategoryLevelSecondData childData) {
        // 传递给上一个页面
        LogUtils.printLong("IssueCategoryActivity", position + " ---- " + parentData.product_name + " ---- " + childPosition + " ---- " + childData.product_name);
        selectedLevelOne = parentData;
        selectedIndex = position;
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.issueCategoryDate, selectedLevelOne);
        intent.putExtra(ExtraKeys.issueCategoryLevel2Date, childData);
        intent.putExtra(ExtraKeys.issueCategoryPosition, position);
        // The result code is the shared ExtraKeys.requestCodeIssue value rather than a separate
        // result constant, and the caller has to read it as such.
        setResult(ExtraKeys.requestCodeIssue, intent);
        finishActivityWithSlide(this);
    }

    @Override
    public void onParentClicked(int position, CategoryLevelOneData parentData) {
        // 传递给上一个页面
        LogUtils.printLong("IssueCategoryActivity", position + " ---- " + parentData.product_name);
        // Stored even when the screen stays open, so a later child tap replaces it anyway.
        selectedLevelOne = parentData;
        if (selectedLevelOne != null) {
            // Only a parent without level-two entries counts as a final choice. A parent with
            // children returns nothing here and leaves the pick to onChildClicked.
            if (selectedLevelOne.level1_list == null || selectedLevelOne.level1_list.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.issueCategoryDate, selectedLevelOne);
                intent.putExtra(ExtraKeys.issueCategoryPosition, position);
                setResult(ExtraKeys.requestCodeIssue, intent);
                finishActivityWithSlide(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.issue_category_iv_back:
                finishActivityWithSlide(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller gets the activity's default result with no
        // data.
        finishActivityWithSlide(this);
    }
}
