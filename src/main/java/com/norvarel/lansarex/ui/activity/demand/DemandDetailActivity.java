/*
 * Shows one purchase demand (title, images, recorded voice note, quantity, delivery window,
 * remarks, location, poster identity and quote counts) and lets the user play the voice, share the
 * demand or move on to quoting. onCreate picks a mode from the launch intent. With an "action"
 * extra it fetches the demand by key; otherwise it takes a DemandDetailData passed in the intent.
 * Either way the data reaches showDemandDetail, which fills the views and prefetches the voice
 * file; the fetched route gets there only on success. Playback state lives in isPlaying,
 * audioPlayer and voiceAnimation, which the back, tap and player-callback paths clear together.
 * Quoting runs requestQuote, then loadQuoteRules, then goToQuote.
 */
package com.norvarel.lansarex.ui.activity.demand;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.net.bean.quote.QuoteAvailableCountData;
import com.norvarel.lansarex.net.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.net.request.FileDownloader;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.MapViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Listens to its own clicks and to the error view's retry. The retry hook has an empty body, so a
 * failed fetch stays on the error view.
 */
public class DemandDetailActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.OnRetryListener{

    private BGABanner banner;
    /**
     * Raw list holding the image URLs parsed from demand_image. The same list backs the banner and
     * is handed to ImageBrowserActivity on a banner tap, so it is cleared and refilled in place
     * instead of being replaced.
     */
    private ArrayList imageUrls;

    private ImageView backButton;
    private TextView shareButton;

    /**
     * Registered at the end of loadDemandDetail and unregistered and nulled in onDestroy, so a
     * close broadcast can end this screen from elsewhere.
     */
    private FinishReceiver finishReceiver;

    private TextView titleText;
    private TextView timeText;
    private TextView rewardText;
    private TextView rewardNumText;
    private TextView remarksText;
    private TextView recordLengthText;
    private TextView prodNumText;
    private TextView deliveryDeadlineText;
    private Button quoteButton;
    private ImageView volumeImage;
    private ImageView imageView;

    private TextView nameText;
    private TextView locationText;
    private TextView voiceNullText;
    private TextView attestationText;

    private IdentityImageView avatarImage;

    private ImageView yearImage;

    /**
     * These fields are package-private so QuoteNumCallback can update them.
     */
    TextView allNumText;
    TextView remainNumText;
    private Gson gson;
    private RelativeLayout voiceBox;

    /**
     * Copied from demand_id of whichever DemandDetailData is shown; the share URL is built by
     * appending it.
     */
    private int demandId;
    /**
     * Sent as the dmd_id query parameter in single mode; it is -1 when the intent carries no "key"
     * extra.
     */
    private int requestKey;
    /**
     * True only when the "action" extra equals "single"; it decides between fetching the demand
     * and showing the one passed in.
     */
    private boolean isSingleMode;
    /**
     * When true, finish() opens MainActivityTemp before closing, so a screen opened from a link
     * does not leave the user with an empty back stack.
     */
    private boolean fromUrl = false;


    //加载规则的请求
    private HttpRequester ruleRequest;
    private HttpRequester demandRequest;

    /**
     * Tip dialog shown only while the quote rules are loading; every outcome of that request
     * dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * Folder for the downloaded voice note. It is combined with voiceFileName both to save the
     * file and to check whether it already exists before playing.
     */
    private String voiceDir;
    private String voiceFileName;
    private String voiceUrl;
    /**
     * True for the silent prefetch started by showDemandDetail and false for a download started by
     * a tap. Only a tap-started download plays the file or shows toasts.
     */
    private boolean autoDownloadVoice;


    /**
     * True from the start of playback until a stop path or a player callback clears it. A tap on
     * the voice box uses it to choose between stopping and starting.
     */
    private boolean isPlaying;
    /**
     * Frame animation taken from volumeImage's background. It is only assigned when the demand has
     * a non-empty demand_voice string.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Non-null only between playVoice and the first stop, completion, interrupt or error, each of
     * which sets it back to null.
     */
    private AudioPlayer audioPlayer;
    private CustomNetErrorWeight netErrorView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    /**
     * Either passed in through the intent or taken from the fetch response. A null value or a
     * demand_id of 0 is treated as a closed demand.
     */
    private DemandDetailData demandDetail;


