/*
 * Shows the user's chosen product categories as two tag views, one for level-one categories and
 * one for level-two categories. Loading is a chain: loadCategories takes the category tree from
 * preferences or from fetchCategories, then parseCategoryJson. That step takes the user's picks
 * from preferences or from fetchUserCategories, and applyUserCategories then sets isChecked on the
 * tree and fills three lists held on the application object. Those lists are cleared in onCreate
 * and read again after the editor screen returns a saved result. Most failures dismiss the loading
 * dialog and show a failure tip, and tapping the tip runs loadCategories again from the start.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.bean.profile.ProfileData;
import com.norvarel.lansarex.bean.profile.ProfileResponse;
import com.norvarel.lansarex.bean.user.CategoryInfo;
import com.norvarel.lansarex.bean.user.UserCategoryLevelOne;
import com.norvarel.lansarex.bean.user.UserCategoryLevelTwo;
import com.norvarel.lansarex.net.LoginApi;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.tag.TagItem;
import com.norvarel.lansarex.view.tag.TagView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能:用户产品类目(标签)
 */
public class MineCategoryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private Button modifyButton;
    private TagView tagViewOne;
    private TagView tagViewTwo;
    private Dialog loadingDialog;
    private Gson gson;
    /**
     * The level-one tree from the latest parse; applyUserCategories iterates it, so
     * parseCategoryJson must have set it first.
     */
    private List<CategoryLevelOneData> categoryLevelOneList;
    private ImageView failureTipIcon;
    private TextView failureTipText;
    private LinearLayout failureTipLayout;// 获取失败提示布局
    private RelativeLayout contentLayout;// 内容布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar();
        setContentView(R.layout.activity_mine_category);
        // applyUserCategories only appends to these shared lists, so clearing them here keeps a
        // reopened screen from showing duplicate tags.
        NorvaRelApplication.getInstance().categoryList.clear();
        NorvaRelApplication.getInstance().checkedLevelOneTags.clear();
        NorvaRelApplication.getInstance().checkedLevelTwoTags.clear();
        initViews();
        loadCategories();
        bindClickListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    private void initViews() {
        gson = new Gson();
        // Created once and shown again by each loadCategories call, including retries from the
        // failure tip.
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取用户类目中...");
        backButton = (ImageView) findView(R.id.mine_category_iv_back);
        tagViewOne = (TagView) findView(R.id.tagviewOne);
        tagViewTwo = (TagView) findView(R.id.tagviewTwo);
        modifyButton = (Button) findView(R.id.mine_category_bt_modify);
        failureTipIcon = (ImageView) findView(R.id.mine_category_iv_failure_tip);
        contentLayout = (RelativeLayout) findView(R.id.mine_category_rl_content);
        failureTipLayout = (LinearLayout) findView(R.id.mine_category_ll_failure_tip);
        failureTipText = (TextView) findView(R.id.mine_category_tv_failure_tip);
        // Both stay hidden while loading; only applyUserCategories shows the content, and only
        // error paths show the tip.
        failureTipLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        // Each path below dismisses this dialog when it ends.
        loadingDialog.show();
        String categoryData = PrefUtil.getString(MineCategoryActivity.this, Constants.KEY_CATEGORY_DATA);
        // An empty or missing cached tree leads to a server request, whose success handler caches
        // the body and comes back to parseCategoryJson.
        if (!TextUtils.isEmpty(categoryData)) {// 本地有一二级分类的数据
            parseCategoryJson(categoryData);
            LogUtil2.debug("MineCategoryActivity", "本地有分类数据");
        } else {
            // 从服务器获取分类
            fetchCategories();
            LogUtil2.debug("MineCategoryActivity", "本地没有分类数据");
        }
    }

    /**
     * 解析分类json数据
     *
     * @param categoryData 分类数据
     */
    private void parseCategoryJson(String categoryData) {
        CategoryResponse categoryResponse;
        try {
            categoryResponse = gson.fromJson(categoryData, CategoryResponse.class);
        } catch (JsonSyntaxException e) {
            // A cached tree that is not valid JSON is dropped, so tapping the failure tip fetches
            // it from the server again.
            PrefUtil.putString(MineCategoryActivity.this, Constants.KEY_CATEGORY_DATA, "");
            loadingDialog.dismiss();
            failureTipLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
            return;
        }
        // A null response or a null data list only dismisses the dialog, leaving both the content
        // and the failure tip hidden.
        if (categoryResponse != null) {
            categoryLevelOneList = categoryResponse.data;
            if (categoryLevelOneList != null) {
                // Looked up only once a tree is available, because applying the user's picks needs
                // categoryLevelOneList.
                String userCategoryJson = PrefUtil.getString(MineCategoryActivity.this, Constants.KEY_USER_CATEGORY);// 本地用户保存的分类
                LogUtil2.debug("MineCategoryActivity", userCategoryJson);
                if (!TextUtils.isEmpty(userCategoryJson)) {// 本地有用户的类目数据
                    applyUserCategories(userCategoryJson);
                    LogUtil2.debug("MineCategoryActivity", "本地有用户分类数据" + "----" + userCategoryJson);
                } else {// 本地没有用户的分类,从服务器获取
                    fetchUserCategories();
                    LogUtil2.debug("MineCategoryActivity", "本地没有用户分类数据");
                }
            } else {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置用户分类
     *
     * @param userCategoryJson 用户分类json
     */
    private void applyUserCategories(String userCategoryJson) {
        // The JSON comes either from preferences or straight from fetchUserCategories, which
        // caches it first.
        CategoryInfo categoryInfo;
        try {
            categoryInfo = gson.fromJson(userCategoryJson, CategoryInfo.class);
        } catch (JsonSyntaxException e) {
            // Cached user categories that are not valid JSON are dropped, so tapping the failure
            // tip requests them again.
            PrefUtil.putString(MineCategoryActivity.this, Constants.KEY_USER_CATEGORY, "");
            loadingDialog.dismiss();
            failureTipLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
            return;
        }
        // A profile without category_info is cached as "null": nothing is chosen yet, as with the
        // missing lists below.
        if (categoryInfo == null) {
            categoryInfo = new CategoryInfo();
        }
        if (categoryInfo != null) {
            ArrayList<UserCategoryLevelOne> userCategoryOneList = categoryInfo.level1 != null
                    ? categoryInfo.level1 : new ArrayList<UserCategoryLevelOne>();
            ArrayList<UserCategoryLevelTwo> userCategoryTwoList = categoryInfo.level2 != null
                    ? categoryInfo.level2 : new ArrayList<UserCategoryLevelTwo>();
            LogUtil2.debug("MineCategoryActivity", (userCategoryOneList == null) + "----" + (userCategoryTwoList == null));
            // A missing list counts as empty. Empty lists leave every item unchecked with no tags.
            if (userCategoryOneList != null && userCategoryTwoList != null) {// 有用户分类
                // The ids are gathered into lists and then searched with contains for each tree
                // node.
                List<Integer> levelOneIds = new ArrayList<>();
                List<Integer> levelTwoIds = new ArrayList<>();
                for (UserCategoryLevelOne item : userCategoryOneList) {
                    levelOneIds.add(item.id);
                }
                for (UserCategoryLevelTwo item : userCategoryTwoList) {
                    levelTwoIds.add(item.id);
                }
                LogUtil2.debug("MineCategoryActivity", levelOneIds.size() + " ---- " + levelTwoIds.size());
                // Every level-one node is added to categoryList whether it is checked or not, so
                // that list mirrors the whole tree with its isChecked flags. Example: user
                // level-two ids [5, 9] against children 5, 7 and 9 mark 5 and 9 checked and add
                // two tags, while 7 is cleared.
                for (CategoryLevelOneData levelOneItem : categoryLevelOneList) {
                    List<CategoryLevelSecondData> levelTwoList = levelOneItem.level1_list;
                    for (CategoryLevelSecondData levelTwoItem : levelTwoList) {
                        if (levelTwoIds.contains(levelTwoItem.id)) {
                            levelTwoItem.isChecked = true;
                            // Tags follow the tree's order, not the order of the user's saved
                            // list.
                            NorvaRelApplication.getInstance().checkedLevelTwoTags.add(new TagItem(levelTwoItem.id, levelTwoItem.product_name, false));
                        } else {
                            levelTwoItem.isChecked = false;
                        }
                    }
                    if (levelOneIds.contains(levelOneItem.id)) {
                        levelOneItem.isChecked = true;
                        NorvaRelApplication.getInstance().checkedLevelOneTags.add(new TagItem(levelOneItem.id, levelOneItem.product_name, false));
                    } else {
                        levelOneItem.isChecked = false;
                    }
                    NorvaRelApplication.getInstance().categoryList.add(levelOneItem);
                }
                // Both views are filled from the application lists, which onActivityResult reads
                // again after editing.
                tagViewOne.setTags(NorvaRelApplication.getInstance().checkedLevelOneTags);
                tagViewTwo.setTags(NorvaRelApplication.getInstance().checkedLevelTwoTags);
                // The only place the content layout is shown, reached only after the whole chain
                // has succeeded.
                loadingDialog.dismiss();
                contentLayout.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);
                LogUtil2.debug("MineCategoryActivity", "设置数据成功" + NorvaRelApplication.getInstance().checkedLevelOneTags.size() + "----" + NorvaRelApplication.getInstance().checkedLevelTwoTags.size());
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取用户产品分类(未设置)
     */
    private void fetchUserCategories() {
        // 从服务器获取用户最新分类并本地化
        LoginApi loginApi = new LoginApi();
        // The user id comes from preferences, and the reply arrives through the callback set
        // below.
        loginApi.requestAccountInfo(this, "MineCategoryActivity", PrefUtil.getString(this, Constants.KEY_USER_ID));
        loginApi.setAccountInfoCallback(new LoginApi.AccountInfoCallback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse profileResponse) {
                if (profileResponse != null) {
                    ProfileData profileData = profileResponse.data;
                    String errCode = profileResponse.err_code;
                    // The err_code "0" means success; "0".equals also returns false when errCode
                    // is null.
                    if ("0".equals(errCode)) {// 获取新数据成功
                        if (profileData != null) {
                            String username = profileData.username;
                            CategoryInfo categoryInfo = profileData.category_info;
                            // A missing category_info is written as the text "null", which
                            // applyUserCategories treats as having no picks.
                            String categoryInfoJson = gson.toJson(profileData.category_info);
                            LogUtil.i("MineCategoryActivity", categoryInfoJson);
                            PrefUtil.putString(MineCategoryActivity.this, Constants.KEY_USERNAME, username);
                            // Cached so that later openings skip this request and read the picks
                            // locally.
                            PrefUtil.putString(MineCategoryActivity.this, Constants.KEY_USER_CATEGORY, categoryInfoJson);// 保存用户分类信息
                            // The freshly cached string goes through the same path as a cached
                            // one, so both sources behave the same way.
                            applyUserCategories(categoryInfoJson);
                            LogUtil2.debug("MineCategoryActivity", "获取用户数据成功");
                        } else {// 获取新数据失败
                            loadingDialog.dismiss();
                            failureTipLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                            ToastUtils.show(R.string.request_netword_failure_tips2);
                        }
                    } else {
                        loadingDialog.dismiss();
                        failureTipLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                        // When err_code is not "0", the server's own err_msg is shown.
                        ToastUtils.show(profileResponse.err_msg);
                    }
                } else {
                    loadingDialog.dismiss();
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                LogUtil2.debug("MineCategoryActivity", "获取用户数据失败");
                // With no network a no-network tip is shown without a toast; otherwise the
                // request-failure tip and a toast are shown.
                if (!NetworkUtils.isNetworkAvailable(MineCategoryActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showNoNetworkTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 从服务器获取产品分类
     */
    private void fetchCategories() {
        // Requests the category tree. The callbacks below either cache it and pass it on to
        // parseCategoryJson, or show the failure tip.
        OkGo.a(ApiUrls.PRODUCT_CATEGORIES)
                .c(13000L)
                .a(13000L)
                .b(13000L)
                .a(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtil2.debug("MineCategoryActivity", response.code() + " ---- " + s);
                        Gson gson = new Gson();
                        CategoryResponse categoryResponse = null;
                        try {
                            // A null result from parsing and a syntax error both lead to the else
                            // branch below.
                            categoryResponse = gson.fromJson(s, CategoryResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not valid JSON takes the failure branch below.
                        }
                        if (categoryResponse != null) {// 请求数据和解析数据成功
                            String errCode = categoryResponse.err_code;
                            if ("0".equals(errCode)) {// 返回数据成功
                                LogUtil2.debug("MineCategoryActivity", "获取产品分类成功");
                                // The raw body is cached only when err_code is "0", so a failed
                                // reply is never reused from preferences.
                                PrefUtil.putString(MineCategoryActivity.this, Constants.KEY_CATEGORY_DATA, s);// 保存分类数据
                                // The body is parsed again there, which continues into loading the
                                // user's categories.
                                parseCategoryJson(s);
                            } else {// 返回数据失败
                                // 获取产品分类失败
                                loadingDialog.dismiss();
                                ToastUtils.show(categoryResponse.err_msg);
                                LogUtil2.debug("MineCategoryActivity", "获取产品分类失败" + errCode + " ---- " + categoryResponse.err_msg);
                                failureTipLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                            }
                        } else {
                            loadingDialog.dismiss();
                            failureTipLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                            ToastUtils.show(R.string.request_netword_failure_tips2);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same no-network versus request-failure split as in fetchUserCategories.
                        loadingDialog.dismiss();
                        LogUtil2.debug("MineCategoryActivity", "获取产品分类失败");
                        if (!NetworkUtils.isNetworkAvailable(MineCategoryActivity.this)) {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkUtils.showNoNetworkTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                        } else {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkUtils.showRequestFailureTip(MineCategoryActivity.this, failureTipIcon, failureTipText);
                            ToastUtils.show(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_category_iv_back:
                finishWithAnimation(this);
                break;
            case R.id.mine_category_bt_modify:
                openCategoryEditor();
                break;
            case R.id.mine_category_ll_failure_tip:// 重新获取用户数据
                // Failure paths for bad cached JSON clear that cache entry, so a retry here
                // fetches it again from the server.
                loadCategories();
                break;
        }
    }

    private void openCategoryEditor() {
        Intent intent = new Intent(MineCategoryActivity.this, CategoryActivity.class);
        // The action marks this screen as the caller. onActivityResult checks only the result
        // code, not request code 1001.
        intent.setAction(BroadcastActions.ACTION_MINE_CATEGORY);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tags are redrawn from the shared application lists; nothing is read from the returned
        // intent.
        if (resultCode == Constants.RESULT_CATEGORY_SAVED) {// 重新填充标签数据
            tagViewOne.setTags(NorvaRelApplication.getInstance().checkedLevelOneTags);
            tagViewTwo.setTags(NorvaRelApplication.getInstance().checkedLevelTwoTags);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves the same way as the back icon, with the same exit animation.
        finishWithAnimation(this);
    }
}
