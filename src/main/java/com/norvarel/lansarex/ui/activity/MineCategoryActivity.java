/*
 * Shows the product categories the signed-in user has chosen, as two tag rows for first- and
 * second-level categories, with a button to edit them. The full category tree and the user's
 * choices are each read as JSON from SpUtils when cached, otherwise fetched from the server and
 * cached; loadCategories, parseCategory and applyUserCategory run in that order, with a network
 * call placed before any step whose cache is empty. applyUserCategory writes its result into lists
 * on NorvaRelApplication that onCreate empties and onActivityResult reads back. Any failure hides
 * the content and shows a failure tip that restarts the load when tapped.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.user.MineCategoryLevel1Data;
import com.norvarel.lansarex.net.bean.user.MineCategoryLevel2Data;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.ui.activity.account.CategoryActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.ui.custom.tag.TagView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 类描述：用户类目界面
 */
public class MineCategoryActivity extends BaseActivity implements OnClickListener {

    /**
     * Shown in loadCategories and dismissed where the load ends, whether with content, a failure
     * tip or neither panel.
     */
    private Dialog loadingDialog;
    private ImageView backButton;
    private Button modifyButton;

    /**
     * tagViewOne shows chosen first-level categories, tagViewTwo chosen second-level ones.
     */
    private TagView tagViewOne, tagViewTwo;

    /**
     * contentLayout and failureLayout are never shown together; both start hidden.
     */
    private RelativeLayout contentLayout;
    private LinearLayout failureLayout;
    private ImageView failureIcon;
    private TextView failureText;

