/*
 * Renders each ordered SKU as a row with image, title, attributes, shipment time, unit price and
 * quantity, plus an optional installation-service strip. bindItem first decides the divider from
 * the row's position in getData(). It then fills the fields from BsProductSkuListData, putting
 * fixed Chinese placeholders in place of an empty title or attribute string. Two flags drive the
 * installation strip: show_installation_tip decides whether it appears at all, and
 * has_installation chooses between a priced "上门安装" line and a "no installation needed" note.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BsProductSkuListData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 功能描述：借卖 - 订单 - 产品列表适配器
 */

public class BsOrderProsRvAdapter extends BaseRecyclerViewAdapter<BsProductSkuListData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView image;
    private TextView title, sku, date, price, num, serviceContent, servicePrice;
    private RelativeLayout tipLayout;
    private View divider;

    public BsOrderProsRvAdapter(RecyclerView recyclerView, ArrayList<BsProductSkuListData> list) {
        super(recyclerView, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_order_pro_style1;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, BsProductSkuListData data, int position) {

        image = holder.findViewCached(R.id.item_bs_order_img);
        title = holder.findViewCached(R.id.item_bs_order_title);
        sku = holder.findViewCached(R.id.item_bs_order_sku);
        date = holder.findViewCached(R.id.item_bs_order_date);
        price = holder.findViewCached(R.id.item_bs_order_price);
        num = holder.findViewCached(R.id.item_bs_order_num);
        tipLayout = holder.findViewCached(R.id.item_bs_order_rl_tip);

        serviceContent = holder.findViewCached(R.id.item_tip_tv_service_content);
        servicePrice = holder.findViewCached(R.id.item_tip_tv_service_price);

        divider = holder.findViewCached(R.id.item_divider_view);

        //最后一项去掉分割线
        if (position == this.getData().size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        if (data != null) {
            ArrayList<String> product_sku_image_url = data.product_sku_image_url;
            String product_title = data.product_title;
            String dimension_list = data.dimension_list;

            int amount = data.amount;
            String product_price = data.product_price;
            String shipment_time = data.shipment_time;
            int has_installation = data.has_installation;
            String installation_cost_string = data.installation_cost_string;
            int package_count = data.package_count;

            int show_installation_tip = data.show_installation_tip;

            //加载图片
            if (product_sku_image_url != null && product_sku_image_url.size() != 0) {
                ImageHelper.loadSlimImage(context, image, product_sku_image_url.get(0), 333, 333, true, 0);
            } else {
                // Clearing the drawable keeps a recycled row from still showing the previous
                // product's picture.
                image.setImageDrawable(null);
            }

            title.setText(TextUtils.isEmpty(product_title) ? "产品" : product_title);
            sku.setText(TextUtils.isEmpty(dimension_list) ? "无具体属性" : dimension_list);
            date.setText(shipment_time);
            price.setText(product_price);
            // Quantity is shown as "x " plus the amount; for example, amount 3 gives "x 3".
            num.setText("x " + amount);

            //处理安装费的view
            if (show_installation_tip == 1) {
                //显示安装费用的内容
                if (has_installation == 1) {
                    //收费显示安装费，不收费显示 提示
                    servicePrice.setText((TextUtils.isEmpty(installation_cost_string) ? "¥ 0 " : installation_cost_string) + "　x " + amount);
                    servicePrice.setVisibility(View.VISIBLE);
                    serviceContent.setText("上门安装");
                } else {
                    //提示无安装
                    servicePrice.setVisibility(View.GONE);
                    serviceContent.setText("该产品无需安装");
                }
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                //不显示安装费内容
                tipLayout.setVisibility(View.GONE);
            }

        }
    }
}
