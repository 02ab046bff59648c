/*
 * Binds each order of a transaction list to a card showing the counterpart header, the products,
 * up to three operation buttons and the order-progress rows. bindItem looks up the row's views
 * through the holder cache and stores them in instance fields, then calls helper methods that read
 * those fields, so the fields always describe the row currently being bound. Products appear
 * either in a single-product layout or in a nested horizontal thumbnail list, and progress rows go
 * into a nested vertical list after being sorted and filtered. The static
 * TradeOperationHelper.showOperations flag is set for each item before its operation buttons are
 * bound. Taps are forwarded to ItemClickListener with the position and order, except a header tap
 * outside MODE_ALT, which opens the vendor URL.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.app.Activity;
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
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.net.bean.transaction.BuyerInfo;
import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.net.bean.transaction.VendorInfo;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TransactionDetaiData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 交易记录列表适配器
 */
public class TransactionsRecyclerViewAdapter extends BaseRecyclerViewAdapter<OrderListResponseBean.OrderListDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields are reassigned on every bindItem call and read by bindVendorInfo,
     * bindSingleProduct, bindProductList and bindStatusInfo. Those helpers must only run after
     * bindItem has assigned the fields for the same holder.
     */
    private ImageView factoryLogo;
    private RelativeLayout targetLayout;
    private TextView factoryName;
    private TextView userName;
    private TextView statusTip;
    private TextView daysText;
    private TextView operation1;
    private TextView operation2;
    private TextView operation3;
    private TextView countDown;
    private CardView contentCard;

    private RecyclerView statusInfoList;  // 呈现订单流程信息
    private RecyclerView moreProductsList;//多件产品列表
    private RelativeLayout oneProductLayout;

    //订单内的单个产品信息
    private ImageView itemImage;//产品图片
    private TextView productName;//产品名
    private TextView price;//产品价格
    private TextView productCount;//产品数量

    /**
     * Passed unchanged to TradeOperationHelper.bindOperations for every row.
     */
    private int tradeType;
    private int viewerRole;
    /**
     * Stays null until setOnItemClickListener is called, and every click handler checks it before
     * calling.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, OrderListResponseBean.OrderListDetailData detailData);
    }

    /**
     * 初始化交易列表Adapter
     *
     * @param recyclerView 交易订单RecyclerView
     * @param dataList     交易订单项集合
     * @param activity     Activity
     * @param tradeType    交易列表的类型
     */
    public TransactionsRecyclerViewAdapter(
            RecyclerView recyclerView,
            ArrayList<OrderListResponseBean.OrderListDetailData> dataList,
            Activity activity,
            int tradeType,
            int viewerRole) {
        // The activity argument is not stored here. The context used throughout is inherited from
        // the base adapter.
        super(recyclerView, dataList);
        this.tradeType = tradeType;
        this.viewerRole = viewerRole;
    }

    @Override
    public List<OrderListResponseBean.OrderListDetailData> getData() {
        // Returns the adapter's own list reference, so a caller that changes it changes the
        // adapter's data.
        return this.dataList;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final OrderListResponseBean.OrderListDetailData item, final int position) {
        LogUtils.printLong("TransactionsAdapter", "position:" + position);
        factoryLogo = (ImageView) holder.findViewCached(R.id.item_trade_info_factory_logo);
        targetLayout = (RelativeLayout) holder.findViewCached(R.id.item_trade_info_rl_target);
        factoryName = (TextView) holder.findViewCached(R.id.item_trade_info_factory_name);
        userName = (TextView) holder.findViewCached(R.id.item_trade_info_user_name);
        statusTip = (TextView) holder.findViewCached(R.id.item_trade_info_tv_status_tip);
        daysText = (TextView) holder.findViewCached(R.id.item_trade_info_tv_days);
        // Hidden on every bind, and nothing in this class shows it again.
        daysText.setVisibility(View.GONE);
        oneProductLayout = (RelativeLayout) holder.findViewCached(R.id.item_trade_info_one_pro);
        itemImage = (ImageView) holder.findViewCached(R.id.item_trade_info_img);
        productName = (TextView) holder.findViewCached(R.id.item_trade_info_name);
        price = (TextView) holder.findViewCached(R.id.item_trade_info_price);
        productCount = (TextView) holder.findViewCached(R.id.item_trade_info_num);

        moreProductsList = (RecyclerView) holder.findViewCached(R.id.item_trade_info_more_pro);// 多件产品列表
        statusInfoList = (RecyclerView) holder.findViewCached(R.id.item_trade_status_info_list);
        operation1 = (TextView) holder.findViewCached(R.id.item_trade_info_operation1);
        operation2 = (TextView) holder.findViewCached(R.id.item_trade_info_operation2);
        operation3 = (TextView) holder.findViewCached(R.id.item_trade_info_operation3);
        countDown = (TextView) holder.findViewCached(R.id.item_trade_info_count_down);
        contentCard = (CardView) holder.findViewCached(R.id.item_trade_info_cv_content);

        // The views are looked up before this check, so a null item returns with the holder still
        // showing whatever it showed before.
        if (item == null) return;

        BuyerInfo buyerInfo = item.buyer_info; //买方信息
        VendorInfo vendorInfo = item.vendor_info; // 卖方信息
        ArrayList<OrderProductsDetailData> products = item.product_thumbnail_info; // 订单产品缩略信息
        OrderListResponseBean.OrderListDetailData.OrderNextPaymentInfo paymentInfo = item.next_payment_info; // 下一步付款信息
        ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo> remarkInfoList = item.order_remark_info; //订单状态信息列表
        int stateFakeId = item.state_fake_id;
        String statusText = item.state_text;
        String countDownText = item.count_down;
        // An empty or null count_down hides the view, and it is shown again on the next bind whose
        // text is non-empty, because holders are reused.
        if (TextUtils.isEmpty(countDownText)) {
            countDown.setVisibility(View.GONE);
        } else {
            countDown.setVisibility(View.VISIBLE);
            countDown.setText(countDownText);
        }
        // A missing state_text shows the fixed "状态未知" text.
        statusTip.setText(TextUtils.isEmpty(statusText)
                ? "状态未知" : statusText);

        //厂家、用户信息
        bindVendorInfo(buyerInfo, vendorInfo);
        //产品信息
        TradeOperationHelper.showOperations = true;
        // With 3 products the horizontal list is shown and the single layout is hidden. With
        // exactly 1 product it is the reverse. With none, both views keep their previous
        // visibility.
        if (products != null && products.size() != 0) {
            if (products.size() > 1) {
                moreProductsList.setVisibility(View.VISIBLE);
                oneProductLayout.setVisibility(View.GONE);
                bindProductList(products, position, item);
            } else {
                moreProductsList.setVisibility(View.GONE);
                oneProductLayout.setVisibility(View.VISIBLE);
                bindSingleProduct(products.get(0));
            }
            // Any product whose discount price is exactly 0 sets the shared static flag to false
            // and stops the loop; otherwise the flag ends true. It must run before bindOperations
            // reads it. With null or empty products the flag stays true.
            for (OrderProductsDetailData single : products) {
                if (single.product_discount_price == 0) {
                    TradeOperationHelper.showOperations = false;
                    break;
                }
                TradeOperationHelper.showOperations = true;
            }
        }
        //操作按钮
        TradeOperationHelper.bindOperations(context, position, new TransactionDetaiData(item), stateFakeId,
                operation1, operation2, operation3, tradeType);
        //交易状态信息
        bindStatusInfo(remarkInfoList, paymentInfo, position, item);
        // The card and the status list both send the same position and item to the listener, so
        // tapping either opens the same order.
        contentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position, item);
            }
        });
        statusInfoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position, item);
            }
        });
        // The mode is read when the tap happens, not at bind time. In MODE_ALT the tap goes to the
        // listener. Otherwise the vendor's factory_url is opened through ShareHelper, and nothing
        // happens when vendorInfo is null.
        targetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = LocationHelper.getMode(context);
                boolean isBuyerMode = mode == LocationHelper.MODE_ALT;
                if (isBuyerMode) {
                    if (listener != null) listener.onItemClick(position, item);
                } else {
                    if (vendorInfo != null) {
                        ShareHelper.openWebUrl(context, vendorInfo.factory_url, 1);
                    }
                }

            }
        });
    }

    /**
     * A null product leaves the previous name, price, count and image in place. For model "A1" and
     * title "Chair" the name is "A1 Chair", and with an empty model it is just "Chair". An empty
     * price_unit falls back to "¥" before the formatted price. An amount of 3 shows "×3". The
     * image is requested at 300 by 300.
     */
    private void bindSingleProduct(OrderProductsDetailData singleItem) {
        if (singleItem != null) {
            int amount = singleItem.amount;//产品数量
            String proImgUrl = singleItem.product_image_url;//产品图片url
            String productTitle = singleItem.product_title;//产品名称
            String priceUnit = singleItem.price_unit;//产品价格单位
            String proModel = singleItem.product_model;//产品类别
            double proPrice = singleItem.product_price;//产品价格
            //设置产品名称
            productName.setText((TextUtils.isEmpty(proModel) ? "" : proModel + " ") + (TextUtils.isEmpty(productTitle) ? "" : productTitle));
            //产品价格
            price.setText((TextUtils.isEmpty(priceUnit) ? "¥" : priceUnit) + "" + DateUtils2.formatDecimal(Double.valueOf(proPrice)));
            //产品数量
            productCount.setText("×" + amount);
            //产品图片
            ImageHelper.loadSlimImage(context, itemImage, proImgUrl, 300, 300, true, 0);
        }
    }

    /**
     * 绑定厂家信息
     */
    private void bindVendorInfo(BuyerInfo buyerInfo, VendorInfo vendorInfo) {
        // In MODE_ALT only the buyer name is shown, and both factory views are hidden. In any
        // other mode the factory name is shown, the user name is hidden, and the logo appears only
        // when factory_logo is non-empty.
        boolean isBuyerMode = LocationHelper.getMode(context) == LocationHelper.MODE_ALT;
        if (isBuyerMode) {
            factoryName.setVisibility(View.GONE);
            factoryLogo.setVisibility(View.GONE);
            userName.setVisibility(View.VISIBLE);
            if (buyerInfo != null) {
                String alias = buyerInfo.alias;
                String name = buyerInfo.user_name;
                // 用户昵称
                userName.setText(TextUtils.isEmpty(alias)
                        ? (TextUtils.isEmpty(name)
                        ? "匿名用户" : name) : alias);
            } else {
                userName.setText("匿名用户");
            }
        } else {
            factoryName.setVisibility(View.VISIBLE);
            userName.setVisibility(View.GONE);
            if (vendorInfo != null) {
                String factoryUrl = vendorInfo.factory_url;
                //厂家名称
                factoryName.setText(TextUtils.isEmpty(vendorInfo.factory_name)
                        ? "未知工厂" : vendorInfo.factory_name);
                //厂家logo
                if (!TextUtils.isEmpty(vendorInfo.factory_logo)) {
                    factoryLogo.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(context, factoryLogo, vendorInfo.factory_logo,
                            180, 120, true, 0);
                } else {
                    factoryLogo.setVisibility(View.GONE);
                }
            } else {
                factoryName.setText("未知工厂");
                factoryLogo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定订单内多件产品列表
     *
     * @param products 产品集合
     * @param position item位置
     * @param item     item数据
     */
    private void bindProductList(ArrayList<OrderProductsDetailData> products, final int position,
                                 final OrderListResponseBean.OrderListDetailData item) {
        // 产品缩略图列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // A fresh layout manager and thumbnail adapter are built on every bind, so nothing carries
        // over from the order previously shown in this holder.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moreProductsList.setLayoutManager(linearLayoutManager);
        moreProductsList.setItemAnimator(new DefaultItemAnimator());
        moreProductsList.setHasFixedSize(true);
        TradingProImgRvAdapter proImgRvAdatper = new TradingProImgRvAdapter(
                moreProductsList, new ArrayList<OrderProductsDetailData>());
        proImgRvAdatper.onAttachedToRecyclerView(moreProductsList);
        proImgRvAdatper.setLoadMoreEnabled(false);
        //屏蔽加载更多视图
        proImgRvAdatper.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        proImgRvAdatper.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(context, 6.0F);
        moreProductsList.setAdapter(proImgRvAdatper);
        // The data is set after setAdapter, so the thumbnails bind into the list configured above.
        proImgRvAdatper.setData(products, 1);

        // A thumbnail tap is handled like a card tap and opens the same order.
        proImgRvAdatper.setOnProImageClickListener(new TradingProImgRvAdapter.OnProImageClickListener() {
            @Override
            public void onImageClick() { // item整体点击事件
                if (listener != null) listener.onItemClick(position, item);
            }
        });
    }

    /**
     * 绑定订单流程信息
     *
     * @param remarkInfoList 订单状态信息列表
     * @param paymentInfo    付款信息
     * @param position       item位置
     * @param item           item数据
     */
    private void bindStatusInfo(ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo> remarkInfoList,
                                OrderListResponseBean.OrderListDetailData.OrderNextPaymentInfo paymentInfo,
                                final int position, final OrderListResponseBean.OrderListDetailData item) {
        //订单状态信息列表
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(context) {
            // Disabling vertical scrolling stops the nested status list from taking vertical drags
            // away from the outer transaction list.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        statusInfoList.setLayoutManager(manager);
        statusInfoList.setItemAnimator(new DefaultItemAnimator());
        statusInfoList.setHasFixedSize(true);
        // paymentInfo goes to the constructor rather than into the row data, so it is available to
        // the adapter apart from the remark rows.
        TradingStatusInfoRvAdapter remarkInfoRvAdapter = new TradingStatusInfoRvAdapter(
                statusInfoList, new ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo>(), paymentInfo);
        remarkInfoRvAdapter.onAttachedToRecyclerView(statusInfoList);
        remarkInfoRvAdapter.setLoadMoreEnabled(false);
        //屏蔽加载更多视图
        remarkInfoRvAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        statusInfoList.setAdapter(remarkInfoRvAdapter);

        // 由小到大排列交易项
        if (remarkInfoList != null) {
            // Sorts the item's own list in place by line_num ascending, so the order persists in
            // the data. For example, 3, 1, 2 becomes 1, 2, 3, and Collections.sort keeps entries
            // with equal line_num in their existing order.
            Collections.sort(remarkInfoList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    OrderListResponseBean.OrderListDetailData.OrderRemarkInfo info1 = (OrderListResponseBean.OrderListDetailData.OrderRemarkInfo) o1;
                    OrderListResponseBean.OrderListDetailData.OrderRemarkInfo info2 = (OrderListResponseBean.OrderListDetailData.OrderRemarkInfo) o2;
                    return info1.line_num > info2.line_num ? 1 : (info1.line_num == info2.line_num ? 0 : -1);
                }
            });
        }

        ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo> remarkInfoArrayList
                = new ArrayList<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo>();
        // Copies only entries that are non-null and have non-empty text into a new list. For
        // entries with texts "paid" and "", only "paid" is shown. A null or empty source gives an
        // empty list.
        if (remarkInfoList != null && remarkInfoList.size() != 0) {
            for (int i = 0; i < remarkInfoList.size(); ++i) {
                OrderListResponseBean.OrderListDetailData.OrderRemarkInfo remarkInfo = remarkInfoList.get(i);
                if (remarkInfo != null && !TextUtils.isEmpty(remarkInfo.text)) {
                    remarkInfoArrayList.add(remarkInfo);
                }
            }
        }
        remarkInfoRvAdapter.setData(remarkInfoArrayList, 1);

        // A payment tap in the status list also forwards to the shared item listener.
        remarkInfoRvAdapter.setOnPaymentClickListener(new TradingStatusInfoRvAdapter.OnPaymentClickListener() {
            @Override
            public void onPaymentClick() { //item整体点击事件
                if (listener != null) listener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // All findViewCached ids used in bindItem must exist in this layout.
        return R.layout.item_trade_info_list;
    }

    /**
     * The handlers read the field when a tap happens, so setting or replacing the listener after
     * rows are bound still takes effect.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
