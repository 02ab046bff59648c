/*
 * Shows the tracking of one order: initData requests the trace for the order number, and
 * bindFollow fills a status timeline, a product list, the source and status labels, and a row of
 * operation buttons built by OperationButtonHelper. The two RecyclerViews share their backing
 * lists with their adapters, which initLists creates inside setupViews, so each refresh clears and
 * refills those lists in place. A receiver registered in setupViews and removed in onDestroy
 * reloads the data after an order operation, or closes the screen when the broadcast says the
 * order was deleted.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.OperationButtonHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowNews;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowOrderDetail;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * description:订单状态跟踪
 */

public class OrderFllowActivity extends NormalBaseActivity {


    /**
     * These fields are assigned by id in OrderFllowActivity_ViewBinding and set back to null when
     * it is unbound.
     */
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.listview2)
    RecyclerView listview2;

    @BindView(R.id.bottomListview)
    RecyclerView bottomListview;

    private TraceAdapter traceAdapter;
    private ProductAdapter productAdapter;

    private List<BorrowNews.OrderStateFollow.TraceListBean> traceList;
    private List<BorrowNews.OrderStateFollow.ProductListBean> productList;
    private String orderNumber;
    /**
     * -1 means the intent carried no identity; initData then asks LocationHelper for the current
     * mode instead.
     */
    private int identity = -1;
    /**
     * Reacts to orderOperationSuccessAction: isDelete true closes this screen, and anything else,
     * including a null intent, fetches the trace again.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getBooleanExtra("isDelete", false)) { //当前订单被删除
                finish();
            } else {
                initData();
            }
        }
    };

    /**
     * Used when the caller knows the identity; start leaves "iden" out, so identity falls back to
     * -1.
     */
    public static Intent createIntent(Context context, String orderNumber, int iden) {
        Intent intent = new Intent(context, OrderFllowActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("iden", iden);
        return intent;
    }

    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, OrderFllowActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // These keys must match the ones written by createIntent and start.
        orderNumber = getIntent().getStringExtra("order_number");
        identity = getIntent().getIntExtra("iden", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_fllow;
    }

    @Override
    protected void initData() {
        // The loading overlay configured in setupViews stays up until onSuccess hides it.
        setLoadingVisible(true);

        final Type type = new TypeToken<BaseResponseBean<BorrowNews.OrderStateFollow>>() {
        }.getType();
        String url = UrlConstants.dsOrderTrace;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // For example, start(context, no) gives identity -1, so the identity parameter becomes
        // LocationHelper.getMode, while createIntent(context, no, 2) sends "2".
        if (identity == -1) {
            params.put("identity", String.valueOf(LocationHelper.getMode(OrderFllowActivity.this)));
        } else {
            params.put("identity", String.valueOf(identity));
        }
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback<BaseResponseBean<BorrowNews.OrderStateFollow>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowNews.OrderStateFollow> data, Call call, Response response) {
                setLoadingVisible(false);
                BorrowNews.OrderStateFollow follow = data.data;
                // bindFollow reads trace_list, product_list and buttons directly, so the response
                // must carry all three as non-null lists.
                bindFollow(follow);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                ToastUtils.show(exception.getError().getMessage());
                setSubmitEnabled(true);
            }
        });
    }

    private void bindFollow(BorrowNews.OrderStateFollow follow) {
        // The lists are cleared and refilled rather than replaced, since each adapter keeps a
        // reference to the same list object created in initLists.
        traceList.clear();
        traceList.addAll(follow.trace_list);
        traceAdapter.notifyDataSetChanged();

        productList.clear();
        productList.addAll(follow.product_list);
        productAdapter.notifyDataSetChanged();

        tvName.setText(follow.source);
        tvState.setText(follow.status);

        // Each server button is wrapped in BsOperationButtonData; the BorrowSaleOrder passed along
        // carries only the order number as orderId.
        ArrayList<BsOperationButtonData> params = new ArrayList<>();
        for (BorrowOrderDetail.ButtonsBean button : follow.buttons) {
            params.add(new BsOperationButtonData(button));
        }
        BorrowSaleOrder order = new BorrowSaleOrder();
        order.orderId = orderNumber;
        OperationButtonHelper.setupButtonRecycler(this, bottomListview, params, order);

    }


    @Override
    protected void setupViews() {
        setTitleBar(
                R.id.tv_title, "订单状态跟踪",
                R.id.iv_back);
        setLoadingConfig(R.id.nestedSctollView, "正在加载订单状态");
        initStateWidget(R.id.widget_state);
        initLists();

        // Registered here and removed in onDestroy, so broadcasts reach the screen for its whole
        // lifetime after setup.
        IntentFilter filter = new IntentFilter(ActionKeys.orderOperationSuccessAction);
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * Each list gets its own LinearLayoutManager, because one layout manager cannot be attached to
     * two RecyclerViews.
     */
    private void initLists() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(manager);
        traceList = new ArrayList<>();
        traceAdapter = new TraceAdapter(this, traceList);
        listview.setAdapter(traceAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setSmoothScrollbarEnabled(true);
        manager2.setAutoMeasureEnabled(true);
        listview2.setLayoutManager(manager2);
        productList = new ArrayList<>();
        productAdapter = new ProductAdapter(this, productList);
        listview2.setAdapter(productAdapter);
    }

    /**
     * 订单状态跟踪列表 Adapter
     */
    static class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.TraceViewHolder> {
        private Context context;
        private List<BorrowNews.OrderStateFollow.TraceListBean> traceList;

        public TraceAdapter(Context context, List<BorrowNews.OrderStateFollow.TraceListBean> traceList) {
            this.traceList = traceList;
            this.context = context;
        }

        @Override
        public TraceAdapter.TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateTraceHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TraceAdapter.TraceViewHolder holder, int position) {
            bindTraceHolder(holder, position);
        }

        public TraceAdapter.TraceViewHolder inflateTraceHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_order_state_fllow, parent, false);
            return new TraceAdapter.TraceViewHolder(v);
        }

        /**
         * Draws one timeline step: the connector above is hidden on the first row and the one
         * below on the last, so a single-step list shows neither; INVISIBLE keeps the row's
         * spacing.
         */
        public void bindTraceHolder(TraceAdapter.TraceViewHolder holder, int position) {
            final BorrowNews.OrderStateFollow.TraceListBean bean = traceList.get(position);
            // 第一个item和最后一个item 线段显示不同
            if (position == 0) {
                holder.lineTop.setVisibility(View.INVISIBLE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
            }
            if (position == traceList.size() - 1) {
                holder.lineBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.lineBottom.setVisibility(View.VISIBLE);
            }
            holder.tvTitle.setText(bean.state);
            // Only is_yellow == 1 highlights the step in orange with the step icon; any other
            // value draws it grey with the plain icon.
            if (bean.is_yellow == 1) {
                holder.tvTitle.setTextColor(Color.parseColor("#ffa200"));
                holder.stepIcon.setVisibility(View.VISIBLE);
                holder.noStepIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTitle.setTextColor(Color.parseColor("#333333"));
                holder.stepIcon.setVisibility(View.INVISIBLE);
                holder.noStepIcon.setVisibility(View.VISIBLE);
            }
            holder.tvDate.setText(bean.update_date);
            holder.tvTime.setText(bean.update_time);
        }

        @Override
        public int getItemCount() {
            // Reads the shared traceList, so the count follows every clear and addAll in
            // bindFollow.
            return traceList.size();
        }

        public static class TraceViewHolder extends RecyclerView.ViewHolder {

            public TextView tvTitle, tvTime, tvDate;
            public View lineTop, lineBottom;
            public ImageView stepIcon, noStepIcon;

            public TraceViewHolder(View itemView) {
                super(itemView);
                tvDate = (TextView) itemView.findViewById(R.id.tv_date);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                lineTop = itemView.findViewById(R.id.line1);
                stepIcon = (ImageView) itemView.findViewById(R.id.tv_step);
                noStepIcon = (ImageView) itemView.findViewById(R.id.tv_noStep);
                lineBottom = itemView.findViewById(R.id.line2);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }

    }

    /**
     * 商品列表 Adapter
     */
    static class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        private Context context;
        private List<BorrowNews.OrderStateFollow.ProductListBean> products;

        public ProductAdapter(Context context, List<BorrowNews.OrderStateFollow.ProductListBean> items) {
            this.products = items;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateProductHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindProductHolder(holder, position);
        }

        public ViewHolder inflateProductHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
            return new ViewHolder(v);
        }

        /**
         * product_image_url must hold at least one URL because the thumbnail uses get(0); the
         * click opens the detail viewer at index 0 with the whole list.
         */
        public void bindProductHolder(final ViewHolder holder, int position) {
            final BorrowNews.OrderStateFollow.ProductListBean product = products.get(position);
            holder.tv_title.setText(product.product_title);
            // A new listener is set on every bind, so a recycled row always opens the images of
            // the product it now shows.
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendImageDetailActivity.startWithUrls(context, 0, product.product_image_url);
                }
            });
            ImageHelper.loadSlimImage(context, holder.iv_img, product.product_image_url.get(0), 333, 333, true, 0);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_img)
            public ImageView iv_img;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public ViewHolder(View itemView) {
                super(itemView);
                // ButterKnife.bind fills the three annotated fields through
                // OrderFllowActivity$ProductAdapter$ViewHolder_ViewBinding.
                ButterKnife.bind(this, itemView);
            }
        }


    }

}
