/*
 * Opens the withdraw screen with a fund type in the intent, adds WithdrawDepositFragment for that
 * type on first creation, and asks it to reload whenever the user comes back from another screen.
 * The back arrow and system back both leave through finishActivityWithSlide, so the exit uses the
 * same slide animation as the entry.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.fragment.wallet.WithdrawDepositFragment;
import com.norvarel.lansarex.utils.ExtraKeys;

/**
 * Withdraw to a bank card: hosts WithdrawDepositFragment for the chosen fund, 0 the balance and 1
 * the commission.
 */
public class WithdrawDepositcActivity extends BaseActivity {

    public static void start(Activity activity) {
        // Without a source, the withdrawal comes from the balance (0).
        start(activity, 0);
    }

    public static void start(Activity activity, int source) {
        Intent intent = new Intent(activity, WithdrawDepositcActivity.class);
        intent.putExtra(ExtraKeys.capitalTypeKey, source);
        startActivityWithSlide(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        findViewTyped(R.id.withdraw_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On recreation the fragment manager restores the fragment itself, and adding another here
        // would stack two in the container.
        if (savedInstanceState == null) {
            int source = getIntent().getIntExtra(ExtraKeys.capitalTypeKey, 0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.withdraw_fl_content, WithdrawDepositFragment.newInstance(source))
                    .commit();
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after onStop, not on the first start, so the fragment's initial load
        // isn't repeated.
        super.onRestart();
        // The page is refreshed on every return to this screen (the fragment loads itself when
        // the screen opens).
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.withdraw_fl_content);
        // The instanceof check also covers a null result when the container holds no fragment.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }
}
