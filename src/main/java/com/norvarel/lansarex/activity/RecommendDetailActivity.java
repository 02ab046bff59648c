/*
 * Shows one recommended post with its comments and lets the user comment, reply, delete, like,
 * collect and share. onCreate reads the post id and flags from the intent and builds the views.
 * refreshData then resets paging, and loadDetail fetches the post after a short delay; only a
 * successful detail response binds the header and starts loadComments at page 1. Later comment
 * pages are requested from the NestedScrollView scroll listener, guarded by hasMore and
 * loadingComments. User actions that change counts edit the shared postDetail in place and set
 * dataChanged, which onBackPressed uses to return the updated post to the caller.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.bumptech.glide.request.b.d;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.ImageGridAdapter;
import com.norvarel.lansarex.adapter.RecommendCommentAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.bean.extend.ExtendResult;
import com.norvarel.lansarex.bean.extend.ExtendVoteData;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.bean.recommend.RecommendCommentBean;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.AnalyticsUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ShareUtil;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.improve.helper.AvatarLoader;
import com.norvarel.lansarex.improve.helper.FactoryNavigator;
import com.norvarel.lansarex.improve.helper.ScoreViewBinder;
import com.norvarel.lansarex.improve.dao.ImageRecordBuilder;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.im.improve.chat.ChatLauncher;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.improve.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.norvarel.lansarex.view.recyclerview.PagingHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for the header views and buttons, dispatched by view id in onClick.
 * It is also the share result listener handed to ShareUtil.share, and the retry listener of the
 * network error view, which reruns refreshData.
 */
