/*
 * Opens a group chat screen built on the NetEase IM UI kit, with the same runtime permission check
 * as the one-to-one screen. startActivity puts the team id, the customization, a class to return
 * to and an optional anchor message into an intent. onCreate builds the parent screen, then
 * requests storage, camera, audio and location permissions if any is missing. Results are
 * forwarded to PermissionUtils and handled by the callbacks below.
 */
package com.norvarel.lansarex.yxim.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class HhjTeamMessageActivity extends TeamMessageActivity implements PermissionUtils.PermissionCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkMyPermission();
    }

    public static void startActivity(Context context, String sessionId, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent();
        // The team id is stored under "account", the same key the one-to-one screen uses for the
        // peer account.
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }

        intent.setClass(context, HhjTeamMessageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task: activities above it
        // are closed, and it receives the new intent instead of being recreated. Unlike the
        // one-to-one screen, no transition animation is set here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);    // 设置不创建多个实例
        context.startActivity(intent);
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

        // One missing permission is enough to pass all five to requestPermissions.
        if (!PermissionUtils.hasPermissions(this, permissionItems))
            PermissionUtils.requestPermissions(this, messageTitle, REQUEST_PERMISSION_CODE, permissionItems);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.show("您拒绝了聊天相关的权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The parent's handling runs first, then PermissionUtils reports back through this
        // activity's callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
