/*
 * Shows a profile card for the account id passed as the "accid" extra, and lets the user edit a
 * friend's remark. onCreate and onNewIntent both read the id, check friendship through
 * FriendManager, then call initViews before loadData, which relies on the views being bound.
 * loadData either shows the empty layout or requests the friend detail. A successful reply is kept
 * in friendInfo and rendered by bindUserInfo. The click handlers, the remark dialog and
 * modifyAlias all read friendInfo. A successful alias change writes the new value back into
 * friendInfo and re-renders the name views.
 */
package com.norvarel.lansarex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.g.h;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.im.ChatHelper;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.improve.helper.AvatarLoader;
import com.norvarel.lansarex.improve.helper.FactoryNavigator;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.improve.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.view.tag.TagView;
import com.norvarel.lansarex.view.tag.TagItem;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own click listener for the back, action, remark and extend views. As the error
 * view's retry listener, it runs loadData again.
 */
public class UserCardActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.NetErrorViewClickListener {

    /**
     * Taken from the "accid" extra. When it is null or empty, loadData shows the empty layout and
     * sends no request.
     */
    private String accId;
    private TextView nickNameView;
    private IdentityImageView avatarView;
    private TextView hengScoreView;
    private TextView signatureView;
    private TextView companyLocationView;
    private TextView companyNameView;
    private TextView phoneView;
    private ImageView postImage1View;
    private ImageView postImage2View;
    private ImageView postImage3View;
    private SwipeRefreshLayout refreshLayout;   //刷新一下用户信息
    private ImageView backButton;
    private TextView registerTimeView;
    private TagView tagView;
    private TextView actionButton;
    private TextView messageButtonView;
    private RelativeLayout emptyLayout;
    //一开始判断是否为好友
    private boolean isFriend;
    private CustomNetErrorWeight errorView;
    private RelativeLayout contentLayout;

    /**
     * Adds the "accid" extra for onCreate and onNewIntent to read. The slide transition is applied
     * only when context is an Activity, because overridePendingTransition belongs to Activity.
     */
    public static void start(Context context, String accId) {
        Intent intent = new Intent(context, UserCardActivity.class);
        intent.setFlags(276824064);
        intent.putExtra("accid", accId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the delivered intent directly, because getIntent() keeps returning the earlier
        // intent unless setIntent is called.
        accId = intent.getStringExtra("accid");
        isFriend = FriendManager.getInstance().isFriend(accId);
        initViews();
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card_temp);
        accId = getIntent().getStringExtra("accid");
        isFriend = FriendManager.getInstance().isFriend(accId);
        initViews();
        loadData();
    }