    /**
     * Opens the fetch mode for the demand with the given key. With no "isUrl" extra, fromUrl still
     * ends up true, because onCreate defaults it to true for "single".
     */
    public static void start(Context context,int  requestKey){
        Intent starter = new Intent(context,DemandDetailActivity.class);
        starter.putExtra("action","single");
        starter.putExtra("key", requestKey);
        context.startActivity(starter);
    }

    /**
     * Builds the same intent as start without launching it, so a caller can add flags or wrap it
     * in a pending intent.
     */
    public static Intent createIntent(Context context,int  requestKey){
        Intent starter = new Intent(context,DemandDetailActivity.class);
        starter.putExtra("action","single");
        starter.putExtra("key", requestKey);
        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);

        //设置语音下载的路径
        voiceDir = Environment.getExternalStorageDirectory()  + File.separator+"JiaHui"+ File.separator+"mine"+File.separator+"voice"+File.separator;

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        
        // Any non-empty action reads the key, but only "single" turns on fetch mode. With another
        // action value and no passed-in detail, showDemandDetail falls into the closed-demand
        // branch.
        if (!TextUtils.isEmpty(action)) {
            if ("single".equals(action)) {
                isSingleMode = true;
                fromUrl =true;
                LogUtils.printLong("dev","key:"+requestKey);
            }
            requestKey = intent.getIntExtra("key",-1);
            // An explicit "isUrl" extra overrides the default set above. For example, "single"
            // with isUrl=false fetches the demand but finish() will not open MainActivityTemp.
            fromUrl = intent.getBooleanExtra("isUrl",fromUrl);
        }else {
            // List mode: the whole demand arrives serialized under ExtraKeys.demandDetailData, so
            // nothing is fetched.
            demandDetail = (DemandDetailData) intent.getSerializableExtra(ExtraKeys.demandDetailData);
        
            if (demandDetail != null) {
                LogUtils.printLong("dev","mDemandDetailData.acc_id:"+demandDetail.acc_id);
                demandId = demandDetail.demand_id;
            }
    
        }
        
        // ruleRequest is reused by every loadQuoteRules call, and each call resets its listener.
        ruleRequest = new HttpRequester<>(this);
        demandRequest = new HttpRequester<>(this);


        // initViews must run before loadDemandDetail, because both the fetch callbacks and
        // showDemandDetail write into views that initViews looks up.
        initViews();
        loadDemandDetail();

