/*
 * Lists one account's promotions through a recycler adapter that pages itself. onCreate reads the
 * account id, wires up pull-to-refresh, load-more and row clicks, and each of these ends in
 * loadPage, which posts the id with a page number and size and hands the reply to showPage. Page 1
 * always replaces the rows, so a pull, a broadcast and the first load all reset the list, while
 * higher pages come only from the adapter's load-more listener. A first page passed in through the
 * intent is shown at once and then fetched again. A receiver registered in onCreate and removed in
 * onDestroy reloads page 1.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.bean.account.UserCard;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.UserExtendAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One user's promotions, newest first, a page of 20 at a time from postRecommendAlt by the
 * user's IM account (post_facc_id). Titled "我的推广" for the logged-in user, else "他的推广".
 */
public class UserRecommendListActivity extends BaseActivity {

    /**
     * Extra keys written in open and read back in onCreate; the facc id key has the same text as
     * the request parameter loadPage sends.
     */
    private static final String EXTRA_FACC_ID = "post_facc_id";
    private static final String EXTRA_FIRST_PAGE = "first_page";
    /**
     * Sent as pageCount with every request, page 1 included.
     */
    private static final int PAGE_COUNT = 20;

    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private UserExtendAdapter adapter;
    /**
     * Read once in onCreate and sent unchanged with every page; it is null when a caller passed no
     * user.
     */
    private String faccId;

    /**
     * A null userInfo still opens the screen, with a null id, so the title takes the other-user
     * form and requests carry a null post_facc_id.
     */
    public static void startFromCommonInfo(Activity activity, UserCommonInfo userInfo) {
        open(activity, userInfo == null ? null : userInfo.acc_info.acc_id, null);
    }

    public static void start(Activity activity, FriendAddResponseBean friend) {
        open(activity, friend.facc_id, null);
    }

    public static void startFromCard(Activity activity, UserCard.User user) {
        open(activity, user.acc_id, null);
    }

    /**
     * The list opens on the first page the caller already loaded; null loads it here.
     */
    public static void startWithRecommends(Activity activity, UserCommonInfo userInfo, ArrayList<UserRecommendBean> firstPage) {
        open(activity, userInfo == null ? null : userInfo.acc_info.acc_id, firstPage);
    }

