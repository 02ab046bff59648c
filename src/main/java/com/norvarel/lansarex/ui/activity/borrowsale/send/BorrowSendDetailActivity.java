/*
 * Shows inventory details for one product SKU in one warehouse region: the image, title, price,
 * quantity totals and a list of stock-in records. start packs the product, SKU and region ids into
 * a "value" bundle, and initIntentData reads them back. setupViews creates the list, adapter and
 * layout manager, initData requests the detail, and showDetail fills the views and refreshes the
 * list. The download button fetches resource info for the original product and opens
 * BorrowResourceBuyDialog in a mode chosen by the paid flag. A result under request code 2520
 * opens that dialog again.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSendDetail;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.BorrowResourceBuyDialog;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowSendDetailActivity extends NormalBaseActivity {
    @BindView(R.id.iv_topimg)
    ImageView ivTopimg;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_row1)
    TextView tvRow1;
    @BindView(R.id.tv_row2)
    TextView tvRow2;
    @BindView(R.id.tv_row3)
    TextView tvRow3;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_hassend)
    TextView tv_hassend;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_keep)
    TextView tvKeep;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_shengyu)
    TextView tv_shengyu;
    @BindView(R.id.tv_tun)
    TextView tv_tun;
    @BindView(R.id.listView)
    RecyclerView listView;
    /**
     * Null until the detail request succeeds; the image tap and the download button both read it,
     * so they depend on the load having finished.
     */
    private BorrowSendDetail sendDetail;
    private String productId;
    private String skuId;
    private String warehouseRegionId;//库存地区
    /**
     * The same list instance is held by StockAdapter; showDetail changes it in place and then
     * notifies the adapter, so the adapter always sees the current records.
     */
    private List<BorrowSendDetail.StockRecordListBean> stockRecords;
    private StockAdapter stockAdapter;
    /**
     * The three ids travel under the "value" key; a missing one reads back as null in
     * initIntentData.
     */
    public static void start(Context context,String productId,String skuId,String warehouseRegionId) {
        Intent intent = new Intent(context, BorrowSendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("product_id",productId);
        bundle.putString("sku_id",skuId);
        bundle.putString("warehouse_region_id",warehouseRegionId);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle=getIntent().getBundleExtra("value");
        productId=bundle.getString("product_id");
        skuId=bundle.getString("sku_id");
        warehouseRegionId=bundle.getString("warehouse_region_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_invotory;
    }

    @Override
    protected void initData() {
        // Sends the product, SKU and region ids as query parameters; a success goes to showDetail,
        // and an error re-enables submit and shows the server message.
        setLoadingVisible(true);
        String url =  UrlConstants.dsRepositoryProductDetail;
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("sku_id", skuId);
        params.put("warehouse_region_id", warehouseRegionId);
        Type type = new TypeToken<BaseResponseBean<BorrowSendDetail>>() {
        }.getType();
        HttpRequests.getWithParams((Context) this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<BorrowSendDetail> model, Call call, Response response) {
                showDetail(model.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                BorrowSendDetailActivity.this.setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
    /**
     * Only the first dimension is shown, in the first row. The unit price appears twice, and
     * total_amount fills both the count line and the remaining-total line.
     */
    private void showDetail(BorrowSendDetail detail){
        setLoadingVisible(false);
        sendDetail=detail;
        ImageHelper.loadSlimImage(this,ivTopimg,detail.product_image_url,333,333,true,0);
        tvContent.setText(detail.product_title);
        tvPrice.setText("￥"+detail.price);
        if(detail.dimension_list!=null&&detail.dimension_list.size()>0){
            BorrowSendDetail.DimensionListBean dimension=detail.dimension_list.get(0);
            tvRow1.setText(dimension.sku_name+"："+dimension.sku_value);
        }
        tvRow3.setText("价格：￥"+detail.price);
        tvCount.setText("数量*"+detail.total_amount);
        // Clearing before adding stops a reload from appending a second copy of the records.
        stockRecords.clear();
        stockRecords.addAll(detail.stock_record_list);
        stockAdapter.notifyDataSetChanged();
        // Each summary line passes its template and the number as text to highlightKeyword, and
        // the result is shown as HTML.
        setHtmlText(tv_shengyu,highlightKeyword("剩余总量：%s件", String.valueOf(detail.total_amount)));
        setHtmlText(tv_tun,highlightKeyword("囤货总量：%s件", String.valueOf(detail.total_stock_amount)));
        setHtmlText(tv_hassend,highlightKeyword("已发出：%s件", String.valueOf(detail.total_shipped_amount)));
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "库存详情", R.id.iv_back);
        setLoadingConfig(R.id.nestedSctollView, "正在加载库存详情");
        initStateWidget(R.id.widget_state);
        // The list must exist before the adapter is built on it, because showDetail later mutates
        // this same instance.
        stockRecords=new ArrayList<>();
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(linearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);
        // With nested scrolling off and an auto-measuring FullyLinearLayoutManager, the list takes
        // its full height inside the nested scroll view, so the outer view does all the scrolling.
        listView.setNestedScrollingEnabled(false);
        stockAdapter = new StockAdapter(this, stockRecords);
        listView.setAdapter(stockAdapter);
    }
    @OnClick({R.id.iv_topimg,R.id.tv_keep, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the image viewer on a one-item list at index 0, using the URL from the loaded
            // detail.
            case R.id.iv_topimg:
                List<String> urls=new ArrayList<>();
                urls.add(sendDetail.product_image_url);
                RecommendImageDetailActivity.startWithUrls(this,0,urls);
                break;
            case R.id.tv_keep:
                // The stock-keeping screen gets only the product and region ids; the SKU id is not
                // passed on.
                BorrowSaleDetailActivity.start(this,productId,warehouseRegionId);
                break;
            case R.id.tv_download:
               requestResourceBuy();
                break;
        }
    }
    private void requestResourceBuy() {
        showTip("请稍等");
        // The resource URL is built from the detail's original_product_id rather than this
        // screen's productId, and it is sent without query parameters.
        String url = String.format(UrlConstants.dsProductResource, sendDetail.original_product_id);
        Type type = new TypeToken<BaseResponseBean<SaleDetail.ResourceBuy>>() {
        }.getType();
        HttpRequests.getWithParams((Context) this, url, (Map<String, String>) null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<SaleDetail.ResourceBuy> model, Call call, Response response) {
                dismissTipDialog();
                // A paid flag of exactly 1 opens the dialog with mode 2; any other value opens it
                // with mode 0.
                if (model.data.resource.paid==1) {
                    new BorrowResourceBuyDialog(BorrowSendDetailActivity.this, model.data.resource,productId, 2).show();
                } else {
                    new BorrowResourceBuyDialog(BorrowSendDetailActivity.this, model.data.resource,productId, 0).show();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                loadingDialog.cancel();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 2520 result that carries result=true reopens the dialog, in mode 1, and it uses
        // the product id from the returned bundle rather than this activity's field.
        if (requestCode == 2520){
            if (data != null ){
                boolean pay = data.getBooleanExtra("result", false);
                if (pay) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    String productId=bundle.getString("product_id");
                    showResourceDialog((SaleDetail.Resource) bundle.getSerializable("resource"),productId);
                }
            }
        }
    }
    public void showResourceDialog(SaleDetail.Resource resource,String productId) {
        new BorrowResourceBuyDialog(BorrowSendDetailActivity.this, resource, productId,1).show();
    }
    /**
     * Static, so it keeps no hidden reference to the activity; the context passed in is used for
     * image loading and for starting the image viewer.
     */
    static class StockAdapter extends RecyclerView.Adapter {

        private List<BorrowSendDetail.StockRecordListBean> records;
        private Context context;
        StockAdapter(Context context,List<BorrowSendDetail.StockRecordListBean> records){
            this.records=records;
            this.context=context;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single row type, so the view type is passed along but never looked at.
            return createItemView(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder,position);
        }

        public ViewHolder createItemView(ViewGroup parent,int viewy){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_detail_stock_record, parent, false);
            return new ViewHolder(view);
        }

        public void bindItem(ViewHolder holder,int position) {
            // record is final so the click listener built for this row opens that record's image;
            // each bind sets a new listener in place of the old one when a holder is reused.
            final BorrowSendDetail.StockRecordListBean record=records.get(position);
            ImageHelper.loadSlimImage(context, holder.iv, record.image, 333, 333, true, 0);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> urls=new ArrayList<>();
                    urls.add(record.image);
                    RecommendImageDetailActivity.startWithUrls(context,0,urls);
                }
            });
            holder.tv_date.setText(record.stock_time);
            // A record with amount 5 shows "进货：5件".
            holder.tv_title.setText("进货："+record.amount+"件");
            holder.tv_qixian.setText(record.stock_up_period);
        }
        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * ButterKnife.bind fills these four fields through the matching ViewBinding class, which
         * assigns them directly and so needs them to be non-private.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            public ImageView iv;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tv_date)
            public TextView tv_date;
            @BindView(R.id.tv_qixian)
            public TextView tv_qixian;
            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }

        }
    }
}
