/*
 * Shows a form for adding a payment account. Its labels and hints switch between a bank-card
 * layout and a company remittance-account layout, chosen by an int extra on the starting Intent.
 * onCreate reads that extra, looks up the views, fills in the texts for the chosen type and routes
 * clicks to this Activity.
 */
package com.norvarel.lansarex.delete;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

public class BindMoneyAccountActivity extends BaseActivity implements View.OnClickListener {

    public static int TYPE_BANK_CARD = 0;
    public static int TYPE_COMPANY_ACCOUNT = 1;
    private ImageView backButton;
    private TextView titleView, tipView, nameTitleView, accountTitleView, typeTitleView, typeView, confirmButton;
    private EditText nameInput, accountInput;
    private LinearLayout typeLayout;

    private int accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        // A missing extra yields 0, which equals TYPE_BANK_CARD, so starting the screen without
        // the key shows the bank-card texts.
        accountType = getIntent().getIntExtra(ExtraKeys.moneyAccountType, 0);
        // findViews only looks up the views. It must run first because the next two
        // calls use those fields.
        findViews();
        showAccountTypeTexts();
        setListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewTyped(R.id.bind_account_iv_back);
        titleView = (TextView) findViewTyped(R.id.bind_account_tv_title);
        tipView = (TextView) findViewTyped(R.id.bind_account_tv_tip);
        nameTitleView = (TextView) findViewTyped(R.id.bind_account_tv_name_title);
        accountTitleView = (TextView) findViewTyped(R.id.bind_account_tv_account_title);
        typeTitleView = (TextView) findViewTyped(R.id.bind_account_tv_type_title);
        typeView = (TextView) findViewTyped(R.id.bind_account_tv_type);
        confirmButton = (TextView) findViewTyped(R.id.bind_account_tv_confirm);
        nameInput = (EditText) findViewTyped(R.id.bind_account_et_name);
        accountInput = (EditText) findViewTyped(R.id.bind_account_et_account);
        typeLayout = (LinearLayout) findViewTyped(R.id.bind_account_ll_type);
    }

    private void showAccountTypeTexts() {
        // Only the value 1 selects the company texts; any other value, including an unknown one,
        // falls to the bank-card branch. The tip line is the same in both branches, and typeView
        // keeps whatever text the layout gives it.
        if (TYPE_COMPANY_ACCOUNT == accountType) {
            titleView.setText("添加公司汇款账户");
            tipView.setText("请提交一个交易中的收付款账号");
            nameTitleView.setText("开户名称");
            accountTitleView.setText("汇款账号");
            typeTitleView.setText("开户银行");
            nameInput.setHint("请输入开户名称");
            accountInput.setHint("请输入汇款账号");
        }else {
            titleView.setText("添加银行卡信息");
            tipView.setText("请提交一个交易中的收付款账号");
            nameTitleView.setText("持卡人");
            accountTitleView.setText("卡号");
            typeTitleView.setText("卡类型");
            nameInput.setHint("请输入持卡人名称");
            accountInput.setHint("请输入卡号");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three views send their clicks here, and the back button's id is the only case handled.
        switch (v.getId()) {
            case R.id.bind_account_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with BaseActivity's finishActivityWithSlide. The back
        // button click also reaches this method through the onClick case above.
        finishActivityWithSlide(this);
    }
}
