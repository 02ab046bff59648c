/*
 * Renders a product card from a ProductInfoAttachment, whose data is parsed with Gson into a
 * ProductInfoBean on each bind. The shared extend-card layout holds a product section and a
 * recommend section. This holder shows only the product section, hides the recommend and like
 * views, and fills in a title with a colored tag, the price and the first image. A tap opens the
 * in-app product detail when product_id is positive; otherwise it opens jump_product as a web
 * link.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.yxim.session.extension.ProductInfoAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class ProductMsgViewHolder extends MsgViewHolderBase {
    /**
     * Both sections of the shared layout are looked up, but only rl_product is filled here;
     * rl_recommend is just hidden.
     */
    private RelativeLayout rl_product, rl_recommend;
    private TextView tv_rtitle, tv_rcontent;
    private ImageView iv_rimg;
    private TextView tv_ptitle, tv_pprice, tv_plike;
    private ImageView iv_pimg;
    private ProductInfoAttachment attachment;

    public ProductMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_extend_card;
    }

    @Override
    protected void inflateContentView() {
        rl_product = (RelativeLayout) view.findViewById(R.id.rl_product);
        rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        //rl_recommend
        tv_rtitle = ((TextView) view.findViewById(R.id.tv_rtitle));
        tv_rcontent = ((TextView) view.findViewById(R.id.tv_rcontent));
        iv_rimg = (ImageView) view.findViewById(R.id.iv_rimg);
        //rl_product
        tv_ptitle = ((TextView) view.findViewById(R.id.tv_ptitle));
        tv_pprice = ((TextView) view.findViewById(R.id.tv_pprice));
        iv_pimg = (ImageView) view.findViewById(R.id.iv_pimg);
        tv_plike = (TextView) view.findViewById(R.id.tv_plike);
    }

    @Override
    protected void bindContentView() {
        attachment = (ProductInfoAttachment) message.getAttachment();
        // getData() is turned back into JSON text with toString and parsed again; product_info and
        // tag_info are dereferenced below without null checks, so the data has to contain both.
        final ProductInfoBean item = new Gson().fromJson(attachment.getData().toString(), ProductInfoBean.class);
        LogUtils.printLong("debug", "item:" + item.product_info.product_title);
        rl_product.setOnLongClickListener(longClickListener);
        rl_product.setVisibility(View.VISIBLE);
        rl_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product_id of 0 or below means no in-app product, e.g. product_id 0 opens
                // jump_product through ShareHelper instead.
                if (item.product_info.product_id > 0) {
                    ProductDetailActivity.start(context, item.product_info.product_id);
                } else {
                    ShareHelper.openWebUrlStripped(context, item.product_info.jump_product);
                }
            }
        });
        rl_recommend.setVisibility(View.GONE);
        // Built as HTML so the tag renders in its own color, e.g. title "Chair", color "#ff0000"
        // and tag "new" show as Chair #new#, with "#new#" in red.
        String str = item.product_info.product_title + " <font color='" + item.tag_info.tag_color + "'>#" + item.tag_info.tag_name + "#</font>";
        tv_ptitle.setText(Html.fromHtml(str));
        // A null product_amount shows the unknown-price text.
        if (item.product_info.product_amount != null) {
            if (item.product_info.product_amount != null) {
                tv_pprice.setText(item.product_info.product_amount);
            } else {
                tv_pprice.setText("价格未知");
            }
        } else {
            tv_pprice.setText("价格未知");
        }
        // Only the first URL is used. With no URLs, no image load is issued and the image is cleared.
        if (item.product_info.product_url != null && item.product_info.product_url.size() > 0) {
            ImageHelper.loadSlimImage(context, iv_pimg, item.product_info.product_url.get(0), 200, 200, true, 0);
        } else {
            iv_pimg.setImageDrawable(null);
        }
        // The like view is always hidden on product cards.
        tv_plike.setVisibility(View.GONE);
    }

    @Override
    protected int leftBackground() {
        // White bubble for left-side messages.
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        // Blue bubble for right-side messages.
        return R.drawable.nim_message_right_blue_bg;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }
}
