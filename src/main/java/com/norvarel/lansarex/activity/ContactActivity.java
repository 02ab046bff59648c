/*
 * Shows the user's contact list by hosting the NIM UIKit ContactsFragment with custom function
 * items, plus a back button, an add-friend button with an unread badge, and an entry to the device
 * address book. onCreate adds the fragment, then runs initViews (which also builds the tip
 * dialog), then registers the notice and contact listeners, and only then shows the first-visit
 * tip, which needs that dialog. Tapping a contact opens a one-to-one chat. A long press stores the
 * account in selectedAccount and offers deletion, which deleteSelectedFriend carries out on the
 * server, in the local FriendDao and in the recent sessions. Opening the address book goes through
 * a READ_CONTACTS check with permission request code 1.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.improve.im.widget.FuncContactItems;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.im.improve.chat.ChatLauncher;
import com.norvarel.lansarex.im.improve.notice.NoticeBean;
import com.norvarel.lansarex.im.improve.notice.NoticeManager;
import com.norvarel.lansarex.db.dao.friend.FriendDao;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.dotRadioButton.RadioBadgeView;
import com.norvarel.photopicker.permission.PermissionHelper;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.ContactsFragment;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的联系人页面
 */
public class ContactActivity extends FragmentActivity implements View.OnClickListener, NoticeManager.NoticeListener,
        PermissionHelper.PermissionCallback {

    private ImageView backView;
    private RadioBadgeView addButton;
    private ImageView inviteLocalView;
    private ContactsFragment contactsFragment;
    /**
     * Built in createTipDialog during initViews; showFirstTimeTip and delayHandler both use it, so
     * they depend on initViews having run first.
     */
    Dialog tipDialog;
    //选中联系人的account
    private String selectedAccount;

    /**
     * Message 1 is posted only by showFirstTimeTip, 3000 ms after the tip appears; when it arrives
     * the tip closes and the address-book flow starts without any tap. onDestroy drops a pending
     * message 1.
     */
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tipDialog.dismiss();
                    openLocalContacts();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        contactsFragment = new ContactsFragment();
        // Function items and their view holder come from FuncContactItems; a click on any function
        // item, whichever it is, goes to openLocalContacts.
        contactsFragment.setContactsCustomization(new ContactsCustomization() {
            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
                return FuncContactItems.FuncViewHolder.class;
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                return FuncContactItems.getFuncItems();
            }

            @Override
            public void onFuncItemClick(AbsContactItem item) {
                openLocalContacts();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.content, contactsFragment).commit();
        initViews();
        initNimListener();

        // Must stay after initViews, because tipDialog is null until createTipDialog has run.
        showFirstTimeTip();
    }

    // 第一次进入显示提示框
    private void showFirstTimeTip() {
        // The preference defaults to false, so the tip shows on the first visit only; the flag is
        // written right after show, so it counts as shown even if the activity is left before the
        // 3 s delay ends.
        if (!PrefUtil.getBoolean(this, Constants.KEY_CONTACT_TIP_SHOWN, false)) {
            delayHandler.sendEmptyMessageDelayed(1, 3000);
            tipDialog.show();
            PrefUtil.putBoolean(this, Constants.KEY_CONTACT_TIP_SHOWN, true);
        }
    }

    /**
     * The same request code 1 is passed to requestPermissions below and checked in
     * onPermissionsDenied.
     */
    @PermissionRequest(value = 1)
    private void openLocalContacts() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        // With the permission held, LocalContactsActivity opens at once; otherwise the request
        // shows the explanation text, and the result comes back through
        // onRequestPermissionsResult.
        if (PermissionHelper.hasPermissions(this, perms)) {
            startActivity(new Intent(this, LocalContactsActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            String text = "查询联系人需要以下权限:\n\n①.访问您设备的本地通讯录";
            PermissionHelper.requestPermissions(this, text, 1, perms);
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.mIvBack);
        backView.setOnClickListener(this);
        addButton = (RadioBadgeView) findViewById(R.id.icon_add);
        addButton.setOnClickListener(this);
        inviteLocalView = (ImageView) findViewById(R.id.invite_local_contact);
        inviteLocalView.setOnClickListener(this);
        addButton.getBadgeView().setBadgeBackground(0, 0xFF0000);
        addButton.getBadgeView().setBadgeDrawable(getResources().getDrawable(R.drawable.unread_dot));
        addButton.getBadgeView().setBadgeTextColor(getResources().getColor(R.color.white));
        // Text size and padding go through sp and dp conversion so the badge scales with screen
        // density.
        addButton.getBadgeView().setBadgeTextSize(ScreenUtils.sp(this, 9.0F));
        addButton.getBadgeView().setBadgePadding(ScreenUtils.dp(this, 1.0F), ScreenUtils.dp(this, 1.0F),
                ScreenUtils.dp(this, 1.0F), ScreenUtils.dp(this, 1.0F));

        createTipDialog();
    }

    // 创建提示对话框
    private void createTipDialog() {
        View contentView = View.inflate(this, R.layout.widget_dialog_tv, null);
        tipDialog = new Dialog(this, R.style.ShowDialogStyle);
        // Not cancelable, so the back key and outside taps leave it open; only delayed message 1
        // dismisses it.
        tipDialog.setCancelable(false);
        // Width is 80% of the screen width and height a fixed 80 dp; on a 1080 px wide screen the
        // width is (int)(1080 * 0.8) = 864 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (ScreenUtils
                .screenWidth(this) * 0.8), ScreenUtils.dp(this, 80.0F));
        tipDialog.setContentView(contentView, layoutParams);
    }

    private void initNimListener() {
        // Paired with unregisterListener in onDestroy; each notice change reaches onNoticeChanged
        // and updates the add button's badge.
        NoticeManager.registerListener(this);

        DialogInterface.OnClickListener deleteFriendDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFriend();
            }
        };
        // One dialog is built here and reused for every long press; its single item calls
        // deleteSelectedFriend, which reads the selectedAccount set just before the dialog is
        // shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.App_Theme_Dialog_Alert)
                .setItems(new String[]{"删除联系人"}, deleteFriendDialogClickListener).create();
        //点击联系人进入单聊
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                ChatLauncher.startChat(ContactActivity.this, account);
            }

            @Override
            public void onItemLongClick(Context context, String account) {
                // Stored before the check, so the field holds the most recently long-pressed
                // account even when no dialog appears.
                selectedAccount = account;
                // The "lansarex" account is never offered for deletion.
                if (!"lansarex".equals(selectedAccount)) {
                    //显示删除联系人的dialog
                    alertDialog.show();
                }
            }

            // Avatar taps are ignored on this screen.
            @Override
            public void onAvatarClick(Context context, String account) {
            }
        });
    }

    /**
     * 删除选中的联系人
     */
    private void deleteSelectedFriend() {
        // The loading dialog stays up for the server request and is dismissed in each of the three
        // callback paths below.
        final Dialog progressDialog = DialogUtils.createLoadingDialog(ContactActivity.this, "正在删除好友");
        progressDialog.show();

        // selectedAccount is read here and again when the success callback runs, so it must still
        // name the same contact until the request finishes.
        NIMClient.getService(FriendService.class).deleteFriend(selectedAccount)
                .setCallback(new RequestCallback() {

                    @Override
                    public void onSuccess(Object param) {
                        // The success parameter is cast to Void and forwarded to the helper below.
                        handleDeleteSuccess((Void) param);
                    }

                    public void handleDeleteSuccess(Void param) {
                        // After the server confirms, the local FriendDao row goes, using the
                        // application context, and so does the P2P recent session; FriendManager
                        // then reloads so its friend data no longer includes the contact.
                        progressDialog.dismiss();
                        //将db表里的当前的联系人信息也删除
                        FriendDao friendDao = new FriendDao(NorvaRelApplication.getInstance().getApplicationContext());
                        friendDao.removeFriend(selectedAccount);
                        //删了好友也把当前的会话也删除掉
                        NIMClient.getService(MsgService.class).deleteRecentContact2(selectedAccount,
                                SessionTypeEnum.P2P);
                        ToastUtils.show("成功删除好友");

                        FriendManager.getInstance().reload();
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        progressDialog.dismiss();

                        // Error code 408 shows the network-unavailable string resource; any other
                        // code is shown as its raw number.
                        if (errorCode == 408) {
                            Toast.makeText(ContactActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(ContactActivity.this, "on failed:" + errorCode, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                    @Override
                    public void onException(Throwable exception) {
                        // On an exception the loading dialog is closed and a message is shown.
                        progressDialog.dismiss();
                        Toast.makeText(ContactActivity.this, "on exception:" + exception, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // The back button and onBackPressed both finish with the slide_in_left/slide_out_right
        // pair, the reverse of the slide_in_right/slide_out_left pair used when this screen opens
        // another.
        switch (v.getId()) {
            case R.id.mIvBack:// 返回
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.invite_local_contact: // 邀请本地好友
                openLocalContacts();
                break;
            case R.id.icon_add: // 跳到添加好友界面
                startActivity(new Intent(this, InviteMsgActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoticeChanged(NoticeBean noticeBeans) {
        // The badge is set to the count carried by the notice, replacing the previous value.
        addButton.getBadgeView().setBadgeCount(noticeBeans.getCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 1 stops the handler from dismissing the tip or starting
        // LocalContactsActivity after the activity is destroyed.
        delayHandler.removeMessages(1);
        NoticeManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the current unread count on each resume, so the badge is right even before the
        // next notice change arrives.
        addButton.getBadgeView().setBadgeCount(NoticeManager.getInstance().getUnreadCount());

        // Umeng page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("ContactActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContactActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper, with this activity as the PermissionCallback.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the address-book request, produces the denial toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「获取联系人」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as the back button instead of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
