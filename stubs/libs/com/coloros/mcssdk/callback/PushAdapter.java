/*
 * Stand-in for OPPO push's PushAdapter (com.coloros.mcssdk.callback.PushAdapter), which is not
 * served: a PushCallback whose methods do nothing, for callers to override.
 */
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public abstract class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int responseCode, String registerID) {
    }

    @Override
    public void onUnRegister(int responseCode) {
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
    }

    @Override
    public void onGetAliases(int responseCode, List<SubscribeResult> alias) {
    }

    @Override
    public void onSetAliases(int responseCode, List<SubscribeResult> alias) {
    }

    @Override
    public void onUnsetAliases(int responseCode, List<SubscribeResult> alias) {
    }

    @Override
    public void onGetTags(int responseCode, List<SubscribeResult> tags) {
    }

    @Override
    public void onSetTags(int responseCode, List<SubscribeResult> tags) {
    }

    @Override
    public void onUnsetTags(int responseCode, List<SubscribeResult> tags) {
    }
}
