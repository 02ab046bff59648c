/*
 * Shows one demand record. The record either arrives whole in the launching intent, or, when the
 * intent carries a non-empty "action" extra, is fetched by id; either way bindData then fills the
 * views. A voice clip listed in the record is pre-downloaded silently during binding. Tapping the
 * voice box then plays or stops the saved file, or downloads it again with toasts and autoplay.
 * The flags voiceDownloaded and voicePlaying, and the audioPlayer field, are shared by the
 * download listener, the click handlers and the player callbacks. A broadcast receiver registered
 * in initData closes the screen on a finish action and is unregistered in onDestroy.
 */
package com.norvarel.lansarex.activity;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.improve.util.AvatarLoader;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.net.FileDownloader;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ShareUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.norvarel.lansarex.view.banner.BGABanner;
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
 * 需求详情页.
 */

public class DemandDetailActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.NetErrorViewClickListener {
    private BGABanner banner;                           //图片展示控件.
    private ImageView imageView;                        //当需求单没有图片时的“风景”图.
    private TextView titleView;                         //需求单标题.
    private TextView prodNumView;                       //生产数量.
    private TextView deadlineView;                      //交货期限.
    private TextView remarksView;                       //特殊备注.
    private TextView rewardView;                        //奖金.
    private TextView rewardNumView;                     //奖金.
    private ImageView backView;                         //返回按钮.
    private ImageView shareView;                        //分享按钮.
    private IdentityImageView avatarView;               //头像.
    private ImageView volumeView;                       //音量显示条
    private TextView nameView;                          //名字.
    private TextView timeView;                          //发布时间.
    private TextView locationView;                      //地址.
    private Button quoteButton;                         //报价按钮.
    private CustomNetErrorWeight errorView;             //加载失败布局.
    private SwipeRefreshLayout swipeRefreshLayout;      //刷新布局.
    private LinearLayout contentLayout;                 //内容布局.
    private TextView recordLengthView;                  //录音时长
    private TextView voiceNullView;                     //没有录音时的提示
    private String voiceDir;                            //文件下载的目录
    private String voiceFileName;                       //文件下载的名字
    private String voiceUrl;                            //录音的下载地址
    /**
     * Set to false only by the voice box click just before a repeat download, so that a
     * user-started download shows failure toasts and starts playback on success.
     */
    private boolean voiceDownloaded;                    //为true时是自动预下载，下载后不提示也不播放
    /**
     * Set to true right before playVoice is called; cleared by every stop path and every player
     * end callback. The voice box click reads it to choose between stopping and playing.
     */
    private boolean voicePlaying;                       //标记是否正在播放
    /**
     * Becomes true only on the push path; finish() then starts MainActivity before closing.
     */
    private boolean returnToMain = false;               //返回时是否回到首页
    private boolean fromPush;                           //是否需要按key请求需求详情
    /**
     * Falls back to -1 when the intent has no "key" extra, and is sent as the dmd_id query
     * parameter.
     */
    private int pushKey;                                //需求单id
    /**
     * Non-null only while a clip is active; each stop path and each end callback sets it back to
     * null, so the next tap builds a fresh player.
     */
    private AudioPlayer audioPlayer;                    //声音播放对象
    /**
     * Assigned in bindData only when the voice field is non-empty; it is taken from volumeView's
     * background, which initViews sets to the frame animation.
     */
    private AnimationDrawable voiceAnimation;           //声音波纹帧动画

    /**
     * These fields are package-private so QuoteNumCallback can update the quote counters.
     */
    TextView remainNumView;                             //剩余几家报价.
    /**
     * Filled in bindData with the total number of quotes the demand allows, wrapped in two string
     * resources.
     */
    TextView allNumView;                                //需求单一共允许几家用户报价.
    private RelativeLayout voiceBox;                //标题的语音图片布局.
    private TextView attestationView;                   //认证信息.
    private ImageView yearIcon;                         //年份标识.

    private Gson gson;

