/*
 * Shows another user's card: a header with portrait, name, score, status and shop link, optional
 * tabs for visit records and certification, and bottom actions for chat and phone. Every load (on
 * create, pull-to-refresh, onRestart, after a remark change or a group change) requests the card
 * by acc_id and optional scene, and bindUserCard then fills the views, rebuilds the tab lists and
 * sets hasAuth from the card's view block. The shop link, remark, circle, add-contact and chat
 * actions go through checkAuthorized, which offers the recharge page until the card reports
 * access, while callUser checks if_have_auth itself. Chat and phone first report a "chat" visit to
 * the server; chat opens an IM session when the user is already a friend and otherwise adds them
 * directly and then opens it. Outside the clue scene, chat and phone also require
 * CertificateChecker to pass.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.account.UserCard;
import com.norvarel.lansarex.net.bean.clue.ClueUserData;
import com.norvarel.lansarex.net.bean.clue.post.ClueRecordJsonBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.FriendGroupManageActivity;
import com.norvarel.lansarex.ui.activity.account.fragment.CertificationFragment;
import com.norvarel.lansarex.ui.activity.account.fragment.VisitRecordFragment;
import com.norvarel.lansarex.ui.activity.clue.ClueRechargeActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.glide.BlurTransformation;
import com.norvarel.lansarex.utils.glide.CircleCrop;
import com.norvarel.lansarex.utils.glide.ImageLoader;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户名片信息页面
 */
