/*
 * Binds borrow-sale orders to cards that show the source, the status, the products, extra status
 * lines and a row of operation buttons. Taps go to a detail screen chosen by the order category
 * and sub type given at construction. bindItem first looks up the card's views into shared fields
 * and then calls bindProduct, setupProductList and setupStatusList, which read those fields, so
 * these helpers only work after the lookups of the same bind. Both nested lists send their taps
 * back to navigateToDetail.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.OperationButtonHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockOrderDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BorrowSaleOrderRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleOrderResponseData.BsOrderDetailData,BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private RelativeLayout targetLayout,oneProLayout;
    private TextView factoryNameView,statusTipView,productNameView,productPriceView;
    private ImageView productImage;
    /**
     * These views are overwritten on every bindItem call and point at the card being bound at that
     * moment. The click listeners capture the data and position locals instead of reading these
     * fields.
     */
    private RecyclerView moreProList,statusList,operationList;
    /**
     * Together these choose the detail screen in navigateToDetail. Only category 1 with sub type 1
     * or 0, or category 0 with sub type 0, leads to a screen.
     */
    private int orderCategory,orderSubType;
    private CardView contentCard;
    public BorrowSaleOrderRvAdapter(RecyclerView recyclerView,
                                    ArrayList<BorrowSaleOrderResponseData.BsOrderDetailData> dataList, int orderType, int orderSubType) {
        super(recyclerView, dataList);
        orderCategory = orderType;
        this.orderSubType = orderSubType;
    }

    /**
     * Returns the adapter's own list field directly, so changes made through it reach the list the
     * adapter binds from.
     */
    @Override
    public List<BorrowSaleOrderResponseData.BsOrderDetailData> getData() {
        return dataList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_order_list;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BorrowSaleOrderResponseData.BsOrderDetailData data, final int position) {
        targetLayout = holder.findViewCached(R.id.item_bs_order_rl_target);
        factoryNameView = holder.findViewCached(R.id.item_bs_order_factory_name);
        statusTipView = holder.findViewCached(R.id.item_bs_order_tv_status_tip);
        oneProLayout = holder.findViewCached(R.id.item_bs_order_one_pro);
        productImage = holder.findViewCached(R.id.item_bs_order_pro_img);
        productNameView = holder.findViewCached(R.id.item_bs_order_pro_name);
        productPriceView = holder.findViewCached(R.id.item_bs_order_pro_price);
        moreProList = holder.findViewCached(R.id.item_bs_order_more_pro);
        statusList = holder.findViewCached(R.id.item_bs_order_status_list);
        operationList = holder.findViewCached(R.id.item_bs_order_operation_list);
        contentCard = holder.findViewCached(R.id.item_bs_order_cv_content);
        if (null != data){
            // 订单额外信息
            final ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> statusInfo = data.additional_info;
            final ArrayList<BsOperationButtonData> buttons = data.buttons;
            final ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData> productList = data.product_list;
            final String orderId = data.order_id;
            final String status = data.status;
            final String source = data.source;
            // With a null or empty product list, both product layouts are hidden.
            if (productList != null && productList.size() != 0){
                // A single product is shown inline with its image, name and price. Two or more
                // products go into the horizontal nested list instead.
                if (productList.size() == 1){
                    bindProduct(productList.get(0));
                    oneProLayout.setVisibility(View.VISIBLE);
                    moreProList.setVisibility(View.GONE);
                }else {
                    setupProductList(productList,position,data);
                    oneProLayout.setVisibility(View.GONE);
                    moreProList.setVisibility(View.VISIBLE);
                }
            }else {
                oneProLayout.setVisibility(View.GONE);
                moreProList.setVisibility(View.GONE);
            }
            setupStatusList(statusInfo,position,data);
            // The button helper receives a fresh BorrowSaleOrder in which only the order id is
            // set.
            BorrowSaleOrder orderInfo = new BorrowSaleOrder();
            orderInfo.orderId = data.order_id;
            OperationButtonHelper.setupButtonRecycler(context,operationList,buttons,orderInfo);
            // An empty or null source or status falls back to the same fixed placeholder text.
            factoryNameView.setText(TextUtils.isEmpty(source)?"未知":source);
            statusTipView.setText(TextUtils.isEmpty(status)?"未知":status);
            // 列表点击事件处理
            contentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToDetail(position,data);
                }
            });
        }
    }
    /**
     * Category 1 with sub type 1 opens the send order detail with identity. Category 1 with sub
     * type 0 opens the plain send order detail, and category 0 with sub type 0 opens the stock
     * order detail. Any other pair, such as category 0 with sub type 1, only shows a toast. The
     * position argument plays no part in the choice.
     */
    private void navigateToDetail(int position,BorrowSaleOrderResponseData.BsOrderDetailData data){
        if (orderSubType == 1 && orderCategory == 1){
            SendOrderDetailActivity.launchWithIdentity(context,data.order_id);
        }else if (orderSubType == 0 && orderCategory == 1){
            SendOrderDetailActivity.launch(context,data.order_id);
        }else if (orderSubType == 0 && orderCategory == 0){
            StockOrderDetailActivity.start(context,data.order_id);
        }else {
            ToastUtils.show("当前缺失重要数据,无法进行跳转");
        }
    }
    // 绑定产品
    private void bindProduct(BorrowSaleOrderResponseData.BsOrderProDetailData productData){
        if (productData != null){
            ArrayList<String> images = productData.product_image_url;
            final String title = productData.product_title;
            final String model = productData.product_model;
            final String unit = productData.product_price_unit;
            final double price = productData.product_price;
            // Model and title are joined with one space, and either one is left out when empty.
            // For example, model X1 and title Pump give "X1 Pump", an empty model gives "Pump",
            // and both empty give an empty name.
            productNameView.setText((TextUtils.isEmpty(model)?"":model+" ") + (TextUtils.isEmpty(title)?"":title));
            // The price text is the unit, or the yuan sign when the unit is empty, followed by the
            // price as formatted by DateUtils2.formatDecimal.
            productPriceView.setText((TextUtils.isEmpty(unit) ? "¥" : unit) + DateUtils2.formatDecimal(price));
            // Only the first image URL is used; with no images an empty string is passed to the
            // loader.
            String proImg = "";
            if (images != null && images.size() != 0){
                proImg = images.get(0);
            }
            ImageHelper.loadSlimImage(context,productImage,proImg,300,300,true,0);
        }
    }
    // 多个产品处理列表
    private void setupProductList(ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData> productList,
                                  final int position,final BorrowSaleOrderResponseData.BsOrderDetailData data){
        // A new horizontal layout manager and a new nested adapter are built on every bind, so a
        // recycled card does not carry over the previous order's products.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreProList.setLayoutManager(linearLayoutManager);
        moreProList.setItemAnimator(new DefaultItemAnimator());
        moreProList.setHasFixedSize(true);
        BsOrderProImgRvAdapter adapter = new BsOrderProImgRvAdapter(moreProList,new ArrayList<BorrowSaleOrderResponseData.BsOrderProDetailData>());
        // The nested adapter is attached by hand and load more is turned off. The load-more
        // helper's view is then sized to zero height and 6 dp width before the adapter is set on
        // the list and filled through setData.
        adapter.onAttachedToRecyclerView(moreProList);
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(context,6.0F);
        moreProList.setAdapter(adapter);
        adapter.setData(productList,1);
        // Tapping any product image opens the same detail screen as tapping the card.
        adapter.setOnProImgClickListener(new BsOrderProImgRvAdapter.OnProImgClickListener() {
            @Override
            public void onImageClick() {
                // 跳转详情
                navigateToDetail(position,data);
            }
        });

    }
    // 繁琐的状态描述处理
    private void setupStatusList(final ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> infoList, final int position,
                                 final BorrowSaleOrderResponseData.BsOrderDetailData data){
        // Vertical scrolling is turned off so the status lines do not scroll inside the card.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        statusList.setLayoutManager(layoutManager);
        statusList.setItemAnimator(new DefaultItemAnimator());

        statusList.setHasFixedSize(true);
        BsOrderStatusInfoRvAdapter statusInfoRvAdapter = new BsOrderStatusInfoRvAdapter(statusList,new ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData>());
        statusInfoRvAdapter.onAttachedToRecyclerView(statusList);
        statusInfoRvAdapter.setLoadMoreEnabled(false);
        statusInfoRvAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        statusList.setAdapter(statusInfoRvAdapter);
        // Null entries and entries with empty content are dropped and the order is kept. For
        // example, from A with content, a null, and B with empty content, only A is shown. A null
        // or empty input gives an empty nested list.
        ArrayList<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> finalInfoList = new ArrayList<>();
        if (infoList != null && infoList.size() != 0){
            for (int i = 0; i < infoList.size(); i++) {
                BorrowSaleOrderResponseData.BsOrderAdditionalInfoData info = infoList.get(i);
                if (null == info || TextUtils.isEmpty(info.content)){
                    continue;
                }
                finalInfoList.add(info);
            }
        }
        statusInfoRvAdapter.setData(finalInfoList,1);
        statusInfoRvAdapter.setOnStatusClickListener(new BsOrderStatusInfoRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick() {
                navigateToDetail(position,data);
            }
        });
    }

}
