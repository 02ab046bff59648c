/*
 * A sub-tab fragment, created by newInstance from a SubTab, that calls refresh whenever the
 * hosting activity receives an improveFragmentAction broadcast. The receiver is registered on the
 * activity in onCreate and unregistered in onDestroy, so those two calls must stay paired over the
 * same receiver instance.
 */
package com.norvarel.lansarex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.base.whmbase.SubTab;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * 我的需求-过期
 */

public class MineDemandOutTimeFragment<V, T> extends SubFragment<V, T> {
    private UpdateReceiver receiver;

    public static MineDemandOutTimeFragment newInstance(SubTab tabContent) {
        MineDemandOutTimeFragment fragment = new MineDemandOutTimeFragment();
        Bundle bundle = new Bundle();
        // Stored in the fragment arguments under "tab", so it survives the fragment being
        // recreated.
        bundle.putSerializable("tab", tabContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("dev", "MineDemandOutTimeFragment-onCreate");
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.improveFragmentAction);
        // Registered with the activity rather than the fragment, so onDestroy must unregister this
        // same receiver.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("dev", "收到广播");

            String action = intent.getAction();
            // Only improveFragmentAction triggers refresh; any other action is just logged.
            if (ActionKeys.improveFragmentAction.equals(action)) {
                LogUtils.debug("dev", "收到更新的广播拉");
                refresh();
            }
        }
    }

}
