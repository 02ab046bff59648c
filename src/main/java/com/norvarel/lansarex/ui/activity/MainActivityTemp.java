package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.service.CheckHistoryPayIntentService;
import com.norvarel.lansarex.helper.service.IssueLocalExtendIntentService;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.adapter.MainPagerAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.viewPager.NoScrollViewPager;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * The main screen: the four tabs of MainPagerAdapter (home, quote, news, mine) in a pager that
 * cannot be swiped, switched by the bottom radio group. The page index is the radio button's
 * position in the group. A quicklySkipToTargetAction broadcast selects the tab in "main_tab_key".
 */
public class MainActivityTemp extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private long lastBackPressTime;
    private RadioGroup radioGroup;
    private int checkedId = R.id.main_rb_home;
    private MainPagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private TabSkipReceiver tabSkipReceiver;

    /**
     * With clearTop the main screen already open is brought back, closing the screens above it,
     * so the tab chosen by a quicklySkipToTargetAction broadcast is what shows.
     */
    public static void start(Context context, boolean clearTop) {
        Intent intent = new Intent(context, MainActivityTemp.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        tabSkipReceiver = new TabSkipReceiver();
        registerReceiver(tabSkipReceiver, new IntentFilter(ActionKeys.quicklySkipToTargetAction));
        // each start replays the payment checks and the promotion uploads an earlier run left unfinished
        startService(new Intent(this, CheckHistoryPayIntentService.class).setAction(ActionKeys.checkHistoryPayServiceAction));
        startService(new Intent(this, IssueLocalExtendIntentService.class));
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.main_rg_bottom);

        // A limit of 3 keeps all four pages alive, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        radioGroup.setOnCheckedChangeListener(this);
        // check() fires onCheckedChanged, which moves the pager to the home page.
        radioGroup.check(checkedId);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        viewPager.setCurrentItem(index, false);
        this.checkedId = checkedId;
    }

    /**
     * The fragment of the shown tab (FragmentPagerAdapter tags its pages by pager id and position).
     */
    private Fragment currentTab() {
        return getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.main_viewpager + ":" + viewPager.getCurrentItem());
    }

    /**
     * The SKU popup host for a cart shown inside this screen: the shown tab when it is one, else
     * null.
     */
    public BorrowCartView getBorrowCartView() {
        Fragment tab = currentTab();
        return tab instanceof BorrowCartView ? (BorrowCartView) tab : null;
    }

    /**
     * Reloads the shown tab after a cart inside this screen has loaded.
     */
    public void refreshNormalFragment() {
        Fragment tab = currentTab();
        if (tab instanceof BaseTabView) {
            ((BaseTabView) tab).onLoad();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        long currentTime = System.currentTimeMillis();
        // Two back presses within 2000 ms exit; the first one only shows the toast.
        if ((currentTime - lastBackPressTime) < 2000) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            BaseActivity.finishAll();
            this.finish();
        } else {
            ToastUtils.showResource(R.string.exit_string);
        }
        lastBackPressTime = currentTime;
        return true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(tabSkipReceiver);
        super.onDestroy();
    }

    /**
     * "main_tab_key" is the tab's position: 0 home, 1 quote, 2 news, 3 mine.
     */
    private class TabSkipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra("main_tab_key", -1);
            if (index >= 0 && index < radioGroup.getChildCount()) {
                radioGroup.check(radioGroup.getChildAt(index).getId());
            }
        }
    }
}
