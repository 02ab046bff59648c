/*
 * Builds the swipe-card views for a list of demands. bindView sizes each card to a share of the
 * screen, looks up its child views and fills them from the DemandDetailData at that position. The
 * last entry of the list is shown as a disabled "no more" panel instead of as a demand. Images and
 * voice notes arrive as JSON string arrays parsed with Gson; the images feed a BGABanner set up in
 * setupBanner, which loads each page through Glide. A tap on the card or on a banner page compares
 * the demand's owner with the logged-in user id kept in SpUtils, then opens either
 * MineDemandDetailActivity or DemandDetailActivity. The view fields are shared by bindView and
 * setupBanner and hold the views of the card bound last.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.MineDemandDetailActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.swipeCardsView.BaseCardAdapter;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求的卡片式适配器
 */
public class DemandCardAdapter extends BaseCardAdapter {

    /**
     * Used for screen sizes, resources, Glide and starting activities; the click handlers cast it
     * to Activity for the slide transition, so it must be an Activity.
     */
    private Context context;
    /**
     * A single Gson instance, reused to parse both the image and the voice JSON arrays on every
     * bind.
     */
    private Gson gson;

    private TextView tvAttestation;                //需求人的认证信息
    private TextView tvGoldNum;                    //需求的赏金
    private TextView tvCategory;                //需求的要求
    private TextView tvNeedQuoteNum;                //需要报价的数量
    /**
     * Shows how many quotes were already received, or a fixed hint text when there are none.
     */
    private TextView tvHaveQuoteNum;
    private TextView tvTime;                        //需求的发送的时间
    private TextView tvReward;                      //报价赏金
    private TextView tvPicNum;                      //轮播图片的总数
    private BGABanner banner;                       //轮播图控件
    private TextView tvNum;                            //需求的数量
    private TextView tvLocation;                    //需求的地理位置
    private TextView tvTitle;                       //需求的标题
    private TextView tvUsername;                    //需求人的名字

    //语音信息
    private ImageView ivVolume;                     //语音的图标
    private TextView tvRecordLength;                //语音的长度
    private AnimationDrawable voiceAnim;            //语音图标的动画
    private RelativeLayout rlVoiceBox;              // 语音的容器
    private IdentityImageView avatarView;           //需求人的头像

    private RelativeLayout rlFailure;              // 没有更多时的布局
    private LinearLayout llContent;                // 含有具体内容的布局

    /**
     * Kept by reference and not copied; its last element is never rendered as a demand, only as
     * the "no more" card.
     */
    private List<DemandDetailData> demands;        //保存所有的需求详情的列表

