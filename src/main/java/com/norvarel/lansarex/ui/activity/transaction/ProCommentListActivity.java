/*
 * Lists products to comment on, in one of two modes chosen by the order number extra. With no
 * order number, loadWaitingList fetches the paged list of products still waiting for a comment;
 * with one, loadCommentList fetches that order's products in a single request, from a URL chosen
 * by the intent action. onResume and the retry view both make this choice, so the list is fetched
 * again each time the screen returns to the foreground. Both loaders share the loading flag and
 * the adapter. The comment callbacks route to ProOrderCommentActivity using sourceType and the
 * intent action saved from whichever start overload opened the screen.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.transaction.WaitingCommentProDetailData;
import com.norvarel.lansarex.net.bean.transaction.WaitingCommentProListData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.ProCommentRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:待评价列表
 */
public class ProCommentListActivity extends BaseActivity implements View.OnClickListener {
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private ImageView backButton;

    private ProCommentRvAdapter adapter;
    /**
     * Empty or null selects the paged waiting list; any other value selects the single-request
     * comment list for that order.
     */
    private String orderNumber;//传入订单号
    /**
     * Paging offset for the waiting list only; loadCommentList never reads it.
     */
    private int offset;

    /**
     * Shared by both loaders, so while either request is pending, a call to the other is skipped
     * too.
     */
    private boolean loading;
    /**
     * -1 when the screen was opened by the two-argument start, which puts no orderPositionInList
     * extra.
     */
    private int sourceType;//记录开启的源头

