/*
 * Shows a paged list of posts in a RecyclerView with a header view, filtered by one category and
 * one tag chosen in two popups above the list. The chosen filter is kept in PrefUtil as position
 * sets, id lists and label text, and loadData reads it back on every call to build the list
 * request. The list callbacks fill, extend or replace the list depending on loadMode, which each
 * caller sets before calling (0 refresh, 1 next page). A swipe, the refresh button, a tap on the
 * failure tip and each filter pick all start a page-1 refresh, while the adapter's load-more
 * listener asks for later pages. Rows can open a detail screen whose result replaces the row, be
 * deleted after a confirm dialog, or be shared, and a completed share raises the row's share count
 * and reports it.
 */
package com.norvarel.lansarex.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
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
import com.norvarel.lansarex.adapter.ShowExtendRecyclerViewAdapter;
import com.norvarel.lansarex.http.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.bean.extend.ExtendListData;
import com.norvarel.lansarex.bean.extend.ExtendListResponse;
import com.norvarel.lansarex.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtil;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.improve.helper.FactoryNavigator;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.norvarel.lansarex.view.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.view.filterFlowLayout.TagAdapter;
import com.norvarel.lansarex.view.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.view.recyclerview.HeaderAdapter;
import com.norvarel.lansarex.view.recyclerview.LoadingFooter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 推广列表界面
 *
 * */
