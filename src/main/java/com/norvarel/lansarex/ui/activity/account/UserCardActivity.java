/*
 * Shows a profile card for one IM account, named by the "accid" extra. It fetches that account's
 * details over HTTP, fills the card's views, and lets the viewer message, add or delete the
 * friend, edit the remark, change the friend group or open a recommendation list. Control runs
 * onCreate or onNewIntent, then initViews, loadData, requestUserInfo and finally showUserInfo.
 * Pull-to-refresh, error retry and the add and delete callbacks all re-enter through loadData.
 * accountId and isFriend steer loadData and onClick, while friendInfo, friendId, faccId and
 * groupId are filled by showUserInfo and later read by the remark dialog, the remark request and
 * the group screen.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.google.gson.reflect.TypeToken;
import com.lansarex.common.util.widget.FilterBadgeHelper;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.ui.activity.FriendGroupManageActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.LoadingDialog;
import com.norvarel.lansarex.ui.activity.recommend.UserRecommendListActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.tag.TagView;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.FriendHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own click listener for the back, action, delete, remark, group and extend views, and
 * as the retry listener of the network error view, which reloads through loadData.
 */
public class UserCardActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.OnRetryListener {
    private ImageView backImage;
    private RelativeLayout emptyLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TagView tagView;
    private TextView userNameText;
    private TextView userIdText;
    private TextView registerTimeText;
    private IdentityImageView avatarImage;
    private ImageView factoryMarkImage;
    private TextView nickNameText;
    private TextView norvarelScoreText;
    private TextView descriptionText;
    private TextView companyLocationText;
    private TextView companyNameText;
    private TextView phoneText;
    private Button factoryButton;
    private TextView groupText;
    private TextView actionButton;
    private TextView deleteFriendText;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    private LinearLayout extendLayout;
    private LinearLayout remarkLayout;
    private LinearLayout groupLayout;
    private TextView remarksText;

    private CustomNetErrorWeight netErrorView;

    private LoadingDialog loadingDialog;

    /**
     * Read from the "accid" extra; when null or empty, loadData shows the empty layout and sends
     * no request.
     */
    private String accountId;
    /**
     * Decides the action button's label and behaviour and whether delete does anything; set from
     * ImHelper on each intent, then flipped locally by the add and delete success callbacks.
     */
    private boolean isFriend;

    /**
     * Last successfully loaded profile; null until showUserInfo runs, and mutated in place when a
     * remark change succeeds.
     */
    private FriendAddResponseBean friendInfo;

    /**
     * Copied from the response in showUserInfo and passed unchanged to the group management
     * screen.
     */
    private int friendId;
    private String faccId;
    /**
     * Updated both by showUserInfo and by onActivityResult when the group screen returns a new
     * group.
     */
    private int groupId;

