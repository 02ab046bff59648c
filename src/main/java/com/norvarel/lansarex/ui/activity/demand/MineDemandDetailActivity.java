/*
 * Shows one demand posted by the signed-in user, together with the quotes it has received, and
 * lets the user contact a quoter. On resume, after a login broadcast, on pull-to-refresh or when
 * the failure tip is tapped, loadDemandQuotes fetches the demand and its quotes. showDemandDetail
 * then fills the list header, caches the demand fields and prefetches the voice clip, while the
 * quote rows go into the adapter's shared list. Tapping contact on a row runs a callback chain:
 * user lookup, an optional friend add, a chat topic, a balance transfer and then a custom IM
 * message that opens the chat. That chain reads the fields cached by the last successful load, so
 * it depends on a load having finished first.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.clue.post.ClueRecordJsonBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.issue.PayForQuoteResponseBean;
import com.norvarel.lansarex.net.bean.quote.DemandQuoteDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandQuoteListDetailData;
import com.norvarel.lansarex.net.bean.quote.GetDemandQuoteResponseBean;
import com.norvarel.lansarex.net.request.FileDownloader;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.adapter.DemandQuoteListAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MineDemandDetailActivity extends BaseActivity implements View.OnClickListener, DemandQuoteListAdapter.OnQuoteContactListener {
    /**
     * Read from the launching intent in onCreate; it defaults to 0 when the extra is missing, and
     * is sent as dmd_id and used in the share link.
     */
    private int demandId;
    private ListView quoteListView;
    private ImageView failureTipImage;
    private LinearLayout failureTipLayout;

    private DemandQuoteListAdapter quoteAdapter;

    private SwipeRefreshLayout refreshLayout;

    private View headerView;

    private TextView remarksText;
    private TextView titleText;
    private TextView rewardText;
    private TextView rewardNumText;
    private BGABanner imageBanner;
    /**
     * Raw list that receives the parsed image URL strings; it is reused across loads and is also
     * passed as-is to the image browser.
     */
    private ArrayList imageUrls;
    private ImageView noImageView;
    private TextView timeText;
    private TextView nameText;
    private TextView prodNumText;
    private TextView deliveryText;
    private TextView allNumText;
    private TextView remainNumText;
    private TextView voiceLengthText;
    private RelativeLayout voiceBox;
    private ImageView volumeImage;
    private ImageView backImage;
    private IdentityImageView avatarImage;
    private Gson gson;
    private ImageView yearImage;
    private TextView attestationText;

    /**
     * Reward sent per quoter in payForQuote, recomputed on each load as the total reward divided
     * by the quote count.
     */
    private int rewardAmount;
    private View footerView;
    /**
     * Registered in initViews and unregistered in onDestroy; it reloads the page when a login
     * succeeds.
     */
    private MineDemandDetailActReceive demandReceiver;
    /**
     * Directory for cached voice clips; it ends with a separator and is combined with
     * voiceFileName to find the local file.
     */
    private String voiceDirPath;
    private String voiceFileName;
    /**
     * Decides whether download callbacks stay quiet: it is true for the prefetch in
     * showDemandDetail and false when the user taps the voice box. The callbacks read it when they
     * fire, not when the download starts.
     */
    private boolean silentDownload;
    /**
     * First URL from the demand's voice list; a tap re-downloads it when the local file is
     * missing.
     */
    private String voiceUrl;
    /**
     * Taken from volumeImage's background only when the demand has a voice clip; the playback
     * paths start and stop it.
     */
    private AnimationDrawable voiceAnimation;

    /**
     * True from the moment playback is requested until completion, interruption, error or a user
     * stop; the voice box click uses it to toggle.
     */
    private boolean voicePlaying;
    private String userName;
    private String shareContent;
    // 语音播放
    private AudioPlayer audioPlayer;

    private String demandTitle;
    private String demandImages;
    private int prodNum;
    private int deliveryDate;

    private String demandRemarks;
    /**
     * Number of quotes the demand has received; it feeds the header text and the divisor for
     * rewardAmount.
     */
    private int quoteLen;
    private String productUnit;
    private TextView voiceNullText;
    private List<DemandQuoteDetailData> quoteDataList;

    private String level1Name;
    private String level2Name;
    private TextView footerNullTip;
    private TextView footerAllTip;

    /**
     * Demand id from the loaded detail; it goes into the IM attachment as "id".
     */
    private int issuedId;

    private boolean isClose;
    Dialog loadingDialog;//获取用户信息、联系报价方时等待网络返回的提示框
    /**
     * Null until the first successful load; the share button checks it before building a share.
     */
    private IssuedDemandDetailData demandDetail;    //需求详情信息

    /**
     * Packs the demand id under ExtraKeys.demandIdKey, the same key onCreate reads back.
     */
    public static Intent newIntent(Context context,int deaminId) {
        Log.i("dev", "mDemandId" + deaminId);

        Intent intent = new Intent(context, MineDemandDetailActivity.class);
        intent.putExtra(ExtraKeys.demandIdKey, deaminId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_demand_detail);
        // Builds the voice cache path under external storage with fixed subfolders; the trailing
        // separator lets file names be appended directly.
        voiceDirPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "voice" + File.separator;
        demandId = this.getIntent().getIntExtra(ExtraKeys.demandIdKey, 0);
        // initViews has to run first, because showRefreshing and bindListeners dereference the
        // view fields it assigns.
        initViews();
        // Only hides the list and shows the spinner; the actual request is made in onResume, which
        // always follows onCreate.
        showRefreshing();
        // Order matters here. onShareToWechatFriend assigns every view field, and
        // onShareToMoments and bindListeners dereference them.
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out, no request is made and the failure tip is shown instead of the list.
        if (!UserInfoManager.isLoggedIn()){
            failureTipLayout.setVisibility(View.VISIBLE);
            quoteListView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            NetworkStateUtils.showLoadFailure(this, failureTipImage, failureTipText);
        }else {
            quoteListView.setVisibility(View.GONE);
            failureTipLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            loadDemandQuotes();
        }
    }

    /**
     * Assigned in initViews and filled by the NetworkStateUtils failure helpers together with
     * failureTipImage.
     */
    private TextView failureTipText;

    /**
     * Looks up every view, wires the header, footer and adapter, sets up the banner loader and
     * registers the login receiver; every later method assumes these fields are set.
     */
    private void initViews() {
        gson = new Gson();
        imageUrls = new ArrayList<String>();
        quoteDataList = new ArrayList<DemandQuoteDetailData>();
        this.backImage = (ImageView) findViewTyped(R.id.mine_demand_quote_iv_back);
        this.shareButton = (ImageView) findViewTyped(R.id.mine_demand_iv_share);
        refreshLayout = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        quoteListView = (ListView) findViewTyped(R.id.mine_demand_quote_lv_list);
        this.failureTipText = (TextView) findViewTyped(R.id.mine_demand_quote_tv_failure_tip);
        this.failureTipImage = (ImageView) findViewTyped(R.id.mine_demand_quote_iv_failure_tip);
        this.failureTipLayout = (LinearLayout) findViewTyped(R.id.mine_demand_quote_ll_failure_tip);
        failureTipLayout.setVisibility(View.GONE);
        headerView = View.inflate(this, R.layout.item_mine_demand_quote_list_header, null);
        footerView = View.inflate(this, R.layout.item_demand_quote_list_footer, null);
        yearImage = (ImageView) headerView.findViewById(R.id.iv_year);
        // Header and footer are added before setAdapter, which older ListView versions require.
        quoteListView.addHeaderView(headerView);
        attestationText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_attestation);
        quoteListView.addFooterView(footerView);
        // The adapter holds the same quoteDataList instance, so loads change that list in place
        // instead of replacing it.
        quoteAdapter = new DemandQuoteListAdapter(this, quoteDataList);
        quoteListView.setAdapter(quoteAdapter);
        //用户头像
        avatarImage = (IdentityImageView) headerView.findViewById(R.id.iv_avatar);
        //用户姓名
        nameText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_name);
        //需求发布时间
        timeText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_time);
        //共有多少人报价
        allNumText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_all_num);
        //还剩多少名额
        remainNumText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_remain_num);
        //无图片时显示的图
        noImageView = (ImageView) headerView.findViewById(R.id.mine_demand_detail_iv_image);
        this.imageBanner = (BGABanner) headerView.findViewById(R.id.mine_demand_detail_bga_image);
        //需求标题
        titleText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_title);
        //需求数量
        prodNumText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_prod_num);
        //货期多久
        deliveryText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_delivery_deadline);
        //备注的内容
        remarksText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_special_remarks);
        //打赏
        this.rewardText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_reward);
        //打赏多少钱
        this.rewardNumText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_reward_num);
        //语音长度
        voiceLengthText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_record_length);
        voiceBox = (RelativeLayout) headerView.findViewById(R.id.mine_demand_detail_rl_voice_box);
        volumeImage = (ImageView) headerView.findViewById(R.id.mine_demand_detail_iv_volume);
        // A frame-animation background is set here so that showDemandDetail can cast
        // getBackground() to AnimationDrawable.
        volumeImage.setBackgroundResource(R.drawable.voice_frame_anim);
        this.voiceNullText = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_voice_null );
        this.footerNullTip = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_null_tip);
        this.footerAllTip = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_all_tip);
        footerAllTip.setVisibility(View.GONE);
        footerNullTip.setVisibility(View.GONE);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        // A pull gesture runs the same load path as a resume.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadDemandQuotes();
            }
        });
        this.imageBanner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView itemView, String model, int position) {
                LogUtils.printLong("MineDemandDetailActivity", "图片的url : " + model);
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is called only on the main thread; on any other thread the banner item
                // keeps whatever it showed before.
                if (Util.isOnMainThread()) {
                    com.bumptech.glide.request.transition.DrawableCrossFadeFactory cropTransformation = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

                    // Requests an image sized to part of the screen: on a 1080x1920 screen, width
                    // is 1080*0.84/2 = 453 and height is 1920*0.382/2 = 366 after int truncation,
                    // and both go into the query string.
                    int mWidth = (int) (ScreenUtils.getScreenWidth(MineDemandDetailActivity.this) * 0.84 / 2);
                    int mHeight = (int) (ScreenUtils.getScreenHeight(MineDemandDetailActivity.this) * 0.382 / 2);

                    // The application context ties the load to the application lifecycle instead
                    // of this activity's.
                    Glide.with(NorvaRelApplication.getInstance())
                            .load(model + "?imageView2/2/w/" + mWidth + "/h/" + mHeight + "/format/jpg/interlace/1")
                            .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.picture_null_icon))
                            .transition(DrawableTransitionOptions.withCrossFade(cropTransformation))
                            .into(itemView);

                }
            }
        });
        // This registration stays active until onDestroy unregisters it.
        demandReceiver = new MineDemandDetailActReceive();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ActionKeys.loginSuccessAction);
        this.registerReceiver(demandReceiver, mIntentFilter);
    }

    /**
     * Receives the login-success broadcast and repeats the retry path: spinner on, reload, list
     * and failure tip hidden until the result arrives.
     */
    public class MineDemandDetailActReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (ActionKeys.loginSuccessAction.equals(mAction)) {
                refreshLayout.setRefreshing(true);
                loadDemandQuotes();
                quoteListView.setVisibility(View.GONE);
                failureTipLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showRefreshing() {
        quoteListView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Sends a GET to quoteShow for this demand and handles each outcome. A verify error blanks the
     * stored token and goes to login. Server errors toast err_msg, and a null result shows a
     * generic tip. A transport failure shows a network or load tip depending on connectivity. Only
     * success shows the list.
     */
    private void loadDemandQuotes() {
        //拼接请求链接
        HttpRequester req = new HttpRequester<GetDemandQuoteResponseBean>(this);
        req.getForClass(UrlConstants.quoteShow + "?dmd_id=" + demandId,GetDemandQuoteResponseBean.class, "MineDemandDetailActivity");

        req.setListener(new HttpRequester.ResultCallback<GetDemandQuoteResponseBean>() {
            @Override
            public void errorDueToVerify(GetDemandQuoteResponseBean resp) {
                refreshLayout.setRefreshing(false);
                failureTipLayout.setVisibility(View.VISIBLE);
                quoteListView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(MineDemandDetailActivity.this, failureTipImage, failureTipText);
                // The stored token is set to an empty string before the redirect to login.
                SpUtils.putString(MineDemandDetailActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(MineDemandDetailActivity.this,null);
            }

            @Override
            public void errorDueToOthers(GetDemandQuoteResponseBean resp) {
                refreshLayout.setRefreshing(false);
                failureTipLayout.setVisibility(View.VISIBLE);
                quoteListView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(MineDemandDetailActivity.this, failureTipImage, failureTipText);
                ToastUtils.show(resp.err_msg);
                LogUtils.printLong("MineDemandDetailActivity",resp.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                refreshLayout.setRefreshing(false);
                failureTipLayout.setVisibility(View.VISIBLE);
                quoteListView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(MineDemandDetailActivity.this, failureTipImage, failureTipText);
                LogUtils.printLong("MineDemandDetailActivity",msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void success(GetDemandQuoteResponseBean responseBean) {
                refreshLayout.setRefreshing(false);
                // The success path expects data to be non-null, because demand_info is read from
                // it without a check.
                DemandQuoteListDetailData data = responseBean.data;
                IssuedDemandDetailData demandDetail = data.demand_info;
                // Kept in a field for the share button and ContactActivity; showDemandDetail
                // itself skips all view work when it is null.
                MineDemandDetailActivity.this.demandDetail = demandDetail;
                showDemandDetail(demandDetail);

                List<DemandQuoteDetailData> quoteList = data.quote_list;

                // The footer shows the "no quotes" tip for a null or empty list and the "all
                // shown" tip otherwise, for example three quotes.
                if (quoteList == null || quoteList.size() == 0) {
                    footerNullTip.setVisibility(View.VISIBLE);
                    footerAllTip.setVisibility(View.GONE);
                } else {
                    footerAllTip.setVisibility(View.VISIBLE);
                    footerNullTip.setVisibility(View.GONE);
                }
                //填充数据列表
                quoteDataList.clear();
                if (quoteList != null) {
                    quoteDataList.addAll(quoteList);
                }
                quoteAdapter.notifyDataSetChanged();
                quoteListView.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);
            }



            @Override
            public void failure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                if (!NetworkStateUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    quoteListView.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(MineDemandDetailActivity.this, failureTipImage, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    quoteListView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(MineDemandDetailActivity.this, failureTipImage, failureTipText);
                    LogUtils.printLong("MineDemandDetailActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Renders the header from the demand and caches the fields that sharing and the contact flow
     * read later. The poster's name and head image come from the stored login values, not from the
     * demand.
     */
    private void showDemandDetail(IssuedDemandDetailData demandDetail) {
        if (demandDetail != null) {
            userName = SpUtils.getString(MineDemandDetailActivity.this, ExtraKeys.loginUserName);
            int faceImage = SpUtils.getInt(MineDemandDetailActivity.this, ExtraKeys.loginUserHeadImageId, 0);
            String createDate = demandDetail.create_date;
            //需求标题
            demandTitle = demandDetail.demand_title;
            //语音网络路径
            String quoteVoice = demandDetail.demand_voice;
            //图片网络路径
            demandImages = demandDetail.demand_image;
            //数量
            prodNum = demandDetail.prod_num;
            //货期
            deliveryDate = demandDetail.delivery_date;
            //备注信息
            demandRemarks = demandDetail.remarks;
            //打赏金额
            int rewardNum = demandDetail.reward;
            //语音时长
            int voiceTime = demandDetail.voice_time;
            //报价人数
            quoteLen = demandDetail.quote_len;
            //已报价数
            int remainNum = demandDetail.have_quote;
            String position = demandDetail.position;
            //单位
            productUnit = demandDetail.product_unit;
            // The unit reaches the adapter before loadDemandQuotes calls notifyDataSetChanged, so
            // the new rows draw with it.
            quoteAdapter.setUnit(productUnit);
            level1Name = demandDetail.level1_name;
            level2Name = demandDetail.level2_name;
            // An empty creation date shows the placeholder "--:--" instead of a relative time.
            if (!TextUtils.isEmpty(createDate)) {
                timeText.setText(CommonUtils.formatRelativeDateLocal(createDate));
            } else {
                timeText.setText("--:--");
            }
            titleText.setText(TextUtils.isEmpty(demandTitle) ? getResources().getString(R.string.issue_success_title_hint) : demandTitle);
            // 返回的语音的网络路径不为空时,显示语音的条目,显示语音时长
            if (!TextUtils.isEmpty(quoteVoice)) {
                // 获取语音播放的动画
                voiceAnimation = (AnimationDrawable) volumeImage.getBackground();
                // 显示语音条目
                voiceBox.setVisibility(View.VISIBLE);
                // 隐藏提示的无语音UI
                voiceNullText.setVisibility(View.GONE);
                //设置语音时长
                voiceLengthText.setText(voiceTime + "″");

                // Gson needs a JSON string array here; text that is not valid JSON makes it throw.
                ArrayList<String> urlList= gson.fromJson(quoteVoice, new TypeToken<ArrayList<String>>() {
                }.getType());

                if (urlList != null && urlList.size() != 0){
                    // 网络音频路径
                    voiceUrl = urlList.get(0);
                    // 本地音频名称
                    voiceFileName = urlList.get(0).substring(urlList.get(0).lastIndexOf("/") + 1);
                    LogUtils.printLong("MineDemandDetailActivity", urlList.get(0));
                    LogUtils.printLong("MineDemandDetailActivity", voiceDirPath);
                    LogUtils.printLong("MineDemandDetailActivity", voiceFileName);
                    // 预先下载,下载完成后不自动播放,失败时也不提示
                    silentDownload = true;
                    downloadVoice(urlList.get(0), voiceDirPath, voiceFileName);
                }else {
                    voiceBox.setVisibility(View.GONE);
                    // 显示提示的无语音UI
                    voiceNullText.setVisibility(View.VISIBLE);
                }
            } else {
                voiceBox.setVisibility(View.GONE);
                // 显示提示的无语音UI
                voiceNullText.setVisibility(View.VISIBLE);
            }
            //显示需求图片
            if (!TextUtils.isEmpty(demandImages)) {
                noImageView.setVisibility(View.GONE);
                imageBanner.setVisibility(View.VISIBLE);
                imageUrls.clear();
                imageUrls.addAll((ArrayList<String>) gson.fromJson(demandImages, new TypeToken<ArrayList<String>>() {
                }.getType()));
                this.imageBanner.setAutoPlayAble(true);
                this.imageBanner.setData(imageUrls, null);
            } else {
                noImageView.setVisibility(View.VISIBLE);
                imageBanner.setVisibility(View.GONE);
            }
            nameText.setText(TextUtils.isEmpty(userName) ? "匿名用户" : userName);
            // user_info has to be present, because portrait, factory list and phone are read from
            // it without a check.
            AvatarHelper.bindIdentityAvatar(MineDemandDetailActivity.this, avatarImage, faceImage,
                    demandDetail.user_info.portrait_url,
                    demandDetail.user_info.verify_factory_list, false,
                    demandDetail.user_info.phone);
            // Without a unit a default unit string is used: prodNum 500 with an empty unit shows
            // 500 followed by the quote_list_rise_num_unit resource text.
            prodNumText.setText(prodNum + (TextUtils.isEmpty(productUnit) ? getResources().getString(R.string.quote_list_rise_num_unit) : productUnit));
            deliveryText.setText(deliveryDate + getResources().getString(R.string.quote_list_valid_date_unit));
            remarksText.setText(TextUtils.isEmpty(demandRemarks) ? getResources().getString(R.string.demand_special_demand_null_tips) : demandRemarks);
            if (rewardNum == 0) {
                rewardNumText.setVisibility(View.GONE);
            } else {
                rewardNumText.setVisibility(View.GONE);
                rewardNumText.setText(rewardNum + "");
            }
            allNumText.setText(getResources().getString(R.string.issue_success_quote_tips1) + quoteLen + getResources().getString(R.string.issue_success_quote_tips2));
            remainNumText.setText(getResources().getString(R.string.issue_success_quote_tips3) + remainNum + getResources().getString(R.string.issue_success_quote_tips2));
            issuedId = demandDetail.id;
            isClose = demandDetail.is_close;
            shareContent = "需求信息:\n名称: " + demandTitle + ";\n数量: " + prodNum  + productUnit + ";\n有效期: " + deliveryDate + "天;\n特殊要求: " + (TextUtils.isEmpty(demandRemarks) ? "无" : demandRemarks) + ";\n";
            // Integer division drops the remainder: a reward of 100 over 3 quotes gives 33 each,
            // and a quote count of 0 gives 0 instead of dividing by zero.
            rewardAmount = quoteLen == 0 ? 0 : rewardNum / quoteLen;
            // Once the demand is full, the adapter's row buttons are disabled.
            quoteAdapter.setButtonsEnabled(!demandDetail.is_full);
            AvatarHelper.setFactoryLevelIcon(this, yearImage, demandDetail.factory_mark_date);
            attestationText.setText( "哼哈值:" + demandDetail.user_info.henghascore);
            // Posted on every successful load, so each resume or refresh sends another record.
            postClueRecord(demandDetail.id);


        }
    }

    /**
     * 上传求购报价点击的业务数据埋点
     *
     * @param id 需求的 id
     */
    private void postClueRecord(int id) {
        // Wraps a ClueRecordJsonBean("offer", id) in an ActionRequest and posts it as JSON; a
        // success is ignored and a failure is only logged, so the page never depends on it.
        ActionRequest<Object> actionRequest = new ActionRequest<>();
        actionRequest.data = new ClueRecordJsonBean("offer", id);
        Type responseBeanType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpRequests.postUrl(this, UrlConstants.shopClueVisitAdd, new Gson().toJson(actionRequest), new ExceptionCallback<Object>(responseBeanType) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) result, call, response);
            }
            private void handleSuccess(BaseResponseBean<Object> result, Call call, Response response) {
                // 埋点上传成功,这里不需要做任何事情
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // 埋点上传失败,只记录日志
                LogUtils.printLong("MineDemandDetailActivity", e.getLocalizedMessage());
            }


        });
    }
    /**
     * 下载语音
     *
     * @param ur
     * @param filePath
     * @param fileName
     */
    private void downloadVoice(String ur, String filePath, final String fileName) {

        FileDownloader fileDownloader = new FileDownloader(MineDemandDetailActivity.this);
        fileDownloader.setListener(new FileDownloader.DownloadListener() {

            @Override
            public void onProgress(long finished, long total, float progress, long bytesPerSecond) {

            }

            @Override
            public void onFailed(Call call, Response response, Exception e) {
                LogUtils.printLong("MineDemandDetailActivity", "录音下载失败 ---- " + e.getMessage() + " ---- " + e.getLocalizedMessage());
                if (!silentDownload){
                    ToastUtils.show("~下载录音失败,请重试~");
                }
            }

            @Override
            public void onDownloaded(File file, Call call, Response response) {
               // A silent prefetch only leaves the file on disk; a user-started download plays as
               // soon as it lands.
               LogUtils.printLong("MineDemandDetailActivity", "录音下载成功了,可以进行录音的播放");
                if (!silentDownload){
                    voicePlaying = true;
                    voiceAnimation.start();
                    playVoice(file);
                }
            }

            @Override
            public void onDownloadUnavailable() {
                if (!silentDownload){
                    ToastUtils.show("~没有足够的存储空间进行下载~");
                }
            }
        });

        // 下载所需的存储空间大小
        long cacheSize = 1024 * 1024 * 1;
        fileDownloader.download(ur, filePath, fileName, cacheSize, "MineDemandDetailActivity");
    }


    private ImageView shareButton;

    /**
     * 添加监听事件的资源
     */
    private void bindListeners() {
        this.backImage.setOnClickListener(this);
        this.failureTipLayout.setOnClickListener(this);
        this.imageBanner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner bgaBanner, ImageView itemView, String model, int position) {
                Intent intent = new Intent(MineDemandDetailActivity.this, ImageBrowserActivity.class);
                intent.putExtra("image_index", position);
                // The browser receives the current URL list and the tapped index, so it opens at
                // the same image.
                intent.putExtra("image_urls", imageUrls);
                startActivityWithSlide(MineDemandDetailActivity.this, intent);
            }
        });
        this.voiceBox.setOnClickListener(this);
        // Lets the adapter call back into onContactClick when a quote row's contact action is
        // used.
        this.quoteAdapter.setListener(this);
        this.shareButton.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        if (voicePlaying){
            // 关闭音频
            voicePlaying = false;
            if (audioPlayer != null) {
                audioPlayer.stop();
                // Selecting frame 0 before stop leaves the icon on its first frame instead of a
                // mid-animation one.
                voiceAnimation.selectDrawable(0);
                voiceAnimation.stop();
                audioPlayer = null;
            }
        }
        finishActivityWithSlide(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_demand_quote_iv_back:
                if (voicePlaying){
                    // 关闭音频
                    voicePlaying = false;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;
                    }
                }
                finishActivityWithSlide(this);
                break;
            case R.id.mine_demand_iv_share:

                // Sharing is only offered after a load has stored demandDetail.
                if (demandDetail != null) {
                    String title = demandDetail.demand_title;
                    String desc = TextUtils.isEmpty(demandDetail.remarks) ? "示例之间搜罗家具信息，家具人必备的工具" : demandDetail.remarks;

                    // Parsed again from the stored demand; an empty string makes Gson return null,
                    // which the share callbacks check before using the list.
                    final ArrayList<String> imagesUrlList = new Gson().fromJson(demandDetail.demand_image, new TypeToken<List<String>>(){}.getType());
                    // The share link is the base URL followed by the numeric demand id.
                    final String shareUrl = ExtraKeys.shiziUrl  + demandId;

                    final String shareTitle = "【求购】" + title + "。打开看看？";
                    final String shareDesc = desc;

                    ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
                        @Override
                        public void onShareToWechatFriend() {
                            // A fixed logo is used when the demand has no images; otherwise the
                            // first image is used. The two share calls differ only in their first
                            // argument.
                            String image = "http://cdn.example/static/app_logo.png";
                            if (imagesUrlList != null && imagesUrlList.size() != 0) {
                                image = imagesUrlList.get(0);
                            }
                            ShareUtils.share(0, MineDemandDetailActivity.this, shareUrl, shareTitle, shareDesc, image, 0, null);
                        }

                        @Override
                        public void onShareToMoments() {
                            String image = "http://cdn.example/static/app_logo.png";
                            if (imagesUrlList != null && imagesUrlList.size() != 0) {
                                image = imagesUrlList.get(0);
                            }
                            ShareUtils.share(1, MineDemandDetailActivity.this, shareUrl, shareTitle, shareDesc, image, 0, null);
                        }

                        @Override
                        public void onShareToContacts() {
                            // 分享给联系人
                            ContactActivity.startSelectMode(MineDemandDetailActivity.this, demandDetail);
                        }
                    });


                } else {
                    ToastUtils.show("当前需求不可分享");
                }
                break;
            case R.id.mine_demand_quote_ll_failure_tip:
                // Retry uses the same steps as the login receiver: spinner on, reload, list and
                // tip hidden.
                refreshLayout.setRefreshing(true);
                loadDemandQuotes();
                quoteListView.setVisibility(View.GONE);
                failureTipLayout.setVisibility(View.GONE);
                break;
            case R.id.mine_demand_detail_rl_voice_box:
                // voiceFileName is only set once a demand with a voice clip has loaded; this path
                // needs it to build the local file.
                File file = new File(voiceDirPath, voiceFileName);
                if (file != null && file.exists()) {
                    // With the file on disk, a tap toggles between stop, which resets the
                    // animation and drops the player, and play.
                    if (voicePlaying) {
                        // 关闭音频
                        voicePlaying = false;
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                            voiceAnimation.selectDrawable(0);
                            voiceAnimation.stop();
                            audioPlayer = null;
                        }
                    } else {
                        // 播放音频
                        voicePlaying = true;
                        voiceAnimation.start();
                        playVoice(file);
                    }
                } else {
                    // A missing file is downloaded in non-silent mode, so the result shows up and
                    // a success starts playback.
                    silentDownload = false;
                    downloadVoice(voiceUrl, voiceDirPath, voiceFileName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays the file on the music stream through a fresh AudioPlayer. Completion, interruption and
     * error all clear voicePlaying, reset the animation to frame 0 and drop the player reference,
     * so the next tap starts anew.
     */
    private void playVoice(final File file) {

        if (file != null && file.exists()) {
            audioPlayer = new AudioPlayer(MineDemandDetailActivity.this, file.getAbsolutePath(), new OnPlayListener() {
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
                public void onError(String s) {
                    voicePlaying = false;
                    voiceAnimation.selectDrawable(0);
                    voiceAnimation.stop();
                    audioPlayer = null;
                    LogUtils.printLong("MineDemandDetailActivity", "播放语音失败,"+s);
                }

                @Override
                public void onPlaying(long curPosition) {
                }
            });
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }


    }

    @Override
    public void onContactClick(final int friendId, final int dmdId, final String im, final String name, final boolean skipRewardAndContact,final DemandQuoteDetailData quotation) {
        loadingDialog = DialogHelper.createTipDialog(this, "正在获取用户信息");
        loadingDialog.show();
        NimUserInfoCache.getInstance().getUserInfoFromRemote(im, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                if (!skipRewardAndContact) {
                    // 当对方不是自己的好友时,加好友发报价,否则直接发报价
                    if (ImHelper.getInstace().isMyFriend(im)) {
                        //报价
                        addDemandTopic(friendId, dmdId, im, name,quotation);
                    } else {
                        addFriendThenChat(friendId, dmdId, im, name, quotation);
                    }
                } else {
                    loadingDialog.dismiss();
                    //聊天: 不论是不是自己的好友,都直接聊天.
                    SessionHelper.startP2PSession(MineDemandDetailActivity.this, im.toLowerCase());
                    LogUtils.printLong("MineDemandDetailActivity", "已经联系过,直接进入聊天界面");
                }
            }

            @Override
            public void onFailed(int code) {
                loadingDialog.dismiss();
                ToastUtils.show("获取用户信息失败");
            }

            @Override
            public void onException(Throwable exception) {
                loadingDialog.dismiss();
                ToastUtils.show("获取用户信息失败");
            }
        });

    }

    /**
     * 添加需求聊天话题
     *
     * @param friendId
     * @param dmdId
     * @param im
     * @param name
     * @param quotation
     */
    private void addDemandTopic(final int friendId, final int dmdId, final String im, final String name, final DemandQuoteDetailData quotation) {
        HttpRequester req = new HttpRequester<BaseResponseBean>(this);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic");
        params.put("friend_id", friendId);
        params.put("topic_id", quotation.dmd_id);
        params.put("topic_type", "demand");
        Type t = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        req.postForType(UrlConstants.imFriendChatTopic, params, t, "MineDemandDetailActivity");
        req.setListener(new HttpRequester.ResultCallback<BaseResponseBean>() {
            @Override
            public void errorDueToVerify(BaseResponseBean resp) {
                loadingDialog.dismiss();
                ToastUtils.show(resp.err_msg);
                LoginStatusChecker.gotoLogin(MineDemandDetailActivity.this,"");
                LoginCacheCleaner.clearLoginCache(MineDemandDetailActivity.this);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean resp) {
                loadingDialog.dismiss();
                ToastUtils.show(resp.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                // A null result ends the chain with the dialog dismissed and only a log entry,
                // without a toast.
                loadingDialog.dismiss();
                LogUtils.printLong("MineDemandDetailActivity",msg);
            }

            @Override
            public void success(BaseResponseBean responseBean) {
                payForQuote(friendId, dmdId, im, name, quotation);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                }else {
                    LogUtils.printLong("MineDemandDetailActivity", "请求失败"+e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 余额打赏
     *
     * @param recipientId
     * @param dmdId
     * @param im
     * @param name
     * @param quotation
     */
    private void payForQuote(int recipientId, int dmdId, final String im, final String name, final DemandQuoteDetailData quotation) {
        HttpRequester req = new HttpRequester<PayForQuoteResponseBean>(this);
        HttpParams params = new HttpParams();
        params.put("quote_id", dmdId);
        params.put("recipient", recipientId);
        params.put("balance_transter_amount", rewardAmount);
        req.postForClass(UrlConstants.moneyBalanceTransfer, params, PayForQuoteResponseBean.class, "MineDemandDetailActivity");
        req.setListener(new HttpRequester.ResultCallback<PayForQuoteResponseBean>() {
            @Override
            public void errorDueToVerify(PayForQuoteResponseBean resp) {
                loadingDialog.dismiss();
                LoginStatusChecker.gotoLogin(MineDemandDetailActivity.this,null);
                ToastUtils.show(resp.err_msg);
            }

            @Override
            public void errorDueToOthers(PayForQuoteResponseBean resp) {
                loadingDialog.dismiss();
                LogUtils.printLong("MineDemandDetailActivity",resp.err_msg);
                ToastUtils.show(resp.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                loadingDialog.dismiss();
                LogUtils.printLong("MineDemandDetailActivity",msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void success(PayForQuoteResponseBean responseBean) {
                // The dialog stays open here; sendQuoteMessage dismisses it when the send
                // finishes.
                chatWithQuoter(im, name, quotation);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                }else {
                    LogUtils.printLong("MineDemandDetailActivity", "请求失败"+e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }





    /**
     * 给报价方发送消息
     * @param im
     * @param name
     */
    private void chatWithQuoter(final String im, final String name, DemandQuoteDetailData quotation) {
        LogUtils.printLong("MineDemandDetailActivity","onChat");
        sendQuoteMessage(im, name, quotation);
    }

    /**
     * 发送第一条消息是报价信息的自定义消息
     *
     * @param im
     * @param name
     * @param quotation
     */
    private void sendQuoteMessage(final String im, final String name, DemandQuoteDetailData quotation) {
        // 创建消息
        double price = quotation.price;
        int minBookCount = quotation.min_book_count;
        String remark = quotation.remark;

        shareContent = shareContent + "您的报价信息:\n单价: " + price + "元;\n起定量: " + minBookCount + "件;\n备注: " + (TextUtils.isEmpty(remark) ? "无" : remark) + "。";
        String rewardMsgStr = "~" + userName + "打赏" + name + rewardAmount + "元~";

        JSONObject json = new JSONObject();
        json.put("demand_title", demandTitle);
        json.put("demand_image", demandImages);
        json.put("prod_num", prodNum);
        json.put("product_unit", productUnit);
        json.put("delivery_date", deliveryDate);
        json.put("remarks", demandRemarks);
        json.put("id", issuedId);
        json.put("is_close", isClose);

        json.put("level1_name", level1Name);
        json.put("level2_name", level2Name);
        DemandAttachment attachment = new DemandAttachment(json);
        IMMessage sendMsg = MessageBuilder.createCustomMessage(im.toLowerCase(), SessionTypeEnum.P2P, attachment);

        // A new message may have no remote extension yet, so a map is created before messagetype
        // is set and written back.
        Map<String, Object> map = sendMsg.getRemoteExtension();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("messagetype", 1);
        sendMsg.setRemoteExtension(map);

        NIMClient.getService(MsgService.class).sendMessage(sendMsg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                loadingDialog.dismiss();
                ImHelper.getInstace().notifySessionRefresh();
                SessionHelper.startP2PSession(MineDemandDetailActivity.this, im.toLowerCase());
            }

            @Override
            public void onFailed(int code) {
                loadingDialog.dismiss();
                ToastUtils.show("发送消息失败");
            }

            @Override
            public void onException(Throwable exception) {
                loadingDialog.dismiss();
                ToastUtils.show("发送消息失败");
            }
        });
    }

    /**
     * Adds the quoter directly as a friend with an empty message, then passes the first two
     * arguments on to addDemandTopic in the same positions. Failure code 408 shows the
     * network-unavailable tip, and any other code is shown as a number.
     */
    private void addFriendThenChat(final int dmdSubId, final int isChecked, final String imCode, final String name, final DemandQuoteDetailData quotation) {
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(imCode, VerifyType.DIRECT_ADD, "")).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                addDemandTopic(dmdSubId, isChecked, imCode, name, quotation);
            }

            @Override
            public void onFailed(int i) {
                loadingDialog.dismiss();
                if(i == 408){
                    ToastUtils.showResource(R.string.network_is_not_available);
                }else{
                    ToastUtils.show("on failed:" + i);
                }
            }

            @Override
            public void onException(Throwable throwable) {
                loadingDialog.dismiss();
                LogUtils.printLong("MineDemandDetailActivity", throwable.getMessage() + " ---- " + throwable.getLocalizedMessage());
                ToastUtils.show("与对方建立好友失败,请重试");

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (demandReceiver != null) {
            unregisterReceiver(demandReceiver);
            demandReceiver = null;
        }
        voicePlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (Util.isOnMainThread()) {
            Glide.get(NorvaRelApplication.getInstance()).clearMemory();
        }
    }
}