public class ShowExtendListActivity extends BaseActivity implements android.view.View.OnClickListener, PlatformActionListener {
    /**
     * One Gson instance serves every prefs round trip in this screen: the filter position sets,
     * the id lists and the cached tag and category JSON.
     */
    private Gson gson;
    private List<MoreExtendListDetailData> extendList;
    /**
     * True while the title bar rests at its shown position. Only the title animators' end
     * callbacks change it, so during a slide it still holds the state from before the slide.
     */
    private boolean titleVisible;
    /**
     * Shared by both title animators, so a show and a hide never start over each other; it is set
     * when one starts and cleared when that one ends or is cancelled.
     */
    private boolean titleAnimating;
    private ObjectAnimator titleShowAnimator;
    private ObjectAnimator titleHideAnimator;
    private ObjectAnimator rotateAnimator;
    /**
     * Mirrors whether the refresh-button spin runs, so the several refresh paths that call
     * startRotation start it once, and stopRotation ends it once.
     */
    private boolean rotating;
    /**
     * Set only inside loadData and cleared by every list callback, or by a refresh that cancels
     * the running list request. A response that never arrives blocks later next-page loads.
     */
    private boolean loadingData = false;
    private int pageOffset = 0;
    private int pageSize = 0;
    /**
     * 0 means the next list response replaces the list and a failure shows the full-screen tip; 1
     * means it appends and a failure only touches the footer. The callbacks read it when the
     * response arrives, not when the request is sent.
     */
    private int loadMode = 0;
    /**
     * Set true when this popup is shown and false by the popup's dismiss listener, so back, the
     * back icon and the filter buttons can tell which popup is open.
     */
    private boolean tagPopupShowing;
    private boolean categoryPopupShowing;
    private  boolean initialized = true;
    private LinearLayout titleBar;
    private ImageView backButton;
    private LinearLayout filterBar;
    private LinearLayout categoryFilterButton;
    private LinearLayout tagFilterButton;
    private TextView categoryText;
    private TextView tagText;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    private LinearLayout failureTipLayout;
    private RecyclerView recyclerView;
    private ImageView failureIcon;
    private TextView failureText;
    private SwipeRefreshLayout refreshLayout;
    private ImageButton refreshButton;
    private PopupWindow categoryPopup;
    private PopupWindow tagPopup;
    private TagAdapter categoryAdapter;
    private TagAdapter tagAdapter;
    private ShowExtendRecyclerViewAdapter extendAdapter;
    /**
     * Reused for the first page, every refresh and every next page; each loadData call sets a new
     * callback on it.
     */
    private HttpRequest listRequest;
    private HttpParams listParams;
    /**
     * Footer that either stays hidden or shows an empty-state block of half the screen height when
     * the list has no rows at all.
     */
    private HeaderAdapter emptyFooterView;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    /**
     * Selected positions in the category popup, stored in prefs as JSON. Position 0 is the added
     * all entry, and a missing or empty set is reset to {0}.
     */
    private Set<Integer> savedCategorySet;
    private Set<Integer> selectedCategorySet;
    private Set<Integer> savedTagSet;
    private Set<Integer> selectedTagSet;
    /**
     * Category ids sent as categoryid, kept as strings beside the positions; the all entry pairs
     * with the id "0".
     */
    private List<String> categoryParams;
    /**
     * Tag ids; loadData sends only the first entry, as classid.
     */
    private List<String> tagParams;
    /**
     * Kept as a field so the scroll listener can ask which row is the first fully visible one.
     */
    LinearLayoutManager layoutManager;
    private HttpRequest deleteRequest;
    private HttpParams deleteParams;
    private Dialog loadingDialog;
    /**
     * Adapter position and post id of the last share tap. onComplete and reportShare read them
     * after the share dialog and the platform return, so a second share tap before that overwrites
     * them.
     */
    private int clickedPosition;
    private int clickedPostId;
    /**
     * Added as the adapter header, which shifts every data row by one: adapter position p is data
     * index p - 1.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, since initListeners and bindScrollListener use the views it
        // looks up; initListeners also starts the first page load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_list);
        initViews();
        initListeners();
        bindScrollListener();
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        //初始化Gson对象
        gson = new Gson();

        // Delete has its own request, params and loading dialog, apart from the list request
        // objects that loadData clears and reuses.
        deleteRequest = new HttpRequest(ShowExtendListActivity.this);
        deleteParams = new HttpParams();
        loadingDialog = DialogUtils.createLoadingDialog(ShowExtendListActivity.this, "删除推广中...");


        //初始化存储推广信息的列表
        extendList = new ArrayList<>();
        //recyclerView的加载更多footer
        emptyFooterView = new HeaderAdapter(ShowExtendListActivity.this);
        //初始化网络请求对象
        listRequest = new HttpRequest<ExtendListResponse>(this);
        listParams = new HttpParams();

        refreshButton = findView(R.id.extend_list_ib_refresh);
        filterBar = findView(R.id.extend_list_ll_filter);
        categoryFilterButton = findView(R.id.extend_list_ll_filter_category);
        tagFilterButton = findView(R.id.extend_list_ll_filter_tag);
        failureTipLayout = findView(R.id.extend_list_ll_failure_tip);
        // Both the failure tip and the list start hidden; the first list callback decides which of
        // them to show.
        failureTipLayout.setVisibility(View.GONE);
        failureIcon = findView(R.id.extend_list_iv_failure_tip);
        failureText = findView(R.id.extend_list_tv_failure_tip);
        backButton = findView(R.id.extend_list_iv_back);
        categoryText = findView(R.id.extend_list_tv_filter_category);
        tagText = findView(R.id.extend_list_tv_filter_tag);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        recyclerView = findView(R.id.extend_list_rv_data);
        recyclerView.setVisibility(View.GONE);
        titleBar = findView(R.id.extend_list_titlebar);
        // The title bar starts shown, matching its untranslated position, so the first upward
        // scroll hides it.
        titleVisible = true;
        // Inflated with no parent; the adapter takes it as its header in initListeners.
        headerView = View.inflate(this, R.layout.item_extend_more_list_header, null);
    }

    private void initListeners() {

        //初始化筛选箭头的drawable图标
        arrowDownDrawable = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowUpDrawable = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        //drawable必须设置边界，否则无法显示
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());

        // Restores the labels saved by the last filter pick, falling back to the default captions
        // when nothing was saved.
        categoryText.setText(TextUtils.isEmpty(PrefUtil.getString(this, Constants.EXTEND_CATEGORY_NAME)) ? getResources().getString(R.string.extend_list_filter_category) : PrefUtil.getString(this, Constants.EXTEND_CATEGORY_NAME));
        tagText.setText(TextUtils.isEmpty(PrefUtil.getString(this, Constants.EXTEND_TAG_NAME)) ? getResources().getString(R.string.extend_list_filter_tag) : PrefUtil.getString(this, Constants.EXTEND_TAG_NAME));

        //设置下拉刷新的按钮的位置
        refreshLayout.setProgressViewOffset(false, ScreenUtils.dp2px(ShowExtendListActivity.this, 60), ScreenUtils.dp2px(ShowExtendListActivity.this, 108));
        //设置下拉刷新按钮的颜色主题
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        // Swipe-to-refresh sets loadMode to 0 before loadData, so a list request already running
        // is cancelled and page 1 replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadMode = 0;
                startRotation(refreshButton);
                loadData(1);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);
        //设置recyclerView的适配器
        extendAdapter = new ShowExtendRecyclerViewAdapter(recyclerView, new  ArrayList<>(), this);
        extendAdapter.addHeaderView(headerView);
        //设置recyclerView的footView
        extendAdapter.addFooterView(emptyFooterView.getFooterView());
        //recyclerView的加载更多的footer设置为gone
        emptyFooterView.hide();

        extendAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Load more appends, so the mode is set before the request and read in the
                // callbacks. While a list request runs the next page is dropped before the mode is
                // set, so a running refresh still replaces the list.
                if (loadingData) {
                    return;
                }
                loadMode = 1;
                loadData(currentPage);
                LogUtil2.debug("ShowExtendListActivity","下拉加载: "+currentPage);
            }
        });
        //设置为recyclerView设置适配器
        recyclerView.setAdapter(extendAdapter);

        // The indicator and the spin start here, before the first loadData at the end of this
        // method, and every list callback stops both.
        refreshLayout.setRefreshing(true);
        startRotation(refreshButton);

        // Every item callback gets adapter positions, which count the header. Detail screens get
        // position - 1 as the data index: the first post has adapter position 1 and is sent as
        // index 0.
        extendAdapter.setItemClickListener(new ShowExtendRecyclerViewAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, MoreExtendListDetailData data) {
                Intent intent = new Intent(ShowExtendListActivity.this, RecommendDetailActivity.class);
                intent.putExtra(Constants.EXTRA_POST_ID, data.id);
                intent.putExtra(Constants.EXTRA_POSITION, position - 1);
                // Request code 1 is what onActivityResult matches to replace the returned row.
                startActivityForResult(intent,1);
            }

            @Override
            public void onCommentClick(int position, MoreExtendListDetailData data) {
                // Opening the detail screen at the comments needs a login; when checkLogin fails,
                // nothing opens here.
                if (LoginUtils.checkLogin(ShowExtendListActivity.this)) {
                    Intent intent = new Intent(ShowExtendListActivity.this, RecommendDetailActivity.class);
                    intent.putExtra(Constants.EXTRA_POST_ID, data.id);
                    intent.putExtra(Constants.EXTRA_POSITION, position - 1);
                    // Extra flag telling the detail screen it was opened from the comment button.
                    intent.putExtra("isComeComment",true);
                    startActivityForResult(intent,1);
                }
            }

            @Override
            public void onShareClick(int position, MoreExtendListDetailData data) {
                //分享
                clickedPosition = position;
                clickedPostId = data.id;
                String shareTitle = data.post_title;
                // Falls back to a fixed slogan when the post has no text, so the share text is
                // never empty.
                String shareText = TextUtils.isEmpty(data.post_contents) ? "木语之间搜罗家具信息，家具人必备的工具" : data.post_contents;
                String shareTag = data.post_tag_name;
                final ArrayList<String> image_list = data.image_list;

                // The post id is appended to SHARE_POST_URL; for id 42 the link is SHARE_POST_URL
                // followed by 42.
                final String shareUrl =Constants.SHARE_POST_URL+clickedPostId;
                String content = "我分享了木语APP里的 #" + shareTag + "#信息：" + shareTitle + "。打开看看？";
                final String finalShareText = shareText;
                final String finalContent = content;


                // Both share targets pass this activity as the PlatformActionListener, so the
                // outcome arrives in onComplete, onError or onCancel below.
                ShareUtil.showShareDialog(ShowExtendListActivity.this, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onWechatShare() {

                        //表示网络图片的地址
                        String imageUrl = image_list == null || image_list.size() == 0 ? "http://factory.example/static/app_logo.png"
                                : image_list.get(0);
                        // The first argument picks the share target: 0 here, 1 in onMomentsShare
                        // below; all other arguments are the same.
                        ShareUtil.share(0, ShowExtendListActivity.this, shareUrl, finalContent,finalShareText, imageUrl,0, ShowExtendListActivity.this);
                    }

                    @Override
                    public void onMomentsShare() {
                        //表示网络图片的地址
                        String imageUrl = image_list == null || image_list.size() == 0 ? "http://factory.example/static/app_logo.png"
                                : image_list.get(0);
                        ShareUtil.share(1, ShowExtendListActivity.this, shareUrl, finalContent, finalShareText,imageUrl,0,ShowExtendListActivity.this);
                    }

                    @Override
                    public void onShareCancel() {

                    }
                });
            }

            @Override
            public void onDeleteClick(int position, MoreExtendListDetailData data) {
                // Deletion always goes through the confirm dialog first; the adapter position is
                // passed on unchanged.
                int id = data.id;
                confirmDelete(position, id);
            }

            @Override
            public void onFactoryClick(int position, MoreExtendListDetailData data) {
                FactoryNavigator.openFactory(ShowExtendListActivity.this,data);
            }

            @Override
            public void onMarkClick(int position, String followState, MoreExtendListDetailData data) {
                FactoryNavigator.openMark(ShowExtendListActivity.this,followState, data.factory_mark_date);
            }
        });
        //第一次加载数据
        loadData(1);
    }

    /**
     * 标题栏显示动画
     */
    private void animateTitleIn(View view, float v, float v1) {
        // The animator is built on the first call with that call's view and offsets; later calls
        // reuse it, so the offsets stay as measured then, for example minus the title bar height
        // at that moment.
        if (titleShowAnimator == null) {
            titleShowAnimator = ObjectAnimator.ofFloat(view, "translationY", v, v1);
            titleShowAnimator.setDuration(333);
            titleShowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished slide marks the bar visible; a cancel leaves titleVisible as
                    // it was, so the next scroll event decides again.
                    titleVisible = true;
                    titleAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    titleAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // A show is dropped while either title animation runs, because titleAnimating is shared
        // with animateTitleOut.
        if (!titleAnimating) {
            titleShowAnimator.start();
            titleAnimating = true;
        }
    }

    /**
     * 标题栏隐藏动画
     */
    private void animateTitleOut(View view, float v, float v1) {
        // Mirror of animateTitleIn: built once with the first call's offsets, then reused.
        if (titleHideAnimator == null) {
            titleHideAnimator = ObjectAnimator.ofFloat(view, "translationY", v, v1);
            titleHideAnimator.setDuration(333);
            titleHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished slide marks the bar hidden, which the scroll listener checks
                    // before showing it again.
                    titleVisible = false;
                    titleAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    titleAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // A hide is dropped while either title animation runs.
        if (!titleAnimating) {
            titleHideAnimator.start();
            titleAnimating = true;
        }
    }

    /**
     * 旋转动画
     */
    private void startRotation(View view) {
        // Spins from 0 to 359 degrees every 500 ms without end. The animator binds to the first
        // view passed in; every call here passes refreshButton.
        if (!rotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 359);
            }
            rotateAnimator.setDuration(500);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
            // rotating is false on this path, so the toggle sets it to true.
            rotating = !rotating;
        }
    }

