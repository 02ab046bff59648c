/*
 * Opens a one-to-one chat screen built on the NetEase IM UI kit, and adds an unread count and a
 * runtime permission check. startMe and start put the chat account, the customization and an
 * optional anchor message into an intent, and startMe also puts the unread count. onCreate lets
 * the parent build the screen, reads the count into mUnreadCount, then asks for storage, camera,
 * audio and location permissions if any of them is missing. fragment() passes the intent extras
 * and the count to HhjMessageFragment. Permission results go back through PermissionUtils to the
 * two callbacks at the end.
 */
package com.norvarel.lansarex.yxim.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.session.fragment.HhjMessageFragment;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class HhjP2PMessageActivity extends P2PMessageActivity implements PermissionUtils.PermissionCallback {

    /**
     * Unread count taken from the launching intent; it stays 0 when the screen was opened through
     * start, because getIntentData falls back to 0.
     */
    private int mUnreadCount;

    /**
     * Same as start, but also writes the "unreadCount" extra; for example, an unreadCount of 5
     * reaches HhjMessageFragment as 5.
     */
    public static void startMe(Context context, String account, SessionCustomization customization, IMMessage msg, int unreadCount) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        // The anchor extra is written only when a message is given, so the screen sees no "anchor"
        // key at all instead of a null value.
        if (msg != null) {
            intent.putExtra("anchor", msg);
        }

        intent.putExtra("unreadCount", unreadCount);
        intent.setClass(context, HhjP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 设置不创建多个实例
        // overridePendingTransition exists only on Activity, so the slide animation is applied
        // only when the caller is an activity; both branches start the same intent.
        if (context instanceof Activity) {
            context.startActivity(intent);
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String account, SessionCustomization customization, IMMessage msg) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", customization);
        if (msg != null) {
            intent.putExtra("anchor", msg);
        }

        intent.setClass(context, HhjP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 设置不创建多个实例
        if (context instanceof Activity) {
            context.startActivity(intent);
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // onCreate also runs when the activity is recreated, but a prompt appears only while at
        // least one listed permission is missing.
        checkMyPermission();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mUnreadCount = intent.getIntExtra("unreadCount", 0);
        }
    }

    @Override
    protected MessageFragment fragment() {
        // The whole extras bundle is forwarded, so the fragment receives the account,
        // customization and anchor under the same keys that startMe and start wrote.
        HhjMessageFragment fragment = HhjMessageFragment.newInstance(getIntent().getExtras(), SessionTypeEnum.P2P, mUnreadCount);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /**************************************************权限管理***************************************************/
    public final int REQUEST_PERMISSION_CODE = 1;

    @PermissionRequest(value = REQUEST_PERMISSION_CODE)
    private void checkMyPermission() {
        String[] permissionItems = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,//聊天定位需要获取当前位置
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        String messageTitle = "聊天需要以下权限:\n\n①.录制音频以及访问您设备的目录\n\n②.定位相关权限";

        // The whole array is checked at once, so a single missing permission passes all five to
        // requestPermissions together with the explanatory title.
        if (!PermissionUtils.hasPermissions(this, permissionItems))
            PermissionUtils.requestPermissions(this, messageTitle, REQUEST_PERMISSION_CODE, permissionItems);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast; the chat screen stays open.
        ToastUtils.show("您拒绝了聊天相关的权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The parent's handling runs first, then PermissionUtils is given this activity as the
        // callback for onPermissionsGranted and onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
