/*
 * Binds factory entries into rows of a list. Each bind looks up the row's views through the
 * holder's cache and fills them from one FactoryDetailData. Entries with is_vip equal to 1 get a
 * summary block, either a nested horizontal product list or a description fallback, and a jump
 * button. Other entries collapse the summary and show only the description. Both the button and
 * the whole row open the entry's shop_url through ShareHelper, and only after
 * LoginHelper.checkLoggedIn passes.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.factory.FactoryDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.glide.ImageLoader;

import java.util.ArrayList;

/**
 * 工厂列表适配器
 */
public class FactoryRvAdapter extends BaseRecyclerViewAdapter<FactoryDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * The view fields are reassigned on every bindItem call, so after binding they point at the
     * views of the most recently bound row, not at any particular position.
     */
    private LinearLayout contentLayout;//显示条目区
    private ImageView logoImage;
    private TextView nameText;
    private LinearLayout summaryLayout;//显示总结区
    private ImageView yearImage;
    private TextView hotText;
    private TextView proNumText;
    private TextView locationText;
    private TextView categoryText;
    private Button skipButton;
    private RecyclerView proList;//产品列表
    private TextView remarkText;//备注

    public FactoryRvAdapter(RecyclerView recyclerView, ArrayList<FactoryDetailData> factories) {
        super(recyclerView, factories);
    }

    /**
     * Rows are recycled, so both branches set the visibility of summaryLayout, proList, remarkText
     * and skipButton, and this stops state left by a VIP entry leaking into an ordinary one. If
     * data is null nothing is updated and the row keeps what it last showed.
     */
    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final FactoryDetailData data, int position) {
        //初始化视图资源
        contentLayout = (LinearLayout) viewHolder.findViewCached(R.id.item_factory_ll_content);
        logoImage = (ImageView) viewHolder.findViewCached(R.id.item_factory_iv_logo);
        nameText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_name);
        summaryLayout = (LinearLayout) viewHolder.findViewCached(R.id.item_factory_ll_summary);
        yearImage = (ImageView) viewHolder.findViewCached(R.id.item_factory_iv_year);
        hotText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_hot);
        proNumText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_pro_num);
        locationText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_location);
        categoryText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_category);
        skipButton = (Button) viewHolder.findViewCached(R.id.item_factory_bt_skip);
        proList = (RecyclerView) viewHolder.findViewCached(R.id.item_factory_pro_list);
        remarkText = (TextView) viewHolder.findViewCached(R.id.item_factory_tv_remark);
        //适配数据
        if (data != null) {
            String shop_logo = data.shop_logo;//公司logo
            // The logo loads with a placeholder, DiskCacheStrategy.DATA (which caches the fetched
            // source data) and 4-pixel rounded corners.
            ImageLoader.with(context).placeholder(R.drawable.picture_null_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).load(shop_logo).roundedCorners().radius(4).into(logoImage).start();
            String shop_name = data.shop_name;//公司名字
            nameText.setText(shop_name);
            int is_vip = data.is_vip;//是否vip
            // Only the exact value 1 counts as VIP; 0, 2 or any other value takes the ordinary
            // branch.
            if (is_vip == 1) {
                //vip
                summaryLayout.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                summaryLayout.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(data.vip_image).into(yearImage).start();//年限图片
                hotText.setText("人气" + data.view_count);
                proNumText.setText(data.item_num + "款产品");
                // The nested list shows only when item_num is non-zero and items is non-empty. For
                // example, item_num 5 with empty items still reads "5款产品" but shows the
                // description instead.
                if (data.item_num == 0 || data.items == null || data.items.size() == 0) {
                    proList.setVisibility(View.GONE);
                    remarkText.setVisibility(View.VISIBLE);
                } else {
                    proList.setVisibility(View.VISIBLE);
                    remarkText.setVisibility(View.GONE);
                    setupProList(proList, data.items);
                }
                skipButton.setVisibility(View.VISIBLE);
            } else {
                //普通
                summaryLayout.getLayoutParams().height = 0;
                summaryLayout.setVisibility(View.INVISIBLE);
                proList.setVisibility(View.GONE);
                remarkText.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
            }
            // A null or empty city shows "未知".
            locationText.setText(TextUtils.isEmpty(data.shop_city) ? "未知" : data.shop_city);//公司地址
            if (TextUtils.isEmpty(data.shop_style)) {
                categoryText.setVisibility(View.GONE);
            } else {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText("主营产品: " + data.shop_style);//主营产品
            }
            // The description text is set in every case, even when the VIP branch has hidden it
            // behind the product list.
            remarkText.setText("公司简介: " + (TextUtils.isEmpty(data.shop_descript) ? "无" : data.shop_descript));//公司简介-无vip的备注文字
            // A new listener replaces the old one on each bind and captures this row's final data,
            // so a recycled row opens the entry it now shows.
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转按钮
                    if (LoginHelper.checkLoggedIn(context)) {
                        String shop_url = data.shop_url;
                        ShareHelper.openWebUrl(context, shop_url, data.is_vip);//公司主页网站地址
                    }
                }
            });
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //公司条目
                    if (LoginHelper.checkLoggedIn(context)) {
                        String shop_url = data.shop_url;
                        ShareHelper.openWebUrl(context, shop_url, data.is_vip);//公司主页网站地址
                    }
                }
            });
        }
    }

    /**
     * 开启产品列表
     *
     * @param rvProducts 产品的rv
     * @param list       产品列表数据
     */
    private void setupProList(RecyclerView rvProducts, ArrayList<FactoryDetailData.FactoryProItemsData> list) {
        // Builds a new horizontal layout manager and a new FactoryProImgRvAdapter on every call,
        // so the nested list of a recycled row is fully replaced rather than updated.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//横向排列
        rvProducts.setLayoutManager(layoutManager);
        rvProducts.setItemAnimator(new DefaultItemAnimator());
        rvProducts.setHasFixedSize(true);
        FactoryProImgRvAdapter adapter = new FactoryProImgRvAdapter(rvProducts, new ArrayList<>());
        adapter.onAttachedToRecyclerView(rvProducts);
        // Load-more is turned off, and the view returned by the load-more helper's createView is
        // sized 0 by 0.
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        rvProducts.setAdapter(adapter);
        // The products are handed over only after setAdapter, so the nested RecyclerView already
        // has its adapter when the data arrives.
        adapter.setData(list, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory;
    }
}