        bindListeners();
    }

    private void initViews() {

        gson = new Gson();
        imageUrls = new ArrayList<>();

        yearImage = findViewTyped(R.id.iv_year);
        attestationText = findViewTyped(R.id.demand_detail_tv_attestation);

        // Built once here and reused each time the quote rules load.
        loadingDialog = DialogHelper.createTipDialog(DemandDetailActivity.this,"正在获取规则中...");

        backButton = findViewTyped(R.id.demand_detail_iv_back);
        avatarImage = findViewTyped(R.id.iv_avatar);
        shareButton =  findViewTyped(R.id.demand_detail_iv_share);

        nameText = findViewTyped(R.id.demand_detail_tv_name);
        timeText = findViewTyped(R.id.demand_detail_tv_time);
        
        allNumText =findViewTyped(R.id.demand_detail_tv_all_num) ;
        remainNumText = findViewTyped(R.id.demand_detail_tv_remain_num) ;
        
        banner = findViewTyped(R.id.demand_detail_bga_image);
        imageView = findViewTyped(R.id.demand_detail_iv_image);
        titleText = findViewTyped(R.id.demand_detail_tv_title);
        prodNumText = findViewTyped(R.id.demand_detail_tv_prod_num);
        deliveryDeadlineText = findViewTyped(R.id.demand_detail_tv_delivery_deadline);
        remarksText = findViewTyped(R.id.demand_detail_tv_special_remarks);
        rewardText = findViewTyped(R.id.demand_detail_tv_reward);
        rewardNumText = findViewTyped(R.id.demand_detail_tv_reward_num);
        recordLengthText = findViewTyped(R.id.demand_detail_tv_record_length);
        quoteButton = findViewTyped(R.id.demand_detail_bt_quote);

        voiceBox = findViewTyped(R.id.demand_detail_rl_voice_box);
        volumeImage = findViewTyped(R.id.demand_detail_iv_volume);
        // Setting the animation list as the background is what allows showDemandDetail to cast
        // getBackground() to AnimationDrawable later.
        volumeImage.setBackgroundResource(R.drawable.voice_frame_anim);

        voiceNullText = findViewTyped(R.id.demand_detail_tv_voice_null);
        locationText = findViewTyped(R.id.demand_detail_tv_location);

        // Each banner page loads a thumbnail sized to half the screen width and to half of 35.1%
        // of the screen height. On a 1080x1920 screen that asks for w/540 and h/336, since
        // 1920*0.351/2 is 336.96 and the int cast truncates it.
        banner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner,ImageView itemView, String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Cross-fade of 300 ms between the placeholder and the loaded image.
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

                // 按屏幕尺寸请求缩略图
                Glide.with(DemandDetailActivity.this)
                        .load(model+"?imageslim/imageView2/2/w/"+ ScreenUtils.getScreenWidth(DemandDetailActivity.this) /2+"/h/"+ (int)(ScreenUtils.getScreenHeight(DemandDetailActivity.this) *0.351 /2)+ "/format/jpg/interlace/1")
                        .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate())
                        .transition( DrawableTransitionOptions.withCrossFade(options))
                        .into(itemView);
            }
        });



        netErrorView = findViewTyped(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);
        // The error view stays hidden until a fetch fails. The fetch failure callbacks show it and
        // hide the content.
        netErrorView.hide();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),getResources().getColor(R.color.srl_color2));
        contentLayout = findViewTyped(R.id.ll_content);
        // The content stays hidden until showDemandDetail finds a usable demand, so an unfilled
        // layout is never visible.
        contentLayout.setVisibility(View.GONE);
        
    }


    @Override
    public void finish() {
        // The main screen is started before super.finish(), so a link-opened detail returns to the
        // app and not to whatever launched the link. The close-broadcast receiver also goes
        // through this path.
        if (fromUrl) {
            startActivity(new Intent(this, MainActivityTemp.class));

        }
        super.finish();
    }

    private void loadDemandDetail() {
        // List mode already holds the data and shows it at once.
        if (!isSingleMode) {
            showDemandDetail();
        }else {
            // Builds a fresh requester for each fetch; the response is parsed as BaseResponseBean
            // wrapping DemandDetailData through the TypeToken.
            HttpRequester requester = new HttpRequester<>(this);
            Type type = new TypeToken<BaseResponseBean<DemandDetailData>>(){}.getType();
            requester.getForType(UrlConstants.demandOneDetail +"?dmd_id="+requestKey,type,"dev");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<DemandDetailData>>() {
                @Override
                public void success(BaseResponseBean<DemandDetailData> response) {
                    // A null data field is passed on unchanged; showDemandDetail then shows the
                    // closed-demand toast.
                    demandDetail = response.data;
                    if (demandDetail != null) {
                        demandId = demandDetail.demand_id;
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    showDemandDetail();
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<DemandDetailData> response) {
                    // The verify, other-error, null and failure paths all end the same way:
                    // content hidden, refreshing stopped and disabled, error view shown.
                    contentLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    netErrorView.show();

                }
    
                @Override
                public void errorDueToOthers(BaseResponseBean<DemandDetailData> response) {
                    contentLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    netErrorView.show();
                }
    
                @Override
                public void errorDueToNull(String dueToNull) {
                    contentLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    netErrorView.show();
                }
    
                @Override
                public void failure(Call call, Response response, Exception e) {
                    e.printStackTrace();
                    contentLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    netErrorView.show();
                }
            });
            
        }
        // The close receiver is registered in both modes, after the fetch has been started;
        // onDestroy pairs it with unregisterReceiver.
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ExtraKeys.closeAction);
        registerReceiver(finishReceiver,filter);

    }



    

    private void showDemandDetail() {
        // A missing demand and a demand with id 0 get the same toast and hide content and sharing.
        // Only the second branch can hold a non-null demand.
        if ( demandDetail == null) {
            ToastUtils.show("需求已经关闭");
            contentLayout.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }else if (demandDetail != null && demandDetail.demand_id == 0) {
            ToastUtils.show( "需求已经关闭");
            shareButton.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }else {
            // Visibility and the refresh state are set before any field is read, so the screen
            // shows even if a later field is empty.
            contentLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
            String user_name = demandDetail.user_name;
            String create_date = demandDetail.create_date;
            String demand_title = demandDetail.demand_title;
            final String demand_voice = demandDetail.demand_voice;
            String demand_image = demandDetail.demand_image;
            int prod_num = demandDetail.prod_num;
            int delivery_date = demandDetail.delivery_date;
            String remarks = demandDetail.remarks;
            int quoteReward = (int)demandDetail.quote_reward;
            final int voice_time = demandDetail.voice_time;
            int quote_len = demandDetail.quote_len;
            int quoted_times = demandDetail.quoted_times;
            String position = demandDetail.position;
            int level2_id = demandDetail.level2_id;
            String level1_product_unit;
            // A level2_id of 0 means no second-level category, so the first-level unit is used.
            // Any other id takes the second-level unit.
            if (level2_id == 0) {
                level1_product_unit = demandDetail.level1_product_unit;
            }else {
                level1_product_unit = demandDetail.level2_product_unit;
            }
            // This label is overwritten further down by the days_gap label whenever create_date is
            // non-empty.
            if (!TextUtils.isEmpty(create_date)) {
                timeText.setText(formatCreateTime(create_date));
            }else {
                timeText.setText("--:--");
            }
    
            titleText.setText(TextUtils.isEmpty(demand_title) ? getResources().getString(R.string.issue_success_title_hint) : demand_title);
    
            // demand_voice is a JSON array of URLs, and only the first one is used. An empty
            // string, or an array that parses to null or is empty, shows the "no voice" text
            // instead of the voice box.
            if (!TextUtils.isEmpty(demand_voice)){
                voiceAnimation = (AnimationDrawable) volumeImage.getBackground();
                voiceBox.setVisibility(View.VISIBLE);
                voiceNullText.setVisibility(View.GONE);
                recordLengthText.setText(voice_time + "″");
                ArrayList<String> demandVoiceList = gson.fromJson(demand_voice,new TypeToken<ArrayList<String>>(){}.getType());
        
                if (demandVoiceList == null || demandVoiceList.size() == 0) {
                    voiceBox.setVisibility(View.GONE);
                    voiceNullText.setVisibility(View.VISIBLE);
                }else {
                    voiceUrl = demandVoiceList.get(0);
                    // The local file name is whatever follows the last '/' of the URL. For
                    // example, a URL ending in /voice/rec.amr is saved as rec.amr in voiceDir.
                    voiceFileName = demandVoiceList.get(0).substring(demandVoiceList.get(0).lastIndexOf("/") + 1);
                    LogUtils.printLong("DemandDetailActivity",demandVoiceList.get(0));
                    LogUtils.printLong("DemandDetailActivity",voiceDir);
                    LogUtils.printLong("DemandDetailActivity",voiceFileName);
                    // Marks the download as a prefetch, so finishing it neither plays the file nor
                    // shows toasts; tapping later finds the file already on disk.
                    autoDownloadVoice = true;

                    downloadVoice(demandVoiceList.get(0),voiceDir,voiceFileName);
                }
            }else {
    
                voiceBox.setVisibility(View.GONE);
                voiceNullText.setVisibility(View.VISIBLE);
            }
    
    
    
            // A non-empty demand_image is parsed as a JSON array of URLs and fed to the banner
            // with auto-play off. Otherwise the static image is shown and the banner is hidden.
            if (!TextUtils.isEmpty(demand_image)) {
                imageView.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                imageUrls.clear();
                ArrayList<String> datas = gson.fromJson(demand_image,new TypeToken<ArrayList<String>>(){}.getType());
                imageUrls.addAll(datas);

                banner.setAutoPlayAble(false);
                banner.setData(imageUrls,null);
            }else {
                imageView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
            }
    
            nameText.setText(TextUtils.isEmpty(user_name) ? "匿名用户" : user_name);
            // Quantity followed by the category unit, or by the default unit string when the unit
            // is empty. For example, 50 with unit "pcs" shows "50pcs".
            prodNumText.setText(prod_num + (TextUtils.isEmpty(level1_product_unit) ? getResources().getString(R.string.quote_list_rise_num_unit) : level1_product_unit));
            deliveryDeadlineText.setText(delivery_date + getResources().getString(R.string.quote_list_valid_date_unit));
            remarksText.setText(TextUtils.isEmpty(remarks) ? getResources().getString(R.string.demand_special_demand_null_tips): remarks);


            if (quoteReward <=0){

                rewardNumText.setVisibility(View.GONE);
            }
            else {
                rewardNumText.setVisibility(View.GONE);
                rewardNumText.setText(""+quoteReward);
                LogUtils.printLong("DemandDetailActivity",""+quoteReward);
            }

            // A position containing '-' shows only the part before the first dash. For example,
            // "A-B-C" shows "A" and "-B" shows an empty label. The literal "null" and "NULL", and
            // an empty position, show the hint text.
            if (!TextUtils.isEmpty(position)) {
                if(position.contains("-")){
                    String[] split = position.split("-");

                    // split drops trailing empty strings, so a position made only of dashes, such
                    // as "--", yields an empty array and falls back to the hint.
                    if (split.length > 0) {
                        locationText.setText(split[0]);
                    }else {
                        locationText.setText(R.string.issue_success_location_hint);
                    }

                }
                else if ("null".equals(position) || "NULL".equals(position)){
                    locationText.setText(R.string.issue_success_location_hint);
                }

                else {
                    locationText.setText(position);
                }
                    
            }else {
                locationText.setText(R.string.issue_success_location_hint);
            }
            // Captured after the fallbacks above, so the map title may be the hint text and not a
            // real place name.
            final String locationName = locationText.getText().toString().trim();
            final double longitude = demandDetail.lng;
            final double latitude = demandDetail.lat;
            
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates of exactly 0,0 are read as "no location", and a toast replaces
                    // opening the map.
                    if (latitude == 0 && longitude == 0) {
                        ToastUtils.show(getResources().getString(R.string.issue_success_skip_map_hint));
                    }else {
                        Intent intent = MapViewActivity.createIntent(DemandDetailActivity.this,longitude,latitude,locationName);
                        startActivityWithSlide(DemandDetailActivity.this,intent);
                    }
                }
            });
    
            // The total is quote_len wrapped in the two tip strings. A quoted_times of 0 shows a
            // "no quotes yet" label instead of a count.
            allNumText.setText(getResources().getString(R.string.issue_success_quote_tips1) +quote_len +getResources().getString(R.string.issue_success_quote_tips2));
            if (quoted_times == 0) {
                remainNumText.setText("暂无报价");
            }else {
                remainNumText.setText(getResources().getString(R.string.issue_success_quote_tips3) + quoted_times +getResources().getString(R.string.issue_success_quote_tips2));
            }
    
            int portraitId = demandDetail.portrait_id;
            String portraitUrl = demandDetail.portrait_url;

            attestationText.setText("哼哈值:"+demandDetail.henghascore);
            if (demandDetail.verify_factory_list != null && demandDetail.verify_factory_list.size() > 0) {
            }
            // The year badge comes from factory_mark_date, and the avatar from the portrait, the
            // verified-factory list and the account id.
            AvatarHelper.setFactoryLevelIcon(DemandDetailActivity.this,yearImage,demandDetail.factory_mark_date);

            AvatarHelper.bindIdentityAvatar(DemandDetailActivity.this,avatarImage,
                    portraitId,
                    portraitUrl,
                    demandDetail.verify_factory_list,
                    false,
                    demandDetail.acc_id);
            int days_gap = demandDetail.days_gap;

            // Shows the clock time with a relative day label taken from the server's days_gap (0
            // today, -1 yesterday, -2 the day before). Any other gap replaces the whole text with
            // the absolute day count. For example, -5 gives "5天之前" with no time.
            if (!TextUtils.isEmpty(create_date)) {
                // Takes the text after the first space up to the last colon. For example, a date
                // followed by " 14:30:05" gives "14:30".
                String time = create_date.split(" ")[1].substring(0, create_date.split(" ")[1].lastIndexOf(":"));
                if (days_gap == 0) {
                    time = "今天 "+time;
                }else if (days_gap == -1) {
                    time = "昨天 "+time;
                }else if (days_gap == -2) {
                    time = "前天 "+time;
                }else {
                    time = Math.abs(days_gap)+"天之前";
                }

                timeText.setText(time);
            }else {
                timeText.setText("－－ : －－");
            }
        }

        


    }

    


    /**
     * Downloads the voice into saveDir/saveFileName with a fresh FileDownloader. The
     * autoDownloadVoice flag, read when the callback fires, decides whether a finished download
     * starts playback and whether failures are toasted.
     */
    private void downloadVoice(String remoteURL,String saveDir,String saveFileName) {
        FileDownloader fileDownloader = new FileDownloader(this);
        fileDownloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onDownloaded(File localFile,Call call,Response response) {
                LogUtils.printLong("DemandDetailActivity","录音下载成功了,可以进行录音的播放");
                // Only a tap-started download plays. It sets isPlaying and starts the animation
                // before playVoice, matching the tap path for a file that already exists.
                if (!autoDownloadVoice) {
                    isPlaying = true;
                    voiceAnimation.start();
                    playVoice(localFile);
                }
            }

            @Override
            public void onProgress(long currentBytes,long totalBytes,float progress,long timeElapsedInMilliSeconds) {

            }

            @Override
            public void onFailed(Call call,Response response,Exception exception) {
                LogUtils.printLong("DemandDetailActivity","录音下载失败 ---- " + exception.getMessage() + " ---- " + exception.getLocalizedMessage());
                if (!autoDownloadVoice) {
                    ToastUtils.show("~下载录音失败,请重试~");
                }
            }

            @Override
            public void onDownloadUnavailable() {
                if (!autoDownloadVoice) {
                    ToastUtils.show("~没有足够的存储空间进行下载~");
                }
            }
        });
        fileDownloader.download(remoteURL,saveDir,saveFileName,1024 * 1024L,"DemandDetailActivity");
    }

    //创建时间与当前时间按本地时区比较天数
    private String formatCreateTime(String mCreateTime) {
        String result;
        // Both the parsed instant and the current seconds are shifted by the local zone offset
        // before they are cut into whole days. A parse failure yields 0.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        int afInt = (int) (parseTime(mCreateTime) / 1000);
        int nowSeconds = (int) (System.currentTimeMillis() / 1000);
        // Day numbers are local epoch seconds / 86400, truncated. For example, now on day 19000 and
        // creation on day 18998 gives dayDiff 2, which is labelled as the day before yesterday.
        int dayDiff = (nowSeconds + offset) / 60 / 60 / 24 - (afInt + offset) / 60 / 60 / 24;
        // A creation time later than now and on another local day shows only the month-day, with
        // no clock time appended.
        if (afInt > nowSeconds && dayDiff != 0) {
            SimpleDateFormat dateFmt = new SimpleDateFormat("MM-dd");
            Date curDate = new Date();
            curDate.setTime((long) afInt * 1000);
            result = dateFmt.format(curDate);
        } else {
            // Gaps of 0, 1 and 2 local days get today, yesterday and the day before yesterday
            // labels; larger gaps show month-day. In every case except the future one above, the
            // result gets the time between the last space and the last colon appended, so "
            // 09:05:00" adds "09:05".
            if (dayDiff == 0) {
                result = "今天";
            } else if (dayDiff == 1) {
                result = "昨天";
            } else if (dayDiff == 2) {
                result = "前天";
            } else {
                SimpleDateFormat dateFmt = new SimpleDateFormat("MM-dd");
                Date curDate = new Date();
                curDate.setTime((long) afInt * 1000);
                result = dateFmt.format(curDate);
            }

            result = result + " "+ mCreateTime.substring(mCreateTime.lastIndexOf(" ") + 1, mCreateTime.lastIndexOf(":"));
        }
        return result;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device's default zone into epoch milliseconds. It
     * returns 0 when parsing fails, and formatCreateTime relies on that.
     */
    public long parseTime(String mTime) {
        long result = 0;
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = dateFmt.parse(mTime);
            result = curDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs after the banner has an adapter. A banner tap opens the image browser at the tapped
     * index with the full URL list.
     */
    private void bindListeners() {
        banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                Intent intent = new Intent(DemandDetailActivity.this, ImageBrowserActivity.class);
                intent.putExtra("image_index",position);
                intent.putExtra("image_urls",imageUrls);
                startActivityWithSlide(DemandDetailActivity.this, intent);
            }
        });
        backButton.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        voiceBox.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // Stops any playing voice and resets the animation to its first frame before leaving, so
        // audio does not outlive the screen.
        if (isPlaying) {
            isPlaying = false;
            if (audioPlayer != null) {
                audioPlayer.stop();
                voiceAnimation.selectDrawable(0);
                voiceAnimation.stop();
                audioPlayer = null;
            }
        }
        finishActivityWithSlide(DemandDetailActivity.this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.demand_detail_iv_back:

                // Same stop sequence as onBackPressed, so the back button and the system back key
                // behave the same way.
                if (isPlaying) {
                    isPlaying = false;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;
                    }
                }
                finishActivityWithSlide(DemandDetailActivity.this);
                break;
            case R.id.demand_detail_iv_share:
                //分享处理

                if (demandDetail == null ) {
                    ToastUtils.show("当前不可分享");
                }else {
                    final String demandTitle = demandDetail.demand_title;
                    final String demandContent = TextUtils.isEmpty(demandDetail.remarks)?"家汇之间搜罗家具信息，家具人必备的工具":demandDetail.remarks;
    
                    Gson gson = new Gson();
                    // demand_image is parsed again here and not taken from imageUrls. A null or
                    // empty result makes both share targets fall back to a fixed logo image.
                    final List<String> images = gson.fromJson(demandDetail.demand_image, new TypeToken<List<String>>() {
                    }.getType());
                    // The share link is the base URL in ExtraKeys.shiziUrl followed by demandId.
                    final String shareUrl = ExtraKeys.shiziUrl+demandId;
                    final String shareTitle = "【求购】"+ demandTitle+"。打开看看？";
                    final String myContent = demandContent;
                    ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
                        @Override
                        public void onShareToWechatFriend() {
                            //朋友圈分享
                            String imageUrl;
                            if (images == null || images.size() == 0) {
                                imageUrl = "http://static.jiahui.example/static/app_logo.png";
                    
                            }else {
                                imageUrl = images.get(0);
                            }
                            // Channel 0 is passed to ShareUtils.share here and channel 1 in
                            // onShareToMoments; everything else is identical.
                            ShareUtils.share(0, DemandDetailActivity.this, shareUrl, shareTitle, myContent, imageUrl, 0, null);
                
                        }

                        @Override
                        public void onShareToMoments() {
                            //微信好友
                            String imageUrl;
                            if (images == null || images.size() == 0) {
                                imageUrl = "http://static.jiahui.example/static/app_logo.png";
                    
                            }else {
                                imageUrl = images.get(0);
                            }
                            ShareUtils.share(1, DemandDetailActivity.this, shareUrl, shareTitle, myContent, imageUrl, 0, null);
                
                        }

                        @Override
                        public void onShareToContacts() {
                            //转发给好友
                            if (demandDetail != null) {
                                // Hands the whole demand to ContactActivity in select mode so it
                                // can be forwarded in a chat.
                                ContactActivity.startSelectMode(DemandDetailActivity.this,demandDetail);
                    
                            }
                            else {
                                ToastUtils.show("当前不支持转发给好友");
                            }
                
                        }
                    });
                }

                break;
            case R.id.demand_detail_rl_voice_box:

                // The file path comes from the prefetch, so a tap plays at once if that download
                // has finished.
                File file = new File(voiceDir,voiceFileName);

                if (file != null && file.exists()) {
                    // A tap while playing only stops playback and returns. It does not restart.
                    if (isPlaying) {//停止播放并清除动画
                        isPlaying = false;
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                            voiceAnimation.selectDrawable(0);
                            voiceAnimation.stop();
                            audioPlayer = null;
                        }

                        return;
                    }

                    isPlaying = true;
                    voiceAnimation.start();
                    playVoice(file);
                }else {
                    // The file is not on disk yet, so the download is retried as a tap-started one
                    // that plays the voice when it finishes and toasts failures.
                    autoDownloadVoice = false;
                    downloadVoice(voiceUrl,voiceDir,voiceFileName);
                }
                break;
            case R.id.demand_detail_bt_quote:
                //跳转至报价界面
                if (LoginStatusChecker.handleLoginState(this)) {
                    requestQuote();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Does nothing if the file is missing. Each of the completion, interrupt and error callbacks
     * clears isPlaying, rewinds and stops the animation, and drops the player, so the next tap
     * starts cleanly.
     */
    private void playVoice(File file) {
        if (file != null && file.exists()) {
            audioPlayer = new AudioPlayer(DemandDetailActivity.this, file.getAbsolutePath(), new OnPlayListener() {
                @Override
                public void onPrepared() {
                }

                @Override
                public void onCompletion() {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onInterrupt() {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onError(String s) {
                    isPlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                    LogUtils.printLong("DemandDetailActivity", "播放语音失败," + s);
                }

                @Override
                public void onPlaying(long l) {

                }
            });
            // Plays on the music stream, so the media volume controls it.
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }
    }

    //请求是否能报价
    private void requestQuote() {
        // Asks the server how many quotes the user may still send. A zero available count shows
        // the server-supplied tip; any other count goes on to load the quote rules.
        Type type = new TypeToken<BaseResponseBean<QuoteAvailableCountData>>(){}.getType();

        HttpRequests.getWithParams(this, UrlConstants.quoteCheckAvailableCount, null, new DialogCallback<BaseResponseBean<QuoteAvailableCountData>>(DemandDetailActivity.this,type,"正在获取规则中...") {
            @Override
            public void onSuccess(BaseResponseBean<QuoteAvailableCountData> response,Call call,Response response2) {
                QuoteAvailableCountData data = response.data;
                if (data != null){
                    QuoteAvailableCountData.QuoteTipData tip = data.tip;

                    if (data.available == 0) {
                        showQuoteTip(tip);
                    }
                    else {
                        loadQuoteRules();
                    }
                }
                else {
                    // A response with no data is reported as a failure to fetch the quote rules.
                    ToastUtils.show("获取报价规则失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("DemandDetailActivity",e.getMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    private void showQuoteTip(QuoteAvailableCountData.QuoteTipData tipData){
        if (tipData != null ) {
            // The dialog texts and button labels come from the server tip. Its confirm action
            // opens identity certification, and cancel does nothing.
            DialogHelper.showRetryDialog(this,"",tipData.tip,tipData.left_button,tipData.right_button, new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    IdCertificateActivity.launch(DemandDetailActivity.this);
                }

                @Override
                public void cancel() {

                }
            });
        }
        else {
            // No tip data means the server gave no reason, so a generic "cannot quote in the
            // current state" toast is shown.
            ToastUtils.show("当前状态无法报价");
        }

    }
    //获取报价规则
    private void loadQuoteRules() {
        // The loading dialog is shown before the request, and each of the five outcomes below
        // dismisses it.
        loadingDialog.show();
        ruleRequest.getForClass(UrlConstants.quoteRules,GetQuoteRuleResponseBean.class,"DemandDetailActivity");
        ruleRequest.setListener(new HttpRequester.ResultCallback<GetQuoteRuleResponseBean>() {
            @Override
            public void success(GetQuoteRuleResponseBean response) {
                loadingDialog.dismiss();
                //跳转至报价界面
                QuoteRuleDetailData data = response.data;
                // The rules are passed on even if data is null; goToQuote puts them into the
                // intent as they are.
                DemandDetailActivity.this.goToQuote(data);
            }

            @Override
            public void errorDueToVerify(GetQuoteRuleResponseBean response) {
                loadingDialog.dismiss();
                //跳转至登入界面
                LoginStatusChecker.gotoLogin(DemandDetailActivity.this,null);
            }

            @Override
            public void errorDueToOthers(GetQuoteRuleResponseBean response) {
                loadingDialog.dismiss();
                // Other server errors show the server's own err_msg.
                ToastUtils.show(response.err_msg);
                LogUtils.printLong("DemandDetailActivity",response.err_msg);
            }

            @Override
            public void errorDueToNull(String dueToNull) {
                loadingDialog.dismiss();
                LogUtils.printLong("DemandDetailActivity",dueToNull);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call,Response response,Exception e) {
                loadingDialog.dismiss();
                // A failure is reported as "no network" when the device is offline, and as a
                // generic request failure otherwise.
                if (!NetworkStateUtils.isNetworkAvailable(DemandDetailActivity.this)) {
                    //没有网络
                    ToastUtils.showResource(R.string.network_exception_tip);
                }else {
                    LogUtils.printLong("DemandDetailActivity","请求失败"+e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * QuoteActivity receives both the current demand and the loaded quote rules.
     */
    private void goToQuote(QuoteRuleDetailData data) {
        Intent intent = new Intent(this,QuoteActivity.class);
        intent.putExtra(ExtraKeys.demandDetailData,demandDetail);
        intent.putExtra(ExtraKeys.issueQuoteRuleKey,data);
        startActivityWithSlide(DemandDetailActivity.this,intent);

    }

    @Override
    public void onRetry() {

    }

    /**
     * Closes this screen when a broadcast with ExtraKeys.closeAction arrives. The close goes
     * through finish(), so in link mode it also opens MainActivityTemp.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,Intent intent) {
            String action = intent.getAction();
            if (ExtraKeys.closeAction.equals(action)) {
                DemandDetailActivity.this.finish();
            }
        }
    }
    /**
     * Stops any playing voice and unregisters the close receiver. The receiver is nulled so a
     * second unregister cannot happen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            isPlaying = false;
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
