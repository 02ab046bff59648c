/*
 * Renders a recommendation card from a RecommendAttachment, parsed with Gson into
 * MoreExtendListDetailData on each bind, and uses product_id to choose between the web-post and
 * product sections of the shared extend-card layout. A product_id of 0 or below shows the
 * recommend section with title, contents and an image, and a tap opens the recommendation detail
 * by its id. A positive product_id shows the product section with the title, the price from the
 * first factory image and the post thumbnail. There a tap works out a product id from factory_url
 * or the factory image, or falls back to the recommendation detail or a web link. Each branch sets
 * the visibility of both sections, so a holder reused for another message shows only one of them.
 */
package com.norvarel.lansarex.yxim.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.session.extension.RecommendAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class RecommendMsgViewHolder extends MsgViewHolderBase {
    private RelativeLayout rl_product, rl_recommend;
    private TextView tv_rtitle, tv_rcontent;
    private ImageView iv_rimg;
    private TextView tv_ptitle, tv_pprice, tv_plike;
    private ImageView iv_pimg;
    private RecommendAttachment attachment;

    public RecommendMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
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
        attachment = (RecommendAttachment) message.getAttachment();
        // The attachment data is turned back into JSON text with toString and parsed again on
        // every bind.
        final MoreExtendListDetailData item = new Gson().fromJson(attachment.getData().toString(), MoreExtendListDetailData.class);
        if (item.product_id <= 0) {//网页类型
            // Both branches attach the long-press listener to both sections, so whichever section
            // is visible responds.
            rl_product.setOnLongClickListener(longClickListener);
            rl_product.setVisibility(View.GONE);
            rl_recommend.setVisibility(View.VISIBLE);
            // An empty post_title shows the hint string alone and drops the tag; otherwise the tag
            // is wrapped in #, e.g. "Sofa" and "deal" give "Sofa#deal#".
            tv_rtitle.setText(TextUtils.isEmpty(item.post_title) ? context.getResources().getString(R.string.issue_success_title_hint) :
                    item.post_title + "#" + item.post_tag_name + "#");
            // Null or empty contents show as empty text.
            tv_rcontent.setText(TextUtils.isEmpty(item.post_contents) ? "" : item.post_contents);
            rl_recommend.setOnLongClickListener(longClickListener);
            rl_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.getFromAccount().equals(ImHelper.getInstace().getCurrentAccId())) {
                        RecommendDetailActivity.startWithId(context, item.id);
                    } else {
                        RecommendDetailActivity.startWithId(context, item.id);
                    }
                }
            });
            LogUtils.printLong("debug", "item.post_thumb_url:" + item.post_thumb_url);
            // The first factory image is preferred at 120x120. A null or empty factory_image list,
            // or a null first entry, throws here, and the catch falls back to post_thumb_url at
            // 222x222.
            try {
                ImageHelper.loadSlimImage(context, iv_rimg, item.factory_image.get(0).image_url, 120, 120, true, 0);
            } catch (Exception e) {
                e.printStackTrace();
                ImageHelper.loadSlimImage(context, iv_rimg, item.post_thumb_url, 222, 222, true, 0);
            }

        } else {//产品类型
            rl_recommend.setOnLongClickListener(longClickListener);
            rl_product.setVisibility(View.VISIBLE);
            rl_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no factory images, the tap opens the recommendation detail by item.id.
                    if (item.factory_image == null || item.factory_image.size() <= 0) {
                        RecommendDetailActivity.startWithId(context, item.id);
                    } else {
                        String mUrl = item.factory_image.get(0).factory_url;
                        // factory_url counts as carrying a product id only when it contains
                        // "product_id="; a null or empty URL goes to the fallback branch.
                        if (TextUtils.isEmpty(mUrl) || !(mUrl.indexOf("product_id=") != -1)) {//没有该地址或者格式不对
                            // Otherwise the factory image's own product_id is used when it is
                            // positive and image_list is non-empty. In every other case,
                            // factory_url opens as a web page, outside the app when it is another site's.
                            if (item.image_list != null && item.image_list.size() > 0 && item.factory_image.get(0) != null &&
                                    item.factory_image.get(0).product_id > 0) {//取准确的产品id
                                ProductDetailActivity.start(context, item.factory_image.get(0).product_id);
                            } else if (TextUtils.isEmpty(mUrl) || ScanQRCodeActivity.isLansarexHost(mUrl)) {//网页
                                ShareHelper.openWebUrl(context, mUrl, item.factory_mark_date);
                            } else {
                                // A link to another site opens outside the app, without the account ids
                                ShareHelper.openOutside(context, mUrl);
                            }
                        } else {
                            // The value after "product_id=" up to the next "&" is taken, so
                            // ".../detail?product_id=42" gives "42". A value that does not
                            // parse as an int shows the "product may be removed" toast instead.
                            String mCId = mUrl.substring(mUrl.indexOf("product_id=") + "product_id=".length());
                            if (mCId.indexOf("&") != -1) {
                                mCId = mCId.substring(0, mCId.indexOf("&"));
                            }
                            int productId ;
                            try{
                                productId = Integer.parseInt(mCId);
                                ProductDetailActivity.start(context, productId);
                            } catch (Exception e) {
                                ToastUtils.show("该产品可能已经下架");
                            }
                        }
                    }
                }
            });
            rl_recommend.setVisibility(View.GONE);
            rl_product.setOnLongClickListener(longClickListener);
            // No empty-title fallback here: a null post_title or tag name is concatenated as the
            // text "null".
            tv_ptitle.setText(item.post_title + "#" + item.post_tag_name + "#");
            // The price is the first factory image's amount. With no usable factory image the
            // price view is hidden, so the unknown-price text set on it is not seen.
            if (item.factory_image != null && item.factory_image.size() > 0) {
                if (item.factory_image.get(0) != null) {
                    tv_pprice.setVisibility(View.VISIBLE);
                    tv_pprice.setText(item.factory_image.get(0).amount);
                } else {
                    tv_pprice.setText("价格未知");
                    tv_pprice.setVisibility(View.GONE);
                }
            } else {
                tv_pprice.setText("价格未知");
                tv_pprice.setVisibility(View.GONE);
            }
            // The product section always takes its image from post_thumb_url, never from the
            // factory image.
            ImageHelper.loadSlimImage(context, iv_pimg, item.post_thumb_url, 120, 120, true, 0);
            // The like view is always hidden on recommendation product cards.
            tv_plike.setVisibility(View.GONE);

        }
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
