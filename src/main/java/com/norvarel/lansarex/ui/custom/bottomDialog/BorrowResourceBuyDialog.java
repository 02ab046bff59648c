/*
 * Shows a centered dialog with a sale resource's title and middle title, then either opens the
 * payment screen or takes an email address and posts it to the server, depending on dialogType.
 * The second constructor stores the activity, resource, deal id and type. onCreate inflates the
 * layout, finds the views and fills them from resource, so resource must be non-null by the first
 * show. Tapping the pay view with type 0 starts ResourcePayActivity and closes. Any other type
 * runs submit, which checks the email, shows a progress dialog and sends the request; this dialog
 * closes only after a success callback.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.upload.UploadRequestBeans;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.ResourcePayActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.EmailValidator;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowResourceBuyDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView, payView, middleTitleView, titleView;
    private EditText keyEdit;
    private RelativeLayout inputLayout;
    private Activity activity;
    private SaleDetail.Resource resource;
    /**
     * Chooses the layout and the pay action: 0 hides the email input and goes to payment, 1 and 2
     * show the input and relabel the pay view, and any other value keeps the layout's defaults but
     * still routes pay taps to submit.
     */
    private int dialogType;
    private String dealId;

    public BorrowResourceBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public BorrowResourceBuyDialog(Activity activity, SaleDetail.Resource resource, String dealId, int dialogType) {
        this(activity, R.style.BottomDialogStyle2);
        this.activity = activity;
        this.resource = resource;
        this.dealId = dealId;
        this.dialogType = dialogType;

        // Gravity is set here and again in show, which also sets the width and height.
        WindowManager.LayoutParams whl =getWindow().getAttributes();
        whl.gravity = Gravity.CENTER;
        getWindow().setAttributes(whl);
        // Outside taps do nothing, so the cancel view or the back key must be used to close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_borrow_resource_buy);
        // initViews must run before bindData, because bindData writes into the views that
        // initViews looks up.
        initViews();
        initExtra();
        bindData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        payView = (TextView) findViewById(R.id.tv_pay);
        middleTitleView = (TextView) findViewById(R.id.tv_middleTitle);
        keyEdit = (EditText) findViewById(R.id.et_key);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_et);


        payView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void bindData() {
        titleView.setText(resource.title);
        middleTitleView.setText(resource.middle_title);
        // Types 1 and 2 end in the same state: a relabeled pay view and a visible email input.
        switch (dialogType) {
            case 0:
                inputLayout.setVisibility(View.GONE);
                break;
            case 1:
                payView.setText("确定");
                inputLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                payView.setText("确定");
                inputLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    private void initExtra() {

    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show, so each show reapplies a full-width, content-height window
        // and clears the decor view's padding, which would otherwise inset the dialog from the
        // screen edges.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_pay:
                // Type 0 needs no input; every other type requires a valid email first.
                if (dialogType == 0) {
                    ResourcePayActivity.start(activity, dealId, resource);
                    dismiss();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The input is trimmed before checking. An empty or malformed address only shows a toast,
        // and the dialog stays open for correction.
        String key = keyEdit.getText().toString().trim();
        if (!EmailValidator.isValidEmail(key)) {
            ToastUtils.show("请输入规范的邮箱格式");
            return;
        }

        // The progress dialog is cancelled in both the success and the error callbacks, so it
        // never outlives the request.
        final Dialog dialog = DialogHelper.createTipDialog(activity, "正在发送");
        dialog.show();
        // The deal id is substituted into the endpoint's format string.
        String url = String.format(UrlConstants.dsProductResource, dealId);
        // The TypeToken keeps the generic type so the callback can parse the reply as
        // BaseResponseBean<Object>. The payload itself is not read.
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        UploadRequestBeans.EmailBean emailBean = new UploadRequestBeans.EmailBean(key);
        // The body is the email wrapped in an EmailBean inside an ActionRequest, serialized with
        // Gson.
        String json = new Gson().toJson(new ActionRequest(emailBean));
        HttpRequests.postUrl(activity, url, json, new ExceptionCallback<BaseResponseBean<Object>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, Response response) {
                handleSendSuccess(objectBaseResponseBean, call, response);
            }

            // Only reaching this callback counts as success; the response body is not inspected
            // before closing both dialogs.
            public void handleSendSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, Response response) {
                ToastUtils.show("发送成功");
                dialog.cancel();
                BorrowResourceBuyDialog.this.dismiss();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                dialog.cancel();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
}
