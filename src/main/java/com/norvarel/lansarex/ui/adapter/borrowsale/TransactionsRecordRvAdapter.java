/*
 * Shows trade records, one row per order, with the order's source and status, its products and a
 * list of extra status lines. A tap on the row, on an image in the product list or on a status
 * line opens the stock detail screen for that order. bindItem looks up the row's views into fields
 * and then calls bindSingleProduct, bindProductList and bindStatusList. Those three write into the
 * fields, so they rely on bindItem having set them first. Rows with products show them either in a
 * fixed single-product layout or in a horizontal image list, never both.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录适配器
 */

public class TransactionsRecordRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleOrderResponseData.BsOrderDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Each field points at a view of the row bound last, since every bind overwrites them. The
     * helper methods read these fields rather than taking views as arguments.
     */
    private TextView                dateView;
    private TextView                typeView;
    private TextView                nameView;
    private TextView                priceView;
    private TextView                numView;
    private RecyclerView            moreProList;
    private RecyclerView            descList;
    private ImageView               imageView;
    private RelativeLayout          oneProLayout;
    private LinearLayout            contentLayout;

    public TransactionsRecordRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleOrderResponseData.BsOrderDetailData> data) {
        super(recyclerView, data);
    }

    @Override
    public List<BorrowSaleOrderResponseData.BsOrderDetailData> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_record_list;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final BorrowSaleOrderResponseData.BsOrderDetailData item, int position) {

        typeView = (TextView) holder.findViewCached(R.id.item_record_tv_type);
        dateView = (TextView) holder.findViewCached(R.id.item_record_tv_date);
        nameView = (TextView) holder.findViewCached(R.id.item_record_tv_name);
        priceView = (TextView) holder.findViewCached(R.id.item_record_tv_price);
        numView = (TextView) holder.findViewCached(R.id.item_record_tv_num);
        moreProList = (RecyclerView) holder.findViewCached(R.id.item_record_more_pro);
        descList = (RecyclerView) holder.findViewCached(R.id.item_record_desc_list);
        oneProLayout = (RelativeLayout) holder.findViewCached(R.id.item_record_one_pro);
        imageView = (ImageView) holder.findViewCached(R.id.item_record_iv_img);
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_record_ll_content);

        // A null item returns after the lookups, leaving the row's earlier content and listener.
        if (item == null) {
            return;
        }
        ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> additional_info_list = item.additional_info;
        ArrayList<BsOperationButtonData> buttons = item.buttons;
        ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData> product_list = item.product_list;
        String order_id = item.order_id;
        String status = item.status;
        String source = item.source;

        // With no products, both product views are hidden, so a recycled row shows none of the
        // previous order's products.
        if (product_list == null || product_list.size() == 0) {
            oneProLayout.setVisibility(View.GONE);
            moreProList.setVisibility(View.GONE);
        } else {
            // Exactly one product fills the single-product layout. Two or more go to the
            // horizontal list; for example, three products are all handed to the list adapter and
            // the single layout is hidden.
            if (product_list.size() == 1) {
                bindSingleProduct(product_list.get(0));
                oneProLayout.setVisibility(View.VISIBLE);
                moreProList.setVisibility(View.GONE);
            } else {
                bindProductList(product_list, position, item);
                oneProLayout.setVisibility(View.GONE);
                moreProList.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every non-null item, even with no status data, so a recycled row always gets a
        // new status adapter.
        bindStatusList(additional_info_list, position, item);
        BorrowSaleOrder recordItem = new BorrowSaleOrder();
        recordItem.orderId = item.order_id;
        // typeView receives the source and dateView the status; either falls back to the
        // placeholder when null or empty.
        typeView.setText(TextUtils.isEmpty(source) ? "未知" : source);
        dateView.setText(TextUtils.isEmpty(status) ? "未知" : status);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailActivity.launch(context, item.order_id, 0);
            }
        });
    }

    /**
     * Fills the single-product layout through the nameView, priceView, numView and imageView
     * fields; a null product leaves them untouched.
     */
    private void bindSingleProduct(BorrowSaleOrderResponseData.BsOrderProDetailData item) {
        if (item == null) {
            return;
        }

        ArrayList<String> product_image_url = item.product_image_url;
        String product_title = item.product_title;
        String product_model = item.product_model;
        String product_price_unit = item.product_price_unit;
        double product_price = item.product_price;
        int amount = item.amount;

        // For an amount of 3 the count reads ×3.
        numView.setText("×" + amount);
        // The model is followed by a space only when present: model A1 and title Chair give A1
        // Chair, an empty model gives Chair, and both empty give an empty string.
        nameView.setText((TextUtils.isEmpty(product_model) ? "" : product_model + " ") + (TextUtils.isEmpty(product_title) ? "" : product_title));
        // The price unit defaults to ¥ when empty, followed by the price formatted by
        // DateUtils2.formatDecimal.
        priceView.setText((TextUtils.isEmpty(product_price_unit) ? "¥" : product_price_unit) + DateUtils2.formatDecimal(product_price));


        String path = "";
        // Only the first image URL is used; a null or empty list passes an empty path to the
        // loader.
        if ((null == product_image_url || product_image_url.size() == 0)) {
            path = "";
        } else {
            path = product_image_url.get(0);
        }

        ImageHelper.loadSlimImage(context, imageView, path, 300, 300, true, 0);
    }

    private void bindProductList(ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData> data, int position, final BorrowSaleOrderResponseData.BsOrderDetailData item) {
        // A new horizontal layout manager and image adapter replace the list's previous ones on
        // every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreProList.setLayoutManager(layoutManager);
        moreProList.setItemAnimator(new DefaultItemAnimator());
        moreProList.setHasFixedSize(true);

        BsOrderProImgRvAdapter adapter = new BsOrderProImgRvAdapter(moreProList, new ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData>());
        adapter.onAttachedToRecyclerView(moreProList);
        adapter.setLoadMoreEnabled(false);
        // The load-more view is disabled and given zero height and a width of 6 dp, converted to
        // pixels.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(context, 6.0F);
        moreProList.setAdapter(adapter);
        adapter.setData(data, 1);
        // The listener captures the order, so an image tap opens the same detail screen as a row
        // tap.
        adapter.setOnProImgClickListener(new BsOrderProImgRvAdapter.OnProImgClickListener() {
            @Override
            public void onImageClick() {
                StockDetailActivity.launch(context, item.order_id, 0);
            }
        });
    }

    private void bindStatusList(ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> data, int position, final BorrowSaleOrderResponseData.BsOrderDetailData item) {
        // The anonymous subclass turns off vertical scrolling of the status list.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        descList.setLayoutManager(layoutManager);
        descList.setItemAnimator(new DefaultItemAnimator());
        descList.setHasFixedSize(true);

        BsOrderStatusInfoRvAdapter adapter = new BsOrderStatusInfoRvAdapter(descList, new ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData>());
        adapter.onAttachedToRecyclerView(descList);
        adapter.setLoadMoreEnabled(false);
        // Only the load-more view's height is zeroed here; its width is left as the layout gives
        // it.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        descList.setAdapter(adapter);

        ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> list = new ArrayList<>();
        // Keeps non-null entries with non-empty content, in their original order. For example,
        // entries A with content x, null, and B with empty content give a list holding only A.
        // Null or empty input yields an empty list.
        if (data == null || data.size() == 0) {

        } else {
            for (int i = 0; i < data.size(); i++) {
                BorrowSaleOrderResponseData.BsOrderAdditionalInfoData bean = data.get(i);
                if (bean == null || TextUtils.isEmpty(bean.content)) {
                    continue;
                }
                list.add(bean);
            }
        }
        // setData is called with the filtered list even when it is empty, so an order without
        // usable lines gets an empty status list.
        adapter.setData(list, 1);
        adapter.setOnStatusClickListener(new BsOrderStatusInfoRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick() {
                StockDetailActivity.launch(context, item.order_id, 0);
            }
        });
    }
}
