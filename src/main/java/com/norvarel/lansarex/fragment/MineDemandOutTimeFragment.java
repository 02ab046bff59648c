/*
 * Adds a refresh hook for expired demands to the tab fragment. newInstance2 stores the tab in the
 * arguments, and onCreate registers a receiver on the activity. The receiver calls the inherited
 * refresh when ACTION_REFRESH_OUT_TIME_DEMAND arrives. It stays registered from onCreate to
 * onDestroy, so broadcasts are handled even while this tab's view is not on screen.
 */
package com.norvarel.lansarex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.lansarex.base.whmbase.SubFragment;
import com.norvarel.lansarex.base.whmbase.SubTab;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.LogUtil2;

/**
 * 我的需求-过期的广播
 */

public class MineDemandOutTimeFragment<V, T> extends SubFragment<V,T> {
    private RefreshReceiver receiver;
    public static MineDemandOutTimeFragment newInstance2(SubTab tab) {
        MineDemandOutTimeFragment fragment = new MineDemandOutTimeFragment<>();
        Bundle bundle = new Bundle();
        // Stored in the arguments under the key tab, so it is kept when the fragment is recreated.
        bundle.putSerializable("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.debug("DemandLog", "MineDemandOutTimeFragment-onCreate");
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_REFRESH_OUT_TIME_DEMAND);
        // Registered here and removed in onDestroy; these two calls bound the receiver's lifetime.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.debug("DemandLog", "收到广播");
            //刷新过期需求
            String action = intent.getAction();
            if (BroadcastActions.ACTION_REFRESH_OUT_TIME_DEMAND.equals(action)){
                LogUtil2.debug("DemandLog", "收到更新的广播拉");
                 // refresh is inherited from the SubFragment hierarchy, so this receiver decides
                 // only when a reload runs, not how.
                 refresh();
            }
        }
    }
}