    /**
     * Also runs on every onNewIntent, which hides the content again and restarts the refresh
     * spinner before the next load.
     */
    private void initViews() {
        // 显示企业的这个图标
        enterShopButton = (Button) findView(R.id.btn_contact);
        // bindUserInfo replaces this listener when the user has factories. onClick has no case for
        // this id, so until then a tap does nothing.
        enterShopButton.setOnClickListener(this);
        //显示用户年份的图标
        yearIconView = (ImageView) findView(R.id.iv_year);
        // 用户名称
        userNameView = (TextView) findView(R.id.tv_user_name);
        // 用户id
        userIdView = (TextView) findView(R.id.tv_userid);
        // 用户备注
        remarkLayout = (LinearLayout) findView(R.id.ll_remark);
        // 点击查看用户的备注
        remarkLayout.setOnClickListener(this);
        //用户扩展
        extendLayout = (LinearLayout) findView(R.id.ll_extend);
        extendLayout.setOnClickListener(this);
        // 用户的基本分类
        tagView = (TagView) findView(R.id.tagviewOne);
        //用户注册时间
        registerTimeView = (TextView) findView(R.id.register_time);
        //退出上一个界面
        backButton = (ImageView) findView(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(this);
//        加载中
        errorView = (CustomNetErrorWeight) findViewById(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);
//        用户信息为空的地方
        emptyLayout = (RelativeLayout) findView(R.id.rl_no);
//        用户信息的内容
        contentLayout = (RelativeLayout) findView(R.id.rl_content);
        // Stays hidden until bindUserInfo receives data.
        contentLayout.setVisibility(View.GONE);
//        刷新控件
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The spinner starts on; each exit from loadData and from the detail request's callbacks
        // turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
//下面的按钮 发送消息/添加好友
        actionButton = (TextView) findViewById(R.id.btn_btn);
        actionButton.setOnClickListener(this);
//        用户的头像
        avatarView = (IdentityImageView) findViewById(R.id.iv_avatar);
//用户的名称
        nickNameView = (TextView) findViewById(R.id.tv_nick);
//        用户的哼哈值
        hengScoreView = (TextView) findViewById(R.id.tv_norvarel);
//        用户的签名
        signatureView = (TextView) findViewById(R.id.tv_description);
//        用户的地址
        companyLocationView = (TextView) findViewById(R.id.tv_company_locat);
//        用户的公司
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
//        用户的电话
        phoneView = (TextView) findViewById(R.id.tv_phone);
//        用户的按钮        btn_btn  发送消息/ 添加好友
        messageButtonView = (TextView) findViewById(R.id.btn_btn);
//        用户发布的商品
        postImage1View = (ImageView) findViewById(R.id.iv_1);
        postImage2View = (ImageView) findViewById(R.id.iv_2);
        postImage3View = (ImageView) findViewById(R.id.iv_3);
        //        用户的备注
        remarksView = (TextView) findViewById(R.id.tv_remarks);
    }

    private void loadData() {
        if (TextUtils.isEmpty(accId)) {
            refreshLayout.setRefreshing(false);
            ToastUtils.show("没有找到当前用户");
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Only the label changes; a tap always calls ChatHelper.startChat, whichever label is
            // shown.
            if (isFriend) { //发推荐给对方
                actionButton.setText("发送消息");
            } else {  //添加对方为好友
                actionButton.setText("添加好友");
            }
            requestUserDetail();
        }
    }

    private void requestUserDetail() {
        // The id is appended as a query string. An accId of "abc" gives URL_FRIEND_DETAIL followed
        // by "?friend_id=abc".
        String url = ApiUrls.URL_FRIEND_DETAIL + "?friend_id" + "=" + accId;
        LogUtil2.debug("wang", "url:" + url);
        HttpRequest<BaseResponse<FriendAddResponseBean>> request
                = new HttpRequest<>(this);
        // The TypeToken keeps the full generic type, so the reply can be parsed as
        // BaseResponse<FriendAddResponseBean> despite type erasure.
        Type type = new TypeToken<BaseResponse<FriendAddResponseBean>>() {
        }.getType();
        request.get(url, type, "wang");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FriendAddResponseBean>>() {

            // Every failure path stops the spinner and shows the error view; its retry leads back
            // to loadData through onRetryClick.
            @Override
            public void onFailure(BaseResponse<FriendAddResponseBean> friendAddResponseBean) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onError(BaseResponse<FriendAddResponseBean> friendAddResponseBean) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onSuccess(BaseResponse<FriendAddResponseBean> friendAddResponseBean) {
                // A reply without data shows the empty layout and leaves pull-to-refresh enabled.
                // A reply with data disables it before binding.
                if (friendAddResponseBean.data == null) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    bindUserInfo(friendAddResponseBean.data);
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }
        });
    }

    // 用户的信息
    private FriendAddResponseBean friendInfo;
    // 显示企业的这个图标
    private Button enterShopButton;
    //显示用户年份的图标
    private ImageView yearIconView;
    // 用户名称
    private TextView userNameView;
    // 用户id
    private TextView userIdView;
    // 用户备注
    private LinearLayout remarkLayout;
    //用户扩展
    private LinearLayout extendLayout;
    //用户备注
    private TextView remarksView;

