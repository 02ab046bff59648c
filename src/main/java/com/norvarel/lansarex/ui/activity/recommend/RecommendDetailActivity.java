/*
 * Shows one promotion post as a header (author, title and text, images, location, counters,
 * contact and buy actions) above a paged comment list, and lets the user comment or reply, like,
 * collect, share, delete the post and delete comments. onCreate reads the launch extras. When the
 * id extra is -1 the post is parsed from a JSON extra; otherwise loadDetail fetches it from the
 * server. bindDetail then fills the header from the object held in detail. Comment pages are
 * requested by loadMoreComments when the scroll view reaches its bottom, tracked by page, hasMore
 * and loadingComments. Callbacks that change counters mutate detail in place and set dataChanged,
 * and onBackPressed then returns the updated post and its list position to the caller.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.HashValueTextHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendOperationDetailBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.RequestCollectResultData;
import com.norvarel.lansarex.net.bean.recommend.RecommendCommentBean;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.MapViewActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.adapter.RecommendCommentAdapter;
import com.norvarel.lansarex.ui.adapter.RecommendImageAdapter;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NetBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.recyclerview.CommentFooter;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 推广详情
 */
public class RecommendDetailActivity extends NetBaseActivity
        implements View.OnClickListener, PlatformActionListener, CustomNetErrorWeight.OnRetryListener {

    /**
     * View references are filled once in initViews. Header widgets are looked up inside
     * headerView, so they are only valid after initViews has run.
     */
    private TextView tvCommentCount;
    private TextView tvNick;
    private TextView tvDate;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLocation;
    private IdentityImageView ivAvatar;
    private ImageView ivYearBadge;

    private ArrayList<String> imageUrls;
    private ImageView ivBack;

    private TextView tvToolbarTitle;
    /**
     * 往来
     */
    private Button btnContact;

    private GridView gvImages;

    private RelativeLayout rlImages;
    private ImageView ivOneImage;
    private ImageView ivOneImageBackground;
    private RelativeLayout commentContent;

    private LinearLayout parent;

    /**
     * Index of this post in the caller's list, from the position extra (0 when absent). It is sent
     * back both in the onBackPressed result and in the deletion broadcast, so the caller can
     * update or remove the matching row.
     */
    private int listPosition;
    private NestedScrollView scrollView;
    private TextView tvTime;
    /**
     * Set from detail.id when the share dialog opens and read later by reportShare. The share
     * report therefore carries the id captured at dialog time, not one read after the share
     * completes.
     */
    private int postId;
    private LinearLayout contentLayout;
    public RecyclerView rvComments;
    private FullyLinearLayoutManager layoutManager;
    private TextView tvOnePrice;
    /**
     * Action of the launching intent. onBackPressed compares it with
     * ActionKeys.homeExtendSkipToDetail to decide between opening ShowExtendListActivity and a
     * plain slide-out finish.
     */
    private String action;
    private RelativeLayout rlBuy;
    private TextView tvBuy;
    private LinearLayout llCall;
    private LinearLayout llContact;
    private TextView tvCall;
    private TextView tvDistrict;
    /**
     * Local store used only by deleteExtend. A post whose id is 0 is removed from here by its
     * extend_db_id instead of through a server request.
     */
    private UnsendExtendDaoImpl extendDao;
    /**
     * Last object passed to bindDetail. The server-side delete in deleteExtend takes the post_id
     * from this field, while the other handlers read detail.
     */
    private MoreExtendListDetailData boundDetail;
    /**
     * Post id from the intent, defaulting to 0 when the extra is missing; -1 means the post
     * arrived as JSON. It is sent as post_id in the detail, comment-list, comment-send and
     * delete-comment requests.
     */
    private int recommendId;
    private SwipeRefreshLayout swipeRefresh;
    private View headerView;
    private RecommendCommentAdapter commentAdapter;
    private List<RecommendCommentBean> comments;
    private EditText etComment;
    private Button btnPublish;
    private CustomNetErrorWeight errorView;
    /**
     * The comment currently being replied to. When it is non-null, sendComment posts a reply
     * carrying this comment's id and author. hideInput resets it to null, so any scroll, list
     * touch or successful send drops the reply mode.
     */
    private RecommendCommentBean replyTarget;
    private RelativeLayout rlState;
    private TextView tvState;
    /**
     * The post being shown, taken from the JSON extra or from the server response. Vote, collect,
     * comment and share callbacks change its vote_info counters in place, and onBackPressed
     * returns this same object as the result.
     */
    private MoreExtendListDetailData detail;
    private TextView tvLike;
    private TextView tvDelete;
    private TextView tvDislike;
    private TextView tvViewCount;
    private TextView tvComment;
    private TextView tvShare;
    public static boolean sEnabled = true;
    /**
     * Next comment page to request, starting at 1. It advances only after a non-empty page, and
     * refreshData does not reset it.
     */
    private int page = 1;

    /**
     * 是否从链接打开,关闭时回到主页
     */
    private boolean isFromUrl;

    /**
     * 是否是从评论跳转来的
     */
    private boolean isFromComment;
    //评论页是否还有更多
    private boolean hasMore = true;
    /**
     * True while a comment page request is in flight. The scroll listener checks it so that
     * reaching the bottom twice does not start a second request for the same page.
     */
    private boolean loadingComments = false;
    /**
     * Whether the logged-in user owns this post, decided in bindDetail. It hides the buy bar in
     * bindDetail and in hideInput.
     */
    private boolean isOwner;

    /**
     * Serialises the list bean to JSON under "gson" and puts -1 as the id, so onCreate parses it
     * as MoreExtendListDetailData by matching field names instead of fetching. The slide animation
     * is applied only when the context is an Activity, because overridePendingTransition exists
     * only there.
     */
    public static void startWithBean(Context context, UserRecommendBean recommendBean, int position) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(ExtraKeys.recommendDetailId, -1);
        intent.putExtra(ExtraKeys.recommendDetailPosition, position);
        intent.putExtra("gson", new Gson().toJson(recommendBean));

        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same JSON path as startWithBean but without a position extra, so listPosition falls back to
     * 0 in onCreate.
     */
    public static void startWithJson(Context context, String postJson) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(ExtraKeys.recommendDetailId, -1);
        intent.putExtra("gson", postJson);

        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes a real post id and no JSON. detail then stays null in onCreate, and loadDetail
     * fetches the post from the server.
     */
    public static void startWithId(Context context, int recommendId) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(ExtraKeys.recommendDetailId, recommendId);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Builds the same id-only intent as startWithId but neither starts it nor applies a
     * transition; the caller decides how to launch it.
     */
    public static Intent createIntent(Context context, int recommendId) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(ExtraKeys.recommendDetailId, recommendId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. Extras must be read before initViews and refreshData, because
        // loadDetail chooses between the local and server paths by whether detail was set from the
        // JSON extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        extendDao = new UnsendExtendDaoImpl(this);
        Intent intent = getIntent();
        isFromUrl = intent.getBooleanExtra("isUrl", false);
        recommendId = intent.getIntExtra(ExtraKeys.recommendDetailId, 0);
        listPosition = intent.getIntExtra(ExtraKeys.recommendDetailPosition, 0);
        isFromComment = intent.getBooleanExtra("isComeComment", false);
        // Only the exact id -1 reads the JSON extra. A missing id extra gives 0, which goes to the
        // server fetch with id "0".
        if (recommendId == -1) {
            String json = intent.getStringExtra("gson");
            detail = new Gson().fromJson(json, MoreExtendListDetailData.class);
        }
        action = intent.getAction();
        // initViews has to run before refreshData, because refreshData calls errorView.hide() and
        // the comment adapter's load-more helper, which exist only after the views are bound.
        initViews();
        refreshData();
    }

    @Override
    public void finish() {
        // For a screen opened from a link ("isUrl" extra true), MainActivityTemp is started before
        // this activity closes. returnToExtendList also ends through this finish, so that path
        // starts both screens.
        if (isFromUrl) {
            startActivity(new Intent(this, MainActivityTemp.class));
        }
        super.finish();
    }

    //控件初始化
    private void initViews() {
        // The buy bar, the comment input area and the scroll container live in the activity
        // layout. The post widgets are taken from headerView further down.
        rlBuy = findViewTyped(R.id.rl_buy);

        tvBuy = findViewTyped(R.id.tv_buy);
        tvBuy.setOnClickListener(this);

        tvOnePrice = findViewTyped(R.id.tv_oneprice);
        ivYearBadge = findViewTyped(R.id.iv_year);
        contentLayout = findViewTyped(R.id.ll_content);
        tvViewCount = findViewTyped(R.id.tv_view);
        tvTime = findViewTyped(R.id.mine_demand_detail_tv_time);
        parent = findViewTyped(R.id.parent);
        commentContent = findViewTyped(R.id.commentContent);
        // The comment input area starts hidden; bindDetail and hideInput also set it to GONE when
        // they show the buy bar.
        commentContent.setVisibility(View.GONE);

        tvToolbarTitle = findViewTyped(R.id.title);
        errorView = findViewTyped(R.id.error_view);
        tvDelete = findViewTyped(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
        errorView.setOnNetErrorViewClick(this);
        ivBack = findViewTyped(R.id.mine_demand_iv_back);
        ivBack.setOnClickListener(this);
        etComment = (EditText) findViewById(R.id.et_comment);
        btnPublish = (Button) findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(this);
        rvComments = (RecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        scrollView = findViewTyped(R.id.scroll_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        headerView = findViewTyped(R.id.header);
        // The comment list sits inside a NestedScrollView with nested scrolling turned off, so the
        // outer scroll view does the scrolling. That is why paging is driven by the scroll view's
        // listener rather than by the list's own load-more callback.
        layoutManager = new FullyLinearLayoutManager(this);
        rvComments.setLayoutManager(layoutManager);
        rvComments.setNestedScrollingEnabled(false);
        comments = new ArrayList<>();
        commentAdapter = new RecommendCommentAdapter(rvComments, comments);
        // The footer is attached to the list's parent view. refreshData resets this helper, and
        // deleteComment resets it when the last comment is removed.
        commentAdapter.setLoadMoreHelper(new CommentFooter(this, (ViewGroup) rvComments.getParent()));

        btnContact = (Button) headerView.findViewById(R.id.item_bt_quote_contact);
        tvLike = (TextView) headerView.findViewById(R.id.tv_zan);
        tvLike.setOnClickListener(this);
        tvCommentCount = (TextView) headerView.findViewById(R.id.tv_ccount);
        rlImages = (RelativeLayout) headerView.findViewById(R.id.item_extend_rl_image);
        gvImages = (GridView) headerView.findViewById(R.id.item_extend_gv_image);
        ivOneImage = (ImageView) headerView.findViewById(R.id.item_extend_iv_one_image);
        ivOneImageBackground = (ImageView) headerView.findViewById(R.id.item_extend_iv_one_image_background);
        tvShare = (TextView) headerView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);

        tvDislike = (TextView) headerView.findViewById(R.id.tv_cai);
        tvDislike.setOnClickListener(this);
        tvNick = (TextView) headerView.findViewById(R.id.tv_nick);
        rlState = (RelativeLayout) headerView.findViewById(R.id.rl_state);
        tvState = (TextView) headerView.findViewById(R.id.tv_state);
        tvDate = (TextView) headerView.findViewById(R.id.tv_date);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        tvContent = (TextView) headerView.findViewById(R.id.tv_content);
        tvLocation = (TextView) headerView.findViewById(R.id.tv_loaction);
        ivAvatar = (IdentityImageView) headerView.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        commentAdapter.onAttachedToRecyclerView(rvComments);
        rvComments.setAdapter(commentAdapter);
        tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
        // The list stays hidden until bindDetail makes it visible together with the content
        // layout.
        rvComments.setVisibility(View.GONE);

        llCall = (LinearLayout) headerView.findViewById(R.id.item_extend_ll_call);
        tvCall = (TextView) headerView.findViewById(R.id.item_extend_tv_call);
        llContact = (LinearLayout) headerView.findViewById(R.id.item_extend_ll_contact);
        tvDistrict = (TextView) headerView.findViewById(R.id.item_extend_tv_district);
        initListeners();
    }

    private void initListeners() {
        tvComment.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        // Any vertical movement, up or down, calls hideInput. hideInput also clears the typed text
        // and the reply target, so scrolling discards an unfinished comment.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    //向下滚动
                    hideInput();
                }
                if (scrollY < oldScrollY) {
                    //向上滚动
                    hideInput();
                }
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, 3000 px of content in a 1800 px viewport reaches the bottom at
                // scrollY 1200. The test uses exact equality, so it fires only when the scroll
                // settles on the very last pixel.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    //滚动到底部
                    if (hasMore && !loadingComments) {
                        loadMoreComments(page);
                    }
                }
            }
        });
        // Tapping a comment starts a reply to it. Out-of-range positions are ignored, a logged-out
        // user is sent through the login check, and replying to one's own comment is refused with
        // a toast.
        commentAdapter.setOnItemClickListener(new RecommendCommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onClick(int position, RecommendCommentBean comment) {
                if (position > commentAdapter.getItemCount() - 1)
                    return;


                if (!LoginStatusChecker.handleLoginState(RecommendDetailActivity.this)) {
                    return;
                }

                // The stored login user id defaults to 0 when absent. It is compared with the
                // tapped comment's user_id to detect the user's own comment.
                int userId = SpUtils.getInt(RecommendDetailActivity.this, ExtraKeys.loginUserId, 0);
                //如果当前用户id等于评论用户id
                if (position <= comments.size() && comments.get(position) != null && userId == comments.get(position).user_id) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("您不能评论自己");
                        }
                    });
                } else {
                    showInput();
                    // The reply target is set after the keyboard opens, and the hint names the
                    // target's username. It lasts until hideInput next runs.
                    replyTarget = comments.get(position);
                    Log.i("wang", "currentComment:" + replyTarget.toString());
                    etComment.setHint("回复@" + replyTarget.username + ":");
                }
            }
        });
        // Touching the list hides the keyboard. Returning false lets the touch continue to the
        // list and its items.
        rvComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        // This load-more callback only logs; pages are actually requested from the scroll listener
        // above.
        commentAdapter.addLoadMoreListener(rvComments, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int pageIndex) {
                LogUtils.printLong("wang", "loadMore,page:" + pageIndex);
            }
        });
        commentAdapter.setOnCommentDeleteListener(new RecommendCommentAdapter.OnCommentDeleteListener() {
            @Override
            public void onDelete(int position, RecommendCommentBean comment) {
                deleteComment(position, comment);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Shows the refresh spinner before the first load. Both branches of loadDetail switch it
        // off again.
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Re-entry point for pull-to-refresh and the error view's retry. It disables load-more and
     * resets the footer before loading, but page, hasMore and the comments list keep their current
     * values.
     */
    private void refreshData() {
        imageUrls = new ArrayList<>();
        errorView.hide();
        commentAdapter.setLoadMoreEnabled(false);
        commentAdapter.getLoadMoreHelper().reset();
        loadDetail();
    }

    public void loadDetail() {
        // A post already held (from the JSON extra, or from an earlier successful fetch) is
        // rebound without a network call, and this branch does not request a first comment page.
        // After the first fetch, every later refresh takes this branch with the cached object.
        if (detail != null) {
            bindDetail(detail);
            headerView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            // The anonymous TypeToken subclass keeps the generic type
            // BaseResponseBean<MoreExtendListDetailData> at runtime, so the callback can parse the
            // response into it.
            Type type = new TypeToken<BaseResponseBean<MoreExtendListDetailData>>() {
            }.getType();
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(recommendId));
            HttpRequests.postWithParams(this, UrlConstants.postRecommend, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object response, Call call, okhttp3.Response response1) {
                    BaseResponseBean<MoreExtendListDetailData> bean =
                            (BaseResponseBean<MoreExtendListDetailData>) response;
                    // detail is assigned before binding, so it is set even when bindDetail throws
                    // partway through.
                    detail = bean.data;
                    // Any exception while binding is reported as the post having been taken down.
                    // A null data object makes bindDetail throw as soon as it reads a field, and
                    // that lands here.
                    try {
                        bindDetail(bean.data);
                        headerView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                        // The first comment page is requested only after a successful bind,
                        // starting at page 1 regardless of the page field.
                        loadMoreComments(1);
                    } catch (Exception e) {
                        ToastUtils.show("此推广已下架");
                        swipeRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    ToastUtils.show(e.getError().getErrorMessage());
                    swipeRefresh.setRefreshing(false);
                    contentLayout.setVisibility(View.GONE);
                    commentContent.setVisibility(View.GONE);
                    errorView.show();
                }
            });
        }
    }

    /**
     * Fills every header widget from info and records it in boundDetail. It also decides
     * ownership, the buy bar, the contact actions and the image layout, and it sets click
     * listeners that capture info.
     */
    private void bindDetail(final MoreExtendListDetailData info) {
        boundDetail = info;
        contentLayout.setVisibility(View.VISIBLE);
        rvComments.setVisibility(View.VISIBLE);

        // The post counts as owned only when a user is logged in, the post has account info, and
        // the logged-in user id equals that account's user_id. Only the owner sees the delete
        // action.
        if (UserInfoManager.isLoggedIn() && info.user_acc_info != null && UserInfoManager.getUserId() == info.user_acc_info.user_id) {
            isOwner = true;
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            isOwner = false;
        }

        // The buy bar appears only for a post with product_id > 0, trading_system_enabled exactly
        // 1 and a viewer who is not the owner. hideInput later makes a similar check but tests
        // trading_system_enabled > 0.
        if (info.product_id > 0) {
            if (info.trading_system_enabled == 1 && !isOwner) {
                rlBuy.setVisibility(View.VISIBLE);
                commentContent.setVisibility(View.GONE);
            } else
                rlBuy.setVisibility(View.GONE);
        } else {
            rlBuy.setVisibility(View.GONE);
        }

        // Contact actions depend on the poster. If the current IM account id equals the post's
        // acc_id, both contact views are hidden. Otherwise the button text and target depend on
        // factory_mark_date and on whether a verified factory list exists, while llContact always
        // opens enterShop.
        if (info.user_acc_info != null) {
            //往来
            if (!TextUtils.isEmpty(ImHelper.getInstace().getCurrentAccId()) && ImHelper.getInstace().getCurrentAccId().equals(info.user_acc_info.acc_id)) {

                btnContact.setVisibility(View.GONE);
                llContact.setVisibility(View.GONE);
            } else {
                //往来
                if (info.factory_mark_date > 0) {
                    // With a positive factory_mark_date the button opens the first verified
                    // factory entry, but only when the list is non-empty. The next branch is
                    // reached only with a non-empty list, so it needs no guard.
                    btnContact.setText("进入店铺");
                    btnContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (info.verify_factory_list != null && !info.verify_factory_list.isEmpty())
                                ShareHelper.openWebUrl(RecommendDetailActivity.this, info.verify_factory_list.get(0), info.factory_mark_date);
                        }
                    });
                    llContact.setVisibility(View.VISIBLE);
                    llContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the field detail rather than info. Both loadDetail paths set
                            // detail to the same object before binding.
                            enterShop(detail);
                        }
                    });
                } else if (info.verify_factory_list != null && info.verify_factory_list.size() != 0) {
                    btnContact.setText("进入工厂");
                    btnContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //往来
                            ShareHelper.openWebUrl(RecommendDetailActivity.this, info.verify_factory_list.get(0), info.factory_mark_date);
                        }
                    });
                    llContact.setVisibility(View.VISIBLE);
                    llContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            enterShop(detail);

                        }
                    });
                } else {
                    // With neither a mark date nor a verified factory, the contact button is
                    // hidden and only llContact remains, still leading to enterShop.
                    btnContact.setText("联系Ta");
                    btnContact.setVisibility(View.GONE);
                    llContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            enterShop(detail);

                        }
                    });
                    llContact.setVisibility(View.VISIBLE);
                }
            }


        }


        //判断显示哪一个GridView
        if (info.id == 0) {
            // Posts with id 0 take their images from image_list (plain URL strings); all other
            // posts use factory_image objects. A missing or empty list hides the whole image area.
            if (info.image_list == null || info.image_list.size() == 0)
                rlImages.setVisibility(View.GONE);
            else {
                rlImages.setVisibility(View.VISIBLE);
                //单图模式
                if (info.image_list.size() == 1) {
                    // Single-image mode hides the price label and the grid and shows the image
                    // over a background view. That background view is hidden once Glide delivers
                    // the drawable.
                    tvOnePrice.setVisibility(View.GONE);
                    ivOneImage.setVisibility(View.VISIBLE);
                    ivOneImageBackground.setVisibility(View.VISIBLE);
                    gvImages.setVisibility(View.GONE);
                    // Loading is skipped when bindDetail runs off the main thread. Glide is given
                    // the application context, so the request is not tied to this activity's
                    // lifecycle.
                    if (Util.isOnMainThread()) {
                        com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                        Glide.with(NorvaRelApplication.getInstance()).load(info.image_list.get(0)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(new com.bumptech.glide.request.target.DrawableImageViewTarget(ivOneImage) {
                            @Override
                            public void onResourceReady(Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                super.onResourceReady(drawable, transition);
                                ivOneImageBackground.setVisibility(View.GONE);
                            }
                        });
                    }

                }
                else {
                    tvOnePrice.setVisibility(View.GONE);
                    ivOneImage.setVisibility(View.GONE);
                    ivOneImageBackground.setVisibility(View.GONE);
                    gvImages.setVisibility(View.VISIBLE);
                    // Two or four images get two columns (a 1x2 or 2x2 block); any other count of
                    // two or more gets three. With a 1080 px screen a column is 0.309 × 1080 =
                    // 333.72, so the grid is (int)(667.44 + 8) = 675 px wide for two columns or
                    // (int)(1001.16 + 16) = 1017 px for three.
                    if (info.image_list.size() == 2 || info.image_list.size() == 4) {
                        double columnWidth = 0.309 * ScreenUtils.getScreenWidth(this);
                        gvImages.getLayoutParams().width = (int) (columnWidth * 2 + 8);
                        gvImages.setNumColumns(2);
                    } else {
                        double columnWidth = 0.309 * ScreenUtils.getScreenWidth(this);
                        gvImages.getLayoutParams().width = (int) (columnWidth * 3 + 16);
                        gvImages.setNumColumns(3);
                    }
                    RecommendImageAdapter images_adapter = new RecommendImageAdapter(this, info.factory_image, info);
                    gvImages.setAdapter(images_adapter);
                    images_adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Server posts use factory_image items, each with its own URL, product id and amount,
            // and they are laid out with the same one, two or three column rules as above.
            if (info.factory_image == null || info.factory_image.size() == 0)
                rlImages.setVisibility(View.GONE);
            else {
                rlImages.setVisibility(View.VISIBLE);
                //单图模式
                if (info.factory_image.size() == 1) {
                    ivOneImage.setVisibility(View.VISIBLE);
                    ivOneImageBackground.setVisibility(View.VISIBLE);
                    gvImages.setVisibility(View.GONE);
                    // An empty first URL shows the placeholder directly and skips the sizing and
                    // loading below.
                    String imageUrl = info.factory_image.get(0).image_url;
                    if (TextUtils.isEmpty(imageUrl)) {
                        ivOneImage.setImageResource(R.drawable.picture_null_icon);
                    } else {
                        // The price label appears on the single image only when that image has a
                        // positive product_id, and it shows the item's amount text.
                        if (info.factory_image.get(0).product_id <= 0) {
                            tvOnePrice.setVisibility(View.GONE);
                        } else {
                            tvOnePrice.setVisibility(View.VISIBLE);
                            tvOnePrice.setText(info.factory_image.get(0).amount);
                        }
                        // buildImageUrl resizes both image views to the computed box and returns
                        // the URL with a resize query matching that box.
                        imageUrl = buildImageUrl(ivOneImage, ivOneImageBackground, info.image_width, info.image_height, imageUrl);

                        if (Util.isOnMainThread()) {
                            com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                            Glide.with(NorvaRelApplication.getInstance()).load(imageUrl).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(new com.bumptech.glide.request.target.DrawableImageViewTarget(ivOneImage) {
                                @Override
                                public void onResourceReady(Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                    super.onResourceReady(drawable, transition);
                                    ivOneImageBackground.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    // Tapping the single image first reports a behaviour record with the post id
                    // and thumbnail URL, then opens the image viewer at index 0 with the post's
                    // watermark switch and name.
                    ivOneImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //埋点
                            BehaviourHelper.reportRecord(OptionRecord.createPostRecord(RecommendDetailActivity.this.detail.id, RecommendDetailActivity.this.detail.post_thumb_url));
                            RecommendImageDetailActivity.startWithWatermark(RecommendDetailActivity.this, 0, info.factory_image, info.watermark_switch, info.water_name);
                        }
                    });
                    //多图模式
                } else {
                    tvOnePrice.setVisibility(View.GONE);
                    ivOneImage.setVisibility(View.GONE);
                    ivOneImageBackground.setVisibility(View.GONE);
                    gvImages.setVisibility(View.VISIBLE);
                    if (info.factory_image.size() == 2 || info.factory_image.size() == 4) {
                        double columnWidth = 0.309 * ScreenUtils.getScreenWidth(this);
                        gvImages.getLayoutParams().width = (int) (columnWidth * 2 + 8);
                        gvImages.setNumColumns(2);
                    } else {
                        double columnWidth = 0.309 * ScreenUtils.getScreenWidth(this);
                        gvImages.getLayoutParams().width = (int) (columnWidth * 3 + 16);
                        gvImages.setNumColumns(3);
                    }
                    RecommendImageAdapter images_adapter = new RecommendImageAdapter(this, info.factory_image, info);
                    gvImages.setAdapter(images_adapter);
                    images_adapter.notifyDataSetChanged();
                }
            }
        }

        //动态添加drawable
        //点赞/踩
        if (info.vote_info != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the like icon
            // gets explicit bounds. The collect icon below uses the WithIntrinsicBounds variant,
            // which sets them itself.
            if (info.vote_info.is_like_state) {
                Drawable drawable = getResources().getDrawable(R.drawable.support_icon_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLike.setCompoundDrawables(drawable, null, null, null);
                tvLike.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.support_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLike.setCompoundDrawables(drawable, null, null, null);
                tvLike.setTextColor(getResources().getColor(R.color.main_rb_text_normal));
            }
            tvLike.setText(info.vote_info.post_like_count + "");

            // The collect state is drawn on tvDislike, which dislike() and toggleCollect also
            // update. When vote_info is null, none of these counters or icons are set.
            if (info.vote_info.is_collect_status) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_extend_collect);
                tvDislike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                tvDislike.setCompoundDrawablePadding(4);
                tvDislike.setBackgroundResource(R.drawable.selector_extend_home_yellow);
                tvDislike.setTextColor(Color.parseColor("#ffa200"));
            } else {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_extend_collect_normal);
                tvDislike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                tvDislike.setCompoundDrawablePadding(4);
                tvDislike.setBackgroundResource(R.drawable.selector_extend_home);
                tvDislike.setTextColor(Color.parseColor("#666666"));
            }
            // The same comment count is written to two views. sendComment and deleteComment keep
            // both in step after local changes.
            tvComment.setText(info.vote_info.post_comments + "");
            tvCommentCount.setText(info.vote_info.post_comments + "");

        }
        // The avatar helper receives the verified factory list and the account id, or null when
        // there is no account info.
        if (info.user_info != null) {
            tvNick.setText(info.user_info.username);
            AvatarHelper.bindIdentityAvatar(this, ivAvatar, info.user_info.portrait_id, info.user_info.portrait_url, info.verify_factory_list, false, info.user_acc_info == null ? null : info.user_acc_info.acc_id);
        }
        tvDate.setText(info.update_date);
        // The title line is HTML: the tag in #…# in the tag colour, then the title. With tag
        // "Sale", an empty colour and title "Chairs", this gives <font
        // color='#FFA200'>#Sale#</font>Chairs. An empty title becomes the fixed "no title" text.
        String tag = info.post_tag_name;
        String tagColor = info.tag_color;
        if (TextUtils.isEmpty(tagColor))
            tagColor = "#FFA200";
        String title = TextUtils.isEmpty(info.post_title) ? "无标题" : info.post_title;
        //文字1
        String html = "<font color='" + tagColor + "'>#" + tag + "#</font>" + title;
        tvTitle.setText(Html.fromHtml(html));
        // Whatever the branch above did, the content view ends up visible, showing the title HTML,
        // a space and the contents parsed as HTML.
        String content = info.post_contents;
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        } else
            tvContent.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        //文字1和2
        tvContent.setText(Html.fromHtml(html + " " + (TextUtils.isEmpty(info.post_contents) ? "" : info.post_contents)));

        //地址
        tvLocation.setText(TextUtils.isEmpty(info.post_position) ? "未知" : info.post_position);
        // Only the part before the first "-" is shown. "Zhejiang-Hangzhou" shows "Zhejiang", while
        // "-" alone splits into an empty array and falls back to the hint string. An empty
        // position also shows the hint.
        if (!TextUtils.isEmpty(info.post_position)) {
            if (info.post_position.contains("-")) {
                String[] arr = info.post_position.split("-");
                if (arr.length > 0)
                    tvLocation.setText(arr[0]);
                else
                    tvLocation.setText(R.string.issue_success_location_hint);
            } else
                tvLocation.setText(info.post_position);
        } else
            tvLocation.setText(R.string.issue_success_location_hint);

        // The label is captured after trimming and passed to the map screen. Coordinates of
        // exactly 0,0 are treated as having no location, and the map is not opened.
        final String locationName = tvLocation.getText().toString().trim();
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    if (info.post_pos_x == 0 && info.post_pos_y == 0) {
                        ToastUtils.show(RecommendDetailActivity.this.getResources().getString(R.string.issue_success_skip_map_hint));
                        return;
                    }
                    Intent intent = MapViewActivity.createIntent(RecommendDetailActivity.this, info.post_pos_x, info.post_pos_y, locationName);
                    RecommendDetailActivity.this.startActivity(intent);
                } else {
                    ToastUtils.show(RecommendDetailActivity.this.getResources().getString(R.string.issue_success_skip_map_hint));
                }
            }
        });

        //浏览次数
        if (info.post_id_look_num != 0)
            tvViewCount.setText(String.valueOf(info.post_id_look_num));
        else
            tvViewCount.setText("");
        //更新时间/恒哈值
        HashValueTextHelper.showHashValue(tvTime, info.user_id, "", info.henghazhi);
        AvatarHelper.setFactoryLevelIcon(this, ivYearBadge, info.factory_mark_date);
        final String contactBtnText = info.contact_button_text;
        final String contactPhone = info.contact_phone;
        // The call action needs show_contact_phone equal to 1 and a non-empty phone. The button
        // text falls back to "电话" when no custom text is given.
        if (info.show_contact_phone == 1 && !TextUtils.isEmpty(contactPhone)) {
            llCall.setVisibility(View.VISIBLE);
            tvCall.setText(TextUtils.isEmpty(contactBtnText) ? "电话" : contactBtnText);
            llCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(contactPhone);
                }
            });
        } else {
            llCall.setVisibility(View.GONE);
        }

        //地区
        if (TextUtils.isEmpty(info.post_region)) {
            // The region label is hidden when post_region is empty and shown otherwise.
            tvDistrict.setVisibility(View.GONE);
        } else {
            tvDistrict.setText(info.post_region);
            tvDistrict.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the post through ShareHelper.sendRecommend only after the certificate permission check
     * passes; otherwise nothing happens here.
     */
    private void enterShop(MoreExtendListDetailData info) {
        if (CertificateChecker.checkCertificatePermission(RecommendDetailActivity.this)) {
            ShareHelper.sendRecommend(RecommendDetailActivity.this, info);
        }
    }

    /**
     * Checks certificate permission before the empty-number check. An empty number shows a toast
     * pointing to online chat.
     */
    private void callPhone(String phone) {
        if (!CertificateChecker.checkCertificatePermission(RecommendDetailActivity.this))
            return;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("当前无法拨打电话，请使用线上聊天功能");
            return;
        }
        //弹出拨号界面,无需额外权限
        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSlide(this, phoneIntent);
    }

    /**
     * Requests one comment page for recommendId. Setting loadingComments first stops the scroll
     * listener from starting a parallel request before this one returns.
     */
    private void loadMoreComments(final int pageIndex) {
        loadingComments = true;
        HttpParams params = new HttpParams();
        params.put("post_id", recommendId, new boolean[0]);
        params.put("page", pageIndex, new boolean[0]);
        Type type = new TypeToken<BaseResponseBean<List<RecommendCommentBean>>>() {
        }.getType();
        HttpRequester<BaseResponseBean<List<RecommendCommentBean>>> requester = new HttpRequester<>(this);
        requester.postForType(UrlConstants.postComment, params, type, "wang");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<RecommendCommentBean>>>() {
            @Override
            public void success(BaseResponseBean<List<RecommendCommentBean>> bean) {
                loadingComments = false;
                // An empty page ends paging: hasMore goes false and scroll loads stop. The "no
                // comments" state shows only if nothing was loaded before.
                if (bean.data.size() == 0) {
                    // An empty page ends paging: load-more is disabled and hasMore goes false, so
                    // later bottom scrolls stop requesting. The "no comments" state shows only
                    // when nothing was loaded before.
                    if (comments.size() == 0) {
                        rlState.setVisibility(View.VISIBLE);
                        commentAdapter.getPagingHelper().hideView();
                        tvState.setText("当前暂时没有评论");
                    } else {
                        rlState.setVisibility(View.GONE);
                    }
                    commentAdapter.setLoadMoreEnabled(false);
                    hasMore = false;
                } else {
                    rlState.setVisibility(View.GONE);
                    commentAdapter.setLoadMoreEnabled(true);
                    commentAdapter.getPagingHelper().showLoading();
                    commentAdapter.setData(bean.data, pageIndex);
                    // The page field holds the next page to request. It advances only when a page
                    // comes back non-empty.
                    page++;
                }
                // Runs after every successful page, empty or not. A screen opened from a comment
                // therefore reopens the keyboard on later pages too.
                if (isFromComment) {
                    //如果是点击评论进入详情页，就直接将评论软键盘打开
                    showInput();
                }
            }

            @Override
            public void failure(Call call, okhttp3.Response response, Exception e) {
                commentFailed();
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<RecommendCommentBean>> bean) {
                commentFailed();
            }

            @Override
            public void errorDueToNull(String json) {
                commentFailed();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<RecommendCommentBean>> bean) {
                commentFailed();
            }
        });
    }

    /**
     * Clears the loading flag and shows the failure text, but leaves hasMore and page unchanged.
     * The next bottom scroll therefore asks for the same page again.
     */
    private void commentFailed() {
        loadingComments = false;
        commentAdapter.setLoadMoreEnabled(false);
        rlState.setVisibility(View.VISIBLE);
        tvState.setText("加载评论失败");
    }

    /**
     * Posts either a reply or a top-level comment with the trimmed text. Login and non-empty text
     * are checked before the progress dialog is shown. On failure only the dialog closes, so the
     * typed text stays for another try.
     */
    private void sendComment() {
        if (!LoginStatusChecker.handleLoginState(this))
            return;

        if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
            ToastUtils.show("评论内容不能为空");
            return;
        }

        final Dialog dialog = DialogHelper.createTipDialog(this, "正在发送评论");
        dialog.show();
        // A reply also sends the target's user id as friend_id and the target comment's id. The
        // top-level branch below instead uses the post owner's user_info.user_id as friend_id.
        if (replyTarget != null) {
            //回复某条评论
            String comment = etComment.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("post_id", recommendId, new boolean[0]);
            params.put("friend_id", replyTarget.user_id, new boolean[0]);
            params.put("post_comment", comment, new boolean[0]);
            params.put("classid", 0, new boolean[0]);
            params.put("comment_id", replyTarget.id, new boolean[0]);

            Type voteCommentType = new TypeToken<BaseResponseBean<RecommendCommentBean>>() {
            }.getType();
            HttpRequester<BaseResponseBean<RecommendCommentBean>> requester = new HttpRequester<>(this);
            requester.postForType(UrlConstants.postVotePublic, params, voteCommentType, "wang");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RecommendCommentBean>>() {
                @Override
                public void success(BaseResponseBean<RecommendCommentBean> bean) {
                    rlState.setVisibility(View.GONE);
                    dialog.dismiss();
                    RecommendCommentBean comment = bean.data;
                    // The new comment goes to index 0, so it appears at the top of the list.
                    comments.add(0, comment);
                    refreshVisibleItems();
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.notifyDataSetChanged();
                    hideInput();
                    // The comment count is incremented locally rather than re-fetched, and
                    // dataChanged makes onBackPressed return the new count.
                    detail.vote_info.post_comments = detail.vote_info.post_comments + 1;
                    dataChanged = true;
                    tvComment.setText(String.valueOf(detail.vote_info.post_comments));
                    tvCommentCount.setText(String.valueOf(detail.vote_info.post_comments));
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<RecommendCommentBean> bean) {
                    dialog.dismiss();
                    ToastUtils.show(bean.err_msg);
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<RecommendCommentBean> bean) {
                    dialog.dismiss();
                    ToastUtils.show(bean.err_msg);
                }

                @Override
                public void errorDueToNull(String object) {
                    dialog.dismiss();
                    ToastUtils.show("网络错误");
                }

                @Override
                public void failure(Call call, okhttp3.Response response, Exception e) {
                    dialog.dismiss();
                    ToastUtils.show("网络错误");
                }
            });
        } else {
            //评论推广本身
            String comment = etComment.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("post_id", recommendId, new boolean[0]);
            // detail.user_info must be present here, since its user_id becomes friend_id.
            params.put("friend_id", detail.user_info.user_id, new boolean[0]);
            params.put("post_comment", comment, new boolean[0]);
            params.put("classid", 0, new boolean[0]);
            LogUtils.printLong("wang", "recommendId:" + recommendId + ",friend_id:" + detail.user_info.user_id + ",post_comment:" + comment);

            Type voteCommentType = new TypeToken<BaseResponseBean<RecommendCommentBean>>() {
            }.getType();
            HttpRequester<BaseResponseBean<RecommendCommentBean>> requester = new HttpRequester<>(this);
            requester.postForType(UrlConstants.postVotePublic, params, voteCommentType, "wang");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RecommendCommentBean>>() {
                @Override
                public void success(BaseResponseBean<RecommendCommentBean> bean) {
                    rlState.setVisibility(View.GONE);
                    dialog.dismiss();
                    RecommendCommentBean comment = bean.data;
                    comments.add(0, comment);
                    refreshVisibleItems();
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.notifyDataSetChanged();
                    hideInput();
                    detail.vote_info.post_comments = detail.vote_info.post_comments + 1;
                    dataChanged = true;
                    tvComment.setText(String.valueOf(detail.vote_info.post_comments));
                    tvCommentCount.setText(String.valueOf(detail.vote_info.post_comments));
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<RecommendCommentBean> bean) {
                    dialog.dismiss();
                    ToastUtils.show(bean.err_msg);
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<RecommendCommentBean> bean) {
                    dialog.dismiss();
                    ToastUtils.show(bean.err_msg);
                }

                @Override
                public void errorDueToNull(String object) {
                    dialog.dismiss();
                    ToastUtils.show("网络错误");
                }

                @Override
                public void failure(Call call, okhttp3.Response response, Exception e) {
                    dialog.dismiss();
                    ToastUtils.show("网络错误");
                }
            });
        }
    }

    /**
     * Routes clicks from the views given this activity as their listener. tv_cai leads to the
     * collect toggle, and tv_comment opens the keyboard and scrolls the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Opens the poster's user page by IM account id taken from detail.user_acc_info.
                UserPageHelper.OnUserInfoClick(RecommendDetailActivity.this, detail.user_acc_info.acc_id);
                break;
            case R.id.mine_demand_iv_back:
                onBackPressed();
                break;
            case R.id.btn_publish:
                sendComment();
                break;

            case R.id.tv_buy:

                // Buying requires a login; LoginHelper.checkLoggedIn gates the order screen for
                // detail.product_id.
                if (LoginHelper.checkLoggedIn(RecommendDetailActivity.this)) {
                    SubmitOrderActivity.launchWithProductId(this, detail.product_id);
                }
                break;
            case R.id.tv_comment:
                showInput();
                // Position 1 is passed to the list's scrollToPosition after the keyboard opens.
                rvComments.scrollToPosition(1);
                break;
            case R.id.tv_delete:
                deleteExtend();
                break;

            case R.id.tv_share:
                share();
                break;
            case R.id.tv_cai:
                dislike();
                break;

            case R.id.tv_zan:
                like();
                break;

            default:
        }
    }

    /**
     * Posts with id 0 are deleted locally; all others go through the server. Both paths broadcast
     * deleteRecommendRecommendAction with the post and its list position, then finish the screen.
     */
    private void deleteExtend() {
        if (detail.id == 0) {
            extendDao.deleteById(detail.extend_db_id);
            // Cancels pending requests tagged with this local row's id, using the "id-" prefix
            // plus extend_db_id.
            HttpRequester.cancelRequests("id-" + detail.extend_db_id);
            Intent intent = new Intent();
            intent.setAction(ActionKeys.deleteRecommendRecommendAction);
            intent.putExtra(ExtraKeys.deletedExtendData, detail);
            intent.putExtra("position", listPosition);
            sendBroadcast(intent);
            finish();
            ToastUtils.show("删除推广成功");
        } else {
            final Dialog dialog = DialogHelper.createTipDialog(this, "正在删除中");
            dialog.show();
            HttpParams params = new HttpParams();
            // The server delete uses boundDetail.id. On verify or network failure only the dialog
            // is dismissed and no message is shown.
            params.put("post_id", boundDetail.id, new boolean[0]);

            Type type = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(this);
            requester.postForType(UrlConstants.postDelete, params, type, "wang");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
                @Override
                public void success(BaseResponseBean<Object> bean) {

                    ToastUtils.show("删除成功");
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.deleteRecommendRecommendAction);
                    intent.putExtra(ExtraKeys.deletedExtendData, detail);
                    intent.putExtra("position", listPosition);
                    sendBroadcast(intent);

                    finish();
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<Object> bean) {
                    dialog.dismiss();
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<Object> bean) {
                    ToastUtils.show(bean.err_msg);
                    dialog.dismiss();
                }

                @Override
                public void errorDueToNull(String object) {
                    ToastUtils.show("请求数据失败");
                    dialog.dismiss();
                }

                @Override
                public void failure(Call call, okhttp3.Response response, Exception e) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Needs a loaded post; otherwise it shows a "not supported" toast. It records postId for
     * reportShare and builds the link from ExtraKeys.zhuzuUrl plus the id. A null image list is
     * treated as empty.
     */
    private void share() {
        if (detail != null) {
            postId = detail.id;
            final String title = detail.post_title;
            String description = detail.post_contents;
            if (!TextUtils.isEmpty(description))
                description = detail.post_contents;
            final ArrayList<String> images = detail.image_list == null ? new ArrayList<String>() : detail.image_list;
            String tag = detail.post_tag_name;
            final String shareUrl = ExtraKeys.zhuzuUrl + postId;
            // With tag "Sale" and title "Chairs" this gives "【Sale】Chairs。打开看看？".
            final String description1 = "【" + tag + "】" + title + "。打开看看？";
            // This activity is passed as the platform listener, so onComplete, onError and
            // onCancel report the share result and onComplete triggers reportShare.
            ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
                @Override
                public void onShareToWechatFriend() {
                    // With more than one image, the user picks images to forward. Otherwise the
                    // title is copied to the clipboard and the link is shared with the first
                    // image, if there is one.
                    if (images.size() > 1) {
                        // The tag is appended as "#tag#" when present, so title "Chairs" with tag
                        // "Sale" becomes "Chairs#Sale#". With two or more images the user picks
                        // images to forward; the boolean is true for friends and false for
                        // moments.
                        String shareTitle = title;
                        if (!TextUtils.isEmpty(RecommendDetailActivity.this.detail.post_tag_name))
                            shareTitle = shareTitle + "#" + RecommendDetailActivity.this.detail.post_tag_name + "#";

                        ImageForwardChooseActivity.start(RecommendDetailActivity.this, images, shareTitle, true, false);
                    } else {
                        String shareTitle = title;
                        if (!TextUtils.isEmpty(RecommendDetailActivity.this.detail.post_tag_name))
                            shareTitle = shareTitle + "#" + RecommendDetailActivity.this.detail.post_tag_name + "#";

                        ClipboardManager clipboardManager = (ClipboardManager) RecommendDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建一个新的文本clip对象
                        ClipData clip = ClipData.newPlainText("Label", shareTitle);

                        // 把clip对象放在剪贴板中
                        clipboardManager.setPrimaryClip(clip);
                        ToastUtils.show("内容已经复制到剪贴板了");
                        // Share type 0 is for friends and 1 for moments. The first image, or null
                        // when there are none, goes with the link.
                        ShareUtils.share(0, RecommendDetailActivity.this, shareUrl, description1, shareTitle, images.isEmpty() ? null : images.get(0), 0, RecommendDetailActivity.this);
                    }
                }

                @Override
                public void onShareToMoments() {
                    if (images.size() > 1) {
                        String shareTitle = title;
                        if (!TextUtils.isEmpty(RecommendDetailActivity.this.detail.post_tag_name))
                            shareTitle = shareTitle + "#" + RecommendDetailActivity.this.detail.post_tag_name + "#";
                        ImageForwardChooseActivity.start(RecommendDetailActivity.this, images, shareTitle, false, false);
                    } else {
                        String shareTitle = title;
                        if (!TextUtils.isEmpty(RecommendDetailActivity.this.detail.post_tag_name))
                            shareTitle = shareTitle + "#" + RecommendDetailActivity.this.detail.post_tag_name + "#";
                        ClipboardManager clipboardManager = (ClipboardManager) RecommendDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建一个新的文本clip对象
                        ClipData clip = ClipData.newPlainText("Label", shareTitle);
                        // 把clip对象放在剪贴板中
                        clipboardManager.setPrimaryClip(clip);
                        ToastUtils.show("内容已经复制到剪贴板了");
                        ShareUtils.share(1, RecommendDetailActivity.this, shareUrl, description1, shareTitle, images.isEmpty() ? null : images.get(0), 0, RecommendDetailActivity.this);

                    }

                }

                @Override
                public void onShareToContacts() {

                    // Sharing to contacts passes the whole detail object to the contact picker in
                    // select mode.
                    ContactActivity.startSelectMode(RecommendDetailActivity.this, detail);
                }
            });
        } else
            ToastUtils.show("当前推广不支持分享");
    }

    /**
     * 收藏/取消收藏
     */
    private void dislike() {
        // tv_cai clicks land here, and the method only toggles the collect state.
        toggleCollect();
    }

    /**
     * 赞
     */
    private void like() {
        // A like is sent only when the post is neither liked nor disliked; otherwise a toast names
        // the existing state. The like state changes only after the server confirms it.
        if (!detail.vote_info.is_like_state && !detail.vote_info.is_unlike_state) vote(1);
        else {
            if (detail.vote_info.is_like_state) ToastUtils.show("您已经点赞过");
            else {
                ToastUtils.show("您已经踩过");
            }
        }
    }

    /**
     * 评论往上漂
     */
    private void showInput() {
        showKeyboard(etComment);
    }

    /**
     * Besides hiding the keyboard, this clears the reply target, the typed text and the hint. It
     * reads detail, so it relies on a bound post.
     */
    private void hideInput() {
        CommonUtils.hideKeyboard(etComment, this);
        replyTarget = null;
        etComment.setText("");
        etComment.setHint("期待您的评论");
        //显示购买栏
        if (detail.product_id > 0) {
            // Restores the buy bar for a product post when trading is enabled and the viewer is
            // not the owner, and hides the comment input area.
            if (detail.trading_system_enabled > 0 && !isOwner) {
                rlBuy.setVisibility(View.VISIBLE);
                commentContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The buy bar is hidden while typing on a product post so the input row is not covered.
     */
    private void showKeyboard(View et) {
        CommonUtils.showKeyboard(this, (EditText) et);
        //隐藏购买栏
        if (detail.product_id > 0)
            rlBuy.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        refreshData();

    }

    /**
     * Asks for confirmation, then deletes the comment through the same endpoint used for posting,
     * with isDelete=1. The position captured when the delete was requested is the index removed
     * from comments on success.
     */
    private void deleteComment(final int position, final RecommendCommentBean comment) {
        DialogHelper.createListenerConfirmDialog(this, "温馨提示", "确定删除此评论吗?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                final Dialog dialog1 = DialogHelper.createTipDialog(RecommendDetailActivity.this, "正在删除评论");
                dialog1.show();
                HttpRequester<BaseResponseBean<RecommendCommentBean>> requester = new HttpRequester<>(RecommendDetailActivity.this);
                HttpParams params = new HttpParams();
                params.put("isDelete", 1, new boolean[0]);
                params.put("comment_id", comment.id, new boolean[0]);
                Type voteCommentType = new TypeToken<BaseResponseBean<RecommendCommentBean>>() {
                }.getType();
                requester.postForType(UrlConstants.postVotePublic, params, voteCommentType, "wang");
                requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RecommendCommentBean>>() {
                    @Override
                    public void success(BaseResponseBean<RecommendCommentBean> bean) {
                        dialog1.dismiss();
                        // The list entry is removed and the shared comment count is decremented in
                        // both counter views. dataChanged is then set so the caller receives the
                        // new count.
                        comments.remove(position);
                        commentAdapter.notifyItemRemoved(position);
                        commentAdapter.notifyDataSetChanged();
                        detail.vote_info.post_comments = detail.vote_info.post_comments - 1;
                        tvComment.setText(String.valueOf(detail.vote_info.post_comments));
                        tvCommentCount.setText(String.valueOf(detail.vote_info.post_comments));
                        hideInput();
                        ToastUtils.show("删除评论成功");
                        dataChanged = true;
                        // When fewer than three comments remain, the next page is requested at
                        // once, whether or not hasMore is still true. For example, deleting one of
                        // three leaves two, so page `page` is requested.
                        if (comments.size() < 3)
                            loadMoreComments(page);
                        // With no comments left the state row is shown and the footer reset.
                        // tvState keeps whatever text it last had.
                        if (comments.size() == 0) {
                            rlState.setVisibility(View.VISIBLE);
                            commentAdapter.getLoadMoreHelper().reset();
                        } else {
                            rlState.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void errorDueToVerify(BaseResponseBean<RecommendCommentBean> bean) {
                        LogUtils.debug("wang", "errorDueToVerify");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void errorDueToOthers(BaseResponseBean<RecommendCommentBean> bean) {
                        LogUtils.debug("wang", "errorDueToOthers");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void errorDueToNull(String object) {
                        LogUtils.debug("wang", "errorDueToNull");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void failure(Call call, okhttp3.Response response, Exception e) {
                        dialog1.dismiss();
                        // The HTTP status message is shown only when a response exists; the
                        // generic failure toast follows in either case.
                        if (response != null) {
                            ToastUtils.show(response.message());
                        }
                        ToastUtils.show("删除评论失败");
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogShown() {

            }

            @Override
            public void onDialogDismissed() {

            }
        }).show();
    }

    /**
     * Sends voteType as classid for this post. Counters and icons change only in onSuccess, and
     * errors go to handleApiException. Type 1 updates the like state and count. Type 2 sets the
     * unlike state and draws the collected look on tvDislike.
     */
    private void vote(final int voteType) {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(detail.id));
        params.put("classid", String.valueOf(voteType));
        Type type = new TypeToken<BaseResponseBean<ExtendOperationDetailBean>>() {
        }.getType();
        HttpRequests.postWithParams(this, UrlConstants.postVote, params, new ExceptionCallback(type) {
            @Override
            public void onDataOrNetError(ApiException e) {
                handleApiException(e);
            }

            @Override
            public void onSuccess(Object response, Call call, okhttp3.Response response2) {
                if (voteType == 1) {
                    detail.vote_info.is_like_state = true;
                    detail.vote_info.post_like_count = detail.vote_info.post_like_count + 1;
                    dataChanged = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.support_icon_pressed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLike.setCompoundDrawables(drawable, null, null, null);
                    tvLike.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
                    tvLike.setText(detail.vote_info.post_like_count + "");
                    ToastUtils.show("您已赞");
                } else if (voteType == 2) {
                    detail.vote_info.is_unlike_state = true;
                    detail.vote_info.post_unlike_count = detail.vote_info.post_unlike_count + 1;
                    dataChanged = true;
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_extend_collect);
                    tvDislike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvDislike.setCompoundDrawablePadding(4);
                    tvDislike.setBackgroundResource(R.drawable.selector_extend_home_yellow);
                    tvDislike.setTextColor(Color.parseColor("#ffa200"));
                    ToastUtils.show("您已踩");
                }
            }
        });
    }


    /**
     * Sends "cancel" when the post is currently collected and "add" otherwise. The new state comes
     * from the server's status flag, not from the operation sent: true marks it collected and adds
     * 1, false unmarks it and subtracts 1. A null result changes nothing.
     */
    private void toggleCollect() {
        HttpRequester<BaseResponseBean<RequestCollectResultData>> requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", detail.id, new boolean[0]);
        if (detail.vote_info.is_collect_status)
            params.put("operation", "cancel", new boolean[0]);
        else
            params.put("operation", "add", new boolean[0]);
        Type type = new TypeToken<BaseResponseBean<RequestCollectResultData>>() {
        }.getType();
        final String TAG = "RecommendDetailActivity";
        requester.postForType(UrlConstants.postCollectUpdate, params, type, TAG);
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<RequestCollectResultData>>() {
            @Override
            public void success(BaseResponseBean<RequestCollectResultData> bean) {
                RequestCollectResultData collectResultData = bean.data;
                if (collectResultData != null) {
                    if (collectResultData.status) {
                        dataChanged = true;
                        detail.vote_info.post_collect_count = detail.vote_info.post_collect_count + 1;
                        detail.vote_info.is_collect_status = true;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_extend_collect);
                        tvDislike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvDislike.setCompoundDrawablePadding(4);
                        tvDislike.setBackgroundResource(R.drawable.selector_extend_home_yellow);
                        tvDislike.setTextColor(Color.parseColor("#ffa200"));
                        ToastUtils.show("收藏成功");
                    } else {
                        dataChanged = true;
                        detail.vote_info.post_collect_count = detail.vote_info.post_collect_count - 1;
                        detail.vote_info.is_collect_status = false;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_extend_collect_normal);
                        tvDislike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        tvDislike.setCompoundDrawablePadding(4);
                        tvDislike.setBackgroundResource(R.drawable.selector_extend_home);
                        tvDislike.setTextColor(Color.parseColor("#666666"));
                    }
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<RequestCollectResultData> bean) {
                // A verify error clears the stored token, opens the login screen and clears the
                // cached login data.
                SpUtils.putString(RecommendDetailActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(RecommendDetailActivity.this, null);
                LoginCacheCleaner.clearLoginCache(RecommendDetailActivity.this);

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<RequestCollectResultData> bean) {

                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String object) {
                LogUtils.printLong(TAG, object);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, okhttp3.Response response, Exception e) {
                // A failed request is reported as a network problem when no network is available,
                // and as a request failure otherwise.
                if (!NetworkStateUtils.isNetworkAvailable(RecommendDetailActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Fits the single image into a box 0.94 of the screen width by 0.371 of its height. The method
     * sizes both the image and its background view and returns the URL with a resize query. On a
     * 1080×1920 screen the box is 1015.2×712.32, and images under 356.16 high and 338.4 wide are
     * doubled first.
     */
    private String buildImageUrl(ImageView imageView, ImageView backgroundView, int imageWidth, int imageHeight, String url) {
        //强制放大儿倍
        if (imageHeight < ScreenUtils.getScreenHeight(this) * 0.371f / 2f && imageWidth < ScreenUtils.getScreenWidth(this) * 0.94f / 3f) {
            // Example on 1080×1920: a 300×200 image is doubled to 600×400, which fits the box, so
            // both views become 600×400 and the query asks for w 600, h 400.
            imageWidth = imageWidth * 2;
            imageHeight = imageHeight * 2;
        }

        // Sizes are floats, so the query strings can carry decimal values.
        float width = ScreenUtils.getScreenWidth(this) * 0.94f;
        float height = ScreenUtils.getScreenHeight(this) * 0.371f;
        String middleUrl;
        // This test runs on the dimensions after the doubling step. When it matches, the view
        // sizes are left unchanged and the query asks for the whole box.
        if (imageHeight == 113 && imageWidth == 113) {
            middleUrl = url + "?imageslim/imageView2/2/w/" + width + "/h/" + height;
        } else {
            // Zero width or height leads to the fits branch below and sizes the views to 0 in that
            // dimension.
            float widthRate = width / imageWidth;
            float heightRate = height / imageHeight;
            // An image no larger than the box in both dimensions is shown at its own size.
            if (imageWidth <= width && imageHeight <= height) {
                //图片足够小
                imageView.getLayoutParams().height = imageHeight;
                imageView.getLayoutParams().width = imageWidth;
                backgroundView.getLayoutParams().height = imageHeight;
                backgroundView.getLayoutParams().width = imageWidth;
                middleUrl = url + "?imageslim/imageView2/2/w/" + imageWidth + "/h/" + imageHeight;
            } else {
                // The smaller scale factor decides which side fills the box. A 2000×1000 image
                // gives rates 0.5076 and 0.7123, so the width fills: views become 1015 wide and
                // (int)(0.5076 × 1000) = 507 high.
                if (widthRate <= heightRate) {
                    //宽度撑满
                    imageView.getLayoutParams().height = (int) (widthRate * imageHeight);
                    imageView.getLayoutParams().width = (int) width;
                    backgroundView.getLayoutParams().height = (int) (widthRate * imageHeight);
                    backgroundView.getLayoutParams().width = (int) width;

                    middleUrl = url + "?imageslim/imageView2/2/w/" + imageWidth * widthRate + "/h/" + imageHeight * widthRate;
                } else {
                    //高度撑满,宽度至少三分之一
                    imageView.getLayoutParams().height = (int) height;
                    backgroundView.getLayoutParams().height = (int) height;
                    // A tall image is not drawn narrower than a third of the box width. On
                    // 1080×1920 a 200×3000 image scales to about 47 px wide, so the width is
                    // raised to 338. The query then uses mode 1 with that width and the unscaled
                    // height.
                    if (imageWidth * heightRate < width / 3f) {
                        imageView.getLayoutParams().width = (int) (width / 3f);
                        backgroundView.getLayoutParams().width = (int) (width / 3f);
                        middleUrl = url + "?imageslim/imageView2/1/w/" + width / 3f + "/h/" + imageHeight;
                    } else {
                        imageView.getLayoutParams().width = (int) (imageWidth * heightRate);
                        backgroundView.getLayoutParams().width = (int) (imageWidth * heightRate);
                        middleUrl = url + "?imageslim/imageView2/2/w/" + imageWidth * heightRate + "/h/" + imageHeight * heightRate;
                    }
                }
            }
        }
        return middleUrl;
    }

    /**
     * Set whenever a counter or the comment list changes locally. When it is true, onBackPressed
     * returns result code 1 with the post and its list position.
     */
    public boolean dataChanged = false;

    @Override
    public void onBackPressed() {
        // The result is set before either exit path below, so it reaches the caller whichever way
        // the screen closes.
        if (dataChanged) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", detail);
            bundle.putInt("position", listPosition);
            intent.putExtras(bundle);
            setResult(1, intent);
        }
        //如果是从首页探索而来
        if (ActionKeys.homeExtendSkipToDetail.equals(action))
            returnToExtendList();
        else
            finishActivityWithSlide(this);
    }

    /**
     * 返回探索界面(针对首页探索列表点击查看详情的情况)
     */
    private void returnToExtendList() {
        // Opens the promotion list screen and then finishes this one, which goes through the
        // overridden finish().
        startActivityWithSlide(this, new Intent(this, ShowExtendListActivity.class));
        finish();
    }

    /**
     * Successful share: the share count is raised locally when vote_info exists, dataChanged is
     * set, and the share is reported to the server whether or not a post is loaded.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (detail != null) {
            ExtendCommentInfoData voteInfo = detail.vote_info;
            if (voteInfo != null) {
                voteInfo.post_share_count = voteInfo.post_share_count + 1;
                dataChanged = true;
                tvShare.setText(voteInfo.post_share_count + "");
            }
        }

        ToastUtils.show("分享成功");
        reportShare();

    }

    /**
     * Reports the share as classid 3 for the postId recorded in share(). No listener is attached,
     * so the outcome of the request is not handled.
     */
    private void reportShare() {
        //上报分享
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.clear();
        params.put("post_id", postId, new boolean[0]);
        params.put("classid", 3, new boolean[0]);
        Type reportShareType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        String TAG = "RecommendDetailActivity";
        requester.postForType(UrlConstants.postVote, params, reportShareType, TAG);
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
    protected void onDestroy() {
        super.onDestroy();
        if (Util.isOnMainThread())
            Glide.get(NorvaRelApplication.getInstance()).clearMemory();
    }

    /**
     * Refreshes the hash-value line, then notifies the list items currently on screen. Each
     * visible view's Integer tag is used as the position to notify. With an empty list both bounds
     * are -1, findViewByPosition returns null and nothing is notified.
     */
    private void refreshVisibleItems() {
        HashValueTextHelper.showHashValue(tvTime, detail.user_id, "", detail.henghazhi);
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        LogUtils.printLong("wang", "firstPosition：" + firstPosition + "，lastPosition：" + lastPosition);

        for (int index = firstPosition; index <= lastPosition; index++) {
            View view = layoutManager.findViewByPosition(index);
            if (view != null && view.getTag() != null) {
                int newPosition = (Integer) view.getTag();
                LogUtils.printLong("wang", "更新ui的position:" + newPosition);
                commentAdapter.notifyItemChanged(newPosition);
            }
        }

    }
}
