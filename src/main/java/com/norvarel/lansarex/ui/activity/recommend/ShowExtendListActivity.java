/*
 * Shows a paged list of promotion posts from the server, splices the current user's unsent
 * promotions from a local database into each refreshed page, and lets the list be narrowed by
 * district, category and tag. onCreate builds the views and adapter, then a background thread
 * reads the unsent rows and starts the first loadExtendList call on the UI thread. Each list
 * request rebuilds its parameters from filter selections saved through SpUtils plus
 * selectedDistrict, and the shared loadType field tells the response callbacks whether to replace
 * the rows or append a page. The three filter popups write their selections back to SpUtils and
 * then start a fresh page-one load. Row actions open detail screens, share or delete, and share
 * results arrive through the PlatformActionListener methods. A broadcast receiver, registered in
 * initViews and released in onDestroy, patches rows when a background send finishes or a post is
 * deleted elsewhere.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.extend.GetMoreExtendListResponseBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendDistrictData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListInfoData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.widget.DisplayHelper;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.DistrictFilterAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyTipView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 数据存储说明
 * <p>
 * 1.分类id和标签id两种存储, 是作为http访问需要传递的参数存在的
 * 2.分类对象和标签对象两种存储, 是作为显示ui的数据结构存在的
 * 3.存储在SP中的数据key:
 * 1.extendCategoryFilterRecordKey 用于记录上次分类选中的数据
 * 2.extendTagFilterRecordKey 用于记录上次标签选中的数据
 * 3.extendCategoryFilterIdRecordKey 用于记录显示在ui界面上的分类id转换的字符串的数据
 * 4.extendTagFilterIdRecordKey 用于记录显示在ui界面上的标签id转换的字符串的数据
 * 5.extendProvinceFilterNameRecordKey 用于记录显示在ui界面上的省份name的数据
 * 6.extendTagJsonKey 用于记录显示在ui界面上的标签筛选数据的json数据
 * <p>
 * 其他说明:点击哪个筛选按钮,就显示哪个筛选框,并且隐藏其他筛选框
 */

