/*
 * Binds factory search hits. Each row shows one image, the brand, the company name, a profile, an
 * optional logo and a level icon, and tapping the row hands the factory's URL and vip flag to
 * ShareHelper.openWebUrl. The brand, name and profile strings are parsed with Html.fromHtml, so
 * markup in them is rendered as styled text rather than shown raw.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.FactoryResult;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 厂商搜索结果
 */

public class FacSearchResultAdapter extends BaseRecyclerViewAdapter<FactoryResult, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These view fields are reassigned on every bind and refer to the last-bound row only.
     */
    private TextView companyView;
    private RelativeLayout contentLayout;
    private ImageView productImageView;
    private TextView brandView;
    private TextView profileView;
    private ImageView yearView;
    private ImageView logoView;

    public FacSearchResultAdapter(RecyclerView recyclerView, List<FactoryResult> data) {
        super(recyclerView, data);
    }

    /**
     * Binds one search hit. Empty or null brand, name and profile clear their text. A null vip_age
     * skips its setter, so the recycled view keeps the icon it showed before.
     */
    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryResult item, final int position) {
        productImageView = (ImageView) holder.findViewCached(R.id.iv);
        brandView = (TextView) holder.findViewCached(R.id.tv_title);
        profileView = (TextView) holder.findViewCached(R.id.tv_content);
        companyView = (TextView) holder.findViewCached(R.id.tv_company);
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.rl_content);
        yearView = (ImageView) holder.findViewCached(R.id.iv_year);
        logoView = (ImageView) holder.findViewCached(R.id.iv_logo);

        // Picks the first product image, then the first factory image, and otherwise an empty
        // path, always at 288 by 288; for example, an empty product_image with factory_image
        // ["a.jpg", "b.jpg"] loads "a.jpg".
        if (item.product_image != null && item.product_image.size() != 0){
            ImageHelper.loadSlimImage(context,productImageView,item.product_image.get(0),288,288,true,0);
        }else if (item.factory_image != null && item.factory_image.size() != 0){
            ImageHelper.loadSlimImage(context,productImageView,item.factory_image.get(0),288,288,true,0);
        }else {
            ImageHelper.loadSlimImage(context,productImageView,"",288,288,true,0);
        }
        if (!TextUtils.isEmpty(item.factory_brand)){
            brandView.setText(Html.fromHtml(item.factory_brand));
        }else {
            brandView.setText("");
        }
        if (!TextUtils.isEmpty(item.factory_name)){
            companyView.setText(Html.fromHtml(item.factory_name));
        }else {
            companyView.setText("");
        }
        if (!TextUtils.isEmpty(item.factory_profile)){
            profileView.setText(Html.fromHtml(item.factory_profile));
        }else {
            profileView.setText("");
        }
        // Only the first logo entry is used: the logo is shown when the list exists, has at least
        // one entry and that entry is non-empty, and it is hidden in every other case.
        if (item.factory_logo != null && item.factory_logo.size() > 0){
            if (!TextUtils.isEmpty(item.factory_logo.get(0))){
                logoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.factory_logo.get(0)).into(logoView);
            }else {
                logoView.setVisibility(View.GONE);
            }

        }else {
            logoView.setVisibility(View.GONE);
        }
        if (item.vip_age != null){
            // Integer.valueOf turns vip_age into the int level that setFactoryLevelIcon takes.
            AvatarHelper.setFactoryLevelIcon(context,yearView,Integer.valueOf(item.vip_age));
        }
        // The listener captures this row's item, so a tap opens the URL of the hit currently bound
        // to the row.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.openWebUrl(context,item.factory_url,item.is_vip);
            }
        });
    }

    /**
     * Row layout inflated for each search hit.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_fac_search_result;
    }

}
