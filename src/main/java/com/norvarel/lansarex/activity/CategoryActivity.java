/*
 * Lets the user pick first- and second-level product categories from a two-level list and shows
 * each pick as a removable tag. Category data comes from a JSON string cached in preferences. When
 * nothing is cached, it comes from a network request whose successful response is cached and then
 * applied. List check events add or remove tags, and deleting a tag unchecks the matching list
 * entry. Every change re-evaluates whether the empty hint or the tag area is shown. Back discards
 * edits by restoring a JSON snapshot and tag copies taken on entry; finish either returns a result
 * or, for the modify-category action, posts the selected ids first.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.bean.user.CategoryInfoData;
import com.norvarel.lansarex.bean.user.UserResponse;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.category.WithSubListView;
import com.norvarel.lansarex.view.tag.OnTagDeleteListener;
import com.norvarel.lansarex.view.tag.TagItem;
import com.norvarel.lansarex.view.tag.TagView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.b.d;
import com.lzy.okgo.f.c;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Edits the category selection kept app-wide on NorvaRelApplication (categoryList with its isChecked
 * flags, levelOneTags, levelTwoTags). The list and tags are changed in place while the user taps,
 * so leaving by back must restore the state taken on entry.
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private WithSubListView parentListView;
    private TagView levelOneTagView, levelTwoTagView;
    private ImageView backImage;
    private TextView finishText, emptyHintText;
    private LinearLayout tagContainer;

    /**
     * JSON snapshot of the shared category list, including every isChecked flag, taken in
     * initViews and retaken when the list is first filled; back rebuilds the list from it, so
     * flags flipped during this visit are undone.
     */
    private String originalDataJson;
    /**
     * Separate lists holding the shared tags as they were on entry; because they are new
     * ArrayLists, later addTag/removeTag calls on the shared lists do not change their membership.
     */
    private List<TagItem> selectedLevelOneTags, selectedLevelTwoTags;

    /**
     * Scratch lists for the ids sent by submitCategory; they are cleared before each fill so a
     * second submit after a failure does not send ids twice.
     */
    private List<Integer> levelOneIds, levelTwoIds;
    /**
     * Intent action, compared in onClick to decide whether finish must submit to the server or
     * only return a result.
     */
    private String action;
    /**
     * Created in initViews and used by submitCategory and its callbacks to turn id lists and the
     * returned category info into JSON.
     */
    private Gson gson = null;

    /**
     * Order matters: initViews must run before initData, because initData calls updateEmptyState
     * and parentListView.setData, which need the views found in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_category);
        action = getIntent().getAction();
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    /**
     * Takes the entry snapshot and tag copies before any view or listener exists, so nothing the
     * user does can reach them first.
     */
    private void initViews() {
        gson = new Gson();
        selectedLevelOneTags = new ArrayList<>();
        selectedLevelTwoTags = new ArrayList<>();

        levelOneIds = new ArrayList<>();
        levelTwoIds = new ArrayList<>();
        // If the shared list is still empty here, the snapshot is just an empty array;
        // applyCategoryJson retakes it once the list is filled.
        originalDataJson = new Gson().toJson(NorvaRelApplication.getInstance().categoryList);

        selectedLevelOneTags.addAll(NorvaRelApplication.getInstance().levelOneTags);
        selectedLevelTwoTags.addAll(NorvaRelApplication.getInstance().levelTwoTags);

        parentListView = (WithSubListView) findView(R.id.wslv);
        levelOneTagView = (TagView) findViewById(R.id.tagviewOne);
        levelTwoTagView = (TagView) findViewById(R.id.tagviewTwo);
        backImage = (ImageView) findView(R.id.category_iv_back);
        finishText = (TextView) findView(R.id.category_tv_finish);
        emptyHintText = (TextView) findView(R.id.category_tv_nothing_choose);
        tagContainer = (LinearLayout) findView(R.id.category_ll_showtag);
    }

    private void initData() {
        // Shows tags left in the shared state by an earlier visit, or the empty hint when both tag
        // lists are empty.
        updateEmptyState();

        // The cached value is the raw response text stored after a successful request, so the same
        // parsing path handles both sources.
        String jsonCategoryLevelData = PrefUtil.getString(CategoryActivity.this, Constants.KEY_CATEGORY_DATA);
        if (TextUtils.isEmpty(jsonCategoryLevelData)) {
            requestCategoryData();
        } else {
            applyCategoryJson(jsonCategoryLevelData);
        }
    }

    /**
     * Fills the shared list only when it is empty, so a list already carrying check flags from an
     * earlier visit is kept rather than replaced with fresh data. Gson returns null for an empty
     * string; in that case, too, the list view is still given whatever the shared list holds.
     */
    private void applyCategoryJson(String jsonCategoryLevelData) {
        CategoryResponse categoryResponse = new Gson().fromJson(jsonCategoryLevelData, CategoryResponse.class);
        if (categoryResponse != null) {
            if (NorvaRelApplication.getInstance().categoryList.size() == 0) {
                NorvaRelApplication.getInstance().categoryList.addAll(categoryResponse.data);
                // Retaken so that back restores the filled list rather than the empty one captured
                // in initViews.
                originalDataJson = new Gson().toJson(NorvaRelApplication.getInstance().categoryList);
            }
        }
        parentListView.setData(NorvaRelApplication.getInstance().categoryList);
    }

    /**
     * Only a response whose err_code is "0" is cached and applied; any other code, or a transport
     * failure, shows an error toast and leaves the list as it was. A body that parses to null is
     * ignored silently.
     */
    private void requestCategoryData() {
        ((c) OkGo.a(ApiUrls.CATEGORY_LIST)
                .c(13000L)
                .a(13000L)
                .b(13000L))
                .a(new d() {
                    @Override
                    public void a(String jsonCategoryLevelData, Call call, Response response) {
                        LogUtil2.log("CategoryActivity", response.code() + " ---- " + jsonCategoryLevelData);
                        CategoryResponse categoryResponse = new Gson().fromJson(jsonCategoryLevelData, CategoryResponse.class);
                        if (categoryResponse != null) {
                            String err_code = categoryResponse.err_code;
                            if ("0".equals(err_code)) {
                                LogUtil2.log("CategoryActivity", "获取产品分类成功");
                                // Caching before applying lets later visits skip the request and
                                // go straight to applyCategoryJson.
                                PrefUtil.putString(CategoryActivity.this, Constants.KEY_CATEGORY_DATA, jsonCategoryLevelData);
                                applyCategoryJson(jsonCategoryLevelData);
                            } else {
                                ToastUtils.showRes(R.string.get_identity_category_error);
                                LogUtil2.log("CategoryActivity", "获取产品分类失败" + err_code + " ---- " + categoryResponse.err_msg);
                            }
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        ToastUtils.showRes(R.string.get_identity_category_error);
                        LogUtil2.log("CategoryActivity", "获取产品分类失败");
                    }
                });
    }

    private void setListeners() {
        //一级分类选中状态变化以后刷新TagView
        parentListView.setOnParentCheckedListener(new WithSubListView.OnParentCheckedListener() {
            @Override
            public void onParentChecked(int parentPosition, CategoryLevelOneData categoryLevelOneData) {
                // When a parent becomes checked, its tag is added, and the tags of its children
                // whose flags are now false are removed. When a parent becomes unchecked, only its
                // own tag is removed.
                if (categoryLevelOneData.isChecked) {
                    levelOneTagView.addTag(NorvaRelApplication.getInstance().levelOneTags, new TagItem(categoryLevelOneData.id, categoryLevelOneData.product_name, true));
                    for (int i = 0; i < categoryLevelOneData.level1_list.size(); i++) {
                        if (!categoryLevelOneData.level1_list.get(i).isChecked) {
                            levelTwoTagView.removeTag(NorvaRelApplication.getInstance().levelTwoTags, categoryLevelOneData.level1_list.get(i).product_name);
                        }
                    }
                } else {
                    levelOneTagView.removeTag(NorvaRelApplication.getInstance().levelOneTags, categoryLevelOneData.product_name);
                }
                updateEmptyState();
            }
        });

        //二级分类选中状态变化以后刷新TagView
        parentListView.setOnParentCheckedListener(new WithSubListView.OnChildCheckedListener() {
            @Override
            public void onChildChecked(int parentPosition, CategoryLevelOneData categoryLevelOneData, int childPosition, CategoryLevelSecondData categoryLevelSecondData) {
                if (categoryLevelSecondData.isChecked) {
                    levelTwoTagView.addTag(NorvaRelApplication.getInstance().levelTwoTags, new TagItem(categoryLevelSecondData.id, categoryLevelSecondData.product_name, true));
                } else {
                    levelTwoTagView.removeTag(NorvaRelApplication.getInstance().levelTwoTags, categoryLevelSecondData.product_name);
                }
                // Runs after the child tag is updated, whatever the child's new state.
                if (!categoryLevelOneData.isChecked) {
                    levelOneTagView.removeTag(NorvaRelApplication.getInstance().levelOneTags, categoryLevelOneData.product_name);
                }

                updateEmptyState();
            }
        });

        //删除TagView中标签
        levelOneTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDelete(int position, TagItem tagString) {
                // Tags are matched to list entries by product_name; the first checked entry with
                // that name is unchecked, the list view is refreshed, and the search stops.
                for (CategoryLevelOneData categoryLevelOneData : NorvaRelApplication.getInstance().categoryList) { //获取到总的list里面和标签选中项相同的项，将其变为isCheck=false;
                    if (categoryLevelOneData.product_name.equals(tagString.name)) {
                        if (categoryLevelOneData.isChecked) {
                            // Runs only when isChecked is true, so this always sets it to false.
                            categoryLevelOneData.isChecked = !categoryLevelOneData.isChecked;
                            parentListView.refreshParent();
                            break;
                        }
                    }
                }
                updateEmptyState();
            }
        });

        levelTwoTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDelete(int position, TagItem tagString) {
                // The break ends only the inner loop, so the search goes on through later parents
                // and unchecks a checked child with the same name under each of them too.
                for (int i = 0; i < NorvaRelApplication.getInstance().categoryList.size(); i++) {
                    for (int j = 0; j < NorvaRelApplication.getInstance().categoryList.get(i).level1_list.size(); j++) {
                        if (NorvaRelApplication.getInstance().categoryList.get(i).level1_list.get(j).product_name.equals(tagString.name)) {
                            if (NorvaRelApplication.getInstance().categoryList.get(i).level1_list.get(j).isChecked) {
                                NorvaRelApplication.getInstance().categoryList.get(i).level1_list.get(j).isChecked = !NorvaRelApplication.getInstance().categoryList.get(i).level1_list.get(j).isChecked;
                                parentListView.refreshChild();
                                break;
                            }
                        }
                    }
                }

                updateEmptyState();
            }
        });

        backImage.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    // 更新标签区域显示状态
    public void updateEmptyState() {
        if (NorvaRelApplication.getInstance().levelOneTags.size() == 0 && NorvaRelApplication.getInstance().levelTwoTags.size() == 0) {
            emptyHintText.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
        } else {
            emptyHintText.setVisibility(View.GONE);
            tagContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restores the list and both tag lists from the entry state, the same steps as
            // onBackPressed.
            case R.id.category_iv_back: // 点击返回把上次保存的数据进行还原
                // Parsing builds new objects, so the flags edited on the old objects during this
                // visit are dropped with them.
                ArrayList<CategoryLevelOneData> categoryList = new Gson().fromJson(originalDataJson, new TypeToken<ArrayList<CategoryLevelOneData>>() {
                }.getType());
                NorvaRelApplication.getInstance().categoryList.clear();
                NorvaRelApplication.getInstance().categoryList.addAll(categoryList);

                NorvaRelApplication.getInstance().levelTwoTags.clear();
                NorvaRelApplication.getInstance().levelTwoTags.addAll(selectedLevelTwoTags);

                NorvaRelApplication.getInstance().levelOneTags.clear();
                NorvaRelApplication.getInstance().levelOneTags.addAll(selectedLevelOneTags);

                closeActivity(this);
                break;
            case R.id.category_tv_finish:
                if (BroadcastActions.ACTION_MODIFY_CATEGORY.equals(action)) {
                    // With the modify action, at least one tag of either level is required before
                    // anything is sent.
                    if (NorvaRelApplication.getInstance().levelOneTags.size() == 0 && NorvaRelApplication.getInstance().levelTwoTags.size() == 0) {
                        ToastUtils.showRes(R.string.identity_category_tips);
                    } else {
                        submitCategory();
                    }
                } else {
                    // Without that action, the edited selection stays in the shared state and the
                    // caller is only told through RESULT_CATEGORY.
                    setResult(Constants.RESULT_CATEGORY);
                    closeActivity(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each level is sent only when it has tags, as a JSON array of tag ids; for example, tags with
     * ids 3 and 7 give level1_id_list "[3,7]". The loading dialog is dismissed in every callback
     * path.
     */
    private void submitCategory() {
        final HttpRequest<UserResponse> httpRequest = new HttpRequest<>(this);
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "正在修改中...");
        HttpParams params = new HttpParams();
        if (NorvaRelApplication.getInstance().levelOneTags.size() != 0) {
            levelOneIds.clear();
            for (TagItem tagItem : NorvaRelApplication.getInstance().levelOneTags) {
                levelOneIds.add(tagItem.id);
            }
            params.put("level1_id_list", gson.toJson(levelOneIds), new boolean[0]);
        }
        if (NorvaRelApplication.getInstance().levelTwoTags.size() != 0) {
            levelTwoIds.clear();
            for (TagItem tagItem : NorvaRelApplication.getInstance().levelTwoTags) {
                levelTwoIds.add(tagItem.id);
            }
            params.put("level2_id_list", gson.toJson(levelTwoIds), new boolean[0]);
        }
        dialog.show();
        httpRequest.request(ApiUrls.MODIFY_CATEGORY, params, UserResponse.class, "CategoryActivity");
        httpRequest.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onFailure(Object response) {
                handleFailure((UserResponse) response);
            }

            @Override
            public void onNeedLogin(Object response) {
                handleNeedLogin((UserResponse) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((UserResponse) response);
            }

            // Stores the server's category_info as JSON under KEY_CATEGORY_INFO and closes with
            // RESULT_CATEGORY, keeping the edited shared selection.
            public void handleSuccess(UserResponse response) {
                dialog.dismiss();
                ToastUtils.showRes(R.string.mine_category_modify_success);
                LogUtil2.log("测试测试", gson.toJson(((CategoryInfoData) response.data).category_info));
                PrefUtil.putString(CategoryActivity.this, Constants.KEY_CATEGORY_INFO, gson.toJson(((CategoryInfoData) response.data).category_info));
                setResult(Constants.RESULT_CATEGORY);
                closeActivity(CategoryActivity.this);
            }

            // The login flow is started before the server message is shown.
            public void handleNeedLogin(UserResponse response) {
                dialog.dismiss();
                LoginUtils.toLogin(CategoryActivity.this, null);
                ToastUtils.showText(response.err_msg);
            }

            public void handleFailure(UserResponse response) {
                dialog.dismiss();
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onDataError(String err_msg) {
                dialog.dismiss();
                ToastUtils.showRes(R.string.request_netword_failure_tips2);
                LogUtil2.log("CategoryActivity", err_msg);
            }

            // Checks connectivity to tell a missing network apart from other request failures,
            // which are also logged.
            @Override
            public void onError(Call call, Response response, Exception e) {
                dialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(CategoryActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("CategoryActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    //拦截BackKey事件
    @Override
    public void onBackPressed() {
        // Same restore as the back icon, so system back and the icon both discard this visit's
        // edits.
        ArrayList<CategoryLevelOneData> categoryList = new Gson().fromJson(originalDataJson, new TypeToken<ArrayList<CategoryLevelOneData>>() {
        }.getType());
        NorvaRelApplication.getInstance().categoryList.clear();
        NorvaRelApplication.getInstance().categoryList.addAll(categoryList);
        NorvaRelApplication.getInstance().levelTwoTags.clear();
        NorvaRelApplication.getInstance().levelTwoTags.addAll(selectedLevelTwoTags);
        NorvaRelApplication.getInstance().levelOneTags.clear();
        NorvaRelApplication.getInstance().levelOneTags.addAll(selectedLevelOneTags);
        closeActivity(this);
    }
}
