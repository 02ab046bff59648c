/*
 * Shows the products of an order being submitted as a RecyclerView list, one row per
 * ProductListItem, and reports row actions to a single OnProductActionListener. onCreateViewHolder
 * inflates the row layout and bindItem fills it with name, image, price with a struck-through old
 * price, stock text, a quantity stepper and a free-text remark. Typed remarks live in the remarks
 * map keyed by row position, so they survive view recycling and are read back through getRemark.
 * Count changes, deletes and edits are only forwarded: the adapter never changes productList
 * itself, and a new count appears only after the data is updated and the row is rebound.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProductSubmitAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for row actions; each receives the position captured when the row was bound.
     */
    public interface OnProductActionListener {
        void onDelete(int position);
        void onCountChanged(int position, int count);
        void onEdit(int position);
    }

    /**
     * Held by reference; getProductList returns this same list.
     */
    private List<OrderDetail.ProductListItem> productList;
    private Context context;

    private OnProductActionListener listener;
    /**
     * Remark text per row position; an entry appears once the row's remark field has been edited.
     */
    private Map<Integer, String> remarks;

    public OrderProductSubmitAdapter(Context context, List<OrderDetail.ProductListItem> productList) {
        this.productList = productList;
        this.context = context;

        this.remarks = new HashMap<>();
    }

    public List<OrderDetail.ProductListItem> getProductList() {
        return productList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates ViewHolder instances.
        bindItem((ViewHolder)holder, position);

    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deal_item_submit_product, parent, false);
        return new ViewHolder(view);
    }

    public String getRemark(int position) {
        // Rows without an entry give "" rather than null, e.g. a never-edited row 2 returns "".
        return remarks.get(position) == null? "" : remarks.get(position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        final OrderDetail.ProductListItem bean = productList.get(position);

        // Row labels count from 1, so position 0 shows 产品1.
        holder.tvProposition.setText("产品" + (position + 1));

        // Only the first image URL is used, so product_image_url needs at least one entry; it
        // loads at 333 by 333.
        ImageHelper.loadSlimImage(context, holder.ivImg, bean.product_image_url.get(0), 333, 333,
                true, 0);
        holder.tvName.setText(bean.product_title);
        // This price text is provisional; the discount and store blocks below may overwrite it.
        holder.tvPrice.setText(bean.price_unit + (DateUtils2.formatDecimal(bean.product_price)));

        if(bean.belong_to_store == 1) {
            holder.ivPu.setVisibility(View.VISIBLE);
            holder.tvEdit.setVisibility(View.VISIBLE);
        }else{
            holder.ivPu.setVisibility(View.GONE);
            holder.tvEdit.setVisibility(View.VISIBLE);
        }

        if (bean.promotion == 1) {
            holder.ivCu.setVisibility(View.VISIBLE);
        }else {
            holder.ivCu.setVisibility(View.GONE);
        }

        // When the list price exceeds the discount price, the discount becomes the main price and
        // the list price is shown struck through, e.g. product_price 120 and discount 99 show 99
        // with 120 crossed out.
        if(bean.product_price > bean.product_discount_price) {
            holder.tvPriceOld.setVisibility(View.VISIBLE);
            holder.tvPrice.setText(bean.price_unit + DateUtils2.formatDecimal(bean.product_discount_price));
            holder.tvPriceOld.setText(bean.price_unit + DateUtils2.formatDecimal(bean.product_price));
            // OR-ing keeps the paint's existing flags and adds strike-through.
            holder.tvPriceOld.getPaint().setFlags(holder.tvPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
        }else{
            holder.tvPrice.setTextColor(Color.parseColor("#333333"));
            holder.tvPrice.setText(bean.price_unit + DateUtils2.formatDecimal(bean.product_price));
            holder.tvPriceOld.setVisibility(View.GONE);
        }


        // Stock counts as enough when inventory is at least the ordered amount: inventory 5 with
        // amount 5 shows 库存充足, and with amount 6 shows 库存不足，需预定.
        if (bean.product_inventory >= bean.amount){
            holder.tvKucun.setText("库存充足");
        }else{
            holder.tvKucun.setText("库存不足，需预定");
        }

        LogUtils.printLong("tester","product_discount_price:"+bean.product_discount_price+",item.original_product_price:"+bean.original_product_price);
        // For store-owned products this block runs after the discount block and overrides its
        // price texts. Equal discount and original prices show the plain price. Otherwise the
        // original price gets the 原价 prefix and tvEditPrice appears.
        if (bean.belong_to_store==1) {
            if (bean.product_discount_price == bean.original_product_price) {//商品不调价
                holder.tvPrice.setTextColor(Color.parseColor("#333333"));
                holder.tvPrice.setText(bean.price_unit + DateUtils2.formatDecimal(bean.product_price));
                holder.tvPriceOld.setVisibility(View.GONE);
                holder.tvEditPrice.setVisibility(View.GONE);
            } else {
                holder.tvPriceOld.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(bean.price_unit + DateUtils2.formatDecimal(bean.product_discount_price));
                holder.tvPriceOld.setText("原价：" + bean.price_unit + DateUtils2.formatDecimal(bean.original_product_price));
                holder.tvEditPrice.setVisibility(View.VISIBLE);
            }
        }else{
            holder.tvEditPrice.setVisibility(View.GONE);
        }
        // The amount is cast to int for display, so 3.0 shows x3.
        holder.tvCount.setText("x" + (int)bean.amount);

        // A recycled holder still carries its previous row's watcher in the EditText tag.
        // Detaching it first stops that watcher from writing this row's text under the old
        // position.
        if (holder.etTeshu.getTag() instanceof TextWatcher) {
            holder.etTeshu.removeTextChangedListener((TextWatcher) holder.etTeshu.getTag());
        }

        // The text is set before the new watcher is attached, so restoring a saved remark does not
        // write into the map; a missing entry leaves the field empty.
        holder.etTeshu.setText(remarks.get(position));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the whole current text under the position captured at bind
                // time.
                remarks.put(position, holder.etTeshu.getText().toString());
            }
        };

        holder.etTeshu.addTextChangedListener(textWatcher);
        // The tag keeps the watcher so the next bind of this holder can detach it.
        holder.etTeshu.setTag(textWatcher);


        // The stepper is capped at 9999 and starts at the bean's amount.
        holder.btnCount.setMaxCount(9999);
        holder.btnCount.setCount((int) bean.amount);
        holder.btnCount.setCallbackEnable(true);
        holder.btnCount.setOnOptionListener(new NumberButton.OptionListener() {
            @Override
            public void onIncrease(int number) {
                // The stepper's number is reported plus one here and minus one on decrease, e.g. 4
                // is sent as 5 or 3.
                if(listener != null) listener.onCountChanged(position, number + 1);
            }

            @Override
            public void onDecrease(int number) {
                if(listener != null) listener.onCountChanged(position, number - 1);
            }

            @Override
            public void onCountChanged(int number) {
                // Direct entry opens a dialog prefilled with the current number; only a confirmed
                // number reaches the listener, unchanged.
                NumberSetDialog numberSetDialog = new NumberSetDialog(context);
                numberSetDialog.setListener(new NumberSetDialog.NumberSetListener() {
                    @Override
                    public void onNumberConfirmed(int number) {
                        if(listener != null) listener.onCountChanged(position, number);
                    }
                });
                numberSetDialog.showWithNumber(number);
            }
        });

        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one fixed at bind time.
                if(listener != null) listener.onDelete(position);
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onEdit(position);
            }
        });

        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Store products open their detail page by product_id; other products open an
                // image viewer over all their URLs, starting at index 0.
                if(bean.belong_to_store == 1) {
                    ProductDetailActivity.start(context, bean.product_id);
                }else{
                    RecommendImageDetailActivity.startWithUrls(context, 0, bean.product_image_url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public void setListener(OnProductActionListener listener) {
        this.listener = listener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_proposition)
        TextView tvProposition;
        @BindView(R.id.tv_del)
        TextView tvDel;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_count)
        TextView tvCount;
        @BindView(R.id.tv_isshop)
        TextView tvIsshop;
        @BindView(R.id.btn_count)
        NumberButton btnCount;
        @BindView(R.id.et_teshu)
        EditText etTeshu;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.iv_cu)
        ImageView ivCu;
        @BindView(R.id.tv_price_old)
        TextView tvPriceOld;
        @BindView(R.id.iv_pu)
        ImageView ivPu;
        @BindView(R.id.tv_kucun)
        TextView tvKucun;
        @BindView(R.id.tv_editPrice)
        TextView tvEditPrice;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