    /**
     * 跳转到此界面
     */
    public static void start(Context context,String orderNumber) {
        // No source type is stored, so onComment takes the plain ProOrderCommentActivity.start
        // route.
        Intent intent = new Intent(context, ProCommentListActivity.class);
        intent.putExtra(ExtraKeys.orderNumber,orderNumber);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim
                    .slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到此界面,来自不同的源头,进行返回界面的相同跳转判断
     */
    public static void start(Context context,String orderNumber, int type) {
        Intent intent = new Intent(context, ProCommentListActivity.class);
        intent.putExtra(ExtraKeys.orderNumber,orderNumber);
        // Stored under orderPositionInList and read back as sourceType; any value other than -1
        // sends single comments through startWithPosition unless the borrow-sale action is set.
        intent.putExtra(ExtraKeys.orderPositionInList,type);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim
                    .slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 借售跳转到此界面
     */
    public static void start(Context context, String orderNumber, int sourceType, String action) {
        Intent intent = new Intent(context, ProCommentListActivity.class);
        intent.putExtra(ExtraKeys.orderNumber,orderNumber);
        intent.putExtra(ExtraKeys.orderPositionInList,sourceType);
        // The action alone marks the borrow-sale flow; loadCommentList and both comment callbacks
        // compare it with ActionKeys.borrowSaleCommentAction.
        intent.setAction(action);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim
                    .slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_comment_list);
        Intent intent = getIntent();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        sourceType = intent.getIntExtra(ExtraKeys.orderPositionInList,-1);
        findViews();
        initRecyclerView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs here rather than in onCreate, so it repeats every time the screen comes
        // back, e.g. after a comment screen closes.
        statusView.showLoading();
        if (TextUtils.isEmpty(orderNumber)){
            // The waiting list restarts from its first page on each resume, so its first-page
            // branch replaces the rows; the comment list is one request with no offset.
            offset = 0;
            loadWaitingList();
        }else {
            loadCommentList();
        }
    }

    private void findViews() {
        statusView = (MultipleStatusView) findViewTyped(R.id.comment_list_status_view);
        backButton = (ImageView) findViewTyped(R.id.comment_list_iv_back);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
    }
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty; rows come from setData in the response handlers.
        adapter = new ProCommentRvAdapter(recyclerView, new ArrayList<WaitingCommentProDetailData>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
        adapter.setOnCommentClickListener(new ProCommentRvAdapter.OnCommentClickListener() {
            @Override
            public void onComment(String proID, String shopID) {
                //待评价商品界面返回进来,点击单件评价
                if (sourceType!=-1){
                    if (ActionKeys.borrowSaleCommentAction.equals(getIntent().getAction())){//借售评价
                        // In the borrow-sale flow the order number, not the product ID, goes in
                        // the first argument.
                        ProOrderCommentActivity.start(ProCommentListActivity.this,orderNumber,shopID, ActionKeys.borrowSaleCommentAction);
                    }else {
                        // Passes sourceType on so ProOrderCommentActivity receives the same source
                        // value this screen got.
                        ProOrderCommentActivity.startWithPosition(ProCommentListActivity.this,proID,shopID, "",sourceType);
                    }
                }else {//商品详情界面点击全部评价单件评价
                    ProOrderCommentActivity.start(ProCommentListActivity.this,proID,shopID, "");
                }
            }

            @Override
            public void onAppendComment(String proID, String shopID) {
                // Append comments branch on the action alone, not on sourceType: the borrow-sale
                // flow passes the order number, and every other flow passes the product ID with
                // proAddCommentAction.
                if (ActionKeys.borrowSaleCommentAction.equals(getIntent().getAction())){//借售追评
                    ProOrderCommentActivity.start(ProCommentListActivity.this,orderNumber,shopID,ActionKeys.borrowSaleAddCommentAction);
                }else {
                    ProOrderCommentActivity.start(ProCommentListActivity.this,proID,shopID,ActionKeys.proAddCommentAction);//进入追评列表
                }
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the retry in the order list, loading is not cleared here, so if a request
                // is still pending the tap only shows the loading view and that request's callback
                // updates the screen.
                statusView.showLoading();
                if (TextUtils.isEmpty(orderNumber)){
                    offset = 0;//无订单号,获取待评价列表
                    loadWaitingList();
                }else {
                    loadCommentList();//有订单号,获取评价列表
                }
            }
        });
    }
    /**
     * 获取评论列表
     */
    private void loadCommentList() {
        if (!loading){
            loading = true;
            // The anonymous TypeToken subclass keeps the generic type so the callback parses into
            // BaseResponseBean<WaitingCommentProListData>; loadWaitingList uses the same response
            // type.
            Type type = new TypeToken<BaseResponseBean<WaitingCommentProListData>>() {}.getType();
            HashMap<String,String> params = new HashMap<>();
            String url;//访问不同接口
            // The borrow-sale action switches to dsComments and sends the order number as
            // order_id; any other action uses appPullCreateComment with identity and order_number.
            if (ActionKeys.borrowSaleCommentAction.equals(getIntent().getAction())){//借售评价
                url = UrlConstants.dsComments;
                params.put("order_id",orderNumber);
            }else {
                url = UrlConstants.appPullCreateComment;
                params.put("identity",LocationHelper.getMode(this)+"");
                params.put("order_number",orderNumber);//订单号
            }
            HttpRequests.getWithParams(this,url, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    BaseResponseBean<WaitingCommentProListData> result= (BaseResponseBean<WaitingCommentProListData>) o;
                    handleCommentResponse(result, call, response);
                }

                @SuppressWarnings("unchecked")
                public void handleCommentResponse(BaseResponseBean<WaitingCommentProListData> result, Call call, Response response) {//获取结果，并将结果展示出来
                    WaitingCommentProListData commentBean = result.data;
                    if (commentBean !=null){//正常处理result
                        ArrayList<WaitingCommentProDetailData> products = commentBean.product_list;
                        // A null or empty product list shows the empty screen, while a missing
                        // data field shows the error screen.
                        if (products!=null && products.size()!=0){
                            // This list is a single page, so the two-argument setData fills it and
                            // the load-more footer is hidden instead of switched between states.
                            adapter.setData(products,1);
                            statusView.showContent();
                            //隐藏刷新界面
                            adapter.getLoadMoreHelper().hideView();
                        }else {
                            statusView.showEmpty();
                        }
                    }else {
                        statusView.showError();
                    }
                    loading = false;
                }
                @Override
                public void onDataOrNetError(ApiException result) {
                    loading = false;
                    LogUtils.printLong("ProCommentListActivity",result.getLocalizedMessage());
                    // The network check picks both the toast text and the full-screen view:
                    // no-network when offline, the error view otherwise.
                    if (!NetworkStateUtils.isNetworkAvailable(ProCommentListActivity.this)){
                        ToastUtils.showResource(R.string.network_exception_tip);
                        statusView.showNoNetwork();
                    }else {
                        LogUtils.printLong("ProCommentListActivity","请求失败"+result);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        statusView.showError();
                    }
                }
            });
        }
    }

    /**
     *  获取待评论商品列表数据
     */
    private void loadWaitingList() {
        if (!loading){
            loading = true;
            Type type = new TypeToken<BaseResponseBean<WaitingCommentProListData>>() {}.getType();
            HashMap<String,String> params = new HashMap<>();
            // offset picks the page; identity is the LocationHelper mode as a string.
            params.put("offset",offset+"");
            params.put("identity",LocationHelper.getMode(this)+"");
            HttpRequests.getWithParams(this,UrlConstants.commentsProductList, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    BaseResponseBean<WaitingCommentProListData> result= (BaseResponseBean<WaitingCommentProListData>) o;
                    handleWaitingResponse(result, call, response);
                }

                @SuppressWarnings("unchecked")
                public void handleWaitingResponse(BaseResponseBean<WaitingCommentProListData> result, Call call, Response response) {//获取结果，并将结果展示出来
                    WaitingCommentProListData waitingBean = result.data;
                    if (waitingBean !=null){//正常处理result
                        // The server's next offset is stored only after the view updates below, so
                        // the branches still see the offset of the page that was requested.
                        int newOffset = waitingBean.offset;
                        final ArrayList<WaitingCommentProDetailData> products = waitingBean.product_list;
                        // 记录状态
                        if (offset == 0) {// 首页，加载初始状态
                            if (products != null && products.size() != 0) {// 正常显示
                                statusView.showContent();
                                // A page counts as full, and the footer goes to showContent, only
                                // with at least 20 rows and a next offset other than -1; e.g. 20
                                // rows with offset 20 keeps paging, while 20 rows with -1, or 7
                                // rows with any offset, puts the footer in showLoading.
                                adapter.setData(products,1);
                                // 判断是否有更多，如果没有则显示loading，否则显示自动
                                if (products.size() >= 20 && newOffset != -1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                }
                            } else {// 空页面
                                statusView.showEmpty();
                            }
                        } else {// 附加一页的状态，要处理statusView的隐藏失败以及loadmoreFooter的状态
                            // Rows from earlier pages remain, so content is shown even when this
                            // page is empty.
                            statusView.showContent();
                            if (products == null || products.size() == 0) {// 没有更多数据
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {// 数据正常
                                // Later pages go through the one-argument setData, unlike the
                                // first page's setData(products, 1).
                                adapter.setData(products);
                                // 判断是否有更多，如果没有则显示loading，否则显示自动
                                if (products.size() >= 20 && newOffset != -1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                }
                            }
                        }
                        // 显示loadMore界面
                        adapter.getLoadMoreHelper().loadNextPage();
                        // 记录状态
                        offset = newOffset;
                    } else {// 加载下一页失败
                        // Missing data on the first page shows the empty view; on a later page the
                        // footer switches to retry and the rows stay visible.
                        if (offset ==0){// 首页加载数据出错
                            statusView.showEmpty();
                        }else {
                            statusView.showContent();
                            //不是首页，加载出错按钮
                            adapter.getLoadMoreHelper().retryLoad();
                        }
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                    // Released here on success; onDataOrNetError releases it on failure.
                    loading = false;
                }
                @Override
                public void onDataOrNetError(ApiException result) {
                    loading = false;
                    LogUtils.printLong("ProCommentListActivity",result.getLocalizedMessage());
                    if (!NetworkStateUtils.isNetworkAvailable(ProCommentListActivity.this)){
                        ToastUtils.showResource(R.string.network_exception_tip);
                    }else {
                        LogUtils.printLong("ProCommentListActivity","请求失败"+result);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                    // Rows already shown with a non-zero offset mean a later page failed, so the
                    // footer offers a retry. Otherwise the whole screen shows the error view even
                    // when offline, unlike loadCommentList, which shows the no-network view in
                    // that case.
                    if (adapter.getData() != null && adapter.getData().size() != 0 && offset != 0){//不是首页出错
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    } else {// 联网出错 || dataError && 首页，显示网络失败界面
                        statusView.showError();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.comment_list_iv_back:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes with the base class's slide exit, matching the slide used by every start
        // overload.
        finishActivityWithSlide(this);
    }

}