    private Gson gson;
    /**
     * Category tree from the latest parse; applyUserCategory marks its nodes and copies them into
     * the application list.
     */
    private List<CategoryLevelOneData> levelOneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_mine_category);

        // applyUserCategory only appends to these application-wide lists, so they are emptied here
        // to start each visit to this screen from nothing.
        NorvaRelApplication.getInstance().categoryLevelOneList.clear();
        NorvaRelApplication.getInstance().tagList.clear();
        NorvaRelApplication.getInstance().secondaryTagList.clear();

        // initViews must run first, because loadCategories shows the dialog it creates.
        initViews();
        loadCategories();
        bindListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    private void initViews() {
        gson = new Gson();

        loadingDialog = DialogHelper.createTipDialog(this, "获取用户类目中...");

        backButton = (ImageView) findViewTyped(R.id.mine_category_iv_back);
        tagViewOne = (TagView) findViewTyped(R.id.tagviewOne);
        tagViewTwo = (TagView) findViewTyped(R.id.tagviewTwo);
        modifyButton = (Button) findViewTyped(R.id.mine_category_bt_modify);
        failureIcon = (ImageView) findViewTyped(R.id.mine_category_iv_failure_tip);

        contentLayout = (RelativeLayout) findViewTyped(R.id.mine_category_rl_content);
        failureLayout = (LinearLayout) findViewTyped(R.id.mine_category_ll_failure_tip);
        failureText = (TextView) findViewTyped(R.id.mine_category_tv_failure_tip);

        // Both panels stay hidden until the load decides which one to show.
        failureLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Entry point for the first load and for retries from the failure tip. A non-empty cached tree
     * skips the network; the empty string written by the parse-failure handler forces a fresh
     * fetch.
     */
    private void loadCategories() {
        loadingDialog.show();
        String json = SpUtils.getString(this, ExtraKeys.categoryJson);
        if (!TextUtils.isEmpty(json)) {
            parseCategory(json);
            LogUtils.printLong("MineCategoryActivity", "本地有分类数据");
        } else {
            fetchCategoryFromServer();
            LogUtils.printLong("MineCategoryActivity", "本地没有分类数据");

        }
    }

    /**
     * Parses the tree, then continues with the user's choices from cache, or from the user-info
     * request when none are cached. A null response or null data ends the load with the dialog
     * dismissed and both panels still hidden.
     */
    private void parseCategory(String rs) {
        CategoryResponseBean categoryResponse;
        try {
            categoryResponse = gson.fromJson(rs, CategoryResponseBean.class);
        } catch (JsonSyntaxException e) {
            // A cached tree that is not valid JSON is dropped, so tapping the failure tip fetches
            // it from the server again.
            SpUtils.putString(this, ExtraKeys.categoryJson, "");
            loadingDialog.dismiss();
            failureLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            NetworkStateUtils.showLoadFailure(this, failureIcon, failureText);
            return;
        }

        if (categoryResponse != null) {
            levelOneList = categoryResponse.data;
            if (levelOneList != null) {
                // The user choices are read only once the tree is known, because applyUserCategory
                // iterates levelOneList.
                String json = SpUtils.getString(this, ExtraKeys.loginUserCategoryJson);
                LogUtils.printLong("MineCategoryActivity", json);

                if (!TextUtils.isEmpty(json)) {
                    applyUserCategory(json);
                    LogUtils.printLong("MineCategoryActivity", "本地有用户分类数据----" + json);

                } else {
                    requestUserCategory();
                    LogUtils.printLong("MineCategoryActivity", "本地没有用户分类数据");

                }
            } else {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Marks the tree nodes the user has chosen and turns them into tags: chosen ids are gathered
     * per level, then each level-one node and each of its level1_list children is matched against
     * them. Example: chosen level-one ids [3] and level-two ids [12, 15], with node 3 holding
     * children 12 and 14, mark 12 and 3 checked, add tag 12 to secondaryTagList and tag 3 to
     * tagList, and leave 14 unchecked; 15 matches no child and gives no tag.
     */
    private void applyUserCategory(String json) {
        UserCategoryInfo userCategoryInfo;
        try {
            userCategoryInfo = gson.fromJson(json, UserCategoryInfo.class);
        } catch (JsonSyntaxException e) {
            // Cached user categories that are not valid JSON are dropped, so tapping the failure
            // tip requests them again.
            SpUtils.putString(this, ExtraKeys.loginUserCategoryJson, "");
            loadingDialog.dismiss();
            failureLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            NetworkStateUtils.showLoadFailure(this, failureIcon, failureText);
            return;
        }
        // A profile without category_info is cached as "null": nothing is chosen yet, as with the
        // missing lists below.
        if (userCategoryInfo == null) {
            userCategoryInfo = new UserCategoryInfo();
        }
        if (userCategoryInfo != null) {
            // Missing lists count as empty, so a user with no choices still reaches the content
            // panel with two empty tag rows.
            ArrayList<MineCategoryLevel1Data> level1List = userCategoryInfo.level1 != null
                    ? userCategoryInfo.level1 : new ArrayList<MineCategoryLevel1Data>();
            ArrayList<MineCategoryLevel2Data> level2List = userCategoryInfo.level2 != null
                    ? userCategoryInfo.level2 : new ArrayList<MineCategoryLevel2Data>();
            LogUtils.printLong("MineCategoryActivity",
                    (level1List == null) + "----" + (level2List == null));

            if (level1List != null && level2List != null) {
                ArrayList<Integer> categoryLevel1List = new ArrayList<Integer>();
                ArrayList<Integer> categoryLevel2List = new ArrayList<Integer>();
                for (MineCategoryLevel1Data level1Data : level1List) {
                    categoryLevel1List.add(level1Data.id);
                }

                for (MineCategoryLevel2Data level2Data : level2List) {
                    categoryLevel2List.add(level2Data.id);
                }
                LogUtils.printLong("MineCategoryActivity",
                        categoryLevel1List.size() + " ---- " + categoryLevel2List.size());

                // Each level-one node, chosen or not, goes into categoryLevelOneList, which thus
                // mirrors the whole tree with fresh isChecked flags.
                for (CategoryLevelOneData levelOneData : levelOneList) {
                    for (CategoryLevelSecondData levelSecondData : levelOneData.level1_list) {
                        if (categoryLevel2List.contains(levelSecondData.id)) {
                            levelSecondData.isChecked = true;
                            NorvaRelApplication.getInstance().secondaryTagList.add(
                                    new TagItem(levelSecondData.id, levelSecondData.product_name, false));
                        } else {
                            levelSecondData.isChecked = false;
                        }
                    }

                    if (categoryLevel1List.contains(levelOneData.id)) {
                        levelOneData.isChecked = true;
                        // 设置选中状态
                        NorvaRelApplication.getInstance().tagList.add(
                                new TagItem(levelOneData.id, levelOneData.product_name, false));
                    } else {
                        levelOneData.isChecked = false;
                    }

                    NorvaRelApplication.getInstance().categoryLevelOneList.add(levelOneData);
                }

                // The same application-wide list objects are handed to the tag views here and in
                // onActivityResult.
                tagViewOne.setTags(NorvaRelApplication.getInstance().tagList);
                tagViewTwo.setTags(NorvaRelApplication.getInstance().secondaryTagList);

                loadingDialog.dismiss();

                contentLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);

                LogUtils.printLong("MineCategoryActivity",
                        "设置数据成功" + NorvaRelApplication.getInstance().tagList.size() + "----"
                                + NorvaRelApplication.getInstance().secondaryTagList.size());
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the profile with the stored token. On err_code "0" with data, it caches the user
     * name and the category_info JSON before applying it, so the next visit skips this request,
     * and stores the identity after the tags are drawn. Every other outcome dismisses the dialog
     * and shows the failure tip.
     */
    private void requestUserCategory() {
        AuthRequest request = new AuthRequest();
        request.getUserInfo(this, "MineCategoryActivity", SpUtils.getString(this, ExtraKeys.userToken));
        request.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {
            @Override
            public void onSuccess(GetUserInfoResponseBean response) {
                if (response != null) {
                    UserInfoData userInfoData = response.data;
                    String errorCode = response.err_code;
                    // err_code is compared as a string, so a missing code counts as failure.
                    if ("0".equals(errorCode)) {
                        if (userInfoData != null) {
                            String userName = userInfoData.username;
                            UserCategoryInfo userCategoryInfo = userInfoData.category_info;
                            String json = gson.toJson(userInfoData.category_info);
                            LogUtil.i("MineCategoryActivity", json);

                            // 将用户的姓名保存到本地
                            SpUtils.putString(MineCategoryActivity.this, ExtraKeys.loginUserName, userName);
                            // 将登录用户的category_info字段转换为json存入Sp
                            SpUtils.putString(MineCategoryActivity.this, ExtraKeys.loginUserCategoryJson, json);

                            applyUserCategory(json);

                            LogUtils.printLong("MineCategoryActivity", "获取用户数据成功");

                            UserInfoManager.setIdentity(MineCategoryActivity.this, userInfoData.identity);
                        } else {
                            loadingDialog.dismiss();

                            failureLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                            ToastUtils.showResource(R.string.request_netword_failure_tips2);
                        }
                    } else {
                        loadingDialog.dismiss();

                        failureLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                        // The server's own err_msg becomes the toast text.
                        ToastUtils.show(response.err_msg);
                    }
                } else {
                    loadingDialog.dismiss();

                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();

                LogUtils.printLong("MineCategoryActivity", "获取用户数据失败");
                // Offline, the network-error tip shows with no toast; online, the load-failure tip
                // shows with a toast.
                if (!NetworkStateUtils.isNetworkAvailable(MineCategoryActivity.this)) {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(MineCategoryActivity.this, failureIcon, failureText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Downloads the tree with 13-second connect, read and write timeouts (13000 ms). Only a body
     * with err_code "0" is cached, stored as the raw string received, so parseCategory reads the
     * same text now and on later cached loads.
     */
    private void fetchCategoryFromServer() {
        OkGo.get(UrlConstants.categoryGet).connTimeOut(13000L)
                .readTimeOut(13000L).writeTimeOut(13000L)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtils.printLong("MineCategoryActivity", response.code() + " ---- " + s);
                        CategoryResponseBean categoryResponse = null;
                        try {
                            categoryResponse = new Gson().fromJson(s, CategoryResponseBean.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not valid JSON takes the failure branch below.
                        }

                        if (categoryResponse != null) {
                            String error_code = categoryResponse.err_code;
                            if ("0".equals(error_code)) {
                                LogUtils.printLong("MineCategoryActivity", "获取产品分类成功");
                                // 保存到本地，下一次可以直接使用
                                SpUtils.putString(MineCategoryActivity.this, ExtraKeys.categoryJson, s);
                                // 解析分类数据
                                parseCategory(s);
                            } else {
                                loadingDialog.dismiss();

                                // A parsable reply with another code shows the server's err_msg
                                // and the failure tip.
                                ToastUtils.show(categoryResponse.err_msg);
                                LogUtils.printLong("MineCategoryActivity", "获取产品分类失败" + error_code + " ---- "
                                        + categoryResponse.err_msg);

                                failureLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                                NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                            }
                        } else {
                            loadingDialog.dismiss();

                            failureLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                            ToastUtils.showResource(R.string.request_netword_failure_tips2);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same split as in requestUserCategory's onFailure: the network-error tip
                        // when offline, otherwise the load-failure tip plus a toast.
                        loadingDialog.dismiss();
                        LogUtils.printLong("MineCategoryActivity", "获取产品分类失败");
                        if (!NetworkStateUtils.isNetworkAvailable(MineCategoryActivity.this)) {
                            failureLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkStateUtils.showNetworkError(MineCategoryActivity.this, failureIcon, failureText);
                        } else {
                            failureLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            NetworkStateUtils.showLoadFailure(MineCategoryActivity.this, failureIcon, failureText);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        // Tapping the failure layout reruns the whole load through loadCategories.
        failureLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // failureLayout takes clicks only while visible, so the retry case runs only after a
        // failed load.
        switch (v.getId()) {
            case R.id.mine_category_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.mine_category_bt_modify:
                // 进入类目编辑界面
                openCategoryEditor();
                break;
            case R.id.mine_category_ll_failure_tip:
                loadCategories();
                break;
        }
    }

    /**
     * Opens CategoryActivity in edit mode via the action string, under request code 1001, with a
     * right-to-left slide.
     */
    private void openCategoryEditor() {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.setAction(ActionKeys.modifyCategoryAction);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a resultCode equal to ExtraKeys.requestCodeLogin, both tag rows are redrawn from the
        // application-wide lists; no cached JSON is read again.
        if (resultCode == ExtraKeys.requestCodeLogin) {
            tagViewOne.setTags(NorvaRelApplication.getInstance().tagList);
            tagViewTwo.setTags(NorvaRelApplication.getInstance().secondaryTagList);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same slide exit as the back icon instead of the default finish.
        finishActivityWithSlide(this);
    }
}
