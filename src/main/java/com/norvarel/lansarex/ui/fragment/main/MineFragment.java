/*
 * Builds the "mine" profile screen: it inflates the layout, looks up every section view, fetches
 * one profile payload from UrlConstants.userProfile and binds its personal, app-data, order,
 * certificate, factory, wallet and tools sections to the matching views. loadData is guarded by
 * the shared requesting flag, so one request is in flight at a time. Requests come from view
 * creation, the retry button, becoming visible to the user, and user-info broadcasts. Clicks are
 * routed by view id or by the server-sent identity string of an item, and most destinations open
 * only after a login check passes. The request tag and the receiver registered on view creation
 * are both released in onDestroy.
 */
package com.norvarel.lansarex.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.delete.MineDemandActivity;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.main.mine.ModuleMineData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.FeedbackActivity;
import com.norvarel.lansarex.ui.activity.FootPrintActivity;
import com.norvarel.lansarex.ui.activity.MineCategoryActivity;
import com.norvarel.lansarex.ui.activity.MyCollectionActivity;
import com.norvarel.lansarex.ui.activity.SettingActivity;
import com.norvarel.lansarex.ui.activity.account.EditPersonalInfoActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsRefundOrdeListActivity;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;
import com.norvarel.lansarex.ui.activity.demand.MyQuoteListActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.adapter.mine.MineOtherToolsRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.equalLinear.AutoWeightLinearLayoutView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.roundedImage.RoundedImageView;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Views are bound in initViews, and the response-derived state that click handlers later read
 * (orderRight, factoryData) is refreshed by each successful bindData.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /* 状态监测布局 */
    private MultipleStatusView statusView;
    /* 个人信息布局 */
    private LinearLayout personalInfo;
    /* 头像 */
    private IdentityImageView headImg;
    /* 名字 */
    private TextView name;
    /* 身份 */
    private TextView identity;
    /* 个性签名 */
    private TextView signature;
    /* 没有登录的时候显示 */
    private LinearLayout logoutLayout;
    /* 登录 */
    private Button loginButton;
    /* 应用数据 */
    private AutoWeightLinearLayoutView appDataContent;
    /* 交易订单 */
    private RelativeLayout orderDataAll;
    /* 订单标题左侧 */
    private TextView orderTitleLeft;
    /* 全部订单 */
    private TextView orderTitleRight;
    /* 各订单 */
    private AutoWeightLinearLayoutView orderContent;
    /* 全部订单的跳转箭头 */
    private ImageView orderSkipImg;
    /* 我的钱包的背景布局 */
    private RelativeLayout walletContent;
    /* 我的钱包标题 */
    private RelativeLayout walletTitle;
    /* 余额 */
    private TextView balance;
    /* 存管余额 */
    private TextView balanceTip;
    /* 我的钱包标题 */
    private TextView walletTitleLeft;
    /* 充值、提现、余额 */
    private TextView walletTitleRight;
    /* 其他工具标题 */
    private TextView toolTitleLeft;
    /* 其他工具列表 */
    private RecyclerView toolsRecycler;
    /* 其他工具适配器 */
    private MineOtherToolsRvAdapter toolsAdapter;
    /* 店铺图片 */
    private RoundedImageView shopImg;
    /* 店铺标题 */
    private TextView shopName;
    /* 店铺年限图标 */
    private ImageView shopYearIcon;
    /* 店铺按钮 */
    private Button shopButton;
    /* 店铺需要提示的图片 */
    private ImageView shopImgTip;
    /* 请求状态 */
    private boolean requesting = false;
    /* 布局 */
    private View rootView;
    /* 广播接收器 */
    private UserStateReceiver stateReceiver;
    /* 订单汇总右侧显示的信息 */
    private ModuleMineData.TitleBarRightData orderRight;
    /* 工厂信息 */
    private ModuleMineData.MineFactoryData factoryData;
    /* 我的订单的需要提示的图片 */
    private ImageView orderImgTip;
    /* 钱包需要提示的图片 */
    private ImageView walletImgTip;
    /* 实名认证需要提示的图片 */
    private ImageView authImgTip;
    /* 店铺布局 */
    private RelativeLayout shopContent;
    /* 店铺内容布局 */
    private LinearLayout shopContentLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MineFragment.
     */

    public static MineFragment newInstance() {
        // The bundle is empty, so getArguments() is non-null but carries no values, and createView
        // reads nothing from it.
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself;
        // rootView is kept so bindOrder can look up the skip arrow again later.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        if (getArguments() != null) {
        }
        // initViews also starts the first load and registers the broadcast receiver, so every view
        // creation triggers a request unless one is already running.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before createView has run; the statusView null check skips loading
        // then, and the first load comes from initViews instead.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && statusView != null) {
            // A status code other than 0 reloads with the loading page shown; a status of 0 runs a
            // quiet refresh that leaves the current page in place while the request runs.
            if (statusView.getViewStatus() != 0) {
                loadData(true);
            } else {
                loadData(false);
            }
        }
    }

    /**
     * 初始化view
     * 设置默认布局
     */
    private void initViews(View rootView) {
        // Each cast must match the view type declared in fragment_mine for that id, or the lookup
        // throws ClassCastException when the view is created.
        statusView = (MultipleStatusView) rootView.findViewById(R.id.mine_status_view);
        personalInfo = (LinearLayout) rootView.findViewById(R.id.mine_personal_info);
        headImg = (IdentityImageView) rootView.findViewById(R.id.mine_headImg);
        name = (TextView) rootView.findViewById(R.id.mine_name);
        identity = (TextView) rootView.findViewById(R.id.mine_identity);
        signature = (TextView) rootView.findViewById(R.id.mine_signature);
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.mine_ll_logout);
        loginButton = (Button) rootView.findViewById(R.id.mine_bt_login);
        appDataContent = (AutoWeightLinearLayoutView) rootView.findViewById(R.id.mine_app_data_content);
        orderDataAll = (RelativeLayout) rootView.findViewById(R.id.mine_order_data_all);
        orderTitleLeft = (TextView) rootView.findViewById(R.id.mine_order_data_title_left);
        orderTitleRight = (TextView) rootView.findViewById(R.id.mine_order_data_title_right);
        orderContent = (AutoWeightLinearLayoutView) rootView.findViewById(R.id.mine_order_data_content);
        orderSkipImg = (ImageView) rootView.findViewById(R.id.mine_skip_img1);
        orderImgTip = (ImageView) rootView.findViewById(R.id.mine_order_img_tip);
        walletContent = (RelativeLayout) rootView.findViewById(R.id.mine_wallet_rl_content);
        walletTitle = (RelativeLayout) rootView.findViewById(R.id.mine_wallet_title);
        balance = (TextView) rootView.findViewById(R.id.mine_tv_balance);
        balanceTip = (TextView) rootView.findViewById(R.id.mine_tv_balance_tip);
        walletImgTip = (ImageView) rootView.findViewById(R.id.mine_wallet_img_tip);
        walletTitleLeft = (TextView) rootView.findViewById(R.id.mine_wallet_title_left);
        walletTitleRight = (TextView) rootView.findViewById(R.id.mine_wallet_title_right);
        authImgTip = (ImageView) rootView.findViewById(R.id.mine_auth_img_tip);
        shopContent = (RelativeLayout) rootView.findViewById(R.id.mine_rl_shop_content);
        shopContentLayout = (LinearLayout) rootView.findViewById(R.id.mine_ll_shop_content);
        shopImg = (RoundedImageView) rootView.findViewById(R.id.mine_riv_shop_img);
        shopName = (TextView) rootView.findViewById(R.id.mine_tv_shop_name);
        shopYearIcon = (ImageView) rootView.findViewById(R.id.mine_iv_shop_year);
        shopButton = (Button) rootView.findViewById(R.id.mine_bt_shop);
        shopImgTip = (ImageView) rootView.findViewById(R.id.mine_shop_img_tip);
        toolTitleLeft = (TextView) rootView.findViewById(R.id.mine_other_tool_title_left);
        toolsRecycler = (RecyclerView) rootView.findViewById(R.id.mine_other_tool);
        // The grid and its adapter must exist before bindListeners, which registers a click
        // listener on toolsAdapter, and before any response reaches bindTools.
        setupToolsGrid();

        // The first load shows the loading page; later loads from visibility or broadcasts may be
        // quiet.
        loadData(true);
        bindListeners();
        // Registration is idempotent because registerStateReceiver returns early once a receiver
        // exists.
        registerStateReceiver();
    }

    /**
     * 注册状态接收器
     */
    private void registerStateReceiver() {
        // A receiver left over from an earlier view creation is reused, so the same fragment never
        // registers two receivers for the same actions.
        if (stateReceiver != null) {
            return;
        }
        stateReceiver = new UserStateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(ActionKeys.loginSuccessAction);
        stateFilter.addAction(ActionKeys.modifyUserInfoAction);
        stateFilter.addAction(ActionKeys.modifyUserInfoAltAction);
        // The filter covers login success and both user-info-changed actions; UserStateReceiver
        // decides which of them lead to a reload.
        mContext.registerReceiver(stateReceiver, stateFilter);
    }

    private void setupToolsGrid() {
        // Four columns per row; vertical scrolling is turned off so the grid never scrolls on its
        // own and scrolling is left to its parent.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        toolsRecycler.setLayoutManager(layoutManager);
        toolsRecycler.setItemAnimator(new DefaultItemAnimator());
        toolsRecycler.setHasFixedSize(true);
        layoutManager.setSmoothScrollbarEnabled(true);

        // With nested scrolling disabled, the grid does not take part in its parent's nested
        // scroll.
        toolsRecycler.setNestedScrollingEnabled(false);
        // The adapter starts with an empty list; bindTools fills it after each successful
        // response.
        toolsAdapter = new MineOtherToolsRvAdapter(toolsRecycler, new ArrayList<ModuleMineData.ItemBottomData>());
        toolsAdapter.onAttachedToRecyclerView(toolsRecycler);
        // The grid holds a fixed set of tools, so load-more is turned off.
        toolsAdapter.setLoadMoreEnabled(false);
        // The load-more footer view gets zero width and height and is then hidden, so it takes no
        // room in the grid.
        toolsAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        toolsAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        toolsAdapter.getLoadMoreHelper().hideView();
        toolsRecycler.setAdapter(toolsAdapter);
    }

    /**
     * 进入页面，加载数据
     *
     * @param isWaitShow 是否显示加载中
     */
    private void loadData(final boolean isWaitShow) {
        // A call that arrives while a request is in flight is dropped, not queued. For example, a
        // visibility change during the initial load starts no second request.
        if (!requesting) {
            // The flag is set before the request is sent and cleared in both the success and the
            // error callback.
            requesting = true;
            if (isWaitShow) {
                // 更新view
                statusView.showLoading();
            }
            // The anonymous TypeToken subclass keeps the full generic type, so the callback can
            // parse the body into BaseResponseBean<ModuleMineData>.
            Type type = new TypeToken<BaseResponseBean<ModuleMineData>>() {
            }.getType();

            // The "MineFragment" tag is the same one onDestroy cancels; the null map means the
            // request sends no query parameters.
            HttpRequests.getWithTag("MineFragment", UrlConstants.userProfile, (Map) null, new ExceptionCallback(type) {

                @Override
                public void onSuccess(Object baseResponseBean, Call call, Response response) {
                    // The unchecked cast relies on the type given to ExceptionCallback above
                    // matching BaseResponseBean<ModuleMineData>.
                    handleResponse((BaseResponseBean<ModuleMineData>) baseResponseBean, call, response);
                }

                public void handleResponse(BaseResponseBean<ModuleMineData> responseBean, Call call, Response response) {
                    ModuleMineData data = responseBean.data;
                    // When the body has no data a quiet refresh leaves the status view as it was,
                    // and a load that showed the loading page falls back to the error page.
                    if (data != null) {
                        // 更新view
                        bindData(data);
                        statusView.showContent();
                    } else if (isWaitShow) {
                        statusView.showError();
                    }
                    // The flag is cleared only after binding, so a new load cannot start halfway
                    // through updating the views.
                    requesting = false;
                }

                @Override
                public void onDataOrNetError(ApiException baseBean) {
                    // The flag is cleared first, so the retry button or the next visibility change
                    // can start a new request.
                    requesting = false;
                    // A failure while the device is offline shows the network tip and the
                    // no-network page. Any other failure shows the server error message and the
                    // error page.
                    if (!NetworkStateUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.showResource(R.string.network_exception_tip);
                        if (isWaitShow) {
                            statusView.showNoNetwork();
                        } else {
                            // A failed quiet refresh returns to the content page, keeping the
                            // previously bound data on screen.
                            statusView.showContent();
                        }
                    } else {
                        LogUtils.printLong("MineFragment", "请求失败" + baseBean);
                        // The toast text comes from the ApiException's error object.
                        ToastUtils.show(baseBean.getError().getMessage());
                        if (isWaitShow) {
                            statusView.showError();
                        } else {
                            statusView.showContent();
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定页面各模块数据
     */
    private void bindData(ModuleMineData data) {
        // Each bind method handles a null section itself; bindFactory and bindOrder also store the
        // objects that onClick and onOrderAllClick read later.
        this.bindPersonal(data.personage);
        this.bindProfile(data.profile);
        this.bindOrder(data.order);
        this.bindCertificate(data.certificate);
        this.bindFactory(data.factory);
        this.bindPackage(data.minePackage);
        this.bindTools(data.tool);
        statusView.showContent();
    }

    /**
     * A null section leaves the name, avatar, signature and login/personal-info visibility exactly
     * as the last successful bind set them.
     */
    private void bindPersonal(ModuleMineData.MinePersonalData personalData) {
        if (personalData != null) {
            String nick = personalData.username;
            String identityStr = personalData.identity_name;
            int id = personalData.portrait_id;
            String avatar = personalData.portrait_url;
            String signatureStr = personalData.signature;
            // An empty or null nickname shows the "not set" placeholder text.
            name.setText(TextUtils.isEmpty(nick) ? "未设置昵称" : nick);
            identity.setText("身份: " + identityStr);
            // The avatar is drawn from the portrait id and URL, and is_show_v decides the identity
            // flag passed to the helper.
            AvatarHelper.bindIdentityAvatarFlag(getActivity(), headImg, id, avatar, personalData.is_show_v,
                    true, "");
            // The signature row is hidden when the text is empty and is shown with a label prefix
            // otherwise.
            if (TextUtils.isEmpty(signatureStr)) {
                signature.setVisibility(View.GONE);
            } else {
                signature.setVisibility(View.VISIBLE);
                signature.setText("个性签名: " + signatureStr);
            }
            // Which block is shown, the login button or the personal info block, follows the
            // locally cached login state, not the response.
            if (UserInfoManager.isLoggedIn()) {
                loginButton.setVisibility(View.GONE);
                personalInfo.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                personalInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only items whose identity appears in the server's identifier list reach the app-data row.
     */
    private void bindProfile(ModuleMineData.MineProfileData profileData) {
        if (profileData != null) {
            fillAppData(filterItems(profileData.identifier, profileData.value));
        }
    }

    /**
     * With a null section or a null value, the order block keeps the contents and visibility it
     * had before.
     */
    private void bindOrder(ModuleMineData.MineOrderData orderData) {
        if (orderData != null) {
            if (orderData.value != null) {
                fillOrderData(filterItems(orderData.identifier, orderData.value.list));
                // 是否显示订单展示
                if (orderData.is_show_order == 0) {
                    orderTitleLeft.setVisibility(View.GONE);
                    orderTitleRight.setVisibility(View.GONE);
                    orderSkipImg.setVisibility(View.GONE);
                    orderContent.setVisibility(View.GONE);
                } else {
                    orderTitleLeft.setVisibility(View.VISIBLE);
                    orderTitleRight.setVisibility(View.VISIBLE);
                    orderSkipImg.setVisibility(View.VISIBLE);
                    orderContent.setVisibility(View.VISIBLE);
                }
                // 设置订单汇总左侧及右侧显示的信息
                ModuleMineData.TitleBarLeftData left = orderData.value.left;
                if (left != null) {
                    orderTitleLeft.setText(TextUtils.isEmpty(left.alias) ? "订单汇总" : left.alias);
                }
                // The right-hand title data is stored so onOrderAllClick can pick a destination
                // from its identity.
                orderRight = orderData.value.right;
                if (orderRight != null) {
                    orderTitleRight.setText(TextUtils.isEmpty(orderRight.alias) ? "查看全部" : orderRight.alias);
                    // The "view all" text and arrow are hidden when either flag is 0. For example,
                    // is_show=1 with is_show_order=0 hides them, even though the right-hand text
                    // is still set.
                    if (orderRight.is_show == 0 || orderData.is_show_order == 0) {
                        orderTitleRight.setVisibility(View.GONE);
                        rootView.findViewById(R.id.mine_skip_img1).setVisibility(View.GONE);
                    } else {
                        orderTitleRight.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.mine_skip_img1).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A null wallet section hides the whole wallet block.
     */
    private void bindPackage(ModuleMineData.MinePackageData packageData) {
        if (packageData != null) {
            ModuleMineData.TitleBarLeftData left = packageData.left;
            if (left != null) {
                walletTitleLeft.setText(TextUtils.isEmpty(left.alias) ? "我的钱包" : left.alias);
            }
            ModuleMineData.TitleBarRightData right = packageData.right;
            if (right != null) {
                // An empty alias falls back to the built-in description of the wallet actions.
                walletTitleRight.setText(TextUtils.isEmpty(right.alias) ? "充值、体现、余额明细等" : right.alias);
            }
            ModuleMineData.PackageDetailData middle = packageData.middle;
            if (null != middle) {
                // An empty or null account shows "0" rather than a blank balance.
                balance.setText(TextUtils.isEmpty(middle.account) ? "0" : middle.account);
                balanceTip.setText(TextUtils.isEmpty(middle.account_text) ? "存管用户余额" : middle.account_text);
            }
            // The promotional tip image, loaded from ad_url, is shown only while is_open is 0.
            if (packageData.is_open == 0) {
                walletImgTip.setVisibility(View.VISIBLE);
                ImageHelper.loadPngImage(getContext(), walletImgTip, packageData.ad_url, true, 0);
            } else {
                walletImgTip.setVisibility(View.GONE);
            }
            // is_show_package decides the visibility of the whole wallet block, independently of
            // the contents set above.
            if (packageData.is_show_package == 0) {
                walletContent.setVisibility(View.GONE);
            } else {
                walletContent.setVisibility(View.VISIBLE);
            }
        } else {
            walletContent.setVisibility(View.GONE);
        }
    }

    /**
     * The certificate tip is shown only for a non-null section with a nonzero is_show_certificate,
     * loaded from certificate_url; every other case hides it.
     */
    private void bindCertificate(ModuleMineData.MineCertificateData certificateData) {
        if (certificateData != null) {
            if (certificateData.is_show_certificate == 0) {
                authImgTip.setVisibility(View.GONE);
            } else {
                authImgTip.setVisibility(View.VISIBLE);
                // Tapping this image goes through onClick to the identity certification screen.
                ImageHelper.loadPngImage(getContext(), authImgTip, certificateData.certificate_url, true, 0);
            }
        } else {
            authImgTip.setVisibility(View.GONE);
        }
    }

    private void bindFactory(ModuleMineData.MineFactoryData factoryData) {
        // The field is overwritten even with null, so after a response without factory data the
        // shop button does nothing.
        this.factoryData = factoryData;
        if (factoryData != null) {
            // The shop logo is requested at 300 by 300 pixels.
            ImageHelper.loadSlimImage(mContext, shopImg, factoryData.factory_logo, 300, 300,
                    true, 0);
            shopName.setText(TextUtils.isEmpty(factoryData.factory_name) ? "未知" : factoryData.factory_name);
            ImageHelper.loadPngImage(mContext, shopYearIcon, factoryData.factory_mark_date_icon, true, 0);
            if (factoryData.is_show_factory == 0) {
                shopContent.setVisibility(View.GONE);
            } else {
                shopContent.setVisibility(View.VISIBLE);
            }
            // The order tip image is loaded from the same open_url that the shop button later
            // opens.
            if (factoryData.is_show_open_url == 0) {
                orderImgTip.setVisibility(View.GONE);
            } else {
                orderImgTip.setVisibility(View.VISIBLE);
                ImageHelper.loadPngImage(getContext(), orderImgTip, factoryData.open_url, true, 0);
            }
            // 判断是否开通增值服务，来设置不同的文字提示
            if (factoryData.is_vip == 0) {
                // When is_vip is 0 the year icon is hidden and the button shows a different label.
                shopYearIcon.setVisibility(View.GONE);
                shopButton.setText("查看我的工厂");
            } else {
                shopYearIcon.setVisibility(View.VISIBLE);
                shopButton.setText("进入店铺");
            }
        } else {
            shopContent.setVisibility(View.GONE);
        }
    }

    /**
     * A null section or a null value leaves the grid's current items and title unchanged.
     */
    private void bindTools(ModuleMineData.MineToolData toolData) {
        if (toolData != null) {
            if (toolData.value != null) {
                // The filtered list replaces the adapter's data; the second argument is passed on
                // to the adapter as 1.
                toolsAdapter.setData(filterItems(toolData.identifier, toolData.value.list), 1);
                ModuleMineData.TitleBarLeftData left = toolData.value.left;
                if (left != null) {
                    toolTitleLeft.setText(TextUtils.isEmpty(left.alias) ? "其他工具" : left.alias);
                }
            }
        }
    }

    /**
     * Keeps the entries of list whose identity is in identifier, in list order; duplicates in list
     * are kept. For example, identifier [A, C] with list [A, B, C] gives [A, C].
     */
    private ArrayList<ModuleMineData.ItemBottomData> filterItems(ArrayList<String> identifier,
                                                                 ArrayList<ModuleMineData.ItemBottomData> list) {
        ArrayList<ModuleMineData.ItemBottomData> listResult = new ArrayList<>();
        // A null list or a null identifier list yields an empty result, never null.
        if (list != null) {
            if (identifier != null) {
                for (ModuleMineData.ItemBottomData data : list) {
                    // Null entries are skipped; contains compares by equals, so case and spelling
                    // must match exactly.
                    if (data != null && identifier.contains(data.identity)) {
                        listResult.add(data);
                    }
                }
            }
        }
        return listResult;
    }

    /**
     * 填充应用数据
     */
    private void fillAppData(ArrayList<ModuleMineData.ItemBottomData> appList) {
        // An empty list returns before setData, so the row keeps whatever items it showed before.
        if (appList != null && appList.size() != 0) {
            // Each item gets an equal share of the screen width, truncated by integer division.
            // For example, a width of 1080 and 4 items gives 270, and 1080 with 7 items gives 154.
            final int itemWidth = ScreenUtils.getScreenWidth(getContext()) / appList.size();
            appDataContent.setData(appList, R.layout.item_mine_other_tools,
                    new AutoWeightLinearLayoutView.WeightCallback<ModuleMineData.ItemBottomData, View>() {

                        @Override
                        public void bindView(View view, ModuleMineData.ItemBottomData data) {
                            RelativeLayout layoutContent = (RelativeLayout)
                                    view.findViewById(R.id.mine_tools_rl_content);
                            ImageView icon = (ImageView) view.findViewById(R.id.mine_tools_iv_image);
                            TextView title = (TextView) view.findViewById(R.id.mine_tools_tv_text);
                            TextView num = (TextView) view.findViewById(R.id.mine_tools_tv_num);
                            TextView tip = (TextView) view.findViewById(R.id.mine_tools_tv_tip);
                            // Title margins from the shared item layout are cleared. When the
                            // params are not MarginLayoutParams, a new one is built from them,
                            // which keeps only width and height.
                            if (title.getLayoutParams() != null) {
                                ViewGroup.MarginLayoutParams titleLp;
                                if (title.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                    titleLp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                                } else {
                                    titleLp = new ViewGroup.MarginLayoutParams(title.getLayoutParams());
                                }
                                titleLp.setMargins(0, 0, 0, 0);
                                title.setLayoutParams(titleLp);
                            }

                            // The shared tools item is turned into a counter: the icon is hidden,
                            // the number is shown, and the title is white on a transparent
                            // background.
                            icon.setVisibility(View.GONE);
                            num.setVisibility(View.VISIBLE);
                            layoutContent.setBackgroundColor(Color.TRANSPARENT);
                            title.setTextColor(Color.WHITE);
                            // The amount is turned into text by string concatenation, so 0 shows
                            // as "0".
                            num.setText(data.amount + "");
                            title.setText(data.alias);
                        }

                        @Override
                        public int getWeight(ModuleMineData.ItemBottomData data) {
                            return itemWidth;
                        }

                        @Override
                        public int getBaseWeight(ModuleMineData.ItemBottomData data) {
                            return ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        @Override
                        public void onItemClick(View view, ModuleMineData.ItemBottomData item) {
                            // Clicks on this row are dispatched by item identity in
                            // onToolItemClick.
                            onToolItemClick(item);
                        }
                    });
        }
    }

    /**
     * 填充订单数据
     */
    private void fillOrderData(ArrayList<ModuleMineData.ItemBottomData> orderList) {
        // The same item layout as the app-data row is used, but each cell shows an icon and a
        // badge instead of a counter.
        if (orderList != null && orderList.size() != 0) {
            // Cell width is the screen width divided by the number of orders, truncated the same
            // way as in fillAppData.
            final int itemWidth = ScreenUtils.getScreenWidth(getContext()) / orderList.size();
            orderContent.setData(orderList, R.layout.item_mine_other_tools,
                    new AutoWeightLinearLayoutView.WeightCallback<ModuleMineData.ItemBottomData, View>() {

                        @Override
                        public void bindView(View view, ModuleMineData.ItemBottomData data) {
                            RelativeLayout layoutContent = (RelativeLayout)
                                    view.findViewById(R.id.mine_tools_rl_content);
                            ImageView icon = (ImageView) view.findViewById(R.id.mine_tools_iv_image);
                            TextView title = (TextView) view.findViewById(R.id.mine_tools_tv_text);
                            TextView num = (TextView) view.findViewById(R.id.mine_tools_tv_num);
                            TextView tip = (TextView) view.findViewById(R.id.mine_tools_tv_tip);
                            icon.setVisibility(View.VISIBLE);
                            num.setVisibility(View.GONE);
                            ImageHelper.loadPngImage(mContext, icon, data.icon, true, 0);
                            title.setText(data.alias);
                            // Amounts of 0 or less hide the badge, amounts from 1 to 99 show as
                            // written, and anything above 99 shows "99+". For example, 150 gives
                            // "99+" and 99 gives "99".
                            if (data.amount <= 0) {
                                tip.setVisibility(View.GONE);
                            } else {
                                if (data.amount > 99) {
                                    tip.setText("99+");
                                } else {
                                    tip.setText(data.amount + "");
                                }
                                tip.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public int getWeight(ModuleMineData.ItemBottomData data) {
                            return itemWidth;
                        }

                        @Override
                        public int getBaseWeight(ModuleMineData.ItemBottomData data) {
                            return ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        @Override
                        public void onItemClick(View view, ModuleMineData.ItemBottomData item) {
                            // Clicks are dispatched by item identity in onOrderItemClick.
                            onOrderItemClick(item);
                        }
                    });
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        // Retry always reloads with the loading page shown, whatever the current status is.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // These views share this fragment as listener, and onClick tells them apart by view id.
        personalInfo.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        orderDataAll.setOnClickListener(this);
        walletTitle.setOnClickListener(MineFragment.this);
        walletImgTip.setOnClickListener(MineFragment.this);
        authImgTip.setOnClickListener(MineFragment.this);
        shopButton.setOnClickListener(MineFragment.this);
        shopImgTip.setOnClickListener(MineFragment.this);
        // Grid item clicks go to onMoreItemClick, keyed by the item's identity.
        toolsAdapter.setOnItemClickListener(new MineOtherToolsRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ModuleMineData.ItemBottomData item) {
                onMoreItemClick(item);
            }
        });
    }

    /**
     * Identities not listed here are ignored. Each destination opens only when
     * LoginHelper.checkLoggedIn returns true, and most add a right-to-left slide transition.
     */
    private void onToolItemClick(ModuleMineData.ItemBottomData item) {
        switch (item.identity) {
            case "FAVORITE":
                if (LoginHelper.checkLoggedIn(getActivity())){
                    MyCollectionActivity.start(getActivity());
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case "FOOTPRINT":
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent footprintIntent = new Intent(getActivity(), FootPrintActivity.class);
                    getActivity().startActivity(footprintIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case "MY_POST":
                if (LoginHelper.checkLoggedIn(getActivity())){
                    // Starts the recommendation list with the locally cached user info.
                    UserRecommendListActivity.startFromCommonInfo(getActivity(), UserInfoManager.getUserInfo());
                }
                break;

            case "MY_DEMAND":
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent demandIntent = new Intent(getActivity(), MineDemandActivity.class);
                    getActivity().startActivity(demandIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;

            case "MY_QUOTE":
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent demandIntent = new Intent(getActivity(), MyQuoteListActivity.class);
                    getActivity().startActivity(demandIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }

    /**
     * Identities not listed are ignored. Pending payment opens the borrow-sale list with 0 and the
     * waiting-finish action; the other borrow-sale states pass 1 and the delivery-order action,
     * along with the item's skip_id.
     */
    private void onOrderItemClick(ModuleMineData.ItemBottomData item) {
        switch (item.identity) {
            case "WAIT_FOR_PAYING":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    String orderId = item.skip_id;
                    BorrowSaleOrderListActivity.start(getContext(), orderId,
                            0, ActionKeys.borrowSaleWaitingFinishOrder);
                }
                break;
            case "WAIT_FOR_DELIVERING":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    String orderId = item.skip_id;
                    BorrowSaleOrderListActivity.start(getContext(), orderId,
                            1, ActionKeys.borrowSaleMineDeliveryOrder);
                }
                break;
            case "WAIT_FOR_RECEIVING":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    String orderId = item.skip_id;
                    BorrowSaleOrderListActivity.start(getContext(), orderId,
                            1, ActionKeys.borrowSaleMineDeliveryOrder);
                }
                break;
            case "WAIT_FOR_COMMENTING":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    String orderId = item.skip_id;
                    BorrowSaleOrderListActivity.start(getContext(), orderId,
                            1, ActionKeys.borrowSaleMineDeliveryOrder);
                }
                break;
            // After-sale orders open the refund list with the item's skip_id and 1.
            case "AFTER_SALE":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    String orderId = item.skip_id;
                    BsRefundOrdeListActivity.start(getContext(), orderId,
                            1);
                }
                break;
            // The remaining identities only show a toast with a label once the login check passes.
            case "WAIT_FOR_PAYING_FIRST":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ToastUtils.show("待付定金");
                }
                break;
            case "WAIT_FOR_MARK":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ToastUtils.show("待确认");
                }
                break;
            case "WAIT_FOR_RECEIVING_CASH":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ToastUtils.show("待收余款");
                }
                break;
            case "WAIT_FOR_BUYER_RECEIVING":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ToastUtils.show("待买家收货");
                }
                break;
            case "AFTER_SALE_1":
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ToastUtils.show("退款/售后");
                }
                break;
        }
    }

    /**
     * Identities not listed are ignored. The customer service, hotline, help, sale-management and
     * purchase-order entries act without a login check; the other entries require one.
     */
    private void onMoreItemClick(ModuleMineData.ItemBottomData item) {
        switch (item.identity) {
            case "MY_ADDRESS_BOOK":  // 通讯录
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                    // This entry opens through startToNewActivityBySlide, while the other entries
                    // start their activity and set the slide transition directly.
                    startToNewActivityBySlide(getActivity(), contactIntent);
                }
                break;
            case "SCAN":  // 扫一扫
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ScanQRCodeActivity.start(mContext);
                }
                break;
            case "CUSTOMER_SERVICE":  // 客服
                // The message comes from a string resource rather than a literal.
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                break;
            case "CUSTOMER_SERVICE_LINE":  // 客服热线
                // The hotline action is handed to ShareHelper, with no login check.
                ShareHelper.callCustomerService(getActivity());
                break;
            case "MODIFY_CATEGORY":  // 修改类目
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent typeIntent = new Intent(getActivity(), MineCategoryActivity.class);
                    getActivity().startActivity(typeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case "SUGGESTION_FEEDBACK":  // 意见反馈
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                    getActivity().startActivity(feedbackIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case "SETTING":  // 设置
                if (LoginHelper.checkLoggedIn(getActivity())){
                    Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(settingIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case "RECEIVING_ADDRESS":  // 收货地址
                if (LoginHelper.checkLoggedIn(getActivity())){
                    // The Activity is cast to Context to choose the start overload that takes a
                    // Context.
                    ManageLocationActivity.start((Context) getActivity());
                }
                break;
            case "HELP":  // 帮助中心
                ToastUtils.show("帮助中心");
                break;
            case "DS_SALE_MANAGE":  // 销售管理
                ToastUtils.show("借卖销售管理");
                break;
            case "MY_PURCHASE_ORDER":  // 我的采购订单
                ToastUtils.show("我的采购订单");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_personal_info:
                // The personal info block uses LoginStatusChecker.handleLoginState rather than
                // LoginHelper, and opens the editor only when that returns true.
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    Intent infoIntent = new Intent(getActivity(), EditPersonalInfoActivity.class);
                    getActivity().startActivity(infoIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.mine_bt_login:
                // Opens the login flow with an empty string as its second argument.
                LoginStatusChecker.gotoLogin(getActivity(), "");
                break;
            case R.id.mine_order_data_all:
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    // The destination depends on the right-hand order title stored by the last
                    // bindOrder.
                    onOrderAllClick();
                }
                break;
            case R.id.mine_auth_img_tip:       // 实名认证提示点击事件
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    IdCertificateActivity.launch((Context) getActivity());
                }
                break;
            case R.id.mine_bt_shop:     // 进入工厂按钮点击事件
                // Needs both a passed login check and factory data from the last response. It
                // opens open_url together with the cached user's factory_mark_date.
                if (LoginHelper.checkLoggedIn(getActivity()) && factoryData != null) {
                    ShareHelper.openWebUrl(getActivity(), factoryData.open_url,
                            UserInfoManager.getUserInfo().factory_mark_date);
                }
                break;
        }
    }

    /**
     * A null orderRight or an unrecognised identity does nothing. The sale-order entry opens the
     * trading list showing all codes; "my orders" opens the borrow-sale list with no order id.
     */
    private void onOrderAllClick() {
        if (orderRight != null) {
            switch (orderRight.identity) {
                case "MY_SALE_ORDER":   // 售卖订单
                    TradingOrderListActivity.start(getContext(), LocationHelper.MODE_ALT, TradeOperationHelper.codeAll);
                    break;
                case "MY_ALL_ORDER":    // 我的订单
                    BorrowSaleOrderListActivity.start(getContext(), "",
                            1, ActionKeys.borrowSaleMineDeliveryOrder);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request still running under the tag that loadData uses.
        super.onDestroy();
        HttpRequests.cancel("MineFragment");
        if (stateReceiver != null) {
            // The field is cleared after unregistering so a later registerStateReceiver call can
            // register a fresh receiver.
            getActivity().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * Turns user-info broadcasts into quiet refreshes of the profile data.
     */
    private class UserStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 仅在身份为 2 时处理
            if (UserInfoManager.getIdentity(context) == 2) {
                // Reached only when UserInfoManager.getIdentity returns 2; any other identity
                // value ignores every action.
                String action = intent.getAction();
                if (ActionKeys.loginSuccessAction.equals(action)) {
                    // 登录成功时不处理
                } else if (ActionKeys.modifyUserInfoAction.equals(action)) {
                    // Both user-info actions trigger a quiet reload, which is dropped if a request
                    // is already in flight. Login success falls through without reloading.
                    loadData(false);
                } else if (ActionKeys.modifyUserInfoAltAction.equals(action)) {
                    loadData(false);
                }
            }
        }
    }

}
