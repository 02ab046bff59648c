package com.norvarel.lansarex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.ContactActivity;
import com.norvarel.lansarex.activity.EditPersonalInfoActivity;
import com.norvarel.lansarex.activity.FeedbackActivity;
import com.norvarel.lansarex.activity.FootPrintActivity;
import com.norvarel.lansarex.activity.LoginActivityTemp;
import com.norvarel.lansarex.activity.MineCategoryActivity;
import com.norvarel.lansarex.activity.MineWalletActivity;
import com.norvarel.lansarex.activity.MyCollectionActivity;
import com.norvarel.lansarex.activity.MyQuoteListActivity;
import com.norvarel.lansarex.activity.SettingActivity;
import com.norvarel.lansarex.activity.UserRecommendListActivity;
import com.norvarel.lansarex.activity.WebViewActivity;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.net.LoginApi;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.profile.ProfileData;
import com.norvarel.lansarex.bean.profile.ProfileResponse;
import com.norvarel.lansarex.bean.recommend.RecommendStatsBean;
import com.norvarel.lansarex.bean.recommend.TrendsBean;
import com.norvarel.lansarex.bean.user.CategoryInfo;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.AvatarResources;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.im.improve.notice.NoticeBean;
import com.norvarel.lansarex.im.improve.notice.NoticeManager;
import com.norvarel.lansarex.improve.helper.AvatarLoader;
import com.norvarel.lansarex.improve.helper.FactoryNavigator;
import com.norvarel.lansarex.improve.account.UserManager;
import com.norvarel.lansarex.improve.delete.MineDemandActivity;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.view.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, NoticeManager.NoticeListener, ShareDialog.ShareDialogListener {

    private RelativeLayout headerItem;
    private RelativeLayout loginLayout;
    private RelativeLayout unloginLayout;
    private Button loginButton;
    private IdentityImageView headImage;
    private TextView usernameText;
    private TextView signatureText;
    private TextView hengaScoreText;
    private RelativeLayout demandItem;
    private RelativeLayout quoteItem;
    private RelativeLayout hengaGoldItem;
    private RelativeLayout inviteItem;
    private RelativeLayout attestationItem;
    private RelativeLayout categoryItem;
    private RelativeLayout feedbackItem;
    private RelativeLayout setItem;
    private RelativeLayout collectItem;
    private RelativeLayout extendItem;
    private RelativeLayout contactItem;
    private RelativeLayout footprintItem;
    private ImageView editIcon;
    private TextView unreadMsgView;
    private TextView unreadVisitView;
    private ImageView yearIcon;
    private TextView yearText;
    private int userId;
    private MineReceiver receiver;
    private PlatformActionListener shareListener;
    private Gson gson;
    private Drawable attestationIcon;
    private Drawable emptyAttestationIcon;
    private boolean userInfoLoaded = false;
    private boolean trendsLoading = false;
    private List<String> verifyFactoryList;

    public static MineFragment newInstance() {
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_mine, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        gson = new Gson();

        attestationIcon = getResources().getDrawable(R.drawable.attestation_icon_big);
        emptyAttestationIcon = getResources().getDrawable(R.drawable.attestation_icon_big);
        attestationIcon.setBounds(0, 0, attestationIcon.getMinimumWidth(), attestationIcon.getMinimumHeight());
        emptyAttestationIcon.setBounds(0, 0, 0, 0);

        view.findViewById(R.id.fragment_mine_status_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        view.findViewById(R.id.fragment_mine_status_view2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        headerItem = (RelativeLayout) view.findViewById(R.id.rl_header);
        headerItem.setOnClickListener(this);
        yearIcon = (ImageView) view.findViewById(R.id.iv_year);
        yearText = (TextView) view.findViewById(R.id.tv_year);

        unreadMsgView = (TextView) view.findViewById(R.id.tv_unread_msg);
        unreadVisitView = (TextView) view.findViewById(R.id.tv_unread_visit);
        updateNoticeBadge(NoticeManager.getNotice());

        unloginLayout = (RelativeLayout) view.findViewById(R.id.fragment_mine_rl_unlogin);
        loginButton = (Button) view.findViewById(R.id.fragment_mine_bt_login);
        loginLayout = (RelativeLayout) view.findViewById(R.id.fragment_mine_rl_login);

        headImage = (IdentityImageView) view.findViewById(R.id.fragment_mine_civ_headimg);
        headImage.getSmallCircleImageView().setVisibility(View.GONE);

        signatureText = (TextView) view.findViewById(R.id.fragment_mine_tv_signature);
        hengaScoreText = (TextView) view.findViewById(R.id.fragment_mine_tv_norvarel_score);
        editIcon = (ImageView) view.findViewById(R.id.fragment_mine_iv_edit);
        usernameText = (TextView) view.findViewById(R.id.fragment_mine_tv_username);

        demandItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_demand);
        quoteItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_quote);
        hengaGoldItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_norvarel_gold);
        inviteItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_invite);
        attestationItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_attestation);
        categoryItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_category);
        feedbackItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_feedback);
        extendItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_extend);
        collectItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_collect);
        setItem = (RelativeLayout) view.findViewById(R.id.fragment_mine_item_set);
        contactItem = (RelativeLayout) view.findViewById(R.id.rl_contact);
        footprintItem = (RelativeLayout) view.findViewById(R.id.rl_footprint);
        footprintItem.setOnClickListener(this);

        bindClickListeners();

        // 注册广播
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new MineReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_REFRESH_USER_STATE);
        filter.addAction(BroadcastActions.ACTION_RELOAD_PROFILE);
        filter.addAction(BroadcastActions.ACTION_PROFILE_UPDATED);
        context.registerReceiver(receiver, filter);
    }

    private void updateNoticeBadge(NoticeBean notice) {
        if (notice == null) {
            notice = NoticeManager.getNotice();
        }
        if(unreadMsgView == null || unreadVisitView == null){
            return;
        }
        if (notice.getTrendBean().count == 0) {
            unreadMsgView.setVisibility(View.GONE);
            LogUtil2.d("dev", "notice.getTrendBean().visit_count:" + notice.getTrendBean().visit_count);
            if (notice.getTrendBean().visit_count == 0) {
                unreadVisitView.setVisibility(View.GONE);
            } else {
                unreadVisitView.setVisibility(View.VISIBLE);
            }

        } else {
            unreadVisitView.setVisibility(View.GONE);
            unreadMsgView.setVisibility(View.VISIBLE);
            unreadMsgView.setText(String.valueOf(notice.getTrendBean().count));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (unloginLayout != null && loginLayout != null) {
            if (UserManager.isLogin()) {
                unloginLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                refreshLocalUserInfo();
            } else {
                unloginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
            updateNoticeBadge(NoticeManager.getNotice());
        }
        MobclickAgent.onPageStart("MineFragment");
        updateNoticeBadge(NoticeManager.getNotice());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    private void refreshLocalUserInfo() {
        userId = PrefUtil.getInt(context, Constants.KEY_USER_ID);
        String username = PrefUtil.getString(context, Constants.KEY_USERNAME);
        int portraitId = PrefUtil.getInt(context, Constants.KEY_PORTRAIT_ID);
        PrefUtil.getString(context, Constants.KEY_CACHED_INFO);
        PrefUtil.getString(context, Constants.KEY_CACHED_DETAIL);
        PrefUtil.getString(context, Constants.KEY_CACHED_EXTRA);
        PrefUtil.getString(context, Constants.KEY_CACHED_STATE);
        if (!TextUtils.isEmpty(username)) {
            usernameText.setText(username);
        } else {
            fetchUserInfo();
        }
        if (portraitId != 0) {
            headImage.getBigCircleImageView().setImageResource(AvatarResources.avatarIds[portraitId - 1]);
        }

        String profileJson = PrefUtil.getString(context, Constants.KEY_PROFILE_JSON);
        if (TextUtils.isEmpty(profileJson)) {
            fetchUserInfo();
        } else {
            ProfileData temp = gson.fromJson(profileJson, ProfileData.class);
            if (temp != null) { // 获取Profile缓存数据
                showUserInfo(temp, false);
            } else {
                fetchUserInfo();
            }
        }
    }

    private void showUserInfo(ProfileData data, boolean isSave) {
        userInfoLoaded = false;

        // 更新UserManager 中的当前用户信息
        if (isSave) {
            UserManager.saveProfile(data);
        }
        // 显示用户昵称
        usernameText.setText(TextUtils.isEmpty(data.username) ? "您还未设置昵称" : data.username);

        AvatarLoader.load(getActivity(), headImage, data.portrait_id, data.portrait_url, data.verify_factory_list);
        signatureText.setText(TextUtils.isEmpty(data.signature) ? "个性签名:此用户很懒,什么都没有留下" : "个性签名: " + data.signature);
        if (data.verify_factory_list == null || data.verify_factory_list.size() == 0) {
            yearText.setVisibility(View.VISIBLE);
            yearIcon.setVisibility(View.GONE);
            yearText.setText("未认证");
        } else {
            yearText.setVisibility(View.VISIBLE);
            yearText.setText("已认证");
            if (data.factory_mark_date != 0) {
                yearIcon.setVisibility(View.VISIBLE);
                AvatarLoader.loadFactoryMark(getActivity(), yearIcon, data.factory_mark_date);
            } else {
                yearIcon.setVisibility(View.VISIBLE);
                yearIcon.setImageResource(R.drawable.factory_v);
            }
        }

        int isFactoryV = data.is_verify;
        int norvarelScore = data.henghazhi;
        hengaScoreText.setText("哼哈值: " + norvarelScore);
        verifyFactoryList = data.verify_factory_list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!userInfoLoaded) {
                fetchUserInfo();
            }

            if (!trendsLoading) {
                fetchUnreadCount();
            }
        }
        if (unloginLayout == null || loginLayout == null) {
            return;
        }

        if (UserManager.isLogin()) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            refreshLocalUserInfo();
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }

        updateNoticeBadge(NoticeManager.getNotice());
    }

    private void fetchUnreadCount() {
        trendsLoading = true;

        HttpRequest request = new HttpRequest<RecommendStatsBean>(getActivity());
        Type type = new TypeToken<BaseResponse<RecommendStatsBean>>() {
        }.getType();

        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RecommendStatsBean>>() {

            @Override
            public void onFailure(BaseResponse<RecommendStatsBean> result) {
                trendsLoading = false;
            }

            @Override
            public void onEmpty(BaseResponse<RecommendStatsBean> result) {
                trendsLoading = false;
            }

            @Override
            public void onSuccess(BaseResponse<RecommendStatsBean> result) {
                TrendsBean bean = new TrendsBean();
                bean.count = result.data.count;
                bean.visit_count = result.data.visit_count;
                bean.portrait_id = result.data.portrait_id;
                bean.portrait_url = result.data.portrait_url;
                FriendManager.getInstance().put("message_server_unread", bean);
                trendsLoading = false;
            }

            @Override
            public void onMessage(String message) {
                trendsLoading = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                trendsLoading = false;
            }
        });

        String url = ApiUrls.newsCountUrl+"?operation=getnewscount";

        LogUtil2.d("dev", "url:" + url);

        request.request(url, type, "dev");
    }

    private void fetchUserInfo() {
        LoginApi  api = new LoginApi();
        api.request(context, "MineFragment", PrefUtil.getString(context, Constants.KEY_TOKEN));
        api.setCallback(new LoginApi.AccountInfoCallback<ProfileResponse>() {

            @Override
            public void onSuccess(ProfileResponse response) {
                LogUtil2.d("dev", "返回请求数据成功");
                ProfileData data = response.data;
                PrefUtil.putString(MineFragment.this.context, Constants.KEY_PROFILE_JSON, new Gson().toJson(data));
                if (data != null) {
                    String username = data.username;
                    CategoryInfo category = data.category_info;

                    PrefUtil.putString(context, Constants.KEY_USERNAME, username);
                    PrefUtil.putInt(context, Constants.KEY_PORTRAIT_ID, data.portrait_id);
                    PrefUtil.putString(context, Constants.KEY_CATEGORY_JSON, gson.toJson(category));

                    usernameText.setText(TextUtils.isEmpty(username) ? "匿名用户" : username);
                    showUserInfo(data, true);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        demandItem.setOnClickListener(this);
        extendItem.setOnClickListener(this);
        collectItem.setOnClickListener(this);
        quoteItem.setOnClickListener(this);
        hengaGoldItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);
        attestationItem.setOnClickListener(this);
        categoryItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        setItem.setOnClickListener(this);
        contactItem.setOnClickListener(this);
        NoticeManager.addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_header:
                if (LoginUtils.checkLogin(context)) {
                    openEditInfo();
                }
                break;
            case R.id.fragment_mine_iv_edit:
                if (LoginUtils.checkLogin(context)) {
                    openEditInfo();
                }
                break;
            case R.id.fragment_mine_bt_login:
                skipToLogin();
                break;
            case R.id.fragment_mine_item_demand:
                if (LoginUtils.checkLogin(context)) {
                    openDemand();
                }
                break;
            case R.id.fragment_mine_item_quote:
                if (LoginUtils.checkLogin(context)) {
                    openQuoteList();
                }
                break;
            case R.id.fragment_mine_item_extend:
                if (LoginUtils.checkLogin(context)) {
                    openRecommendList();
                }
                break;
            case R.id.fragment_mine_item_collect:
                if (LoginUtils.checkLogin(context)) {
                    openCollection();
                }
                break;

            case R.id.rl_footprint:
                if (LoginUtils.checkLogin(context)) {
                    Intent footPrintIntent = new Intent(getActivity(), FootPrintActivity.class);
                    startActivity(footPrintIntent);
                }
                break;
            case R.id.rl_contact:
                if (LoginUtils.checkLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), ContactActivity.class);
                    startActivityWithAnim(getActivity(), intent);
                }
                break;
            case R.id.fragment_mine_item_norvarel_gold:
                if (LoginUtils.checkLogin(context)) {
                    openWallet();
                }
                break;
            case R.id.fragment_mine_item_attestation:
                if (LoginUtils.checkLogin(context)) {
                    openAttestation();
                }
                break;
            case R.id.fragment_mine_item_invite:
                if (LoginUtils.checkLogin(context)) {
                    showInviteDialog();
                }
                break;
            case R.id.fragment_mine_item_category:
                if (LoginUtils.checkLogin(context)) {
                    openCategory();
                }
                break;
            case R.id.fragment_mine_item_feedback:
                if (LoginUtils.checkLogin(context)) {
                    openFeedback();
                }
                break;
            case R.id.fragment_mine_item_set:
                if (LoginUtils.checkLogin(context)) {
                    openSetting();
                }
                break;
            default:
                break;
        }
    }

    private void openFeedback() {
        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
        context.startActivity(feedbackIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openCollection() {
        MyCollectionActivity.start(getActivity());
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openAttestation() {

        if (UserManager.getCurrentUser().verifyFactories.size() == 0) {
            Intent intent1 = new Intent(context, WebViewActivity.class);
            intent1.putExtra(Constants.KEY_URL, "https://jinshuju.net/f/HU5JVE");
            context.startActivity(intent1);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            FactoryNavigator.open(getActivity(), UserManager.getCurrentUser().verifyFactories.get(0), UserManager.getCurrentUser().ownerInfo);
        }
    }

    private void showInviteDialog() {
        ShareDialog dialog = new ShareDialog(context);
        dialog.setListener(this);
        dialog.show();
    }

    private void skipToLogin() {
        LogUtil2.d("dev", "skipToLogin");
        Intent intent = new Intent(context, LoginActivityTemp.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    private void openRecommendList() {
        UserRecommendListActivity.startMine(getActivity(), UserManager.getCurrentUser());
    }

    private void openCategory() {
        Intent intent = new Intent(context, MineCategoryActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openWallet() {
        Intent intent = new Intent(context, MineWalletActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openSetting() {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openDemand() {
        Intent intent = new Intent(context, MineDemandActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openQuoteList() {
        Intent intent = new Intent(context, MyQuoteListActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openEditInfo() {
        Intent intent = new Intent(context, EditPersonalInfoActivity.class);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void shareToWechat() {
        if (!ScreenUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.show("请先安装微信！");
            return;
        }
        share(0);
    }

    @Override
    public void shareToMoments() {
        if (!ScreenUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastUtils.show("请先安装微信！");
            return;
        }
        share(1);
    }

    @Override
    public void onShareCancel() {
    }

    protected void share(int type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText("哼哈之间搜罗家具信息,家具人必备的工具");
        sp.setTitle("哼哈匠");
        sp.setUrl("http://app.example/static/banner_three_forAn/share_page.html?user_id=" +
                userId);
        sp.setImageUrl("http://app.example/static/app_logo.png");
        // 0 分享给微信好友，其他分享到朋友圈
        Platform platform = ShareSDK.getPlatform(context, type == 0 ? "Wechat" : WechatMoments.NAME);
        if (shareListener != null) {
            platform.setPlatformActionListener(shareListener);
        }
        platform.share(sp);
    }

    @Override
    public void onNoticeChanged(NoticeBean bean) {
        updateNoticeBadge(bean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class MineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BroadcastActions.ACTION_REFRESH_USER_STATE.equals(action)) {
                if (!trendsLoading) {
                    fetchUnreadCount();
                }
                refreshLocalUserInfo();

            } else if (BroadcastActions.ACTION_RELOAD_PROFILE.equals(action)) {
                fetchUserInfo();

            } else if (BroadcastActions.ACTION_PROFILE_UPDATED.equals(action)) {
                String profileJson = PrefUtil.getString(MineFragment.this.context, Constants.KEY_PROFILE_JSON);
                ProfileData temp = gson.fromJson(profileJson, ProfileData.class);
                if (temp != null) { // 获取Profile缓存数据
                    showUserInfo(temp, true);
                }
            }
        }
    }
}
