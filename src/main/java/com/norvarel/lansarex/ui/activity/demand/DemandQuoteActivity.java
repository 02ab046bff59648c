/*
 * Shows one demand's details in a list header, with the quotes received for it as list rows, and
 * lets the user pay a quoter and open a chat with them. The demand id comes from the launching
 * intent, and loadDemandQuotes fetches the data. On success, bindDemandInfo fills the header and
 * the fields that later payment and messaging steps read, and the quote rows are refilled into the
 * list the adapter holds; every failure path swaps the list for the failure layout. The voice clip
 * is first fetched silently, then played from local storage when the record area is tapped. A
 * contact click goes through the friend check, then payReward, then startChat and
 * sendQuoteMessage, in that order.
 */
package com.norvarel.lansarex.ui.activity.demand;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.IssuedDemandDetailData;
import com.norvarel.lansarex.net.bean.issue.PayForQuoteResponseBean;
import com.norvarel.lansarex.net.bean.quote.DemandQuoteDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandQuoteListDetailData;
import com.norvarel.lansarex.net.bean.quote.GetDemandQuoteResponseBean;
import com.norvarel.lansarex.net.request.FileDownloader;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.DemandQuoteListAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.norvarel.lansarex.yxim.session.extension.DemandAttachment;
import com.lzy.okgo.model.HttpParams;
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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 荐单详情--需求信息,以及报价信息列表页面
* */
public class DemandQuoteActivity extends BaseActivity implements
        View.OnClickListener, DemandQuoteListAdapter.OnQuoteContactListener {
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private TextView failureTipView;
    private ImageView backButton;
    private ImageView failureIcon;
    private LinearLayout failureLayout;
    private View headerView;
    private View footerView;
    /**
     * Backing list handed to the adapter once in initViews; it is cleared and refilled in place,
     * so the adapter always sees the current rows.
     */
    private List<DemandQuoteDetailData> quoteList;
    private DemandQuoteListAdapter quoteAdapter;
    /**
     * Registered in initViews and unregistered in onDestroy; set to null after unregistering so it
     * is not unregistered twice.
     */
    private DemandQuoteActReceive receiver;
    private LinearLayout recordLayout;
    private ImageView volumeIcon;
    private ImageView demandImageView;
    private TextView titleView;
    private TextView voiceLengthView;
    private TextView quoteNumView;
    private TextView prodNumView;
    private TextView dateView;
    private TextView specialDemandView;
    private TextView locationView;
    private TextView rewardView;
    private TextView timeView;
    private TextView nullTipView;
    private String demandImageUrl;
    private TextView allTipView;
    private Gson gson;
    private int demandId;
    private String remarks;
    /**
     * Copied from the server's is_close flag and forwarded in the chat attachment.
     */
    private boolean isClosed;

    private String voiceUrl;
    private String voiceFileName;
    private String voiceDir;
    /**
     * True while the fetch comes from bindDemandInfo, which only caches the clip. onClick sets it
     * to false before fetching again, so the download callbacks play the file and report errors
     * only for a fetch the user asked for.
     */
    private boolean voiceDownloaded;
    /**
     * True from the start of playback until completion, interruption, an error or a stop. The
     * record tap, the back paths and onDestroy read it to decide whether to stop.
     */
    private boolean voicePlaying;
    private AudioPlayer audioPlayer;
    private AnimationDrawable voiceAnimation;

    private String shareInfo;
    /**
     * Amount paid to a quoter on first contact. bindDemandInfo sets it as reward / quote_len with
     * integer division, so a reward of 10 over 3 quotes gives 3.
     */
    private int rewardPerQuote;
    /**
     * The logged-in user's stored name, used as the payer in the reward tip message.
     */
    private String rewardTipPrefix;

    private String demandTitle;
    private int prodNum;
    private String productUnit;
    private int deliveryDate;
    private String level1Name;
    private String level2Name;
    /**
     * Read from the intent extra, defaulting to 0 when absent, and sent as dmd_id. The id from the
     * response is kept separately in demandId.
     */
    private int requestedDemandId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demand_quote);

        // Directory where the voice clip is cached. bindDemandInfo supplies the file name, and the
        // record tap checks for the file at this same path.
        voiceDir = Environment.getExternalStorageDirectory() + File.separator + "QuoteHub" + File.separator
                + "mine" + File.separator + "voice" + File.separator;


        Intent intent = getIntent();
        requestedDemandId = intent.getIntExtra(ExtraKeys.demandIdKey, 0);

        // initViews must come first: initData calls loadDemandQuotes, whose callbacks touch the
        // views and the adapter created there. bindListeners needs recordLayout, which exists only
        // after the header is inflated.
        initViews();

        initData();

        bindListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so on first entry this can start a second
        // load alongside the one from initData. Reloading needs both a stored token and the submit
        // flag. Otherwise the failure layout is shown, and a later successful callback hides it
        // again.
        if (!TextUtils.isEmpty(SpUtils.getString(this, ExtraKeys.userToken)) &&
                SpUtils.getBoolean(this, ExtraKeys.isSubmitKey, false)) {
            listView.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(true);
            loadDemandQuotes();
        } else {
            //显示请求失败的提示信息
            failureLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            NetworkStateUtils.showLoadFailure(this,failureIcon,failureTipView);
        }

    }

    /*初始化控件、列表和广播接收者*/
    private void initViews() {
        gson = new Gson();
        quoteList = new ArrayList<>();

        //find views by id
        backButton = (ImageView) findViewTyped(R.id.demand_quote_iv_back);
        swipeRefresh = (SwipeRefreshLayout) findViewTyped(R.id.swipeRefreshLayout);
        listView = (ListView) findViewTyped(R.id.demand_quote_lv_list);
        //显示请求失败的提示信息
        failureTipView = (TextView) findViewTyped(R.id.demand_quote_tv_failure_tip);
        failureIcon = (ImageView) findViewTyped(R.id.demand_quote_iv_failure_tip);
        failureLayout = (LinearLayout) findViewTyped(R.id.demand_quote_ll_failure_tip);
        failureLayout.setVisibility(View.GONE);

        //find views by id of header Layout
        headerView = View.inflate(this, R.layout.item_demand_quote_list_header, null);

        footerView = View.inflate(this, R.layout.item_demand_quote_list_footer, null);

        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        quoteAdapter = new DemandQuoteListAdapter(this, quoteList);
        listView.setAdapter(quoteAdapter);

        recordLayout = (LinearLayout) headerView.findViewById(R.id.header_demand_ll_record);

        volumeIcon = (ImageView) headerView.findViewById(R.id.header_demand_iv_volume);
        // bindDemandInfo casts this background to AnimationDrawable, so this resource must be an
        // animation-list.
        volumeIcon.setBackgroundResource(R.drawable.voice_frame_anim);

        demandImageView = (ImageView) headerView.findViewById(R.id.header_demand_iv_image);

        titleView = (TextView) headerView.findViewById(R.id.header_demand_tv_title);

        voiceLengthView = (TextView) headerView.findViewById(R.id.header_demand_record_tv_length);
        quoteNumView = (TextView) headerView.findViewById(R.id.header_demand_tv_quote_num);

        prodNumView = (TextView) headerView.findViewById(R.id.header_demand_tv_prod_num);
        dateView = (TextView) headerView.findViewById(R.id.header_demand_tv_demand_date);

        specialDemandView = (TextView) headerView.findViewById(R.id.header_demand_tv_special_demand);
        locationView = (TextView) headerView.findViewById(R.id.header_demand_tv_location);

        rewardView = (TextView) headerView.findViewById(R.id.header_demand_tv_reward);
        timeView = (TextView) headerView.findViewById(R.id.header_demand_tv_time);

        //find views by id of footer Layout
        nullTipView = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_null_tip);
        allTipView = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_all_tip);
        // Both footer tips stay hidden until a result decides which one applies.
        allTipView.setVisibility(View.GONE);
        nullTipView.setVisibility(View.GONE);

        //set color schemes
        swipeRefresh.setColorSchemeColors(this.getResources().getColor(R.color.srl_color1),
                this.getResources().getColor(R.color.srl_color2));

        //bind listeners
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same load as the first entry, the retry tap and the
                // login broadcast.
                swipeRefresh.setRefreshing(true);
                loadDemandQuotes();
            }
        });

        receiver = new DemandQuoteActReceive();
        //动态注册广播监听用户登录的状态
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.loginSuccessAction);
        // Listens for successful logins, so a session expired in errorDueToVerify reloads once the
        // user logs in again.
        registerReceiver(receiver,intentFilter);

    }

    /*首次进入时加载数据*/
    private void initData() {
        listView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        loadDemandQuotes();
    }

    /**
     * Shared entry point for every load. Each call builds a new HttpRequester, and each callback
     * first stops the refresh spinner.
     */
    private void loadDemandQuotes() {

        HttpRequester requester = new HttpRequester(this);
        String address = UrlConstants.quoteShow+"?dmd_id="+requestedDemandId;
        requester.getForType(address, GetDemandQuoteResponseBean.class, "DemandQuoteActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object obj) {
                GetDemandQuoteResponseBean bean = (GetDemandQuoteResponseBean) obj;

                swipeRefresh.setRefreshing(false);

                // Assumes bean.data and its demand_info are present whenever the request reports
                // success.
                DemandQuoteListDetailData data = bean.data;

                IssuedDemandDetailData demand_info = data.demand_info;
                // The header is bound before the rows so that quoteAdapter.setUnit has run before
                // notifyDataSetChanged redraws the rows.
                bindDemandInfo(demand_info);

                List<DemandQuoteDetailData> quote_list = data.quote_list;
                // A null or empty quote list shows the "no quotes" footer; otherwise the "all
                // shown" footer appears.
                if (quote_list != null && quote_list.size() != 0) {
                    allTipView.setVisibility(View.VISIBLE);
                    nullTipView.setVisibility(View.GONE);
                } else {
                    nullTipView.setVisibility(View.VISIBLE);
                    allTipView.setVisibility(View.GONE);
                }

                // Cleared before adding, so a refresh replaces the rows instead of appending
                // duplicates.
                quoteList.clear();
                if (quote_list != null) {
                    quoteList.addAll(quote_list);
                }
                quoteAdapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
            }

            @Override
            public void errorDueToVerify(Object obj) {
                GetDemandQuoteResponseBean bean = (GetDemandQuoteResponseBean) obj;

                swipeRefresh.setRefreshing(false);
                //显示请求失败的提示信息
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(DemandQuoteActivity.this,failureIcon,failureTipView);

                // The stored token is cleared so that onResume's token check fails until a new
                // login stores one again.
                SpUtils.putString(DemandQuoteActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(DemandQuoteActivity.this, null);
            }

            @Override
            public void errorDueToOthers(Object obj) {
                GetDemandQuoteResponseBean bean = (GetDemandQuoteResponseBean) obj;

                swipeRefresh.setRefreshing(false);
                //显示请求失败的提示信息
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(DemandQuoteActivity.this,failureIcon,failureTipView);

                // Unlike the other failure paths, this one shows the server's own error text.
                ToastUtils.show(bean.err_msg);
                LogUtils.printLong("DemandQuoteActivity",bean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                swipeRefresh.setRefreshing(false);
                //显示请求失败的提示信息
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(DemandQuoteActivity.this,failureIcon,failureTipView);

                LogUtils.printLong("DemandQuoteActivity",msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                swipeRefresh.setRefreshing(false);

                // When no network is available, the network-error state is shown without a toast.
                // When a network exists, the generic load-failure state is shown, with a toast and
                // the exception in the log.
                if (!NetworkStateUtils.isNetworkAvailable(DemandQuoteActivity.this)) {


                    //显示网络异常的提示信息
                    failureLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(DemandQuoteActivity.this,failureIcon,failureTipView);

                } else {
                    //显示请求失败的提示信息
                    failureLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(DemandQuoteActivity.this,failureIcon,failureTipView);

                    LogUtils.printLong("DemandQuoteActivity","请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });

    }

    /**
     * Fills the header from demand_info and keeps copies in fields (title, image JSON, quantity,
     * unit, days, remarks, category names, id, closed flag, reward share). The chat attachment and
     * tip messages read these copies later.
     */
    private void bindDemandInfo(IssuedDemandDetailData demand_info) {

        demandTitle = demand_info.demand_title;
        int have_quote = demand_info.have_quote;
        demandImageUrl = demand_info.demand_image;
        String demand_voice = demand_info.demand_voice;

        prodNum = demand_info.prod_num;
        productUnit = demand_info.product_unit;
        // Passes the unit to the adapter so quote rows can show it too.
        quoteAdapter.setUnit(productUnit);
        deliveryDate = demand_info.delivery_date;
        remarks = demand_info.remarks;
        String position = demand_info.position;
        int voice_time = demand_info.voice_time;

        String create_date = demand_info.create_date;
        int reward = demand_info.reward;

        int quote_len = demand_info.quote_len;

        level1Name = demand_info.level1_name;
        level2Name = demand_info.level2_name;

        if (!TextUtils.isEmpty(demandTitle)) {
            titleView.setText(demandTitle);
        } else {
            titleView.setText(R.string.issue_success_title_hint);
        }

        if (!TextUtils.isEmpty(demand_voice)) {
            recordLayout.setVisibility(View.VISIBLE);

            // Taken here, because the play, stop and download callbacks all drive this same
            // animation object.
            voiceAnimation = (AnimationDrawable) volumeIcon.getBackground();
            // demand_voice holds a JSON array of URLs; only the first entry is used, and an empty
            // or null result hides the record area again.
            List<String> demandVoiceList = gson.fromJson(demand_voice, new TypeToken<ArrayList<String>>() {
            }.getType());
            voiceLengthView.setText(voice_time + "″");
            if (demandVoiceList == null || demandVoiceList.size() == 0) {
                recordLayout.setVisibility(View.GONE);
            } else {
                voiceUrl = demandVoiceList.get(0);
                // The cache name is the text after the last slash: "x/y/rec01.amr" gives
                // "rec01.amr". With no slash, lastIndexOf returns -1 and the whole string is kept.
                voiceFileName = demandVoiceList.get(0).substring(demandVoiceList.get(0).lastIndexOf("/") + 1);
                LogUtils.printLong("DemandQuoteActivity",demandVoiceList.get(0));
                LogUtils.printLong("DemandQuoteActivity",voiceDir);
                LogUtils.printLong("DemandQuoteActivity",voiceFileName);
                // Set before the fetch so that this caching download neither starts playback nor
                // shows failure toasts.
                voiceDownloaded = true;
                downloadVoice(demandVoiceList.get(0),voiceDir,voiceFileName);

            }
        } else {
            recordLayout.setVisibility(View.GONE);
        }

        // have_quote is placed between two string resources to form the quote count text.
        quoteNumView.setText(getResources().getString(R.string.issue_success_quote_tips3) + have_quote + getResources().getString(R.string.issue_success_quote_tips2));

        //解析图片数组
        if (!TextUtils.isEmpty(demandImageUrl)) {
            // demand_image is also a JSON array string. The raw JSON, not the parsed URL, is kept
            // in demandImageUrl and later put in the chat attachment.
            List<String> demandImageList = gson.fromJson(demandImageUrl, new TypeToken<ArrayList<String>>() {
            }.getType());

            com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

            // Only the first URL of the JSON array is loaded. An empty array shows the placeholder.
            if (demandImageList != null && !demandImageList.isEmpty()) {
                Glide.with(DemandQuoteActivity.this).load(demandImageList.get(0))
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon)).transition(DrawableTransitionOptions.withCrossFade(transitionFactory)).into(demandImageView);
            } else {
                demandImageView.setImageResource(R.drawable.picture_null_icon);
            }

        } else {
            demandImageView.setImageResource(R.drawable.picture_null_icon);
        }
        // Quantity and unit are joined without a separator, so 500 with a unit of "kg" shows
        // "500kg".
        prodNumView.setText(prodNum + productUnit);
        dateView.setText(deliveryDate + getResources().getString(R.string.demand_date_unit));

        if (!TextUtils.isEmpty(remarks)) {
            specialDemandView.setText(getResources().getString(R.string.demand_special_demand_tips) + remarks);
        } else {
            specialDemandView.setText(getResources().getString(R.string.demand_special_demand_tips) + getResources().getString(R.string.demand_special_demand_null_tips));
        }

        if (!TextUtils.isEmpty(position)) {
            // Only the part before the first dash is shown: "North-East" shows "North". A lone "-"
            // splits into an empty array and falls back to the hint text. A value starting with a
            // dash shows an empty first part.
            if (position.contains("-")) {
                String[] items = position.split("-");
                if (items.length > 0) {
                    locationView.setText(items[0]);
                } else {
                    locationView.setText(R.string.issue_success_location_hint);
                }
            } else {
                locationView.setText(position);
            }

        } else {
            locationView.setText(R.string.issue_success_location_hint);
        }

        rewardView.setText(getResources().getString(R.string.demand_special_quote_tips) + reward + getResources().getString(R.string.issue_demand_reward_tips));
        // A missing creation date shows a dash placeholder instead of a relative day.
        if (!TextUtils.isEmpty(create_date)) {
            timeView.setText(formatDate(create_date));
        } else {
            timeView.setText("－－ : －－");
        }

        /*填充分享信息*/
        demandId = demand_info.id;
        isClosed = demand_info.is_close;
        rewardTipPrefix = SpUtils.getString(this, ExtraKeys.loginUserName);
        // Rebuilt from scratch on every successful load, which resets whatever sendQuoteMessage
        // appended.
        shareInfo = "需求信息:\n名称: " + demandTitle +
                ";\n数量: " + prodNum + productUnit +
                ";\n有效期: " + deliveryDate + "天" +
                ";\n特殊要求: " + (TextUtils.isEmpty(remarks) ? "无" : remarks) +
                ";\n";
        /*计算每次报价可以获得的金额*/
        rewardPerQuote = reward / quote_len;

        /*控制列表中的按钮的点击事件*/
        quoteAdapter.setButtonsEnabled(!demand_info.is_full);
    }

    private void downloadVoice(String demandVoice,String voiceDir,String voiceFileName) {
        FileDownloader downloader = new FileDownloader(this);
        downloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onDownloaded(File file, Call call, Response response) {

                LogUtils.printLong("DemandQuoteActivity","录音下载成功了,可以进行录音的播放");
                // Plays at once only for a download started by the record tap; the caching
                // download from bindDemandInfo just leaves the file in voiceDir.
                if (!voiceDownloaded) {
                    voicePlaying = true;
                    voiceAnimation.start();
                    playVoice(file);
                }
            }

            @Override
            public void onProgress(long currentByte, long totalByte, float networkSpeed, long percent) {

            }

            @Override
            public void onFailed(Call call, Response response, Exception e) {

                LogUtils.printLong("DemandQuoteActivity","录音下载失败 ---- "+e.getMessage()+" ---- "+e.getLocalizedMessage());
                if (!voiceDownloaded) {
                    ToastUtils.show("~下载录音失败,请重试~");
                }

            }

            @Override
            public void onDownloadUnavailable() {

                //手机中的存储空间不够下载
                if(!voiceDownloaded) {
                    ToastUtils.show("~没有足够的存储空间进行下载~");
                }
            }
        });
        downloader.download(demandVoice,voiceDir,voiceFileName,1024 * 1024L,"DemandQuoteActivity");
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into "今天", "昨天" or "前天" plus the hour and minute, or
     * into "MM-dd" for other days.
     */
    private String formatDate(String create_date) {
        long longTime = parseDateToMillis(create_date);
        // Seconds since the epoch, moved forward 8 hours (8 * 60 * 60 = 28800 s). currentTime
        // below is shifted the same way, so the day indexes compare both in the same zone.
        // If parsing fails, the millis are 0 and time becomes 28800.
        int time = (int) (longTime / 1000) + 8 * 60 * 60; //加上东八区的8小时时差
        int currentTime = (int) (System.currentTimeMillis() / 1000) + 8 * 60 * 60;

        // Whole days since the epoch in the shifted zone: dividing by 86400 seconds makes both
        // values day indexes, and their difference counts calendar days.
        int day1 = currentTime / 60 / 60 / 24;
        int day2 = time / 60 / 60 / 24;

        String showTime = "";

        //今天、昨天、前天显示文字加时分,其余显示月日
        if (time <= currentTime || day1 - day2 == 0) {
            String tip = "今天";
            if (day1 - day2 == 1) {
                tip = "昨天";
            } else if (day1 - day2 == 2) {
                tip = "前天";
            } else if (day1 - day2 != 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                Date data = new Date();
                data.setTime(longTime);
                tip = simpleDateFormat.format(data);
            }
            // Takes the text between the last space and the last colon, so a value ending in "
            // 14:05:33" yields "14:05".
            showTime = tip + " " + create_date.substring(create_date.lastIndexOf(" ") + 1, create_date.lastIndexOf(":"));
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            Date data = new Date();
            data.setTime(longTime);
            showTime = simpleDateFormat.format(data);
        }
        return showTime;
    }

    /**
     * Parses with the device's default time zone and returns 0 when the string does not match the
     * pattern, which formatDate then treats as the epoch.
     */
    public long parseDateToMillis(String dateString) {
        long time = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(dateString);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        // Routes the adapter's contact clicks to onContactClick.
        quoteAdapter.setListener(this);
    }

    @Override
    public void onBackPressed() {
        // Stops playback before leaving. selectDrawable(0) puts the volume icon back on its first
        // frame so it does not freeze mid-animation.
        if (voicePlaying) {
            voicePlaying = false;
            if (audioPlayer != null) {
                audioPlayer.stop();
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
            case R.id.demand_quote_iv_back:
                if (voicePlaying) {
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
            // If the cached file exists, a tap toggles playback. If not, the clip is fetched again
            // with voiceDownloaded cleared, so onDownloaded starts playback when the fetch
            // completes.
            case R.id.header_demand_ll_record :
                File audioFileObject = new File(voiceDir, voiceFileName);
                if (audioFileObject != null && audioFileObject.exists()) {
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
                        playVoice(audioFileObject);
                    }
                } else {
                    voiceDownloaded = false;
                    downloadVoice(voiceUrl,voiceDir,voiceFileName);
                }
                break;
            // Tapping the failure area retries the load and hides both list and failure layout
            // until a callback decides which to show.
            case R.id.demand_quote_ll_failure_tip :
                swipeRefresh.setRefreshing(true);
                loadDemandQuotes();
                listView.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void playVoice(File audioFileObject) {
        if (audioFileObject != null && audioFileObject.exists()) {
            // Every end state (completion, interruption, error) clears voicePlaying, resets the
            // animation to its first frame and drops the player, so the next tap starts a fresh
            // AudioPlayer.
            audioPlayer = new AudioPlayer(this, audioFileObject.getAbsolutePath(), new OnPlayListener() {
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
                    LogUtils.printLong("DemandQuoteActivity","播放语音失败," + s);
                }

                @Override
                public void onPlaying(long l) {

                }
            });

            // Plays on the music stream, so the media volume controls it.
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }
    }


    // 列表中联系报价人的回调
    @Override
    public void onContactClick(final int userId, final int quoteId, final String imAccount, final String name, final boolean chat, final DemandQuoteDetailData quoteDetailData) {
        // chat false means this quote has not been contacted yet. That path pays the quoter,
        // adding them as a friend first if needed, before the chat opens. chat true opens the chat
        // directly with no payment.
        if (!chat) {
                /*查询是否是好友关系，如果是好友，直接进行支付,否则的话 ，设置添加好友的回调，添加完好友再去支付*/
            boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(imAccount);
            if (isFriend) {
                //直接跳过添加好朋友的这一过程
                payReward(userId, quoteId, imAccount, name, quoteDetailData);
                LogUtils.printLong("DemandQuoteActivity",  "已经是好友关系,直接进行支付");
            } else {
                addFriendThenChat(userId, quoteId, imAccount, name, quoteDetailData);
                LogUtils.printLong("DemandQuoteActivity","还不是好友关系,需要添加好友");
            }

        } else {
            //直接进入聊天界面
            SessionHelper.startP2PSession(this, imAccount.toLowerCase());

            LogUtils.printLong("DemandQuoteActivity","已经联系过,直接进入聊天界面");
        }
    }

    /**
     * 报价之前的联系行为,支付佣金给别人
     */
    private void payReward(final int userId, final int quoteId, final String account, final String name, final DemandQuoteDetailData quoteDetailData) {
        HttpRequester requester = new HttpRequester(this);

        HttpParams params = new HttpParams();
        params.put("quote_id", quoteId);
        params.put("recipient", userId);
        // Sends the per-quote share computed in bindDemandInfo, tied to this quote and the
        // quoter's user id.
        params.put("balance_transter_amount", rewardPerQuote);
        requester.postForClass(UrlConstants.moneyBalanceTransfer, params, PayForQuoteResponseBean.class, "DemandQuoteActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object obj) {
                PayForQuoteResponseBean bean = (PayForQuoteResponseBean) obj;

                // The chat opens, and the demand message is sent, only after the transfer
                // succeeds; every failure branch below leaves the user on this screen.
                startChat(account, name, quoteDetailData);

                /*提醒用户之前给对方打了赏钱*/
                ToastUtils.show("~您已奖赏" + name + rewardPerQuote + "元~");
            }

            @Override
            public void errorDueToVerify(Object obj) {
                PayForQuoteResponseBean bean = (PayForQuoteResponseBean) obj;

                // Unlike the load path, the stored token is left unchanged here before going to
                // login.
                LoginStatusChecker.gotoLogin(DemandQuoteActivity.this, null);
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToOthers(Object obj) {
                PayForQuoteResponseBean bean = (PayForQuoteResponseBean) obj;

                /*输出日志请求参数*/
                LogUtils.printLong("DemandQuoteActivity" , bean.err_msg);
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("DemandQuoteActivity",msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                if (!NetworkStateUtils.isNetworkAvailable(DemandQuoteActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("DemandQuoteActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 供用户和报价人聊天的接口啦
     */
    private void startChat(final String account, String name, DemandQuoteDetailData quoteDetailData) {
        // Opens the peer-to-peer chat first, then sends the demand card into that conversation.
        LogUtils.printLong("DemandQuoteActivity","onChat");
        SessionHelper.startP2PSession(this, account.toLowerCase());

        // 并且还要发送一条关于需求的消息。
        sendQuoteMessage(account, name, quoteDetailData);
    }


    /**
     * 这个函数用于帮助用户和报价人之间的消息的发送
     */
    private void sendQuoteMessage(String account, String userName, DemandQuoteDetailData quoteDetailData) {
        /*填充报价信息*/
        double price = quoteDetailData.price;
        int min_book_count = quoteDetailData.min_book_count;
        String remark = quoteDetailData.remark;
        shareInfo += "您的报价信息:" +
                "\n单价: " + price + "元" +
                ";\n起定量: " + min_book_count + "件" +
                ";\n备注: " + (TextUtils.isEmpty(remark) ? "无" : remark) + "。";

        // Tip text naming the payer from rewardTipPrefix, the quoter and the amount.
        String tips = "~" + rewardTipPrefix + "打赏" + userName + rewardPerQuote + "元~";

        // The attachment carries the demand fields cached by bindDemandInfo under the server's
        // field names, and includes the raw image JSON.
        JSONObject jsonObject = new JSONObject();
        /*对分享内容的扩展*/
        jsonObject.put("demand_title", demandTitle);
        jsonObject.put("demand_image", demandImageUrl);
        jsonObject.put("prod_num", prodNum);
        jsonObject.put("product_unit", productUnit);
        jsonObject.put("delivery_date", deliveryDate);
        jsonObject.put("remarks", remarks);
        jsonObject.put("id", demandId);
        jsonObject.put("is_close", isClosed);
        /*对分享内容的扩展*/
        jsonObject.put("level1_name", level1Name);
        jsonObject.put("level2_name", level2Name);
        DemandAttachment customization = new DemandAttachment(jsonObject);

        IMMessage message1 = MessageBuilder.createCustomMessage(account.toLowerCase(), SessionTypeEnum.P2P, customization);
        // The reward tip is sent only after the demand card is delivered, and only when the amount
        // is positive. A failed card send does nothing further.
        NIMClient.getService(MsgService.class).sendMessage(message1, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                // 打赏的提示消息
                IMMessage message = MessageBuilder.createTipMessage(account.toLowerCase(), SessionTypeEnum.P2P);
                if (rewardPerQuote > 0) {
                    message.setContent(tips);
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                }
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private void addFriendThenChat(final int userId, final int quoteId, final String account, final String name, final DemandQuoteDetailData quoteDetailData) {

        // DIRECT_ADD with an empty message. Payment, and then the chat, follow only after the
        // friend request succeeds.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, VerifyType.DIRECT_ADD, "")).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                /*直接调用支付接口,回调中进行跳转到聊天界面*/
                payReward(userId, quoteId, account, name, quoteDetailData);
            }

            @Override
            public void onFailed(int code) {
                // Code 408 is shown as the network-unavailable message; any other code is shown
                // raw.
                if (code == 408)
                    Toast.makeText(DemandQuoteActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(DemandQuoteActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {

                LogUtils.printLong("DemandQuoteActivity",exception.getMessage()+" ---- "+exception.getLocalizedMessage());
                ToastUtils.show("~与对方建立好友失败,请重试~");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops any playing clip and unregisters the login receiver, so neither can call back into
        // this finished activity.
        super.onDestroy();
        voicePlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Reloads the demand and quotes when a login succeeds. This restores the screen after
     * errorDueToVerify sent the user to log in.
     */
    public class DemandQuoteActReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action  = intent.getAction();
            if (ActionKeys.loginSuccessAction.equals(action)) {
                swipeRefresh.setRefreshing(true);
                loadDemandQuotes();
                listView.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
            }
        }
    }
}