public class UserCardActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the anonymous callbacks below can pass the Activity as a Context without
     * writing UserCardActivityNew.this.
     */
    private Context context = this;
    private String logTag = "UserCardActivityNew";

    //参数
    private String accId; //用户acc_id
    /**
     * Only "clue" is ever written by the launchers; the value is forwarded to the server in
     * loadUserCard and decides nonClueScene in bindUserCard.
     */
    private String scene; //来源 "clue"线索
    /**
     * -1 means the launcher supplied no position, and sendUserBroadcast then leaves item_position
     * out of the broadcast.
     */
    private int position = -1; //item在adapter中的位置

    //控件
    //父布局控件
    private AppBarLayout appBar;
    private LinearLayout tabContainer;
    private MultipleStatusView statusView;
    private SwipeRefreshLayout swipeRefreshLayout;

    //tab上方布局控件
    private ImageView backButton; //返回
    private LinearLayout flagLayout; //可伸缩的上方布局
    private ImageView headerImage; //头像
    private ImageView blurryHeaderImage; //模糊的背景大头像
    private TextView nameText;
    private TextView codeText;
    private TextView norvaRelValueText;
    private TextView statusText;
    private TextView toWebText; //去网店
    private ImageView vipImage; //是否是高端vip

    private LinearLayout phoneLayout; //电话
    private LinearLayout chatLayout; //消息
    private LinearLayout bottomLayout; //底部整个携带消息和电话的布局

    private LinearLayout remarkAndGroupLayout; //备注和分组
    private EditText remarkEdit;
    private EditText groupEdit;

    private RelativeLayout remarkLayout; //备注的布局
    private RelativeLayout groupLayout; //分组的布局
    private RelativeLayout circleLayout; //圈内推荐的布局
    private LinearLayout circleImagesLayout; //包含圈内图片的布局
    private RelativeLayout addContactLayout; //添加通讯录的布局


    //tab下方布局
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragments: index i of titles is the tab label for fragments.get(i), and the
     * pager takes its count from titles, so both must be filled together.
     */
    private List<String> titles; //tab标题
    private List<Fragment> fragments; //tab对应的fragment

    //tips布局
    private RelativeLayout tipsLayout; //tips布局
    private TextView tipsContentText;
    private TextView tipsBuyText;
    private ImageView tipsCloseImage;

    //数据
    private int userId;
    private UserCard userCard;
    private UserCard.User user;
    /**
     * Set only in bindUserCard, and only when the card has a view block; before the first such
     * card it stays false, so gated actions are refused.
     */
    private boolean hasAuth; //是否已购买

    /**
     * Set to true in bindUserCard when scene is absent or not "clue"; onClick then also demands
     * CertificateChecker for chat and phone.
     */
    private boolean nonClueScene; //非线索场景

    /**
     * Stays empty when the card has no shop block, so the shop link tap does nothing even after
     * authorization passes.
     */
    private String shopUrl = ""; //网店地址

    //是否已经是好友
    boolean isFriend;

    /**
     * Opens the card with no scene, which the card binding treats as the non-clue scene.
     */
    public static void start(Context context, String accId) {
        Intent intent = new Intent(context, UserCardActivityNew.class);
        intent.putExtra("acc_id", accId);
        context.startActivity(intent);
    }

    /**
     * Adds scene "clue" only when isFromClue is true; otherwise the launch is the same as start.
     */
    public static void startWithScene(Context context, String accId, boolean isFromClue) {
        Intent intent = new Intent(context, UserCardActivityNew.class);
        intent.putExtra("acc_id", accId);
        if (isFromClue) {
            intent.putExtra("scene", "clue");
        }
        context.startActivity(intent);
    }

    /**
     * Same as startWithScene plus the list position, which is echoed back as item_position when
     * the card reports a cost.
     */
    public static void startWithScenePosition(Context context, String accId, boolean isFromClue, int position) {
        Intent intent = new Intent(context, UserCardActivityNew.class);
        intent.putExtra("acc_id", accId);
        intent.putExtra("position", position);
        if (isFromClue) {
            intent.putExtra("scene", "clue");
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_new);

        //获取控件
        initViews();

        //获取总体参数
        initIntentData();

        // Created before the first load because bindUserCard clears and refills them and the pager
        // adapter reads them directly.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // Without an acc_id no request is made; the spinner started in initViews is stopped here
        // and the empty state is shown instead.
        if (TextUtils.isEmpty(accId)) {
            ToastUtils.show("没有找到此用户");
            swipeRefreshLayout.setRefreshing(false);
            statusView.showEmpty();
        } else {
            //加载数据
            loadUserCard();
        }
    }

    /**
     * Looks up every view, routes all their clicks to onClick, and ties pull-to-refresh to the app
     * bar position.
     */
    private void initViews() {
        //父布局控件
        backButton = (ImageView) findViewById(R.id.iv_back);
        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab);
        statusView = (MultipleStatusView) findViewById(R.id.user_card_status_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_view);

        //tab上方布局控件
        flagLayout = (LinearLayout) findViewById(R.id.ll_flag);
        headerImage = (ImageView) findViewById(R.id.iv_user_card_header);
        blurryHeaderImage = (ImageView) findViewById(R.id.iv_user_card_header_blurry);
        nameText = (TextView) findViewById(R.id.tv_user_card_name);
        norvaRelValueText = (TextView) findViewById(R.id.tv_user_card_norvarel_value);
        statusText = (TextView) findViewById(R.id.tv_user_card_status);
        codeText = (TextView) findViewById(R.id.tv_user_card_code);
        toWebText = (TextView) findViewById(R.id.tv_to_web);
        vipImage = (ImageView) findViewById(R.id.iv_vip_year);

        remarkAndGroupLayout = (LinearLayout) findViewById(R.id.ll_remark_and_group);
        remarkEdit = (EditText) findViewById(R.id.et_user_card_remark);
        groupEdit = (EditText) findViewById(R.id.et_user_card_group);

        remarkLayout = (RelativeLayout) findViewById(R.id.rl_user_card_remark);
        groupLayout = (RelativeLayout) findViewById(R.id.rl_user_card_group);
        circleLayout = (RelativeLayout) findViewById(R.id.rl_user_card_circle);
        circleImagesLayout = (LinearLayout) findViewById(R.id.ll_user_card_circle_img);
        addContactLayout = (RelativeLayout) findViewById(R.id.rl_user_card_add_contact);

        //tab下方布局控件
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        //tips布局控件
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips_layout);
        tipsContentText = (TextView) findViewById(R.id.tv_tips_content);
        tipsBuyText = (TextView) findViewById(R.id.tv_tips_buy);
        tipsCloseImage = (ImageView) findViewById(R.id.iv_tips_close);

        chatLayout = (LinearLayout) findViewById(R.id.ll_user_card_chat);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_user_card_phone);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        //添加点击事件
        backButton.setOnClickListener(this);
        toWebText.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        addContactLayout.setOnClickListener(this);
        tipsBuyText.setOnClickListener(this);
        tipsCloseImage.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        // Pull-to-refresh is usable only while the app bar is fully expanded (offset 0); once the
        // header scrolls up by any amount, a downward drag scrolls the content instead of
        // triggering a reload.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // The spinner starts at once because onCreate starts the first load right after this
        // method returns.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        // A pull reloads the whole card; bindUserCard replaces tabs, header and flags from the new
        // response.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadUserCard();
            }
        });
    }

    /**
     * 获取总体参数
     */
    private void initIntentData() {
        // Reads the three extras written by the static launchers; a missing position falls back to
        // -1.
        Intent intent = getIntent();
        accId = intent.getStringExtra("acc_id");
        scene = intent.getStringExtra("scene");
        position = intent.getIntExtra("position", -1);
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; back, tips close, tips buy and group need no purchase, the other
        // actions are gated as noted per case.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_to_web:
                // Needs both purchase access and a shop URL from the card; with either missing the
                // tap does nothing beyond the auth dialog.
                if (checkAuthorized()) {
                    if (!TextUtils.isEmpty(shopUrl)) {
                        FactoryWebViewActivity.openUrl(context, shopUrl);
                    }
                }
                break;
            case R.id.rl_user_card_remark:
                if (checkAuthorized()) {
                    showRemarkDialog();
                }
                break;
            case R.id.rl_user_card_group:
                // Guarded only by a loaded user, not by purchase; the group page returns through
                // onActivityResult, which reloads the card.
                if (user != null) {
                    FriendGroupManageActivity.startForResult(this, false, user.group_id, user.friend_id, user.acc_id);
                }
                break;
            case R.id.rl_user_card_add_contact:
                if (checkAuthorized()) {
                    showAddContactDialog();
                }
                break;
            case R.id.rl_user_card_circle:
                if (checkAuthorized()) {
                    UserRecommendListActivity.startFromCard(this, user);
                }
                break;
            case R.id.iv_tips_close:
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_tips_buy:
                ClueRechargeActivity.start(context);
                break;
            case R.id.ll_user_card_chat:
                // Both branches report the visit and then either open the chat or add the friend
                // first; they differ only in the extra certificate check outside the clue scene.
                if (nonClueScene) {
                    if (CertificateChecker.checkCertificatePermission(context) && checkAuthorized()) {
                        reportChatAction();
                        // With an empty acc_id the visit is still reported but no chat or friend
                        // request follows.
                        if (!TextUtils.isEmpty(user.acc_id)) {
                            if (isFriend) {
                                SessionHelper.startP2PSession(this, user.acc_id);
                            } else {
                                addFriend(user.acc_id);
                            }
                        }
                    }
                } else {
                    if (checkAuthorized()) {
                        reportChatAction();
                        if (!TextUtils.isEmpty(user.acc_id)) {
                            if (isFriend) {
                                SessionHelper.startP2PSession(this, user.acc_id);
                            } else {
                                addFriend(user.acc_id);
                            }
                        }
                    }
                }
                break;
            case R.id.ll_user_card_phone:
                // In the clue scene the phone action skips the certificate check; callUser still
                // applies its own purchase check.
                if (nonClueScene) {
                    if (CertificateChecker.checkCertificatePermission(context)) {
                        callUser();
                    }
                } else {
                    callUser();
                }
                break;
        }
    }

    /**
     * 获取用户名片信息
     */
    private void loadUserCard() {
        // Shows the loading state, sends acc_id and, when present, scene as query parameters, and
        // binds the response on success.
        statusView.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("acc_id", accId);
        // An empty scene is omitted rather than sent empty, so the server sees no scene at all for
        // non-clue launches.
        if (!TextUtils.isEmpty(scene)) {
            map.put("scene", scene);
        }

        Type type = new TypeToken<BaseResponseBean<UserCard>>() {
        }.getType();
        // The TypeToken type lets the callback parse the response into BaseResponseBean with a
        // UserCard payload.
        HttpRequests.getWithParams(context, UrlConstants.shopUserDetail, map, new ExceptionCallback<BaseResponseBean<UserCard>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<UserCard> userCardBaseResponseBean, Call call, Response response) {
                Log.i(logTag, "返回的数据:" + new Gson().toJson(userCardBaseResponseBean.data));
                // With data the content view is shown; refresh is disabled until the app bar
                // offset listener re-enables it on the next offset change.
                if (userCardBaseResponseBean.data != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    bindUserCard(userCardBaseResponseBean.data);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    statusView.showContent();
                } else {
                    // An empty payload shows the empty state but leaves pull-to-refresh enabled so
                    // the user can retry.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Any network or data error hides the swipe layout and shows the error state; no
                // retry is scheduled automatically.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                statusView.showError();
                Log.i(logTag, "异常:" + e.getMessage());
            }
        });
    }

    /**
     * Reloads whenever the user returns from another activity, so purchases, chats or edits made
     * elsewhere appear on the card.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadUserCard();
    }

    /**
     * 发送广播，携带用户数据及item位置
     */
    private void sendUserBroadcast(UserCard.User user) {
        // Copies six fields of the card's user into a ClueUserData and broadcasts it, with the
        // list position when one was supplied.
        ClueUserData clueUserData = new ClueUserData();
        clueUserData.user_id = user.user_id;
        clueUserData.acc_id = user.acc_id;
        clueUserData.portrait_url = user.portrait_url;
        clueUserData.username = user.username;
        clueUserData.phone = user.phone;
        clueUserData.status = user.status;
        Intent intent = new Intent();
        intent.setAction("");
        intent.putExtra("user_data", clueUserData);
        // Example: launched through startWithScenePosition with position 4, the broadcast carries
        // item_position 4; launched through start, it carries none.
        if (position != -1) {
            intent.putExtra("item_position", position);
        }
        sendBroadcast(intent);
    }

    /**
     * 更新好友关系状态
     */
    private void updateFriendState() {
        // Asks the IM layer whether acc_id is a friend; remark and group rows are shown only for
        // friends.
        if (user != null) {
            if (!TextUtils.isEmpty(user.acc_id)) {
                isFriend = ImHelper.getInstace().isMyFriend(user.acc_id);
                if (!isFriend){
                    remarkAndGroupLayout.setVisibility(View.GONE);
                }else {
                    remarkAndGroupLayout.setVisibility(View.VISIBLE);
                }
            }
            // On one's own card the chat/phone bar, remark and group rows and add-contact row are
            // hidden regardless of friend state.
            if (user.acc_id.equals(ImHelper.getInstace().getCurrentAccId())) {
                bottomLayout.setVisibility(View.GONE);
                remarkAndGroupLayout.setVisibility(View.GONE);
                addContactLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定用户名片
     */
    private void bindUserCard(UserCard card) {
        // Keeps the card and its user for later actions, then fills the header, tabs and access
        // flags in that order, ending with setupTabs.
        this.userCard = card;
        user = userCard.user;
        if (user != null) {
            // Runs first so isFriend and the visibility of the remark and group rows match the new
            // card before any click uses them.
            updateFriendState();

            userId = user.user_id;
            nameText.setText(TextUtils.isEmpty(user.username) ? "" : user.username);
            norvaRelValueText.setText("哼哈值:" + user.norvarel_score);
            statusText.setText(TextUtils.isEmpty(user.status) ? "未认证" : user.status);
            codeText.setText(TextUtils.isEmpty(user.user_code) ? "" : user.user_code);

            // The shop block supplies the link and button text; status_type then picks the
            // visibility: "is_shop_vip" shows link and VIP badge, "is_shop_no_vip" shows only the
            // link, any other value hides both.
            if (userCard.shop != null) {
                shopUrl = userCard.shop.shop_url;
                toWebText.setText(userCard.shop.shop_btn_text);
                if (user.status_type.equals("is_shop_vip")) {
                    toWebText.setVisibility(View.VISIBLE);
                    vipImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(userCard.shop.vip_image).into(vipImage);
                } else if (user.status_type.equals("is_shop_no_vip")) {
                    toWebText.setVisibility(View.VISIBLE);
                    vipImage.setVisibility(View.GONE);
                } else {
                    toWebText.setVisibility(View.GONE);
                    vipImage.setVisibility(View.GONE);
                }
            } else {
                toWebText.setVisibility(View.GONE);
                vipImage.setVisibility(View.GONE);
            }

            // Empty alias or group name leaves the previous text in the fields, since nothing
            // clears them here.
            if (!TextUtils.isEmpty(user.alias)) {
                remarkEdit.setText(user.alias);
            }
            if (!TextUtils.isEmpty(user.group_name)) {
                groupEdit.setText(user.group_name);
            }
        }
        // Circle images are loaded only when the list is non-empty; with an empty list the
        // previously added image views are not removed.
        if (userCard.post_images != null && userCard.post_images.size() > 0) {
            loadPostImages(userCard.post_images);
        }

        // Cleared before refilling so a reload does not append duplicate tabs to the earlier ones.
        fragments.clear();
        titles.clear();
        // Each tab is added only when its block exists and is_show is 1; the visit tab gets the
        // user id and the server's data_offset, the certification tab a URL.
        if (userCard.visit != null && userCard.visit.is_show == 1) {
            titles.add(userCard.visit.title);
            fragments.add(VisitRecordFragment.newInstance(userId, userCard.visit.data_offset));
        }
        if (userCard.certification != null && userCard.certification.is_show == 1) {
            titles.add(userCard.certification.title);
            fragments.add(CertificationFragment.newInstance(userCard.certification.url));
        }

        // With no tabs the tab container is hidden and the header keeps its default scroll flags;
        // with one or more tabs the header is made to scroll away.
        if (fragments.size() == 0) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            enableToolbarScroll();
        }

        //是否已购买
        if (userCard.view != null) {
            // if_have_auth 0 means no access: hasAuth is false and the portrait is drawn blurred;
            // any other value gives access and the plain portrait.
            if (userCard.view.if_have_auth == 0) {
                hasAuth = false;
                //模糊头像
                if (user != null) {
                    loadBlurredPortrait();
                }
            } else {
                hasAuth = true;
                //加载图片
                if (user != null) {
                    loadPortrait();
                }
            }

            //加载购买提示
            if (userCard.view.is_show_buy_bar == 1) {
                // The buy bar and its prompt follow is_show_buy_bar on every load, so closing it
                // with the close icon lasts only until the next load.
                tipsLayout.setVisibility(View.VISIBLE);
                tipsContentText.setText(userCard.view.buy_bar_prompt);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
            // When the server marks this view as charged now, the user data is broadcast back to
            // the list and the cost prompt is toasted.
            if (userCard.view.is_cost_now == 1) {
                sendUserBroadcast(user);
                ToastUtils.show(userCard.view.cost_prompt);
            }

            // Reached only when the card has a view block; scene null, empty or anything but
            // "clue" counts as the non-clue scene.
            if (TextUtils.isEmpty(scene) || !scene.equals("clue")) {

                nonClueScene = true;
                // Outside the clue scene the server decides whether the phone action is offered at
                // all.
                if (userCard.view.is_show_call_btn == 0) {
                    phoneLayout.setVisibility(View.GONE);
                } else {
                    phoneLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs even when no tab was added; the adapter then has zero pages.
        setupTabs();
    }

    /**
     * 使布局可滚动
     */
    private void enableToolbarScroll() {
        // Giving the header only SCROLL_FLAG_SCROLL lets it scroll off screen with the tab
        // content; the new flags take effect once the params are set again.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) flagLayout.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        flagLayout.setLayoutParams(layoutParams);
    }


    /**
     * 加载头像
     */
    private void loadPortrait() {
        // Plain portrait with rounded corners, used when the user has purchase access; DATA caches
        // the downloaded source bytes on disk.
        ImageLoader.with(context)
                .placeholder(R.drawable.picture_null_icon)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .load(user.portrait_url)
                .roundedCorners()
                .radius(45)
                .into(headerImage)
                .start();
    }

    /**
     * 加载模糊头像
     */
    private void loadBlurredPortrait() {
        // Same source image cropped to a circle and then blurred, used while the viewer lacks
        // purchase access.
        ImageLoader.with(context)
                .placeholder(R.drawable.picture_null_icon)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .load(user.portrait_url)
                .transform(true, new MultiTransformation(new CircleCrop(45), new BlurTransformation(context, 10)))
                .into(headerImage)
                .start();
    }


    /**
     * 加载圈内发布图片
     */
    private void loadPostImages(List<String> postImages) {
        // Removes earlier thumbnails and adds at most three 70dp square thumbnails with 5dp
        // margins.
        circleImagesLayout.removeAllViews();
        int marginy = ScreenUtils.dp2px(context, 5);
        int marginx = ScreenUtils.dp2px(context, 5);
        // Example: five images give three thumbnails, two images give two; the branches differ
        // only in how many items they take.
        if (postImages.size() >= 3) {
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ScreenUtils.dp2px(context, 70),
                        ScreenUtils.dp2px(context, 70));
                // The first thumbnail has no left margin so it lines up with the row's start edge;
                // the others get 5dp on both sides.
                if (i == 0) {
                    params.setMargins(0, marginy, marginx, marginy);
                } else {
                    params.setMargins(marginx, marginy, marginx, marginy);
                }

                Glide.with(context)
                        .load(postImages.get(i))
                        .into(imageView);
                circleImagesLayout.addView(imageView, params);
            }

        } else {
            for (int i = 0; i < postImages.size(); i++) {
                ImageView shopImageView = new ImageView(context);
                shopImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ScreenUtils.dp2px(context, 70),
                        ScreenUtils.dp2px(context, 70));
                if (i == 0) {
                    params.setMargins(0, marginy, marginx, marginy);
                } else {
                    params.setMargins(marginx, marginy, marginx, marginy);
                }

                Glide.with(context)
                        .load(postImages.get(i))
                        .into(shopImageView);
                circleImagesLayout.addView(shopImageView, params);
            }
        }
    }

    /**
     * 设置备注对话框
     */
    private void showRemarkDialog() {
        // Edits the friend alias in a custom dialog; input is limited to 10 characters and the
        // result goes to modifyRemark.
        View dialogView = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText nicknameEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_nickname);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_edit_tv_title);
        title.setText("设置备注");
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Prefills on show: the current alias, else the username, else a placeholder name, with
        // the cursor placed at the end.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                nicknameEdit.setHint("编辑好友备注");
                if (!TextUtils.isEmpty(user.alias)) {
                    nicknameEdit.setText(user.alias);
                    nicknameEdit.setSelection(user.alias.length());
                } else {
                    nicknameEdit.setText(TextUtils.isEmpty(user.username) ? "匿名用户" : user.username);
                    nicknameEdit.setSelection(nicknameEdit.getText().length());
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most one of the two checks below can fire, since one needs an empty and the
                // other a non-empty nickname.
                String nickname = nicknameEdit.getText().toString().trim();
                // Clearing the field while an alias exists sends an empty alias, which removes the
                // remark.
                if (user.alias != null && TextUtils.isEmpty(nickname)) {
                    modifyRemark(nickname);
                }
                // A non-empty entry is sent only if it differs from the current alias, so
                // confirming unchanged text makes no request.
                if (!TextUtils.isEmpty(nickname) && !nickname.equals(user.alias)) {
                    modifyRemark(nickname);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the group page with a group payload cause a reload; a null intent or
        // another request code is ignored.
        if (data != null && requestCode == ExtraKeys.requestCodeGroup) {
            // 分组返回
            FriendGroupDetailData toGroupData = (FriendGroupDetailData) data.getSerializableExtra(ExtraKeys.skipToGroupSettingKey);
            if (toGroupData != null) {
                loadUserCard();
            }
        }
    }


    /**
     * 调用拨打电话界面
     */
    private void callUser() {
        // Without a view block nothing happens; without access the purchase dialog is shown
        // instead of dialing.
        if (userCard.view != null) {
            if (userCard.view.if_have_auth == 0) {
                DialogHelper.showRetryDialog(this, "", userCard.view.auth_dialog_content, "取消", "立即购买", new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        ClueRechargeActivity.start(context);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else {
                // The visit is reported before the dialer opens; ACTION_DIAL only fills in the
                // number and the user still places the call.
                reportChatAction();
                if (user != null) {
                    String phpneNumber = user.phone;
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    phoneIntent.setData(Uri.parse("tel:" + phpneNumber));
                    startActivity(phoneIntent);
                }
            }
        }
    }

    /**
     * 上报用户访问操作
     */
    private void reportChatAction() {
        // Posts a ClueRecordJsonBean with the card's userId and action "chat" as JSON; success is
        // ignored and errors are only logged.
        ActionRequest<ClueRecordJsonBean> request = new ActionRequest<>();
        request.data = new ClueRecordJsonBean(userId, "chat");

        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this,
                UrlConstants.shopClueVisitAdd,
                new Gson().toJson(request),
                new ExceptionCallback<BaseResponseBean<Object>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, Response response) {
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong(logTag, e.getLocalizedMessage());
                    }
                });
    }


    /**
     * hasAuth is false until a loaded card reports if_have_auth other than 0, so taps before the
     * first load are refused, without the purchase dialog, which needs the loaded card.
     */
    private boolean checkAuthorized() {
        if (!hasAuth) {
            showAuthDialog();
        }
        return hasAuth;
    }

    /**
     * 未购买时显示的dialog,可跳转到充值页面
     */
    public void showAuthDialog() {
        // Reads userCard.view, so nothing is shown until a loaded card with a view is bound.
        if (userCard == null || userCard.view == null) {
            return;
        }
        DialogHelper.showRetryDialog(this, "", userCard.view.auth_dialog_content, "取消", "立即购买", new DialogHelper.RetryListener() {
            @Override
            public void nextOpera() {
                ClueRechargeActivity.start(context);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 显示添加通讯录对话框
     */
    private void showAddContactDialog() {
        // Offers two choices in one dialog: a new contact with name and phone, or adding the phone
        // to an existing contact; each closes the dialog first.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_contact_option, null);
        TextView createNewContactLabel = (TextView) view.findViewById(R.id.tv_create_new_contact);
        TextView addContactLabel = (TextView) view.findViewById(R.id.tv_add_to_current_contact);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        createNewContactLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (user != null) {
                    createContact(user.username, user.phone);
                }
            }
        });
        addContactLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (user != null) {
                    addToExistingContact(user.phone);
                }
            }
        });
        dialog.show();
    }

    /**
     * 新建联系人,存入通讯录
     */
    private void createContact(String name, String phoneNum) {
        // Starts the contacts app's insert screen with the user's name and phone prefilled;
        // nothing is saved until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        startActivity(intent);
    }

    /**
     * 打开已有联系人并添加电话号码
     */
    private void addToExistingContact(String phoneNum) {
        // INSERT_OR_EDIT with the contact item type lets the user pick an existing contact or
        // create one; the number is stored as a work phone.
        final Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNum);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        startActivity(intent);
    }

    /**
     * 设置tab
     */
    private void setupTabs() {
        // A new adapter per bind, with its fresh item ids, makes the pager show the newly created
        // fragments instead of ones kept from an earlier bind.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager so the tab views it adjusts already exist.
        adjustTabWidths(tabLayout);
    }

    /**
     * 修改好友备注
     */
    private void modifyRemark(final String nickname) {
        // Shows a progress dialog, posts the alias change for this user's acc_id, and reloads the
        // card on success so the new remark appears.
        final Dialog progressDialog = DialogHelper.createTipDialog(this, "正在修改备注");
        progressDialog.show();
        final HttpRequester<BaseResponseBean<String>> request = new HttpRequester<>(this);

        HttpParams params = new HttpParams();
        // Form fields for the request: operation "modifyfriend", the friend's acc_id as facc_id
        // and the new alias.
        params.put("operation", "modifyfriend", new boolean[0]); //operation参数
        params.put("facc_id", user.acc_id, new boolean[0]); //facc_id参数
        params.put("alias", nickname, new boolean[0]); //昵称

        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();
        request.postForType(UrlConstants.imFriendsInfoPublic, params, type, "wang");

        request.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {
            @Override
            public void success(BaseResponseBean<String> response) {
                // Only err_code "0" counts as success, closing the progress dialog, reloading and
                // confirming with a toast.
                if (response.err_code.equals("0")) {
                    LogUtils.printLong("wang", "返回数据成功");
                    progressDialog.dismiss();
                    loadUserCard();
                    ToastUtils.show("修改好友备注成功");
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<String> response) {
                progressDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<String> response) {
                progressDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void errorDueToNull(String json) {
                progressDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                progressDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }
        });

    }

    /**
     * Counts adapters created by setupTabs; each new TabPagerAdapter takes the next value.
     */
    private int tabGeneration; //每次绑定的adapter序号

    //tab Adapter
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Upper 32 bits of every item id for this adapter, so ids never repeat across adapters.
         */
        private final long idBase;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Example: first adapter has idBase 1<<32 = 4294967296 and page 1 id 4294967297; the
            // second adapter starts at 8589934592, so FragmentPagerAdapter, which tags fragments
            // by item id, finds no old fragment to reuse.
            idBase = ((long) ++tabGeneration) << 32;
        }

        @Override
        public long getItemId(int position) {
            // Page positions stay far below 2^32, so adding them never reaches the next
            // generation's range.
            return idBase + position;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in bindUserCard; getCount comes from titles, so both
            // lists must have the same size.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    //利用反射对tab的宽度进行调整,ScreenUtils.dp2px(context, 10)调整tab左右间距10dp
    public void adjustTabWidths(final TabLayout tabLayout) {
        // Posted so it runs after the tabs are attached and laid out, when their text widths can
        // be read.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first child of TabLayout is taken as the strip holding one view per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp16 = ScreenUtils.dp2px(tabLayout.getContext(), 10); //margin设置为10dp
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //通过反射拿到TabView的mTextView字段手动测量宽度
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // The TabView's text view is private, so it is read by reflection via the
                        // field name "mTextView".
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab width below equals the text width alone.
                        tabView.setPadding(0, 0, 0, 0);

                        //tab宽度等于文字宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text is not laid out yet; measure(0, 0) passes
                        // UNSPECIFIED specs, giving the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its text with 10dp on each side, so
                        // tabs hug their labels instead of filling the bar.
                        params.width = width;
                        params.leftMargin = dp16;
                        params.rightMargin = dp16;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    // A missing field or refused access stops the loop at that tab; tabs already
                    // handled keep their new widths, the rest keep the default.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  添加好友
     */
    private void addFriend(final String accId) {
        // Adds the friend directly with an empty message, then opens the P2P chat, so the first
        // chat tap both befriends and opens the session.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(accId, VerifyType.DIRECT_ADD, ""))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // Set so the next chat tap goes straight to the session without another
                        // add request.
                        isFriend = true;
                        SessionHelper.startP2PSession(context, accId);
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // Code 408 shows the network-unavailable string; any other code is shown
                        // as a raw "on failed:" message.
                        if (code == 408) {
                            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = "on failed:" + code;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String msg = "on failed:" + exception.getMessage();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
