/*
 * Shows a mixed RecyclerView list of ListTypeItem entries: type 1 is a product header with a title
 * and an image, and any other type is a SKU row with a price, dimension lines and a count.
 * getItemViewType returns each item's type, and createHolder picks a layout and holder from it.
 * bindHolder then casts item.data to the matching bean. The readOnly flag is set at construction
 * and decides whether a SKU row shows its count as text or as a NumberButton stepper.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit2;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

public class BorrowSendSubmitAdapter extends RecyclerView.Adapter {
    /**
     * Each entry's type must agree with its data, 1 with a ProductInfoListBean and any other with
     * a SkuInfoBean, or the casts in bindHolder throw.
     */
    public List<ListTypeItem> items;
    private Context context;
    /**
     * 是否只读（true：显示数量文本；false：显示数量加减按钮）
     */
    private boolean readOnly = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BorrowSendSubmitAdapter(Context context, List<ListTypeItem> items, boolean isReadOnly) {
        this.items = items;
        this.context = context;
        this.readOnly = isReadOnly;
    }

    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        // holder stays null for any viewType other than 1 or 2, so items must use only those two
        // types.
        BaseViewHolder2 holder = null;
        View v;
        // 创建不同的 ViewHolder
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
                holder = new HeaderViewHolder(v);
                break;

            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public void bindHolder(final BaseViewHolder2 vh, int i) {
        ListTypeItem item = items.get(i);
        // bindHolder branches on item.type, not on the holder class. Type 1 binds a header and any
        // other value binds a SKU row, which matches createHolder only for types 1 and 2.
        if (item.type == 1) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) vh;
            final SendSubmitInit2.ProductInfoListBean productInfo = (SendSubmitInit2.ProductInfoListBean) item.data;
            headerViewHolder.tv_title.setText(productInfo.product_title);
            // Only the first image shows in the row, while a tap opens the full URL list in
            // RecommendImageDetailActivity from index 0.
            ImageHelper.loadSlimImage(context, headerViewHolder.iv_img, productInfo.product_image_url.get(0), 333, 333, true, 0);
            //查看大图
            headerViewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendImageDetailActivity.startWithUrls(context, 0, productInfo.product_image_url);
                }
            });
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) vh;
            final SendSubmitInit2.ProductInfoListBean.SkuInfoBean info = (SendSubmitInit2.ProductInfoListBean.SkuInfoBean) item.data;
            // The stepper and the count text both start from info.count, and readOnly below
            // decides which one is visible.
            itemViewHolder.nb.setCount(info.count);
            // avg_price must not be null. A price that already contains ￥ or $ is shown as given;
            // otherwise ￥ is put in front, e.g. "12.5" becomes "单价：￥12.5".
            if (info.avg_price.contains("￥") || info.avg_price.contains("$")) {//价格已带货币符号时不再添加
                itemViewHolder.tv_price.setText("单价：" + info.avg_price);
            } else {
                itemViewHolder.tv_price.setText("单价：￥" + info.avg_price);
            }

            itemViewHolder.tv_row1.setText(info.row1);

            // The second line hides when row2 is null or empty, and a rebind shows it again, which
            // matters for recycled holders.
            if (TextUtils.isEmpty(info.row2)) {
                itemViewHolder.tv_row2.setVisibility(View.GONE);
            } else {
                itemViewHolder.tv_row2.setVisibility(View.VISIBLE);
                itemViewHolder.tv_row2.setText(info.row2);
            }

            if (readOnly) {
                itemViewHolder.nb.setVisibility(View.GONE);
                itemViewHolder.tv_count.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.nb.setVisibility(View.VISIBLE);
                itemViewHolder.tv_count.setVisibility(View.GONE);
            }
            itemViewHolder.tv_count.setText(String.valueOf(info.count));
            // Only the limit callbacks act, each by showing a toast; onCountChanged leaves
            // info.count as it is.
            itemViewHolder.nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onCountChanged(int newNumber) {
                }

                @Override
                public void onMinReached(int min) {
                    ToastUtils.show("产品数量不能低于1");
                }

                @Override
                public void onMaxReached(int max) {
                    ToastUtils.show("不能超过库存容量");
                }
            });
        }
    }

    /**
     * SKU row holder for item_stock_submit_item, used for view type 2.
     */
    public static class ItemViewHolder extends BaseViewHolder2 {
        @BindView(R.id.tv_row1)
        public TextView tv_row1;
        @BindView(R.id.tv_row2)
        public TextView tv_row2;
        @BindView(R.id.tv_price)
        public TextView tv_price;
        @BindView(R.id.tv_count)
        public TextView tv_count;
        /**
         * 数量加减按钮
         */
        @BindView(R.id.nb)
        public NumberButton nb;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Product header holder for item_stock_submit_header, used for view type 1.
     */
    public static class HeaderViewHolder extends BaseViewHolder2 {
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.iv_img)
        public ImageView iv_img;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 用来找到View
     */
    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Both holder types get their annotated fields filled here, so the subclasses only pass
         * the view up.
         */
        public BaseViewHolder2(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