    /**
     * NEW_TASK lets a non-activity context start the card; the slide animation is applied only for
     * an Activity, since overridePendingTransition is an Activity method.
     */
    public static void start(Context context, String accid) {
        Intent intent = new Intent(context, UserCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("accid", accid);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * When this instance is reused for a new intent, the account is re-read and views are rebound
     * and reloaded; initViews also creates a fresh LoadingDialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountId = intent.getStringExtra("accid");
        isFriend = ImHelper.getInstace().isMyFriend(accountId);
        initViews();
        loadData(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_temp);

        accountId = getIntent().getStringExtra("accid");

        isFriend = ImHelper.getInstace().isMyFriend(accountId);

        initViews();
        loadData(false);
    }

    /**
     * Binds views and listeners; the content layout stays hidden until a response with data
     * arrives, so the first screen shows only the refresh spinner.
     */
    private void initViews() {
        factoryButton = (Button) findViewTyped(R.id.btn_contact);
        factoryButton.setOnClickListener(this);

        factoryMarkImage = (ImageView) findViewTyped(R.id.iv_year);

        userNameText = (TextView) findViewTyped(R.id.tv_user_name);
        userIdText = (TextView) findViewTyped(R.id.tv_userid);

        remarkLayout = (LinearLayout) findViewTyped(R.id.ll_remark);
        remarkLayout.setOnClickListener(this);

        extendLayout = (LinearLayout) findViewTyped(R.id.ll_extend);
        extendLayout.setOnClickListener(this);

        tagView = (TagView) findViewTyped(R.id.tagviewOne);

        registerTimeText = (TextView) findViewTyped(R.id.register_time);
        backImage = (ImageView) findViewTyped(R.id.mine_demand_iv_back);
        backImage.setOnClickListener(this);

        netErrorView = (CustomNetErrorWeight) findViewById(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);

        emptyLayout = (RelativeLayout) findViewTyped(R.id.rl_no);
        contentLayout = (RelativeLayout) findViewTyped(R.id.rl_content);

        contentLayout.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Starts the spinner at once because the first loadData(false) shows no loading dialog of
        // its own.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the dialog; the spinner itself signals progress.
                loadData(false);
            }
        });

        avatarImage = (IdentityImageView) findViewById(R.id.iv_avatar);
        nickNameText = (TextView) findViewById(R.id.tv_nick);
        norvarelScoreText = (TextView) findViewById(R.id.tv_norvarel);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        companyLocationText = (TextView) findViewById(R.id.tv_company_locat);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);

        actionButton = (TextView) findViewById(R.id.btn_btn);
        deleteFriendText = (TextView) findViewById(R.id.btn_delete_friend);


        deleteFriendText.setOnClickListener(this);

        actionButton.setOnClickListener(this);

        image1 = (ImageView) findViewById(R.id.iv_1);
        image2 = (ImageView) findViewById(R.id.iv_2);
        image3 = (ImageView) findViewById(R.id.iv_3);

        remarksText = (TextView) findViewById(R.id.tv_remarks);

        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        groupLayout.setOnClickListener(this);

        groupText = (TextView) findViewById(R.id.tv_group);

        loadingDialog = new LoadingDialog(this);

    }

    /**
     * showLoadingDialog is true only for reloads after add or delete friend; the action label is
     * set from isFriend before the request so it reflects the latest local state.
     */
    private void loadData(boolean showLoadingDialog) {
        if (TextUtils.isEmpty(accountId)) {
            swipeRefreshLayout.setRefreshing(false);
            ToastUtils.show("没有找到当前用户");
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (isFriend) {
                actionButton.setText("发送消息");
            } else {
                actionButton.setText("添加好友");
            }
            // The request result decides which layout becomes visible.
            requestUserInfo(showLoadingDialog);
        }
    }

    /**
     * Sends a GET with the account as the friend_id query parameter; the TypeToken keeps the
     * generic BaseResponseBean<FriendAddResponseBean> type so the response can be parsed into it.
     */
    private void requestUserInfo(boolean showLoadingDialog) {
        if (showLoadingDialog) {
            if (loadingDialog != null) {
                loadingDialog.showWithMessage("正在重载用户信息...");
            }
        }
        String url = UrlConstants.imFriendSingle + "?friend_id=" + accountId;
        LogUtils.printLong("dev", "url:" + url);

        final HttpRequester<BaseResponseBean<FriendAddResponseBean>> requester = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<FriendAddResponseBean>>() {
        }.getType();
        requester.getForType(url, type, "dev");

        //设置回调监听器
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<FriendAddResponseBean>>() {
            //请求成功
            @Override
            public void success(BaseResponseBean<FriendAddResponseBean> baseResponseBean1) {
                // With no data the empty layout shows and swipe stays enabled so the user can pull
                // again; with data, swipe is disabled, so the loaded card is not pulled to refresh
                // afterwards.
                if (baseResponseBean1.data == null) {//如果没有数据则显示空页面
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {//有数据则显示获取到的数据
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                    showUserInfo(baseResponseBean1.data);
                }
                // Every callback path dismisses the loading dialog, whether or not it was shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            // The four failure callbacks all stop the spinner and show the retry view, whose
            // onRetry calls loadData(false).
            @Override
            public void errorDueToVerify(BaseResponseBean<FriendAddResponseBean> baseResponseBean) {
                swipeRefreshLayout.setRefreshing(false);
                netErrorView.show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<FriendAddResponseBean> baseResponseBean) {
                swipeRefreshLayout.setRefreshing(false);
                netErrorView.show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorDueToNull(String errorMes) {
                swipeRefreshLayout.setRefreshing(false);
                netErrorView.show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            //请求失败则显示网络错误界面
            @Override
            public void failure(Call call, Response response, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                netErrorView.show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Renders a loaded profile; a null argument does nothing and leaves the previous screen as it
     * was.
     */
    private void showUserInfo(final FriendAddResponseBean info) {
        if (info != null) {
            // Stored before showFriendAlias, which reads friendInfo rather than the argument.
            friendInfo = info;

            // The ID label is built from nick_name passed through FilterBadgeHelper.format.
            userIdText.setText("ID号：" + FilterBadgeHelper.format(friendInfo.nick_name));

            showFriendAlias();

            // The remark row checks friendship by the response's facc_id, while the delete and
            // group rows below check by accountId.
            if (ImHelper.getInstace().isMyFriend(info.facc_id)) {
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.GONE);
            }

            loadImages(info.post_image_list);

            // Viewing one's own account hides the action button, so neither add nor message is
            // offered.
            if (accountId.equals(ImHelper.getInstace().getCurrentAccId())) {
                actionButton.setVisibility(View.GONE);
            }

            if (ImHelper.getInstace().isMyFriend(accountId)) {
                deleteFriendText.setVisibility(View.VISIBLE);
                groupLayout.setVisibility(View.VISIBLE);
            } else {
                deleteFriendText.setVisibility(View.GONE);
                groupLayout.setVisibility(View.GONE);
            }

            List<TagItem> lis = new ArrayList<>();
            // Reads category_list.size() directly, so the response must carry a list, possibly
            // empty; each category becomes an unselected TagItem with id 0.
            for (int i = 0; i < info.category_list.size(); i++) {
                lis.add(new TagItem(0, info.category_list.get(i), false));
            }

            tagView.setTags(lis);

            // Hides any earlier error view, since this render may follow a failed attempt and a
            // retry.
            netErrorView.hide();
            contentLayout.setVisibility(View.VISIBLE);
            setTextOrDefault(companyNameText, info.company_name);
            companyNameText.setTextColor(0xff000000);
            setTextOrDefault(registerTimeText, info.create_date);

            if (TextUtils.isEmpty(info.signature)) {
                descriptionText.setText("");
                descriptionText.setHint("此用户很懒，什么都没有留下");
            } else {
                setTextOrDefault(descriptionText, info.signature);
            }

            norvarelScoreText.setText("哼哈值:" + info.henghascore);

            setTextOrDefault(companyLocationText, info.company_region);
            companyLocationText.setTextColor(0xff000000);
            AvatarHelper.bindIdentityAvatar(this, avatarImage, info.portrait_id, info.portrait_url, info.verify_factory_list, true, info.facc_id);
            AvatarHelper.setFactoryLevelIcon(this, factoryMarkImage, info.factory_mark_date);

            // Shown only when at least one verified factory exists; a positive factory_mark_date
            // selects the shop label, otherwise the factory label, and the click opens the first
            // verified factory entry.
            if (info.verify_factory_list != null && info.verify_factory_list.size() > 0) {
                if (info.factory_mark_date > 0) {
                    factoryButton.setText("进入店铺");
                } else {
                    factoryButton.setText("进入工厂");
                }
                factoryButton.setVisibility(View.VISIBLE);
                // This listener replaces the activity-wide one set in initViews.
                factoryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.openWebUrl(UserCardActivity.this, info.verify_factory_list.get(0), info.factory_mark_date);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                factoryButton.setVisibility(View.INVISIBLE);
            }

            friendId = info.friend_id;
            faccId = info.facc_id;
            groupId = info.groupId;
            // Falls back to a placeholder label when the group name is null or empty.
            groupText.setText(TextUtils.isEmpty(info.groupName) ? "未知分组" : info.groupName);

        }
    }

    /**
     * Fills up to three thumbnail slots from the list; a null list changes nothing.
     */
    private void loadImages(List<String> images) {
        if (images != null) {

            // A null or empty URL at position n hides slot n and every later slot, and a list
            // shorter than three hides the missing slots. For example, ["a", ""] loads "a" into
            // image1 and hides image2 and image3.
            if (images.size() > 0) {
                String url = images.get(0);
                if (url == null || TextUtils.isEmpty(url)) {
                    image1.setVisibility(View.INVISIBLE);
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                } else {
                    // If loading throws for the first or second slot, the method returns at once
                    // and the later slots keep whatever state they had.
                    try {
                        ImageHelper.loadSlimImage(this, image1, url, 300, 300, false, 0);
                    } catch (Exception e) {
                        return;
                    }
                }
            } else {
                image1.setVisibility(View.INVISIBLE);
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
            }

            if (images.size() > 1) {
                String url = images.get(1);
                if (url == null || TextUtils.isEmpty(url)) {
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        ImageHelper.loadSlimImage(this, image2, url, 300, 300, false, 0);
                        Glide.with(this).load(url).into(image2);
                    } catch (Exception e) {
                        return;
                    }
                }
            } else {
                image2.setVisibility(View.INVISIBLE);
                image3.setVisibility(View.INVISIBLE);
            }

            if (images.size() > 2) {
                String url = images.get(2);
                if (url == null || TextUtils.isEmpty(url)) {
                    image3.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        ImageHelper.loadSlimImage(this, image3, url, 300, 300, false, 0);
                    } catch (Exception e) {

                    }
                }
            } else {
                image3.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Null and empty content both show the same placeholder text, so missing server fields never
     * leave a view blank.
     */
    public void setTextOrDefault(TextView tv, String content) {
        if (TextUtils.isEmpty(content)) {
            tv.setText("暂未填写");
        } else {
            tv.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_demand_iv_back:
                finish();
                break;
            // For a friend this opens a one-to-one chat; otherwise it sends a friend request, and
            // on success marks the account as a friend before reloading so the label switches to
            // messaging.
            case R.id.btn_btn:
                if (isFriend) {
                    SessionHelper.startP2PSession(this, accountId);
                } else {
                    FriendHelper.doAddFriend(this, accountId, null, true, new FriendHelper.AddFriendListener() {
                        @Override
                        public void onSuccess() {
                            isFriend = true;
                            loadData(true);
                        }
                    });
                }
                break;
            case R.id.ll_remark:
                showRemarkDialog();
                break;
            case R.id.ll_group:
                // Opened for a result; the chosen group comes back through onActivityResult under
                // ExtraKeys.requestCodeGroup.
                FriendGroupManageActivity.startForResult(this, false, groupId, friendId, faccId);
                break;
            case R.id.ll_extend:
                // Passes the loaded profile, which is null if no load has succeeded yet.
                UserRecommendListActivity.start(this, friendInfo);
                break;
            // Ignored unless currently a friend; after deletion isFriend is cleared first, so the
            // reload relabels the action button to add.
            case R.id.btn_delete_friend:
                if (isFriend) {
                    FriendHelper.doDeleteFriend(this, accountId, new FriendHelper.DeleteFriendListener() {
                        @Override
                        public void onSuccess() {
                            isFriend = false;
                            //刷新状态
                            loadData(true);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Updates only the group label and groupId locally, with no reload; a missing extra leaves
        // both unchanged.
        if (data != null && requestCode == ExtraKeys.requestCodeGroup) {
            FriendGroupDetailData detailData = (FriendGroupDetailData) data.getSerializableExtra(ExtraKeys.skipToGroupSettingKey);
            if (detailData != null) {
                groupText.setText(TextUtils.isEmpty(detailData.groupName) ? "未知分组" : detailData.groupName);
                groupId = detailData.id;
            }
        }
    }

///////////////////////////////////////////昵称和备注////////////////////////////////////////////////////////

    private void showFriendAlias() {
        // With no alias, the main name row shows the username and the secondary username line is
        // hidden; with an alias, the alias becomes the main name, the username moves to the
        // secondary line and the remark row shows the alias.
        if (TextUtils.isEmpty(friendInfo.alias)) {
            setTextOrDefault(nickNameText, friendInfo.username);
            userNameText.setVisibility(View.INVISIBLE);
            remarksText.setText("");
            remarksText.setHint("此用户暂无备注");
        } else {
            setTextOrDefault(nickNameText, friendInfo.alias);
            setTextOrDefault(userNameText, "用户名称:" + friendInfo.username);
            userNameText.setVisibility(View.VISIBLE);
            remarksText.setText(friendInfo.alias);
        }
    }

    /**
     * Builds a custom title-less dialog for editing the remark, capped at 10 characters by the
     * length filter.
     */
    private void showRemarkDialog() {
        View mView = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText input = (EditText) mView.findViewById(R.id.dialog_etit_et_nickname);
        TextView titleText = (TextView) mView.findViewById(R.id.dialog_edit_tv_title);
        titleText.setText("设置备注");
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        input.setFilters(filters);
        Button enterButton = (Button) mView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) mView.findViewById(R.id.dialog_bt_cancel);
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);

        // Prefills on show: the current alias if any, otherwise the username or a placeholder
        // name, with the cursor placed at the end.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                input.setHint("编辑好友备注");
                if (!TextUtils.isEmpty(friendInfo.alias)) {
                    input.setText(friendInfo.alias);
                    input.setSelection(friendInfo.alias.length());
                } else {
                    input.setText(TextUtils.isEmpty(friendInfo.username) ? "匿名用户" : friendInfo.username);
                    // 光标放到已显示文字末尾，用户名为空时也安全
                    input.setSelection(input.getText().length());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two cases reach the server. An existing alias with empty input sends an empty
                // alias to clear it; non-empty input that differs from the alias sets it. For
                // example alias "Bob" and input "" sends "", input "Bob" sends nothing, and a null
                // alias with empty input sends nothing. The two checks need empty and non-empty
                // input, so at most one fires.
                String modifiedUserName = input.getText().toString().trim();
                if (friendInfo.alias != null && TextUtils.isEmpty(modifiedUserName)) {
                    modifyRemark(modifiedUserName);
                }
                if (!TextUtils.isEmpty(modifiedUserName) && !modifiedUserName.equals(friendInfo.alias)) {
                    modifyRemark(modifiedUserName);
                }
                // The dialog closes in every case, while any request made carries on in the
                // background.
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Posts a form with operation, facc_id and the new alias; a blocking loading dialog stays up
     * until a callback dismisses it.
     */
    private void modifyRemark(final String modifiedUserName) {
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在修改备注");
        dialog.show();

        HttpRequester<BaseResponseBean<String>> requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.put("operation", "modifyfriend", new boolean[0]);
        params.put("facc_id", friendInfo.facc_id, new boolean[0]);
        params.put("alias", modifiedUserName, new boolean[0]);
        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendsInfoPublic, params, type, "dev");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {
            @Override
            public void success(BaseResponseBean<String> responseBean) {
                // Only err_code "0" counts as success; the new alias is stored into friendInfo and
                // re-rendered through showFriendAlias without re-fetching the profile.
                if (responseBean.err_code.equals("0")) {
                    //请求成功
                    LogUtils.printLong("dev", "返回数据成功");
                    friendInfo.alias = modifiedUserName;
                    showFriendAlias();
                    dialog.dismiss();
                    ToastUtils.show("修改好友备注成功");
                }
            }

            // Every failure path closes the dialog and shows the same failure toast, leaving
            // friendInfo.alias unchanged.
            @Override
            public void errorDueToVerify(BaseResponseBean<String> baseResponseBean) {
                dialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<String> baseResponseBean) {
                dialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void errorDueToNull(String errorMes) {
                dialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }
        });

    }

    /**
     * Retry from the network error view repeats the same load without the dialog.
     */
    @Override
    public void onRetry() {
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Glide's clearMemory must be called on the main thread, hence the guard.
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();
        }

        // Drops the dialog reference so the destroyed activity holds no dialog; it is not
        // dismissed here.
        if (loadingDialog != null) {
            loadingDialog = null;
        }

    }
}