    /**
     * Keeps the list and context and creates the Gson; a null list makes getCount return 0 and
     * makes bindView return at once.
     */
    public DemandCardAdapter(List<DemandDetailData> demands, Context context, Activity activity) {
        this.demands = demands;
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * Only swaps the list reference; nothing in this method asks the cards to bind again.
     */
    public void setDemands(List<DemandDetailData> demands) {
        this.demands = demands;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cards are requested.
        return demands == null ? 0 : demands.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quote_card_item_temp;
    }

    /**
     * 设置View
     *
     * @param position 位置
     * @param view     视图
     */
    @Override
    public void bindView(final int position, View view) {

        // With no data there is nothing to show, so the layout and size of the view are left
        // untouched.
        if (demands == null || demands.size() == 0) {
            return;
        }
        // The card height is 62% of the screen height, for example 1920 * 0.62 = 1190.4, truncated
        // to 1190 pixels; a fixed pixel height is used only when the screen height reads as zero.
        if (ScreenUtils.getScreenHeight(context) * 0.62 == 0) {
            view.getLayoutParams().height = 794;
        } else {
            view.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(context) * 0.62);
        }
        // The width works the same way at 84%, for example 1080 * 0.84 = 907.2, giving 907 pixels,
        // with a fixed fallback when the width reads as zero.
        if (ScreenUtils.getScreenWidth(context) * 0.84 == 0) {
            view.getLayoutParams().width = 604;
        } else {
            view.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) * 0.84);
        }

        //初始化内容
        rlFailure = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_failure);
        llContent = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_content);
        rlVoiceBox = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_voice_box);
        tvPicNum = (TextView) view.findViewById(R.id.fragment_quote_tv_pic_num);
        banner = (BGABanner) view.findViewById(R.id.fragment_quote_banner_img);
        avatarView = (IdentityImageView) view.findViewById(R.id.iv_avatar);              //需求用户头像
        tvAttestation = (TextView) view.findViewById(R.id.fragment_quote_tv_attestation);
        tvTitle = (TextView) view.findViewById(R.id.fragment_quote_tv_title);              //需求的标题
        tvUsername = (TextView) view.findViewById(R.id.fragment_quote_tv_username);        //需求的用户名
        tvTime = (TextView) view.findViewById(R.id.fragment_quote_tv_time);               //需求发布的时间
        ivVolume = (ImageView) view.findViewById(R.id.fragment_quote_iv_volume);           //语音的图标
        // This frame-animation background must be set before the voice branch casts
        // ivVolume.getBackground() to AnimationDrawable; without it that cast would not find an
        // AnimationDrawable.
        ivVolume.setBackgroundResource(R.drawable.voice_frame_anim);
        tvRecordLength = (TextView) view.findViewById(R.id.fragment_quote_tv_record_length);   //语音的时长

        tvNeedQuoteNum = (TextView) view.findViewById(R.id.fragment_quote_tv_need_quote_num);      //需要报价的数量
        tvHaveQuoteNum = (TextView) view.findViewById(R.id.fragment_quote_tv_have_quote_num);
        tvCategory = (TextView) view.findViewById(R.id.fragment_quote_tv_category);                //需求的要求
        tvNum = (TextView) view.findViewById(R.id.fragment_quote_tv_num);                          //需求的数量
        tvGoldNum = (TextView) view.findViewById(R.id.fragment_quote_tv_norvarel_gold_num);          //需求的赏金
        tvLocation = (TextView) view.findViewById(R.id.fragment_quote_tv_location);             //需求的地址
        tvReward = (TextView) view.findViewById(R.id.fragment_quote_tv_reward);                 //报价赏金的数量

        if (demands.size() > position) {
            // The final position is always the "no more" panel, so with 5 demands only positions 0
            // to 3 show content. Disabling rlFailure keeps it from reacting to taps.
            if (position == demands.size() - 1) {
                //视图填充
                llContent.setVisibility(View.GONE);
                rlFailure.setVisibility(View.VISIBLE);
                rlFailure.setEnabled(false);
            } else {
                //视图填充
                llContent.setVisibility(View.VISIBLE);
                rlFailure.setVisibility(View.GONE);
                //展示内容
                final DemandDetailData item = demands.get(position);

                if (item != null) {
                    //获取信息
                    String title = item.demand_title;
                    String createDate = item.create_date;
                    String userName = item.user_name;
                    int portraitId = item.portrait_id;
                    String portraitUrl = item.portrait_url;
                    String location = item.position;
                    String image = item.demand_image;
                    String voice = item.demand_voice;
                    int productNum = item.prod_num;
                    int quoteReward = (int) item.quote_reward;
                    int voiceTime = item.voice_time;
                    int quoteLength = item.quote_len;
                    int quoteTime = item.quoted_times;
                    String productUnit;
                    String levelOneProductName = item.level1_product_name;
                    String levelTwoProductName = item.level2_product_name;
                    String remarks = item.remarks;

                    // A level2_id of 0 means there is no second-level product, so the level-one
                    // unit is used. Later, tvNum joins prod_num and the unit, for example 20 and
                    // "件" give "20件", with a string resource as the unit when productUnit is
                    // empty.
                    if (item.level2_id == 0) {
                        productUnit = item.level1_product_unit;
                    } else {
                        productUnit = item.level2_product_unit;
                    }

                    AvatarHelper.bindIdentityAvatar(context, avatarView, portraitId, portraitUrl, item.verify_factory_list,
                            false, item.acc_id);

                    //标题
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText(R.string.issue_success_title_hint);
                    }
                    //发布时间
                    int daysGap = item.days_gap;
                    if (!TextUtils.isEmpty(createDate)) {
                        // Requires create_date to have a space followed by a time with at least
                        // one colon: the part after the first space is cut at its last colon, so a
                        // time part of "14:25:10" becomes "14:25".
                        String time = createDate.split(" ")[1].substring(0, createDate.split(" ")[1].lastIndexOf(":"));
                        // days_gap counts days relative to today as zero or negative: 0, -1 and -2
                        // get a "today", "yesterday" or "day before" prefix in front of the time.
                        if (daysGap == 0) {
                            time = "今天" + " " + time;
                        } else if (daysGap == -1) {
                            time = "昨天" + " " + time;
                        } else if (daysGap == -2) {
                            time = "前天" + " " + time;
                        } else {
                            // Any other gap drops the clock time and shows only the day count, for
                            // example -5 gives "5天之前".
                            time = Math.abs(daysGap) + "天之前";
                        }
                        tvTime.setText(time);
                    } else {
                        // A placeholder in clock-like form is shown when there is no creation
                        // date.
                        tvTime.setText("－－" + " : " + "－－");
                    }

                    //banner
                    if (!TextUtils.isEmpty(image)) {
                        LogUtils.printLong("CardViewAdapter", image);
                        // The image field is a JSON array of URL strings. Its element count goes
                        // into tvPicNum, so "[]" still shows 0 while the banner falls back to the
                        // placeholder picture.
                        List<String> imageList = gson.fromJson(image, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        // setupBanner uses the banner field, so it must run after the banner view
                        // has been looked up above.
                        setupBanner(imageList, position, item);
                        //图片数量
                        tvPicNum.setVisibility(View.VISIBLE);
                        tvPicNum.setText(imageList.size() + "");
                    } else {
                        tvPicNum.setVisibility(View.GONE);
                    }

                    //voice(语音)
                    if (!TextUtils.isEmpty(voice)) {
                        // Takes the frame animation set on ivVolume earlier; the voice box is
                        // shown only when the parsed array has at least one entry.
                        voiceAnim = (AnimationDrawable) ivVolume.getBackground();
                        List<String> voiceList = gson.fromJson(voice, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        if (voiceList == null || voiceList.size() == 0) {
                            rlVoiceBox.setVisibility(View.GONE);
                        } else {
                            rlVoiceBox.setVisibility(View.VISIBLE);
                            //语音的长度
                            String recordLength = voiceTime + "″";
                            tvRecordLength.setText(recordLength);
                        }
                    } else {
                        rlVoiceBox.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(location)) {
                        // Only the text before the first "-" is shown, for example "A-B-C" gives
                        // "A".
                        if (location.contains("-")) {
                            String[] datas = location.split("-");
                            // A value made only of dashes splits into an empty array, so the
                            // location hint is shown instead.
                            if (datas.length > 0) {
                                tvLocation.setText(datas[0]);
                            } else {
                                tvLocation.setText(R.string.issue_success_location_hint);
                            }
                        } else {
                            tvLocation.setText(location);
                        }
                    } else {
                        tvLocation.setText(R.string.issue_success_location_hint);
                    }
                    int henghascore = item.henghascore;
                    //需求人的认证信息
                    tvAttestation.setText("哼哈值: " + henghascore);
                    //需求人的用户名
                    tvUsername.setText(TextUtils.isEmpty(userName) ? "匿名用户" : userName);
                    //需求的赏金
                    tvGoldNum.setText(quoteReward + "");
                    //需求的数量
                    tvNum.setText(productNum + (TextUtils.isEmpty(productUnit) ? context.getResources().getString(R.string.quote_list_rise_num_unit) : productUnit));
                    //需求的要求
                    tvCategory.setText(TextUtils.isEmpty(remarks) ? "无特殊要求" : remarks);
                    //需要报价的数量
                    tvNeedQuoteNum.setText(context.getResources().getString(R.string.issue_success_quote_tips1) + quoteLength + context.getResources().getString(R.string.issue_success_quote_tips2));
                    //已经报价的数量
                    if (quoteTime == 0) {
                        // No quotes yet shows a fixed hint; otherwise quoted_times is placed
                        // between two string resources, as is done for quote_len in
                        // tvNeedQuoteNum.
                        tvHaveQuoteNum.setText(context.getResources().getString(R.string.quote_demand_detail_quote_num_tip6));
                    } else {
                        tvHaveQuoteNum.setText(context.getResources().getString(R.string.issue_success_quote_tips3) + quoteTime
                                + context.getResources().getString(R.string.issue_success_quote_tips2));
                    }

                    //报价的赏金
                    if (quoteReward <= 0) {
                        tvReward.setVisibility(View.GONE);
                    } else {
                        tvReward.setVisibility(View.GONE);
                        tvReward.setText(quoteReward + "");
                    }

                    final int userId = item.user_id;
                    final int demandId = item.demand_id;
                    // Defaults to 0 when no login id is stored, so a demand is treated as the
                    // user's own only when its user_id matches the stored id.
                    final int loginUserId = SpUtils.getInt(context, ExtraKeys.loginUserId, 0);

                    // 监听
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Another user's demand opens DemandDetailActivity with the whole
                            // item; the user's own demand opens MineDemandDetailActivity by demand
                            // id.
                            if (loginUserId != userId) {
                                // 打开该需求
                                openDemandDetail(position, item);
                            } else {
                                Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
                                // The cast requires the adapter's context to be an Activity,
                                // otherwise the tap throws ClassCastException.
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                LogUtils.printLong("CardViewAdapter", "zou过这里");
                            }
                        }
                    });
                }
            }
        }
    }

    //设置轮播图的方法
    private void setupBanner(List<String> imageList, final int position, final DemandDetailData item) {

        // With no images, a single static placeholder page is shown and auto-play is turned off.
        if (imageList == null || imageList.size() == 0) {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        } else {
            banner.setAutoPlayAble(true);
            if (imageList == null || imageList.size() == 0) {
                banner.setAutoPlayAble(false);
                banner.setData(new int[]{R.drawable.picture_null_icon});
            } else {
                // Auto-play is turned on only when there are two or more images, so a single image
                // stays still.
                if (imageList == null || imageList.size() <= 1) {
                    banner.setAutoPlayAble(false);
                } else {
                    banner.setAutoPlayAble(true);
                }
                // The URL strings are the banner's models; each page is filled later by the
                // adapter set below.
                banner.setData(imageList, null);

                banner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, final ImageView itemView, final String model, int position) {
                        itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        LogUtils.printLong("CardViewAdapter", "图片的url : " + model);

                        // Asks the image service for a thumbnail at half the card width and half
                        // of 38.2% of the screen height, in interlaced webp. For example, on a
                        // 1080x1920 screen: 1080 * 0.84 / 2 = 453 and 1920 * 0.382 / 2 = 366.
                        String imageUrl = model + "?imageView2/2/w/" + (int) (ScreenUtils.getScreenWidth(context) * 0.84 / 2) + "/h/" +
                                (int) (ScreenUtils.getScreenHeight(context) * 0.382 / 2) + "/format/webp/interlace/1";
                        // The host of the sized URL is then rewritten by
                        // ImageHelper.replaceCdnHost before loading.
                        imageUrl = ImageHelper.replaceCdnHost(imageUrl);
                        // Cross-fades over 300 ms from the placeholder picture to the loaded
                        // image.
                        com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionOptions = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build(); // 参数为过度时间
                        Glide.with(context).load(imageUrl)
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(transitionOptions))
                                .apply(new com.bumptech.glide.request.RequestOptions().dontAnimate()
                                        .placeholder(R.drawable.picture_null_icon))
                                .into(itemView);
                    }
                });
            }
        }

        // Reads the same owner and login ids as the card tap, so a tap on a banner page leads to
        // the same screen as a tap on the card.
        final int userId = item.user_id;
        final int demandId = item.demand_id;
        final int loginUserId = SpUtils.getInt(context, ExtraKeys.loginUserId, 0);

        banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Here position is the banner page index and not the card position;
                // openDemandDetail builds its intent from the item alone.
                if (loginUserId != userId) {
                    // 打开该需求
                    openDemandDetail(position, item);
                } else {
                    Intent intent = MineDemandDetailActivity.newIntent(context, demandId);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * 打开需求详情
     *
     * @param position 展示的位置
     * @param data     需求详情的数据
     */
    private void openDemandDetail(int position, DemandDetailData data) {
        // The whole DemandDetailData goes in as an extra under ExtraKeys.demandDetailData, and no
        // transition is overridden on this path.
        Intent demandDetailIntent = new Intent(context, DemandDetailActivity.class);
        demandDetailIntent.putExtra(ExtraKeys.demandDetailData, data);
        context.startActivity(demandDetailIntent);
    }
}
