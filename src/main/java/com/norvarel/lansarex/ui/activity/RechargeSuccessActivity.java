/*
 * Shows a recharge-success screen whose finish button sends the user onward based on two intent
 * extras: a factory status number and a from-factory flag. `start` builds the intent, `onCreate`
 * copies the extras into fields, and `onClick` picks the next step. That step is either a web view
 * or a prompt dialog, and the dialog leads to one of two authentication screens. Every exit closes
 * this screen, so it does not stay on the back stack.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.api.ActionKeys;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener{
    private Button finishButton;
    /**
     * Factory status read from the intent. It is -1 when the extra is missing, and in factory mode
     * -1 falls through to the dialog and then to the step-one screen.
     */
    private int authType;
    private boolean fromFactory;
    /**
     * Used as the URL for the web view. It is read from the `webviewUrl` extra, which `start` does
     * not put, and is null whenever the launching intent lacks that extra.
     */
    private String extraText;


    /**
     * The status goes in as an int and the flag goes under `authModelKey`, which are the same keys
     * `onCreate` reads back.
     */
    public static void start(Context context, int factoryStatusKey, boolean fromFactory){
        Intent intent = new Intent(context, RechargeSuccessActivity.class);
        intent.putExtra(ExtraKeys.factoryVertifyStatusKey, factoryStatusKey);
        intent.putExtra(ExtraKeys.authModelKey, fromFactory);

        // The slide transition is applied only when the caller is an Activity. Any other context
        // starts the screen in a new task.
        if ((context instanceof Activity)){
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right ,R.anim.slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);

        Intent intent = getIntent();
        extraText = intent.getStringExtra(ExtraKeys.webviewUrl);
        authType = intent.getIntExtra(ExtraKeys.factoryVertifyStatusKey, -1 );
        fromFactory = intent.getBooleanExtra(ExtraKeys.authModelKey, false);

        initView();
        initListener();
    }

    private void initView() {
        finishButton = findViewTyped(R.id.recharge_success_bt_finish);
    }

    private void initListener() {
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.recharge_success_bt_finish:
                if (fromFactory ){
                    // For example, `fromFactory` true with `authType` 2 opens the web view, while
                    // `authType` 1 or -1 shows the dialog instead.
                    if (authType == 2){
                        startActivityWithSlide(this, FactoryWebViewActivity.createIntent(this, extraText, "", ActionKeys.skipToNoStatusWebviewAction));
                        // Finishing here removes this screen, so pressing back in the web view
                        // does not land on it again.
                        finish();
                    } else {
                        showCompleteInfoDialog(authType);
                    }

                } else {
                    startActivityWithSlide(this, FactoryWebViewActivity.createIntent(this, extraText, "", ActionKeys.skipToNoStatusWebviewAction));
                    finish();
                }
                break;
            default: break;
        }
    }


    /**
     * The confirm button's callback carries the status through as `stepType`; the cancel callback
     * does nothing, so the dialog just closes and this screen stays.
     */
    private void showCompleteInfoDialog( final int stepType){
        String title = "温馨提示";
        String message = "亲爱的掌柜\n您需要完善匠铺信息才能进入匠铺";
        String btNegtiveText = "取消";
        String btText = "立即完善";
        DialogHelper.showRetryDialog(this, title, message, btNegtiveText, btText, new DialogHelper.RetryListener() {
            @Override
            public void nextOpera() {
                // `stepType` 1 opens the authenticating screen; any other value, including the -1
                // default, opens step one of factory authentication.
                if (stepType == 1){
                    AuthenticatingActivity.launch((Context) RechargeSuccessActivity.this);
                    finish();
                } else {
                    FactoryAuthStep1Activity.start((Context) RechargeSuccessActivity.this);
                    finish();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back uses the same slide close as the other exits instead of the default finish.
        finishActivityWithSlide(this);
    }



}
