/*
 * Shows a paged list of UserRecommendBean items under a collapsing app bar. setupViews wires the
 * RecyclerView to UserExtendAdapter and installs the app bar listener. initData resets to page 1,
 * shows the refresh spinner and calls loadPage, whose callback hands the parsed list to
 * appendPage. appendPage uses recommendList and adapter, so setupViews must have run before any
 * response arrives. The offset listener keeps a three-value state, so the toolbar title, back
 * icon, divider and text colour are restyled only when the bar moves between expanded, collapsed
 * and in-between.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 非我的推广
 */

public class UserExtendListActivity2 extends NormalBaseActivity {


    /**
     * These fields are filled by UserExtendListActivity2_ViewBinding, which also routes clicks on
     * the avatar and unread views to onViewClicked.
     */
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.iv_avatar)
    IdentityImageView ivAvatar;
    @BindView(R.id.avatarBg)
    FrameLayout avatarBg;
    @BindView(R.id.userNick)
    TextView userNick;
    @BindView(R.id.iv_msg_img)
    CircleImageView ivMsgImg;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.sign)
    TextView sign;
    @BindView(R.id.tv_go_msg)
    TextView tvGoMsg;
    @BindView(R.id.tv_unread_visit)
    TextView tvUnreadVisit;
    @BindView(R.id.rl_go_msg)
    RelativeLayout rlGoMsg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.header)
    View header;
    private UnsendExtendDaoImpl recordStore;

    /**
     * Rows behind the list; page 1 replaces its content, and later pages add to it.
     */
    private List<UserRecommendBean> recommendList;
    /**
     * Last requested page, reset to 1 by initData. loadPage takes the number as a parameter, so
     * its callback applies the page it asked for even if this field changes.
     */
    private int page = 1;
    private UserExtendAdapter adapter;

    private boolean isMine = false;
    /**
     * Last toolbar style applied; it is null until the first offset callback, so that first
     * callback always restyles.
     */
    private CollapsingToolbarLayoutState state;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_extend_list2;
    }

    @Override
    protected void setupViews() {
        initStateWidget(R.id.widget_state);
        recordStore = new UnsendExtendDaoImpl(this);
        recommendList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps the list out of nested scrolling, so the list does not drive the app bar collapse
        // itself.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new UserExtendAdapter();
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        initAppBarListener();
    }


    @Override
    protected void initData() {
        page = 1;
        // appendPage stops the spinner on success, and onDataOrNetError stops it on failure.
        swipeRefreshLayout.setRefreshing(true);
        loadPage(page);
    }


    /**
     * Requests one page of 10 items. The TypeToken keeps BaseResponseBean<List<UserRecommendBean>>
     * so the callback gets a parsed bean, which onSuccess casts back to that type. On error the
     * spinner stops and the error message is shown as a toast, and the list stays as it was.
     */
    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageCount", String.valueOf(10));
        Type type = new TypeToken<BaseResponseBean<List<UserRecommendBean>>>() {
        }.getType();
        HttpRequests.getWithParams(
                this,
                "",
                params,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        BaseResponseBean<List<UserRecommendBean>> bean = (BaseResponseBean<List<UserRecommendBean>>) o;
                        handleResponse(bean, call, response);
                    }

                    public void handleResponse(BaseResponseBean<List<UserRecommendBean>> bean, Call call,
                                               Response response) {
                        // page here is the final parameter captured when the request was made, not
                        // the field.
                        appendPage(bean.data, page);
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtils.show(exception.getError().getMessage());
                    }
                }
        );
    }

    /**
     * Only page 1 clears the list first. Any other page number appends to it.
     */
    private void appendPage(List<UserRecommendBean> data, int page) {
        if (page == 1) {
            recommendList.clear();
        }
        // data must be non-null, because addAll rejects null. Example: after page 1 with 10 rows,
        // page 2 with 4 rows leaves 14.
        recommendList.addAll(data);
        adapter.notifyDataSetChanged();
        setLoadingVisible(false);
        swipeRefreshLayout.setRefreshing(false);
    }


    private void initAppBarListener() {

        // AppBarLayout reports the vertical offset i: 0 when fully expanded, more negative as the
        // bar collapses, down to minus getTotalScrollRange() when fully collapsed. With a range of
        // 300, i = 0 is expanded, -300 is collapsed and -120 falls to the intermediate branch.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {//展开
                    // The state check makes each style change run once per transition rather than
                    // on every offset event.
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        toolbar.setTitle("");//设置title为INVISIBLE
                        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_white));
                        tvGoMsg.setTextColor(Color.WHITE);
                        line.setVisibility(View.GONE);
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {//折叠
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapsingToolbar.setTitle("");
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                        // The title depends on isMine; the collapsing toolbar's own title is
                        // blanked so that only the toolbar shows it.
                        if (isMine) {
                            toolbar.setTitle("我的推广");
                        } else {
                            toolbar.setTitle("他的推广");
                        }
                        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_baise));
                        line.setVisibility(View.VISIBLE);
                        tvGoMsg.setTextColor(Color.BLACK);
                    }
                } else {//中间状态
                    // The intermediate state uses the expanded styling (white icon and text, no
                    // divider, empty title); only the stored state value differs from expanded.
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                        line.setVisibility(View.GONE);
                        tvGoMsg.setTextColor(Color.WHITE);
                        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_white));
                        toolbar.setTitle("");//设置title
                    }
                }
            }
        });
    }


    @OnClick({R.id.iv_avatar, R.id.tv_unread})
    public void onViewClicked(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Adapter whose onCreateViewHolder and onBindViewHolder hand off to typed helpers that work on
     * ItemViewHolder.
     */
    static class UserExtendAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return null;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on every holder coming from createItemViewHolder.
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {

        }


        /**
         * Row holder whose four TextViews are filled by
         * UserExtendListActivity2$UserExtendAdapter$ItemViewHolder_ViewBinding.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1)
            public TextView tv_row1;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;
            @BindView(R.id.tv_price)
            public TextView tv_price;
            @BindView(R.id.tv_count)
            public TextView tv_count;

            protected ItemViewHolder() {
                super(null);
            }
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    /**
     * Values for the state field; initAppBarListener compares against them so that it restyles
     * only on a change.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,//打开
        COLLAPSED,//合并
        INTERNEDIATE;//中间
    }

}
