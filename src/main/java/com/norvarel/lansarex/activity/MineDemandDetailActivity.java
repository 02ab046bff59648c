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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.QuoteAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.issue.Demand;
import com.norvarel.lansarex.bean.issue.DemandQuoteResult;
import com.norvarel.lansarex.bean.quote.DemandDetail;
import com.norvarel.lansarex.bean.quote.DemandDetailResult;
import com.norvarel.lansarex.bean.quote.QuoteItem;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ShareUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.im.ChatHelper;
import com.norvarel.lansarex.im.DemandAttachment;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.improve.util.AvatarLoader;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.net.FileDownloader;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.norvarel.lansarex.view.banner.BGABanner;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.cache.NimUserInfoCache;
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

/*************************
 * 描述: 我的模块下的我的需求中的需求详情
 *************************/
public class MineDemandDetailActivity extends BaseActivity implements View.OnClickListener, QuoteAdapter.OnQuoteChatListener {

    private Gson gson;
    /**
     * Backing list handed to QuoteAdapter once in initViews; it is only cleared and refilled,
     * never replaced, so notifyDataSetChanged always sees the current quotes.
     */
    private List<QuoteItem> quoteList;
    private QuoteAdapter quoteAdapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout failureLayout;
    private TextView failureTipTv;
    private ImageView failureIv;
    private TextView nameTv;
    /**
     * Read from the intent extra in onCreate, 0 when the extra is missing; sent as dmd_id in every
     * detail request and appended to the share link.
     */
    private int demandId;
    /**
     * Copied from demand.quote_len; shown as the total quote count and used as the divisor for
     * rewardPerQuote.
     */
    private int quoteCount;
    private String productUnit;
    /**
     * Reward split evenly over the quotes with integer division in bindDemandInfo, then sent as
     * the transfer amount in transferBalance and shown in the chat flow; e.g. a reward of 10 over
     * 3 quotes gives 3, and 0 quotes gives 0 rather than dividing by zero.
     */
    private int rewardPerQuote;
    private String level1Name;
    private String level2Name;

    /**
     * Header image that receives the year mark loaded from demand.factory_mark_date.
     */
    private ImageView dateIv;

