/*
 * Binds user recommendation entries into a timeline list, one row per UserRecommendBean, using the
 * item_user_extend layout. For each row, bindItem sets the optional price and sends content and
 * image clicks to an ItemActionListener. It shows the date column only when the row's date differs
 * from the row above, loads the image grid, and renders the text either as a plain title or as
 * HTML with a coloured topic tag. Dates are remembered per position in a map that lasts between
 * binds, so whether a date shows depends on which earlier positions have already been bound.
 */
package com.norvarel.lansarex.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.view.widget.RecommendImgWidget;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des： 时间轴适配器
 */
public class UserExtendAdapter extends BaseRecyclerViewAdapter<UserRecommendBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These view fields are reassigned on every bindItem call, so they only refer to the views of
     * the row bound most recently.
     */
    private TextView contentView;
    private TextView priceView;
    private TextView dateView;
    private RecommendImgWidget imagesWidget;
    private TextView monthView;
    private TextView dayView;
    private RelativeLayout contentLayout;
    private TextView imageCountView;
    private DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * Parses created_date as year-month-day, and dateFormat then re-renders it in the locale's
     * default date style to form the key that rows are grouped by.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps each bound adapter position to its date key. Entries are only added or overwritten,
     * never removed, so the key for position - 1 is whatever was last recorded there.
     */
    private Map<Integer, String> dateByPosition = new HashMap<>();
    private ItemActionListener itemActionListener;

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public UserExtendAdapter(RecyclerView recyclerView, List<UserRecommendBean> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final UserRecommendBean item, final int position) {
        contentView = holder.findView(R.id.tv_content);
        priceView = holder.findView(R.id.tv_price);
        dateView = holder.findView(R.id.tv_date);
        imagesWidget = holder.findView(R.id.iv_imgs);
        dayView = holder.findView(R.id.tv_day);
        monthView = holder.findView(R.id.tv_month);
        contentLayout = holder.findView(R.id.rl_content);
        imageCountView = holder.findView(R.id.tv_img_count);
        //设置价格
        if (item.product_id > 0) {
            // A price shows only for product rows (product_id > 0) whose first factory_image is
            // present, and it takes that entry's amount as text.
            if (item.factory_image == null || item.factory_image.isEmpty() || item.factory_image.get(0) == null) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(item.factory_image.get(0).amount);
            }
        } else {
            priceView.setVisibility(View.GONE);
        }
        //点击了整块内容区域
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(position, item);
                }
            }
        });
        //点击图片区域
        imagesWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    // The row position is passed for both position arguments.
                    itemActionListener.onImageClick(position, item, position);
                }
            }
        });

        String currentTimeKey = null;
        try {
            currentTimeKey = dateFormat.format(simpleDateFormat.parse(item.created_date));
        } catch (Exception e) {
            LogUtil2.log("dev", "时间转化出错了");
            // If parsing fails, the raw created_date string becomes the key, so rows still group
            // when their raw strings match.
            currentTimeKey = item.created_date;
        }
        LogUtil2.log("dev", "currentTimeKey:" + currentTimeKey);
        //记录当前的日期
        dateByPosition.put(position, currentTimeKey);

        //设置左侧的时间
        if (dateByPosition.containsKey(position - 1) && TextUtils.equals(currentTimeKey, dateByPosition.get(position - 1))) {
            dateView.setVisibility(View.GONE);
            monthView.setVisibility(View.GONE);
            dayView.setVisibility(View.GONE);
        } else {
            // With no "month" entry, only the "day" text appears, in the single date view.
            // Otherwise month and day fill their separate views.
            if (TextUtils.isEmpty(item.duration_date.get("month"))) {
                //不同一天
                dateView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                String s1 = item.duration_date.get("day");
                dateView.setText(s1);
            } else {
                dateView.setVisibility(View.GONE);
                monthView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
                String s1 = item.duration_date.get("day");
                String s2 = item.duration_date.get("month");
                monthView.setText(s2);
                dayView.setText(s1);
            }
        }
        //加载九宫格图片
        imagesWidget.setImages(item.image_list);
        //如果是备注信息id大于0，是需要文内加话题
        if (item.id > 0) {
            imageCountView.setVisibility(View.VISIBLE);
            imageCountView.setText("共" + item.image_list.size() + "张");
            String postTagName = item.post_tag_name;
            String tagColor = item.tag_color;
            if (TextUtils.isEmpty(tagColor)) {
                tagColor = "#FFA200";
            }
            String s = item.post_title + "<font color='" + tagColor + "'>" + "#" + postTagName + "#" + "</font>"
                    + item.post_contents;
            if (TextUtils.isEmpty(item.post_title)) {
                // An empty title replaces the whole string, so the tag and contents are dropped
                // too.
                s = "无标题";
            }
            contentView.setText(Html.fromHtml(s));
        } else {
            imageCountView.setVisibility(View.GONE);
            contentView.setText(item.post_title);
        }
    }

    public interface ItemActionListener {

        /**
         * 点击了内容区域
         */
        void onItemClick(int position, UserRecommendBean item);

        /**
         * 点击了图片区域
         */
        void onImageClick(int position, UserRecommendBean item, int imagePostion);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_extend;
    }

    /**
     * Returns the inherited items list itself, so changes to it affect what later binds read.
     */
    public List<UserRecommendBean> getData() {
        return items;
    }
}
