/*
 * Binds UserRecommendBean posts into RecyclerView rows that show text, an image strip, an optional
 * price and a date header. bindItem groups rows by day: it turns created_date into a key, stores
 * it per position in dateByPosition, and hides the header when the row above has the same key.
 * Taps on the row and on the image widget go to an optional ItemClickListener. The view fields are
 * fetched again from the holder on every bind, so they refer only to the row being bound.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.RecommendImgWidget;
import com.norvarel.lansarex.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExtendAdapter extends BaseRecyclerViewAdapter<UserRecommendBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private TextView tvContent;//内容
    private TextView tvPrice;//商品价格
    private TextView tvDate;//日期
    private RecommendImgWidget imgWidget;
    private TextView tvDay;
    private TextView tvMonth;
    private RelativeLayout rlContent;//内容
    /**
     * May be null; both click handlers check it before calling.
     */
    private ItemClickListener listener;
    private TextView tvImgCount;//共多少张图片

    private DateFormat dateFormat;//按系统默认格式格式化日期
    private SimpleDateFormat parseFormat;//对时间字符串解析,按照自己设定的格式(2016-05-31)
    /**
     * Filled as rows bind and never cleared here, so each entry is the key from the last bind of
     * that position.
     */
    private Map<Integer, String> dateByPosition;//根据position保存日期的map

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The date formats are built once here; the default DateFormat instance formats in the
     * device's locale style.
     */
    public UserExtendAdapter(RecyclerView recyclerView, List<UserRecommendBean> dataList) {
        super(recyclerView, dataList);

        Log.i("BaseRecyclerViewAdapter", "mData.size :" + dataList);
        dateFormat = DateFormat.getDateInstance();
        parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateByPosition = new HashMap<>();
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final UserRecommendBean item, final int position) {

        tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        tvPrice = (TextView) holder.findViewCached(R.id.tv_price);
        tvDate = (TextView) holder.findViewCached(R.id.tv_date);
        imgWidget = (RecommendImgWidget) holder.findViewCached(R.id.iv_imgs);
        tvDay = (TextView) holder.findViewCached(R.id.tv_day);
        tvMonth = (TextView) holder.findViewCached(R.id.tv_month);
        rlContent = (RelativeLayout) holder.findViewCached(R.id.rl_content);
        tvImgCount = (TextView) holder.findViewCached(R.id.tv_img_count);

        //有商品时显示第一张图的价格,否则隐藏价格
        if (item.product_id > 0) {
            // A price is shown only for a post tied to a product whose first factory_image entry
            // exists, using that entry's amount.
            if (item.factory_image != null && !item.factory_image.isEmpty() && item.factory_image.get(0) != null) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(item.factory_image.get(0).amount);
            } else {
                tvPrice.setVisibility(View.GONE);
            }
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        //每个条目的监听
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });

        //图片的单独监听
        imgWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The row position is passed as both the item position and the image position.
                    listener.onImageClick(position, item, position);
                }
            }
        });

        //设置每个条目的日期
        String currentTimeKey;
        //先按yyyy-MM-dd解析时间的string,再按默认格式转换
        try {
            // created_date is parsed as yyyy-MM-dd and formatted again in the locale style. Text
            // after the date is ignored by parse, so values with a time still group by day. When
            // parsing fails, the raw string becomes the key.
            currentTimeKey = dateFormat.format(parseFormat.parse(item.created_date));
        } catch (Exception e) {
            LogUtils.printLong("wang", "时间转化出错了");
            currentTimeKey = item.created_date;
        }

        LogUtils.printLong("wang", "currentTimeKey:" + currentTimeKey);

        //把position和TimeKey绑定在一起
        dateByPosition.put(position, currentTimeKey);

        //看map中是否有上一个position
        if (dateByPosition.containsKey(position - 1)) {
            //存着上一个position的时间
            String lastTimeKey = dateByPosition.get(position - 1);
            //判断是否相同
            if (TextUtils.equals(currentTimeKey, lastTimeKey)) {
                //相同就隐藏
                tvDate.setVisibility(View.GONE);
                // The previous position has the same day key, so all three date views are hidden;
                // two posts on one day keep only the first header.
                tvMonth.setVisibility(View.GONE);
                tvDay.setVisibility(View.GONE);
            } else {
                // A different day from the row above gets its own header.
                setDateShow(item);
            }
        } else {
            // Row 0, or a row whose predecessor has not been bound yet, always shows its header.
            setDateShow(item);
        }

        //设置图片和文字
        imgWidget.setImages(item.image_list);
        // A post with no id and no extend_db_id shows only its title, with no image count.
        if (item.id <= 0 && item.extend_db_id == 0) {
            tvImgCount.setVisibility(View.GONE);
            tvContent.setText(item.post_title);
        } else {
            tvImgCount.setVisibility(View.VISIBLE);
            // The count comes from image_list.size(), so image_list must be non-null on this
            // branch.
            tvImgCount.setText("共" + item.image_list.size() + "张");
            String postTag = item.post_tag_name;
            String tagColor = item.tag_color;

            // The tag is wrapped in # marks in the tag colour, or in #FFA200 when tag_color is
            // empty, followed by the title and contents; for example, tag "Sale" gives an orange
            // "#Sale#".
            String s = "<font color='" + (TextUtils.isEmpty(tagColor) ? "#FFA200" : tagColor) + "'>#" + postTag
                    + "#</font>" + item.post_title + "  " + item.post_contents;
            // An empty title replaces the whole text, tag and contents included, with "无标题".
            s = TextUtils.isEmpty(item.post_title) ? "无标题" : s;
            tvContent.setText(Html.fromHtml(s));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_extend;
    }

    public interface ItemClickListener {
        /**
         * item的点击事件
         */
        void onItemClick(int position, UserRecommendBean item);

        /**
         * 图片的点击事件
         *
         * @param itemPosition 这个ImageView所在的Item的position
         * @param item         图所在的ivImgs的数据
         */
        void onImageClick(int itemPosition, UserRecommendBean item, int imgPosition);
    }

    @Override
    public List<UserRecommendBean> getData() {
        // Returns the adapter's backing list itself, not a copy.
        return dataList;
    }


    private void setDateShow(UserRecommendBean item) {
        // With no month entry, the day text goes alone into tvDate; otherwise the month and day
        // are shown in their own views. duration_date must be non-null.
        if (TextUtils.isEmpty(item.duration_date.get("month"))) {
            tvDate.setVisibility(View.VISIBLE);
            tvMonth.setVisibility(View.GONE);
            tvDay.setVisibility(View.GONE);
            tvDate.setText(item.duration_date.get("day"));
        } else {
            tvDate.setVisibility(View.GONE);
            tvMonth.setVisibility(View.VISIBLE);
            tvDay.setVisibility(View.VISIBLE);
            tvMonth.setText(item.duration_date.get("month"));
            tvDay.setText(item.duration_date.get("day"));
        }
    }
}