    private void bindUserInfo(final FriendAddResponseBean info) {
        if (info != null) {
            // Assigned first, because refreshNameViews, the remark dialog and onClick all read
            // friendInfo.
            friendInfo = info;
            userIdView.setText("ID号：" + friendInfo.nick_name);
            refreshNameViews();
            // Remark editing is offered only for friends, checked by facc_id. The message button
            // below is checked by accId instead.
            if (FriendManager.getInstance().isFriend(info.facc_id)) {  //看有没有备注是根据它是否为好友   来设置的， 好友可以设置备注
                remarkLayout.setVisibility(View.VISIBLE);
            } else {
                remarkLayout.setVisibility(View.GONE);  //不是好友 看不了备注。
            }
//            显示三个发布的图片。。。
            loadPostImages(info.post_image_list);

            if (FriendManager.getInstance().isFriend(accId)) {
                messageButtonView.setVisibility(View.VISIBLE);
            } else {
                messageButtonView.setVisibility(View.GONE);
            }
//             显示用户的主营产品什么的。
            List<TagItem> list = new ArrayList<>();
            // category_list must be non-null here. Each entry becomes an unselected TagItem with
            // id 0.
            for (int i = 0; i < info.category_list.size(); i++) {
                list.add(new TagItem(0, info.category_list.get(i), false));
            }
            tagView.setTags(list);  //用户的主营
            errorView.hide();
            contentLayout.setVisibility(View.VISIBLE);
            setTextOrDefault(companyNameView, info.company_name);//显示公司的名字
            companyNameView.setTextColor(Color.BLACK);
            setTextOrDefault(registerTimeView, info.create_date);
            // An empty signature clears the text so the hint is displayed, instead of the "暂未填写"
            // fallback.
            if (TextUtils.isEmpty(info.signature)) {
                signatureView.setText("");
                signatureView.setHint("此用户很懒，什么都没有留下");
            } else {
                setTextOrDefault(signatureView, info.signature);
            }
            hengScoreView.setText("哼哈值:" + info.henghascore);
            setTextOrDefault(companyLocationView, info.company_region);
            companyLocationView.setTextColor(Color.BLACK);
            AvatarLoader.loadAvatar(this, avatarView, info.portrait_id, info.portrait_url, info.verify_factory_list, true, info.facc_id);
            AvatarLoader.loadYearMark(this, yearIconView, info.factory_mark_date);
            // With one or more verified factories, the button label depends on factory_mark_date:
            // above 0 gives "进入店铺", otherwise "查看工厂". A tap opens the first factory in the list.
            // With no factories the button is made INVISIBLE, so it still takes up its space.
            if (info.verify_factory_list != null && info.verify_factory_list.size() > 0) { //看用户有没有企业  有企业的话显示
                if (info.factory_mark_date > 0) {
                    enterShopButton.setText("进入店铺");
                } else {
                    enterShopButton.setText("查看工厂");
                }
                enterShopButton.setVisibility(View.VISIBLE);
                enterShopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FactoryNavigator.openFactory(UserCardActivity.this, info.verify_factory_list.
                                get(0), info.factory_mark_date);
                    }
                });
            } else {
                enterShopButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Slot i is loaded only when the list has more than i entries and entry i is non-empty. A
     * missing slot hides itself and every later slot. For example, ["a", ""] loads "a" into the
     * first view and hides the second and third. A null list leaves all three views untouched.
     */
    private void loadPostImages(List<String> post_image_list) {
        if (post_image_list != null) {
            if (post_image_list.size() > 0 && post_image_list.get(0) != null && !TextUtils.isEmpty(post_image_list.get(0))) {
                Glide
                        .with(this)
                        .load(post_image_list.get(0))
                        .into(postImage1View);
            } else {
                postImage1View.setVisibility(View.INVISIBLE);
                postImage2View.setVisibility(View.INVISIBLE);
                postImage3View.setVisibility(View.INVISIBLE);
            }
            if (post_image_list.size() > 1 && post_image_list.get(1) != null && !TextUtils.isEmpty(post_image_list.get(1))) {
                Glide
                        .with(this)
                        .load(post_image_list.get(1))
                        .into(postImage2View);
            } else {
                postImage2View.setVisibility(View.INVISIBLE);
                postImage3View.setVisibility(View.INVISIBLE);
            }
            if (post_image_list.size() > 2 && post_image_list.get(2) != null && !TextUtils.isEmpty(post_image_list.get(2))) {
                Glide
                        .with(this)
                        .load(post_image_list.get(2))
                        .into(postImage3View);
            } else {
                postImage3View.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows "暂未填写" for a null or empty value, otherwise the value itself.
     */
    public void setTextOrDefault(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) {
            textView.setText("暂未填写");
        } else {
            textView.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_demand_iv_back://退出
                finish();
                break;
            case R.id.btn_btn: //发送消息的准备 （添加对方）/ （发消息）
                ChatHelper.startChat(this, accId);
                break;
            case R.id.ll_remark: //备注
                showRemarkDialog();
                break;
            case R.id.ll_extend://点击扩展信息  跳到推广的列表
                // friendInfo is still null if the detail has not loaded yet.
                UserRecommendListActivity.start(this, friendInfo);
                break;
            default:
                break;
        }
    }

    /**
     * friendInfo must be set before this runs. With alias "boss" and username "li", the large name
     * shows "boss", the small line shows "用户名称:li" and the remark shows "boss". Without an alias,
     * the large name shows the username, the small line is hidden and the remark shows only its
     * hint.
     */
    private void refreshNameViews() {
        if (TextUtils.isEmpty(friendInfo.alias)) {
            setTextOrDefault(nickNameView, friendInfo.username);
            userNameView.setVisibility(View.INVISIBLE);
            remarksView.setText("");
            remarksView.setHint("此用户暂无备注");
        } else {
//            设置用户的名字 ：用户名 ：备注
            setTextOrDefault(nickNameView, friendInfo.alias);
            setTextOrDefault(userNameView, "用户名称:" + friendInfo.username);
            userNameView.setVisibility(View.VISIBLE);
            remarksView.setText(friendInfo.alias);
        }

    }

    /**
     * 显示alias
     **/
    private void showRemarkDialog() {
        final View view = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_etit_et_nickname);
        TextView title = (TextView) view.findViewById(R.id.dialog_edit_tv_title);
        title.setText("设置备注");
        //设置输入字数的限制  最大10个字
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Button confirmButton = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //编辑框诱导文字
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // Fills in the current alias and puts the cursor at its end each time the dialog
            // opens.
            @Override
            public void onShow(DialogInterface dialog) {
                editText.setHint("编辑好友备注");
                if (!TextUtils.isEmpty(friendInfo.alias)) {
                    editText.setText(friendInfo.alias);
                    editText.setSelection(friendInfo.alias.length());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one of the two conditions can hold. Clearing sends an empty alias when
                // the current alias is non-null, including an empty one. Changing sends the
                // trimmed text when it differs. Typing " boss " while the alias is "boss" sends
                // nothing. The dialog closes in every case.
                final String alias = editText.getText().toString().trim(); //备注
                // 原备注不为空 用户提供的为空 则执行删除
                if (friendInfo.alias != null && TextUtils.isEmpty(alias)) {
                    modifyAlias(alias);
                }
                //二者不等才修改
                if (!TextUtils.isEmpty(alias) && !alias.equals(friendInfo.alias)) {
                    modifyAlias(alias);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void modifyAlias(final String alias) {
        Dialog dialog = DialogUtils.createLoadingDialog(this, "正在修改备注");
        dialog.show();
        // Copied to a final local so the anonymous callback can dismiss it.
        final Dialog finalDialog = dialog;
        HttpRequest<BaseResponse<String>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("operation", "modifyfriend", new boolean[0]);
        params.put("facc_id", friendInfo.facc_id, new boolean[0]);
        params.put("alias", alias, new boolean[0]);
        Type type = new TypeToken<BaseResponse<String>>() {
        }.getType();
        request.post(ApiUrls.URL_FRIEND_OPERATION, params, type, "wang");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<String>>() {


            @Override
            public void onFailure(BaseResponse<String> errResponse) {
                finalDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void onError(BaseResponse<String> errResponse) {
                finalDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void onSuccess(BaseResponse<String> errResponse) {
                // Only an err_code of "0" stores the new alias in friendInfo, re-renders the names
                // and closes the loading dialog.
                if (errResponse.err_code.equals("0")) {
                    LogUtil2.debug("wang", "返回数据成功");
                    friendInfo.alias = alias;
                    refreshNameViews(); //刷新显示 姓名
                    finalDialog.dismiss();
                    ToastUtils.show("修改好友备注成功");
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                finalDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                finalDialog.dismiss();
                ToastUtils.show("修改好友备注失败");
            }
        });
    }

    @Override
    public void onRetryClick() {
        // Reloads with the current accId and the friendship flag from the last onCreate or
        // onNewIntent.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放图片内存
        if (h.c()) {
            Glide.get(this).clearMemory();
        }
    }
}
