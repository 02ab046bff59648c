package com.norvarel.lansarex.ui.activity.borrow_v2.home.copy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowClassifyFragment;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.base.BaseActivity;

/**
 * The borrow-sale home opened on one product forum: its home tab is the forum's
 * BorrowExtendTabChooseFragment (which reads "forum_id" from this screen's intent) and its
 * classify tab goes back to that tab.
 */
public class BorrowHomeV2CopyActivity extends BorrowHomeV2Activity {

    public static void start(Activity activity, String forumId) {
        Intent intent = new Intent(activity, BorrowHomeV2CopyActivity.class);
        intent.putExtra("forum_id", forumId);
        launch(activity, intent);
    }

    /**
     * Back from the forum tab closes the screen.
     */
    public static void goBack(Activity activity) {
        BaseActivity.finishActivityWithSlide(activity);
    }

    @Override
    protected Fragment createHomeTab() {
        return BorrowExtendTabChooseFragment.newInstance(getIntent().getStringExtra("forum_id"), false);
    }

    @Override
    protected Fragment createClassifyTab() {
        return BorrowClassifyFragment.newInstanceFromHomeCopy(true);
    }

    /**
     * Back from the classify tab goes to the given tab.
     */
    public void handleBack(int index) {
        switchTab(index);
    }
}
