/*
 * Binds a list of IssuedDemandDetailData to card rows for a list view. getView reuses each row
 * through a DemandViewHolder kept as the view's tag, then fills every field from the demand, with
 * fallback text for empty values. Voice and image fields arrive as JSON string arrays, which one
 * shared Gson instance decodes, and the first image is loaded with Glide. The creation time string
 * passes through parseDateTime and then formatCreateDate to become a relative label. Tapping a
 * card hands the row position and its demand to the listener registered through setClickListener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.utils.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 需求列表的适配器
 */
public class DemandAdapter extends BaseAdapter {
    private Context context;//上下文
    /**
     * Backing list that getCount and getView read directly; a null list is reported as zero rows.
     */
    private List<IssuedDemandDetailData> demands;
    private LayoutInflater inflater;
    /* 语音播放 */
    private AnimationDrawable voiceAnimation;

    /**
     * May stay null, in which case card taps do nothing.
     */
    private OnDemandClickListener clickListener;//需求的监听

    /**
     * One Gson instance is reused for every row's JSON decoding.
     */
    private Gson gson;

    public DemandAdapter(Context context, List<IssuedDemandDetailData> demands) {
        this.context = context;
        this.demands = demands;
        gson = new Gson();//gson类似于json格式的解析器
        inflater = LayoutInflater.from(this.context);

    }
    /**
     * Caches a row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    public class DemandViewHolder{
        CardView cardView;
        TextView titleView;//标题view
        ImageView imageView,volumeView;
        TextView lengthView;
        TextView quoteNumView;
        TextView prodNumView;//生产的个数
        TextView demandDateView;//需求的日期
        TextView specialDemandView;//其他需求
        TextView locationView;//地理位置
        TextView rewardView;
        TextView timeView;

        LinearLayout recordLayout;//语音
        View itemView;
    }
    @Override
    public int getCount() {
        return demands == null ? 0 : demands.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item object; row data reaches callers through OnDemandClickListener instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        DemandViewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // children are looked up once.
        if(convertView ==null){
            holder = new DemandViewHolder();
            convertView = View.inflate(context, R.layout.item_issue_demand_list,null);
            holder.cardView = (CardView)convertView.findViewById(R.id.item_demand_cardview);
            holder.recordLayout = (LinearLayout)convertView.findViewById(R.id.item_demand_ll_record);
            holder.volumeView = (ImageView)convertView.findViewById(R.id.item_demand_iv_volume);
            // The background is set only when the row is created, so a later getBackground on this
            // view returns the frame animation from voice_frame_anim, which the cast in the voice
            // branch depends on.
            holder.volumeView.setBackgroundResource(R.drawable.voice_frame_anim);

            //需求图片
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_demand_iv_image);

            //title标题
            holder.titleView = (TextView)convertView.findViewById(R.id.item_demand_tv_title);

            //录音时长
            holder.lengthView = (TextView)convertView.findViewById(R.id.item_demand_record_tv_length);

            //报价人数的容器
            holder.quoteNumView = (TextView)convertView.findViewById(R.id.item_demand_tv_quote_num);

            //产品的要求数
            holder.prodNumView = (TextView) convertView.findViewById(R.id.item_demand_tv_prod_num);

            //需求日期
            holder.demandDateView = (TextView) convertView.findViewById(R.id.item_demand_tv_demand_date);

            //其他需求
            holder.specialDemandView = (TextView) convertView.findViewById(R.id.item_demand_tv_special_demand);

            //位置
            holder.locationView = (TextView) convertView.findViewById(R.id.item_demand_tv_location);

            //赏金
            holder.rewardView = (TextView) convertView.findViewById(R.id.item_demand_tv_reward);

            //发布的时间
            holder.timeView = (TextView) convertView.findViewById(R.id.item_demand_tv_time);

            holder.itemView = convertView;
            // Storing the holder as the tag is what lets the else branch recover it when the list
            // recycles this row.
            convertView.setTag(holder);
        }else{
            holder = (DemandViewHolder)convertView.getTag();
        }

        LogUtils.printLong("ShowDemandRecyclerViewAdapter",demands.size() + " ---- " );

        // position comes from the list and is below getCount. A null entry skips all binding and
        // the click handler.
        final IssuedDemandDetailData demand =demands.get(position);
        LogUtils.printLong("ShowDemandRecyclerViewAdapter",demands.size()+ " ---- " + (demand == null ? null : demand.id));
        if(demand != null){
            String title = demand.demand_title;//需求标题

            //进行判空，是否为空若不为空，则展示出数据
            String voice = demand.demand_voice;
            int voiceTime = demand.voice_time;
            int haveQuote = demand.have_quote;
            String image = demand.demand_image;
            int prodNum = demand.prod_num;
            String productUnit = demand.product_unit;
            int deliverDate = demand.delivery_date;
            String remarks = demand.remarks;
            String location = demand.position;
            int reward = demand.reward;
            String createDate = demand.create_date;

            //判断标题
            if(!TextUtils.isEmpty(title)){
                holder.titleView.setText(title);
            }else{
                // An empty or null title falls back to the hint string.
                holder.titleView.setText(R.string.issue_success_title_hint);
            }

            //语音解析，音频时长
            if(!TextUtils.isEmpty(voice)){
                // The voice block is shown only when a voice value exists, and hidden otherwise,
                // so recycled rows don't keep a stale voice bar.
                holder.recordLayout.setVisibility(View.VISIBLE);
                voiceAnimation = (AnimationDrawable)holder.volumeView.getBackground();
                ArrayList<String> voiceList = gson.fromJson(voice,new TypeToken<ArrayList<String>>(){}.getType());
                // Length is voice_time followed by the ″ mark, so 12 becomes "12″".
                holder.lengthView.setText(voiceTime + "″");
            }else{
                holder.recordLayout.setVisibility(View.GONE);
            }

            //报价人数
            holder.quoteNumView.setText(context.getResources().getString(R.string.issue_success_quote_tips3) + haveQuote + context.getResources().getString(R.string.issue_success_quote_tips2));

            //图片解析
            if(!TextUtils.isEmpty(image)){
                //解析图片列表，利用glide加载第一张图片
                ArrayList<String> imageList = gson.fromJson(image,new TypeToken<ArrayList<String>>(){}.getType());
                //淡入过渡效果
                DrawableCrossFadeFactory transformation = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Only the first entry is loaded, with a 300 ms cross-fade; an empty array shows the
                // placeholder.
                if (imageList != null && !imageList.isEmpty()) {
                    Glide.with(context)
                            .load(imageList.get(0))
                            .apply(new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.drawable.picture_null_icon)
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(transformation))//加载时淡入显示
                            .into(holder.imageView);//最后再控件上进行显示
                } else {
                    holder.imageView.setImageResource(R.drawable.picture_null_icon);
                }
            }else {
                // An empty image field shows the same placeholder as an empty decoded list.
                holder.imageView.setImageResource(R.drawable.picture_null_icon);
            }


            //产品数量
            holder.prodNumView.setText(prodNum + productUnit);

            //产品交付日期
            holder.demandDateView.setText(deliverDate + context.getResources().getString(R.string.demand_date_unit));

            //其他需求，首先判断其他需求是否为空，不为空就展示，如果为空则显示 “无”
            if(!TextUtils.isEmpty(remarks)){
                holder.specialDemandView.setText(context.getResources().getString(R.string.demand_special_demand_tips)+remarks);
            }else{
                // Remarks always get the same prefix. When they are empty, the "none" string
                // follows the prefix.
                holder.specialDemandView.setText(context.getResources().getString(R.string.demand_special_demand_tips)+context.getResources().getString(R.string.demand_special_demand_null_tips));
            }

            //地址，进行判空
            if(!TextUtils.isEmpty(location)){
                //判断字符串中是否包含"-"，若包含利用"-"拆分字符串，若不包含直接显示
                if(location.contains("-")){
                    // Only the part before the first "-" is shown, so "A-B-C" displays "A".
                    String[] locations = location.split("-");//用字符进行拆分
                    // A value of only dashes such as "-" splits into an empty array, because split
                    // drops trailing empty strings, so the hint is shown.
                    if(locations.length>0){
                        holder.locationView.setText(locations[0]);
                    }else{
                        holder.locationView.setText(R.string.issue_success_location_hint);
                    }

                }else{
                    holder.locationView.setText(location);
                }
            }else{
                holder.locationView.setText(R.string.issue_success_location_hint);//地址为空
            }


            //悬赏的报价
            holder.rewardView.setText(context.getResources().getString(R.string.demand_special_quote_tips) + reward + context.getResources().getString(R.string.issue_demand_reward_tips));

            //需求发布的时间
            if(!TextUtils.isEmpty(createDate)){
                // createDate is expected in "yyyy-MM-dd HH:mm:ss" form, which parseDateTime
                // requires.
                holder.timeView.setText(formatCreateDate(createDate));//时间戳的显示形式
            }else{
                holder.timeView.setText("－－ : －－");
            }

            // The listener is replaced on every bind, so a recycled card reports its current
            // position and demand, not the ones it was first created for.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClick(position,demand);//点击监听
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 格式化时间
     */
    private String formatCreateDate(String createDate) {
        // Turns a "yyyy-MM-dd HH:mm:ss" string into a label. Same day gives "今天 HH:mm", one or two
        // days back give "昨天" or "前天", older dates give "MM-dd HH:mm", and a later day gives only
        // "MM-dd".
        String formatCreateDate;
        // The parsed epoch seconds and the current time are both shifted by 8 hours (28800 s)
        // before the day is computed.
        long createMillis = parseDateTime(createDate);
        // Epoch millis become seconds. For example, createMillis 0 gives 0 + 28800 = 28800.
        int createTimestamp = (int)(createMillis / 1000)+8*3600;
        int todayTimestamp = (int) (System.currentTimeMillis() / 1000)+8*3600;
        // Integer division counts whole days since the shifted epoch. For example, 90000 s / 86400
        // = day 1, and 28800 s is day 0.
        int createDay = createTimestamp/60/60/24;
        int todayDay = todayTimestamp/60/60/24;

        // This branch covers any time up to now, plus later times that fall on the same day
        // number. Only a time on a later day goes to the else branch.
        if(createTimestamp <= todayTimestamp || todayDay == createDay){//不晚于当前时间或为今天：显示日期和时分
            // A same-day future time also lands here and is labelled "今天".
            if(todayDay == createDay){//今天
                formatCreateDate = "今天";
            }else if (todayDay - createDay == 1) {
                formatCreateDate = "昨天";
            } else if (todayDay - createDay == 2) {
                formatCreateDate = "前天";
            } else {

                // Older than two days: the label uses month and day formatted from the parsed
                // millis.
                DateFormat dateFormat = new SimpleDateFormat("MM-dd");
                Date date = new Date();
                date.setTime(createMillis);
                formatCreateDate = dateFormat.format(date);
            }
            // Appends the hour and minute cut between the last space and the last colon. For "…
            // 14:05:30" that is "14:05", giving for example "昨天 14:05".
            formatCreateDate = formatCreateDate + " " + createDate.substring(createDate.lastIndexOf(" ") + 1, createDate.lastIndexOf(":"));
        } else {// 晚于当前时间且不是今天：只显示月日

            // A later calendar day shows only the month and day, with no time.
            DateFormat dateFormat = new SimpleDateFormat("MM-dd");
            Date date = new Date();
            date.setTime(createMillis);
            formatCreateDate = dateFormat.format(date);
        }
        return formatCreateDate;
    }


    /**
     * 把长串的字符串变成时间戳
     */
    public long parseDateTime(String dateTime){
        // Stays 0 if parsing fails, so a bad string is treated as the epoch start.
        long time = 0;
        // Input must match this pattern exactly, or parse throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            time = simpleDateFormat.parse(dateTime).getTime();
        }catch(ParseException e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 设置需求列表中条目选中事件
     */
    public void setClickListener(OnDemandClickListener clickListener) {
        // Can be called at any time; the next card tap reads the field when it happens.
        this.clickListener = clickListener;
    }

    /**
     * 需求列表中条目选中事件接口
     */
    public interface OnDemandClickListener {
        /**
         * demandPosition is the row index in the adapter's list, and clickedDemand is that row's
         * non-null entry.
         */
        void onItemClick(int demandPosition, IssuedDemandDetailData clickedDemand);
    }

}