    /**
     * Builds the intent that opens this screen for one demand; the id goes under
     * Constants.DEMAND_ID, which onCreate reads back with a default of 0.
     */
    public static Intent newIntent(Context packageContext, int id) {
        Log.i("dev", "mDemandId" + id);
        Intent intent = new Intent(packageContext, MineDemandDetailActivity.class);
        intent.putExtra(Constants.DEMAND_ID, id);
        return intent;
    }
    private IdentityImageView avatarIv;
    private TextView timeTv;
    private ImageView emptyImageIv;
    private BGABanner banner;
    private TextView titleTv;
    private TextView prodNumTv;
    private TextView deadlineTv;
    private TextView remarksTv;
    private TextView rewardTv;
    private TextView recordLengthTv;
    private ImageView volumeIv;
    private ImageView backIv;
    private TextView voiceNullTv;
    private TextView footerNullTipTv;
    private TextView footerAllTipTv;
    /**
     * Raw list of image URLs shared by the banner and the image browser intent; bindDemandInfo
     * clears and refills it on each load, so both always see the same contents.
     */
    private ArrayList imageUrls;
    private TextView rewardNumTv;
    private RelativeLayout voiceBox;
    private String demandTitle;
    private String remarks;
    private String demandImage;
    private int prodNum;
    private int deliveryDate;
    private ImageView shareIv;
    private TextView allNumTv;
    private TextView remainNumTv;
    private String voiceUrl;
    /**
     * True from the moment playback starts until it is stopped, completes, is interrupted or
     * errors; the voice box click uses it to choose between starting and stopping.
     */
    private boolean voicePlaying;
    /**
     * Frame animation taken from volumeIv's background, assigned only when the demand carries a
     * voice note; started with playback and reset to its first frame when playback stops.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Current player, or null when nothing is playing; every stop path nulls it, so the next tap
     * builds a fresh player.
     */
    private AudioPlayer audioPlayer;
    /**
     * Local folder for downloaded voice notes under external storage, set once in onCreate; the
     * file name inside it is the last path segment of the voice URL.
     */
    private String voiceDir;
    private String voiceFileName;
    /**
     * Silences the download callbacks: bindDemandInfo sets it true before its prefetch, so that
     * download plays nothing and shows no toast, while the voice box click sets it false before a
     * re-download, so success starts playback and failures are toasted.
     */
    private boolean voiceDownloaded;
    private MineDemandDetailActReceive receiver;
    private String userName;
    private String shareText;
    /**
     * Closed flag and demand id are captured in bindDemandInfo and copied into the chat message
     * payload.
     */
    private boolean isClosed;
    private int itemId;
    private TextView attestationTv;
    /**
     * Last demand received from the server, null until the first successful load; the share click
     * refuses to share while it is null.
     */
    private Demand demandInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_demand_detail);
        // voiceDir and demandId are set before loadData because the request builds its URL from
        // demandId and bindDemandInfo downloads into voiceDir.
        voiceDir = Environment.getExternalStorageDirectory()+File.separator+"Acme"+File.separator+"mine"
                +File.separator+"voice"+File.separator;
        demandId = getIntent().getIntExtra(Constants.DEMAND_ID, 0);
        // Views must exist before loadData, since the request callbacks write straight into them.
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private View headerView;
    private View footerView;

    /**
     * 初始化视图
     */
    private void initViews() {
        gson = new Gson();
        imageUrls = new ArrayList();
        quoteList = new ArrayList<>();
        backIv = (ImageView) findView(R.id.mine_demand_quote_iv_back);
        shareIv = (ImageView) findView(R.id.mine_demand_iv_share);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        listView = (ListView) findView(R.id.mine_demand_quote_lv_list);
        failureTipTv = (TextView) findView(R.id.mine_demand_quote_tv_failure_tip);
        failureIv = (ImageView) findView(R.id.mine_demand_quote_iv_failure_tip);
        failureLayout = (LinearLayout) findView(R.id.mine_demand_quote_ll_failure_tip);
        failureLayout.setVisibility(View.GONE);

        // Inflated without a parent and attached to the ListView, so the demand detail and the
        // end-of-list tips scroll together with the quotes.
        headerView = View.inflate(this, R.layout.item_mine_demand_quote_list_header, null);
        footerView = View.inflate(this, R.layout.item_demand_quote_list_footer, null);
        dateIv = (ImageView) headerView.findViewById(R.id.iv_year);

        // Header and footer are added before setAdapter; older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        // 认证信息
        attestationTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_attestation);
        listView.addFooterView(footerView);

        // The adapter holds quoteList itself; later loads mutate that same list instead of handing
        // over a new one.
        quoteAdapter = new QuoteAdapter(this, quoteList);
        listView.setAdapter(quoteAdapter);

        //①加载头部View中的控件
        avatarIv = (IdentityImageView) headerView.findViewById(R.id.iv_avatar);
        nameTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_name);
        timeTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_time);
        allNumTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_all_num);
        remainNumTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_remain_num);
        emptyImageIv = (ImageView) headerView.findViewById(R.id.mine_demand_detail_iv_image);
        banner = (BGABanner) headerView.findViewById(R.id.mine_demand_detail_bga_image);
        titleTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_title);
        prodNumTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_prod_num);
        deadlineTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_delivery_deadline);
        remarksTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_special_remarks);
        rewardTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_reward);
        rewardNumTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_reward_num);
        recordLengthTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_record_length);
        voiceBox = (RelativeLayout) headerView.findViewById(R.id.mine_demand_detail_rl_voice_box);
        volumeIv = (ImageView) headerView.findViewById(R.id.mine_demand_detail_iv_volume);
        // Setting the frame animation as background here is what lets bindDemandInfo later cast
        // getBackground() to AnimationDrawable.
        volumeIv.setBackgroundResource(R.drawable.voice_frame_anim);
        voiceNullTv = (TextView) headerView.findViewById(R.id.mine_demand_detail_tv_voice_null);

        //②加载尾部View中的控件
        footerNullTipTv = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_null_tip);
        footerAllTipTv = (TextView) footerView.findViewById(R.id.footer_demand_quote_tv_all_tip);
        // Both footer tips start hidden; each successful load shows exactly one of them depending
        // on whether quotes came back.
        footerAllTipTv.setVisibility(View.GONE);
        footerNullTipTv.setVisibility(View.GONE);

        //③下拉刷新相关设置
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),getResources().getColor(R.color.srl_color2));
        // Pull-to-refresh re-runs the same request; every callback turns the spinner off again
        // whatever the outcome.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                requestDemandDetail();
            }


        });

        //④banner 绑定数据,进行图片的加载
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                LogUtil2.d("MineDemandDetailActivity", "图片的url : " + model);
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (com.bumptech.glide.g.h.c()) {
                    // The URL gets a resize query: width is 84% of the screen width halved and
                    // height is 38.2% of the screen height halved, both cut to int; on a 1080 by
                    // 1920 screen that gives w/453 and h/366, followed by a jpg format and
                    // interlace suffix.
                    Glide.with(NorvaRelApplication.getAppContext())
                            .load(model + "?imageView2/2/w/" + (int)(ScreenUtils
                                            .getScreenWidth(MineDemandDetailActivity.this)*0.84/2)
                                    + "/h/" +(int)(ScreenUtils.getScreenHeight(MineDemandDetailActivity.this)*0.382/2)
                                    + "/format/jpg/interlace/1")
                            .c()
                            .b(R.drawable.picture_null_icon)
                            .d()
                            .into(itemView);
                }
            }
        });

        //⑤广播接收器相关
        receiver = new MineDemandDetailActReceive();
        // Listens for REFRESH_DEMAND_DETAIL so another screen can make this one reload; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.REFRESH_DEMAND_DETAIL);
        registerReceiver(receiver, filter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The list stays hidden until the first response; success shows it, while the error paths
        // show the failure layout instead.
        listView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        requestDemandDetail();
    }

    /**
     * 请求数据
     */
    private void requestDemandDetail() {
        // GET request for the demand with dmd_id in the query, tagged with the activity name;
        // every callback below stops the refresh spinner first.
        HttpRequest<DemandDetailResult>httpRequest=new HttpRequest<DemandDetailResult>(this);
        String url=ApiUrls.DEMAND_DETAIL+"?dmd_id="+demandId;
        httpRequest.get(url,DemandDetailResult.class,"MineDemandDetailActivity");
        httpRequest.setCallback(new HttpRequest.HttpCallback<DemandDetailResult>(){

            @Override
            public void onSuccess(DemandDetailResult result) {

                refreshLayout.setRefreshing(false);
                // The demand is kept in demandInfo for the share click before the header is bound
                // from it.
                DemandDetail data=result.data;
                Demand demand=data.demand_info;
                //将数据放到我的模块的我的报价详情界面上,完成数据的填充
                demandInfo = demand;

                bindDemandInfo(demand);
                // A null or empty quote_list shows the no-quotes footer; any quotes show the
                // all-shown footer instead.
                List<QuoteItem> quote_list = data.quote_list;
                if(quote_list == null||quote_list.size() == 0){
                    //没有报价
                    footerNullTipTv.setVisibility(View.VISIBLE);
                    footerAllTipTv.setVisibility(View.GONE);
                }else {
                    footerAllTipTv.setVisibility(View.VISIBLE);
                    footerNullTipTv.setVisibility(View.GONE);
                }
                // Clearing and refilling the adapter's own list keeps the adapter bound to it; a
                // null list simply leaves it empty.
                quoteList.clear();
                if (quote_list != null) {
                    quoteList.addAll(quote_list);
                }
                quoteAdapter.notifyDataSetChanged();//刷新adapter
                listView.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
            }

            // Rejected session: the failure state is shown, the stored token is blanked and the
            // login screen is opened.
            @Override
            public void onUnauthorized(DemandDetailResult result) {
                refreshLayout.setRefreshing(false);
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showRequestFailure(MineDemandDetailActivity.this,failureIv,failureTipTv);
                PrefUtil.putString(MineDemandDetailActivity.this, Constants.TOKEN,"");
                LoginUtils.toLogin(MineDemandDetailActivity.this,null);

            }

            // Server-side error: failure state plus a toast and a log of the server's err_msg.
            @Override
            public void onError(DemandDetailResult result) {
                //数据请求失败
                refreshLayout.setRefreshing(false);
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showRequestFailure( MineDemandDetailActivity.this,failureIv,failureTipTv);
                ToastUtils.show(result.err_msg);
                LogUtil2.d("MineDemandDetailActivity",result.err_msg);

            }

            // Request failed without a parsed response: failure state and a generic failure toast,
            // with the message only logged.
            @Override
            public void onFailure(String errorMsg) {
                refreshLayout.setRefreshing(false);
                failureLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                NetworkUtils.showRequestFailure( MineDemandDetailActivity.this,failureIv,failureTipTv);
                LogUtil2.d("MineDemandDetailActivity", errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);

            }

            // Exceptions are split by connectivity: with no network the network-unavailable state
            // is shown without a toast, otherwise the request-failure state with a toast and a log
            // of the exception.
            @Override
            public void onException(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                //网络请求的异常
                if(!NetworkUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    //网络不可用
                    failureLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkUtils.showNetworkUnavailable( MineDemandDetailActivity.this, failureIv, failureTipTv);
                }else {
                    //网络可以用,但是请求数据失败
                    failureLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    NetworkUtils.showRequestFailure( MineDemandDetailActivity.this,failureIv,failureTipTv);
                    LogUtil2.d("MineDemandDetailActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);

                }
            }
        });


    }

    /**
     * 将数据进行填充,并显示
     * @param demand
     */
    private void bindDemandInfo(Demand demand) {
        // Copies the demand into header views and into fields read later by sharing and the chat
        // chain; a null demand leaves every view and field as it was.
        if(demand != null){

            // The displayed name and user type come from local preferences, not from the demand.
            userName = PrefUtil.getString(this, Constants.USER_NAME);
            int type = PrefUtil.getInt(this, Constants.USER_TYPE);

            //获取相关的数据
            String createDate = demand.create_date;
             demandTitle = demand.demand_title;
            String demandVoice = demand.demand_voice;
            demandImage = demand.demand_image;
             prodNum = demand.prod_num;
             deliveryDate = demand.delivery_date;
             remarks = demand.remarks;
            int reward = demand.reward;
            int voiceTime = demand.voice_time;
            // quote_len feeds both the total-count text and the later reward split.
            quoteCount = demand.quote_len;
            int haveQuote = demand.have_quote;
            String position = demand.position;
            productUnit = demand.product_unit;
             level1Name = demand.level1_name;
             level2Name = demand.level2_name;

            if(!TextUtils.isEmpty(createDate)){
                // An empty create_date shows a --:-- placeholder instead of a formatted date.
                timeTv.setText(KeyboardUtil.formatDate(createDate));
            }else {
                timeTv.setText("--:--");
            }

            titleTv.setText(TextUtils.isEmpty(demandTitle) ?
                    getResources().getString(R.string.issue_success_title_hint) : demandTitle);

            if(TextUtils.isEmpty(demandVoice)){
                voiceBox.setVisibility(View.GONE);
                voiceNullTv.setVisibility(View.VISIBLE);
            }else {
                // The cast holds because initViews set voice_frame_anim as this view's background.
                voiceAnimation = (AnimationDrawable) volumeIv.getBackground();
                voiceBox.setVisibility(View.VISIBLE);
                voiceNullTv.setVisibility(View.GONE);
                // Duration gets a trailing double-prime mark, e.g. 12 becomes 12″.
                recordLengthTv.setText(voiceTime+"″");

                // demand_voice holds a JSON array of URLs; only its first entry is used.
                List<String> voiceList = gson.fromJson(demandVoice,
                        new TypeToken<ArrayList<String>>(){}.getType());

                if(voiceList != null && voiceList.size() != 0 ){
                      voiceUrl = voiceList.get(0);
                      // File name is the text after the last slash, e.g. a/b/c.aac gives c.aac;
                      // with no slash lastIndexOf returns -1, so the whole URL is kept.
                      voiceFileName = voiceList.get(0).substring(voiceList.get(0).lastIndexOf("/") + 1);
                    LogUtil2.d("MineDemandDetailActivity",voiceList.get(0));
                    LogUtil2.d("MineDemandDetailActivity", voiceDir);
                    LogUtil2.d("MineDemandDetailActivity", voiceFileName);
                    // Set before the prefetch so its callbacks stay silent; the file is only
                    // cached for the first tap.
                    voiceDownloaded = true;
                    //进行录音的下载
                    downloadVoice(voiceList.get(0), voiceDir, voiceFileName);
                }else {
                    //不含有语音时,隐藏语音列表
                    voiceBox.setVisibility(View.GONE);
                    voiceNullTv.setVisibility(View.VISIBLE);
                }
            }

            if(!TextUtils.isEmpty(demandImage)){
                emptyImageIv.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);

                // demand_image is also a JSON array of URLs; it replaces the contents of imageUrls
                // and feeds the auto-playing banner.
                List<String> imageList = gson.fromJson(demandImage,
                        new TypeToken<ArrayList<String>>(){}.getType());
                imageUrls.clear();
                imageUrls.addAll(imageList);
                banner.setAutoPlayAble(true);
                banner.setData(imageUrls,null);
            }else {
                emptyImageIv.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
            }
            nameTv.setText(TextUtils.isEmpty(userName)?"匿名用户":userName);
            // Avatar uses the demand owner's portrait, verify list and phone together with the
            // locally stored user type.
            AvatarLoader.loadAvatar(this,avatarIv,type,demand.user_info.portrait_url,demand.user_info.verify_factory_list,false,demand.user_info.phone);
            // Quantity text is prod_num followed by product_unit, or by the default unit string
            // when the unit is empty.
            prodNumTv.setText(prodNum+(TextUtils.isEmpty(productUnit) ?
                    getResources().getString(R.string.quote_list_rise_num_unit) : productUnit));
            // Deadline text is the day count followed by the day unit string.
            deadlineTv.setText(deliveryDate+getResources().getString(R.string.quote_list_valid_date_unit));
            remarksTv.setText(TextUtils.isEmpty(remarks) ?
                    getResources().getString(R.string.demand_special_demand_null_tips) : remarks);

            if(reward == 0){
                rewardNumTv.setVisibility(View.GONE);
            }else {
                rewardNumTv.setVisibility(View.GONE);
                rewardNumTv.setText(reward + "");
            }

            // Header counts: quote_len as the total and have_quote on the second line, both
            // wrapped by the same suffix string.
            allNumTv.setText(getResources().getString(R.string.issue_success_quote_tips1) + quoteCount
                    + getResources().getString(R.string.issue_success_quote_tips2));
            remainNumTv.setText(getResources().getString(R.string.issue_success_quote_tips3) + haveQuote
                    + getResources().getString(R.string.issue_success_quote_tips2));

            itemId = demand.id;
            isClosed = demand.is_close;
            // Plain-text summary rebuilt on every load, e.g. title Chair, 50 of unit pcs, 7 days
            // and no remarks gives lines with Chair, 50pcs, 7天 and 无; sendQuoteMessage later
            // appends quote lines to it.
            shareText = "需求信息:\n名称: " + demandTitle + ";\n数量: " + prodNum + productUnit
                    + ";\n有效期: " + deliveryDate + "天" + ";\n特殊要求: "
                    + (TextUtils.isEmpty(remarks) ? "无" : remarks) + ";\n";

            // 每个报价平分的赏金
            rewardPerQuote = quoteCount == 0 ? 0 : reward / quoteCount;

            // Quoting stays enabled only while the demand is not full.
            quoteAdapter.setQuoteEnabled(demand.is_full ? false : true);
            AvatarLoader.loadYearMark(this,dateIv,demand.factory_mark_date);
            // Shows a labelled score from the owner's user_info.
            attestationTv.setText("Acme值:" + demand.user_info.henghascore);
       }
    }

    /**
     * 下载语音文件
     * @param voiceUrl
     * @param localDir
     * @param fileName
     */
    private void downloadVoice(String voiceUrl, String localDir, String fileName) {
        // Downloads the voice file into localDir under fileName; each callback acts only when
        // voiceDownloaded is false, that is for a download started by a tap.
        FileDownloader downloader = new FileDownloader(this);
        downloader.setCallback(new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(long current, long total, float progress, long networkSpeed) {

            }

            @Override
            public void onSpaceInsufficient() {
                // Space and failure toasts appear only for tap-started downloads; the prefetch
                // from bindDemandInfo fails silently.
                if(!voiceDownloaded) {
                    ToastUtils.show("~没有足够的存储空间进行下载~");
                }
            }

            @Override
            public void onSuccess(File file, Call response, okhttp3.Response response2) {
                LogUtil2.d("MineDemandDetailActivity", "录音下载成功了,可以进行录音的播放");
                if(!voiceDownloaded) {
                    // A tap-started download goes straight into playback with the animation
                    // running, the same as the play branch in onClick.
                    voicePlaying = true;
                    voiceAnimation.start();
                    playVoice(file);
                }
            }

            @Override
            public void onFailure(Call call, okhttp3.Response response, Exception e) {
                LogUtil2.d("MineDemandDetailActivity", "录音下载失败 ---- " + e.getMessage() + " ---- " + e.getLocalizedMessage());
                if(!voiceDownloaded){
                    ToastUtils.show("~下载录音失败,请重试~");
                }
            }

        });
        downloader.download(voiceUrl, localDir, fileName, 1048576L, "MineDemandDetailActivity");

    }

    /**
     * 进行事件绑定
     */
    private void bindListeners() {
        backIv.setOnClickListener(this);
        // The failure layout is clickable so that tapping it retries the request.
        failureLayout.setOnClickListener(this);
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // Opens the image browser at the tapped page with the full URL list.
                Intent intent = new Intent(MineDemandDetailActivity.this, ImageBrowserActivity.class);
                intent.putExtra("image_index", position);
                intent.putExtra("image_urls", imageUrls);
                BaseActivity.startActivityWithAnim(MineDemandDetailActivity.this, intent);
            }


        });
        voiceBox.setOnClickListener(this);
        // Chat taps on quote rows come back to this activity through onQuoteChat.
        quoteAdapter.setOnQuoteChatListener(this);
        shareIv.setOnClickListener(this);
    }

    /**
     * 重写了系统返回键,处理了音频的播放
     */
    @Override
    public void onBackPressed() {
        // Stops any playing voice before leaving, resetting the animation to its first frame; the
        // flag is cleared even when no player exists.
        if (voicePlaying) {
            voicePlaying = false;
            if (audioPlayer != null) {
                audioPlayer.stop();
                voiceAnimation.selectDrawable(0);
                voiceAnimation.stop();
                audioPlayer = null;
            }
        }

        finishWithAnim(this);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.mine_demand_quote_iv_back:

                // Same stop sequence as onBackPressed before finishing.
                if (voicePlaying) {
                    voicePlaying = false;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        voiceAnimation.selectDrawable(0);
                        voiceAnimation.stop();
                        audioPlayer = null;
                    }
                }
                finishWithAnim(this);
                break;
            case R.id.mine_demand_iv_share://分享到微信或者微信朋友圈
                // Sharing needs demandInfo from a successful load; before that only a toast is
                // shown.
                if(demandInfo!=null) {
                    String shareTitle = demandInfo.demand_title;
                    // Empty remarks fall back to a fixed slogan as the share body.
                    String shareContent = TextUtils.isEmpty(demandInfo.remarks) ? "Acme之间搜罗家具信息，家具人必备的工具" : demandInfo.remarks;
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // Gson returns null for a null demand_image, which the share callbacks treat
                    // like an empty list, using the fixed logo URL instead of the first image.
                    List<String> imageList = gson.fromJson(demandInfo.demand_image, type);
                    // Share link is the share base URL with the demand id appended.
                    String shareUrl = Constants.DEMAND_SHARE_URL + demandId;
                    String appName = "我在AcmeAPP里发布了求购：" + shareTitle + "。打开看看？";

                    ShareUtil.showShareDialog(this, new ShareDialog.ShareDialogListener() {
                        @Override
                        public void onWeChatShare() {
                            String shareImage = imageList == null || imageList.size() == 0 ? "http://factory.example/static/app_logo.png" : imageList.get(0);
                            // The first argument, 0 here and 1 for moments, selects the share
                            // target; both pass the same link, title, body and image.
                            ShareUtil.share(0, MineDemandDetailActivity.this, shareUrl, appName, shareContent, shareImage, 0);
                        }

                        @Override
                        public void onWeChatMomentsShare() {
                            String shareImage = imageList == null || imageList.size() == 0 ? "http://factory.example/static/app_logo.png" : imageList.get(0);
                            ShareUtil.share(1, MineDemandDetailActivity.this, shareUrl, appName, shareContent, shareImage, 0);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }else {
                    ToastUtils.show("当前需求不可分享");
                }
                break;

            case R.id.mine_demand_quote_ll_failure_tip://请求失败时,重新请求数据
                // Retry hides both the list and the failure layout; the request callbacks then
                // reveal whichever matches the outcome.
                refreshLayout.setRefreshing(true);
                requestDemandDetail();
                listView.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                break;

            case R.id.mine_demand_detail_rl_voice_box:
                //点击语音,播放语音
                File voice= new File(voiceDir,voiceFileName);
                if(voice==null||!voice.exists()) {
                    //重新下载语音
                    voiceDownloaded = false;
                    downloadVoice(voiceUrl, voiceDir, voiceFileName);
                    return;
                }
                // Otherwise the tap toggles: stop and reset the animation to its first frame when
                // playing, else start the animation and play.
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
                    playVoice(voice);
                }
                break;

        }
    }

    /**
     * 播放录音
     * @param file
     */
    private void playVoice(File file) {
        // Plays the file on the music stream through the IM SDK's AudioPlayer; a null or missing
        // file creates no player.
        if (null != file && file.exists()) {
            audioPlayer = new AudioPlayer(this, file.getAbsolutePath(), new OnPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    // Completion, interruption and error all reset the same state: flag off,
                    // animation back to its first frame and stopped, player dropped.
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
                    LogUtil2.d("MineDemandDetailActivity", "播放语音失败," + s);
                }

                @Override
                public void onPlaying(long l) {

                }
            });
            audioPlayer.start(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Loading dialog shared by the whole chat chain; each terminal callback, success or failure,
     * dismisses it.
     */
    Dialog loadingDialog;


    /**
     * 将报价信息与需求信息发送给用户
     * @param recipientId 要接收该消息的用户id
     * @param quoteId 报价单id
     * @param accountId 用户id
     * @param factoryName 工厂名称
     */
    @Override
    public void onQuoteChat(final int recipientId, final int quoteId,
                            final String accountId, final String factoryName,
                            final boolean isContacted, final QuoteItem quoteItem) {
        // Shown before the remote profile fetch and kept up through the rest of the chain until an
        // end point dismisses it.
        loadingDialog = DialogUtils.createLoadingDialog(this,"正在获取用户信息");
        loadingDialog.show();
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accountId, new RequestCallback<NimUserInfo>() {
                    @Override
                    public void onSuccess(NimUserInfo nimUserInfo) {
                        // A quote not yet contacted goes through topic registration and the reward
                        // transfer, via addFriend2 first for non-friends; an already contacted one
                        // skips both.
                        if (!isContacted) {
                            // 未联系过, 判断是否为需求好友
                            if (FriendManager.getInstance().isFriend(accountId)) {
                                // 已是好友, 加入到话题
                                 addToTopic(recipientId, quoteId, accountId, factoryName, quoteItem);
                            }
                            else {
                                // 未处于好友
                                addFriend2(recipientId, quoteId, accountId, factoryName, quoteItem);
                            }
                        } else {
                            loadingDialog.dismiss();
                            // Account ids are lowercased before opening the session, matching the
                            // id used in sendQuoteMessage.
                            ChatHelper.startP2PChat(MineDemandDetailActivity.this, accountId.toLowerCase());
                            LogUtil2.d("MineDemandDetailActivity", "已经联系过,直接进入聊天界面");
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
     * 加入到话题中
     * @param recipientId
     * @param accountId
     * @param factoryName
     */
    private void addToTopic(final int recipientId, final int quoteId,
                            final String accountId, final String factoryName, final QuoteItem qutoeItem) {
        // Registers the demand as a topic with this friend; the topic id is the quote's dmd_id,
        // and the generic response body needs a TypeToken rather than a class.
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic");
        params.put("friend_id", recipientId);
        params.put("topic_id", qutoeItem.dmd_id);
        params.put("topic_type", "demand");
        Type type = new TypeToken<BaseResponse<Object>>() {}.getType();
        request.post(ApiUrls.FRIEND_TOPIC, params, type, "MineDemandDetailActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            // Only success continues the chain, on to the reward transfer; every other outcome
            // dismisses the dialog and stops there.
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                // 将额外的赏金转给对方
                transferBalance(recipientId, quoteId, accountId, factoryName, qutoeItem);
            }

            @Override
            public void onUnauthorized(BaseResponse<Object> response) {
                // Rejected session: toast the server message, open login and clear the stored
                // account.
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                LoginUtils.toLogin(MineDemandDetailActivity.this, "");
                AccountUtils.clearAccount(MineDemandDetailActivity.this);
            }

            @Override
            public void onError(BaseResponse<Object> response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request here is only logged, with no toast.
                loadingDialog.dismiss();
                LogUtil2.d("MineDemandDetailActivity", errorMsg);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    // 当前无网络
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    // 当前有网络, 但请求发生异常
                    LogUtil2.d("MineDemandDetailActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /***
     * 将额外的赏金转给对方
     * @param recipientId 报价工厂的user_id
     * @param quotedId 报价单的id
     * @param accountId 报价工厂的云信id
     * @param factoryName 报价工厂的名称
     */
    private void transferBalance(final int recipientId, final int quotedId, final String accountId, final String factoryName, final QuoteItem quoteItem) {
        // Transfers rewardPerQuote to the quoting user for this quote, e.g. a reward of 10 shared
        // by 3 quotes sends 3; success moves on to sending the demand message.
        HttpRequest<DemandQuoteResult> httpRequest = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("quote_id", quotedId);
        params.put("recipient", recipientId);
        params.put("balance_transter_amount", rewardPerQuote);
        httpRequest.post(ApiUrls.BALANCE_TRANSFER, params, DemandQuoteResult.class, "MineDemandDetailActivity");
        httpRequest.setCallback(new HttpRequest.HttpCallback<DemandQuoteResult>() {
            @Override
            public void onSuccess(DemandQuoteResult result) {
                startChat(accountId, factoryName, quoteItem);
            }

            @Override
            public void onUnauthorized(DemandQuoteResult result) {
                loadingDialog.dismiss();
                LoginUtils.toLogin(MineDemandDetailActivity.this, null);
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void onError(DemandQuoteResult result) {
                loadingDialog.dismiss();
                LogUtil2.d("MineDemandDetailActivity", result.err_msg);
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingDialog.dismiss();
                LogUtil2.d("MineDemandDetailActivity", errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // Both connectivity branches end the chain with a toast, using different strings.
                if (!NetworkUtils.isNetworkAvailable(MineDemandDetailActivity.this)) {
                    // 当前无网络
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                } else {
                    // 当前有网络, 但请求发生异常
                    LogUtil2.d("MineDemandDetailActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });

    }
    /**
     * 开始聊天
     * @param accountId 将要聊天的用户id
     * @param factoryName 工厂名称
     */
    private void startChat(final String accountId, final String factoryName, final QuoteItem item) {

        // Thin step that logs and hands off to sendQuoteMessage.
        LogUtil2.d("MineDemandDetailActivity", "onChat");
        sendQuoteMessage(accountId, factoryName, item);
    }

    /**
     * 给相关的家具工人发送相应的消息, 完成消息的发送
     * @param accountId
     * @param factoryName
     * @param item
     */
    private void sendQuoteMessage(final String accountId, final String factoryName, QuoteItem item) {
        // 需求信息处理
         double unitPrice = item.price;
         // Price, minimum order and remark of the tapped quote feed the text appended to
         // shareText.
         int minOrder = item.min_book_count;
         String remark = item.remark;

        // Appends a quote block, e.g. price 12.5, minimum 100 and an empty remark give 12.5元, 100件
        // and 无; shareText is rebuilt only on the next detail load, so repeated calls keep
        // appending.
        shareText += "您的报价信息:\n单价: " + unitPrice + "元;\n起定量: " + minOrder + "件;\n备注: " + (TextUtils.isEmpty(remark) ? "无" : remark) + "。";
        String message = "~" + userName + "打赏" + factoryName + rewardPerQuote + "元~";
        // The attachment carries the demand fields captured by bindDemandInfo, so this depends on
        // a prior successful load.
        JSONObject demandObject = new JSONObject();
        demandObject.put("demand_title", demandTitle);
        demandObject.put("demand_image", demandImage);
        demandObject.put("prod_num", prodNum);
        demandObject.put("product_unit", productUnit);
        demandObject.put("delivery_date", deliveryDate);
        demandObject.put("remarks", remarks);
        demandObject.put("id", itemId);
        demandObject.put("is_close", isClosed);
        demandObject.put("level1_name", level1Name);
        demandObject.put("level2_name", level2Name);
        DemandAttachment attachment = new DemandAttachment(demandObject);

        // Custom point-to-point message to the lowercased account id, wrapping the demand
        // attachment.
        IMMessage iMMessage =
                MessageBuilder.createCustomMessage(accountId.toLowerCase(), SessionTypeEnum.P2P, attachment);

        // Keeps any existing remote extension and adds the messagetype key, creating a new map
        // when the message has none.
        Map<String, Object> remoteMap = iMMessage.getRemoteExtension();
        if(null == remoteMap){
            remoteMap = new HashMap<>();
        }
        remoteMap.put("messagetype",1);
        iMMessage.setRemoteExtension(remoteMap);
        // On send success the friend cache is refreshed and the chat opens; failures only toast.
        NIMClient.getService(MsgService.class).sendMessage(iMMessage, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        loadingDialog.dismiss();
                        FriendManager.getInstance().refresh();
                        ChatHelper.startP2PChat(MineDemandDetailActivity.this, accountId.toLowerCase());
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
     * Adds the peer as a friend directly, without verification, then continues with addToTopic;
     * any failure ends the chain with a toast.
     */
    private void addFriend2(final int recipientId, final int quoteId,
                            final String accountId, final String factoryName, final QuoteItem quoteItem) {
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(accountId, VerifyType.DIRECT_ADD, ""))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // 加入到话题
                        addToTopic(recipientId, quoteId, accountId, factoryName, quoteItem);
                    }

                    @Override
                    public void onFailed(int code) {
                        loadingDialog.dismiss();
                        // Code 408 gets the network-unavailable string; any other code is shown as
                        // it is.
                        if (code == 408) {
                            ToastUtils.show( R.string.network_is_not_available );
                        } else {
                            ToastUtils.show( "on failed:" + code );
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loadingDialog.dismiss();
                        LogUtil2.d("MineDemandDetailActivity", exception.getMessage() + " ---- " + exception.getLocalizedMessage());
                        ToastUtils.show("与对方建立好友失败,请重试");
                    }

                });


    }

    /**
     * Reloads the detail on REFRESH_DEMAND_DETAIL, hiding the list and the failure layout the same
     * way as the retry click.
     */
    public class MineDemandDetailActReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 收到刷新广播时重新请求需求详情
            if (BroadcastActions.REFRESH_DEMAND_DETAIL.equals(action)) {
                refreshLayout.setRefreshing(true);
                requestDemandDetail();
                listView.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered once and nulled so a second pass skips it; any playing
        // voice is stopped, and Glide's in-memory cache is cleared behind the same check the
        // banner uses.
        if(null != receiver){
            unregisterReceiver(receiver);
            receiver = null;
        }
        voicePlaying = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        // 清除图片内存缓存
        if (com.bumptech.glide.g.h.c()) {
            Glide.get(NorvaRelApplication.getAppContext()).clearMemory();
        }
    }
}