    private DemandDetailData mDemandDetailData;         //需求单详细信息的Model类.
    private int demandId;

    private HttpRequest quoteRuleRequest;               //获取报价规则
    private HttpRequest demandRequest;

    /**
     * Created once in initViews and shown only while the quote rule request runs; every callback
     * of that request dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * Raw list shared by the banner and the image browser intent; bindData clears and refills it
     * on each call, so the two always see the same URLs.
     */
    private ArrayList imageUrls;                        //图片的地址列表.
    private FinishReceiver finishReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);

        // The trailing separator lets the value be used as a directory prefix; both the silent
        // pre-download and the click playback build the file from this directory plus
        // voiceFileName.
        voiceDir = Environment.getExternalStorageDirectory() + File.separator + "YouJia"
                + File.separator + "mine"
                + File.separator + "voice" + File.separator;

        Intent intent = getIntent();

        // A non-empty "action" extra marks a push launch. Only the id is read here, and the record
        // is fetched later in initData.
        if (!TextUtils.isEmpty(intent.getStringExtra("action"))) {
            fromPush = true;
            pushKey = intent.getIntExtra("key", -1);
            returnToMain = true;
            LogUtil2.log("dev", "key:" + pushKey);
        } else {
            // Otherwise the whole record is passed as a Serializable under Constants.DEMAND_DATA,
            // and its demand_id is copied into demandId.
            mDemandDetailData = (DemandDetailData) intent.getSerializableExtra(Constants.DEMAND_DATA);
            LogUtil2.log("dev", "mDemandDetailData.acc_id:" + mDemandDetailData.acc_id);
            if (mDemandDetailData != null) {
                demandId = mDemandDetailData.demand_id;
            }
        }

        quoteRuleRequest = new HttpRequest(this);
        demandRequest = new HttpRequest(this);

        // The order matters: bindData, which initData may call at once, writes to views that
        // initViews looks up. initListeners comes last because it attaches listeners to those same
        // views.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        gson = new Gson();
        // Allocated here, before initData, because bindData fills this list and the banner
        // delegate passes it on.
        imageUrls = new ArrayList();

        yearIcon = (ImageView) findView(R.id.iv_year);
        attestationView = (TextView) findView(R.id.demand_detail_tv_attestation);
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在获取规则中...");
        backView = (ImageView) findView(R.id.demand_detail_iv_back);
        avatarView = (IdentityImageView) findView(R.id.iv_avatar);
        shareView = (ImageView) findView(R.id.demand_detail_iv_share);
        nameView = (TextView) findView(R.id.demand_detail_tv_name);
        timeView = (TextView) findView(R.id.demand_detail_tv_time);

        allNumView = (TextView) findView(R.id.demand_detail_tv_all_num);
        remainNumView = (TextView) findView(R.id.demand_detail_tv_remain_num);

        banner = (BGABanner) findView(R.id.demand_detail_bga_image);
        imageView = (ImageView) findView(R.id.demand_detail_iv_image);
        titleView = (TextView) findView(R.id.demand_detail_tv_title);
        prodNumView = (TextView) findView(R.id.demand_detail_tv_prod_num);
        deadlineView = (TextView) findView(R.id.demand_detail_tv_delivery_deadline);
        remarksView = (TextView) findView(R.id.demand_detail_tv_special_remarks);
        rewardView = (TextView) findView(R.id.demand_detail_tv_reward);
        rewardNumView = (TextView) findView(R.id.demand_detail_tv_reward_num);
        recordLengthView = (TextView) findView(R.id.demand_detail_tv_record_length);
        quoteButton = (Button) findView(R.id.demand_detail_bt_quote);
        voiceBox = (RelativeLayout) findView(R.id.demand_detail_rl_voice_box);
        volumeView = (ImageView) findView(R.id.demand_detail_iv_volume);
        //设置动画帧
        volumeView.setBackgroundResource(R.drawable.voice_frame_anim);
        voiceNullView = (TextView) findView(R.id.demand_detail_tv_voice_null);
        locationView = (TextView) findView(R.id.demand_detail_tv_location);


        // Each banner item loads its URL with image-processing query parameters. The width is half
        // the screen width and the height is half of 35.1% of the screen height; for a 1080x1920
        // screen this gives w/540 and h/(int)(673.92/2) = 336.
        banner.setAdapter(new BGABanner.a_2<ImageView, String>() {
            @Override
            public void a(BGABanner banner, ImageView itemView, String model, int position) {
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                Glide.with(DemandDetailActivity.this).
                        a(model + "?imageslim/imageView2/2/w/" + ScreenUtils.getScreenWidth(DemandDetailActivity.this) / 2 + "/h/"
                                + (int) (ScreenUtils.getScreenHeight(DemandDetailActivity.this) * 0.351 / 2) + "/format/jpg/interlace/1")
                        .b(R.drawable.picture_null_icon).c().d().a(itemView);

            }
        });

        errorView = (CustomNetErrorWeight) findView(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);
        // The error view stays hidden and the content stays GONE until data arrives; bindData
        // makes the content visible.
        errorView.hide();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        contentLayout.setVisibility(View.GONE);
    }

    //结束
    @Override
    public void finish() {
        // Because FinishReceiver also calls finish(), a broadcast-triggered close on the push path
        // also opens MainActivity.
        if (returnToMain) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    private void initData() {
        // The intent path already holds the record, so it binds at once with no network call.
        if (!fromPush) {
            bindData();
        } else {

            HttpRequest request = new HttpRequest(this);
            // The TypeToken keeps the generic type BaseResponse<DemandDetailData> at runtime, so
            // that the response body deserializes into the record type.
            Type type = new TypeToken<BaseResponse<DemandDetailData>>() {
            }.getType();
            request.request(ApiUrls.DEMAND_DETAIL + "?dmd_id=" + pushKey, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<BaseResponse<DemandDetailData>>() {
                @Override
                public void onSuccess(BaseResponse<DemandDetailData> data) {

                    // Only a success response stores the record and binds. Each of the other four
                    // callbacks hides the content, stops and disables pull-to-refresh, and shows
                    // errorView instead.
                    mDemandDetailData = data.data;
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    bindData();

                }

                @Override
                public void onLoginRequired(BaseResponse<DemandDetailData> data) {
                    contentLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    errorView.show();
                }

                @Override
                public void onErrorResponse(BaseResponse<DemandDetailData> data) {
                    contentLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    errorView.show();
                }

                @Override
                public void onError(String err_msg) {
                    contentLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    errorView.show();

                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    e.printStackTrace();
                    LogUtil2.log("dev", "res:" + response.toString());
                    contentLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    errorView.show();
                }
            });
        }

        //注册广播
        finishReceiver = new FinishReceiver();
        // The receiver is registered on both paths, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_FINISH_DEMAND);
        registerReceiver(finishReceiver, filter);
    }

    private void bindData() {
        // Pull-to-refresh is stopped and disabled here as well, so binding from the intent leaves
        // the same state as binding after a fetch.
        contentLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        String userName = mDemandDetailData.user_name;
        String createDate = mDemandDetailData.create_date;
        String title = mDemandDetailData.demand_title;
        String voice = mDemandDetailData.demand_voice;
        String image = mDemandDetailData.demand_image;
        int productNum = mDemandDetailData.prod_num;
        int deliveryDate = mDemandDetailData.delivery_date;
        String remarks = mDemandDetailData.remarks;
        // The cast drops the fractional part, so a reward of 12.9 becomes 12.
        int reward = (int) mDemandDetailData.quote_reward;
        int voiceTime = mDemandDetailData.voice_time;
        int quotedNum = mDemandDetailData.quote_len;
        int quotedTimes = mDemandDetailData.quoted_times;
        String location_address = mDemandDetailData.position;
        String unite;
        // The level2 unit is used unless level2_id is 0, in which case the level1 unit applies.
        if (mDemandDetailData.level2_id == 0) {
            unite = mDemandDetailData.level1_product_unit;
        } else {
            unite = mDemandDetailData.level2_product_unit;
        }


        // A non-empty date is turned into a relative label by formatTime; an empty date shows
        // "--:--".
        if (!TextUtils.isEmpty(createDate)) {
            timeView.setText(formatTime(createDate));
        } else {
            timeView.setText("--:--");
        }
        titleView.setText(TextUtils.isEmpty(title) ? getResources().getString(R.string.issue_success_title_hint) : title);

        //修改ui逻辑.
        if (!TextUtils.isEmpty(voice)) {
            voiceAnimation = (AnimationDrawable) volumeView.getBackground();
            voiceBox.setVisibility(View.VISIBLE);
            voiceNullView.setVisibility(View.GONE);
            recordLengthView.setText(voiceTime + "″");
            ArrayList<String> list = gson.fromJson(voice,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            if (list == null || list.size() == 0) {
                voiceBox.setVisibility(View.GONE);
                voiceNullView.setVisibility(View.VISIBLE);
            } else {
                voiceUrl = list.get(0);
                //生成文件名字
                voiceFileName = list.get(0).substring(list.get(0).lastIndexOf("/") + 1);
                LogUtil2.log("DemandDetailActivity", list.get(0));
                LogUtil2.log("DemandDetailActivity", voiceDir);
                LogUtil2.log("DemandDetailActivity", voiceFileName);
                // The flag must be true before downloadVoice runs, so that this background
                // pre-download neither toasts nor plays when it finishes.
                voiceDownloaded = true;
                downloadVoice(list.get(0), voiceDir, voiceFileName);
            }
        } else {

            voiceBox.setVisibility(View.GONE);
            voiceNullView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            imageUrls.clear();
            // The image field is also a JSON array of URLs. Autoplay is turned off, so the banner
            // changes pages only when the user swipes.
            imageUrls.addAll(gson.fromJson(image,
                    new TypeToken<ArrayList<String>>() {
                    }.getType()));
            banner.setAutoPlayAble(false);
            banner.a(imageUrls, null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        }
        nameView.setText(TextUtils.isEmpty(userName) ? "匿名用户" : userName);
        // The product count is followed by the chosen unit, or by a fallback unit string when the
        // unit is empty.
        prodNumView.setText(productNum + (TextUtils.isEmpty(unite) ? getResources().getString(R.string.quote_list_rise_num_unit) : unite));
        deadlineView.setText(deliveryDate + getResources().getString(R.string.quote_list_valid_date_unit));
        remarksView.setText(TextUtils.isEmpty(remarks) ? getResources().getString(R.string.demand_special_demand_null_tips) : remarks);

        if (reward <= 0) {
            rewardNumView.setVisibility(View.GONE);
        } else {
            rewardNumView.setVisibility(View.GONE);
            rewardNumView.setText("" + reward);
            LogUtil2.log("DemandDetailActivity", "" + reward);
        }


        //如果是“市”-“区”对应的也要做处理
        if (!TextUtils.isEmpty(location_address)) {

            // For "city-district" values only the part before the first '-' is shown, so "A-B"
            // shows "A". A value such as "-" splits into an empty array, which is why the length
            // check falls back to the hint.
            if (location_address.contains("-")) {
                String[] split = location_address.split("-");

                if (split.length > 0) {
                    locationView.setText(split[0]);
                } else {
                    locationView.setText(R.string.issue_success_location_hint);
                }
            } else {
                locationView.setText(location_address);
            }
        } else {
            locationView.setText(R.string.issue_success_location_hint);
        }

        // The address is read back from the view, so the map screen receives exactly the shown
        // text, including the hint text when there is no position.
        String address = locationView.getText().toString().trim();
        final double longitude = mDemandDetailData.lng;
        final double latitude = mDemandDetailData.lat;

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Latitude and longitude both equal to 0 are treated as no coordinates: the user
                // gets a toast and no map screen opens.
                if (latitude == 0 && longitude == 0) {
                    //没有经纬度信息时只做提示
                    ToastUtils.show(getResources().getString(R.string.issue_success_skip_map_hint));
                }else {
                    Intent mapIntent = MapViewActivity.newIntent(DemandDetailActivity.this, longitude, latitude, address);
                    BaseActivity.openActivity(DemandDetailActivity.this, mapIntent);
                }
            }
        });


        allNumView.setText(getResources().getString(R.string.issue_success_quote_tips1)
                + quotedNum + getResources().getString(R.string.issue_success_quote_tips2));

        // A count of zero shows a fixed "no quotes yet" text; otherwise the count is wrapped in
        // the tips3 and tips2 strings.
        if (quotedTimes == 0) {
            remainNumView.setText("暂无报价");
        } else {
            remainNumView.setText(getResources().getString(R.string.issue_success_quote_tips3)
                    + quotedTimes + getResources().getString(R.string.issue_success_quote_tips2));
        }

        int portrait_id = mDemandDetailData.portrait_id;

        //认证信息

        attestationView.setText("优家值:" + mDemandDetailData.henghascore);

        if (mDemandDetailData.verify_factory_list != null && mDemandDetailData.verify_factory_list.size() > 0) {
        }

        AvatarLoader.load(this, yearIcon, mDemandDetailData.factory_mark_date);
        AvatarLoader.load(this, avatarView, mDemandDetailData.portrait_id, mDemandDetailData.portrait_url, mDemandDetailData.verify_factory_list, false, mDemandDetailData.acc_id);

    }

    /**
     * 下载录音文件.
     *
     * @param url      录音的下载地址
     * @param dir      下载的本地的目录
     * @param fileName 下载的文件的名字
     */

    private void downloadVoice(String url, String dir, String fileName) {
        // A new downloader is made on each call. The listener reads voiceDownloaded when a
        // callback fires, not when the download starts, so a later click can change how an earlier
        // download is reported.
        FileDownloader downloader = new FileDownloader(this);
        downloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onNoStorage() {
                if (!voiceDownloaded)
                    ToastUtils.show("~没有足够的存储空间进行下载~");
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                LogUtil2.log("DemandDetailActivity", "录音下载成功了,可以进行录音的播放");
                if (!voiceDownloaded) {
                    voicePlaying = true;
                    // The animation starts before playback, and each player end callback stops it
                    // again.
                    voiceAnimation.start();
                    playVoice(file);
                }
            }

            @Override
            public void onProgress(long bytesRead, long contentLength, float progress, long networkSpeed) {

            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                LogUtil2.log("DemandDetailActivity", "录音下载失败 ---- " + e.getMessage() + " ---- " + e.getLocalizedMessage());
                if (!voiceDownloaded)
                    ToastUtils.show("~下载录音失败,请重试~");
            }
        });

        downloader.download(url, dir, fileName, 1048576L, "DemandDetailActivity");
    }

    private String formatTime(String date) {
        // The server time is turned into seconds, and the local zone offset is added to both times
        // for the day arithmetic. parseTime returns 0 when parsing fails, so such input falls into the MM-dd
        // branch.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        int time = (int) (parseTime(date) / 1000);
        int now = (int) (System.currentTimeMillis() / 1000);
        String result;
        // Adding the zone offset before the integer division makes each value a local day number.
        // With an offset of 28800, time=0 and now=86400 give (115200/86400) - (28800/86400) = 1 -
        // 0 = 1, which becomes "昨天".
        int day = (now + offset) / 60 / 60 / 24 - (time + offset) / 60 / 60 / 24;
        // A future time on another local day gets only MM-dd with no clock. All other cases get a
        // name for day 0, 1 or 2, or MM-dd for older days, and then the time of day is added.
        if (time > now && day != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            Date dates = new Date();
            dates.setTime(Long.valueOf(time * 1000L));
            result = sdf.format(dates);
        } else {
            if (day == 0) {
                result = "今天";
            } else if (day == 1) {
                result = "昨天";
            } else if (day == 2) {
                result = "前天";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                Date dates = new Date();
                dates.setTime(Long.valueOf(time * 1000L));
                result = sdf.format(dates);
            }
            // From a "yyyy-MM-dd HH:mm:ss" string, the slice between the last space and the last
            // colon is "HH:mm", so the seconds are dropped.
            result = result + " " + date.substring(date.lastIndexOf(" ") + 1, date.lastIndexOf(":"));
        }
        return result;
    }

    public long parseTime(String time) {
        // The string is parsed in the device's default zone into epoch milliseconds. On a
        // ParseException the value stays 0, which formatTime then shows as an old MM-dd date.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long date_r = 0;
        try {
            date_r = dfs.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_r;
    }

    @Override
    public void onRetryClick() {

    }

    private void initListeners() {
        //点击图片进入大图浏览
        banner.setDelegate(new BGABanner.c<ImageView, String>() {
            @Override
            public void a(BGABanner banner, ImageView itemView, String model, int position) {
                Intent intent = new Intent(DemandDetailActivity.this, ImageBrowserActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", imageUrls);
                BaseActivity.openActivity(DemandDetailActivity.this, intent);
            }
        });
        // The remaining clickable views are sent to onClick, which switches on the view id.
        backView.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        voiceBox.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // A clip that is playing is stopped first, and the animation is reset to frame 0 so the
        // icon is left in its idle state. The back button in onClick runs the same sequence.
        if (voicePlaying) {
            voicePlaying = false;
            if (audioPlayer != null) {
                audioPlayer.stop();
                voiceAnimation.selectDrawable(0);
                voiceAnimation.stop();
                audioPlayer = null;

            }
        }

        closeActivity(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.demand_detail_iv_share:
                final String title = mDemandDetailData.demand_title;
                // The share text falls back to a fixed slogan when there are no remarks. The first
                // demand image is used as the thumbnail, and the default logo is used when there
                // are no images.
                final String content = TextUtils.isEmpty(mDemandDetailData.remarks) ? "优家搜罗家具信息，家具人必备的工具" : mDemandDetailData.remarks;
                String images = mDemandDetailData.demand_image;
                Gson gson = new Gson();
                List<String> imgList = gson.fromJson(images, new TypeToken<List<String>>() {
                }.getType());
                // The share link is the base URL plus the demand id. The friend and timeline
                // callbacks differ only in the first argument passed to ShareUtil.share.
                final String shareUrl = Constants.DEMAND_SHARE_URL + mDemandDetailData.demand_id;
                final String subject = "我分享了优家APP的求购：" + title + "。打开看看？";
                ShareUtil.showShareDialog(this, new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onShareToFriend() {
                        String logoUrl = "http://factory.example/static/app_logo.png";
                        if (imgList != null && imgList.size() != 0) {
                            logoUrl = imgList.get(0);
                        }
                        ShareUtil.share(0, DemandDetailActivity.this, shareUrl, subject, content, logoUrl, 0);
                    }

                    @Override
                    public void onShareToTimeline() {
                        String logoUrl = "http://factory.example/static/app_logo.png";
                        if (imgList != null && imgList.size() != 0) {
                            logoUrl = imgList.get(0);
                        }
                        ShareUtil.share(1, DemandDetailActivity.this, shareUrl, subject, content, logoUrl, 0);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.demand_detail_iv_back:
                if (voicePlaying) {
                    voicePlaying = false;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;

                    }
                }

                closeActivity(this);

                break;

            case R.id.demand_detail_rl_voice_box:
                //播放录音

                File voiceFile = new File(voiceDir, voiceFileName);

                // If the file exists, the tap toggles between stop and play. If it does not, the
                // flag is cleared and the clip is downloaded again, so the listener reports
                // failures and plays the clip on success.
                if (voiceFile != null && voiceFile.exists()) {
                    if (voicePlaying) {
                        voicePlaying = false;
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                            voiceAnimation.selectDrawable(0);
                            voiceAnimation.stop();
                            audioPlayer = null;
                        }
                    } else {

                        voicePlaying = true;
                        voiceAnimation.start();
                        playVoice(voiceFile);


                    }
                } else {
                    voiceDownloaded = false;
                    downloadVoice(voiceUrl, voiceDir, voiceFileName);
                }

                break;
            case R.id.demand_detail_bt_quote:
                // Quote rules are requested only when LoginUtils.isLogin returns true.
                if (LoginUtils.isLogin(this)) {
                    requestQuoteRule();
                }
                break;
        }
    }

    private void playVoice(File file) {
        if (file != null && file.exists()) {
            // The completion, interrupt and error callbacks each reset voicePlaying, return the
            // animation to frame 0 and set audioPlayer back to null, so the next tap starts a
            // fresh player.
            audioPlayer = new AudioPlayer(DemandDetailActivity.this, file.getAbsolutePath(), new OnPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    voicePlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onInterrupt() {
                    voicePlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                }

                @Override
                public void onError(String error) {
                    voicePlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                    LogUtil2.log("DemandDetailActivity", "播放语音失败," + error);
                }

                @Override
                public void onPlaying(long time) {

                }
            });
            // STREAM_MUSIC makes the clip follow the media volume.
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }
    }

    private void requestQuoteRule() {
        loadingDialog.show();
        // The same HttpRequest instance is reused for each quote tap; a successful response hands
        // its rule data to openQuote.
        quoteRuleRequest.request(ApiUrls.QUOTE_RULE, GetQuoteRuleResponseBean.class, "DemandDetailActivity");
        quoteRuleRequest.setCallback(new HttpRequest.HttpCallback<GetQuoteRuleResponseBean>() {
            @Override
            public void onSuccess(GetQuoteRuleResponseBean data) {
                loadingDialog.dismiss();
                QuoteRuleDetailData quoteRuleDetailData = data.data;
                openQuote(quoteRuleDetailData);
            }

            @Override
            public void onLoginRequired(GetQuoteRuleResponseBean data) {
                loadingDialog.dismiss();

                // A login-required response dismisses the dialog and opens the login page.
                LoginUtils.gotoLogin(DemandDetailActivity.this, null);//跳转登录页面
            }

            @Override
            public void onErrorResponse(GetQuoteRuleResponseBean data) {
                loadingDialog.dismiss();
                ToastUtils.show(data.err_msg);
                LogUtil2.log("DemandDetailActivity", data.err_msg);
            }

            @Override
            public void onError(String err_msg) {
                loadingDialog.dismiss();
                LogUtil2.log("DemandDetailActivity", err_msg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // A failed request shows one toast when no network is available and a different
                // toast for any other failure.
                if (!NetworkUtils.isNetworkAvailable(DemandDetailActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("DemandDetailActivity", "请求失败" + e.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void openQuote(QuoteRuleDetailData bean) {
        // The quote screen receives both the current record and the fetched rule, under the
        // Constants keys.
        Intent intent = new Intent(this, QuoteActivity.class);
        intent.putExtra(Constants.DEMAND_DATA, mDemandDetailData);
        intent.putExtra(Constants.QUOTE_RULE_DATA, bean);
        BaseActivity.openActivity(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A player that is still active is stopped here, so playback does not go on after the
        // screen is destroyed.
        if (audioPlayer != null) {
            voicePlaying = false;
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (finishReceiver != null) {
            // The field is set to null after unregistering, so the null check prevents a second
            // unregister.
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }


    /**
     * Calls finish() only for Constants.ACTION_FINISH_DEMAND, so a push-launched screen still
     * opens MainActivity when it is closed this way.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.ACTION_FINISH_DEMAND.equals(action)) {
                finish();
            }
        }
    }

}