public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, CustomNetErrorWeight.NetErrorViewClickListener {
    public static boolean shouldRefresh = true;
    /**
     * Set when a like, collect, share, new comment or deletion changes postDetail; onBackPressed
     * only attaches a result when it is true.
     */
    public boolean dataChanged;
    private CustomNetErrorWeight errorView;
    private TextView timeView;
    private GridView imageGrid;
    private ImageView singleImage;
    private ImageView singleImageBackground;
    private EditText commentInput;
    private RelativeLayout stateContainer;
    private TextView stateText;
    private Button quoteContactButton;
    private Button extendContactButton;
    private Button publishButton;
    private TextView titleView;
    private TextView locationView;
    private TextView likeView;
    private TextView commentCountView;
    private TextView commentCountLabel;
    private TextView shareView;
    private TextView collectView;
    private TextView postTitleView;
    private TextView nickView;
    private TextView dateView;
    private TextView contentView;
    private IdentityImageView avatarView;
    private RelativeLayout commentContainer;
    private RelativeLayout imageContainer;
    private LinearLayout contentLayout;
    private LinearLayout parentLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView priceView;
    private ImageView yearIcon;
    public RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private RecommendCommentAdapter commentAdapter;
    /**
     * The post from the detail request, or null until the first response with a non-zero id
     * arrives. Vote, collect, comment and share handlers change its vote_info counters in place,
     * and onBackPressed returns this same object to the caller.
     */
    private MoreExtendListDetailData postDetail;
    /**
     * Comment being replied to, or null for a comment on the post itself. publishComment picks its
     * request parameters from this, and resetCommentInput sets it back to null.
     */
    private RecommendCommentBean currentComment;
    /**
     * List shown by commentAdapter. It is passed to the adapter at construction and reassigned to
     * the adapter's items after each loaded page, so inserts and removals here are followed by
     * notify calls on the adapter.
     */
    private List<RecommendCommentBean> comments;
    private ArrayList<String> imageUrls;
    /**
     * Next comment page to request. refreshData sets it to 1 and each non-empty page response
     * increments it, so after the first page arrives it holds 2.
     */
    private int page = 1;
    private View headerView;
    private ImageView backIcon;
    /**
     * Post id from the intent extra, 0 when absent; sent as id for the detail request and as
     * post_id for comment requests.
     */
    private int recommendId;
    /**
     * List position passed in by the caller, only echoed back in the result bundle from
     * onBackPressed.
     */
    private int position;
    /**
     * Intent action; when it equals BroadcastActions.ACTION_OPEN_RECOMMEND, back navigation opens
     * the extend list instead of just closing.
     */
    private String action;
    /**
     * Filled from postDetail.id in share() and sent by reportShare after a share completes; it
     * stays 0 until share() runs.
     */
    private int postId;
    /**
     * When true, each successful comment page response opens the soft keyboard on the comment
     * input.
     */
    private boolean fromComment = false;
    /**
     * Cleared when a comment page comes back empty, which stops scroll-triggered loading until
     * refreshData sets it again.
     */
    private boolean hasMore = true;
    /**
     * True while a comment request is in flight. Every callback of loadComments clears it, so the
     * scroll listener does not start a second load on top of a running one.
     */
    private boolean loadingComments = false;
    /**
     * Set from the isUrl extra; finish() then launches MainActivity before closing.
     */
    private boolean fromUrl=false;
    private FullyLinearLayoutManager layoutManager;


    /**
     * Opens this screen for the given post id. createIntent builds the same intent without
     * starting it, for callers that start it themselves.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(Constants.EXTRA_RECOMMEND_ID, id);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int id) {
        Intent intent = new Intent(context, RecommendDetailActivity.class);
        intent.putExtra(Constants.EXTRA_RECOMMEND_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        Intent intent = getIntent();
        fromUrl= intent.getBooleanExtra("isUrl",false);
        // Missing extras fall back to 0 for the id and the position, and to false for both flags.
        recommendId = intent.getIntExtra(Constants.EXTRA_RECOMMEND_ID, 0);
        position = intent.getIntExtra(Constants.EXTRA_POSITION, 0);
        fromComment = intent.getBooleanExtra("isComeComment", false);
        action = intent.getAction();
        // initViews must run before refreshData, which uses errorView, commentAdapter and the
        // paging helper created there.
        initViews();
        refreshData();

    }

    @Override
    public void finish() {
        // Every close path, including openExtendList, goes through here, so a screen opened from a
        // link lands on MainActivity afterwards.
        if(fromUrl){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    private void initViews() {
        priceView = (TextView) findView(R.id.tv_oneprice);
        yearIcon = (ImageView) findView(R.id.iv_year);
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        timeView = (TextView) findView(R.id.mine_demand_detail_tv_time);
        parentLayout = (LinearLayout) findView(R.id.parent);
        commentContainer = (RelativeLayout) findView(R.id.commentContent);
        // The comment area and the list stay hidden until a detail response binds the post.
        commentContainer.setVisibility(View.GONE);
        titleView = (TextView) findView(R.id.title);
        errorView = (CustomNetErrorWeight) findView(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);
        backIcon = (ImageView) findView(R.id.mine_demand_iv_back);
        backIcon.setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.et_comment);
        publishButton = (Button) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        scrollView = (NestedScrollView) findView(R.id.scroll_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));


        headerView = findView(R.id.header);
        layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer NestedScrollView does the scrolling; its scroll
        // listener is what detects the bottom and loads further pages.
        recyclerView.setNestedScrollingEnabled(false);
        comments = new ArrayList<>();
        // The adapter receives the comments list object; later the field is reassigned to whatever
        // the adapter returns from getItems.
        commentAdapter = new RecommendCommentAdapter(recyclerView, comments);
        // The paging helper is placed in the RecyclerView's parent; refreshData and loadComments
        // switch it between its end and loading states.
        commentAdapter.setLoadMoreHelper(new PagingHelper(this, (ViewGroup) recyclerView.getParent()));
        // The following views live inside headerView, so they are looked up through it rather than
        // through the activity.
        quoteContactButton = (Button) headerView.findViewById(R.id.item_bt_quote_contact);
        extendContactButton = (Button) headerView.findViewById(R.id.item_extend_bt_contact);
        likeView = (TextView) headerView.findViewById(R.id.tv_zan);
        likeView.setOnClickListener(this);
        commentCountLabel = (TextView) headerView.findViewById(R.id.tv_ccount);
        imageContainer = (RelativeLayout) headerView.findViewById(R.id.item_extend_rl_image);
        imageGrid = (GridView) headerView.findViewById(R.id.item_extend_gv_image);
        singleImage = (ImageView) headerView.findViewById(R.id.item_extend_iv_one_image);
        singleImageBackground = (ImageView) headerView.findViewById(R.id.item_extend_iv_one_image_background);
        shareView = (TextView) headerView.findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        collectView = (TextView) headerView.findViewById(R.id.tv_cai);
        collectView.setOnClickListener(this);
        nickView = (TextView) headerView.findViewById(R.id.tv_nick);
        stateContainer = (RelativeLayout) headerView.findViewById(R.id.rl_state);
        stateText = (TextView) headerView.findViewById(R.id.tv_state);
        dateView = (TextView) headerView.findViewById(R.id.tv_date);
        postTitleView = (TextView) headerView.findViewById(R.id.tv_title);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        locationView = (TextView) headerView.findViewById(R.id.tv_loaction);
        avatarView = (IdentityImageView) headerView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        commentAdapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(commentAdapter);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comment);
        recyclerView.setVisibility(View.GONE);
        bindListeners();
    }

    private void bindListeners() {
        commentCountView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Both directions call resetCommentInput, so any vertical scroll hides the
                // keyboard, clears the text and drops a pending reply target.
                if (scrollY > oldScrollY) //down
                {
                    resetCommentInput();
                }
                if (scrollY < oldScrollY) //up
                {
                    resetCommentInput();
                }

                // The list sits inside a NestedScrollView, so the bottom is reached when scrollY
                // equals the child's height minus the viewport height. Each time that happens
                // while hasMore is true and no comment load is running, the page held in the page
                // field is requested. The check is exact equality, so a scroll that stops short of
                // the end does not load.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    //列表到底部加载下一页
                    if (hasMore && !loadingComments) {
                        loadComments(page);
                    }
                }
            }
        });
        commentAdapter.setItemClickListener(new RecommendCommentAdapter.CommentClickListener() {
            @Override
            public void onClick(int position, RecommendCommentBean comment) {

                // Ignores clicks whose index is beyond the adapter's last item.
                if (position > commentAdapter.getItemCount() - 1) {
                    return;
                }
                // When the user is not logged in, LoginUtils.checkLogin handles it and the click
                // stops here.
                if (!LoginUtils.checkLogin(RecommendDetailActivity.this)) {
                    return;
                }
                int currentUserId = PrefUtil.getInt(RecommendDetailActivity.this, Constants.KEY_USER_ID);
                // Replying to one's own comment is refused by comparing the stored user id with
                // the comment's user_id.
                if (position <= comments.size()) {
                    if (comments.get(position) != null && currentUserId == comments.get(position).user_id) {
                        //是自己就直接返回
                        ToastUtils.show("您不能评论自己");
                        return;
                    }
                }
                showCommentInput();
                // Storing the clicked comment turns the next publish into a reply: publishComment
                // then sends this comment's user_id as friend_id and its id as comment_id.
                currentComment = comments.get(position);
                Log.i("dev", "currentComment:" + currentComment.toString());
                commentInput.setHint("回复@" + currentComment.username + ":");
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list's normal handling; the listener
                // only resets the input.
                resetCommentInput();
                return false;
            }
        });

        // This listener only logs; further pages are actually requested from the scroll listener
        // above.
        commentAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                LogUtil2.debug("dev", "loadMore,page:" + page);
            }
        });
        // Deletion is delegated to deleteComment, which asks for confirmation first.
        commentAdapter.setDeleteListener(new RecommendCommentAdapter.CommentDeleteListener() {
            @Override
            public void onDelete(int position, RecommendCommentBean deleteComment) {
                deleteComment(position, deleteComment);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Shows the refresh spinner for the first load started by onCreate; each detail callback
        // turns it off.
        refreshLayout.setRefreshing(true);
    }


    /**
     * Resets paging to page 1 with hasMore set, hides the error view, turns load-more off and
     * shows the end state, then requests the post. Called from onCreate, pull-to-refresh and the
     * retry button.
     */
    private void refreshData() {
        imageUrls = new ArrayList<>();
        page = 1;
        hasMore = true;
        errorView.hide();
        commentAdapter.setLoadMoreEnabled(false);
        commentAdapter.getPagingHelper().showEnd();
        loadDetail();
    }

    private void loadDetail() {
        // The detail request is posted on contentLayout and runs on the UI thread 200 ms later.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpRequest<BaseResponse<MoreExtendListDetailData>> request = new HttpRequest<>(RecommendDetailActivity.this);
                HttpParams params = new HttpParams();
                params.put("id", recommendId);
                Type type = new TypeToken<BaseResponse<MoreExtendListDetailData>>() {
                }.getType();
                request.setCallback(new HttpRequest.HttpCallback<BaseResponse<MoreExtendListDetailData>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        // The failure callbacks stop the spinner, hide the content and show the
                        // error view, whose retry button calls refreshData.
                        refreshLayout.setRefreshing(false);
                        contentLayout.setVisibility(View.GONE);
                        commentContainer.setVisibility(View.GONE);
                        errorView.show();
                    }

                    @Override
                    public void onSuccess(BaseResponse<MoreExtendListDetailData> t) {
                        // A missing body or missing data is treated like a failure, though the
                        // comment container is left as it is in these two cases.
                        if (t == null) {
                            refreshLayout.setRefreshing(false);
                            contentLayout.setVisibility(View.GONE);
                            errorView.show();
                            return;
                        } else if (t.data == null) {
                            refreshLayout.setRefreshing(false);
                            contentLayout.setVisibility(View.GONE);
                            errorView.show();
                            return;
                        }
                        // An id of 0 in the data means the post is gone: a toast is shown instead
                        // of the error view, and no comments are requested.
                        if (t.data.id == 0) {
                            refreshLayout.setRefreshing(false);
                            contentLayout.setVisibility(View.GONE);
                            ToastUtils.show("推广已下架");
                            return;
                        }
                        // postDetail must be set before bindDetail, because the contact, image and
                        // action click handlers read the field rather than the parameter.
                        postDetail = t.data;
                        bindDetail(t.data);
                        headerView.setVisibility(View.VISIBLE);
                        commentContainer.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        // Comments are requested only after the post is bound, starting at page 1.
                        loadComments(1);

                    }

                    @Override
                    public void onError(BaseResponse<MoreExtendListDetailData> t) {
                        refreshLayout.setRefreshing(false);
                        contentLayout.setVisibility(View.GONE);
                        commentContainer.setVisibility(View.GONE);
                        errorView.show();
                    }

                    @Override
                    public void onOtherError(BaseResponse<MoreExtendListDetailData> t) {
                        refreshLayout.setRefreshing(false);
                        contentLayout.setVisibility(View.GONE);
                        commentContainer.setVisibility(View.GONE);
                        errorView.show();
                    }

                    @Override
                    public void onNetworkError(Call call, Response response, Exception e) {
                        refreshLayout.setRefreshing(false);
                        contentLayout.setVisibility(View.GONE);
                        errorView.show();
                    }
                });
                request.execute(ApiUrls.RECOMMEND_DETAIL, params, type, "dev");
            }
        }, 200);

    }

    /**
     * Fills the header from the detail data: contact buttons, images, vote counters, author,
     * title, content, location and avatar. It runs again on every refresh with the new data.
     */
    private void bindDetail(final MoreExtendListDetailData detail) {
        contentLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        //就是联系Ta功能的处理
        if (detail.user_acc_info != null) {
            // When the logged-in chat account equals the post author's acc_id, both contact
            // buttons are hidden. If user_acc_info is null, none of the button setup below runs
            // and the buttons keep their previous state.
            if(!TextUtils.isEmpty(FriendManager.getInstance().getAccount()) && FriendManager.getInstance().getAccount().equals(detail.user_acc_info.acc_id)) {
                quoteContactButton.setVisibility(View.GONE);
                extendContactButton.setVisibility(View.GONE);
            }else{
                // A positive factory_mark_date makes the first button open a shop from the first
                // verify_factory_list entry and the second button contact the author. Otherwise a
                // non-empty verify_factory_list gives the same pair with a factory label, and
                // anything else leaves a single contact button.
                if (detail.factory_mark_date > 0) {
                    quoteContactButton.setText("进入店铺");
                    quoteContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FactoryNavigator.openFactory(RecommendDetailActivity.this, detail.verify_factory_list.get(0), detail.factory_mark_date);
                        }
                    });
                    extendContactButton.setVisibility(View.VISIBLE);
                    extendContactButton.setText("联系Ta");
                    extendContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FactoryNavigator.contact(RecommendDetailActivity.this, postDetail);

                        }
                    });
                } else if (detail.verify_factory_list != null && detail.verify_factory_list.size() != 0) {
                    //认证工厂
                    quoteContactButton.setText("进入工厂");
                    quoteContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FactoryNavigator.openFactory(RecommendDetailActivity.this, detail.verify_factory_list.get(0), detail.factory_mark_date);

                        }
                    });
                    extendContactButton.setVisibility(View.VISIBLE);
                    extendContactButton.setText("联系Ta");
                    extendContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FactoryNavigator.contact(RecommendDetailActivity.this, postDetail);
                        }
                    });
                } else {
                    //自己的动态已在上面过滤掉
                    quoteContactButton.setText("联系Ta");
                    quoteContactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FactoryNavigator.contact(RecommendDetailActivity.this, postDetail);
                        }
                    });
                    extendContactButton.setVisibility(View.GONE);
                }
            }

        }

        // Images come from factory_image: none hides the image area, exactly one uses the single
        // image view sized by buildImageUrl, and two or more use the grid.
        if (detail.factory_image == null || detail.factory_image.size() == 0) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            if (detail.factory_image.size() == 1) {
                singleImage.setVisibility(View.VISIBLE);
                singleImageBackground.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
                String realUrl = detail.factory_image.get(0).image_url;
                // An empty URL shows the placeholder drawable and skips sizing, price and loading.
                if (TextUtils.isEmpty(realUrl)) {
                    singleImage.setImageResource(R.drawable.picture_null_icon);
                } else {
                    // The price label is shown only when the single image carries a product_id
                    // above 0, with its amount as text.
                    if (detail.factory_image.get(0).product_id <= 0) {
                        priceView.setVisibility(View.GONE);
                    } else {
                        priceView.setVisibility(View.VISIBLE);
                        priceView.setText(detail.factory_image.get(0).amount);
                    }
                    // Besides returning the sized URL, buildImageUrl resizes both the image view
                    // and its background view from image_width and image_height.
                    String imageUrl = buildImageUrl(singleImage, singleImageBackground, detail.image_width, detail.image_height, realUrl);
                    // When this guard returns false nothing inside runs, and the background view
                    // stays visible.
                    if (com.bumptech.glide.g.h.c()) {
                        Glide.with(NorvaRelApplication.getAppContext()).a(imageUrl).c().b(R.drawable.picture_null_icon).a(new d(singleImage) {
                            @Override
                            public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.a.b> animation) {
                                super.a(resource, animation);
                                singleImageBackground.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // Tapping the single image records an image event with the post's thumb URL, then
                // opens the image viewer at index 0 with all factory_image entries.
                singleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsUtils.save(ImageRecordBuilder.build(postDetail.id, postDetail.post_thumb_url));
                        RecommendImageDetailActivity.start2(RecommendDetailActivity.this, 0, detail.factory_image);
                    }
                });
            } else {
                priceView.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
                singleImageBackground.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                // Column count follows image_list: 2 or 4 entries give 2 columns, and any other
                // count gives 3. The width scales with the screen; on a 1080-pixel-wide screen it
                // is (int)(1080*0.309*2+8) = 675 for two columns and (int)(1080*0.309*3+16) = 1017
                // for three.
                if (detail.image_list.size() == 2 || detail.image_list.size() == 4) {
                    imageGrid.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(this) * 0.309 * 2 + 8);
                    imageGrid.setNumColumns(2);
                } else {
                    imageGrid.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(this) * 0.309 * 3 + 16);
                    imageGrid.setNumColumns(3);
                }
                ImageGridAdapter imageAdapter = new ImageGridAdapter(this, detail.factory_image, detail);
                imageGrid.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
            }
        }

        // Like and collect icons and colors follow the like and collect flags, and the four
        // counters are shown as text. With vote_info null, none of these views are updated.
        if (detail.vote_info != null) {
            if (detail.vote_info.is_like_state) {
                Drawable drawable = getResources().getDrawable(R.drawable.support_icon_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeView.setCompoundDrawables(drawable, null, null, null);
                likeView.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.support_icon_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeView.setCompoundDrawables(drawable, null, null, null);
                likeView.setTextColor(getResources().getColor(R.color.main_rb_text_normal));
            }
            likeView.setText(detail.vote_info.post_like_count + "");
            if (detail.vote_info.is_collect_status) {
                Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_pressed);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectView.setCompoundDrawables(drawable, null, null, null);
                collectView.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.selector_tv_extend_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectView.setCompoundDrawables(drawable, null, null, null);
                collectView.setTextColor(getResources().getColor(R.color.main_rb_text_normal));
            }
            collectView.setText(String.valueOf(detail.vote_info.post_collect_count));
            commentCountView.setText(String.valueOf(detail.vote_info.post_comments));
            shareView.setText(String.valueOf(detail.vote_info.post_share_count));
            commentCountLabel.setText(String.valueOf(detail.vote_info.post_comments));
        }
        nickView.setText(detail.user_info.username);
        dateView.setText(detail.update_date);

        String tagName = detail.post_tag_name;
        String colorStr = detail.tag_color;
        // An empty tag_color falls back to #FFA200. The tag is wrapped in a font tag and rendered
        // by Html.fromHtml; an empty title shows the fixed no-title text with no tag at all.
        colorStr = TextUtils.isEmpty(colorStr) ? "#FFA200" : colorStr;
        String postTitleStr = TextUtils.isEmpty(detail.post_title) ? "无标题" : detail.post_title + "<font color='" + colorStr + "'>#" + tagName + "#</font>";
        postTitleView.setText(Html.fromHtml(postTitleStr));
        // Empty contents hide the content view; a non-empty value sets the text without changing
        // visibility.
        if (!TextUtils.isEmpty(detail.post_contents)) {
            contentView.setText(detail.post_contents);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // The text set here is replaced by the block below in every case.
        locationView.setText(TextUtils.isEmpty(detail.post_position) ? "未知" : detail.post_position);

        // Only the part before the first '-' is shown, so "Guangdong-Foshan" becomes "Guangdong".
        // A leading dash, as in "-Foshan", yields an empty first part and an empty label. A value
        // made only of dashes splits into an empty array and falls back to the hint string, as
        // does an empty position.
        if (!TextUtils.isEmpty(detail.post_position)) {
            if (detail.post_position.contains("-")) {
                String[] splitStr = detail.post_position.split("-");
                if (splitStr.length > 0) {
                    locationView.setText(splitStr[0]);
                } else {
                    locationView.setText(R.string.issue_success_location_hint);
                }
            } else {
                locationView.setText(detail.post_position);
            }
        } else {
            locationView.setText(R.string.issue_success_location_hint);
        }

        // The label is captured after the split, so the map screen receives the shortened place
        // name.
        final String location = locationView.getText().toString().trim();
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击位置跳转到地图显示
                if (detail != null) {
                    // The map opens only when at least one coordinate is non-zero; a post at 0,0
                    // shows the hint toast instead.
                    if (detail.post_pos_x != 0 || detail.post_pos_y != 0) {
                        Intent intent = MapViewActivity.newIntent(RecommendDetailActivity.this, detail.post_pos_x, detail.post_pos_y, location);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.issue_success_skip_map_hint));
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.issue_success_skip_map_hint));
                }
            }
        });
        // The avatar loader gets the portrait, the verified factory list and the author's acc_id,
        // or null when user_acc_info is absent.
        AvatarLoader.loadAvatar(this, avatarView, detail.user_info.portrait_id, detail.user_info.portrait_url, detail.verify_factory_list,false,detail.user_acc_info == null ? null : detail.user_acc_info.acc_id);
        // ScoreViewBinder fills timeView from the author id and henghazhi; refreshVisibleItems
        // repeats this call after a new comment.
        ScoreViewBinder.bind(timeView, detail.user_id, "", detail.henghazhi);
        AvatarLoader.loadYearMark(this, yearIcon, detail.factory_mark_date);
    }


    /**
     * Requests one page of comments for the post. The parameter shadows the page field: the
     * parameter is the page sent and handed to updateItems, while the field is what gets
     * incremented on success.
     */
    private void loadComments(final int page) {
        loadingComments = true;
        HttpRequest<BaseResponse<List<RecommendCommentBean>>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", recommendId);
        params.put("page", page);
        Type type = new TypeToken<BaseResponse<List<RecommendCommentBean>>>() {
        }.getType();
        request.execute(ApiUrls.RECOMMEND_COMMENTS, params, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<RecommendCommentBean>>>() {
            @Override
            public void onFailure(String errorMsg) {
                // The four failure callbacks turn load-more off and show the failure text in the
                // state area. They leave hasMore and the page field unchanged, so the next bottom
                // scroll asks for the same page again.
                loadingComments = false;
                commentAdapter.setLoadMoreEnabled(false);
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setText("加载评论失败");
            }

            @Override
            public void onSuccess(BaseResponse<List<RecommendCommentBean>> t) {
                loadingComments = false;
                // An empty page ends paging: hasMore becomes false and load-more is turned off.
                // The empty-state text appears only when no comments are loaded at all; otherwise
                // the state area is hidden.
                if (t.data.size() == 0) {
                    if (comments.size() == 0) {
                        stateContainer.setVisibility(View.VISIBLE);
                        commentAdapter.getPagingHelper().showEnd();
                        stateText.setText("当前暂时没有评论");
                    } else {
                        stateContainer.setVisibility(View.GONE);
                    }
                    commentAdapter.setLoadMoreEnabled(false);
                    hasMore = false;
                } else {
                    stateContainer.setVisibility(View.GONE);
                    LogUtil2.debug("dev", "data:" + t.data.size() + ",page:" + page);
                    // A non-empty page keeps load-more on with the loading footer, merges the
                    // items through updateItems with the requested page number, and takes the
                    // adapter's list back into comments.
                    commentAdapter.setLoadMoreEnabled(true);
                    ((PagingHelper) commentAdapter.getPagingHelper()).showLoading();
                    commentAdapter.updateItems(t.data, page);
                    comments = commentAdapter.getItems();
                    // Advancing the field makes the next bottom scroll ask for the following page;
                    // after page 1 arrives the field becomes 2.
                    RecommendDetailActivity.this.page++;
                }
                // This runs after every successful response, including later pages and empty ones,
                // so the keyboard can reopen after a scroll-triggered load.
                if (fromComment) {
                    //如果是点击评论进入详情页，就直接将评论软键盘打开
                    showCommentInput();
                }
            }

            @Override
            public void onError(BaseResponse<List<RecommendCommentBean>> t) {
                loadingComments = false;
                commentAdapter.setLoadMoreEnabled(false);
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setText("加载评论失败");
            }

            @Override
            public void onOtherError(BaseResponse<List<RecommendCommentBean>> t) {
                loadingComments = false;
                commentAdapter.setLoadMoreEnabled(false);
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setText("加载评论失败");
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                loadingComments = false;
                commentAdapter.setLoadMoreEnabled(false);
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setText("加载评论失败");
            }
        });
    }

    /**
     * Sends the text in commentInput as a new comment. Login and non-empty trimmed text are
     * checked first; a progress dialog stays up until one of the callbacks dismisses it.
     */
    private void publishComment() {
        if (!LoginUtils.checkLogin(this)) {
            return;
        }
        if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
            ToastUtils.show("评论内容不能为空");
            return;
        }
        final Dialog progressDialog = DialogUtils.createProgressDialog(this, "正在发送评论");
        progressDialog.show();
        // With no reply target the comment goes to the post, with the post author's user id as
        // friend_id. The else branch replies to currentComment and adds its id as comment_id.
        if (currentComment == null) {
            String content = commentInput.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("post_id", recommendId);
            params.put("friend_id", postDetail.user_info.user_id);
            params.put("post_comment", content);
            params.put("classid", 0);
            LogUtil2.debug("dev", "recommendId:" + recommendId + ",friend_id:" + postDetail.user_info.user_id + ",post_comment:" + content);
            Type type = new TypeToken<BaseResponse<RecommendCommentBean>>() {
            }.getType();
            HttpRequest request = new HttpRequest<>(this);
            request.execute(ApiUrls.RECOMMEND_COMMENT, params, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RecommendCommentBean>>() {
                @Override
                public void onFailure(String errorMsg) {
                    progressDialog.dismiss();
                    ToastUtils.show("网络错误");
                }

                @Override
                public void onSuccess(BaseResponse<RecommendCommentBean> t) {
                    stateContainer.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    RecommendCommentBean response = t.data;
                    // The returned comment is inserted at the top of the list; visible rows are
                    // refreshed and the whole list is notified.
                    comments.add(0, response);
                    refreshVisibleItems();
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.notifyDataSetChanged();
                    // Clearing the input also drops currentComment, so the next publish is a
                    // top-level comment again.
                    resetCommentInput();
                    // The counter is bumped locally and both comment count views are updated, for
                    // example from 5 to 6, without reloading the post.
                    postDetail.vote_info.post_comments++;
                    dataChanged = true;
                    commentCountView.setText(String.valueOf(postDetail.vote_info.post_comments));
                    commentCountLabel.setText(String.valueOf(postDetail.vote_info.post_comments));
                }

                @Override
                public void onError(BaseResponse<RecommendCommentBean> t) {
                    progressDialog.dismiss();
                    // Server-side errors show the err_msg text from the response; transport
                    // failures show a generic network message.
                    ToastUtils.show(t.err_msg);
                }

                @Override
                public void onOtherError(BaseResponse<RecommendCommentBean> t) {
                    progressDialog.dismiss();
                    ToastUtils.show(t.err_msg);
                }

                @Override
                public void onNetworkError(Call call, Response response, Exception e) {
                    progressDialog.dismiss();
                    ToastUtils.show("网络错误");

                }
            });
        } else {
            String content = commentInput.getText().toString().trim();
            HttpParams params = new HttpParams();
            params.put("post_id", recommendId);
            // Replies address the author of the comment being answered rather than the post
            // author.
            params.put("friend_id", currentComment.user_id);
            params.put("post_comment", content);
            params.put("classid", 0);
            params.put("comment_id", currentComment.id);
            Type type = new TypeToken<BaseResponse<RecommendCommentBean>>() {
            }.getType();
            HttpRequest request = new HttpRequest<>(this);
            request.execute(ApiUrls.RECOMMEND_COMMENT, params, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RecommendCommentBean>>() {
                @Override
                public void onFailure(String errorMsg) {
                    progressDialog.dismiss();
                    ToastUtils.show("网络错误");
                }

                @Override
                public void onSuccess(BaseResponse<RecommendCommentBean> t) {
                    stateContainer.setVisibility(View.GONE);

                    progressDialog.dismiss();
                    RecommendCommentBean response = t.data;
                    comments.add(0, response);
                    refreshVisibleItems();
                    commentAdapter.notifyItemInserted(0);
                    commentAdapter.notifyDataSetChanged();
                    resetCommentInput();
                    postDetail.vote_info.post_comments++;
                    dataChanged = true;
                    commentCountView.setText(String.valueOf(postDetail.vote_info.post_comments));
                    commentCountLabel.setText(String.valueOf(postDetail.vote_info.post_comments));
                }

                @Override
                public void onError(BaseResponse<RecommendCommentBean> t) {
                    progressDialog.dismiss();
                    ToastUtils.show(t.err_msg);
                }

                @Override
                public void onOtherError(BaseResponse<RecommendCommentBean> t) {
                    progressDialog.dismiss();
                    ToastUtils.show(t.err_msg);
                }

                @Override
                public void onNetworkError(Call call, Response response, Exception e) {
                    progressDialog.dismiss();
                    ToastUtils.show("网络错误");

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by id from the header views and buttons registered in initViews and
        // bindListeners.
        switch (v.getId()) {
            case R.id.mine_demand_iv_back:
                onBackPressed();
                break;
            case R.id.tv_cai:
                collect();
                break;
            case R.id.tv_zan:
                like();
                break;
            case R.id.iv_avatar:
                // Opens the author's profile by chat account id.
                ChatLauncher.openUserProfile(this, postDetail.user_acc_info.acc_id);
                break;
            case R.id.btn_publish:
                publishComment();
                break;
            case R.id.tv_share:
                share();
                break;
            case R.id.tv_comment:
                showCommentInput();
                // Opens the keyboard and scrolls the comment list to position 1.
                recyclerView.scrollToPosition(1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share text from postDetail and shows the platform dialog. The two platform
     * buttons call ShareUtil.share with index 0 and 1 and pass this activity as the result
     * listener, so onComplete, onError or onCancel follow.
     */
    private void share() {
        if (postDetail != null) {
            // postId is captured here for reportShare, which runs after the share completes.
            postId = postDetail.id;

            final String title = postDetail.post_title;
            // Empty post contents fall back to a fixed promotional sentence.
            final String text = TextUtils.isEmpty(postDetail.post_contents) ? ("家具通搜罗家具信息，家具人必备的工具") : postDetail.post_contents;
            final ArrayList<String> imageList = postDetail.image_list;
            final String tagName = postDetail.post_tag_name;
            final String url = Constants.URL_SHARE_RECOMMEND + postId;
            final String titleStr = "我分享了家具通APP里的 #" + tagName + "#信息：" + title + "。打开看看？";
            final String textStr = text;

                ShareUtil.showShareDialog(this, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onFirstPlatformClick() {
                        // The first entry of image_list is the share image, or a fixed logo
                        // address when the list is null or empty.
                        String imageUrl = (imageList == null || imageList.size() == 0) ? "http://app.example/static/app_logo.png" : imageList.get(0);
                        ShareUtil.share(0, RecommendDetailActivity.this, url, titleStr, textStr, imageUrl, 0, RecommendDetailActivity.this);
                    }

                    @Override
                    public void onSecondPlatformClick() {
                        String imageUrl = (imageList == null || imageList.size() == 0) ? "http://app.example/static/app_logo.png" : imageList.get(0);
                        ShareUtil.share(1, RecommendDetailActivity.this, url, titleStr, textStr, imageUrl, 0, RecommendDetailActivity.this);
                    }

                    @Override
                    public void onOtherClick() {

                    }
                });

        } else {
            ToastUtils.show("当前推广不支持分享");
        }
    }

    private void collect() {
        toggleCollect();
    }

    private void like() {
        // Likes only when the user has neither liked nor disliked; either earlier choice shows a
        // toast and sends nothing. Only code 1 is passed to vote from here.
        if (!postDetail.vote_info.is_like_state && !postDetail.vote_info.is_unlike_state) {
            vote(1);
        } else {
            if (postDetail.vote_info.is_like_state) {
                ToastUtils.show("您已经点赞过");
            } else {
                ToastUtils.show("您已经踩过");
            }
        }
    }

    /**
     * Opens the soft keyboard on the comment input through hideKeyboard, which calls
     * ScreenUtils.showSoftInput.
     */
    private void showCommentInput() {
        hideKeyboard(commentInput);
    }

    /**
     * Hides the keyboard, clears the text and the reply target, and restores the default hint.
     * Called after sending or deleting a comment and on any scroll or list touch.
     */
    private void resetCommentInput() {
        ScreenUtils.hideSoftInput(commentInput, this);
        currentComment = null;
        commentInput.setText("");
        commentInput.setHint("期待您的评论");
    }

    private void hideKeyboard(View v) {
        ScreenUtils.showSoftInput(v, this);
    }

    @Override
    public void onRetryClick() {
        refreshData();
    }

    /**
     * Asks for confirmation, then deletes the comment at the given adapter position. Only
     * onConfirm does work; the other dialog callbacks are empty.
     */
    private void deleteComment(final int position, final RecommendCommentBean comment) {
        DialogUtils.createConfirmDialog(this, "温馨提示", "确定删除此评论吗?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                final Dialog dialog1 = DialogUtils.createProgressDialog(RecommendDetailActivity.this, "正在删除评论");
                dialog1.show();
                HttpRequest<BaseResponse<RecommendCommentBean>> request = new HttpRequest<>(RecommendDetailActivity.this);
                HttpParams params = new HttpParams();
                // Deletion uses the same endpoint as posting, marked by isDelete 1 and the
                // comment's id.
                params.put("isDelete", 1);
                params.put("comment_id", comment.id);
                Type type = new TypeToken<BaseResponse<RecommendCommentBean>>() {
                }.getType();
                request.execute(ApiUrls.RECOMMEND_COMMENT, params, type, "dev");
                request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RecommendCommentBean>>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtil2.error("dev", "errorDueToNull");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void onSuccess(BaseResponse<RecommendCommentBean> t) {
                        dialog1.dismiss();
                        // The stored position is used to remove from comments, so it must still
                        // match the list when the response arrives. The counter drops by one and
                        // the input is reset.
                        comments.remove(position);
                        commentAdapter.notifyItemRemoved(position);
                        commentAdapter.notifyDataSetChanged();
                        postDetail.vote_info.post_comments--;
                        commentCountView.setText(String.valueOf(postDetail.vote_info.post_comments));
                        commentCountLabel.setText(String.valueOf(postDetail.vote_info.post_comments));
                        resetCommentInput();
                        ToastUtils.show("删除评论成功");
                        dataChanged = true;
                        // When fewer than 3 comments remain, the page held in the field is
                        // requested to refill the list; deleting one of 3 leaves 2 and triggers a
                        // load.
                        if (comments.size() < 3) {
                            loadComments(page);
                        }
                        // An empty list shows the state area and the end footer.
                        if (comments.size() == 0) {
                            stateContainer.setVisibility(View.VISIBLE);
                            commentAdapter.getPagingHelper().showEnd();
                        } else {
                            stateContainer.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(BaseResponse<RecommendCommentBean> t) {
                        LogUtil2.error("dev", "errorDueToVerify");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void onOtherError(BaseResponse<RecommendCommentBean> t) {
                        LogUtil2.error("dev", "errorDueToOthers");
                        dialog1.dismiss();
                        ToastUtils.show("删除评论失败");
                    }

                    @Override
                    public void onNetworkError(Call call, Response response, Exception e) {
                        dialog1.dismiss();
                        // If an HTTP response exists, its message is shown before the generic
                        // failure toast.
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
        }).show();

    }


    /**
     * Sends a vote for the post with the given class id. On success with data, code 1 marks the
     * post liked, increments the like count and updates likeView; code 2 has its own branch that
     * sets the dislike state and count.
     */
    private void vote(final int classId) {
        LogUtil2.error("dev", "requestOperation supportclassid");
        HttpRequest<BaseResponse<ExtendVoteData>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", postDetail.id);
        params.put("classid", classId);
        Type type = new TypeToken<BaseResponse<ExtendVoteData>>() {
        }.getType();
        request.execute(ApiUrls.RECOMMEND_OPERATION, params, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<ExtendVoteData>>() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onSuccess(BaseResponse<ExtendVoteData> t) {
                ExtendVoteData data = t.data;
                if (data != null) {
                    if (classId == 1) {
                        postDetail.vote_info.is_like_state = true;
                        postDetail.vote_info.post_like_count++;
                        dataChanged = true;
                        Drawable drawable = getResources().getDrawable(R.drawable.support_icon_pressed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        likeView.setCompoundDrawables(drawable, null, null, null);
                        likeView.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
                        likeView.setText(String.valueOf(postDetail.vote_info.post_like_count));
                        ToastUtils.show("您已赞");
                    } else if (classId == 2) {
                        postDetail.vote_info.is_unlike_state = true;
                        postDetail.vote_info.post_unlike_count++;
                        dataChanged = true;
                        Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_pressed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collectView.setCompoundDrawables(drawable, null, null, null);
                        collectView.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
                        collectView.setText(String.valueOf(postDetail.vote_info.post_unlike_count));
                        ToastUtils.show("您已踩");
                    }
                }
            }

            @Override
            public void onError(BaseResponse<ExtendVoteData> t) {
                // An onError response clears the stored token and sends the user to login.
                PrefUtil.putString(RecommendDetailActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.goLogin(RecommendDetailActivity.this, null);

            }

            @Override
            public void onOtherError(BaseResponse<ExtendVoteData> t) {
                ToastUtils.show(t.err_msg);
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                // Network errors tell a missing connection from a failed request by checking
                // connectivity at that moment.
                if (!NetworkUtils.isConnected(RecommendDetailActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * Toggles the collect state: the operation sent is cancel when the post is currently collected
     * and add otherwise.
     */
    private void toggleCollect() {
        HttpRequest<BaseResponse<ExtendResult>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("post_id", postDetail.id);
        if (postDetail.vote_info.is_collect_status) {
            params.put("operation", "cancel");
        } else {
            params.put("operation", "add");

        }
        Type type = new TypeToken<BaseResponse<ExtendResult>>() {
        }.getType();
        request.execute(ApiUrls.RECOMMEND_COLLECT, params, type, "RecommendDetailActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<ExtendResult>>() {
            @Override
            public void onFailure(String errorMsg) {
                LogUtil2.debug("RecommendDetailActivity", errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onSuccess(BaseResponse<ExtendResult> t) {
                ExtendResult data = t.data;
                if (data != null) {
                    // The result's status decides the new state: true means collected and the
                    // count goes up by one, false means not collected and it goes down by one. A
                    // null data field changes nothing.
                    if (data.status) {
                        dataChanged = true;
                        postDetail.vote_info.post_collect_count++;
                        postDetail.vote_info.is_collect_status = true;
                        Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_pressed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collectView.setCompoundDrawables(drawable, null, null, null);
                        collectView.setTextColor(getResources().getColor(R.color.main_rb_text_checked));
                        collectView.setText(String.valueOf(postDetail.vote_info.post_collect_count));
                        ToastUtils.show("收藏成功");
                    } else {
                        dataChanged = true;
                        postDetail.vote_info.post_collect_count--;
                        postDetail.vote_info.is_collect_status = false;
                        Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_normal);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        collectView.setCompoundDrawables(drawable, null, null, null);
                        collectView.setTextColor(getResources().getColor(R.color.main_rb_text_normal));
                        collectView.setText(String.valueOf(postDetail.vote_info.post_collect_count));
                    }
                }
            }

            @Override
            public void onError(BaseResponse<ExtendResult> t) {
                // An onError response here also calls AccountUtils.logout, besides clearing the
                // token and opening login.
                PrefUtil.putString(RecommendDetailActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.goLogin(RecommendDetailActivity.this, null);
                AccountUtils.logout(RecommendDetailActivity.this);
            }

            @Override
            public void onOtherError(BaseResponse<ExtendResult> t) {
                ToastUtils.show(t.err_msg);
            }

            @Override
            public void onNetworkError(Call call, Response response, Exception e) {
                if (!NetworkUtils.isConnected(RecommendDetailActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("RecommendDetailActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Computes a display size for a single image from its pixel size and the screen, sets it on
     * the image view and its background view, and returns the URL with a resize query appended.
     * Float values are concatenated as decimals, for example w/1015.2.
     */
    private String buildImageUrl(ImageView imageView, ImageView backgroundView, int width, int height, String url) {
        //设置显示宽高地址："?imageslim/imageView2/2/w/100/h/200"
        //如果长宽同时小于宽高比就设置原图大小，否则按照宽高比压缩

        //图片过小时放大一倍
        if (height < ScreenUtils.getScreenHeight(this) * 0.371f / 2 && width < ScreenUtils.getScreenWidth(this) * 0.94f / 3) {
            // Example on a 1080x1920 screen: the doubling limits are 1920*0.371/2 = 356.16 high
            // and 1080*0.94/3 = 338.4 wide, so a 200x300 (width x height) image becomes 400x600.
            height = height * 2;
            width = width * 2;
        }
        // On that screen the display box is 1015.2 wide and 712.32 high.
        float maxWidth = ScreenUtils.getScreenWidth(this) * 0.94f;
        float maxHeight = ScreenUtils.getScreenHeight(this) * 0.371f;
        String targetUrl;

        // A 113 by 113 size, after any doubling, skips view sizing and requests the full box size.
        if (height == 113 && width == 113) {
            targetUrl = url + "?imageslim/imageView2/2/w/" + maxWidth + "/h/" + maxHeight;
        } else {
            float widthRate = maxWidth / width;
            float heightRate = maxHeight / height;
            float hwRate = width / height;
            float maxRate = maxWidth / maxHeight;
            // Images that fit the box keep their size: 400x600 sets both views to 400x600 and
            // requests w/400/h/600.
            if (width <= maxWidth && height <= maxHeight) {
                imageView.getLayoutParams().height = height;
                imageView.getLayoutParams().width = width;
                backgroundView.getLayoutParams().height = height;
                backgroundView.getLayoutParams().width = width;
                targetUrl = url + "?imageslim/imageView2/2/w/" + width + "/h/" + height;
            } else {
                // Oversized images scale by the smaller ratio. For 2000x1000 the width ratio is
                // 0.5076 and the height ratio 0.71232, so the width ratio applies and the views
                // become 1015 wide and 507 high.
                if (widthRate <= heightRate) {
                    imageView.getLayoutParams().height = (int) (height * widthRate);
                    imageView.getLayoutParams().width = (int) maxWidth;
                    backgroundView.getLayoutParams().height = (int) (height * widthRate);
                    backgroundView.getLayoutParams().width = (int) maxWidth;
                    targetUrl = url + "?imageslim/imageView2/2/w/" + width * widthRate + "/h/" + height * widthRate;
                } else {
                    imageView.getLayoutParams().height = (int) maxHeight;
                    backgroundView.getLayoutParams().height = (int) maxHeight;
                    // Tall images are scaled to the box height but not narrower than a third of
                    // the box width. For 300x3000 the height ratio 0.23744 gives about 71 pixels
                    // of width, below 338.4, so the views become 338x712 and the URL uses mode 1
                    // with the third-width and the original height.
                    if (width * heightRate < maxWidth / 3) {
                        imageView.getLayoutParams().width = (int) (maxWidth / 3);
                        backgroundView.getLayoutParams().width = (int) (maxWidth / 3);
                        targetUrl = url + "?imageslim/imageView2/1/w/" + maxWidth / 3 + "/h/" + height;
                    } else {
                        imageView.getLayoutParams().width = (int) (width * heightRate);
                        backgroundView.getLayoutParams().width = (int) (width * heightRate);
                        // Otherwise the width follows the height ratio, and the URL carries both
                        // scaled values.
                        targetUrl = url + "?imageslim/imageView2/2/w/" + width * heightRate + "/h/" + height * heightRate;
                    }
                }
            }
        }
        return targetUrl;
    }

    @Override
    public void onBackPressed() {
        // When anything changed, result code 1 carries the updated postDetail as a Serializable
        // under data and the incoming position under position.
        if (dataChanged) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", postDetail);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            setResult(1, intent);
        }
        // An activity opened with ACTION_OPEN_RECOMMEND opens the extend list on back; any other
        // start closes through closeActivity.
        if (BroadcastActions.ACTION_OPEN_RECOMMEND.equals(action)) {
            openExtendList();
        } else {
            closeActivity(this);
        }

    }

    /**
     * Starts the extend list and finishes this screen; finish() also launches MainActivity when
     * fromUrl is set.
     */
    private void openExtendList() {
        Intent intent = new Intent(this, ShowExtendListActivity.class);
        launchActivity(this, intent);
        finish();
    }

    /**
     * Called by the share SDK on success: the local share counter goes up by one, dataChanged is
     * set, and reportShare reports the share to the server.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // app内分享统计上传
        MoreExtendListDetailData detailData = postDetail;
        if (detailData != null) {
            ExtendCommentInfoData voteData = detailData.vote_info;
            if (voteData != null) {
                voteData.post_share_count += 1;
                dataChanged = true;
                shareView.setText(voteData.post_share_count + "");
            }
        }
        ToastUtils.show("分享成功");
        reportShare();
    }

    /**
     * Reports a share with class id 3 for postId; no callback is set, so the result is ignored.
     */
    private void reportShare() {
        HttpRequest request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.clear();
        params.put("post_id", postId);
        params.put("classid", 3);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        request.execute(ApiUrls.RECOMMEND_OPERATION, params, type, "RecommendDetailActivity");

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
        // Clears Glide's memory cache when the same guard used for the single image load returns
        // true.
        if (com.bumptech.glide.g.h.c()) {
            Glide.get(NorvaRelApplication.getAppContext()).clearMemory();
        }
    }

    /**
     * Updates rows after a new comment. The header score view is rebound, then each visible row
     * whose view has a tag is notified at the position stored in that tag rather than at its
     * layout position.
     */
    private void refreshVisibleItems() {
        ScoreViewBinder.bind(timeView, postDetail.user_id, "", postDetail.henghazhi);
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        LogUtil2.debug("dev","firstPosition："+first+"，lastPosition："+last);
        for (int i = first; i <= last; i++) {
            View view = layoutManager.findViewByPosition(i);
            // Rows without a tag are skipped; the tag must be an Integer for the cast.
            if (view != null && view.getTag() != null) {
                int position = (int) view.getTag();
                LogUtil2.debug("dev","更新ui的position:"+position);
                commentAdapter.notifyItemChanged(position);
            }
        }
    }

}
