/*
 * Hosts a main screen whose bottom radio group picks the page shown in a view pager that can't be
 * swiped, so the radio buttons are the only way to change pages. The position of the checked
 * button inside the group is used as the page index. The selected button id is kept in a field and
 * re-checked when the views are built, which also moves the pager. The back key needs two presses
 * within two seconds to exit: the first shows a toast, the second clears the fragment back stack
 * and finishes every activity.
 */
package com.norvarel.lansarex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.HomePagerAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.view.viewPager.NoScrollViewPager;

/**
 * 功能:主界面
 */
public class MainActivityBackup extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private NoScrollViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private RadioGroup radioGroup;
    private RadioButton homeRadio;
    private RadioButton quoteRadio;
    private RadioButton mineRadio;
    private RadioButton newsRadio;
    /**
     * Starts on the home button. It is updated on each change so that initViews re-checks the last
     * selection.
     */
    private int checkedId = R.id.main_rb_home;
    /**
     * Starts at 0, so the first back press always gives a large gap and shows the exit toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.main_rg_bottom);
        homeRadio = (RadioButton) findViewById(R.id.main_rb_home);
        quoteRadio = (RadioButton) findViewById(R.id.main_rb_quote);
        mineRadio = (RadioButton) findViewById(R.id.main_rb_mine);
        newsRadio = (RadioButton) findViewById(R.id.main_rb_news);
        // 保留屏幕外的页面
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // 添加底部RadioGroup监听器
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set just before this call, so the check runs onCheckedChanged and moves
        // the pager to the matching page.
        radioGroup.check(this.checkedId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms followed by one at 11500 ms gives a gap of 1500, which
            // is under 2000, so the app exits; a press at 12500 ms would only show the toast.
            if (currentTime - lastBackPressTime < 2000) {
                // 退出应用程序
                int n = getSupportFragmentManager().getBackStackEntryCount();
                // The count is read once before the loop, and each pass pops one entry at once.
                for (int i = 0; i < n; i++) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
                BaseActivity.finishAllActivities();
                finish();
            } else {
                ToastUtils.show(R.string.exit_string);
            }
            // Set in both branches, so after the toast the next press is measured against this
            // one.
            lastBackPressTime = currentTime;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button's index among the group's children selects the page. For example, the third
        // child selects page 2, so the child order must match the adapter's page order.
        int selectIndex = group.indexOfChild(group.findViewById(checkedId));
        viewPager.setCurrentItem(selectIndex, false);
        this.checkedId = checkedId;
    }


}
