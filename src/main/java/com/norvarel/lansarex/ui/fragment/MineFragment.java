/*
 * Builds the account page, switching between a logged-out header and a logged-in profile, and
 * between two identities whose labels, order counters and shop area differ. Data comes from three
 * sources. The cached user from UserInfoManager is bound at once; a remote user-info request
 * refreshes that cache and rebinds; an order-summary request stores counts per identity in
 * UserOrderSummaryManager and then redraws them. onResume and broadcasts for login, profile edits
 * and identity change all lead into refreshByMode, and notices arrive through NoticeManager.
 * switchRole keeps the identity field and the mode persisted by LocationHelper in step; onDestroy
 * cancels tagged requests and unregisters the receiver and listener.
 */
package com.norvarel.lansarex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.delete.MineDemandActivity;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.OrderSummaryData;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.bean.authentication.AuthCertificateConfig;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthStatusData;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.recommend.TrendsBean;
import com.norvarel.lansarex.net.bean.recommend.UnReadMsgResponse;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.FeedbackActivity;
import com.norvarel.lansarex.ui.activity.FootPrintActivity;
import com.norvarel.lansarex.ui.activity.MineCategoryActivity;
import com.norvarel.lansarex.ui.activity.MyCollectionActivity;
import com.norvarel.lansarex.ui.activity.SettingActivity;
import com.norvarel.lansarex.ui.activity.account.EditPersonalInfoActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.VendorCloudWarehouseActivity;
import com.norvarel.lansarex.ui.activity.clue.MineClueActivity;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;
import com.norvarel.lansarex.ui.activity.demand.MyQuoteListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.activity.transaction.AccountRecordActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceListActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineWalletActivity;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.roundedImage.RoundedImageView;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.ImHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 新版我的 Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, NoticeManager.NoticeListener {
    /**
     * refreshByMode tests only for 0 and 1; any other value, 2 included, falls through to the
     * combined path.
     */
    private static int MODE_LOCAL_REFRESH = 0;//刷新模式，只使用本地缓存的用户数据刷新界面
    private static int MODE_REMOTE_REFRESH = 1;//刷新模式，只使用服务器最新数据刷新界面
    private static int MODE_FULL_REFRESH = 2;//刷新模式，同时使用本地数据和网络数据刷新界面


    /**
     * Root of the inflated layout; every lookup in bindViews searches it, so it must be assigned
     * before bindViews runs.
     */
    private View rootView;

    //广播接收器
    private MineBroadcastReceiver receiver;

    //状态栏高度
    private View statusView;

    /**
     * bindUserInfo shows only one of these two headers at a time: loginLayout for a bound user,
     * unloginLayout when logged out. A tap on loginLayout opens profile editing.
     */
    private RelativeLayout loginLayout;//登录成功
    private RelativeLayout unloginLayout;//登录前

    private Button loginButton;//登录按钮

    //用户信息
    private IdentityImageView headImage;
    private TextView usernameText;
    private TextView norvaRelScoreText;
    private TextView signatureText;
    private LinearLayout switchLayout;
    private LinearLayout switchLayout2;
    private TextView switchText;
    private TextView switchText2;

    private ImageView editImage;

    private LinearLayout relevanceLayout;
    private RelativeLayout demandItem;
    private RelativeLayout quoteItem;
    private RelativeLayout extendItem;//我的推广
    /**
     * The unread count and the visit tip share one slot; updateNoticeBadge shows at most one of
     * the two.
     */
    private TextView unreadNumText;
    private TextView visitTipText;
    private RelativeLayout collectItem;
    private RelativeLayout footItem;

    /**
     * Order counter block. bindUserInfo hides it when logged out, and in MODE_ALT unless the shop
     * is verified and has a non-zero mark date.
     */
    private LinearLayout orderContentLayout;
    private RelativeLayout allTradeLayout;
    private TextView tradeText;
    private LinearLayout noConfirmItem;
    private LinearLayout noPayItem;
    private LinearLayout noDeliveryItem;
    private LinearLayout noReceiveItem;
    private LinearLayout noCommentItem;
    private TextView noConfirmNumText;
    private TextView noPayNumText;
    private TextView noDeliveryNumText;
    private TextView noReceiveNumText;
    private TextView noCommentNumText;

    //我的店铺
    private RelativeLayout shopContent;
    private RoundedImageView shopImage;
    private TextView shopNameText;
    private ImageView shopYearImage;
    private Button shopButton;

    private RelativeLayout cloudWarehouseItem;
    private RelativeLayout borrowSaleItem;
    private RelativeLayout clueItem;
    private RelativeLayout contactsItem;
    private RelativeLayout tradeTempItem;
    /**
     * Wallet entry. Only updateWalletEntry sets its visibility; bindUserInfo never touches it.
     */
    private RelativeLayout norvaRelGoldItem;
    private RelativeLayout accountItem;
    private RelativeLayout addressItem;
    private RelativeLayout qrItem;
    private RelativeLayout categoryItem;
    private RelativeLayout feedbackItem;
    private RelativeLayout settingItem;

    /**
     * Labels of the four quick order entries. bindUserInfo rewrites them for each identity, and
     * updateOrderCounts fills the numbers beside them.
     */
    private TextView quickSkip1Text;
    private TextView quickSkip2Text;
    private TextView quickSkip3Text;
    private TextView quickSkip4Text;

    // 身份
    private int identity;

    //标记，true：当前正在调用获取用户数据请求
    private boolean isLoadingUserInfo = false;

    /**
     * Set while an order-summary request may be outstanding; fetchOrderSummary reads it to decide
     * whether to cancel the tagged call before starting a new one.
     */
    private boolean isLoadingOrderSummary = false;

    //标记，true：当前正在调用获取消息通知请求
    private boolean isLoadingUnread = false;


    /**
     * Stores the starting identity in the arguments bundle under currentIdentityKey, where
     * createView reads it back; a fragment built without this method has no arguments, so identity
     * keeps its int default of 0.
     */
    public static MineFragment newInstance(int identity) {
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraKeys.currentIdentityKey, identity);
        MineFragment mFragment = new MineFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Views are bound before the identity is read, and binding also registers the broadcast
     * receiver and the notice listener. Without an arguments bundle the identity stays 0; with a
     * bundle that lacks the key it becomes LocationHelper.MODE_DEFAULT.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.printLong("alex", "createView");
        rootView = inflater.inflate(R.layout.fragment_mine_new, container, false);
        bindViews();
        Bundle arguments = getArguments();
        if (arguments != null) {
            identity = arguments.getInt(ExtraKeys.currentIdentityKey, LocationHelper.MODE_DEFAULT);
            LogUtils.printLong("MineFragmentSwitch_MineFragment", "当前fragment的key: " + identity);
        }

        return rootView;
    }

    /**
     * Each return to the page redraws the wallet entry and binds the cached user at once. It then
     * starts the user and order requests and draws the badge from the cached notice without
     * waiting for the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, so analytics count only the time the
        // page is in the foreground.
        MobclickAgent.onPageStart("MineFragment");

        updateWalletEntry();

        refreshByMode(MODE_FULL_REFRESH);

        //从速更新最新公告
        updateNoticeBadge(NoticeManager.getCachedBean());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    /**
     * Sizes the three status-bar spacers to the system status bar height, then looks up every
     * view. It attaches the click handlers and registers the broadcast receiver last, once all
     * views exist.
     */
    private void bindViews() {
        rootView.findViewById(R.id.fragment_mine_status_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        rootView.findViewById(R.id.fragment_mine_status_view2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        statusView = rootView.findViewById(R.id.fragment_mine_view_status);
        statusView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);

        loginLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_rl_login);
        unloginLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_rl_unlogin);

        loginButton = (Button) rootView.findViewById(R.id.fragment_mine_bt_login);

        headImage = (IdentityImageView) rootView.findViewById(R.id.fragment_mine_civ_headimg);
        usernameText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_username);
        norvaRelScoreText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_norvarel_score);
        signatureText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_signature);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_switch);
        switchLayout2 = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_switch2);
        switchText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_switch);
        switchText2 = (TextView) rootView.findViewById(R.id.fragment_mine_tv_switch2);
        editImage = (ImageView) rootView.findViewById(R.id.fragment_mine_iv_edit);

        //我的关联
        relevanceLayout = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_my_relevance);
        demandItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_demand);
        quoteItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_quote);
        extendItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_extend);//我的推广
        unreadNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_unread_num);
        visitTipText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_visit_tip);
        collectItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_collect);
        footItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_foot);

        //我的订单
        orderContentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_mine_ll_order_content);
        allTradeLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_rl_all_trade);
        tradeText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_trade);
        noConfirmItem = (LinearLayout) rootView.findViewById(R.id.fragment_mine_item_no_confirm);
        noPayItem = (LinearLayout) rootView.findViewById(R.id.fragment_mine_item_no_pay);
        noDeliveryItem = (LinearLayout) rootView.findViewById(R.id.fragment_mine_item_no_delivery);
        noReceiveItem = (LinearLayout) rootView.findViewById(R.id.fragment_mine_item_no_get);
        noCommentItem = (LinearLayout) rootView.findViewById(R.id.fragment_mine_item_no_comment);
        noConfirmNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_no_confirm_num);
        noPayNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_no_pay_num);
        noDeliveryNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_no_delivery_num);
        noReceiveNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_no_get_num);
        noCommentNumText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_no_comment_num);

        //我的店铺
        shopContent = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_rl_shop_content);
        shopImage = (RoundedImageView) rootView.findViewById(R.id.fragment_mine_riv_shop_img);
        shopNameText = (TextView) rootView.findViewById(R.id.fragment_mine_tv_shop_name);
        shopYearImage = (ImageView) rootView.findViewById(R.id.fragment_mine_iv_shop_year);
        shopButton = (Button) rootView.findViewById(R.id.fragment_mine_bt_shop);

        cloudWarehouseItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_cloud_warehouse);
        borrowSaleItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_borrow_sale);
        clueItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_clue);
        contactsItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_contacts);
        tradeTempItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_trade_temp);
        norvaRelGoldItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_norvarel_gold);
        accountItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_account);
        addressItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_address);
        qrItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_qr);
        categoryItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_category);
        feedbackItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_feedback);
        settingItem = (RelativeLayout) rootView.findViewById(R.id.fragment_mine_item_set);

        quickSkip1Text = (TextView) rootView.findViewById(R.id.fragment_mine_tv_quickly_skip1);
        quickSkip2Text = (TextView) rootView.findViewById(R.id.fragment_mine_tv_quickly_skip2);
        quickSkip3Text = (TextView) rootView.findViewById(R.id.fragment_mine_tv_quickly_skip3);
        quickSkip4Text = (TextView) rootView.findViewById(R.id.fragment_mine_tv_quickly_skip4);

        //绑定点击事件
        bindClickListeners();

        //注册广播
        if (receiver != null) {
            // A receiver left by an earlier createView is unregistered before a new one is made,
            // so only one instance listens; onDestroy unregisters the current one and nulls the
            // field.
            mContext.unregisterReceiver(receiver);
        }
        receiver = new MineBroadcastReceiver();
        // In MineBroadcastReceiver the four actions lead, in this order, to a full refresh, a
        // remote refresh, a local refresh and a role switch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.loginSuccessAction);
        intentFilter.addAction(ActionKeys.modifyUserInfoAction);
        intentFilter.addAction(ActionKeys.modifyUserInfoAltAction);
        intentFilter.addAction(ActionKeys.changeCurrentIdentityAction);
        mContext.registerReceiver(receiver, intentFilter);

    }

    /**
     * 谷歌渠道下，按登录状态、手机号和后台配置决定是否显示钱包入口；其他渠道始终显示
     */
    private void updateWalletEntry() {
        // Starting at 0 means that missing settings, or a parse that yields null, hide the wallet
        // on this channel. Example: GooglePlay, logged in, is_show_wallet 1 and a phone other than
        // the fixed number give VISIBLE; is_show_wallet 0, or that exact phone, give GONE.
        int is_show_wallet = 0;
        String channel = ScreenUtils.getChannel(mContext);//获取渠道名
        if ("GooglePlay".equals(channel)) {
            if (UserInfoManager.isLoggedIn()) {
                // The cached user is read only after isLoggedIn has passed, so the phone
                // comparison below applies to logged-in users only.
                String phone = UserInfoManager.getUserInfo().phone;
                LogUtils.printLong("MineFragmentSwitch_MineFragment", "渠道名：" + channel + " ---- 手机号：" + phone);

                String settingParamJson = SpUtils.getString(getContext(), ExtraKeys.settingParamsKey);
                LogUtils.printLong("MineFragmentSwitch_MineFragment", "渠道名：" + channel + " ---- 后台数据：" + settingParamJson);
                if (!TextUtils.isEmpty(settingParamJson)) {
                    SettingParamsData paramsData = new Gson().fromJson(settingParamJson, SettingParamsData.class);
                    if (paramsData != null) {
                        is_show_wallet = paramsData.is_show_wallet;
                    }
                }

                if (("13000000000").equals(phone) || is_show_wallet == 0) {
                    norvaRelGoldItem.setVisibility(View.GONE);
                } else {
                    norvaRelGoldItem.setVisibility(View.VISIBLE);
                }
            } else {
                norvaRelGoldItem.setVisibility(View.GONE);
            }

        } else {
            // Any channel other than GooglePlay, including a null channel name, since the equals
            // call is made on the literal, shows the entry.
            norvaRelGoldItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        //添加公告监听
        NoticeManager.addListener(this);


        // The fragment itself handles every tap in onClick, dispatching on the view id. The notice
        // listener added just above is removed again in onDestroy.
        loginButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);

        switchLayout.setOnClickListener(this);
        switchLayout2.setOnClickListener(this);
        editImage.setOnClickListener(this);

        demandItem.setOnClickListener(this);
        quoteItem.setOnClickListener(this);
        extendItem.setOnClickListener(this);
        collectItem.setOnClickListener(this);
        footItem.setOnClickListener(this);

        allTradeLayout.setOnClickListener(this);
        noConfirmItem.setOnClickListener(this);
        noPayItem.setOnClickListener(this);
        noDeliveryItem.setOnClickListener(this);
        noReceiveItem.setOnClickListener(this);
        noCommentItem.setOnClickListener(this);

        shopButton.setOnClickListener(this);


        cloudWarehouseItem.setOnClickListener(this);
        borrowSaleItem.setOnClickListener(this);
        clueItem.setOnClickListener(this);
        contactsItem.setOnClickListener(this);
        tradeTempItem.setOnClickListener(this);
        norvaRelGoldItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        qrItem.setOnClickListener(this);
        categoryItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);

    }

    /**
     * 按照模式刷新界面
     * MODE_LOCAL_REFRESH：使用本地缓存刷新界面
     * MODE_REMOTE_REFRESH：使用网络数据刷新界面
     * MODE_FULL_REFRESH：同时使用本地缓存数据和网络数据刷新界面
     *
     * @param mode
     */
    public void refreshByMode(int mode) {
        // When logged in, the user is bound, fetched or both according to the mode, and then order
        // counts are redrawn from the cache and re-requested. When logged out, the guest header is
        // shown and counts are redrawn from the cache with no network call.
        if (UserInfoManager.isLoggedIn()) {
            if (mode == MODE_LOCAL_REFRESH) {
                bindUserInfo(UserInfoManager.getUserInfo(), true);
            } else if (mode == MODE_REMOTE_REFRESH) {
                fetchUserInfo();
            } else {
                // Full mode binds the cache first so the page fills instantly, then fetchUserInfo
                // rebinds when the server replies.
                bindUserInfo(UserInfoManager.getUserInfo(), true);
                fetchUserInfo();
            }
            // Counts are drawn from the cache before fetchOrderSummary so the last known numbers
            // show while the request is in flight.
            updateOrderCounts();
            fetchOrderSummary();
        } else {
            // With isLogin false the user argument is never read, so passing null is expected
            // here.
            bindUserInfo(null, false);
            updateOrderCounts();
        }
    }


    /**
     * 刷新（可能是外部调用的）
     */
    public void refresh() {
        //服务器检查是否有新消息
        fetchUnreadMessages();

        // allTradeLayout is set only in bindViews. A call made before the view exists therefore
        // only checks unread messages and skips the redraw.
        if (allTradeLayout != null) {
            refreshByMode(MODE_FULL_REFRESH);
            updateNoticeBadge(NoticeManager.getCachedBean());
        }
    }

    /**
     * 获取用户的简单信息
     */
    public void fetchUserInfo() {
        // Allows one request at a time. Both callbacks clear the flag, and calls made while a
        // request is outstanding are dropped, not queued.
        if (isLoadingUserInfo) return;//当前正在调用获取用户数据请求中时，禁止再调用

        isLoadingUserInfo = true;
        //刷新用户信息
        AuthRequest request = new AuthRequest();
        String token = SpUtils.getString(mContext, ExtraKeys.userToken);
        // Sends the token saved in preferences; the result goes into UserInfoManager and then back
        // into bindUserInfo.
        request.getUserInfo(getActivity(), "MineFragmentSwitch_MineFragment", token);

        request.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {

            @Override
            public void onSuccess(GetUserInfoResponseBean responseBean) {

                UserInfoData data = responseBean.data;
                // Only a non-null payload updates the cache; the view is then bound from the
                // cached copy rather than from the payload.
                if (data != null) {
                    //更新用户数据
                    UserInfoManager.updateFromUserInfoData(data);
                    //绑定用户数据
                    bindUserInfo(UserInfoManager.getUserInfo(), true);
                }
                // Cleared on success and on failure, so the next refresh can fetch again.
                isLoadingUserInfo = false;
            }

            @Override
            public void onFailure() {
                isLoadingUserInfo = false;
            }
        });

    }

    /**
     * Applies identity styling first, whatever the login state, then fills the header and the shop
     * area. A logged-in call with a null user fetches instead and leaves the header unchanged; the
     * fetched result comes back through this method.
     */
    private void bindUserInfo(UserCommonInfo userInfo, boolean isLogin) {
        //根据身份调整外观
        String settingParamJson = SpUtils.getString(mContext, ExtraKeys.settingParamsKey);
        // Settings JSON from preferences; paramsData can be null when nothing usable is stored, so
        // every use below checks it.
        SettingParamsData paramsData = new Gson().fromJson(settingParamJson, SettingParamsData.class);

        // MODE_ALT gets the seller background, labels offering a switch to the buyer side, the
        // seller order stages, and a hidden borrow-sale entry. Every other identity gets the buyer
        // set. tradeTempItem is hidden in both.
        if (identity == LocationHelper.MODE_ALT) {
            loginLayout.setBackgroundResource(R.drawable.seller_bg);
            unloginLayout.setBackgroundResource(R.drawable.seller_bg);
            switchText.setText("切换成买家");
            switchText2.setText("切换成买家");
            tradeText.setText("已卖出的货品");
            tradeTempItem.setVisibility(View.GONE);
            borrowSaleItem.setVisibility(View.GONE);
            quickSkip1Text.setText("待收定金");
            quickSkip2Text.setText("待确认");
            quickSkip3Text.setText("待收余款");
            quickSkip4Text.setText("待买家收货");
        } else {
            loginLayout.setBackgroundResource(R.drawable.buyer_bg);
            unloginLayout.setBackgroundResource(R.drawable.buyer_bg);
            switchText.setText("切换成卖家");
            switchText2.setText("切换成卖家");
            tradeText.setText("已买到的货品");
            tradeTempItem.setVisibility(View.GONE);
            // On the buyer side, borrow-sale shows when drop shipping is enabled for the user or
            // the server switch equals 1; either condition is enough.
            if (UserInfoManager.isDropShippingEnabled() ||
                    (paramsData != null && paramsData.drop_shipping_switch == 1)) {
                borrowSaleItem.setVisibility(View.VISIBLE);
            } else {
                borrowSaleItem.setVisibility(View.GONE);
            }

            quickSkip1Text.setText("待付定金");
            quickSkip2Text.setText("待付余款");
            quickSkip3Text.setText("待收货");
            quickSkip4Text.setText("待评价");
        }
        //根据角色适配云仓
        if (UserInfoManager.isDropShippingEnabled() ||
                (paramsData != null && paramsData.drop_shipping_switch == 1)) {
            // Cloud warehouse uses the same condition in both identities; onClick then sends
            // MODE_ALT and the other identity to different screens.
            cloudWarehouseItem.setVisibility(View.VISIBLE);
        } else {
            cloudWarehouseItem.setVisibility(View.GONE);
        }

        if (isLogin) {
            try {
                // A logged-in call without cached data fetches the user instead of binding; the
                // isLoadingUserInfo flag stops repeated calls from stacking requests.
                if (userInfo == null) {
                    fetchUserInfo();
                } else {

                    unloginLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);

                    //应用数据到View

                    //昵称
                    usernameText.setText(TextUtils.isEmpty(userInfo.username) ? "您还未设置昵称" : userInfo.username);
                    //头像
                    AvatarHelper.setIdentityAvatarBadged(getActivity(), headImage, userInfo.portrait_id, userInfo.portrait_url,userInfo.verify_factory_list);


                    //签名
                    signatureText.setText(TextUtils.isEmpty(userInfo.signature) ? "签名:此用户很懒,什么都没有留下" : ("签名: " + userInfo.signature));
                    //哼哈值
                    norvaRelScoreText.setText("哼哈值: " + userInfo.henghazhi);

                    // An unverified user (null or empty factory list) gets the apply style. The
                    // button label depends on openshoping: 0 gives the open-now text, any other
                    // value the enter text. Example: an empty list with openshoping 1 shows the
                    // enter label, with image, name and year hidden.
                    if (userInfo.verify_factory_list == null ||
                            userInfo.verify_factory_list != null && userInfo.verify_factory_list.size() == 0) {
                        //未认证
                        if (userInfo.openshoping == 0) {
                            shopButton.setText("立即开通");
                        } else {
                            shopButton.setText("进入匠铺");
                        }
                        shopContent.setBackgroundResource(R.drawable.apply_shop_bg1);
                        shopButton.setBackgroundResource(R.drawable.shape_shop_button_bg1);
                        shopImage.setVisibility(View.GONE);
                        shopNameText.setVisibility(View.GONE);
                        shopYearImage.setVisibility(View.GONE);
                        // A buyer sees its order block whatever its shop; a seller only with a marked shop.
                        orderContentLayout.setVisibility(identity == LocationHelper.MODE_ALT ? View.GONE : View.VISIBLE);
                    } else {
                        // Verified with a non-zero factory_mark_date shows the full shop card.
                        // Verified with a mark date of 0 falls back to the apply style and always
                        // shows the open-now label.
                        if (userInfo.factory_mark_date != 0) {
                            shopContent.setBackgroundColor(Color.WHITE);
                            shopButton.setBackgroundResource(R.drawable.shape_shop_button_bg1);
                            shopButton.setText("进入店铺");
                            shopImage.setVisibility(View.VISIBLE);
                            shopNameText.setVisibility(View.VISIBLE);
                            shopYearImage.setVisibility(View.VISIBLE);
                            // Brand image, factory name and level icon are filled only when
                            // verify_factory_info is present; otherwise those views keep their
                            // previous content. A blank factory name is shown as the unknown
                            // placeholder.
                            if (userInfo.verify_factory_info != null) {
                                String verifyBrand = userInfo.verify_factory_info.factory_brand;
                                String verifyBrandImage = userInfo.verify_factory_info.factory_brand_image;
                                String verifyFactory = userInfo.verify_factory_info.factory_image;
                                String facotoryName = userInfo.verify_factory_info.factory_name;
                                ImageHelper.loadSlimImage(mContext, shopImage, verifyBrandImage, 300, 300, true, 0);
                                shopNameText.setText(TextUtils.isEmpty(facotoryName) ? "未知" : facotoryName);
                                AvatarHelper.setFactoryLevelIcon(mContext, shopYearImage, userInfo.factory_mark_date);
                            }
                            // A verified shop with its mark sees the order block in both identities.
                            orderContentLayout.setVisibility(View.VISIBLE);
                        } else {
                            shopContent.setBackgroundResource(R.drawable.apply_shop_bg1);
                            shopButton.setBackgroundResource(R.drawable.shape_shop_button_bg1);
                            shopButton.setText("立即开通");
                            shopImage.setVisibility(View.GONE);
                            shopNameText.setVisibility(View.GONE);
                            shopYearImage.setVisibility(View.GONE);
                            // Same rule as the unverified branch: hidden for MODE_ALT, shown for
                            // the other identity.
                            orderContentLayout.setVisibility(identity == LocationHelper.MODE_ALT ? View.GONE : View.VISIBLE);
                        }
                    }


                }
            } catch (Exception e) {
                // Any exception while binding is logged and answered with a fresh fetch, which
                // rebinds on success. The loading flag keeps this from issuing a second request
                // while one is outstanding.
                e.printStackTrace();
                //未知错误
                LogUtils.printLong("MineFragmentSwitch_MineFragment", "适配用户数据的时候发生错误了");
                fetchUserInfo();
            }
        }
        //未登录下
        else {
            // Logged-out view: the guest header, the shop area in its second style with the verify
            // label, and the order block hidden so that no cached counts appear.
            loginLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);

            //我的店铺
            shopContent.setBackgroundResource(R.drawable.apply_shop_bg2);
            shopButton.setBackgroundResource(R.drawable.shape_shop_button_bg2);
            shopButton.setText("立即认证");
            shopImage.setVisibility(View.GONE);
            shopNameText.setVisibility(View.GONE);
            shopYearImage.setVisibility(View.GONE);

            //我的订单
            orderContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取订单数量简述
     */
    public void fetchOrderSummary() {

        //已有请求时，取消旧请求后重新发起
        if (isLoadingOrderSummary) {
            // When the flag is set, the tagged call is cancelled, the flag is cleared and the
            // method runs once more. That second pass takes the normal path below, so the newest
            // request replaces the earlier one.
            HttpRequests.cancel("loadOrderSummaryFromServer");
            isLoadingOrderSummary = false;
            fetchOrderSummary();
            return;
        }

        isLoadingOrderSummary = true;

        // The TypeToken keeps the full generic type BaseResponseBean<OrderSummaryData>, so
        // ExceptionCallback can parse the body into it.
        Type responseType = new TypeToken<BaseResponseBean<OrderSummaryData>>() {
        }.getType();
        Map<String, String> param = new HashMap<>();
        // The identity sent is the mode persisted by LocationHelper, not the identity field;
        // switchRole keeps the two equal.
        param.put("identity", LocationHelper.getMode(mContext) + "");
        String url = UrlConstants.orderSummary;
        // This tag lets the call be cancelled both by the restart branch above and by onDestroy.
        HttpRequests.getWithTag("loadOrderSummaryFromServer", url, param,
                new ExceptionCallback(responseType) {

                    @Override
                    public void onSuccess(Object response, Call call, okhttp3.Response rawResponse) {
                        BaseResponseBean<OrderSummaryData> responseBean = (BaseResponseBean<OrderSummaryData>) response;

                        OrderSummaryData data = responseBean.data;
                        // A missing payload leaves both the cached counts and the counters
                        // unchanged; otherwise the counts are stored under the current mode before
                        // the redraw reads them back.
                        if (data == null) return;

                        //处理汇总数据
                        UserOrderSummaryManager.updateStatusNum(data.result, LocationHelper.getMode(MineFragment.this.mContext));

                        //更新UI
                        updateOrderCounts();
                    }

                    // Errors are only logged, and the counters keep their cached values.
                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("MineFragmentSwitch_MineFragment", error.getLocalizedMessage());
                    }

                });
    }

    /**
     * 更新订单各个状态的数量
     */
    private void updateOrderCounts() {
        //按当前身份选择对应的订单状态
        if (LocationHelper.isAltMode(getContext())) {
            // MODE_ALT reads the alt stage codes and the other identity the plain ones; both sets
            // use stage 6 for the last counter. Each setter looks up its code under the currently
            // persisted mode.
            setNoConfirmCount(TradeOperationHelper.altCodeStage1);
            setNoPayCount(TradeOperationHelper.altCodeStage2);
            setNoDeliveryCount(TradeOperationHelper.altCodeStage3);
            setNoReceiveCount(TradeOperationHelper.altCodeStage4);
            setNoCommentCount(TradeOperationHelper.altCodeStage6);
        } else {
            setNoConfirmCount(TradeOperationHelper.codeStage1);
            setNoPayCount(TradeOperationHelper.codeStage2);
            setNoDeliveryCount(TradeOperationHelper.codeStage3);
            setNoReceiveCount(TradeOperationHelper.codeStage4);
            setNoCommentCount(TradeOperationHelper.codeStage6);
        }
    }

    /**
     * Each setter turns the cached count into text by concatenation. Example: a stored count of 2
     * for this code under the current mode shows as 2.
     */
    private void setNoCommentCount(int noCommentCount) {
        noCommentNumText.setText(UserOrderSummaryManager.getStatusNum(noCommentCount, LocationHelper.getMode(mContext)) + "");
    }


    private void setNoReceiveCount(int noReceiveCount) {
        noReceiveNumText.setText(UserOrderSummaryManager.getStatusNum(noReceiveCount, LocationHelper.getMode(mContext)) + "");
    }

    private void setNoDeliveryCount(int noDeliveryCount) {
        noDeliveryNumText.setText(UserOrderSummaryManager.getStatusNum(noDeliveryCount, LocationHelper.getMode(mContext)) + "");
    }

    private void setNoPayCount(int noPayCount) {
        noPayNumText.setText(UserOrderSummaryManager.getStatusNum(noPayCount, LocationHelper.getMode(mContext)) + "");
    }


    private void setNoConfirmCount(int noConfirmCount) {
        noConfirmNumText.setText(UserOrderSummaryManager.getStatusNum(noConfirmCount, LocationHelper.getMode(mContext)) + "");
    }




    /**
     * 获取未读消息的条数
     */
    private void fetchUnreadMessages() {

        // Guards against overlapping requests. Every callback path clears it, including the
        // null-response and transport-failure paths.
        if (isLoadingUnread) return;//当前正在调用接口时，禁止重复调用
        isLoadingUnread = true;

        //请求未读消息的数量
        HttpRequester requester = new HttpRequester<BaseResponseBean<UnReadMsgResponse>>(getActivity());
        // The generic type is passed with the call so the body parses into
        // BaseResponseBean<UnReadMsgResponse>.
        Type TYPE = new TypeToken<BaseResponseBean<UnReadMsgResponse>>() {
        }.getType();
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UnReadMsgResponse>>() {
            @Override
            public void errorDueToOthers(BaseResponseBean<UnReadMsgResponse> xFrameUnReadMsgResponse) {
                handleOtherError(xFrameUnReadMsgResponse);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<UnReadMsgResponse> xFrameUnReadMsgResponse) {
                handleVerifyError(xFrameUnReadMsgResponse);
            }

            @Override
            public void success(BaseResponseBean<UnReadMsgResponse> responseBean) {
                handleUnread(responseBean);
            }

            @Override
            public void errorDueToNull(String errMsg) {
                isLoadingUnread = false;
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                isLoadingUnread = false;
            }

            /**
             * 处理成功获取的消息、通知
             * @param responseBean
             */
            private void handleUnread(BaseResponseBean<UnReadMsgResponse> responseBean) {
                // Copies the unread count, the visit count and the sender portrait into a
                // TrendsBean and publishes it through ImHelper under message_server_unread. This
                // fragment's badge views are not updated directly here.
                TrendsBean bean = new TrendsBean();
                bean.count = responseBean.data.count;
                bean.visit_count = responseBean.data.visit_count;

                bean.portrait_id = responseBean.data.portrait_id;
                bean.portrait_url = responseBean.data.portrait_url;

                //更新未读角标
                ImHelper.getInstace().notifyClazzBean("message_server_unread", bean);

                isLoadingUnread = false;
            }

            /**
             * 授权错误的处理
             * @param xFrameUnReadMsgResponse
             */
            private void handleVerifyError(BaseResponseBean<UnReadMsgResponse> xFrameUnReadMsgResponse) {
                // Clears the guard only; the error body is not used.
                isLoadingUnread = false;
            }

            /**
             * 其他错误的处理
             * @param xFrameUnReadMsgResponse
             */
            private void handleOtherError(BaseResponseBean<UnReadMsgResponse> xFrameUnReadMsgResponse) {
                // Handled the same way as the verify error: the guard is cleared and nothing is
                // shown to the user.
                isLoadingUnread = false;
            }

        });

        // The count is requested through the operation query parameter on the news URL, using the
        // page's log tag.
        String url = UrlConstants.myNews + "?operation=getnewscount";
        String TAG = "MineFragmentSwitch_MineFragment";
        requester.getForType(url, TYPE, TAG);
    }

    /**
     * 更新未读提示
     */
    private void updateNoticeBadge(NoticeBean notice) {
        // A null argument falls back to the notice cached in NoticeManager.
        if (notice == null) {
            notice = NoticeManager.getCachedBean();
        }

        // Does nothing unless both badge views are bound.
        if (visitTipText != null && unreadNumText != null) {
            // The unread count takes priority. A non-zero count shows the number and hides the
            // visit tip; with a count of 0 the number is hidden and the tip shows only for a
            // non-zero visit_count. Example: count 0 with visit_count 4 shows the tip alone, and
            // count 3 shows 3.
            if (notice.getTrends().count == 0) {
                LogUtils.printLong("MineFragmentSwitch_MineFragment", "notice.getTrendBean().visit_count:" + notice.getTrends().visit_count);
                unreadNumText.setVisibility(View.GONE);
                if (notice.getTrends().visit_count == 0) {
                    visitTipText.setVisibility(View.GONE);
                } else {
                    visitTipText.setVisibility(View.VISIBLE);
                }
            } else {
                visitTipText.setVisibility(View.GONE);
                unreadNumText.setVisibility(View.VISIBLE);
                unreadNumText.setText(String.valueOf(notice.getTrends().count));
            }
        }
    }

    /**
     * Callback from NoticeManager, registered in bindClickListeners; it passes the new notice
     * straight to the badge.
     */
    @Override
    public void onNoticeArrived(NoticeBean noticeBean) {
        updateNoticeBadge(noticeBean);
    }

    @Override
    public void onClick(View v) {
        // Most entries first call LoginStatusChecker.handleLoginState and open only when it
        // returns true. The login button, settings, borrow sale and clue entries open without that
        // check.
        switch (v.getId()) {
            case R.id.fragment_mine_bt_login:
                //去登录
                LoginStatusChecker.gotoLogin(getActivity(), "");
                break;

            case R.id.fragment_mine_rl_login:
            // A tap on the logged-in header and a tap on the edit icon both lead to profile
            // editing.
            case R.id.fragment_mine_iv_edit:
                //打开编辑个人信息
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openEditProfile();
                }
                break;

            case R.id.fragment_mine_ll_switch:
            case R.id.fragment_mine_ll_switch2:
                //切换身份
                switchLayout.setEnabled(false);
                switchLayout2.setEnabled(false);
                switchRole();
                break;

            case R.id.fragment_mine_item_demand:
                //打开我的求购
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openDemand();
                }
                break;

            case R.id.fragment_mine_item_quote:
                //打开我的报价
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openQuoteList();
                }
                break;

            case R.id.fragment_mine_item_extend:
                //打开推广
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openRecommend();
                }
                break;

            case R.id.fragment_mine_item_collect:
                //打开我的收藏
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openCollection();
                }
                break;

            case R.id.fragment_mine_item_norvarel_gold:
                //打开哼哈币
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openWallet();
                }
                break;

            case R.id.fragment_mine_item_category:
                //打开选择行业
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openCategory();
                }
                break;

            case R.id.fragment_mine_item_feedback:
                //打开意见反馈
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openFeedback();
                }
                break;

            case R.id.fragment_mine_item_set:
                //打开设置
                openSettings();
                break;

            case R.id.fragment_mine_item_foot:
                //足迹
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    // Footprints start directly with the default transition rather than through a
                    // helper.
                    startActivity(new Intent(getActivity(), FootPrintActivity.class));
                }
                break;

            case R.id.fragment_mine_rl_all_trade:
                //查看全部交易
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    // The order list receives the identity field plus a plain stage code; codeAll
                    // asks for every stage.
                    TradingOrderListActivity.start(getContext(), identity, TradeOperationHelper.codeAll);
                }
                break;

            case R.id.fragment_mine_item_no_confirm:
                //查看未确认的交易
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    TradingOrderListActivity.start(getContext(), identity, TradeOperationHelper.codeStage1);

                }
                break;

            case R.id.fragment_mine_item_no_pay:
                //查看未付款的交易
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    TradingOrderListActivity.start(getContext(), identity, TradeOperationHelper.codeStage2);
                }
                break;

            case R.id.fragment_mine_item_no_delivery:
                //查看待发货的交易
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    TradingOrderListActivity.start(getContext(), identity, TradeOperationHelper.codeStage3);
                }
                break;

            case R.id.fragment_mine_item_no_get:
                //查看待收货的交易
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    TradingOrderListActivity.start(getContext(), identity, TradeOperationHelper.codeStage4);

                }
                break;

            case R.id.fragment_mine_item_no_comment:
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    //查看售后订单
                    CustomerServiceListActivity.start(getContext());
                }
                break;

            case R.id.fragment_mine_bt_shop:
                //前往开店或，认证店铺
                if (RepeatGuard.isRapidRepeat(R.id.fragment_mine_bt_shop)) {
                    LogUtils.printLong("MineFragmentSwitch_MineFragment", "重复点击");
                    return;
                }
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    onShopClick();
                }
                break;

            case R.id.fragment_mine_item_borrow_sale:
                //***打开供应链界面
                JiangpinMainActivity.launch(getContext());
                break;
            case R.id.fragment_mine_item_cloud_warehouse:
                //打开云仓现货
                if (LoginStatusChecker.handleLoginState(getActivity())) {
                    // MODE_ALT opens the vendor warehouse screen; the other identity opens the
                    // supply-chain activity on tab index 4.
                    if (identity == LocationHelper.MODE_ALT) {
                        VendorCloudWarehouseActivity.start(getContext());
                    } else {
                        JiangpinMainActivity.launchWithTab(getActivity(), 4);
                    }
                }
                break;
            case R.id.fragment_mine_item_contacts:
                if (LoginStatusChecker.handleLoginState(getActivity())) {
                    //***打开联系人
                    Intent intent = new Intent(getActivity(), ContactActivity.class);
                    startToNewActivityBySlide(getActivity(), intent);
                }
                break;

            case R.id.fragment_mine_item_clue:
                // Opens without a login check, unlike the entries around it.
                MineClueActivity.start((Context) getActivity());
                break;

            case R.id.fragment_mine_item_account:
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    AccountRecordActivity.start(mContext);
                    //***打开我的账户
                }
                break;

            case R.id.fragment_mine_item_address:
                //***打开我的地址
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    ManageLocationActivity.start((Context) getActivity());
                }
                break;

            case R.id.fragment_mine_item_qr:
                //***打开扫码
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    openQrScanner();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 切换角色
     */
    private void switchRole() {
        // Flips between MODE_ALT and MODE_DEFAULT and persists the result, so
        // LocationHelper.getMode and the identity field agree before the parent redraws. Example:
        // from MODE_ALT, identity becomes MODE_DEFAULT and the buyer toast is shown.
        if (identity == LocationHelper.MODE_ALT) {
            identity = LocationHelper.MODE_DEFAULT;
        } else {
            identity = LocationHelper.MODE_ALT;
        }
        LocationHelper.setMode(getContext(), identity);
        // The cast requires the parent to be a MineFragmentSwitch, and showTab then swaps the
        // shown tab for the new identity; any other parent type would throw ClassCastException.
        MineFragmentSwitch parent = (MineFragmentSwitch) getParentFragment();
        if (parent != null) {
            parent.showTab(identity);
            // The toast reads the persisted mode back, so it reports the value that was actually
            // saved.
            if (LocationHelper.getMode(mContext) == LocationHelper.MODE_ALT) {
                ToastUtils.showAt("当前已切换为卖家身份", Gravity.CENTER, 0, 0);
                ToastUtils.cancel();
            } else {
                ToastUtils.showAt("当前已切换为买家身份", Gravity.CENTER, 0, 0);
                ToastUtils.cancel();
            }
        } else {
            //当外层的Fragment不存在时，使用当前的identity进行回退
            if (identity == LocationHelper.MODE_ALT) identity = LocationHelper.MODE_DEFAULT;
            else identity = LocationHelper.MODE_ALT;
            // Without a parent the flip is undone and the earlier identity is saved again, leaving
            // both the field and the stored mode as they were.
            LocationHelper.setMode(getContext(), identity);
        }
    }


    /**
     * 打开编辑个人信息
     */
    private void openEditProfile() {
        // 编辑个人信息
        Intent intent = new Intent(mContext, EditPersonalInfoActivity.class);
        // Starts from the fragment's context and then applies the slide-in-right transition on the
        // host activity; the other open methods follow the same pattern.
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }


    /**
     * 打开我的求购
     */
    private void openDemand() {
        Intent intent = new Intent(mContext, MineDemandActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * 打开我的报价
     */
    private void openQuoteList() {
        Intent intent = new Intent(mContext, MyQuoteListActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * 打开我的收藏
     */
    private void openCollection() {
        // The collection screen starts itself from the activity; only the transition is applied
        // here.
        MyCollectionActivity.start(getActivity());
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 打开哼哈币
     */
    private void openWallet() {
        Intent intent = new Intent(mContext, MineWalletActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * 打开扫码界面
     */
    private void openQrScanner() {
        ScanQRCodeActivity.start(mContext);
    }

    /**
     * 选别行业
     */
    private void openCategory() {
        Intent intent = new Intent(mContext, MineCategoryActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * 意见反馈
     */
    private void openFeedback() {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * 打开设置
     */
    private void openSettings() {
        Intent intent = new Intent(mContext, SettingActivity.class);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 打开我的关联--我的推广
     */
    private void openRecommend() {

        // Hands the cached user to the recommend list.
        UserRecommendListActivity.startFromCommonInfo(getActivity(), UserInfoManager.getUserInfo());

    }


    /**
     * 点击“我的店铺”
     */
    private void onShopClick() {

        try {
            // An unverified user (null or empty list) goes through the server auth check; a
            // verified user opens the first factory entry with its mark date. Any exception while
            // reading the cache is printed and swallowed, so the tap then does nothing.
            ArrayList<String> verify_factory_list = UserInfoManager.getUserInfo().verify_factory_list;
            //未认证
            if (verify_factory_list == null ||
                    verify_factory_list != null && verify_factory_list.size() == 0) {
                checkAuthStatus();//检查用户认证工厂的状态
            }
            //已认证
            else {
                // Only the first entry is used, and a null first element means no action.
                if (verify_factory_list.get(0) != null) {
                    ShareHelper.openWebUrl(getActivity(), verify_factory_list.get(0), UserInfoManager.getUserInfo().factory_mark_date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 检查匠铺认证状态
     */
    private void checkAuthStatus() {

        // The response parses into AuthCertificateConfig, which is wrapped in AuthStatusData
        // before routing.
        Type type = new TypeToken<BaseResponseBean<AuthCertificateConfig>>() {
        }.getType();
        // DialogCallback shows the progress text while the request runs. No query parameters are
        // sent, and the tag is the one onDestroy cancels.
        HttpRequests.getWithTag("MineFragmentSwitch_MineFragment", UrlConstants.shopCertificationInfo, (Map<String, String>) null, new DialogCallback(getActivity(), type, "正在检查认证状态...") {
            @Override
            public void onSuccess(Object response, Call call, okhttp3.Response rawResponse) {
                BaseResponseBean<AuthCertificateConfig> responseBean = (BaseResponseBean<AuthCertificateConfig>) response;
                AuthCertificateConfig data = responseBean.data;
                if (data != null) {
                    handleAuthStatus(new AuthStatusData(data));
                } else {
                    ToastUtils.show("检查认证状态失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("MineFragmentSwitch_MineFragment", error.getLocalizedMessage());
                // When offline, the generic network tip is shown; otherwise the server's error
                // message is shown.
                if (!NetworkStateUtils.isNetworkAvailable(MineFragment.this.getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("MineFragmentSwitch_MineFragment", "请求失败" + error);
                    ToastUtils.show(error.getError().getMessage());
                }
            }
        });

    }

    /**
     * 跳转到认证界面
     *
     * @param statusData
     */
    private void handleAuthStatus(AuthStatusData statusData) {
        // Routes on shop_vip first: 0 opens the VIP web page with its app and share URLs.
        // Otherwise the certificate state decides, as traced below.
        final int shop_vip = statusData.shop_vip;
        String shop_certificate = statusData.shop_certificate;
        if (shop_vip == 0) {
            Intent intent = FactoryWebViewActivity.createIntent(getContext(), statusData.app_shop_vip_url, statusData.share_shop_vip_url, ActionKeys.skipToHasStatusWebviewAction);
            startToNewActivityBySlide(getActivity(), intent);
        }
        //开通匠铺了
        else {
            // successful or finish opens the detail screen and locked the in-progress screen. Any
            // other value asks the user to complete the shop; that includes null, because
            // TextUtils.equals treats null as unequal to both strings.
            if (TextUtils.equals(shop_certificate, "successful") || TextUtils.equals(shop_certificate, "finish")) {
                AuthDetailActivity.start(getContext());
            } else if (TextUtils.equals(shop_certificate, "locked")) {
                AuthenticatingActivity.launch(getContext());
            } else {
                showCompleteShopDialog(shop_certificate);
            }
        }

    }

    private void showCompleteShopDialog(final String shop_certificate) {

        // Confirming opens the first auth step; cancelling does nothing further here.
        DialogHelper.showRetryDialog(getContext(), "温馨提示", "亲爱的掌柜\n您需要完善匠铺信息才能进入匠铺",
                "取消", "立即完善",
                new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        FactoryAuthStep1Activity.start(getContext());

                    }

                    @Override
                    public void cancel() {

                    }
                });
    }


    /**
     * Receiver for the four actions registered in bindViews. It acts only when
     * UserInfoManager.getIdentity returns 1, and then sends each action to a refresh mode or to a
     * role switch.
     */
    private class MineBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserInfoManager.getIdentity(context) == 1) {
                String action = intent.getAction();
                //登录成功
                if (ActionKeys.loginSuccessAction.equals(action)) {
                    // After login, unread messages are fetched, and the page is then bound from
                    // the cache and refreshed from the server.
                    fetchUnreadMessages();

                    refreshByMode(MODE_FULL_REFRESH);
                }

                //编辑个人信息（使用远程数据）
                else if (ActionKeys.modifyUserInfoAction.equals(action)) {
                    // A remote refresh rebinds only after the server replies; a local refresh, in
                    // the next branch, binds the cache at once with no user request. Both redraw
                    // and re-request the order counts.
                    refreshByMode(MODE_REMOTE_REFRESH);
                }

                //编辑个人信息（使用本地数据）
                else if (ActionKeys.modifyUserInfoAltAction.equals(action)) {
                    refreshByMode(MODE_LOCAL_REFRESH);
                }
                //切换身份
                else if (ActionKeys.changeCurrentIdentityAction.equals(action)) {
                    LogUtils.printLong("MineFragmentSwitch_MineFragment", "replaceMineFragment()");
                    // The identity-change broadcast flips the role exactly as a tap on the switch
                    // does, toggling rather than setting a given identity.
                    switchRole();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the notice listener, cancels the order-summary and auth-check tags, then
        // unregisters the receiver. Nulling the field keeps bindViews from unregistering it a
        // second time.
        super.onDestroy();
        LogUtils.printLong("MineFragmentSwitch_MineFragment", "onDestroy()");
        NoticeManager.removeListener(this);

        //取消未完成的网络请求
        HttpRequests.cancel("loadOrderSummaryFromServer");
        HttpRequests.cancel("MineFragmentSwitch_MineFragment");

        //销毁广播接收器
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }

    }

}
