/*
 * Hosts one MineFragment child chosen by the mode that LocationHelper reports, and checks
 * notification permission the first time the page becomes visible. createView reads the mode into
 * tabType, inflates the container and installs the child under a tag made of the class name plus
 * tabType. setUserVisibleHint looks the child up by that same tag to refresh it. If notifications
 * appear to be disabled, a dialog offers to open the app's system settings page.
 */
package com.norvarel.lansarex.ui.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.utils.DialogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MineFragmentSwitch extends BaseFragment {
    private FrameLayout container;
    /**
     * The mode from LocationHelper. It forms the tag suffix in both replaceFragment and
     * setUserVisibleHint, so both must see the same value.
     */
    private int tabType;
    private View rootView;
    /**
     * Reset in createView, so the notification check runs once per created view, on the first
     * visible hint after that view exists.
     */
    private boolean hintShown;

    public static MineFragmentSwitch newInstance() {
        Bundle args = new Bundle();
        MineFragmentSwitch fragment = new MineFragmentSwitch();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabType = LocationHelper.getMode(getContext());
        rootView = inflater.inflate(R.layout.fragment_mine_switch, container, false);
        this.container = (FrameLayout) rootView.findViewById(R.id.fragment_mine_switch_fl);
        showTab(tabType);
        hintShown = false;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards the child fragment manager lookup, because setUserVisibleHint can be
        // called before the fragment is attached.
        if (isVisibleToUser && isAdded()) {
            MineFragment fragment = (MineFragment) getChildFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName() + tabType);
            if (fragment != null) {
                fragment.refresh();
            }
            if (!hintShown) {
                hintShown = true;
                if (!areNotificationsEnabled()) {
                    showNotificationDialog();
                }
            }
        }
    }

    private void showNotificationDialog() {
        DialogHelper.showRetryDialog(getContext(),
                "温馨提示", "打开消息通知\n不错过任何一个订单哦",
                "取消", "前往开启",
                new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        openAppSettings();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up open the app details screen for this package; the else branch covers API 8
        // and below, so every version starts some intent.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
        }
        startActivity(intent);
    }


    private boolean areNotificationsEnabled() {
        boolean isA;
        // Above API 19, the check reaches AppOpsManager's checkOpNoThrow and OP_POST_NOTIFICATION
        // through reflection, because they are not public API. On API 19 and below, notifications
        // are always treated as enabled.
        if (Build.VERSION.SDK_INT > 19) {
            AppOpsManager mAppOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            String pkg = getContext().getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored and only the
                // constant's value is read.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // 0 is AppOpsManager.MODE_ALLOWED; any other mode counts as disabled.
                boolean isOpA = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
                isA = isOpA;
            } catch (Exception e) {
                e.printStackTrace();
                isA = false;
            }
        } else {
            isA = true;
        }
        return isA;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void showTab(int tabType) {
        // Each call builds a new child for the given mode.
        MineFragment fragment = MineFragment.newInstance(tabType);
        replaceFragment(fragment);
    }

    private void replaceFragment(final Fragment childFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);

            // The tag uses the tabType field rather than showTab's argument, which matches the
            // lookup in setUserVisibleHint.
            fragmentTransaction.replace(R.id.fragment_mine_switch_fl, childFragment, childFragment.getClass().getSimpleName() + tabType);
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved, at the cost of losing it if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
            // Pops, inclusively, any back-stack entry named for the other mode, e.g. with tabType
            // MODE_DEFAULT the name ends in MODE_ALT.
            fragmentManager.popBackStackImmediate(childFragment.getClass().getSimpleName() + (tabType == LocationHelper.MODE_DEFAULT ? LocationHelper.MODE_ALT : LocationHelper.MODE_DEFAULT), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {

        }
    }
}