    /**
     * 停止旋转动画
     */
    private void stopRotation() {
        // Called by every list callback; ending the repeating animator stops the spin, and
        // rotating goes back to false so the next load can start it again.
        if (rotating) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
            }
            rotating = !rotating;
        }
    }

    /**
     * Only the confirm button calls deleteExtend; cancel, show and dismiss do nothing.
     */
    private void confirmDelete(final int position, final int postId) {
        DialogUtils.createConfirmDialog(ShowExtendListActivity.this, "温馨提示", "您确定删除此推广?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                deleteExtend(position, postId);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    private void deleteExtend(final int position, int postId) {
        // The loading dialog stays up until a callback below closes it, and every branch of the
        // callback dismisses it.
        loadingDialog.show();
        // The same deleteParams object is reused for every delete; only post_id is put into it.
        deleteParams.put("post_id",postId,new boolean[0]);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        // Sent under the plain activity tag, not the list tag, so loadData's cancel of list
        // requests does not name deletes.
        deleteRequest.request(ApiUrls.DELETE_POST, deleteParams, type, "ShowExtendListActivity");
        deleteRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onResponse(BaseResponse<Object> response) {
                // onResponse carries a server reply that is not a success; its err_msg is shown
                // and the row stays.
                onDeleteFailure(response);
            }

            @Override
            public void onEmpty(BaseResponse<Object> response) {
                onDeleteDone(response);
            }

            @Override
            public void onSuccess(BaseResponse<Object> response) {
                onDeleteSuccess(response);
            }

            public void onDeleteSuccess(BaseResponse<Object> response) {
                ToastUtils.showText("删除推广成功");
                loadingDialog.dismiss();
                //更新数据列表，更新布局
                extendAdapter.getDataList().remove(position -1);
                extendAdapter.notifyDataSetChanged();

            }

            public void onDeleteDone(BaseResponse<Object> response) {
                loadingDialog.dismiss();
            }

            public void onDeleteFailure(BaseResponse<Object> response) {
                ToastUtils.showText(response.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onStringError(String content) {
                ToastUtils.showText("请求数据失败");
                loadingDialog.dismiss();
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // Separates a lost connection from any other request failure, each with its own
                // message.
                if (!NetworkUtils.isConnected(ShowExtendListActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("ShowExtendListActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Only one list request runs at a time. While loadingData is true, a further next-page call is
     * dropped, and every list callback sets it back to false. A refresh (loadMode 0) is not
     * dropped: it cancels the running list request first, so that request's older page and filter
     * never reach the list. Callers set loadMode before calling, and the callbacks read loadMode
     * when the response arrives.
     */
    private void loadData(int currentPage) {
        // Example: a load-more for page 3 is running and the user pulls to refresh, so loadMode is
        // now 0; the page-3 request is cancelled, the flag cleared, and page 1 with the current
        // filter is sent instead.
        if (loadingData && loadMode == 0) {
            OkGo.getInstance().cancelTag("ShowExtendListActivity.list");
            loadingData = false;
        }
        // When a next page is asked for while a request runs, this is false and the call does
        // nothing.
        if (!loadingData) {
            loadingData = true;
            //首先去读取本地的缓存
            //categoryid列表
            savedCategorySet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
            }.getType());
            categoryParams = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_IDS), new TypeToken<List<String>>() {
            }.getType());
            //判断是否为空，如果为空，则默认选中全部
            if (savedCategorySet == null || savedCategorySet.size() == 0) {
                savedCategorySet = new TreeSet<>();
                savedCategorySet.add(0);
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED, gson.toJson(savedCategorySet));
            }
            if (categoryParams == null || categoryParams.size() == 0) {
                categoryParams = new ArrayList<>();
                categoryParams.add("0");
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_IDS, gson.toJson(categoryParams));
            }
            //classid列表
            savedTagSet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED), new TypeToken<Set<Integer>>() {
            }.getType());
            tagParams = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_IDS), new TypeToken<List<String>>() {
            }.getType());
            //判断是否为空，如果为空，则默认选中全部
            if (savedTagSet == null || savedTagSet.size() == 0) {
                savedTagSet = new TreeSet<>();
                savedTagSet.add(0);
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED, gson.toJson(savedTagSet));
            }
            if (tagParams == null || tagParams.size() == 0) {
                tagParams = new ArrayList<>();
                tagParams.add("0");
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_IDS, gson.toJson(tagParams));
            }
            //添加请求参数
            listParams.clear();
            listParams.put("isHome", 0, new boolean[0]);
            listParams.put("page",currentPage, new boolean[0]);
            listParams.put("pageCount", 10, new boolean[0]);
            // Sends every id of the list under categoryid; with the defaults that is a single "0".
            listParams.putUrlParams("categoryid", categoryParams);
            //classid取列表中的第一个值
            listParams.put("classid", tagParams == null ? 0 : Integer.parseInt(tagParams.get(0)), new boolean[0]);
            // The tag string must match the one cancelled at the top of this method, or a refresh
            // cannot stop a running page request.
            listRequest.request(ApiUrls.EXTEND_LIST, listParams, ExtendListResponse.class, "ShowExtendListActivity.list");
            // A new callback each call. currentPage is captured, so the callbacks report the page
            // this call asked for, while loadMode is read when they run.
            listRequest.setCallback(new HttpRequest.HttpCallback<ExtendListResponse>() {
                @Override
                public void onResponse(ExtendListResponse response) {
                    // onResponse carries a server reply that is not a success; it is handled as a
                    // failure.
                    onListFailure(response);
                }

                @Override
                public void onEmpty(ExtendListResponse response) {
                    onListEmpty(response);
                }

                @Override
                public void onSuccess(ExtendListResponse response) {
                    onListSuccess(response);
                }

                public void onListSuccess(ExtendListResponse response) {
                    // Every callback first clears loadingData and stops both indicators, so the
                    // next load can start whatever the outcome.
                    loadingData = false;
                    refreshLayout.setRefreshing(false);
                    stopRotation();
                    ExtendListData data = response.data;
                    // When data is null only the indicators stop; the list, footer and tip stay as
                    // they were.
                    if (data != null) {
                        List<MoreExtendListDetailData> results = data.results;
                        //保存标签到sp中
                        List<ExtendTagsDetailData> post_tag_list = data.post_tag_list;
                        // Each successful reply caches its tag list, and initTagFilter builds the
                        // tag popup only from this cache. Gson writes a null list as the text
                        // null, which initTagFilter checks for.
                        PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_LIST, gson.toJson(post_tag_list));
                        // A page with rows: the footer is reset so further pages can load.
                        if (results != null && results.size() != 0) {
                            emptyFooterView.hide();
                            ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                            // On refresh the local copy is cleared before adding, so extendList
                            // holds what the adapter shows; the adapter gets the page number with
                            // the rows.
                            if (loadMode == 0) {
                                extendList.clear();
                            }
                            extendList.addAll(results);
                            extendAdapter.updateItems(results, currentPage);
                            failureTipLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (loadMode == 0) {
                                // A refresh returns to the top, so the header and first row show.
                                recyclerView.scrollToPosition(0);
                            }
                        } else if ((results != null && results.size() == 0) || results == null) { //服务器响应成功,无数据
                            //刷新时清空之前的数据
                            if (loadMode == 0) {
                                extendList.clear();
                            }
                            if (extendList == null || extendList.size() == 0) {
                                failureTipLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                extendAdapter.updateItems(results, currentPage);
                                // Half the screen height, for example 960 px on a 1920 px tall
                                // screen.
                                emptyFooterView.showEmpty(ScreenUtils.getScreenHeight(ShowExtendListActivity.this) / 2);
                                extendAdapter.getPagingHelper().hideLoading();
                            } else {
                                //或者将footer设置为无数据
                                emptyFooterView.hide();
                                ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                                ((LoadingFooter) extendAdapter.getPagingHelper()).setNoMore();
                                failureTipLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyFooterView.hide();
                            //或者将footer设置为无数据
                            ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                            ((LoadingFooter) extendAdapter.getPagingHelper()).setNoMore();
                            failureTipLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Shows the failure tip whatever loadMode is, then clears the stored user info and
                // the in-memory login.
                public void onListEmpty(ExtendListResponse response) {
                    ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                    emptyFooterView.hide();
                    loadingData = false;
                    //进度条消失
                    refreshLayout.setRefreshing(false);
                    stopRotation();
                    failureTipLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    //设置提示的样式
                    NetworkUtils.showFailureTip(ShowExtendListActivity.this, failureIcon, failureText);
                    //清除登录信息
                    //清除先前保存的用户信息
                    PrefUtil.putString(ShowExtendListActivity.this, Constants.USER_INFO, "");
                    //清空内存中的登录信息
                    LoginUtils.saveUser(ShowExtendListActivity.this, null);
                }

                // On refresh the list is replaced by the failure tip; on load-more the shown rows
                // stay and only the footer is told the page ended. Both toast the server's
                // err_msg.
                public void onListFailure(ExtendListResponse response) {
                    ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                    emptyFooterView.hide();
                    loadingData = false;
                    refreshLayout.setRefreshing(false);
                    stopRotation();
                    if (loadMode == 0) {
                        //1.  将没有数据的图片view显示并设置为失败界面
                        failureTipLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkUtils.showFailureTip(ShowExtendListActivity.this, failureIcon, failureText);
                        /**
                         * 显示服务器返回的错误信息及toast
                         */
                        LogUtil2.debug("ShowExtendListActivity", response.err_msg);
                        ToastUtils.showText(response.err_msg);

                    } else {
                        // Hands the page back to the adapter's paging so the same page can be
                        // asked for again.
                        extendAdapter.onLoadComplete(currentPage);
                        LogUtil2.debug("ShowExtendListActivity", response.err_msg);
                        ToastUtils.showText(response.err_msg);
                    }
                }

                // Same split by loadMode as onListFailure, with a fixed message resource instead
                // of err_msg.
                @Override
                public void onStringError(String content) {
                    ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                    emptyFooterView.hide();
                    loadingData = false;
                    refreshLayout.setRefreshing(false);
                    stopRotation();
                    if (loadMode == 0) {
                        //1.  将没有数据的图片view显示并设置为失败界面
                        failureTipLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        NetworkUtils.showFailureTip(ShowExtendListActivity.this, failureIcon, failureText);
                        LogUtil2.debug("ShowExtendListActivity", content);
                        ToastUtils.showRes(R.string.request_netword_failure_tips2);
                    } else {
                        extendAdapter.onLoadComplete(currentPage);
                        LogUtil2.debug("ShowExtendListActivity", content);
                        ToastUtils.showRes(R.string.request_netword_failure_tips2);
                    }
                }

                // Split first by connectivity, then by loadMode: an offline refresh shows the
                // network tip, an online refresh the failure tip, and a load-more keeps the rows
                // and only toasts.
                @Override
                public void onRequestError(Call call, Response response, Exception e) {
                    ((LoadingFooter) extendAdapter.getPagingHelper()).reset();
                    emptyFooterView.hide();
                    loadingData = false;
                    refreshLayout.setRefreshing(false);
                    stopRotation();
                    //判断网络状况
                    if (!NetworkUtils.isConnected(ShowExtendListActivity.this)) {
                        if (loadMode == 0) {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            NetworkUtils.showNetworkErrorTip(ShowExtendListActivity.this, failureIcon, failureText);

                        } else {
                            extendAdapter.onLoadComplete(currentPage);
                            ToastUtils.showRes(R.string.network_exception_tip);
                        }
                    } else {
                        //网络已连接
                        if (loadMode == 0) {
                            failureTipLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            NetworkUtils.showFailureTip(ShowExtendListActivity.this, failureIcon, failureText);
                            LogUtil2.debug("ShowExtendListActivity", "请求失败" + e);
                            ToastUtils.showRes(R.string.request_netword_failure_tips1);
                        } else {
                            extendAdapter.onLoadComplete(currentPage);
                            LogUtil2.debug("ShowExtendListActivity", "请求失败" + e);
                            ToastUtils.showRes(R.string.request_netword_failure_tips1);
                        }

                    }
                }
            });
        }
    }

    /**
     * 读取缓存的分类数据并创建分类筛选弹窗
     */
    private void initCategoryFilter() {
        //去读取本地的json缓存文件 获取分类数据缓存
        String categoryData = PrefUtil.getString(ShowExtendListActivity.this, Constants.CATEGORY_DATA);
        if (!TextUtils.isEmpty(categoryData)) {
            CategoryResponse response = gson.fromJson(categoryData, CategoryResponse.class);
            if (response != null) {
                //首先构造一个全部对象
                CategoryLevelOneData allData = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                //然后添加到首位
                List<CategoryLevelOneData> data = response.data;
                // The all entry goes in at index 0, which is why position 0 means all in the
                // selection sets and in the select listener.
                data.add(0, allData);
                //创建tag
                createCategoryPopup(data);
            }
        }
    }

    /**
     * 初始化标签数据
     */

    public void initTagFilter() {
        //首先去读取sp缓存中的tag列表
        String tagJson = PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_LIST);
        //判断字符串是否为空
        if (TextUtils.isEmpty(tagJson) || "null".equals(tagJson)) {
            ToastUtils.showText("当前无可筛选的标签数据");
        } else {
            //转化构造一个标签列表，然后去添加到首位
            List<ExtendTagsDetailData> dataList = gson.fromJson(tagJson, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            // The all entry at index 0 lines up with position 0 in savedTagSet and in the select
            // listener.
            dataList.add(0, new ExtendTagsDetailData("", 0, false, "全部", "全部", ""));
            //创建tagpopupWindow
            createTagPopup(dataList);
        }

    }

    /**
     * Builds the popup once, restores the saved selection, shows it and closes the tag popup if
     * open. Each pick saves the filter to prefs and starts a refresh.
     */
    private void createCategoryPopup(final List<CategoryLevelOneData> categories) {
        View contentView = View.inflate(ShowExtendListActivity.this, R.layout.popup_demand_filter, null);
        //初始化产品分类对应的tagFlowLayout
        categoryFlowLayout = contentView.findViewById(R.id.popup_filter_flowlayout);
        categoryFlowLayout.setVisibility(View.VISIBLE);
        //设置最大选中数目为1
        categoryFlowLayout.setMaxSelectCount(1);

        Button cancelButton = contentView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = contentView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = contentView.findViewById(R.id.popup_filter_outside_view);

        //动态设置内容区域的高度
        int[] pos = new int[2];
        filterBar.getLocationOnScreen(pos);
        View content = contentView.findViewById(R.id.popup_filter_content);
        // Fills the space from the filter bar's bottom edge to the screen bottom. Example: screen
        // 1920, bar at y 200 and 100 tall gives 1620 px.
        content.getLayoutParams().height = ScreenUtils.getScreenHeight(ShowExtendListActivity.this) - (pos[1] + filterBar.getHeight());

        //初始化TagAdapter
        categoryAdapter = new TagAdapter<CategoryLevelOneData>(categories) {
            @Override
            public View getView(FlowLayout parent, int position, CategoryLevelOneData data) {
                TextView tagView = (TextView) LayoutInflater.from(ShowExtendListActivity.this).inflate(R.layout.popup_filter_tag_view, parent, false);
                //设置宽度
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tag is 30% of the screen width, with right and bottom margins of 1.3% and
                // 0.6%; on a 1080 px wide screen that is 324, 14 and 6 px after truncation.
                params.width = (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.30);
                params.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.006));
                tagView.setLayoutParams(params);
                if (position == 0) {
                    tagView.setText("全部");
                } else {
                    // A category with an empty name is labelled other.
                    tagView.setText(TextUtils.isEmpty(data.product_name) ? "other" : data.product_name);
                }
                return tagView;
            }

            @Override
            public boolean isSelected(int position, CategoryLevelOneData data) {
                return super.isSelected(position, data);
            }

        };

        categoryFlowLayout.setAdapter(categoryAdapter);
        //打开popup前，去读取当前所选列表中所存储的数据,显示打开popup前已选的类目项,默认选中全部
        savedCategorySet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());

        //读取categoryid列表
        categoryParams = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_IDS), new TypeToken<List<String>>() {
        }.getType());

        // With no saved selection the all entry is selected, and the label and the stored name
        // return to the default caption.
        if (savedCategorySet == null || savedCategorySet.size() == 0 ) {//savedCategorySet.size() == 0等同于savedCategorySet.isEmpty()
            savedCategorySet = new TreeSet<>();
            savedCategorySet.add(0);
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED, gson.toJson(savedCategorySet));

            categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_NAME, getResources().getString(R.string.extend_list_filter_category));
        }

        //categoryid列表为空时默认全部
        if (categoryParams == null || categoryParams.size() == 0) {
            categoryParams = new ArrayList<>();
            categoryParams.add("0");
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_IDS, gson.toJson(categoryParams));
        }

        categoryAdapter.setSelectedPositions(savedCategorySet);

        //设置itemClick无效果，只有用选中或者取消选中才有用
        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //点击以后无效果
                return true;
            }
        });

        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int position) {
                /*如果选中“全部”标签项，则将其它标签项置为未选中状态
                 * 如果选中其它标签项，且未设置“全部”标签项为选中，则将“全部”标签项置为未选中状态
                 * 如果未选中“全部”标签项或另外的标签项，则默认选中第一个
                 * */

                if (position == 0 && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    categoryAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    //显示文本框
                    categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryParams.clear();
                    categoryParams.add("0");

                }
                 else if(position != 0 && selectPosSet.size() != 0){
                    selectPosSet.remove(0);
                    categoryAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    //显示文本框
                    categoryText.setText(TextUtils.isEmpty(categories.get(position).product_name) ? "" : categories.get(position).product_name);
                    categoryParams.clear();
                    categoryParams.add(categories.get(position).id + "");

                }
                else if(selectPosSet.size() == 0){

                    selectPosSet.add(0);
                    categoryAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部" + " ---- " + selectPosSet.size());
                    //显示文本框
                    categoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryParams.clear();
                    categoryParams.add("0");
                }
                LogUtil2.info("ShowExtendListActivity",selectPosSet.size());
                // The set passed in also becomes selectedCategorySet and is saved as the new
                // positions, next to the label and the ids.
                selectedCategorySet = selectPosSet;
                //存储被选中的"产品分类"多选框的位置列表
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED, gson.toJson(selectedCategorySet));
                //存储被选中的"产品分类"多选框的内容
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_NAME, categoryText.getText().toString().trim());
                //存储categoryid的列表
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_IDS, gson.toJson(categoryParams));
                //多选框选中以后这里的popupWindow马上消失
                if (categoryPopup != null) {
                    dismissPopup(categoryPopup);
                    // **********************请求列表数据******************************************//
                    refreshLayout.setRefreshing(true);
                    startRotation(refreshButton);
                    // loadMode is set before loadData, so a running list request is cancelled and
                    // page 1 replaces the list.
                    loadMode = 0;
                    loadData(1);
                    //************************************************************************//
                    failureTipLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

        });


        // 根据内容创建popupWindow
        categoryPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs for every way the popup closes, resetting the flag, the grey label colour and the
        // down arrow.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryPopupShowing = false;
                categoryText.setTextColor(Color.parseColor("#666666"));
                categoryText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });
        // A tap on the layout's outside view closes the popup, and the dismiss listener restores
        // the label.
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
        // Only one popup is open at a time; opening this one closes the other.
        if (tagPopupShowing && tagPopup != null) {
            dismissPopup(tagPopup);
        }
        categoryPopupShowing = true;

    }


    /**
     * Same structure as createCategoryPopup for tags; the picked tag's id becomes the only entry
     * of tagParams, which loadData sends as classid.
     */
    private void createTagPopup(final List<ExtendTagsDetailData> tags) {
        View contentView = View.inflate(ShowExtendListActivity.this, R.layout.popup_demand_filter, null);
        //初始化TagFlowLayout
        tagFlowLayout = contentView.findViewById(R.id.popup_filter_flowlayout);
        tagFlowLayout.setVisibility(View.VISIBLE);
        //设置标签选项单选
        tagFlowLayout.setMaxSelectCount(1);

        Button cancelButton = contentView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = contentView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = contentView.findViewById(R.id.popup_filter_outside_view);


        //动态设置内容区域的高度
        int[] pos = new int[2];
        filterBar.getLocationOnScreen(pos);
        View content = contentView.findViewById(R.id.popup_filter_content);
        content.getLayoutParams().height = ScreenUtils.getScreenHeight(ShowExtendListActivity.this) - (pos[1] + filterBar.getHeight());

        //初始化TagAdapter
        tagAdapter = new TagAdapter<ExtendTagsDetailData>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, ExtendTagsDetailData data) {
                TextView tagView = (TextView) LayoutInflater.from(ShowExtendListActivity.this).inflate(R.layout.popup_filter_tag_view, parent, false);
                //设置宽度
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.30);
                params.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.013), (int) (ScreenUtils.getScreenWidth(ShowExtendListActivity.this) * 0.006));
                tagView.setLayoutParams(params);
                if (position == 0) {
                    tagView.setText("全部");
                } else {
                    tagView.setText(TextUtils.isEmpty(data.tag_name) ? "other" : data.tag_name);
                }
                return tagView;
            }

            @Override
            public boolean isSelected(int position, ExtendTagsDetailData data) {
                return super.isSelected(position, data);
            }

        };

        tagFlowLayout.setAdapter(tagAdapter);
        //打开popup前，去读取当前所选列表中所存储的数据,显示打开popup前已选的类目项,默认选中全部
        savedTagSet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());


        tagParams = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_IDS), new TypeToken<List<String>>() {
        }.getType());

        // With no saved selection the all entry is selected, and the label and stored name return
        // to the default caption.
        if (savedTagSet == null || savedTagSet.size() == 0) {
            savedTagSet = new TreeSet<>();
            savedTagSet.add(0);
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED, gson.toJson(savedTagSet));

            tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_NAME, tagText.getText().toString().trim());
        }
        //classid列表为空时默认全部
        if (tagParams == null || tagParams.size() == 0) {
            tagParams = new ArrayList<>();
            tagParams.add("0");
            PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_IDS, gson.toJson(tagParams));
        }

        tagAdapter.setSelectedPositions(savedTagSet);
        //设置itemClick无效果，只有用选中或者取消选中才有用
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //点击以后无效果
                return true;
            }
        });

        // Same three cases as the category listener: all alone, one other tag, or back to all when
        // the set becomes empty.
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int position) {
                /*如果选中“全部”标签项，则将其它标签项置为未选中状态
                 * 如果选中其它标签项，且未设置“全部”标签项为选中，则将“全部”标签项置为未选中状态
                 * 如果未选中“全部”标签项或另外的标签项，则默认选中第一个
                 * */

                if (position == 0 && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    tagAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击的位置是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    //显示文本框
                    tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagParams.clear();
                    tagParams.add("0");

                }
                else if(position != 0 && selectPosSet.size() != 0){
                    selectPosSet.remove(0);
                    tagAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击的位置不是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    //显示文本框
                    tagText.setText(TextUtils.isEmpty(tags.get(position).tag_name) ? "" : tags.get(position).tag_name);
                    tagParams.clear();
                    // The picked tag's id goes in as digits, which loadData parses back to an int.
                    tagParams.add(tags.get(position).id + "");

                }
                else if(selectPosSet.size() == 0){
                    selectPosSet.add(0);
                    tagAdapter.setSelectedPositions(selectPosSet);
                    LogUtil2.debug("ShowExtendListActivity", "点击完集合里边的数据为空默认选中全部" + " ---- " + selectPosSet.size());
                    //显示文本框
                    tagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagParams.clear();
                    tagParams.add("0");
                }

                LogUtil2.info("ShowExtendListActivity",selectPosSet.size());
                selectedTagSet = selectPosSet;
                //存储classid的列表
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_IDS, gson.toJson(tagParams));
                //存储被选中的"标签"多选框的索引值构成的列表
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED, gson.toJson(selectedTagSet));
                //存储被选中的"标签"多选框的tag_name
                PrefUtil.putString(ShowExtendListActivity.this, Constants.EXTEND_TAG_NAME, tagText.getText().toString().trim());

                //多选框选中以后这里的popupWindow马上消失
                if (tagPopup != null) {
                    // Unlike the category pick, only the failure tip is hidden below; the list
                    // stays visible while the refresh runs.
                    dismissPopup(tagPopup);
                    // **********************请求列表数据******************************************//
                    refreshLayout.setRefreshing(true);
                    startRotation(refreshButton);
                    loadMode = 0;
                    loadData(1);
                    //************************************************************************//
                    failureTipLayout.setVisibility(View.GONE);
                }


            }
        });

        //根据内容创建popupWindow
        tagPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagPopupShowing = false;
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
        if (categoryPopupShowing && categoryPopup != null) {
            dismissPopup(categoryPopup);
        }
        // Set after showing and after closing the category popup, whose dismiss listener clears
        // only its own flag.
        tagPopupShowing = true;

    }

    /**
     * Below Android N the popup drops down from the filter bar; from N on it is placed at x 0 and
     * the bar's screen y plus its height. Example: a bar at y 200 that is 100 tall puts the popup
     * top at 300.
     */
    private void showPopup(PopupWindow popup) {
        // 直接显示在筛选栏的正下方
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popup.showAsDropDown(filterBar);
        } else {
            int[] pos = new int[2];
            filterBar.getLocationOnScreen(pos);
            int x = pos[0], y = pos[1];
            popup.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, y + filterBar.getHeight());
        }
    }

    /**
     * Accepts null; a real dismiss triggers that popup's dismiss listener.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Besides the scroll listener, routes the back, failure tip, filter and refresh clicks to
     * onClick.
     */
    private void bindScrollListener() {
        backButton.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
        categoryFilterButton.setOnClickListener(this);
        tagFilterButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the header fully visible, the title returns even if
                // the last swipe was too small to trigger it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && !titleVisible) {
                        animateTitleIn(titleBar, -titleBar.getHeight(), 0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: dy 4 hides the bar, dy -5 shows it, and anything from -4 to 3 changes
                // nothing, so small jitters do not toggle it.
                if (dy >= 4) {
                    if (titleVisible) {
                        animateTitleOut(titleBar, 0, -titleBar.getHeight());
                        LogUtil2.debug("ShowExtendListActivity", "(进行收起)滑动的距离: " + dy);
                    } else {
                        LogUtil2.debug("ShowExtendListActivity", "已收起不需要动画滑动的距离: " + dy);
                    }
                    LogUtil2.debug("ShowExtendListActivity", "(正在上滑)滑动的距离: " + dy);
                } else if (dy < -4) {
                    if (!titleVisible) {
                        animateTitleIn(titleBar, -titleBar.getHeight(), 0);
                        LogUtil2.debug("ShowExtendListActivity", "(进行显示)滑动的距离: " + dy);
                    } else {
                        LogUtil2.debug("ShowExtendListActivity", "已显示不需要动画滑动的距离: " + dy);
                    }
                    LogUtil2.debug("ShowExtendListActivity", "(正在下滑)滑动的距离: " + dy);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extend_list_ll_failure_tip://显示无数据空白层后点击后刷新
                // loadMode is set before loadData so a running request is cancelled; tip and list
                // stay hidden until the callback picks one.
                loadMode = 0;
                loadData(1);
                //进度条显示
                refreshLayout.setRefreshing(true);
                startRotation(refreshButton);
                failureTipLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                break;
            // Same refresh as the swipe, and it also slides the title back in if it was hidden.
            case R.id.extend_list_ib_refresh:
                //开始执行刷新按钮的动画
                startRotation(refreshButton);
                //刷新时显示圆形进度按钮
                refreshLayout.setRefreshing(true);
                loadMode = 0;
                loadData(1);
                if (!titleVisible) {
                    animateTitleIn(titleBar, -titleBar.getHeight(), 0);
                }
                break;
            // Same rule as onBackPressed: close any open popup first, and finish only when none is
            // open.
            case R.id.extend_list_iv_back:
                if (categoryPopupShowing || tagPopupShowing) {
                    if (categoryPopupShowing && categoryPopup != null) {
                        dismissPopup(categoryPopup);
                    }
                    if (tagPopupShowing && tagPopup != null) {
                        dismissPopup(tagPopup);
                    }
                } else {
                    finishActivity(ShowExtendListActivity.this);
                }
                break;
            // Three states: open popup closes, a popup never built is built and shown, and a built
            // one is shown again with the saved selection.
            case R.id.extend_list_ll_filter_category:
                if (categoryPopupShowing) {
                    if (categoryPopup != null) {
                        categoryPopup.dismiss();
                    }
                } else if (categoryPopup == null) {
                    initCategoryFilter();
                } else {
                    savedCategorySet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
                    }.getType());
                    LogUtil2.debug("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + savedCategorySet.size());
                    //重新设置flowlayout的选中项
                    categoryAdapter.setSelectedPositions(savedCategorySet);
                    //显示popup
                    showPopup(categoryPopup);
                    categoryText.setTextColor(Color.parseColor("#FFA200"));
                    categoryText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                    if (tagPopupShowing && tagPopup != null) {
                        dismissPopup(tagPopup);
                    }
                    categoryPopupShowing = true;
                }
                break;
            // Same three states as the category button, for the tag popup.
            case R.id.extend_list_ll_filter_tag:
                if (tagPopupShowing) {
                    if (tagPopup != null) {
                        tagPopup.dismiss();
                    }
                } else if (tagPopup == null) {
                    initTagFilter();
                } else {
                    savedTagSet = gson.fromJson(PrefUtil.getString(ShowExtendListActivity.this, Constants.EXTEND_TAG_SELECTED), new TypeToken<Set<Integer>>() {
                    }.getType());
                    LogUtil2.debug("ShowExtendListActivity", "在popupwindow显示之前,数据集的数据量为: " + savedTagSet.size());
                    //重新设置flowlayout的选中项
                    tagAdapter.setSelectedPositions(savedTagSet);
                    //显示popup
                    showPopup(tagPopup);
                    tagText.setTextColor(Color.parseColor("#FFA200"));
                    tagText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                    if (categoryPopupShowing && categoryPopup != null) {
                        dismissPopup(categoryPopup);
                    }
                    tagPopupShowing = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back closes any open popup first; only with none open does the screen finish.
     */
    @Override
    public void onBackPressed() {
        if (categoryPopupShowing || tagPopupShowing) {
            if (categoryPopupShowing && categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
            if (tagPopupShowing && tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }else {
            finishActivity(ShowExtendListActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both detail launches use request code 1. The position key is used directly as the data
        // index, the value sent as position - 1, and the returned data replaces that row.
        if (data != null && requestCode == 1) {
            Bundle bundle = data.getExtras();
            int position1 = bundle.getInt("position");
            LogUtil2.debug("ShowExtendListActivity","position:"+position1);
            MoreExtendListDetailData extendDetailData = (MoreExtendListDetailData)bundle.get("data");
            List<MoreExtendListDetailData> list1 = extendAdapter.getDataList();
            list1.remove(position1);
            list1.add(position1,extendDetailData);
            extendAdapter.notifyItemChanged(position1);
            extendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Each animator is ended and dropped only if it runs or its flag is set; one that never
        // ran stays as it is.
        super.onDestroy();
        //activity销毁的时候，动画复位并取消
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning() || rotating) {
                rotateAnimator.end();
                rotateAnimator = null;
            }
        }

        if (titleShowAnimator != null) {
            if (titleShowAnimator.isRunning() || titleAnimating) {
                titleShowAnimator.end();
                titleShowAnimator = null;
            }
        }

        if (titleHideAnimator != null) {
            if (titleHideAnimator.isRunning() || titleAnimating) {
                titleHideAnimator.end();
                titleHideAnimator = null;
            }
        }

    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // clickedPosition - 1 turns the adapter position into the data index. Example: sharing the
        // first post, position 1, raises row 0's post_share_count by one on screen.
        MoreExtendListDetailData shareExtendDetailData = extendAdapter.getDataList().get(clickedPosition - 1);
        if (shareExtendDetailData != null) {
            ExtendCommentInfoData vote_info = shareExtendDetailData.vote_info;
            if (vote_info != null) {
                int post_share_count = vote_info.post_share_count;
                vote_info.post_share_count = post_share_count + 1;
                extendAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showText("分享成功");
        // The report is sent after the local count rises, whatever its own result.
        reportShare();
    }

    /**
     * Sends the last shared post's id with classid 3 to the share report endpoint through a new
     * request. No callback is set, so its reply is not read.
     */
    private void reportShare() {
        HttpRequest request = new HttpRequest<BaseResponse>(ShowExtendListActivity.this);
        listParams.clear();
        listParams.put("post_id", clickedPostId, new boolean[0]);
        listParams.put("classid", 3, new boolean[0]);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        request.request(ApiUrls.SHARE_REPORT, listParams, type, "ShowExtendListActivity");
    }


    /**
     * Share failure only toasts; the count and the report are untouched.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.showText("分享失败");
    }

    /**
     * A cancelled share only toasts; nothing is counted or reported.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.showText("分享取消");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