    /**
     * Shared by every start method. The first page goes into the intent only when it is given, so
     * otherwise getSerializableExtra in onCreate returns null and the spinner path runs.
     */
    private static void open(Activity activity, String faccId, ArrayList<UserRecommendBean> firstPage) {
        Intent intent = new Intent(activity, UserRecommendListActivity.class);
        intent.putExtra(EXTRA_FACC_ID, faccId);
        if (firstPage != null) {
            intent.putExtra(EXTRA_FIRST_PAGE, firstPage);
        }
        startActivityWithSlide(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend_list);
        faccId = getIntent().getStringExtra(EXTRA_FACC_ID);

        TextView titleText = findViewTyped(R.id.user_recommend_tv_title);
        // The own-user title needs a login, a non-empty id and an id equal to the logged-in
        // acc_id; a null faccId stops at isEmpty before equals is reached.
        boolean mine = UserInfoManager.isLoggedIn() && !TextUtils.isEmpty(faccId)
                && faccId.equals(UserInfoManager.getAccInfo().acc_id);
        titleText.setText(mine ? "我的推广" : "他的推广");
        findViewTyped(R.id.user_recommend_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyText = findViewTyped(R.id.user_recommend_tv_empty);
        refreshLayout = findViewTyped(R.id.user_recommend_refresh);
        // A pull always restarts at page 1, which replaces the rows in showPage.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });

        RecyclerView recyclerView = findViewTyped(R.id.user_recommend_rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, and rows arrive only through showPage.
        adapter = new UserExtendAdapter(recyclerView, new ArrayList<UserRecommendBean>());
        recyclerView.setAdapter(adapter);
        // A tap on the row or on any of its images opens the same detail screen, and the image
        // index is dropped.
        adapter.setOnItemClickListener(new UserExtendAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, UserRecommendBean item) {
                openDetail(position, item);
            }

            @Override
            public void onImageClick(int itemPosition, UserRecommendBean item, int imgPosition) {
                openDetail(itemPosition, item);
            }
        });
        // The adapter supplies the page number to fetch, and loadPage passes that same number to
        // showPage so the rows are appended.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }
        });

        // The only writer shown is open, which puts an ArrayList of UserRecommendBean under this
        // key.
        @SuppressWarnings("unchecked")
        ArrayList<UserRecommendBean> firstPage = (ArrayList<UserRecommendBean>) getIntent().getSerializableExtra(EXTRA_FIRST_PAGE);
        if (firstPage != null) {
            showPage(firstPage, 1);
            // the caller's page may predate a promotion just published: page 1 is loaded anew
            loadPage(1);
        } else {
            // A load started from code does not show the spinner by itself, so it is turned on
            // here; onSuccess and onDataOrNetError both turn it off.
            refreshLayout.setRefreshing(true);
            loadPage(1);
        }
        // and again once a promotion's background upload has gone out, or one opened from here is deleted
        IntentFilter reload = new IntentFilter(ActionKeys.backgroundIssueExtendSuccessAction);
        reload.addAction(ActionKeys.deleteRecommendRecommendAction);
        registerReceiver(uploadedReceiver, reload);
    }

    /**
     * Any matching broadcast reloads page 1 and drops the pages loaded so far; the intent's
     * contents are not read.
     */
    private final BroadcastReceiver uploadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPage(1);
        }
    };

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver in onCreate. The receiver is a field, so the same instance
        // is the one removed.
        unregisterReceiver(uploadedReceiver);
        super.onDestroy();
    }

    /**
     * page is final because the callback reads it later to choose between replace and append and
     * to decide whether to retry. For example, the first request sends post_facc_id=<id>, page=1,
     * pageCount=20.
     */
    private void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("post_facc_id", faccId);
        params.put("page", page);
        params.put("pageCount", PAGE_COUNT);
        Type type = new TypeToken<BaseResponseBean<List<UserRecommendBean>>>() {
        }.getType();
        HttpRequests.postWithHttpParams(this, UrlConstants.postRecommendAlt, params, new ExceptionCallback<BaseResponseBean<List<UserRecommendBean>>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<List<UserRecommendBean>> resultBean, Call call, Response response) {
                refreshLayout.setRefreshing(false);
                // A reply with no data counts as an empty page, so on page 1 the list is emptied
                // and the empty text is shown.
                List<UserRecommendBean> list = resultBean.data == null ? new ArrayList<UserRecommendBean>() : resultBean.data;
                showPage(list, page);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(e.getError().getMessage());
                // Only load-more failures are retried through the helper; a failed page 1 leaves
                // the current rows as they were.
                if (page > 1) {
                    adapter.getLoadMoreHelper().retryLoad();
                }
            }
        });
    }

    /**
     * Page 1 replaces the list, later pages append; a page shorter than 20 ends the paging.
     */
    private void showPage(List<UserRecommendBean> list, int page) {
        // Page 1 gives mode 1 (replace) and any later page gives mode 2 (append), and the same
        // mode goes to setData and finishLoading so the rows and the footer state agree.
        adapter.setData(list, page == 1 ? 1 : 2);
        adapter.finishLoading(page == 1 ? 1 : 2);
        // Tests the adapter's whole data after the merge, not the incoming list, so an empty later
        // page keeps the earlier rows and hides the empty text.
        emptyText.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        if (adapter.getData().isEmpty()) {
            // no rows: no 已经到底部了 footer above 还没有推广
            adapter.getLoadMoreHelper().hideView();
        }
    }

    /**
     * The row position goes to the detail screen along with the promotion id.
     */
    private void openDetail(int position, UserRecommendBean item) {
        Intent intent = new Intent(this, RecommendDetailActivity.class);
        intent.putExtra(ExtraKeys.recommendDetailId, item.id);
        intent.putExtra(ExtraKeys.recommendDetailPosition, position);
        startActivityWithSlide(this, intent);
    }

    @Override
    public void onBackPressed() {
        // The back arrow and the system back key both finish with the slide that matches
        // startActivityWithSlide.
        finishActivityWithSlide(this);
    }
}
