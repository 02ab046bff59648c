/*
 * Shows the user's extend items in a RecyclerView, fetched from the server 10 per page, and adds
 * local drafts that failed to send. Each draft is a row with id 0 and a nonzero extend_db_id. The
 * user can filter by one category and one tag, chosen in popups. Each choice is stored in SpUtils
 * as JSON and read back before every request; popup position 0 means "all" and maps to id "0". Row
 * taps open details, share, contact or delete; drafts allow only deletion, which goes to the local
 * database instead of the server. A broadcast receiver swaps a draft for its sent copy when a
 * background send succeeds, and the title bar slides away on forward scrolls and returns on
 * backward ones.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListInfoData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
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
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ShareUtils;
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
 * Handles the title-bar and filter-bar clicks in onClick and receives share-platform callbacks.
 * onComplete credits a finished share to the row recorded in shareItemPosition.
 */
public class UserExtendListActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ShowExtendRecyclerViewAdapter1 adapter;

    private LinearLayout failureTipLayout;
    private ImageView failureTipIcon;
    private TextView failureTipText;

    /**
     * Every row loaded since the last first-page load, kept beside the adapter's own data. A
     * first-page load clears it and a later page appends to it. Its size decides whether an empty
     * page shows the empty tip or keeps the rows already on screen.
     */
    private List<MoreExtendListDetailData> extendList;
    private Gson gson;
    /**
     * True while a list request is out. loadExtendList ignores calls while it is set, and every
     * list callback clears it again.
     */
    private boolean loadingList = false;
    /**
     * 0 for a first-page load (startup, pull, refresh button, retry, filter change) and 1 for
     * load-more. The list callbacks read it to choose between replacing and appending, and between
     * the full failure tip and the footer for errors.
     */
    private int pageMode = 0;//正常加载,下拉加载.
    /**
     * The pageMode of the request in flight. It is copied back into pageMode when a call is
     * dropped, so the running request's callbacks still see their own mode.
     */
    private int loadingMode = 0;
    /**
     * Sends the page requests. loadExtendList gives it a fresh callback on each call, and that
     * callback captures that call's page number.
     */
    private HttpRequester listClient;
    /**
     * Cleared and refilled for every page request, and also reused by reportShare for its vote
     * request.
     */
    private HttpParams listParams;
    /**
     * Footer view shown at half the screen height only when a load leaves no rows at all.
     */
    private EmptyTipView emptyTipFooter;

    private boolean firstLoad = true;

    /**
     * Loading dialog, parameters and client shared by every server delete; each delete puts the
     * current post_id into deleteParams before posting.
     */
    private Dialog deleteLoadingDialog;
    private HttpParams deleteParams;
    private HttpRequester postClient;

    //分享功能需要用的参数
    private int shareItemPosition;
    /**
     * Id of the post in the latest share action, sent by reportShare. shareItemPosition beside it
     * is the adapter position, one more than the data index because of the header row.
     */
    private int sharePostId;
    private LinearLayout filterBar;
    private LinearLayout categoryFilterView;
    private LinearLayout tagFilterView;
    private TextView categoryFilterText;
    private TextView tagFilterText;
    private ImageView backButton1;
    /**
     * Set when the tag popup is shown and cleared by its dismiss listener. Showing either popup
     * dismisses the other, so at most one of the two showing flags stays true.
     */
    private boolean tagPopupShowing;
    private PopupWindow tagPopup;
    private PopupWindow categoryPopup;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    /**
     * Category counterpart of tagPopupShowing, set on show and cleared by the category popup's
     * dismiss listener.
     */
    private boolean categoryPopupShowing;
    private ImageButton refreshButton;
    /**
     * The last position set chosen in the category popup, the same set that is written to SP.
     */
    private Set<Integer> selectedCategorySet;
    private Set<Integer> selectedTagSet;
    private FilterFlowAdapter<CategoryLevelOneData> categoryFilterAdapter;
    private FilterFlowAdapter<ExtendTagsDetailData> tagFilterAdapter;
    /**
     * Selected category popup positions restored from SP; {0} means the leading "all" entry.
     */
    private Set<Integer> selectedCategoryIds;
    /**
     * Category ids sent as the categoryid parameter; ["0"] means all.
     */
    private List<String> categoryIdList;
    /**
     * Selected tag popup positions restored from SP; {0} means the leading "all" entry.
     */
    private Set<Integer> selectedTagIds;
    /**
     * Tag ids; only the first one is sent, as classid.
     */
    private List<String> tagIdList;
    /**
     * Arrow drawables shown beside the filter labels. Their bounds are set once in initExtendList,
     * because setCompoundDrawables draws a drawable only within the bounds it already has.
     */
    private Drawable arrowNormal;
    private LinearLayout titleBar;
    private Drawable arrowSelected;
    /**
     * Built once by startRefreshSpin and reused for every later spin.
     */
    private ObjectAnimator refreshAnimator;
    /**
     * Held by slideHeaderIn, which moves the title bar back into view; showAnimator is held by
     * slideHeaderOut, which moves it away.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    /**
     * True when the title bar rests on screen; it is updated only when a slide animation ends.
     */
    private boolean headerVisible;
    /**
     * True while either title-bar slide runs. Both slide methods skip starting while it is set, so
     * one slide never interrupts the other.
     */
    private boolean headerAnimating;
    private int unusedOffset = 0;
    /**
     * The list's header row, at adapter position 0. This is why row handlers subtract one to get a
     * data index.
     */
    private View headerView;
    private int unusedCount = 0;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private ExtendUpdateReceiver updateReceiver;

    /**
     * Handles the broadcast sent when a draft finishes sending in the background. The sent copy
     * carries the same extend_db_id, so the draft is dropped from unsentExtends and the matching
     * row is replaced in place. Other actions are ignored.
     */
    private class ExtendUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            if (ActionKeys.backgroundIssueExtendSuccessAction.equals(actionString)) {
                MoreExtendListDetailData detailData = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.issueExtendBeanKey);
                // Dropping the draft here stops a later first-page load from merging it back in
                // beside the server copy.
                removeUnsentExtend(detailData.extend_db_id);

                List<MoreExtendListDetailData> data = adapter.getData();
                // Only the first row with this extend_db_id is replaced. If none matches, the list
                // is left as it is.
                for (int i = 0; i < data.size(); i++) {
                    MoreExtendListDetailData elementData = data.get(i);
                    if (elementData != null && elementData.extend_db_id == detailData.extend_db_id) {
                        data.set(i, detailData);
                        // Adapter positions are one past data indices because the header sits at
                        // position 0; data index 2 redraws adapter item 3.
                        adapter.notifyItemChanged(i + 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Order matters: onShareToMoments finds the views, and the next two methods dereference them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_list);

        // initViews must run first: it finds the views and creates the clients, dialog and header
        // view that initExtendList and initListeners dereference. initExtendList then creates the
        // adapter that the scroll listener and the receiver use.
        initViews();
        initExtendList();
        initListeners();
    }

    /**
     * Local drafts for the current user. Null until the background query in initExtendList
     * finishes; first-page loads merge them into the server page.
     */
    private List<MoreExtendListDetailData> unsentExtends;
    /**
     * Database access for the unsent drafts, used to query them at startup and to delete one on
     * confirmation.
     */
    private UnsendExtendDaoImpl extendDao;

    /**
     * Removes the first draft whose extend_db_id matches. Does nothing when drafts are not loaded
     * yet or when none matches.
     */
    private void removeUnsentExtend(int extendDbId) {
        if (unsentExtends == null) {
            return;
        }
        for (int i = 0; i < unsentExtends.size(); i++) {
            MoreExtendListDetailData draft = unsentExtends.get(i);
            if (draft != null && draft.extend_db_id == extendDbId) {
                unsentExtends.remove(i);
                return;
            }
        }
    }

    /**
     * Gives the share thumbnail: the first image, or null for a null or empty list.
     */
    private static String firstImage(List<String> images) {
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    /**
     * Creates the request clients and delete dialog and finds every view. Hides the list and
     * failure tip until the first response arrives. Inflates the list header and registers the
     * update receiver.
     */
    private void initViews() {
        gson = new Gson();
        postClient = new HttpRequester(this);
        deleteParams = new HttpParams();
        deleteLoadingDialog = DialogHelper.createLoadingDialog(this, "删除推广中...");

        extendList = new ArrayList<>();

        emptyTipFooter = new EmptyTipView(this);

        listClient = new HttpRequester(this);
        listParams = new HttpParams();

        refreshButton = (ImageButton) findViewTyped(R.id.extend_list_ib_refresh);

        filterBar = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter);
        categoryFilterView = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter_category);
        tagFilterView = (LinearLayout) findViewTyped(R.id.extend_list_ll_filter_tag);

        failureTipLayout = (LinearLayout) findViewTyped(R.id.extend_list_ll_failure_tip);
        failureTipLayout.setVisibility(View.GONE);
        failureTipIcon = (ImageView) findViewTyped(R.id.extend_list_iv_failure_tip);
        failureTipText = (TextView) findViewTyped(R.id.extend_list_tv_failure_tip);

        backButton1 = (ImageView) findViewTyped(R.id.extend_list_iv_back);
        categoryFilterText = (TextView) findViewTyped(R.id.extend_list_tv_filter_category);
        tagFilterText = (TextView) findViewTyped(R.id.extend_list_tv_filter_tag);

        swipeRefresh = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewTyped(R.id.extend_list_rv_data);
        // Hidden until a list callback decides between showing the list and showing the failure
        // tip.
        recyclerView.setVisibility(View.GONE);

        titleBar = (LinearLayout) findViewTyped(R.id.extend_list_titlebar);
        // The title bar starts on screen, which is the state slideHeaderOut expects to leave.
        headerVisible = true;
        headerView = View.inflate(this, R.layout.item_extend_more_list_header, null);

        extendDao = new UnsendExtendDaoImpl(this);

        updateReceiver = new ExtendUpdateReceiver();
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(ActionKeys.backgroundIssueExtendSuccessAction);
        // The receiver stays registered until onDestroy, so drafts sent while this screen is open
        // are swapped in.
        registerReceiver(updateReceiver, updateFilter);

    }

    /**
     * Restores the filter labels, wires pull-to-refresh, the adapter and the row actions, and
     * starts the loading indicators. It then reads local drafts off the main thread and issues the
     * first page request only afterwards, so that first page can already include the drafts.
     */
    private void initExtendList() {
        arrowNormal = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowSelected = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        // Bounds equal to the intrinsic minimum size; without them the arrows set through
        // setCompoundDrawables would not be drawn.
        arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(), arrowNormal.getMinimumHeight());
        arrowSelected.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());

        // A label saved by an earlier popup choice is shown again; an empty saved label falls back
        // to the default filter text.
        categoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(this, ExtraKeys.extendCategoryFilterNameRecordKey)) ?
                getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(this, ExtraKeys.extendCategoryFilterNameRecordKey));
        tagFilterText.setText(TextUtils.isEmpty(SpUtils.getString(this, ExtraKeys.extendTagFilterNameRecordKey)) ?
                getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(this, ExtraKeys.extendTagFilterNameRecordKey));

        // Places the refresh spinner between 60 dp and 108 dp from the top of the layout,
        // converted to pixels by dp2px.
        swipeRefresh.setProgressViewOffset(false, ScreenUtils.dp2px(this, 60.0F), ScreenUtils.dp2px(this, 108.0F));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull counts as a first-page load. pageMode is set before calling
                // loadExtendList so the call records it as loadingMode.
                swipeRefresh.setRefreshing(true);
                pageMode = 0;
                startRefreshSpin(refreshButton);
                loadExtendList(1);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty; rows arrive later through setData in the list callbacks.
        adapter = new ShowExtendRecyclerViewAdapter1(recyclerView, new ArrayList<MoreExtendListDetailData>(), this);
        // Header first, then the empty-tip footer. The header is why data indices are one less
        // than adapter positions everywhere below.
        adapter.addHeaderView(headerView);
        adapter.addFooterView(emptyTipFooter.getView());

        // The empty tip stays hidden until a response shows that nothing was loaded.
        emptyTipFooter.hide();
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Load-more sets mode 1 so a successful page is appended and drafts are not merged
                // again.
                pageMode = 1;
                loadExtendList(currentPage);
                LogUtils.printLong("ShowExtendListActivity", "下拉加载: " + currentPage);
            }
        });
        recyclerView.setAdapter(adapter);

        // Shows both loading indicators for the first load, which only starts after the draft
        // query below finishes.
        swipeRefresh.setRefreshing(true);
        startRefreshSpin(refreshButton);

        adapter.setItemActionListener(new ShowExtendRecyclerViewAdapter1.ItemActionListener() {
            @Override
            public void onItemClick(final int position, final MoreExtendListDetailData data) {
                // A row with id 0 but a local extend_db_id is a draft that is not on the server
                // yet, so there is nothing to open. The same check guards the comment, relay,
                // contact and factory actions; delete handles drafts itself.
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }

                Intent intent = new Intent(UserExtendListActivity.this, RecommendDetailActivity.class);
                intent.putExtra(ExtraKeys.recommendDetailId, data.id);
                // The detail screen receives the data index (adapter position minus the header).
                // Its reply is handled in onActivityResult under request code 1.
                intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
                startActivityForResult(intent, 1);

            }

            @Override
            public void onCommentClick(int position, final MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }

                // Opens the detail in comment mode only when handleLoginState returns true.
                if (LoginStatusChecker.handleLoginState(UserExtendListActivity.this)) {
                    Intent intent = new Intent(UserExtendListActivity.this, RecommendDetailActivity.class);
                    intent.putExtra(ExtraKeys.recommendDetailId, data.id);
                    intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
                    intent.putExtra("isComeComment", true);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onRelayClick(final int position, final MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }

                // Kept in fields so onComplete and reportShare can find the row and the post after
                // the share finishes.
                shareItemPosition = position;
                sharePostId = data.id;
                final String title = data.post_title;
                String contents = TextUtils.isEmpty(data.post_contents) ? "" : data.post_contents;
                final String tagName = data.post_tag_name;
                final ArrayList<String> images = data.image_list;

                // Example: tag "A", title "B" and post id 7 give zhuzuUrl followed by 7 as the
                // link, and 【A】B。打开看看？ as the text.
                final String shareUrl = ExtraKeys.zhuzuUrl + sharePostId;
                final String shareContent = "【" + tagName + "】" + title + "。" + "打开看看？";

                ShareUtils.showShareDialog(UserExtendListActivity.this, true, new ShareDialog.ShareListener() {

                    @Override
                    public void onShareToWechatFriend() {
                        // More than one image goes to the image picker. Zero or one image shares a
                        // web page with the first image, or with none when the list is empty or
                        // missing.
                        if (images != null && images.size() > 1) {
                            // Example: title "B" with tag "A" gives "B#A#"; an empty tag leaves
                            // the title alone.
                            String forwardText = title;

                            if(!TextUtils.isEmpty(data.post_tag_name)){
                                forwardText += "#"+ data.post_tag_name + "#";
                            }

                            // The true here, against false in onShareToMoments, is the only
                            // difference between the two image-picker launches.
                            ImageForwardChooseActivity.start(UserExtendListActivity.this, images, forwardText, true, false);
                        }
                        else {
                            String forwardText = title;

                            if(!TextUtils.isEmpty(data.post_tag_name)){
                                forwardText += "#"+ data.post_tag_name + "#";
                            }

                            // Channel 0 here, against 1 in onShareToMoments, picks the share
                            // target. The thumbnail is the first image, or null.
                            ShareUtils.share(0, UserExtendListActivity.this, shareUrl, shareContent, forwardText, firstImage(images), 0, null);
                        }
                    }

                    @Override
                    public void onShareToMoments() {
                        if (images != null && images.size() > 1) {
                            String forwardText = title;

                            if(!TextUtils.isEmpty(data.post_tag_name)){
                                forwardText += "#"+ data.post_tag_name + "#";
                            }

                            ImageForwardChooseActivity.start(UserExtendListActivity.this, images, forwardText, false, false);
                        }
                        else {
                            String forwardText = title;

                            if(!TextUtils.isEmpty(data.post_tag_name)){
                                forwardText += "#"+ data.post_tag_name + "#";
                            }

                            ShareUtils.share(1, UserExtendListActivity.this, shareUrl, shareContent, forwardText, firstImage(images), 0, null);
                        }
                    }

                    @Override
                    public void onShareToContacts() {
                        // Hands the whole row to the contact picker in select mode.
                        ContactActivity.startSelectMode(UserExtendListActivity.this, data);
                    }
                });
            }

            @Override
            public void onDeleteClick(int position, final MoreExtendListDetailData data) {
                // Drafts also reach confirmDeleteExtend, which chooses between local and server
                // deletion by checking for id 0.
                int postId = data.id;
                confirmDeleteExtend(position, postId, data);
            }

            @Override
            public void onContactClick(int position, final MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }

                // Forwards the row to sendRecommend once the draft check has passed.
                ShareHelper.sendRecommend(UserExtendListActivity.this, data);
            }

            @Override
            public void onEnterFactory(int position, String factoryUrl, final MoreExtendListDetailData data) {
                if (data.id == 0 && data.extend_db_id != 0) {
                    ToastUtils.show("sorry,当前操作被外星人拦截了,");
                    return;
                }

                // Opens the factory page with the row's factory_mark_date once the draft check has
                // passed.
                ShareHelper.openWebUrl(UserExtendListActivity.this, factoryUrl, data.factory_mark_date);
            }
        });

        //异步读取数据库中未发送成功的推广数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The DAO's raw list is serialised to JSON and parsed
                // back, which maps it onto MoreExtendListDetailData by field name.
                List queryExtends = extendDao.queryByUserId(UserInfoManager.getUserInfo().user_id);
                LogUtils.printLong("ShowExtendListActivity", "数据库中的未发送成功的推广数据: " + gson.toJson(queryExtends));
                unsentExtends = gson.fromJson(gson.toJson(queryExtends), new TypeToken<List<MoreExtendListDetailData>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first page request is posted to the main thread after unsentExtends
                        // is set, so its success handler can merge the drafts.
                        loadExtendList(1);
                    }
                });
            }
        }).start();
    }

    /**
     * Animates the view's translationY from hidePosition to showPosition over 333 ms and marks the
     * header visible when it ends. The animator is built on the first call only, so later calls
     * replay that call's positions even if the title bar's height has changed since. Nothing
     * starts while either slide runs.
     */
    private void slideHeaderIn(final View header, float hidePosition, float showPosition) {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(header, "translationY", hidePosition, showPosition);
            hideAnimator.setDuration(333);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility changes only on a completed run; a cancelled run clears the busy
                    // flag but keeps the old value, so the next scroll can try again.
                    headerVisible = true;
                    headerAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    headerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (!headerAnimating) {
            hideAnimator.start();
            headerAnimating = true;
        }

    }

    /**
     * Mirror of slideHeaderIn: moves the view from hidePosition to showPosition over 333 ms and
     * marks the header hidden when it ends. It is built once and skipped while any slide runs.
     */
    private void slideHeaderOut(final View header, float hidePosition, float showPosition) {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(header, "translationY", hidePosition, showPosition);
            showAnimator.setDuration(333);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Marked hidden only at the end, so fast scrolls during the slide do not start
                    // a second animation.
                    headerVisible = false;
                    headerAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    headerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (!headerAnimating) {
            showAnimator.start();
            headerAnimating = true;
        }


    }

    /**
     * True while the refresh button spins. startRefreshSpin and stopRefreshSpin each flip it, so
     * repeated starts and stops are ignored.
     */
    private boolean refreshing = false;

    /**
     * Rotates the view from 0 to 359 degrees every 500 ms, repeating without end until
     * stopRefreshSpin. The animator keeps the view it was first created with; every call in this
     * class passes refreshButton.
     */
    private void startRefreshSpin(final View view) {
        if (!refreshing) {
            if (refreshAnimator == null) {
                refreshAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 359);
            }
            refreshAnimator.setDuration(500);
            refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            refreshAnimator.start();

            refreshing = !refreshing;
        }
    }

    /**
     * end() stops the endless repeat and leaves the view at its final angle. Calls made while not
     * spinning do nothing.
     */
    private void stopRefreshSpin() {
        if (refreshing) {
            if (refreshAnimator != null) {
                refreshAnimator.end();
            }
            refreshing = !refreshing;
        }
    }

    /**
     * Asks for confirmation, then deletes a draft (id 0) from the local database and any other row
     * on the server. position is the row's adapter position, including the header.
     */
    private void confirmDeleteExtend(final int position, final int postId, final MoreExtendListDetailData data) {
        DialogHelper.createListenerConfirmDialog(UserExtendListActivity.this, "温馨提示", "您确定删除此推广?",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (data.id == 0) {
                            // A draft exists only in the local database, so no server call is
                            // made. The delete runs off the main thread and the list changes are
                            // posted back to it.
                            deleteLoadingDialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    extendDao.deleteById(data.extend_db_id);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cancels any request tagged "id-" plus this draft's
                                            // extend_db_id, then drops the draft from
                                            // unsentExtends so a later first-page load does not
                                            // add it back.
                                            HttpRequester.cancelRequests("id-" + data.extend_db_id);
                                            removeUnsentExtend(data.extend_db_id);
                                            ToastUtils.show("删除推广成功");
                                            deleteLoadingDialog.dismiss();
                                            // position - 1 turns the adapter position into the
                                            // data index; the first row, at adapter position 1,
                                            // removes index 0.
                                            adapter.getData().remove(position - 1);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            deleteExtend(position, postId);
                        }
                    }

                    @Override
                    public void onDialogDismissed() {
                    }

                    @Override
                    public void onDialogShown() {
                    }
                }).show();
    }

    /**
     * 删除相对应的推广信息
     *
     * @param position 条目在列表中的位置
     * @param postId   推广id
     */
    private void deleteExtend(final int position, final int postId) {
        deleteLoadingDialog.show();
        // The loading dialog stays up until a callback below closes it, and each of the five
        // callbacks does.
        deleteParams.put("post_id", postId, new boolean[0]);

        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        postClient.postForType(UrlConstants.postDelete, deleteParams, type, "ShowExtendListActivity");
        postClient.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {


            @Override
            public void success(BaseResponseBean<Object> responseBean) {
                // On success the same row removal as for drafts runs: index position - 1 is
                // dropped from the adapter data.
                onDeleteSuccess(responseBean);

            }

            public void onDeleteSuccess(BaseResponseBean<Object> responseBean) {
                ToastUtils.show("删除推广成功");
                deleteLoadingDialog.dismiss();
                adapter.getData().remove(position - 1);
                adapter.notifyDataSetChanged();
            }

            // A verify error only closes the dialog; unlike a failed list load, it neither clears
            // the token nor opens login.
            public void onDeleteVerify(BaseResponseBean<Object> responseBean) {
                deleteLoadingDialog.dismiss();
            }

            public void onDeleteError(BaseResponseBean<Object> responseBean) {
                // Shows the server's err_msg as the reason.
                ToastUtils.show(responseBean.err_msg);
                deleteLoadingDialog.dismiss();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> responseBean) {
                onDeleteVerify(responseBean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> responseBean) {
                onDeleteError(responseBean);


            }

            @Override
            public void errorDueToNull(String err) {
                // The response came back without a usable body, so only a generic message is
                // shown.
                ToastUtils.show("请求数据失败");
                deleteLoadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {

                deleteLoadingDialog.dismiss();
                // The device's network state picks between the offline message and the general
                // failure message.
                if (!NetworkStateUtils.isNetworkAvailable(UserExtendListActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

            }
        });
    }


    /**
     * Requests one page of 10 rows with the stored filters, dropping calls while another request
     * is out. Each callback first ends the loading state. Success then replaces the rows in mode 0
     * or appends them in mode 1. Errors show the full failure tip on a first-page load, or finish
     * the load-more footer otherwise.
     */
    private void loadExtendList(final int page) {
        if (!loadingList) {
            loadingList = true;
            // Recorded because the callbacks read pageMode, which other handlers set before
            // calling here.
            loadingMode = pageMode;

            //获取Sp中记录的选择状态
            selectedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
            }.getType());
            // A missing or empty stored value falls back to positions {0} and ids ["0"], the "all"
            // choice. The fallback is written back so the popups start from it.
            categoryIdList = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
            }.getType());
            //起初当标签为空的时候默认选择全部.
            if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
                selectedCategoryIds = new TreeSet<>();
                selectedCategoryIds.add(0);
                SpUtils.putString(this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategoryIds));
            }
            //起初当标签id为空的时候默认选择全部.
            if (categoryIdList == null || categoryIdList.size() == 0) {
                categoryIdList = new ArrayList<>();
                categoryIdList.add("0");
                SpUtils.putString(this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdList));
            }


            //获取Sp中记录的选择状态
            selectedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
            }.getType());
            // Same fallback for the tag filter: positions {0} and ids ["0"], written back to SP.
            tagIdList = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
            }.getType());
            //起初当标签为空的时候默认选择全部.
            if (selectedTagIds == null || selectedTagIds.size() == 0) {
                selectedTagIds = new TreeSet<>();
                selectedTagIds.add(0);
                SpUtils.putString(this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagIds));
            }
            //起初当标签id为空的时候默认选择全部.
            if (tagIdList == null || tagIdList.size() == 0) {
                tagIdList = new ArrayList<>();
                tagIdList.add("0");
                SpUtils.putString(this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
            }

            // Cleared first because reportShare also fills this same parameter object.
            listParams.clear();
            listParams.put("isHome", 0, new boolean[0]);
            listParams.put("page", page, new boolean[0]);//当前页
            listParams.put("pageCount", 10, new boolean[0]);//每页的条目数
            // The category ids go into the url parameters. The popup listener only ever stores a
            // one-element list.
            listParams.putUrlParams("categoryid", categoryIdList); //分类id
            // Only the first tag id is sent, parsed as an int; the default "0" sends classid 0.
            listParams.put("classid", tagIdList == null ? 0 : Integer.parseInt(tagIdList.get(0)), new boolean[0]); //标签id
            listClient.postForClass(UrlConstants.postRecommendMain, listParams, GetMoreExtendListResponseBean.class, "ShowExtendListActivity");
            listClient.setListener(new HttpRequester.ResultCallback<GetMoreExtendListResponseBean>() {


                @Override
                public void success(GetMoreExtendListResponseBean responseBean) {
                    handleListSuccess(responseBean);
                }

                public void handleListSuccess(GetMoreExtendListResponseBean responseBean) {
                    loadingList = false;
                    // Both loading indicators stop before the page is examined.
                    swipeRefresh.setRefreshing(false);
                    stopRefreshSpin();
                    MoreExtendListInfoData data = responseBean.data;

                    // A response without data only ends the loading state; the list and tips keep
                    // their current visibility.
                    if (data != null) {
                        List<MoreExtendListDetailData> moreData = data.results;
                        LogUtils.printLong("ShowExtendListActivity", "当前获取到的列表数据" +
                                gson.toJson(moreData));

                        List<ExtendTagsDetailData> extendTags = data.post_tag_list;
                        // Saves the tag list the server sent, so prepareTagPopup can build the tag
                        // popup from it.
                        SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendTagJsonKey, gson.toJson(extendTags));

                        // On a first-page load the drafts go after the third server row, or at the
                        // end when the page has three rows or fewer. Example: 10 server rows and 2
                        // drafts give 12 rows with the drafts at indices 3 and 4; 2 server rows
                        // and 1 draft put the draft at index 2. Load-more pages skip this step, so
                        // drafts appear once.
                        if (pageMode == 0 && moreData != null && unsentExtends != null && unsentExtends.size() != 0) {
                            if (moreData.size() <= 3) {
                                moreData.addAll(unsentExtends);
                            } else {
                                moreData.addAll(3, unsentExtends);
                            }
                        }

                        if (moreData != null && moreData.size() != 0) {
                            emptyTipFooter.hide();

                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();

                            // A first-page load drops the rows kept from earlier pages before
                            // adding this one.
                            if (pageMode == 0) {
                                extendList.clear();
                            }
                            extendList.addAll(moreData);
                            // The adapter gets only this page plus its number; replacing or
                            // appending is left to setData.
                            adapter.setData(moreData, page);

                            failureTipLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            if (pageMode == 0) {
                                // A first-page load returns to the top so the new results start at
                                // the header.
                                recyclerView.scrollToPosition(0);
                            }
                        } else if (moreData != null && moreData.size() == 0 || moreData == null) {
                            if (pageMode == 0) {
                                extendList.clear();
                            }

                            // Nothing loaded at all: the list is shown with the empty-tip footer
                            // at half the screen height, and the load-more footer is hidden. A
                            // 1920 px screen gives a 960 px tip.
                            if (extendList == null || extendList.size() == 0) {
                                failureTipLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setData(moreData, page);
                                emptyTipFooter.showWithHeight(ScreenUtils.getScreenHeight(UserExtendListActivity.this) / 2);
                                adapter.getLoadMoreHelper().hideView();
                            } else if (extendList != null && extendList.size() != 0) {
                                emptyTipFooter.hide();
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();

                                failureTipLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyTipFooter.hide();
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();

                            failureTipLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }


                @Override
                public void errorDueToVerify(GetMoreExtendListResponseBean responseBean) {
                    handleListVerify(responseBean);
                }

                // A verify failure clears the stored token, shows the failure tip in place of the
                // list and sends the user to login, whatever the page mode.
                public void handleListVerify(GetMoreExtendListResponseBean responseBean) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();

                    emptyTipFooter.hide();
                    loadingList = false;
                    swipeRefresh.setRefreshing(false);
                    stopRefreshSpin();
                    failureTipLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(UserExtendListActivity.this, failureTipIcon, failureTipText);
                    SpUtils.putString(UserExtendListActivity.this, ExtraKeys.userToken, "");
                    LoginStatusChecker.gotoLogin(UserExtendListActivity.this, null);
                }

                @Override
                public void errorDueToOthers(GetMoreExtendListResponseBean responseBean) {
                    handleListOthers(responseBean);
                }

                // First-page errors replace the list with the failure tip. Load-more errors call
                // finishLoading(page), so the footer stops and the rows already shown stay. Both
                // show the server's err_msg.
                public void handleListOthers(GetMoreExtendListResponseBean responseBean) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();

                    emptyTipFooter.hide();
                    loadingList = false;
                    swipeRefresh.setRefreshing(false);
                    stopRefreshSpin();

                    if (pageMode == 0) {
                        failureTipLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkStateUtils.showLoadFailure(UserExtendListActivity.this, failureTipIcon, failureTipText);
                        LogUtils.printLong("ShowExtendListActivity", responseBean.err_msg);
                        ToastUtils.show(responseBean.err_msg);
                    } else {
                        adapter.finishLoading(page);
                        LogUtils.printLong("ShowExtendListActivity", responseBean.err_msg);
                        ToastUtils.show(responseBean.err_msg);
                    }
                }

                // Same split as errorDueToOthers, but the message is a generic failure text
                // because there is no server message.
                @Override
                public void errorDueToNull(String err) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();

                    emptyTipFooter.hide();
                    loadingList = false;
                    swipeRefresh.setRefreshing(false);
                    stopRefreshSpin();

                    if (pageMode == 0) {
                        failureTipLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkStateUtils.showLoadFailure(UserExtendListActivity.this, failureTipIcon, failureTipText);
                        LogUtils.printLong("ShowExtendListActivity", err);
                        ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    } else {
                        adapter.finishLoading(page);
                        LogUtils.printLong("ShowExtendListActivity", err);
                        ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    }
                }

                // A transport failure. When the device is offline, the failure tip uses the
                // network-error look; otherwise it uses the load-failure look. Load-more failures
                // only finish the footer and show a toast.
                @Override
                public void failure(Call call, Response response, Exception e) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).loadNextPage();

                    emptyTipFooter.hide();
                    loadingList = false;
                    swipeRefresh.setRefreshing(false);
                    stopRefreshSpin();

                    if (!NetworkStateUtils.isNetworkAvailable(UserExtendListActivity.this)) {
                        if (pageMode == 0) {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            NetworkStateUtils.showNetworkError(UserExtendListActivity.this, failureTipIcon, failureTipText);
                        } else {
                            adapter.finishLoading(page);
                            ToastUtils.showResource(R.string.network_exception_tip);
                        }
                    } else {
                        if (pageMode == 0) {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            NetworkStateUtils.showLoadFailure(UserExtendListActivity.this, failureTipIcon, failureTipText);
                            LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        } else {
                            adapter.finishLoading(page);
                            LogUtils.printLong("ShowExtendListActivity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }

                }
            });
        } else {
            // A dropped call keeps the mode of the request that is still running.
            pageMode = loadingMode;
        }
    }

    /**
     * Builds the category popup from the category JSON cached in SP under categoryJson. An "all"
     * entry with id 0 goes to position 0, so positions match the stored selection sets. With no
     * cached JSON, or when it parses to null, no popup and no message appear.
     */
    private void prepareCategoryPopup() {
        String CategoryJson = SpUtils.getString(UserExtendListActivity.this, ExtraKeys.categoryJson);

        if (!TextUtils.isEmpty(CategoryJson)) {
            CategoryResponseBean responseBean = gson.fromJson(CategoryJson, CategoryResponseBean.class);

            if (responseBean != null) {
                CategoryLevelOneData categoryFirst = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> categoryLevelOneDatas = responseBean.data;
                // Inserting at 0 moves the real categories to positions 1 and up, which is how
                // popup positions line up with the stored sets.
                categoryLevelOneDatas.add(0, categoryFirst);
                showCategoryPopup(categoryLevelOneDatas);
            }
        }
    }

    /**
     * Builds the tag popup from the tag list saved by the last successful list load. Before any
     * load has stored one, or when it parses to null, it only shows a toast.
     */
    public void prepareTagPopup() {
        String extendTagJson = SpUtils.getString(UserExtendListActivity.this, ExtraKeys.extendTagJsonKey);
        if (TextUtils.isEmpty(extendTagJson)) {
            ToastUtils.show("当前无可筛选的标签数据");

        } else {
            List<ExtendTagsDetailData> extendTags = gson.fromJson(extendTagJson, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            if (extendTags == null) {
                ToastUtils.show("当前无可筛选的标签数据");
                return;
            }

            // The "all" entry with id 0 takes position 0, as in the category popup.
            ExtendTagsDetailData data = new ExtendTagsDetailData("", 0, false, "全部", "全部", "");
            extendTags.add(0, data);
            showTagPopup(extendTags);
        }
    }

    /**
     * Builds and shows the single-choice category popup below the filter bar. It restores the
     * stored selection, saves each new choice to SP, reloads the first page and closes the tag
     * popup if that one is open.
     */
    private void showCategoryPopup(List<CategoryLevelOneData> categoryLevelOneData) {
        View popupView = View.inflate(this, R.layout.popup_demand_filter, null);

        categoryFlowLayout = (TagFlowLayout) popupView.findViewById(R.id.popup_filter_flowlayout);
        categoryFlowLayout.setVisibility(View.VISIBLE);
        // One choice at a time; the listener below relies on this when it keeps a single id.
        categoryFlowLayout.setMaxSelectCount(1);

        Button cancelButton = (Button) popupView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) popupView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = popupView.findViewById(R.id.popup_filter_outside_view);

        int[] viewlocation = new int[2];
        filterBar.getLocationOnScreen(viewlocation);
        // Makes the popup fill the screen below the filter bar. A 1920 px screen with the bar's
        // top at 200 px and a bar height of 80 px gives 1640 px.
        popupView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(UserExtendListActivity.this) - (viewlocation[1] + filterBar.getHeight());

        categoryFilterAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categoryLevelOneData) {

            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData categoryTwoDatas) { //返回自定义的Textview
                TextView tv = (TextView) LayoutInflater.from(UserExtendListActivity.this).inflate(R.layout.popup_filter_tag_view,
                        parent, false);

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // Each cell is 30% of the screen width, with right and bottom gaps of 1.3% and
                // 0.6%. On a 1080 px wide screen that is 324 px, 14 px and 6 px after truncation.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.3);
                layoutParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.006));
                tv.setLayoutParams(layoutParams);

                // Position 0 is labelled as "all"; a category without a name shows "other".
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(categoryTwoDatas.product_name) ? "other" : categoryTwoDatas.product_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData categoryTwoDatas) {
                return super.isItemSelectable(position, categoryTwoDatas);
            }
        };
        categoryFlowLayout.setAdapter(categoryFilterAdapter);


        //获取Sp中记录的选择状态
        selectedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        // Restores the stored selection. A missing set also resets the label and its stored text
        // to the default; a missing id list falls back to ["0"].
        categoryIdList = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        //起初当标签为空的时候默认选择全部.
        if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
            selectedCategoryIds = new TreeSet<>();
            selectedCategoryIds.add(0);
            SpUtils.putString(this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategoryIds));
            categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            SpUtils.putString(this, ExtraKeys.extendCategoryFilterNameRecordKey, getResources().getString(R.string.extend_list_filter_category));
        }
        //起初当标签id为空的时候默认选择全部.
        if (categoryIdList == null || categoryIdList.size() == 0) {
            categoryIdList = new ArrayList<>();
            categoryIdList.add("0");
            SpUtils.putString(this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdList));
        }


        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int currentClickPositon) {
                // Three cases under the one-choice rule. Tapping "all" resets to {0} and id "0".
                // Tapping another entry drops 0 and keeps that entry's id and name: position 2
                // with id 15 gives ids ["15"]. A set left empty by the tap falls back to "all".
                if (currentClickPositon == 0 && selectPosSet.contains(0)) {
                    //点击第一个的时候默认为选中全部
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");
                } else if (currentClickPositon != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    // An unnamed category leaves the label empty here, while its cell shows
                    // "other".
                    categoryFilterText.setText(TextUtils.isEmpty(categoryLevelOneData.get(currentClickPositon).product_name) ? "" : categoryLevelOneData.get(currentClickPositon).product_name);
                    categoryIdList.clear();
                    categoryIdList.add(categoryLevelOneData.get(currentClickPositon).id + "");

                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");

                }
                LogUtils.infoInt("ShowExtendListActivity", selectPosSet.size());
                // Saves the positions, the label and the ids; loadExtendList and the next popup
                // open read them back.
                selectedCategorySet = selectPosSet;
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategorySet));
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendCategoryFilterNameRecordKey, categoryFilterText.getText().toString().trim());
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdList));

                // A choice closes the popup and reloads page 1 with the new filter. The list stays
                // hidden until the response sets its visibility.
                if (categoryPopup != null) {
                    dismissPopup(categoryPopup);
                    swipeRefresh.setRefreshing(true);
                    startRefreshSpin(refreshButton);
                    pageMode = 0;
                    loadExtendList(1);
                    failureTipLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs on every dismissal, whether by the outside area, a second tap on the filter, a
        // choice or the back key. It clears the showing flag and returns the label to grey with
        // the normal arrow.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                //设置隐藏时候的样式
                categoryPopupShowing = false;
                categoryFilterText.setTextColor(Color.parseColor("#666666"));
                categoryFilterText.setCompoundDrawables(null, null, arrowNormal, null);
            }
        });

        // The area outside the content closes the popup without changing the selection.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(categoryPopup);

            }
        });

        categoryPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(categoryPopup);

        // The open filter is marked with an orange label and the selected arrow until the dismiss
        // listener resets them.
        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
        categoryFilterText.setCompoundDrawables(null, null, arrowSelected, null);

        //分类和标签的popupwindow的处理
        if (tagPopupShowing && tagPopup != null) {
            // Keeps only one filter popup open; the tag popup's own dismiss listener clears its
            // flag.
            dismissPopup(tagPopup);
        }
        categoryPopupShowing = true;
    }

    /**
     * Same layout and selection rules as showCategoryPopup, applied to tag names and tag ids.
     * After a choice it reloads page 1 but, unlike the category popup, leaves the list visible
     * while loading.
     */
    private void showTagPopup(List<ExtendTagsDetailData> perfectTagsDetailDatas) {
        View popupView = View.inflate(this, R.layout.popup_demand_filter, null);

        tagFlowLayout = (TagFlowLayout) popupView.findViewById(R.id.popup_filter_flowlayout);
        tagFlowLayout.setVisibility(View.VISIBLE);
        tagFlowLayout.setMaxSelectCount(1);

        Button cancelButton = (Button) popupView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) popupView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = popupView.findViewById(R.id.popup_filter_outside_view);
        int[] viewlocation = new int[2];
        filterBar.getLocationOnScreen(viewlocation);
        popupView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(UserExtendListActivity.this) - (viewlocation[1] + filterBar.getHeight());

        tagFilterAdapter = new FilterFlowAdapter<ExtendTagsDetailData>(perfectTagsDetailDatas) {

            @Override
            public View createView(FlowLayout parent, int position, ExtendTagsDetailData perfectTagsDetailData) { //返回自定义的Textview
                TextView tv = (TextView) LayoutInflater.from(UserExtendListActivity.this).inflate(R.layout.popup_filter_tag_view,
                        parent, false);

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.3);
                layoutParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(UserExtendListActivity.this) * 0.006));
                tv.setLayoutParams(layoutParams);

                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(perfectTagsDetailData.tag_name) ? "other" : perfectTagsDetailData.tag_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, ExtendTagsDetailData perfectTagsDetailData) {
                return super.isItemSelectable(position, perfectTagsDetailData);
            }
        };
        tagFlowLayout.setAdapter(tagFilterAdapter);


        //获取Sp中记录的选择状态
        selectedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdList = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        //起初当标签为空的时候默认选择全部.
        if (selectedTagIds == null || selectedTagIds.size() == 0) {
            selectedTagIds = new TreeSet<>();
            selectedTagIds.add(0);
            SpUtils.putString(this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagIds));
            tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
            // The default tag label is stored from the text just set, trimmed as in the listener
            // below.
            SpUtils.putString(this, ExtraKeys.extendTagFilterNameRecordKey, tagFilterText.getText().toString().trim());
        }
        //起初当标签id为空的时候默认选择全部.
        if (tagIdList == null || tagIdList.size() == 0) {
            tagIdList = new ArrayList<>();
            tagIdList.add("0");
            SpUtils.putString(this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
        }


        tagFilterAdapter.setSelectedPositionSet(selectedTagIds);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int currentClickPositon) {
                //点击第一个的时候默认为选中全部
                if (currentClickPositon == 0 && selectPosSet.contains(0)) {
                    // Tapping "all" resets the tag selection to {0} and the ids to ["0"], as in
                    // the category listener.
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                } else if (currentClickPositon != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(TextUtils.isEmpty(perfectTagsDetailDatas.get(currentClickPositon).tag_name) ? "" : perfectTagsDetailDatas.get(currentClickPositon).tag_name);
                    tagIdList.clear();
                    tagIdList.add(perfectTagsDetailDatas.get(currentClickPositon).id + "");

                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);

                    LogUtils.printLong("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                }

                LogUtils.infoInt("ShowExtendListActivity", selectPosSet.size());
                selectedTagSet = selectPosSet;

                // Saves ids, positions and label; loadExtendList sends only the first id as
                // classid.
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagSet));
                SpUtils.putString(UserExtendListActivity.this, ExtraKeys.extendTagFilterNameRecordKey, tagFilterText.getText().toString().trim());

                if (tagPopup != null) {
                    dismissPopup(tagPopup);
                    swipeRefresh.setRefreshing(true);
                    startRefreshSpin(refreshButton);
                    pageMode = 0;
                    loadExtendList(1);
                    failureTipLayout.setVisibility(View.GONE);
                }
            }
        });

        tagPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置隐藏时候的样式
                tagPopupShowing = false;
                tagFilterText.setTextColor(Color.parseColor("#666666"));
                tagFilterText.setCompoundDrawables(null, null, arrowNormal, null);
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

        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
        tagFilterText.setCompoundDrawables(null, null, arrowSelected, null);

        //分类和标签的popupwindow的处理
        if (categoryPopupShowing && categoryPopup != null) {
            dismissPopup(categoryPopup);
        }
        tagPopupShowing = true;
    }

    /**
     * Places the popup right below the filter bar. Below API 24 it drops down from the bar; on 24
     * and above it is shown at x 0 and at y equal to the bar's bottom edge on screen. A bar top of
     * 200 px and height of 80 px give y 280.
     */
    private void showPopup(PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(filterBar);
        } else {
            int[] location = new int[2];
            //获取在整个屏幕内的绝对坐标,location[0]为x, location[1]为y
            filterBar.getLocationOnScreen(location);
            int xLocation = location[0];
            int yLocation = location[1];
            //显示在筛选栏的下方
            popupWindow.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, yLocation + filterBar.getHeight());
        }
    }

    /**
     * Null popups are ignored. Dismissing runs the popup's dismiss listener, which resets its flag
     * and label.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Routes the back, retry, filter and refresh views to onClick, and adds the scroll listener
     * that slides the title bar.
     */
    private void initListeners() {
        //返回
        backButton1.setOnClickListener(this);

        //加载失败时候的按钮
        failureTipLayout.setOnClickListener(this);

        //分类筛选
        categoryFilterView.setOnClickListener(this);

        //标签筛选
        tagFilterView.setOnClickListener(this);

        //列表刷新
        refreshButton.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the header row fully visible, the bar comes back even
                // if the last move was too small to bring it back.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                        && !headerVisible) {
                    int titleHeight = titleBar.getHeight();
                    slideHeaderIn(titleBar, -titleHeight, 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 4 px or more hides the bar and below -4 shows it, so moves from -4 to 3
                // change nothing.
                if (dy >= 4) {
                    //1.手指在上滑
                    //处于显示状态,需要改为隐藏状态
                    if (headerVisible) {
                        // Slides the bar up by its own height, from 0 to -120 px for a 120 px bar,
                        // unless a slide is already running.
                        slideHeaderOut(titleBar, 0, -titleBar.getHeight());
                        LogUtils.printLong("ShowExtendListActivity", "(进行收起)滑动的距离: " + dy);
                    } else {
                        LogUtils.printLong("ShowExtendListActivity", "已收起不需要动画滑动的距离: " + dy);
                    }
                    LogUtils.printLong("ShowExtendListActivity", "(正在上滑)滑动的距离: " + dy);
                } else if (dy < -4) {
                    //2,手指是在下滑
                    //处于隐藏状态,需要改为显示状态
                    if (!headerVisible) {
                        int titleHeight = titleBar.getHeight();
                        // Slides the bar back from minus its height to 0.
                        slideHeaderIn(titleBar, -titleHeight, 0);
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
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.extend_list_ll_failure_tip:
                //失败重新加载
                pageMode = 0;
                // The retry tap reloads page 1 and hides both the tip and the list until the
                // response decides what to show.
                loadExtendList(1);
                swipeRefresh.setRefreshing(true);
                startRefreshSpin(refreshButton);
                failureTipLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;

            case R.id.extend_list_ib_refresh:
                startRefreshSpin(refreshButton);
                swipeRefresh.setRefreshing(true);
                pageMode = 0;
                loadExtendList(1);
                // The refresh button also brings a hidden title bar back.
                if (!headerVisible) {
                    int titleHeight = titleBar.getHeight();
                    slideHeaderIn(titleBar, -titleHeight, 0);
                }
                break;

            case R.id.extend_list_iv_back:
                // This broadcast goes out even when the tap only closes an open popup.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.deleteRecommendRefreshAction);
                sendBroadcast(intent);

                // With a popup open, back closes it instead of leaving the screen.
                if (!categoryPopupShowing && !tagPopupShowing) {
                    finishActivityWithSlide(this);
                } else {
                    if (categoryPopupShowing && categoryPopup != null) {
                        dismissPopup(categoryPopup);
                    }
                    if (tagPopupShowing && tagPopup != null) {
                        dismissPopup(tagPopup);
                    }
                }

                break;

            //分类筛选
            case R.id.extend_list_ll_filter_category:

                // A second tap on the open filter closes it; the dismiss listener resets the flag
                // and the label.
                if (categoryPopupShowing) {
                    if (categoryPopup != null) {
                        categoryPopup.dismiss();
                    }
                } else {
                    // The popup is built once. Later opens reuse it and only restore the stored
                    // selection, which showCategoryPopup has already written to SP.
                    if (categoryPopup == null) {
                        prepareCategoryPopup();
                    } else {

                        //设置集合的选中状态
                        selectedCategoryIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + selectedCategoryIds.size());
                        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);


                        showPopup(categoryPopup);
                        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                        categoryFilterText.setCompoundDrawables(null, null, arrowSelected, null);

                        //分类和标签的popupwindow的处理
                        if (tagPopupShowing && tagPopup != null) {
                            dismissPopup(tagPopup);
                        }
                        categoryPopupShowing = true;
                    }
                }


                break;

            //标签筛选
            case R.id.extend_list_ll_filter_tag:

                // Same toggle for the tag filter: close when open, build on first open, otherwise
                // restore the stored selection and show it again.
                if (tagPopupShowing) {
                    if (tagPopup != null) {
                        tagPopup.dismiss();
                    }
                } else {
                    if (tagPopup == null) {
                        prepareTagPopup();
                    } else {

                        //设置集合的选中状态
                        selectedTagIds = gson.fromJson(SpUtils.getString(this, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + selectedTagIds.size());
                        tagFilterAdapter.setSelectedPositionSet(selectedTagIds);

                        showPopup(tagPopup);

                        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                        tagFilterText.setCompoundDrawables(null, null, arrowSelected, null);

                        //分类和标签的popupwindow的处理
                        if (categoryPopupShowing && categoryPopup != null) {
                            dismissPopup(categoryPopup);
                        }

                        tagPopupShowing = true;
                    }
                }

                break;
        }
    }

    /**
     * Mirrors the back button. super is not called, so leaving goes through
     * finishActivityWithSlide, and an open popup is closed instead.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction(ActionKeys.deleteRecommendRefreshAction);
        sendBroadcast(intent);


        if (!categoryPopupShowing && !tagPopupShowing) {
            finishActivityWithSlide(this);
        } else {
            if (categoryPopupShowing && categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
            if (tagPopupShowing && tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }


    }

    /**
     * Takes the updated row from the detail screen opened with request code 1 and puts it at the
     * index returned under "position". A null intent, as when nothing was sent back, changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        if (data1 == null) {
            return;
        }

        if (requestCode == 1) {
            Bundle data = data1.getExtras();

            int position = data.getInt("position");
            LogUtils.printLong("ShowExtendListActivity", "position:" + position);
            //获取详情页返回的条目数据

            MoreExtendListDetailData mdata = (MoreExtendListDetailData) data.get("data");

            List<MoreExtendListDetailData> adapterData = adapter.getData();
            // Removing and then adding at the same index replaces the row; the
            // notifyDataSetChanged after it redraws every row.
            adapterData.remove(position);
            adapterData.add(position, mdata);

            adapter.notifyItemChanged(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends any running animator and unregisters the receiver registered in onShareToMoments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each animator is ended only when it is running or its flag is set; end() snaps it to its
        // final value before the reference is dropped.
        if (refreshAnimator != null) {
            if (refreshAnimator.isRunning() || refreshing) {
                refreshAnimator.end();
                refreshAnimator = null;
            }
        }

        if (hideAnimator != null) {
            if (hideAnimator.isRunning() || headerAnimating) {
                hideAnimator.end();
                hideAnimator = null;
            }
        }

        if (showAnimator != null) {
            if (showAnimator.isRunning() || headerAnimating) {
                showAnimator.end();
                showAnimator = null;
            }
        }

        // Unregisters the receiver registered in initViews.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }


    /**
     * Counts a completed share. The row at shareItemPosition - 1 (the header makes adapter
     * positions one higher) gets its post_share_count raised when it has vote_info, and the share
     * is then reported to the server. Sharing from adapter position 4 updates data index 3.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        //更新界面的share_count;列表数据的下标比条目位置少一个头部
        MoreExtendListDetailData data = adapter.getData().get(shareItemPosition - 1);
        if (data != null) {
            ExtendCommentInfoData voteInfo = data.vote_info;
            if (voteInfo != null) {
                voteInfo.post_share_count++;
                adapter.notifyDataSetChanged();
            }
        }

        ToastUtils.show("分享成功");
        reportShare();
    }

    /**
     * Posts the vote request for the shared post with classid 3 through a fresh client. No
     * listener is attached, so the response is not read here.
     */
    private void reportShare() {
        HttpRequester client = new HttpRequester(this);
        // Clearing first removes any page parameters left in the shared object.
        listParams.clear();
        listParams.put("post_id", sharePostId, new boolean[0]);
        listParams.put("classid", 3, new boolean[0]);
        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        client.postForType(UrlConstants.postVote, listParams, type, "ShowExtendListActivity");
    }

    /**
     * A failed share shows a toast and leaves the share count and server report alone.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    /**
     * A cancelled share likewise shows a toast only.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
