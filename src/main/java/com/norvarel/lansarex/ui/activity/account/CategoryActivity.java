/*
 * Lets the user pick first- and second-level product categories from a parent/child list, mirrors
 * every check into two rows of removable tags, and then either returns or submits the chosen ids.
 * The category tree comes from a JSON string cached in SpUtils, or from a GET request whose
 * successful body is cached before it is shown. The tree and both tag lists live on the
 * NorvaRelApplication singleton rather than in this activity, and list clicks, tag deletions and
 * restores all edit those same objects. For that reason the activity snapshots them on creation
 * (the tree as JSON, the tags as copied lists) and puts the snapshot back when the user leaves by
 * the back arrow or the back key. The finish button either sets a result at once or, for the
 * modify action, posts the ids to the server and stores the category info it returns.
 */
package com.norvarel.lansarex.ui.activity.account;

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
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.user.ModifyCategoryResponseBean;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.category.WithSubListView;
import com.norvarel.lansarex.ui.custom.tag.OnTagDeleteListener;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.ui.custom.tag.TagView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>
 * 产品分类选择界面
 * </p>
 */

public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private WithSubListView categoryListView; //子母列表
    private TagView levelOneTagView; //一级分类
    private TagView levelTwoTagView; //二级分类
    private ImageView backImageView; //返回
    private TextView finishTextView; //完成
    private TextView emptyHintView; // 空提示
    private LinearLayout tagContainer; // 标签容器
    /**
     * A JSON string is used rather than a list copy because it freezes the isChecked flags as they
     * stood; later clicks flip flags on the live objects and would otherwise change the backup
     * too.
     */
    private String originalJson; //用于记录未选择之前的分类，返回用来还原，避免进行选择然后退出，显示的是重选的数据
    /**
     * New list holding the same TagItem objects as the application's tag list, so clearing and
     * refilling the live list on exit can restore its membership.
     */
    private List<TagItem> originalLevelTwoList; //备份子类别的list
    private List<TagItem> originalLevelOneList; //备份父类别的list

    private Gson gson = null;
    /**
     * Reused on every submit and cleared before refilling, so a second submit does not append the
     * ids a second time.
     */
    private List<Integer> level1IdList; //一级id列表
    private List<Integer> level2IdList; //二级id列表

    /**
     * Compared with ActionKeys.modifyCategoryAction in onClick to decide between submitting to the
     * server and returning directly.
     */
    private String intentAction; //上一个界面跳转这里传入的action

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_category);
        //获取跳转过来的action
        intentAction = getIntent().getAction();
        // Order matters: loadCategories calls updateEmptyHint and showCategories, which use the
        // views found here, and the listeners need the list and tag views to exist.
        initViews();
        loadCategories();
        setListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }


    /**
     * 初始化数据与控件
     */
    private void initViews() {
        gson = new Gson();
        originalLevelOneList = new ArrayList<>();
        originalLevelTwoList = new ArrayList<>();
        level1IdList = new ArrayList<>();
        level2IdList = new ArrayList<>();

        //将当前一级分类列表转成json,用于返回时还原
        originalJson = new Gson().toJson(NorvaRelApplication.getInstance().categoryLevelOneList);
        //备份已选的标签,返回时还原
        originalLevelOneList.addAll(NorvaRelApplication.getInstance().tagList);
        originalLevelTwoList.addAll(NorvaRelApplication.getInstance().secondaryTagList);

        //初始化
        categoryListView = (WithSubListView) findViewTyped(R.id.wslv);
        levelOneTagView = (TagView) findViewById(R.id.tagviewOne);
        levelTwoTagView = (TagView) findViewById(R.id.tagviewTwo);
        // The tag views start from the application's current selections, and addTag and removeTag
        // are later given these same lists to edit.
        levelOneTagView.setTags(NorvaRelApplication.getInstance().tagList);
        levelTwoTagView.setTags(NorvaRelApplication.getInstance().secondaryTagList);
        backImageView = (ImageView) findViewTyped(R.id.category_iv_back);
        finishTextView = (TextView) findViewTyped(R.id.category_tv_finish);
        emptyHintView = (TextView) findViewTyped(R.id.category_tv_nothing_choose);
        tagContainer = (LinearLayout) findViewTyped(R.id.category_ll_showtag);

    }

    //获取分类数据
    private void loadCategories() {
        updateEmptyHint();
        // A null or empty cached string means the categories have never been fetched successfully,
        // so the request path is taken instead.
        String categoryJson = SpUtils.getString(this, ExtraKeys.categoryJson);
        if (TextUtils.isEmpty(categoryJson)) {
            //网络请求
            fetchCategories();
        } else {
            //从本地获取
            showCategories(categoryJson);
        }
    }

    //显示分类内容
    private void showCategories(String json) {
        //将数据转换成对象才能使用
        CategoryResponseBean responseBean = new Gson().fromJson(json, CategoryResponseBean.class);
        // The tree is filled only when the application list is still empty, so a tree already in
        // memory keeps its check marks and the JSON is ignored. For example, on a first open the
        // empty list is filled from the JSON and the snapshot is retaken, so backing out restores
        // an unchecked tree rather than an empty list.
        if (responseBean != null && NorvaRelApplication.getInstance().categoryLevelOneList.size() == 0) {
            //将分类列表显示
            NorvaRelApplication.getInstance().categoryLevelOneList.addAll(responseBean.data);
            //将当前一级分类列表转成json,用于返回时还原
            originalJson = new Gson().toJson(NorvaRelApplication.getInstance().categoryLevelOneList);
        }
        // Runs on both branches, so the list view always shows the application's list object, the
        // same one the restore code clears and refills in place.
        categoryListView.setData(NorvaRelApplication.getInstance().categoryLevelOneList);
    }

    //向服务器请求分类数据
    private void fetchCategories() {
        // Connect, read and write timeouts are each 13000 ms.
        OkGo.get(UrlConstants.categoryGet)
                .connTimeOut(13000L)
                .readTimeOut(13000L)
                .writeTimeOut(13000L)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        handleCategoryResult(s, call, response);
                    }

                    public void handleCategoryResult(String string, Call call, Response response) {
                        LogUtils.printLong("CategoryActivity", response.code() + " ---- " + string);
                        //将json串转对象
                        CategoryResponseBean responseBean = new Gson().fromJson(string, CategoryResponseBean.class);
                        // A body that parses to null shows no toast and leaves the list unchanged.
                        if (responseBean != null) {
                            String err_code = responseBean.err_code;
                            // Only err_code "0" is treated as success; the raw body is cached
                            // first, so the next visit reads it from SpUtils and skips the
                            // request.
                            if ("0".equals(err_code)) {
                                LogUtils.printLong("CategoryActivity", "获取产品分类成功");
                                SpUtils.putString(CategoryActivity.this, ExtraKeys.categoryJson, string);
                                //将分类列表显示
                                showCategories(string);
                            } else {
                                //获取分类失败
                                ToastUtils.showResource(R.string.get_identity_category_error);
                                LogUtils.printLong("CategoryActivity", "获取产品分类失败" + err_code + " ---- " + responseBean.err_msg);
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        //获取分类失败
                        ToastUtils.showResource(R.string.get_identity_category_error);
                        LogUtils.printLong("CategoryActivity", "获取产品分类失败");
                    }
                });
    }


    //设置事件
    private void setListeners() {
        //父类别选中监听
        categoryListView.setOnParentCheckedListener(new WithSubListView.OnParentCheckedListener() {
            @Override
            public void onParentChecked(int parentIndex, CategoryLevelOneData parentItem) {
                // Checking a parent adds its tag and drops the tags of its children that are not
                // checked; this keeps only the checked children of that parent in the second row.
                if (parentItem.isChecked == true) {
                    //添加一级标签,并移除未选中的二级标签
                    levelOneTagView.addTag(NorvaRelApplication.getInstance().tagList, new TagItem(parentItem.id, parentItem.product_name, true));
                    for (int i = 0; i < parentItem.level1_list.size(); i++) {
                        if (parentItem.level1_list.get(i).isChecked == false) {
                            // Tags are removed by product_name, not by id, so two categories
                            // sharing a name share one tag slot.
                            levelTwoTagView.removeTag(NorvaRelApplication.getInstance().secondaryTagList, parentItem.level1_list.get(i).product_name);
                        }
                    }
                } else {
                    //移除一级标签
                    levelOneTagView.removeTag(NorvaRelApplication.getInstance().tagList, parentItem.product_name);
                }
                updateEmptyHint();
            }
        });


        //子类别选中监听
        categoryListView.setOnParentCheckedListener(new WithSubListView.OnChildCheckedListener() {
            @Override
            public void onChildChecked(int parentIndex, CategoryLevelOneData parentItem, int childIndex, CategoryLevelSecondData childItem) {
                if (childItem.isChecked == true) {
                    levelTwoTagView.addTag(NorvaRelApplication.getInstance().secondaryTagList, new TagItem(childItem.id, childItem.product_name, true));
                } else {
                    levelTwoTagView.removeTag(NorvaRelApplication.getInstance().secondaryTagList, childItem.product_name);
                }

                // Runs after any child change, so a parent that ends up unchecked loses its
                // first-level tag in the same pass.
                if (parentItem.isChecked == false) {
                    levelOneTagView.removeTag(NorvaRelApplication.getInstance().tagList, parentItem.product_name);
                }
                updateEmptyHint();
            }
        });

        // 一级标签的删除监听
        levelOneTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position, TagItem deleted) {
                for (CategoryLevelOneData item :
                        NorvaRelApplication.getInstance().categoryLevelOneList) {
                    // Deleting a first-level tag unchecks the first checked parent with the same
                    // name and redraws the list, so the list and the tag row stay in step.
                    if (item.product_name.equals(deleted.name) && item.isChecked == true) {
                        item.isChecked = !item.isChecked;
                        categoryListView.refreshParentList();
                        break;
                    }
                }
                updateEmptyHint();
            }
        });
        // 二级标签的删除监听
        levelTwoTagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(int position, TagItem deleted) {

                // Every parent's children are searched for a checked child whose name matches the
                // deleted tag; break ends only the scan of that parent's children, and the outer
                // loop goes on to the next parent.
                for (int i = 0; i < NorvaRelApplication.getInstance().categoryLevelOneList.size(); i++) {
                    for (int j = 0; j < NorvaRelApplication.getInstance().categoryLevelOneList.get(i).level1_list.size(); j++) {
                        if (NorvaRelApplication.getInstance().categoryLevelOneList.get(i).level1_list.get(j).product_name.equals(deleted.name)
                                && NorvaRelApplication.getInstance().categoryLevelOneList.get(i).level1_list.get(j).isChecked == true) {
                            NorvaRelApplication.getInstance().categoryLevelOneList.get(i).level1_list.get(j).isChecked = !NorvaRelApplication.getInstance().categoryLevelOneList.get(i).level1_list.get(j).isChecked;
                            categoryListView.refreshChildList();
                            break;
                        }

                    }
                }

                updateEmptyHint();
            }
        });

        //注册点击事件
        backImageView.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
    }

    //根据已选标签切换空提示与标签容器
    public void updateEmptyHint() {
        /**
         * 如果一，二级列表都为0,则显示选择标签的文字
         */
        if (NorvaRelApplication.getInstance().tagList.size() == 0 && NorvaRelApplication.getInstance().secondaryTagList.size() == 0) {
            // The hint shows only when both tag lists are empty; one tag in either row shows the
            // tag container instead.
            emptyHintView.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.GONE);
            tagContainer.setVisibility(View.VISIBLE);
        }
    }

    //事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.category_iv_back:
                // Discards every change made here. The tree is rebuilt from the snapshot, and the
                // contents of the existing lists are replaced rather than the lists themselves, so
                // the list view and other holders of these references see the restored data.
                ArrayList<CategoryLevelOneData> close_dataList = new Gson().fromJson(originalJson, new TypeToken<ArrayList<CategoryLevelOneData>>() {
                }.getType());
                NorvaRelApplication.getInstance().categoryLevelOneList.clear();
                NorvaRelApplication.getInstance().categoryLevelOneList.addAll(close_dataList);

                NorvaRelApplication.getInstance().secondaryTagList.clear();
                NorvaRelApplication.getInstance().secondaryTagList.addAll(originalLevelTwoList);
                NorvaRelApplication.getInstance().tagList.clear();
                NorvaRelApplication.getInstance().tagList.addAll(originalLevelOneList);

                finishActivityWithSlide(this);
                break;

            case R.id.category_tv_finish:
                //如果是来修改分类，进行下面的逻辑
                if (ActionKeys.modifyCategoryAction.equals(intentAction)) {
                    //如果是修改，只要有一个父或子有内容就可以提交了
                    if (NorvaRelApplication.getInstance().tagList.size() == 0 && NorvaRelApplication.getInstance().secondaryTagList.size() == 0) {
                        ToastUtils.showResource(R.string.identity_category_tips);
                    } else {
                        //提交修改
                        submitModify();
                    }
                } else {
                    //非修改时直接返回结果
                    setResult(ExtraKeys.requestCodeLogin);
                    finishActivityWithSlide(this);
                }
                break;
        }
    }


    /**
     * 提交修改产品分类
     */
    private void submitModify() {
        final HttpRequester requester = new HttpRequester<>(this);
        final Dialog dialog = DialogHelper.createTipDialog(this, "正在修改中...");

        //一级id
        HttpParams params = new HttpParams();
        // Each level is sent only if it has tags, as a JSON array string of ids; for example, tags
        // with ids 3 and 7 produce level1_id_list = "[3,7]".
        if (NorvaRelApplication.getInstance().tagList.size() != 0) {
            //先清空列表,避免重复项
            level1IdList.clear();
            for (TagItem item : NorvaRelApplication.getInstance().tagList) {
                level1IdList.add(Integer.valueOf(item.id));
            }
            params.put("level1_id_list", gson.toJson(level1IdList), new boolean[0]);
        }

        //二级id
        if (NorvaRelApplication.getInstance().secondaryTagList.size() != 0) {
            //先清空列表,避免重复项
            level2IdList.clear();
            for (TagItem item : NorvaRelApplication.getInstance().secondaryTagList) {
                level2IdList.add(Integer.valueOf(item.id));
            }
            params.put("level2_id_list", gson.toJson(level2IdList), new boolean[0]);
        }
        // The dialog is dismissed in every callback below, whatever the outcome.
        dialog.show();
        requester.postForClass(UrlConstants.modifyCategory, params, ModifyCategoryResponseBean.class, "CategoryActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object data) {
                ModifyCategoryResponseBean responseBean = (ModifyCategoryResponseBean) data;
                dialog.dismiss();
                //提示修改成功并返回
                ToastUtils.showResource(R.string.mine_category_modify_success);
                LogUtils.printLong("测试测试", gson.toJson(responseBean.data.category_info));
                //保存分类信息
                SpUtils.putString(CategoryActivity.this, ExtraKeys.loginUserCategoryJson,gson.toJson(responseBean.data.category_info));
                setResult(ExtraKeys.requestCodeLogin);
                finishActivityWithSlide(CategoryActivity.this);
            }

            @Override
            public void errorDueToVerify(Object data) {
                ModifyCategoryResponseBean responseBean = (ModifyCategoryResponseBean) data;
                dialog.dismiss();
                // A verification failure sends the user to the login screen and shows the server's
                // message.
                LoginStatusChecker.gotoLogin(CategoryActivity.this,null);
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToOthers(Object data) {
                ModifyCategoryResponseBean responseBean = (ModifyCategoryResponseBean) data;
                dialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                dialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                LogUtils.printLong("CategoryActivity", message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                // The connectivity check picks the message: an offline toast when there is no
                // network, otherwise a general failure toast with the exception logged.
                if (!NetworkStateUtils.isNetworkAvailable(CategoryActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CategoryActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    //系统退出事件处理
    @Override
    public void onBackPressed() {
        // Same restore as the back arrow, so the system back key also leaves the application's
        // tree and tag lists as they were on entry.
        ArrayList<CategoryLevelOneData> backPressed_dataList = new Gson().fromJson(originalJson, new TypeToken<ArrayList<CategoryLevelOneData>>() {
        }.getType());
        NorvaRelApplication.getInstance().categoryLevelOneList.clear();
        NorvaRelApplication.getInstance().categoryLevelOneList.addAll(backPressed_dataList);

        NorvaRelApplication.getInstance().secondaryTagList.clear();
        NorvaRelApplication.getInstance().secondaryTagList.addAll(originalLevelTwoList);
        NorvaRelApplication.getInstance().tagList.clear();
        NorvaRelApplication.getInstance().tagList.addAll(originalLevelOneList);

        finishActivityWithSlide(this);
    }
}
