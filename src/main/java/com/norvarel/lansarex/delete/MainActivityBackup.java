/*
 * Main screen with four bottom radio buttons that switch the pages of a NoScrollViewPager without
 * animation. The checked button's child index in the RadioGroup is used as the page index. A back
 * press exits only when it comes within two seconds of the previous one; otherwise it shows a hint
 * toast.
 */
package com.norvarel.lansarex.delete;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.MainPagerAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.viewPager.NoScrollViewPager;
import com.norvarel.lansarex.utils.ToastUtils;

public class MainActivityBackup extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private long lastBackPressTime;
    private RadioGroup radioGroup;
    private RadioButton homeRadio, quoteRadio, newsRadio, mineRadio;
    /**
     * The tab checked at start, then overwritten on every change.
     */
    private int checkedId = R.id.main_rb_home;
    private MainPagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super
                .onCreate(savedInstanceState);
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

        // Keeping up to three pages on each side of the current page means all four pages stay
        // alive.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set on the line before, so this check fires onCheckedChanged and moves
        // the pager to the first page.
        radioGroup.check(checkedId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            long currentTime = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always shows the toast. A press at
            // 0 ms shows the hint, a press at 1500 ms exits, and a press at 2500 ms shows the hint
            // again and starts a new window.
            if ((currentTime - lastBackPressTime) < 2000) {
                // Pops every back-stack entry at once, then calls BaseActivity.finishAll before
                // finishing this activity.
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
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The page is the button's position in the group, so the button order in the layout sets
        // which page each tab opens.
        int index = group.indexOfChild(group.findViewById(checkedId));
        // Passing false switches pages without the scroll animation.
        viewPager.setCurrentItem(index, false);
        this.checkedId = checkedId;
    }
}
