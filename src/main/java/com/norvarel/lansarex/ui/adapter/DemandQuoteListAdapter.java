/*
 * Shows the quotes for a purchase demand, one card per quote with price, packing, minimum order,
 * validity, weight, remarks, seller and location. getView fills each card, records its views in
 * three SparseArrays keyed by list position, then calls loadImages. loadImages fetches the quote's
 * images over HTTP and uses those arrays to resize the card and fill its grid through
 * QuoteImageAdapter. Taps reach an OnQuoteContactListener, a map screen or an image browser.
 * setUnit and setButtonsEnabled affect only cards bound after they are called.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.quote.DemandQuoteDetailData;
import com.norvarel.lansarex.net.bean.quote.QuoteImageDetailBean;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.bean.user.UserInfoData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.MapViewActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 求购报价列表Adapter
 */
public class DemandQuoteListAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources and starting activities; the click handlers cast it to
     * Activity, so it must be one.
     */
    private Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<DemandQuoteDetailData> quotes;
    //单位
    private String unit;
    /**
     * Read when the button is tapped, so setting it after cards are bound still works.
     */
    private OnQuoteContactListener listener;
    //获取图片列表的GridView
    private SparseArray<GridView> imageGrids;
    /**
     * Each map holds the view last bound at each position. A recycled view can stay registered
     * under an earlier position as well as its new one.
     */
    private SparseArray<LinearLayout> imageContainers;
    private SparseArray<CardView> cardViews;
    //“按钮是否为可用状态”
    private boolean buttonsEnabled = false;

    //编号字符串数组
    private static String[] reportNames = {"报价一","报价二","报价三","报价四","报价五","报价六","报价七","报价八","报价九","报价十"};

    /**
     * Starts the three position-keyed view maps empty; unit stays null until setUnit is called.
     */
    public DemandQuoteListAdapter(Context context, List<DemandQuoteDetailData> quotes) {
        this.context = context;
        this.quotes = quotes;
        imageGrids = new SparseArray<>();
        imageContainers = new SparseArray<>();
        cardViews = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return quotes == null ? 0 : quotes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; quote data is reached only through quotes.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemandQuoteViewHolder viewHolder;
        if(convertView == null) {
            // First use of this row: inflate the item layout and cache its views in a holder
            // stored as the view's tag.
            viewHolder = new DemandQuoteViewHolder();
            convertView = View.inflate(context, R.layout.item_demand_quote_list, null);
            //编号TextView
            viewHolder.quoteNumText = (TextView) convertView.findViewById(R.id.item_tv_quote_num);
            //年限Image
            viewHolder.yearIcon = (ImageView) convertView.findViewById(R.id.iv_year);
            //创建时间TextView
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.item_tv_quote_create_time);
            //单价TextView
            viewHolder.unitPriceText = (TextView) convertView.findViewById(R.id.item_tv_quote_unit_price);
            //包装TextView
            viewHolder.packingSizeText = (TextView) convertView.findViewById(R.id.item_tv_quote_packing_size);
            //起订数TextView
            viewHolder.riseNumText = (TextView) convertView.findViewById(R.id.item_tv_quote_rise_num);
            //有效期TextView
            viewHolder.validDateText = (TextView) convertView.findViewById(R.id.item_tv_quote_valid_date);
            //备注TextView
            viewHolder.remarksText = (TextView) convertView.findViewById(R.id.item_tv_quote_remarks);
            //用户名称TextView
            viewHolder.userNameText = (TextView) convertView.findViewById(R.id.item_tv_quote_user_name);
            //认证信息TextView
            viewHolder.attestationText = (TextView) convertView.findViewById(R.id.item_tv_quote_attestation);
            //重量TextView
            viewHolder.weightText = (TextView) convertView.findViewById(R.id.item_tv_quote_weigth);
            //用户头像ImageView
            viewHolder.userAvatar = (IdentityImageView) convertView.findViewById(R.id.iv_avatar);
            //联系商家Button
            viewHolder.contactButton = (Button) convertView.findViewById(R.id.item_bt_quote_contact);
            //位置TextView
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.item_tv_quote_location);
            //图片列表GridView
            viewHolder.imageGrid = (GridView) convertView.findViewById(R.id.item_gv_quote_img);
            //图片容器
            viewHolder.imageContainer = (LinearLayout) convertView.findViewById(R.id.item_ll_quote_img);
            //内容卡片
            viewHolder.contentCard = (CardView) convertView.findViewById(R.id.item_cv_content);
            //绑定
            convertView.setTag(viewHolder);
        }else {
            // Recycled row: the cached holder is reused, so every field below must be set again on
            // each bind.
            viewHolder = (DemandQuoteViewHolder) convertView.getTag();
        }

        // Registers this row's views under the position so the image callback can find them later;
        // a newer bind at the same position overwrites the entries.
        imageContainers.put(position, viewHolder.imageContainer);
        imageGrids.put(position, viewHolder.imageGrid);
        cardViews.put(position, viewHolder.contentCard);
        final DemandQuoteDetailData quote = quotes.get(position);
        // Tags the card with the quote it now shows; the image callback compares this tag by
        // reference to tell whether the card has moved on to another quote.
        viewHolder.contentCard.setTag(R.id.item_cv_content, quote);
        if(quote != null) {
            // Labels cards by position from the ten names; for example, position 0 gets "报价一".
            viewHolder.quoteNumText.setText(reportNames[position]);
            final String createTime = quote.create_date;
            final double price = quote.price;
            final int riseNum = quote.min_book_count;
            final int validDate = quote.quote_expire_days;
            final double weight = quote.weight;
            final double size = quote.pack_bulk;
            String remarks = quote.remark;
            final String location = quote.position;
            //设置时间:
            if(!TextUtils.isEmpty(createTime)){
                // formatDate turns the "yyyy-MM-dd HH:mm:ss" text into a day label followed by
                // hour and minute.
                viewHolder.createTimeText.setText(formatDate(createTime));
            }else{
                viewHolder.createTimeText.setText("－－ : －－");
            }
            //设置备注:
            if(!TextUtils.isEmpty(remarks)){
                viewHolder.remarksText.setText(remarks);
            }else{
                viewHolder.remarksText.setText(R.string.demand_special_demand_null_tips);
            }
            //设置单价:
            viewHolder.unitPriceText.setText(price + context.getResources().getString(R.string.quote_list_price_unit));
            //设置起步:
            viewHolder.riseNumText.setText(riseNum + (unit == null ? context.getResources().getString(R.string.quote_list_rise_num_unit) : unit));
            //设置有效期:
            viewHolder.validDateText.setText(validDate + context.getResources().getString(R.string.quote_list_valid_date_unit));
            //设置重量:
            viewHolder.weightText.setText(weight + context.getResources().getString(R.string.quote_list_weight_unit));
            //设置包装:
            viewHolder.packingSizeText.setText(size + context.getResources().getString(R.string.quote_list_size_unit));

            // Final so the contact listener can pass it; it also decides whether the button is
            // enabled.
            final boolean gotBounty = quote.got_bounty;
            //设置工厂年限图标:
            AvatarHelper.setFactoryLevelIcon(context, viewHolder.yearIcon, quote.factory_mark_date);

            //设置“联系卖家”按钮:
            if (buttonsEnabled){
                // The button is enabled when setButtonsEnabled(true) was called or the quote has
                // got_bounty, and disabled otherwise.
                viewHolder.contactButton.setEnabled(true);
            }else if (gotBounty){
                viewHolder.contactButton.setEnabled(true);
            }else {
                viewHolder.contactButton.setEnabled(false);
            }

            //设置用户信息:
            final UserInfoData user_info = quote.user_info;
            final IMAccountInfo user_acc_info = quote.user_acc_info;
            // The name falls back to "匿名用户" when username is empty.
            if(user_info != null) {
                //设置用户姓名:
                viewHolder.userNameText.setText(TextUtils.isEmpty(user_info.username) ? "匿名用户" : user_info.username);
                //设置联系卖家中的userId和quoteId:
                final int userId = user_info.user_id;
                // Captured with userId so the click handler sends the ids of this bind, not those
                // of a later bind of the recycled view.
                final int quoteId = quote.id;
                //设置联系卖家中的accId和accName:
                if(user_acc_info != null){
                   //头像
                   viewHolder.userAvatar.setVisibility(View.VISIBLE);
                   // The avatar also receives the IM account id, the portrait fields and the
                   // verified-factory list.
                   String imAccId = quote.user_acc_info.acc_id;
                   AvatarHelper.bindIdentityAvatar(context, viewHolder.userAvatar, user_info.portrait_id,
                           user_info.portrait_url, user_info.verify_factory_list, false, imAccId);
                   //联系商家
                    final String accId = user_acc_info.acc_id;
                    final String accName = user_acc_info.acc_name;
                    //设置联系卖家监听器:
                    viewHolder.contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked at tap time; with none set the tap does
                            // nothing. Only rows whose quote has IM account info get this handler.
                            if(listener != null) {
                                listener.onContactClick(userId, quoteId, accId, accName, gotBounty, quote);
                            }
                        }
                    });
                }else{
                    // Without IM account info the avatar keeps its space but is hidden, and any
                    // handler left from a recycled row is removed.
                    viewHolder.userAvatar.setVisibility(View.INVISIBLE);
                    viewHolder.contactButton.setOnClickListener(null);
                }
                //设置认证信息:
                int userScore = user_info.henghascore;
                // Shows the user's henghascore after the "哼哈值:" label.
                viewHolder.attestationText.setText("哼哈值:" + userScore);
            }else{
                // No user info: show the anonymous name and clear the avatar, the handler and the
                // score left from a previous bind.
                viewHolder.userNameText.setText("匿名用户");
                viewHolder.userAvatar.setVisibility(View.INVISIBLE);
                viewHolder.contactButton.setOnClickListener(null);
                viewHolder.attestationText.setText("");
            }

            //设置地理位置:
            if(!TextUtils.isEmpty(location)) {
                // Only the part before the first "-" is shown; for example, "A-B-C" shows "A". A
                // location of just "-" splits into an empty array and falls back to the hint text.
                if (location.contains("-")) {
                    String[] strings = location.split("-");
                    if (strings.length > 0){
                        viewHolder.locationText.setText(strings[0]);
                    }else {
                        viewHolder.locationText.setText(R.string.issue_success_location_hint);
                    }
                }else{
                    viewHolder.locationText.setText(location);
                }
            }else {
                viewHolder.locationText.setText(R.string.issue_success_location_hint);
            }
            //地理位置和经纬度
            final String loc = viewHolder.locationText.getText().toString().trim();
            // loc was read back from the view, so it holds the shown segment, the full location or
            // the hint string.
            final double lng = quote.lng;
            final double lat = quote.lat;
            viewHolder.locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates of exactly 0 and 0 count as missing and only show a toast.
                    if (lng == 0 && lat == 0){
                        ToastUtils.show(context.getResources().getString(R.string.issue_success_skip_map_hint));
                    }else {
                        Intent intent = MapViewActivity.createIntent(context, lng, lat, loc);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
            //设置图片等信息:
            loadImages(position, quote);
        }
        //返回convertView:
        return convertView;
    }

    /**
     * 加载图片等信息
     */
    public void loadImages(final int position, final DemandQuoteDetailData quote) {
        // Issues a request on every bind. The response resizes the card to 260dp when there are
        // images and 180dp when there are none, using the views registered under this position
        // when it arrives. A response is dropped once that card shows another quote.
        final int id = quote.id;
        // A new requester is made for each call.
        HttpRequester<BaseResponseBean<ArrayList<QuoteImageDetailBean>>> requester = new HttpRequester<>(context);
        Type type = new TypeToken<BaseResponseBean<ArrayList<QuoteImageDetailBean>>>(){}.getType();
        // The quote id goes in the query string; the TypeToken lets the response be parsed into
        // the generic list wrapper.
        requester.getForType(UrlConstants.quoteImages + "?quote_id=" + id, type, "DemandQuoteListAdapter");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<QuoteImageDetailBean>>>() {
            @Override
            public void success(BaseResponseBean<ArrayList<QuoteImageDetailBean>> responseBean) {
                if (cardViews.get(position).getTag(R.id.item_cv_content) != quote) {
                    return;
                }
                // The image list inside the response; null or empty counts as no images.
                ArrayList<QuoteImageDetailBean> list = responseBean.data;
                final ArrayList<String> imageUrls = new ArrayList<>();
                if(list != null && list.size() != 0){
                    for(int i = 0; i < list.size(); i++) {
                        imageUrls.add(list.get(i).image_url);
                    }
                    //重新规划卡片高度
                    if(imageUrls != null && imageUrls.size() != 0){
                        // Sets the height on the card's existing layout params and shows the image
                        // area.
                        cardViews.get(position).getLayoutParams().height = ScreenUtils.dp2px(context, 260);
                        imageContainers.get(position).setVisibility(View.VISIBLE);
                        // A fresh QuoteImageAdapter per response replaces any grid adapter left
                        // from a recycled row.
                        QuoteImageAdapter adapter = new QuoteImageAdapter(imageUrls);
                        imageGrids.get(position).setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        //设置图片OnItemClickListener:
                        imageGrids.get(position).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(context, ImageBrowserActivity.class);
                                intent.putExtra("image_index", position); // 要显示的图片的下标
                                intent.putExtra("image_urls", imageUrls);
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        });
                    }else {
                        cardViews.get(position).getLayoutParams().height = ScreenUtils.dp2px(context, 180);
                        imageContainers.get(position).setVisibility(View.GONE);
                    }
                    LogUtils.printLong("DemandQuoteListAdapter", "设置数据成功");
                }else{
                    // No images: the card shrinks to 180dp and the image area is removed from
                    // layout.
                    cardViews.get(position).getLayoutParams().height = ScreenUtils.dp2px(context, 180);
                    imageContainers.get(position).setVisibility(View.GONE);
                    LogUtils.printLong("DemandQuoteListAdapter", "没有图片数据,设置数据成功");
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ArrayList<QuoteImageDetailBean>> responseBean) {
                // The error paths only log, leaving the card's height and images as they are.
                LogUtils.printLong("DemandQuoteListAdapter", responseBean.err_msg);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ArrayList<QuoteImageDetailBean>> responseBean) {
                LogUtils.printLong("DemandQuoteListAdapter", responseBean.err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                LogUtils.printLong("DemandQuoteListAdapter", e.getLocalizedMessage());
            }

            @Override
            public void errorDueToNull(String responseNull) {
                LogUtils.printLong("DemandQuoteListAdapter", responseNull);
            }
        });
    }

    /**
     * 格式化时间显示
     */
    private String formatDate(String time){
        //获取发布时候的时间戳（差8小时）
        int publishTimeStamp = (int)(parseTime(time)/1000) + (3600 * 8);
        //获取当前时间戳
        int nowTimeStamp = (int)(System.currentTimeMillis()/1000);
        //发布日期距今的天数
        int dayAfterToday = (nowTimeStamp/60/60/24 - publishTimeStamp/60/60/24);
        // Day indices come from epoch seconds divided by 86400 in integer maths, with the publish
        // time shifted by eight hours and the current time not. Example: a publish index one below
        // today's gives dayAfterToday 1 and the label "昨天".
        String resultTime;
        // A publish time that falls on a later day shows only its "MM-dd" date, and the hour and
        // minute are not appended.
        if(publishTimeStamp > nowTimeStamp && dayAfterToday != 0){
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            Date date = new Date();
            date.setTime(Long.valueOf(publishTimeStamp * 1000L));
            resultTime = format.format(date);
        }else{
            // Zero, one and two days back get "今天", "昨天" and "前天"; anything older shows the
            // "MM-dd" date of the shifted publish time.
            if(dayAfterToday == 0){
                resultTime = "今天";
            }else if(dayAfterToday == 1){
                resultTime = "昨天";
            }else if (dayAfterToday == 2){
                resultTime = "前天";
            }else{
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                Date date = new Date();
                date.setTime(Long.valueOf(publishTimeStamp * 1000L));
                resultTime = format.format(date);
            }
            // Appends hour and minute cut from the raw text between its last space and last colon;
            // for example, text ending in " 14:30:05" adds "14:30".
            resultTime += " " + time.substring(time.lastIndexOf(" ") + 1, time.lastIndexOf(":"));
        }
        return resultTime;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds, or 0 when the text does not match the pattern.
     */
    public long parseTime(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeLong = 0;
        try {
            timeLong = simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeLong;
    }

    /**
     * Grid adapter for one quote's image URLs; each cell passes its URL to
     * ImageHelper.loadSlimImage with 200 by 200.
     */
    public class QuoteImageAdapter extends BaseAdapter{
        List<String> imageUrls = null;

        public QuoteImageAdapter(List<String> imageUrls){
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A null URL list gives an empty grid.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QuoteImageViewHolder viewHolder = null;
            // Inflates the cell and caches its image view once; recycled cells reuse the cached
            // view.
            if (convertView == null){
                viewHolder = new QuoteImageViewHolder();
                convertView = View.inflate(context, R.layout.item_quote_list_image, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_quote_image);
                //绑定
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (QuoteImageViewHolder) convertView.getTag();
            }
            String imageUrl = imageUrls.get(position);
            LogUtils.printLong("DemandQuoteListAdapter", "当前的图片地址: " + imageUrl);
            ImageHelper.loadSlimImage(context, viewHolder.imageView, imageUrl, 200, 200, true, 0);
            return convertView;
        }

        private class QuoteImageViewHolder{
            public ImageView imageView;
        }
    }

    /**
     * Caches every view of one quote card and is stored as that row's tag.
     */
    private class DemandQuoteViewHolder {
        //编号Text
        public TextView quoteNumText;
        //年限ImageView(记录年数)
        public ImageView yearIcon;
        //创建时间Text
        public TextView createTimeText;
        //单价Text
        public TextView unitPriceText;
        //起订数Text
        public TextView riseNumText;
        //有效期Text
        public TextView validDateText;
        //重量Text
        public TextView weightText;
        //包装Text
        public TextView packingSizeText;
        //备注信息Text
        public TextView remarksText;
        //用户信息的姓名Text
        public TextView userNameText;
        //用户头像
        public IdentityImageView userAvatar;
        //认证信息Text
        public TextView attestationText;
        //联系卖家Button
        public Button contactButton;
        //地理位置Text
        public TextView locationText;
        //图片信息GridView
        public GridView imageGrid;
        //图片容器
        public LinearLayout imageContainer;
        //内容卡片
        public CardView contentCard;
    }

    /**
     * Receives the seller's user id, the quote id, the IM account id and name, the bounty flag and
     * the quote itself.
     */
    public interface OnQuoteContactListener{
        //联系卖家按钮OnClickListener监听器
        void onContactClick(int userId, int quoteId, String accId, String accName, boolean gotBounty, DemandQuoteDetailData quote);
    }

    /**
     * Sets the minimum-order unit text; null restores the resource default. Only rows bound
     * afterwards use it.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * When true, every contact button is enabled regardless of got_bounty; rows already on screen
     * change only when they are bound again.
     */
    public void setButtonsEnabled(boolean buttonsEnabled) {
        this.buttonsEnabled = buttonsEnabled;
    }

    public void setListener(OnQuoteContactListener listener) {
        this.listener = listener;
    }
}
