/*
 * Shows one stock order in one of two header layouts, chosen by the identity extra, above a list
 * of its products and SKUs. launch passes order_number and identity, initIntentData reads them,
 * and setupViews picks the title and header and attaches a StockDetailAdapter to the shared items
 * list. onResume refetches the detail on every resume, and showDetail fills the header and
 * rebuilds items. Clicks on phone, contact and return are routed through onViewClicked, and the
 * return entry opens AskForServiceActivity for the same order.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.borrowsale.StockDetail;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter.StockDetailAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StockDetailActivity extends NormalBaseActivity {

    private String orderNumber;
    /**
     * Read with a default of 0 when the extra is absent; identity == 1 picks the sold-order title
     * and tvPrice2 fields, otherwise the tvPrice fields are used.
     */
    private int identity;

    public static void launch(Context context, String orderNumber, int identity) {
        Intent intent = new Intent(context, StockDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("identity", identity);
        context.startActivity(intent);
    }

    private StockDetailAdapter adapter;
    /**
     * The same list instance handed to the adapter in setupViews; showDetail clears and refills it
     * in place and never reassigns it.
     */
    private List<ListTypeItem> items;
    @BindView(R.id.ll_buyer)
    LinearLayout ll_buyer;
    @BindView(R.id.ll_selfer)
    LinearLayout ll_selfer;
    @BindView(R.id.tv_price2)
    TextView tvPrice2;
    @BindView(R.id.tv_count2)
    TextView tvCount2;
    @BindView(R.id.tv_stockdate2)
    TextView tvStockdate2;
    @BindView(R.id.tv_return)
    TextView tvReturn;

    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_stockdate)
    TextView tvStockdate;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_ordernumber)
    TextView tv_ordernumber;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        orderNumber = getIntent().getStringExtra("order_number");
        identity = getIntent().getIntExtra("identity", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_detail;
    }

    /**
     * Left empty because loading happens in onResume, which also covers returning from other
     * screens.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        if (identity == 1) {
            setTitleBar(R.id.tv_title, "售出详情", R.id.iv_back);
        } else {
            setTitleBar(R.id.tv_title, "进货单详情", R.id.iv_back);
        }
        setLoadingConfig(R.id.nestedSctollView, "正在加载进货单详情");
        initStateWidget(R.id.widget_state);
        // The title test above checks identity == 1, while this header test checks identity == 0.
        if (identity == 0) {
            ll_buyer.setVisibility(View.VISIBLE);
            ll_selfer.setVisibility(View.GONE);
        } else {
            ll_buyer.setVisibility(View.GONE);
            ll_selfer.setVisibility(View.VISIBLE);
        }

        items = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Lets the RecyclerView measure its height from its items instead of from fixed bounds.
        linearLayoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);
        // The flag tells the adapter whether this is the identity == 1 view.
        adapter = new StockDetailAdapter(this, items, identity == 1);
        listView.setAdapter(adapter);
    }

    private void loadStockDetail() {

        String url = UrlConstants.dsStockDetail;
        Type type = new TypeToken<BaseResponseBean<StockDetail>>() {
        }.getType();
        final Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // identity is sent as its decimal string, for example "1".
        params.put("identity", String.valueOf(identity));
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback<BaseResponseBean<StockDetail>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<StockDetail> data, Call call, Response response) {
                handleResponse(data, call, response);
            }

            public void handleResponse(BaseResponseBean<StockDetail> data, Call call, Response response) {
                showDetail(data.data);


            }

            @Override
            public void onDataOrNetError(ApiException e) {
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());

            }
        });
    }

    /**
     * Null until the first response arrives; the contact click checks it before reading
     * product_info.
     */
    private StockDetail detail;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each resume, so the header and the tvReturn visibility are current after
        // returning from AskForServiceActivity.
        loadStockDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter check skips results that arrive before setupViews has created
        // the adapter.
        if (requestCode == 2520 && adapter != null) {
            // data may be null when the started activity returns without a result Intent; it is
            // passed on unchanged.
            adapter.handleResult(data);
        }
    }

    private void showDetail(final StockDetail data) {
        detail = data;
        if (identity == 1) {
            setHtmlText(tvPrice2, highlightKeyword("总额：%s", detail.purchase_info.total_price));
            // Built in two highlightKeyword passes, the second fed the first result plus "%s件", so
            // the style count comes before the piece count.
            String count = highlightKeyword("总量：%s款", detail.purchase_info.total_style_count);
            count = highlightKeyword(count + "%s件", detail.purchase_info.total_count);
            setHtmlText(tvCount2, count);
            tvStockdate2.setText("订单日期：" + detail.purchase_info.purchase_date);
            tv_ordernumber.setText("订单编号：" + detail.purchase_info.purchase_id);
        } else {
            setHtmlText(tvPrice, highlightKeyword("总额：%s", detail.purchase_info.total_price));
            String count = highlightKeyword("总量：%s款", detail.purchase_info.total_style_count);
            count = highlightKeyword(count + "%s件", detail.purchase_info.total_count);
            setHtmlText(tvCount, count);
            tvStockdate.setText("进货日期：" + detail.purchase_info.purchase_date);
            tvFree.setText("免费囤货日期：" + detail.purchase_info.free_stock_date);
            // TextUtils.isEmpty covers both null and "", so a missing prompt hides tvExpire.
            if (TextUtils.isEmpty(detail.purchase_info.prompt)) {
                tvExpire.setVisibility(View.GONE);
            } else {
                tvExpire.setText(detail.purchase_info.prompt);
                tvExpire.setVisibility(View.VISIBLE);
            }
            tvNumber.setText("订单编号：" + detail.purchase_info.purchase_id);
            // Only the exact value 1 shows the return entry; this check runs only outside the
            // identity == 1 branch.
            if(detail.is_show_return==1)
            {
                tvReturn.setVisibility(View.VISIBLE);
            }else{
                tvReturn.setVisibility(View.GONE);

            }

        }

        // the detail is reloaded on every resume, so rebuild the list instead of appending
        items.clear();
        // Flattens groups into a typed list, each group row (type 1) followed by its SKU rows
        // (type 2). For example, groups with 3 and 1 SKUs give six items with types 1,2,2,2,1,2.
        for (int i = 0; i < detail.product_info.size(); i++) {
            StockDetail.ProductInfoBean group = detail.product_info.get(i);
            ListTypeItem listTypeItem = new ListTypeItem();
            listTypeItem.type = 1;
            listTypeItem.data = group;
            items.add(listTypeItem);
            for (int j = 0; j < group.sku_list.size(); j++) {
                StockDetail.ProductInfoBean.SkuListBean child = group.sku_list.get(j);
                listTypeItem = new ListTypeItem();
                listTypeItem.type = 2;
                listTypeItem.data = child;
                items.add(listTypeItem);
            }
        }

        // Full refresh, since the whole list was rebuilt.
        adapter.notifyDataSetChanged();

    }

    @OnClick({R.id.rl_phone, R.id.rl_contact, R.id.tv_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                ShareHelper.callCustomerService(this);
                break;
            case R.id.rl_contact:
                // Ignores taps before the first detail load.
                if (detail == null) {
                    break;
                }
                // Uses the first product's title for both text arguments and its first image;
                // product_info and that product's image_urls must be non-empty.
                ShareHelper.showCustomerServiceUnavailable(this, detail.product_info.get(0).title,
                        detail.product_info.get(0).title, detail.product_info.get(0).image_urls.get(0));
                break;
            case R.id.tv_return:
                // Opens the return request for this screen's order number; the next onResume
                // reloads the detail.
                AskForServiceActivity.launch(this,orderNumber);
                break;
        }
    }

}