public class ShowExtendListActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * True from the moment loadExtendList posts a list request until one of its callbacks runs.
     * The swipe refresh listener and the load-more listener both read it so they do not start a
     * second request.
     */
    private boolean isRequesting = false;
    /**
     * Callers set this just before calling loadExtendList. The response callbacks read the field
     * when the response arrives, not the value it had when the request was sent.
     */
    private int loadType = 0; // 0 : 刷新 1 : 加载更多
    private boolean isFirstLoad = true;
    private int tempCount = 0;
    private int tempIndex = 0;
    private Gson gson;
    /**
     * Separate requesters for list loads and deletes, each holding its own listener, so setting
     * the callback on one leaves the other's alone.
     */
    private HttpRequester listRequest;
    private HttpRequester deleteRequest;
    private Dialog loadingDialog;
    private ShowExtendRecyclerViewAdapter1 adapter;
    private HttpParams listParams;
    private HttpParams deleteParams;
    /**
     * Running copy of every row loaded since the last refresh: cleared when a refresh succeeds and
     * appended to for each page. On an empty server page it decides between keeping the list with
     * a load-more footer and showing the empty-state footer.
     */
    private List<MoreExtendListDetailData> extendList;
    /**
     * Unsent promotions read once from the local database by the thread in initData. It stays null
     * until that thread finishes, and is spliced into the results of every refresh.
     */
    private List<MoreExtendListDetailData> unsentExtendList;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    private FilterFlowAdapter categoryAdapter;
    private FilterFlowAdapter tagAdapter;
    /**
     * Selected item positions in the category popup, where position 0 is the prepended all item.
     * Saved as JSON under extendCategoryFilterRecordKey and handed back to the adapter to restore
     * the checked state.
     */
    private Set<Integer> savedCategoryIds;
    /**
     * Category ids as strings, sent as the categoryid URL parameter; it holds "0" when the all
     * item is chosen.
     */
    private List<String> categoryIdParams;
    /**
     * Last set passed to the category popup's select listener; it is written and persisted, then
     * read back from SpUtils rather than from here.
     */
    private Set<Integer> selectedCategoryIds;
    /**
     * Same pair as the category fields, for the tag popup: positions under
     * extendTagFilterRecordKey and id strings under extendTagFilterIdRecordKey. Only the first id
     * string is sent, as classid.
     */
    private Set<Integer> savedTagIds;
    private List<String> tagIdParams;
    private Set<Integer> selectedTagIds;
    /**
     * District name sent with every list request. initData loads it from the saved province key,
     * and a district pick or an answer in the district change dialog replaces it.
     */
    private String selectedDistrict = "";
    /**
     * Last district block returned by the server; the province popup's items and
     * districtClickListener both index into its district_list.
     */
    private MoreExtendDistrictData districtData;
    private PopupWindow provincePopup;
    private PopupWindow categoryPopup;
    private PopupWindow tagPopup;
    /**
     * These three flags mirror which filter popup is open. Each is set true after its popup is
     * shown and set false only by that popup's dismiss listener, so every way of dismissing keeps
     * them in step.
     */
    private boolean isProvincePopupShowing;
    private boolean isCategoryPopupShowing;
    private boolean isTagPopupShowing;
    LinearLayoutManager layoutManager;
    private ObjectAnimator rotateAnimator;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    private boolean isRotating = false; // 刷新图标是否正在旋转
    private EmptyTipView emptyTipFooter;
    /**
     * Copied from the last district history by showDistrictChangeDialog and read by its callbacks
     * when the dialog is answered.
     */
    private String historyText = "";
    private String historyDistrictName = "";
    private String historyName = "";
    private View headerView;
    /**
     * Shared by the show and hide animators, so while either one runs a request for the other is
     * ignored, not queued. It is reset on end or cancel.
     */
    private boolean isAnimating = false;

    /**
     * Flipped only when a show or hide animation ends, not when it starts, so scroll events during
     * an animation still see the old state.
     */
    private boolean isTitleBarShown;
    private ObjectAnimator showTitleAnimator;
    private ObjectAnimator hideTitleAnimator;

    /**
     * Adapter position and server id of the row whose share button was pressed last; onComplete
     * and reportShare read them when the share result comes back.
     */
    private int clickedPosition;
    private int clickedPostId;

    /**
     * Local store of unsent promotions, queried in initData and deleted from in showDeleteDialog.
     */
    private UnsendExtendDaoImpl extendDao;

    private ExtendActionReceiver extendReceiver;

    /**
     * Chooses a district from the province popup. The tapped position indexes
     * districtData.district_list directly, the item's name becomes selectedDistrict, and page one
     * reloads as a refresh before the popup closes. Null data, an empty list or a null item leave
     * everything as it is.
     */
    private ItemClickListener districtClickListener = new ItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (districtData != null) {
                List<MoreExtendDistrictData.DistrictItem> district_list = districtData.district_list;
                if (district_list != null && district_list.size() > 0) {
                    MoreExtendDistrictData.DistrictItem districtItem = district_list.get(position);
                    if (districtItem != null) {
                        selectedDistrict = districtItem.name;
                        loadType = 0;
                        loadExtendList(1);
                        if (isProvincePopupShowing && provincePopup != null) {
                            provincePopup.dismiss();
                        }
                    }
                }
            }
        }
    };

    private LinearLayout filterBar;
    private LinearLayout provinceFilter;
    private LinearLayout categoryFilter;
    private LinearLayout tagFilter;
    private LinearLayout failureTip;
    private TextView provinceText;
    private TextView categoryText;
    private TextView tagText;
    private TextView failureText;
    private ImageView backIcon;
    private ImageView failureIcon;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageButton refreshButton;
    private LinearLayout titleBar;

    /**
     * Launches this screen. The slide-in transition needs an Activity, so it is applied only when
     * started from one; other contexts just start the screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShowExtendListActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_list);
        initViews();
        initData();
        bindClickListeners();
    }

    /**
     * Creates helpers, finds views and registers the broadcast receiver that onDestroy
     * unregisters.
     */
    private void initViews() {
        gson = new Gson();

        deleteRequest = new HttpRequester(this);
        deleteParams = new HttpParams();
        // One loading dialog shared by the local and the server delete paths.
        loadingDialog = DialogHelper.createTipDialog(this, "删除推广中...");
        extendList = new ArrayList<>();

        emptyTipFooter = new EmptyTipView(this);
        listRequest = new HttpRequester(this);
        listParams = new HttpParams();

        refreshButton = (ImageButton) findViewTyped(R.id.extend_list_ib_refresh);
        filterBar = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter);
        provinceFilter = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter_province);
        categoryFilter = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter_category);
        tagFilter = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter_tag);
        failureTip = (LinearLayout) findViewTyped(R.id.extend_list_ll_failure_tip);
        // The failure tip and the list both start hidden; the list response callbacks decide which
        // one becomes visible.
        failureTip.setVisibility(View.GONE);
        failureIcon = (ImageView) findViewTyped(R.id.extend_list_iv_failure_tip);
        failureText = (TextView) findViewTyped(R.id.extend_list_tv_failure_tip);
        backIcon = (ImageView) findViewTyped(R.id.extend_list_iv_back);
        provinceText = (TextView) findViewTyped(R.id.extend_list_tv_filter_province);
        categoryText = (TextView) findViewTyped(R.id.extend_list_tv_filter_category);
        tagText = (TextView) findViewTyped(R.id.extend_list_tv_filter_tag);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewTyped(R.id.extend_list_rv_data);
        recyclerView.setVisibility(View.GONE);
        titleBar = (LinearLayout) findViewTyped(R.id.extend_list_titlebar);
        isTitleBarShown = true;
        // Added as the adapter's header in initData, which puts data row i at adapter position i +
        // 1. The delete handlers, detail intents and onComplete subtract 1 to account for it.
        headerView = View.inflate(this, R.layout.item_extend_more_list_header, null);

        extendDao = new UnsendExtendDaoImpl(this);
        extendReceiver = new ExtendActionReceiver();
        IntentFilter filter = new IntentFilter();
        // Both actions are handled by ExtendActionReceiver: a background send that finished, and a
        // post deleted on another screen.
        filter.addAction(ActionKeys.backgroundIssueExtendSuccessAction);
        filter.addAction(ActionKeys.deleteRecommendRecommendAction);
        registerReceiver(extendReceiver, filter);
    }

    private void initData() {
        arrowDownDrawable = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowUpDrawable = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());

        // A saved category name replaces the default label, and the tag label below follows the
        // same pattern. The popups' select listeners write both keys.
        categoryText.setText(TextUtils.isEmpty(SpUtils.getString(this, ExtraKeys.extendCategoryFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(this, ExtraKeys.extendCategoryFilterNameRecordKey));
        tagText.setText(TextUtils.isEmpty(SpUtils.getString(this, ExtraKeys.extendTagFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(this, ExtraKeys.extendTagFilterNameRecordKey));
        // 设置进度条偏移量
        refreshLayout.setProgressViewOffset(false, ScreenUtils.dp2px(this, 60), ScreenUtils.dp2px(this, 108));
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2)
        );
        // Pull-to-refresh. While a request runs the gesture is undone at once, so pulling cannot
        // cancel an ongoing load. Otherwise page one is loaded as a refresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRequesting) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshLayout.setRefreshing(true);
                loadType = 0;
                startRotateAnimation(refreshButton);
                loadExtendList(1);
            }
        });
        // Restores the district last saved by handleDistrictData or the change dialog, so the
        // first request already uses it.
        selectedDistrict = SpUtils.getString(this, ExtraKeys.extendProvinceFilterNameRecordKey);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty; rows arrive through setData in the list callbacks.
        adapter = new ShowExtendRecyclerViewAdapter1(recyclerView, new ArrayList<MoreExtendListDetailData>(), this);

        adapter.addHeaderView(headerView);
        // 设置一个没有数据的loadmorefooter
        adapter.addFooterView(emptyTipFooter.getView());
        // The empty-state footer stays hidden until a refresh returns no rows and nothing is left
        // from earlier pages.
        emptyTipFooter.hide();
        // The helper's footer is moved on by loadNextPage in the list callbacks and closed by
        // finishLoading when a page fails.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Load more marks the request as load more and passes the adapter's position on as
                // the page number. While a list request runs it is dropped before the mark, so a
                // running refresh still replaces the list.
                if (isRequesting) return;
                loadType = 1;
                loadExtendList(position);
                LogUtils.printLong("ShowExtendListActivity", "下拉加载: " + position);
            }
        });
        recyclerView.setAdapter(adapter);
        // 刷新
        refreshLayout.setRefreshing(true);
        // The spinner and icon start now, but the first request waits for the database read in the
        // thread below.
        startRotateAnimation(refreshButton);
        adapter.setItemActionListener(new ShowExtendRecyclerViewAdapter1.ItemActionListener() {
            @Override
            public void onItemClick(int position, MoreExtendListDetailData data) {
                // A row with server id 0 and a nonzero local database id is an unsent promotion.
                // Its detail screen gets the row as JSON and no result is expected, while server
                // rows are opened by id with request code 1, which onActivityResult handles.
                if (data.id == 0 && data.extend_db_id != 0) {
                    RecommendDetailActivity.startWithJson(ShowExtendListActivity.this, new Gson().toJson(data));
                } else {
                    Intent intent = new Intent(ShowExtendListActivity.this, RecommendDetailActivity.class);
                    intent.putExtra(ExtraKeys.recommendDetailId, data.id);
                    // Adapter positions count the header, so the first data row, at adapter
                    // position 1, is passed as index 0.
                    intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onCommentClick(int position, MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    // The same guard blocks commenting, sharing, contacting and the factory link
                    // for unsent rows, which have no server id yet.
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                } else {
                    // Returns without opening the screen when the login check returns false.
                    if (!LoginStatusChecker.handleLoginState(ShowExtendListActivity.this)) {
                        return;
                    }
                    Intent intent1 = new Intent(ShowExtendListActivity.this, RecommendDetailActivity.class);
                    intent1.putExtra(ExtraKeys.recommendDetailId, data.id);
                    intent1.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
                    // Same detail request as a row tap, plus the isComeComment flag set to true.
                    intent1.putExtra("isComeComment", true);
                    startActivityForResult(intent1, 1);
                }
            }

            @Override
            public void onRelayClick(int position, final MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                } else {
                    // Stored for onComplete, which raises this row's share count, and for
                    // reportShare, which sends the id.
                    clickedPosition = position;
                    clickedPostId = data.id;
                    final String title = data.post_title;
                    if (!TextUtils.isEmpty(data.post_contents)) {
                        String content = data.post_contents;
                    }
                    final String tag = data.post_tag_name;
                    final ArrayList<String> imageList = data.image_list;
                    // Share link is the zhuzuUrl prefix followed by the post id, so id 57 gives
                    // the prefix plus "57".
                    final String url = ExtraKeys.zhuzuUrl + clickedPostId;
                    final String shareContent = title;
                    // Text copied to the clipboard: the tag in 【】 brackets, then the title and a
                    // fixed prompt. Tag "B" and title "A" give "【B】A。打开看看？".
                    final String description = "【" + tag + "】" + title + "。打开看看？";
                    ShareUtils.showShareDialog(ShowExtendListActivity.this, true, new ShareDialog.ShareListener() {
                        @Override
                        public void onShareToWechatFriend() {
                            // Title with the tag wrapped in # marks appended when there is a tag,
                            // so title "A" and tag "B" give "A#B#"; an empty tag leaves the title
                            // alone.
                            String shareContent2 = shareContent;
                            if (!TextUtils.isEmpty(data.post_tag_name)) {
                                shareContent2 += "#" + data.post_tag_name + "#";
                            }
                            // More than one image goes to the image picker screen. Otherwise the
                            // description is copied to the clipboard and the post is shared with
                            // its first image, if it has one.
                            if (imageList.size() > 1) {
                                ImageForwardChooseActivity.start(ShowExtendListActivity.this, imageList, shareContent2, true, false);
                            } else {
                                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText("Label", description));
                                ToastUtils.show("内容已经复制到剪贴板了");
                                ShareUtils.share(0, ShowExtendListActivity.this, url, description, shareContent2, imageList.isEmpty() ? null : imageList.get(0), 0, null);
                            }
                        }

                        @Override
                        public void onShareToMoments() {
                            // Built the same way as in the first share handler. The two handlers
                            // differ only in the flag passed to ImageForwardChooseActivity and the
                            // first argument to ShareUtils.share, 0 there and 1 here.
                            String shareContent2 = shareContent;
                            if (!TextUtils.isEmpty(data.post_tag_name)) {
                                shareContent2 += "#" + data.post_tag_name + "#";
                            }
                            if (imageList.size() > 1) {
                                ImageForwardChooseActivity.start(ShowExtendListActivity.this, imageList, shareContent2, false, false);
                            } else {
                                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText("Label", description));
                                ToastUtils.show("内容已经复制到剪贴板了");
                                ShareUtils.share(1, ShowExtendListActivity.this, url, description, shareContent2, imageList.isEmpty() ? null : imageList.get(0), 0, null);
                            }
                        }

                        @Override
                        public void onShareToContacts() {
                            // Passes the whole row to the contact screen in select mode.
                            ContactActivity.startSelectMode(ShowExtendListActivity.this, data);
                        }
                    });
                }
            }

            @Override
            public void onDeleteClick(int position, MoreExtendListDetailData data) {
                int post_id = data.id;
                showDeleteDialog(position, post_id, data);
            }

            @Override
            public void onContactClick(int position, MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                } else {
                    ShareHelper.sendRecommend(ShowExtendListActivity.this, data);
                }
            }

            @Override
            public void onEnterFactory(int position, String url, MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                } else {
                    ShareHelper.openWebUrl(ShowExtendListActivity.this, url, data.factory_mark_date);
                }
            }
        });

        // 获取未发送成功的推广数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getUserInfo() must return a non-null user here, because its user_id is read
                // without a check.
                List list = extendDao.queryByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("ShowExtendListActivity", "数据库中的未发送成功的推广数据: " + gson.toJson(list));
                // A Gson round trip turns whatever row type the DAO returns into
                // MoreExtendListDetailData, matching by JSON field names.
                unsentExtendList = gson.fromJson(gson.toJson(list), new TypeToken<List<MoreExtendListDetailData>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadType is still its initial 0 here, so this first load runs as a
                        // refresh.
                        loadExtendList(1);
                    }
                });
            }
        }).start();
    }

    /**
     * 显示title
     */
    private void showTitleBar(final View target, float start, float end) {
        // The animator is built on the first call with that call's target and values and is reused
        // afterwards, so later arguments are ignored. Every caller passes -titleBar.getHeight() to
        // 0.
        if (showTitleAnimator == null) {
            showTitleAnimator = ObjectAnimator.ofFloat(target, "translationY", start, end);
            showTitleAnimator.setDuration(333);
            showTitleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished animation marks the bar as shown; a cancel clears
                    // isAnimating alone and leaves isTitleBarShown as it was.
                    isTitleBarShown = true;
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Ignored while either title animation runs, since isAnimating is shared with
        // hideTitleBar.
        if (!isAnimating) {
            showTitleAnimator.start();
            isAnimating = true;
        }
    }

    /**
     * 隐藏title
     */
    private void hideTitleBar(final View target, float start, float end) {
        // Mirror of showTitleBar: callers pass 0 to -titleBar.getHeight(), and only a finished run
        // sets isTitleBarShown to false.
        if (hideTitleAnimator == null) {
            hideTitleAnimator = ObjectAnimator.ofFloat(target, "translationY", start, end);
            hideTitleAnimator.setDuration(333);
            hideTitleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isTitleBarShown = false;
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (!isAnimating) {
            hideTitleAnimator.start();
            isAnimating = true;
        }
    }

    /**
     * Spins the refresh icon without end, one 0 to 359 degree turn every 500 ms. The isRotating
     * check stops a second start, and the animator stays bound to the first target it was given.
     */
    private void startRotateAnimation(View target) {
        if (!isRotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 359f);
            }
            rotateAnimator.setDuration(500);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
            // Inside the !isRotating branch this toggle always sets the flag to true.
            isRotating = !isRotating;
        }
    }

    /**
     * Every list callback calls this, so the icon stops whenever a list request finishes in any
     * way.
     */
    private void stopRotateAnimation() {
        if (isRotating) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
            }
            isRotating = !isRotating;
        }
    }

    /**
     * Asks for confirmation. On confirm, rows with server id 0 are removed from the local database
     * on a worker thread and then from the list, and other rows go through deleteExtend. Cancel
     * and dismiss do nothing.
     */
    private void showDeleteDialog(final int position, final int post_id, final MoreExtendListDetailData data) {
        Dialog tipDialog = DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确定删除此推广?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (data.id == 0) {
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            extendDao.deleteById(data.extend_db_id);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancels any pending requests tagged "id-" plus the local id,
                                    // for example "id-12" for local id 12.
                                    HttpRequester.cancelRequests("id-" + data.extend_db_id);
                                    ToastUtils.show("删除推广成功");
                                    loadingDialog.dismiss();
                                    // position is an adapter position, so 1 is subtracted for the
                                    // header: delete tapped on adapter position 4 removes data
                                    // index 3.
                                    adapter.getData().remove(position - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                } else {
                    deleteExtend(position, post_id);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogDismissed() {
            }

            @Override
            public void onDialogShown() {

            }
        });
        tipDialog.show();
    }

    /**
     * Posts the delete for a server row and removes it from the list only on success; every
     * outcome dismisses the loading dialog.
     */
    private void deleteExtend(final int position, final int post_id) {
        loadingDialog.show();
        deleteParams.put("post_id", post_id);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        deleteRequest.postForType(UrlConstants.postDelete, deleteParams, type, "ShowExtendListActivity");
        deleteRequest.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> result) {
                ToastUtils.show("删除推广成功");
                loadingDialog.dismiss();
                // Same header offset as the local delete.
                adapter.getData().remove(position - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> result) {
                // A verification failure closes the dialog without a message, and unlike the
                // list's verify path it does not open the login screen.
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> result) {
                ToastUtils.show(result.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String nullReason) {
                ToastUtils.show("请求数据失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // A missing network and any other failure get different toasts; only the second is
                // logged.
                if (!NetworkStateUtils.isNetworkAvailable(ShowExtendListActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Builds and posts one page request. The callback installed here uses loadType to decide
     * whether to replace or extend the list and how to show a failure.
     */
    private void loadExtendList(final int position) {
        // Only one list request runs at a time. A refresh (loadType 0) made while one is pending
        // cancels it, so its older page and filter never reach the list; a load more is dropped,
        // not queued. Every response path resets isRequesting, so a callback that never fires
        // would block later loads more.
        if (isRequesting && loadType == 0) {
            HttpRequester.cancelRequests("ShowExtendListActivity.list");
            isRequesting = false;
        }
        if (isRequesting) return;
        isRequesting = true;

        // Filter state is read again from SpUtils on every load, so selections saved by the popups
        // apply to the next request. Missing or empty values fall back to positions {0} and ids
        // ["0"], the all choice, and are written back.
        savedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdParams = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        if (savedCategoryIds == null || savedCategoryIds.size() == 0) {
            savedCategoryIds = new TreeSet<>();
            savedCategoryIds.add(0);
            SpUtils.put(this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(savedCategoryIds));
        }
        if (categoryIdParams == null || categoryIdParams.size() == 0) {
            categoryIdParams = new ArrayList<>();
            categoryIdParams.add("0");
            SpUtils.put(this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdParams));
        }

        savedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdParams = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        if (savedTagIds == null || savedTagIds.size() == 0) {
            savedTagIds = new TreeSet<>();
            savedTagIds.add(0);
            SpUtils.put(this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(savedTagIds));
        }
        if (tagIdParams == null || tagIdParams.size() == 0) {
            tagIdParams = new ArrayList<>();
            tagIdParams.add("0");
            SpUtils.put(this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdParams));
        }

        // listParams is shared with reportShare, so it is cleared and rebuilt for every list
        // request.
        listParams.clear();
        listParams.put("isHome", 0);
        // page is the caller's position argument: 1 for every refresh and the adapter's value for
        // load more, with ten rows per page.
        listParams.put("page", position);
        listParams.put("pageCount", 10);
        // With the default ["0"] the request asks for category 0, the all choice; a pick sends
        // that category's id, for example ["23"].
        listParams.putUrlParams("categoryid", categoryIdParams);
        // Only the first tag id string is sent, parsed as an int: ["12"] gives classid 12 and the
        // default ["0"] gives 0.
        listParams.put("classid", tagIdParams == null ? 0 : Integer.parseInt(tagIdParams.get(0)));
        listParams.put("district", selectedDistrict);
        Log.i("ShowExtendListActivity", "mParams :" + listParams);
        // This tag is the one passed to cancelRequests at the top of this method.
        listRequest.postForClass(UrlConstants.postRecommendMain, listParams, GetMoreExtendListResponseBean.class, "ShowExtendListActivity.list");
        listRequest.setListener(new HttpRequester.ResultCallback<GetMoreExtendListResponseBean>() {
            @Override
            public void success(GetMoreExtendListResponseBean result) {
                // Request state and refresh indicators are reset before the data check, so a
                // response without data still stops the spinner but leaves the list untouched.
                isRequesting = false;
                refreshLayout.setRefreshing(false); // 刷新结束
                stopRotateAnimation();

                MoreExtendListInfoData data = result.data;
                if (data == null) return;
                List<MoreExtendListDetailData> results = data.results;
                LogUtils.printLong("ShowExtendListActivity", "当前获取到的列表数据" + gson.toJson(results));
                List<ExtendTagsDetailData> post_tag_list = data.post_tag_list;
                // The tag list is cached for loadTagFilter. A null list is stored as the JSON text
                // "null", which loadTagFilter checks for.
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendTagJsonKey, gson.toJson(post_tag_list));
                MoreExtendDistrictData district = data.district;
                if (district != null) {
                    handleDistrictData(district);
                }
                // 刷新且未发送的推广数据不为空
                if (loadType == 0 && results != null && unsentExtendList != null && unsentExtendList.size() != 0) {
                    if (results.size() <= 3) {
                        results.addAll(unsentExtendList);
                    } else {
                        results.addAll(3, unsentExtendList);
                    }
                }

                // A page with rows: a refresh replaces extendList while load more appends to it,
                // and the adapter receives the same rows together with the page number.
                if ((results != null && results.size() != 0)) {
                    emptyTipFooter.hide();
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                    if (loadType == 0) {
                        extendList.clear();
                    }
                    extendList.addAll(results);
                    adapter.setData(results, position);
                    failureTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (loadType == 0) {
                        // Only a refresh jumps back to the top.
                        recyclerView.scrollToPosition(0);
                    }
                } else if ((results != null && results.size() == 0) ||
                        (results == null)) {
                    // A refresh drops earlier rows first, so an empty refresh always ends in the
                    // empty state.
                    if (loadType == 0) {
                        extendList.clear();
                    }
                    if (extendList != null && extendList.size() != 0) {
                        emptyTipFooter.hide();
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                        failureTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        failureTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(results, position);
                        emptyTipFooter.showWithHeight(ScreenUtils.getScreenHeight(ShowExtendListActivity.this) / 2);
                        adapter.getLoadMoreHelper().hideView();
                    }
                } else {
                    emptyTipFooter.hide();
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                    failureTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void errorDueToVerify(GetMoreExtendListResponseBean result) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                emptyTipFooter.hide();
                isRequesting = false;
                refreshLayout.setRefreshing(false); // 刷新结束
                stopRotateAnimation();
                failureTip.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(ShowExtendListActivity.this, failureIcon, failureText);
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(ShowExtendListActivity.this, null);
            }

            @Override
            public void errorDueToOthers(GetMoreExtendListResponseBean result) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                emptyTipFooter.hide();
                isRequesting = false;
                refreshLayout.setRefreshing(false); // 刷新结束
                stopRotateAnimation();
                if (loadType == 0) {
                    failureTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(ShowExtendListActivity.this, failureIcon, failureText);
                    LogUtils.printLong("ShowExtendListActivity", result.err_msg);
                    ToastUtils.show(result.err_msg);
                } else {
                    adapter.finishLoading(position);
                    LogUtils.printLong("ShowExtendListActivity", result.err_msg);
                    ToastUtils.show(result.err_msg);
                }
            }

            @Override
            public void errorDueToNull(String nullReason) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                emptyTipFooter.hide();
                isRequesting = false;
                refreshLayout.setRefreshing(false); // 刷新结束
                stopRotateAnimation();
                if (loadType == 0) {
                    failureTip.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(ShowExtendListActivity.this, failureIcon, failureText);
                    LogUtils.printLong("ShowExtendListActivity", nullReason);
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                } else {
                    adapter.finishLoading(position);
                    LogUtils.printLong("ShowExtendListActivity", nullReason);
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                emptyTipFooter.hide();
                isRequesting = false;
                refreshLayout.setRefreshing(false); // 刷新结束
                stopRotateAnimation();
                if (!NetworkStateUtils.isNetworkAvailable(ShowExtendListActivity.this)) {
                    if (loadType == 0) {
                        failureTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkStateUtils.showNetworkError(ShowExtendListActivity.this, failureIcon, failureText);
                    } else {
                        adapter.finishLoading(position);
                        ToastUtils.showResource(R.string.network_exception_tip);
                    }
                } else {
                    if (loadType == 0) {
                        failureTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkStateUtils.showLoadFailure(ShowExtendListActivity.this, failureIcon, failureText);
                        LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    } else {
                        adapter.finishLoading(position);
                        LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                }

            }
        });
    }

    /**
     * 获取推广的总品类(加载推广总品类数据)
     */
    private void loadCategoryFilter() {
        // Builds the category popup from the category JSON cached under categoryJson; when none is
        // cached nothing happens. An all item with id 0 is put first, so popup position 0 always
        // means all and real categories start at 1.
        String categoryJson = SpUtils.getString(this, ExtraKeys.categoryJson);
        if (!TextUtils.isEmpty(categoryJson)) {
            CategoryResponseBean allCategoryList = gson.fromJson(categoryJson, CategoryResponseBean.class);
            if (allCategoryList != null) {
                CategoryLevelOneData holderItem = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> categoryList = allCategoryList.data;
                categoryList.add(0, holderItem);
                showCategoryPopup(categoryList);
            }
        }
    }

    public void loadTagFilter() {
        String tagJson = SpUtils.getString(this, ExtraKeys.extendTagJsonKey);
        // An empty value, or the "null" written when the last list response had no tag list, means
        // there is nothing to filter by.
        if (TextUtils.isEmpty(tagJson) || "null".equals(tagJson)) {
            ToastUtils.show("当前无可筛选的标签数据");
        } else {
            List<ExtendTagsDetailData> tags = gson.fromJson(tagJson, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            // As with categories, an all item with id 0 takes position 0.
            tags.add(0, new ExtendTagsDetailData("", 0, false, "全部", "全部", ""));
            showTagPopup(tags);
        }
    }

    /**
     * 处理省份数据
     *
     * @param districtData
     */
    private void handleDistrictData(MoreExtendDistrictData districtData) {
        // Stores the block for the province popup, shows the province filter only when enabled is
        // 1, and labels it with the first district's selected text.
        this.districtData = districtData;
        List<MoreExtendDistrictData.DistrictItem> district_list = districtData.district_list;
        if (districtData.enabled == 1) {
            provinceFilter.setVisibility(View.VISIBLE);
        } else {
            provinceFilter.setVisibility(View.GONE);
        }
        if (district_list != null && district_list.size() > 0) {
            MoreExtendDistrictData.DistrictItem districtItem = district_list.get(0);
            provinceText.setText(districtItem.text_selected);
        }
        // The province label gets the highlight color and up arrow on every district response,
        // whether or not its popup is open, and no dismiss listener sets it back.
        provinceText.setTextColor(Color.parseColor("#FFA200"));
        provinceText.setCompoundDrawables(null, null, arrowUpDrawable, null);

        if (districtData.history != null) {
            Log.i("debug", "showExtend:" + districtData.history.name);
            // history.name is saved under the province key before any dialog, so the next start of
            // this screen sends it as district.
            SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendProvinceFilterNameRecordKey, districtData.history.name);
            // is_different 1 brings up the change dialog; the district_refresh broadcast goes out
            // whenever history is present, with or without the dialog.
            if (districtData.history.is_different == 1) {
                showDistrictChangeDialog(districtData);
            }
            sendBroadcast(new Intent().putExtra("district_refresh", true).setAction("district_refresh"));
        }
    }

    private void showDistrictChangeDialog(MoreExtendDistrictData districtData) {
        // The dialog text comes from history.text; when history is null these fields keep their
        // earlier values. nextOpera selects history.name, which handleDistrictData already saved,
        // and cancel selects history_name and saves it in its place. Both reload page one as a
        // refresh.
        if (districtData != null) {
            if (districtData.history != null) {
                historyText = districtData.history.text;
                historyDistrictName = districtData.history.name;
                historyName = districtData.history.history_name;
            }
            DialogHelper.showRetryDialog(ShowExtendListActivity.this, "", historyText, "否", "是", new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    selectedDistrict = historyDistrictName;
                    loadType = 0;
                    loadExtendList(1);
                }

                @Override
                public void cancel() {
                    selectedDistrict = historyName;
                    SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendProvinceFilterNameRecordKey, historyName);
                    loadType = 0;
                    loadExtendList(1);
                }
            });
        }
    }

    /**
     * Closes the province popup when it is open; otherwise opens it only when the last response
     * carried a non-empty district list.
     */
    private void toggleProvincePopup() {
        if (isProvincePopupShowing) {
            if (provincePopup != null) {
                provincePopup.dismiss();
            }
        } else if (districtData != null && districtData.district_list != null && districtData.district_list.size() > 0) {
            showProvincePopup(districtData.district_list);
        }
    }

    /**
     * 显示省份筛选框
     */
    private void showProvincePopup(List<MoreExtendDistrictData.DistrictItem> districtList) {
        // A new popup and adapter are built on every open. The list is half the screen tall, 960
        // px on a 1920 px screen, and a tap on the transparent view closes the popup.
        View districtPopupView = LayoutInflater.from(this).inflate(R.layout.layout_pop_home_filter_province, null);
        RecyclerView rvDistrict = (RecyclerView) districtPopupView.findViewById(R.id.rv_district);
        View view_district_transparent = districtPopupView.findViewById(R.id.view_district_transparent);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (rvDistrict.getLayoutParams());
        int height = (int) (DisplayHelper.getScreenSize(this).y * 0.5); // 屏幕高度的一半
        layoutParams.height = height;
        rvDistrict.setLayoutParams(layoutParams);
        rvDistrict.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDistrict.setItemAnimator(new DefaultItemAnimator());
        DistrictFilterAdapter districtAdapter = new DistrictFilterAdapter(this, districtList, districtClickListener);
        rvDistrict.setAdapter(districtAdapter);
        view_district_transparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isProvincePopupShowing && provincePopup != null) {
                    dismissPopup(provincePopup);
                }
            }
        });
        provincePopup = new PopupWindow(districtPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        provincePopup.setBackgroundDrawable(new ColorDrawable(0));//点击外部关闭popupWindow
        // Shown through showPopupCompat, which places it by coordinates only on API 24, while the
        // category and tag popups use showPopup.
        showPopupCompat(provincePopup);
        provincePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isProvincePopupShowing = false;
            }
        });
        // The other popups are closed after this one opens, so one filter popup at most stays
        // visible.
        provinceText.setTextColor(Color.parseColor("#FFA200"));
        provinceText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        // 隐藏其他筛选框
        if (isTagPopupShowing) {
            if (tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }
        if (isCategoryPopupShowing) {
            if (categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
        }
        // Set after the other popups are dismissed; their dismiss listeners only clear their own
        // flags.
        isProvincePopupShowing = true;
    }

    /**
     * 显示分类筛选框
     *
     * @param categoryList
     */
    private void showCategoryPopup(final List<CategoryLevelOneData> categoryList) {
        // Built on the first open only; later opens reuse categoryPopup from onClick. Only one
        // item can be selected at a time.
        View categoryPopupView = View.inflate(this, R.layout.popup_demand_filter, null);
        categoryFlowLayout = (TagFlowLayout) categoryPopupView.findViewById(R.id.popup_filter_flowlayout);
        categoryFlowLayout.setVisibility(View.VISIBLE);
        categoryFlowLayout.setMaxSelectCount(1);
        Button buttonCancel = (Button) categoryPopupView.findViewById(R.id.popup_filter_bt_cancel);
        Button buttonConfirm = (Button) categoryPopupView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = categoryPopupView.findViewById(R.id.popup_filter_outside_view);
        // 获取筛选栏在屏幕上的位置
        int[] location1 = new int[2];
        filterBar.getLocationOnScreen(location1);
        // Content height fills the screen below the filter bar: a 1920 px screen with the bar at y
        // 200 and 100 px tall gives 1620 px.
        categoryPopupView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(this) - (location1[1] + filterBar.getHeight());
        //设置适配器
        categoryAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categoryList) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData category) {
                TextView tv = (TextView) LayoutInflater.from(ShowExtendListActivity.this).inflate(R.layout.popup_filter_tag_view, parent, false);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each item is 30% of the screen width with small right and bottom margins: on a
                // 1080 px screen that is 324 px wide with 14 px right and 6 px bottom.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.3);
                layoutParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.006));
                tv.setLayoutParams(layoutParams);
                // Position 0 is the prepended all item and always gets the fixed label; a category
                // without a name shows "other".
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(category.product_name) ? "other" : category.product_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData category) {
                return super.isItemSelectable(position, category);
            }
        };
        categoryFlowLayout.setAdapter(categoryAdapter);
        // Restores the saved selection the same way loadExtendList does, and also resets the label
        // and the saved name when nothing was saved.
        savedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdParams = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        if (savedCategoryIds == null || savedCategoryIds.size() == 0) {
            // 默认选中全部
            savedCategoryIds = new TreeSet<>();
            savedCategoryIds.add(0);
            SpUtils.put(this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(savedCategoryIds));
            categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
            SpUtils.put(this, ExtraKeys.extendCategoryFilterNameRecordKey, getResources().getString(R.string.extend_list_filter_category));
        }
        if (categoryIdParams == null || categoryIdParams.size() == 0) {
            // 默认选中全部
            categoryIdParams = new ArrayList<>();
            categoryIdParams.add("0");
            SpUtils.put(this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdParams));
        }
        categoryAdapter.setSelectedPositionSet(savedCategoryIds);

        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedIDs, int position) {
                // With one-item selection, selectedIDs holds adapter positions. Picking position 0
                // resets to all; picking another, say position 3, keeps {3} and sends
                // categoryList.get(3).id; an empty set falls back to all. The chosen name also
                // becomes the bar label.
                if (position == 0 && selectedIDs.contains(0)) {
                    selectedIDs.clear();
                    selectedIDs.add(0);
                    categoryAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectedIDs.size());
                    categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdParams.clear();
                    categoryIdParams.add("0");
                } else if (position != 0 && selectedIDs.size() != 0) {
                    selectedIDs.remove(0);
                    categoryAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectedIDs.size());
                    categoryText.setText(TextUtils.isEmpty(categoryList.get(position).product_name) ? "" : categoryList.get(position).product_name);
                    categoryIdParams.clear();
                    categoryIdParams.add(categoryList.get(position).id + "");
                } else if (selectedIDs.size() == 0) {
                    selectedIDs.add(0);
                    categoryAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部 ---- " + selectedIDs.size());
                    categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdParams.clear();
                    categoryIdParams.add("0");
                }

                LogUtils.infoInt("ShowExtendListActivity", selectedIDs.size());
                // Positions, label and id strings are all saved before the reload, because
                // loadExtendList reads the ids back from SpUtils, not from these fields.
                selectedCategoryIds = selectedIDs;
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategoryIds));
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendCategoryFilterNameRecordKey, categoryText.getText().toString().trim());
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdParams));

                // categoryPopup is assigned right after this listener is set, so it is non-null
                // whenever an item is picked and the reload runs; the list stays hidden until the
                // response decides what to show.
                if (categoryPopup != null) {
                    dismissPopup(categoryPopup);
                    refreshLayout.setRefreshing(true);
                    startRotateAnimation(refreshButton);
                    loadType = 0;
                    loadExtendList(1);
                    failureTip.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        categoryPopup = new PopupWindow(categoryPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any dismissal clears the flag and puts the label back to its idle color and down arrow.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isCategoryPopupShowing = false;
                categoryText.setTextColor(Color.parseColor("#666666"));
                categoryText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(categoryPopup);
            }
        });
        categoryPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(categoryPopup);
        categoryText.setTextColor(Color.parseColor("#FFA200"));
        categoryText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        // 隐藏其他筛选框
        if (isTagPopupShowing) {
            if (tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }
        if (isProvincePopupShowing) {
            if (provincePopup != null) {
                dismissPopup(provincePopup);
            }
        }
        isCategoryPopupShowing = true;
    }

    /**
     * 显示标签筛选框
     */
    private void showTagPopup(final List<ExtendTagsDetailData> tagList) {
        // Same construction as showCategoryPopup, over the tag list cached from the last list
        // response, with items labelled by tag_name.
        View tagPopupView = View.inflate(this, R.layout.popup_demand_filter, null);
        tagFlowLayout = (TagFlowLayout) tagPopupView.findViewById(R.id.popup_filter_flowlayout);
        tagFlowLayout.setVisibility(View.VISIBLE);
        tagFlowLayout.setMaxSelectCount(1);
        Button buttonCancel = (Button) tagPopupView.findViewById(R.id.popup_filter_bt_cancel);
        Button buttonConfirm = (Button) tagPopupView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = tagPopupView.findViewById(R.id.popup_filter_outside_view);
        // 获取筛选栏在屏幕上的位置
        int[] location1 = new int[2];
        filterBar.getLocationOnScreen(location1);
        tagPopupView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(this) - (location1[1] + filterBar.getHeight());
        //设置适配器
        tagAdapter = new FilterFlowAdapter<ExtendTagsDetailData>(tagList) {
            @Override
            public View createView(FlowLayout parent, int position, ExtendTagsDetailData tag) {
                TextView tv = (TextView) LayoutInflater.from(ShowExtendListActivity.this).inflate(R.layout.popup_filter_tag_view, parent, false);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.3);
                layoutParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.006));
                tv.setLayoutParams(layoutParams);
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(tag.tag_name) ? "other" : tag.tag_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, ExtendTagsDetailData tag) {
                return super.isItemSelectable(position, tag);
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);

        savedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdParams = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        if (savedTagIds == null || savedTagIds.size() == 0) {
            // 默认选中全部
            savedTagIds = new TreeSet<>();
            savedTagIds.add(0);
            SpUtils.put(this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(savedTagIds));
            tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
            SpUtils.put(this, ExtraKeys.extendTagFilterNameRecordKey, tagText.getText().toString().trim());
        }
        if (tagIdParams == null || tagIdParams.size() == 0) {
            // 默认选中全部
            tagIdParams = new ArrayList<>();
            tagIdParams.add("0");
            SpUtils.put(this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdParams));
        }
        tagAdapter.setSelectedPositionSet(savedTagIds);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectedIDs, int position) {
                // Same three cases as the category listener, sending the picked tag's id as the
                // first tag id string; unlike the category case the list stays visible during the
                // reload.
                if (position == 0 && selectedIDs.contains(0)) {
                    selectedIDs.clear();
                    selectedIDs.add(0);
                    tagAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectedIDs.size());
                    tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdParams.clear();
                    tagIdParams.add("0");
                } else if (position != 0 && selectedIDs.size() != 0) {
                    selectedIDs.remove(0);
                    tagAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectedIDs.size());
                    tagText.setText(TextUtils.isEmpty(tagList.get(position).tag_name) ? "" : tagList.get(position).tag_name);
                    tagIdParams.clear();
                    tagIdParams.add(tagList.get(position).id + "");
                } else if (selectedIDs.size() == 0) {
                    selectedIDs.add(0);
                    tagAdapter.setSelectedPositionSet(selectedIDs);
                    LogUtils.printLong("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部 ---- " + selectedIDs.size());
                    tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdParams.clear();
                    tagIdParams.add("0");
                }
                LogUtils.infoInt("ShowExtendListActivity", selectedIDs.size());

                selectedTagIds = selectedIDs;
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdParams));
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagIds));
                SpUtils.put(ShowExtendListActivity.this, ExtraKeys.extendTagFilterNameRecordKey, tagText.getText().toString().trim());

                if (tagPopup != null) {
                    dismissPopup(tagPopup);
                    refreshLayout.setRefreshing(true);
                    startRotateAnimation(refreshButton);
                    loadType = 0;
                    loadExtendList(1);
                    failureTip.setVisibility(View.GONE);
                }
            }
        });

        tagPopup = new PopupWindow(tagPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTagPopupShowing = false;
                tagText.setTextColor(Color.parseColor("#666666"));
                tagText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(tagPopup);
            }
        });
        tagPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(tagPopup);
        tagText.setTextColor(Color.parseColor("#FFA200"));
        tagText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        // 隐藏其他筛选框
        if (isCategoryPopupShowing) {
            if (categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
        }
        if (isProvincePopupShowing) {
            if (provincePopup != null) {
                dismissPopup(provincePopup);
            }
        }
        isTagPopupShowing = true;
    }

    /**
     * 显示popupwindow
     */
    private void showPopup(PopupWindow popupWindow) {
        // From API 24 the popup is placed by screen coordinates just below the filter bar, so a
        // bar at y 200 that is 100 px tall gives y 300; older versions drop it below the bar as an
        // anchor.
        if (Build.VERSION.SDK_INT >= 24) {  // 适配7.0以上手机
            int[] location = new int[2];
            filterBar.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, y + filterBar.getHeight());
        } else {
            popupWindow.showAsDropDown(filterBar);
        }
    }

    /**
     * 显示popupwindow - 兼容
     */
    private void showPopupCompat(PopupWindow popupWindow) {
        // Only API 24 exactly uses coordinates here; every other version, later ones included,
        // uses showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {  // 适配7.0手机
            int[] location = new int[2];
            filterBar.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            popupWindow.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, y + filterBar.getHeight());
        } else {
            popupWindow.showAsDropDown(filterBar);
        }
    }

    /**
     * 销毁popupwindow
     *
     * @param popupWindow
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void bindClickListeners() {
        // Every click goes to onClick, which switches on the view id.
        backIcon.setOnClickListener(this);
        failureTip.setOnClickListener(this);
        provinceFilter.setOnClickListener(this);
        categoryFilter.setOnClickListener(this);
        tagFilter.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Scrolling down by 4 px or more in one event hides the title bar and scrolling up by more
        // than 4 px shows it, so dy from -4 to 3 changes nothing; coming to rest with the header
        // fully visible also shows it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Position 0 is the header, so this holds only when the very top of the list
                    // is in view.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0 && !isTitleBarShown) {
                        showTitleBar(titleBar, -titleBar.getHeight(), 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy >= 4) {
                    if (isTitleBarShown) {
                        hideTitleBar(titleBar, 0, -titleBar.getHeight());
                        LogUtils.printLong("ShowExtendListActivity", "(进行收起)滑动的距离: " + dy);
                    } else {
                        LogUtils.printLong("ShowExtendListActivity", "已收起不需要动画滑动的距离: " + dy);
                    }
                    LogUtils.printLong("ShowExtendListActivity", "(正在上滑)滑动的距离: " + dy);
                } else if (dy < -4) {
                    if (!isTitleBarShown) {
                        showTitleBar(titleBar, -titleBar.getHeight(), 0);
                        LogUtils.printLong("ShowExtendListActivity", "(进行显示)滑动的距离: " + dy);
                    } else {
                        LogUtils.printLong("ShowExtendListActivity", "已显示不需要动画滑动的距离: " + dy);
                    }
                    LogUtils.printLong("ShowExtendListActivity", "(正在下滑)滑动的距离: " + dy);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the failure tip reloads page one and hides both the tip and the list
            // until the response arrives.
            case R.id.extend_list_ll_failure_tip:
                loadType = 0;
                loadExtendList(1);
                refreshLayout.setRefreshing(true);
                startRotateAnimation(refreshButton);
                failureTip.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;
            // The refresh button also brings back a hidden title bar.
            case R.id.extend_list_ib_refresh:
                startRotateAnimation(refreshButton); // 开启旋转动画
                refreshLayout.setRefreshing(true);
                loadType = 0;
                loadExtendList(1);
                if (!isTitleBarShown) {
                    showTitleBar(titleBar, -titleBar.getHeight(), 0);
                }
                break;
            case R.id.extend_list_iv_back:
                // The refresh broadcast goes out on every back tap, even when the tap only closes
                // a popup. Only the category and tag popups keep the screen open; the province
                // popup is not checked.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.deleteRecommendRefreshAction);
                sendBroadcast(intent);
                if (isCategoryPopupShowing || isTagPopupShowing) {
                    if (isCategoryPopupShowing) {
                        if (categoryPopup != null) {
                            dismissPopup(categoryPopup);
                        }
                    }
                    if (isTagPopupShowing) {
                        if (tagPopup != null) {
                            dismissPopup(tagPopup);
                        }
                    }
                } else {
                    finishActivityWithSlide(this);
                }
                break;
            case R.id.extend_list_ll_filter_province: // 省份筛选
                toggleProvincePopup();
                break;
            case R.id.extend_list_ll_filter_category: // 分类筛选
                // The first open parses the cached categories and builds the popup; later opens
                // reuse it and apply the selection saved in SpUtils again before showing it.
                if (isCategoryPopupShowing) {
                    if (categoryPopup != null) {
                        categoryPopup.dismiss();
                    }
                } else {
                    if (categoryPopup == null) {
                        loadCategoryFilter();
                    } else {
                        savedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + savedCategoryIds.size());
                        categoryAdapter.setSelectedPositionSet(savedCategoryIds);
                        showPopup(categoryPopup);
                        categoryText.setTextColor(Color.parseColor("#FFA200"));
                        categoryText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                        // 隐藏其他筛选框
                        if (isTagPopupShowing) {
                            if (tagPopup != null) {
                                dismissPopup(tagPopup);
                            }
                        }
                        if (isProvincePopupShowing) {
                            if (provincePopup != null) {
                                dismissPopup(provincePopup);
                            }
                        }
                        isCategoryPopupShowing = true;
                    }
                }
                break;
            case R.id.extend_list_ll_filter_tag: // 标签筛选
                if (isTagPopupShowing) {
                    if (tagPopup != null) {
                        tagPopup.dismiss();
                    }
                } else {
                    // Same for tags; until a list response has cached tags, loadTagFilter only
                    // shows a toast.
                    if (tagPopup == null) {
                        loadTagFilter();
                    } else {
                        savedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + savedTagIds.size());
                        tagAdapter.setSelectedPositionSet(savedTagIds);
                        showPopup(tagPopup);
                        tagText.setTextColor(Color.parseColor("#FFA200"));
                        tagText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                        // 隐藏其他筛选框
                        if (isCategoryPopupShowing) {
                            if (categoryPopup != null) {
                                dismissPopup(categoryPopup);
                            }
                        }
                        if (isProvincePopupShowing) {
                            if (provincePopup != null) {
                                dismissPopup(provincePopup);
                            }
                        }
                        isTagPopupShowing = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(ActionKeys.deleteRecommendRefreshAction);
        sendBroadcast(intent);
        if (isCategoryPopupShowing || isTagPopupShowing) {
            if (isCategoryPopupShowing) {
                if (categoryPopup != null) {
                    dismissPopup(categoryPopup);
                }
            }
            if (isTagPopupShowing) {
                if (tagPopup != null) {
                    dismissPopup(tagPopup);
                }
            }
        } else {
            finishActivityWithSlide(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data count, and only request code 1 from the detail screen. The
        // returned position is used as a data index as given, with no header offset, and the row
        // there is replaced by the returned object.
        if (data == null) return;
        if (requestCode == 1) {
            Bundle bundle = data.getExtras();
            int position = bundle.getInt("position");
            LogUtils.printLong("ShowExtendListActivity", "position:" + position);
            MoreExtendListDetailData extendData = (MoreExtendListDetailData) bundle.get("data");
            List<MoreExtendListDetailData> list = adapter.getData();
            list.remove(position);
            list.add(position, extendData);
            adapter.notifyItemChanged(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends animators that may still be running and unregisters the receiver registered in
        // initViews.
        super.onDestroy();
        if (rotateAnimator != null) { // 在图标执行旋转,并且activity需要销毁.
            if (rotateAnimator.isRunning() || isRotating) {
                rotateAnimator.end();
                rotateAnimator = null;
            }
        }

        if (showTitleAnimator != null && (showTitleAnimator.isRunning() || isAnimating)) {
            showTitleAnimator.end();
            showTitleAnimator = null;
        }

        if (hideTitleAnimator != null && (hideTitleAnimator.isRunning() || isAnimating)) {
            hideTitleAnimator.end();
            hideTitleAnimator = null;
        }
        if (extendReceiver != null) {
            unregisterReceiver(extendReceiver);
            extendReceiver = null;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The share count is raised locally on the row at clickedPosition and then reported to the
        // server. One is subtracted for the header, as in the delete handlers.
        int position = clickedPosition - 1;
        // Without vote info the count is left alone, but the toast and the server report still
        // happen.
        MoreExtendListDetailData data = adapter.getData().get(position);
        if (data != null) {
            ExtendCommentInfoData voteInfoData = data.vote_info;
            if (voteInfoData != null) {
                voteInfoData.post_share_count++;
                adapter.notifyDataSetChanged();
            }
        }

        ToastUtils.show("分享成功");
        reportShare();
    }

    /**
     * Reports the share for clickedPostId with classid 3, reusing listParams after clearing it. No
     * listener is set, so the response is not handled here; loadExtendList rebuilds listParams
     * before its next request.
     */
    private void reportShare() {
        HttpRequester voteRequest = new HttpRequester(this);
        listParams.clear();
        listParams.put("post_id", clickedPostId);
        listParams.put("classid", 3);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        voteRequest.postForType(UrlConstants.postVote, listParams, type, "ShowExtendListActivity");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onReceive runs on the main thread and edits the adapter data in place. A finished background
     * send replaces the first row with the same local database id; a deletion removes the first
     * row whose nonzero local id or nonzero server id matches the deleted post.
     */
    private class ExtendActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.backgroundIssueExtendSuccessAction.equals(action)) {
                MoreExtendListDetailData data = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.issueExtendBeanKey);
                List<MoreExtendListDetailData> extendListData = adapter.getData();
                for (int i = 0; i < extendListData.size(); i++) {
                    MoreExtendListDetailData extendData = extendListData.get(i);
                    if (extendData != null && extendData.extend_db_id == data.extend_db_id) {
                        extendListData.set(i, data);
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            } else if (ActionKeys.deleteRecommendRecommendAction.equals(action)) {
                MoreExtendListDetailData data = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.deletedExtendData);
                List<MoreExtendListDetailData> extendListData = adapter.getData();
                for (int i = 0; i < extendListData.size(); i++) {
                    MoreExtendListDetailData extendData = extendListData.get(i);
                    if (extendData != null) {
                        // && binds tighter than ||, so a row matches when its local id is nonzero
                        // and equal, or its server id is nonzero and equal: a draft with local id
                        // 5 matches data with local id 5, and a server row with id 42 matches id
                        // 42.
                        if (extendData.extend_db_id != 0 && extendData.extend_db_id == data.extend_db_id ||
                                extendData.id != 0 && extendData.id == data.id) {
                            extendListData.remove(i);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
}
