/*
 * Binds product entries from a classify response into recycler rows. Each bind fills the image,
 * title, price and interest count, and a tap on the image opens the product detail screen for that
 * row's item. Rows flagged as advertisements get a small grey label appended to the title. The row
 * layout comes from getLayoutId, which picks between two layouts by a vertical flag.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class FactoryProductAdapter extends BaseRecyclerViewAdapter<ClassifyItemResponse.Items.ItemList, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Decides which of the two row layouts getLayoutId returns.
     */
    private boolean verticalLayout = false;
    /**
     * These view fields are overwritten on every bind, so afterwards they point at the views of
     * the last bound row; bindItem only uses them within the same call.
     */
    private ImageView imageView;
    private TextView nameView;
    private TextView priceView;
    private TextView viewCountView;
    private Context context2;

    public FactoryProductAdapter(RecyclerView recyclerView, Context context, List<ClassifyItemResponse.Items.ItemList> data) {
        super(recyclerView, data);
        this.context2 = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClassifyItemResponse.Items.ItemList item, int position) {
        imageView = (ImageView) holder.findViewCached(R.id.iv_product_img);
        nameView = (TextView) holder.findViewCached(R.id.tv_product_name);
        priceView = (TextView) holder.findViewCached(R.id.tv_product_price);
        viewCountView = (TextView) holder.findViewCached(R.id.tv_view_count);
        // The item parameter is final so the click listener below opens the item this row was
        // bound with, not whatever the fields hold later.
        ImageHelper.loadSlimImage(context2, imageView, item.image_default_id, 333, 333, true, 0);
        // An is_advertisement of 1 appends two spaces and a two-character label, and both spans
        // cover only the last two characters: a title of length 5 gives text of length 9 with
        // spans over 7 to 9, drawn grey at 0.7 of the text size.
        if (item.is_advertisement == 1) {
            String text = item.title + "  广告";
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            builder.setSpan(foregroundSpan, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(sizeSpan, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            nameView.setText(builder);
        } else {
            nameView.setText(item.title);
        }
        // An empty price shows the ask-for-price text instead; price must not be null, because
        // isEmpty is called on it directly.
        priceView.setText(item.price.isEmpty() ? "询价" : item.price);
        viewCountView.setText(item.view_count + "人感兴趣");

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailActivity.start(context2, item.item_id);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The flag is read at each call rather than stored per row.
        return verticalLayout ? R.layout.item_factory_classify_product_v : R.layout.item_factory_classify_product;
    }

    public void setVerticalLayout(boolean verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    public boolean isVerticalLayout() {
        return verticalLayout;
    }
}
