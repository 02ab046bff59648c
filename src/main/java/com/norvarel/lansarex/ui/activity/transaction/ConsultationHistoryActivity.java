/*
 * Shows one after-sale case's negotiation records as a paged list, with a header holding the order
 * number and cargo state. onCreate reads the case number from the intent, binds the views, builds
 * the adapter with that header and a load-more footer, and fires the first request. Later pages
 * come from the adapter's load-more listener, and reloads from the status view's retry button. The
 * fields loading and offset are shared by all three paths: the first stops overlapping requests,
 * and the second carries the server's next offset from one page to the next.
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.transaction.ConsultationHistoryDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.ConsultationHistoryRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 协商历史
 */
public class ConsultationHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private MultipleStatusView statusView;

    private RecyclerView recyclerView;
    private View headerView;

    private TextView orderNumberText;
    private TextView orderStatusText;
    private TextView contactText;



    /**
     * Set just before a request is sent and cleared when it succeeds or fails, so scroll-triggered
     * loads that arrive while a request is pending return at once.
     */
    private boolean loading;
    private String afterSaleNumber;
    private ConsultationHistoryRvAdapter adapter;
    /**
     * Zero means the first page is being requested. After each response with non-null data it is
     * replaced by the offset the server returned.
     */
    private int offset = 0;

    /**
     * The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only on Activity; other contexts just start the screen.
     */
    public static void start(Context context, String saleNumber) {
        Intent intent = new Intent(context, ConsultationHistoryActivity.class);
        intent.putExtra(ExtraKeys.saleNumber, saleNumber);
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
        setContentView(R.layout.activity_consultation_history);
        setThemeSyncEnabled(true);
        // Read before initRecyclerView, which starts the first request with this value as
        // after_sale_number.
        afterSaleNumber = getIntent().getStringExtra(ExtraKeys.saleNumber);
        findViews();
        initRecyclerView();
        initListeners();
    }

    private void findViews() {
        ivBack = findViewTyped(R.id.consultation_history_iv_back);
        recyclerView = findViewTyped(R.id.content_view);
        statusView = findViewTyped(R.id.consultation_history_status_view);
        contactText = findViewTyped(R.id.consultation_history_tv_contact);

        // The header is inflated with no parent and handed to the adapter in initRecyclerView. Its
        // two text views are refilled on every response that carries data.
        this.headerView = View.inflate(this, R.layout.item_consultation_history_header, null);
        orderNumberText = (TextView) headerView.findViewById(R.id.header_consultation_history_order_number);
        orderStatusText = (TextView) headerView.findViewById(R.id.header_consultation_history_order_status);

    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new ConsultationHistoryRvAdapter(recyclerView, new ArrayList<>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setLoadMoreEnabled(true);

        // Sets the height of the load-more footer view to zero right after the helper creates it.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // This starts the first request, so onCreate must have set afterSaleNumber and findViews
        // must have inflated the header before this runs.
        statusView.showLoading();
        loadConsultationHistory();
    }

    private void loadConsultationHistory() {
        if (loading) {
            return;
        }
        loading = true;
        Type type = new TypeToken<BaseResponseBean<ConsultationHistoryDetailData>>() {
        }.getType();
        // limit is fixed at 20, and handleResponse compares page sizes against the same 20. Change
        // both together.
        Map<String, String> params = new HashMap<>();
        params.put("identity",  "" + LocationHelper.getMode(this));
        params.put("after_sale_number", afterSaleNumber);
        params.put("offset", "" + offset);
        params.put("limit", "20");
        // The TypeToken type passed to ExceptionCallback is what lets onSuccess cast its plain
        // Object to BaseResponseBean.
        HttpRequests.getWithParams(this, UrlConstants.orderTalkHistory,params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<ConsultationHistoryDetailData> baseResponse, Call call, Response response) {
                ConsultationHistoryDetailData data = baseResponse.data;
                if (data != null) {
                    // offSet is the server's value. The field offset still holds the offset this
                    // request used, so the branches below test the request's page, and the field
                    // is overwritten only after them.
                    int offSet = data.offset;
                    String cargo_state = data.cargo_state;
                    ArrayList<Object> contacts = data.contacts;
                    ArrayList<ConsultationHistoryDetailData.NegotiationRecord> negotiation_history = data.negotiation_history;
                    String order_number = data.order_number;


                    //订单编号
                    orderStatusText.setText(  TextUtils.isEmpty(cargo_state) ? "未知状态" :cargo_state );
                    orderNumberText.setText( TextUtils.isEmpty(order_number) ? "未知单号" :order_number) ;



                    // First page: an empty or null list shows the empty view. Example: 20 records
                    // with offSet 20 show the content and call footer showContent, and the next
                    // scroll then asks for offset=20. With 7 records, or with offSet -1, the
                    // footer's showLoading branch is taken instead.
                    if (offset == 0) {
                        if (negotiation_history == null || negotiation_history.size() == 0) {
                            statusView.showEmpty();
                        } else {
                            statusView.showContent();
                            // The first page calls setData with the extra argument 1. Later pages
                            // use the one-argument form.
                            adapter.setData(negotiation_history, 1);
                            if (negotiation_history.size() < 20
                                    || offSet == -1) {
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                            }
                        }
                    } else {
                        // On later pages the content view stays up even when the page is empty. An
                        // empty page goes straight to the footer's showLoading.
                        statusView.showContent();
                        if (negotiation_history != null && negotiation_history.size() != 0) {
                            adapter.setData(negotiation_history);
                            if (negotiation_history.size() < 20
                                    || offSet == -1) {
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                            }
                        } else {
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();

                        }
                    }
                    // Runs after every response with data, whichever branch was taken above.
                    adapter.getLoadMoreHelper().loadNextPage();
                    offset = offSet;
                } else {
                    // With no data, the first page shows the empty view, while a later page keeps
                    // the list and puts the footer into retry.
                    if (offset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }
                // Cleared only after all UI updates, so a load-more fired by those updates is
                // still ignored.
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                // Cleared first so that both the retry button and the footer can send a new
                // request.
                loading = false;
                LogUtils.debug("ConsultationHistoryActivity", apiException.getMessage());
                // The toast text depends on whether the device has any network at all.
                if(!NetworkStateUtils.isNetworkAvailable(ConsultationHistoryActivity.this)){
                    //没有网络
                    ToastUtils.showResource(R.string.network_exception_tip);
                }else{
                    LogUtils.debug("ConsultationHistoryActivity", "请求失败" + apiException);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);

                }
                // Shows the full error view when nothing is loaded yet, or when the failing
                // request was for the first page. Otherwise the loaded list stays visible and the
                // footer switches to retry.
                if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                    statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }

            }
        });

    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        // Retry resets offset to 0, so the response goes through the first-page branch again.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                offset = 0;
                loadConsultationHistory();
            }
        });
        // lastposition is ignored; the loading guard drops calls made while a request is pending.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int lastposition) {
                loadConsultationHistory();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        switch (v.getId()) {
            case R.id.consultation_history_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the on-screen back image and the system back key end up here.
        finishActivityWithSlide(this);
    }

}
