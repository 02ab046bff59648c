/*
 * Collects reasons for either an after-sale service request or a shipment-cancel request for one
 * order and posts them to dsAfterSaleAlt. The two start methods open the same screen and differ
 * only in the top_title extra. That value is sent as the query parameter when fetching reason
 * groups and again inside the upload. bindAskForService shows a single-select group picker when
 * there are several groups and reveals the reason picker only after a tap; with one group it shows
 * that group's reasons directly. submitServiceRequest copies the selections and a service name
 * into the shared upload, and a successful post notifies, toasts and closes the screen.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BsOperationRequestHelper;
import com.norvarel.lansarex.net.bean.borrowsale.AskForService;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 申请售后或取消发货
 */
public class SendAskForServicelActivity extends NormalBaseActivity {

    @BindView(R.id.tv_top1)
    TextView tvTop1;
    @BindView(R.id.tag1)
    TagCloudView tag1;
    @BindView(R.id.ll_tag1)
    LinearLayout llTag1;
    @BindView(R.id.tv_top2)
    TextView tvTop2;
    @BindView(R.id.tag2)
    TagCloudView tag2;
    @BindView(R.id.ll_tag2)
    LinearLayout llTag2;
    @BindView(R.id.tv_teshu)
    TextView tvTeshu;
    @BindView(R.id.et_other)
    EditText etOther;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    List<String> tagTitles;
    private String orderNumber, topTitle;
    private AskForService askForService;
    private AskForService.AskForServiceUpload upload;
    private boolean singleTagMode = true;


    /**
     * 申请取消发货
     */
    public static void startCancelDeliver(Context context, String orderNum) {
        Intent intent = new Intent(context, SendAskForServicelActivity.class);
        intent.putExtra("order_number", orderNum);
        intent.putExtra("top_title", "apply_cancel_deliver");
        context.startActivity(intent);
    }

    /**
     * 申请售后
     */
    public static void startService(Context context, String orderNum) {
        Intent intent = new Intent(context, SendAskForServicelActivity.class);
        intent.putExtra("order_number", orderNum);
        intent.putExtra("top_title", "apply_service");
        context.startActivity(intent);
    }

    /**
     * Both extras come from the start methods. submitServiceRequest calls topTitle.equals, so a start
     * without "top_title" throws at submit.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        orderNumber = getIntent().getStringExtra("order_number");
        topTitle = getIntent().getStringExtra("top_title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_for_service;
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        String url = UrlConstants.dsAfterSaleAlt;
        Type type = new TypeToken<BaseResponseBean<AskForService>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("top_title", topTitle);
        HttpRequests.getWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleSuccess((BaseResponseBean) result, call, response);
            }

            public void handleSuccess(BaseResponseBean<AskForService> bean, Call call, Response response) {
                bindAskForService(bean.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // A fetch failure re-enables submitting and shows the server's message.
                // askForService stays null, so confirm presses still return early.
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    private void bindAskForService(final AskForService askForService) {
        setLoadingVisible(false);
        // With several groups, tag1 becomes single-select and tag2's container stays hidden until
        // a group is tapped, so reasons are only offered for a chosen group.
        if (askForService.tag_list.size() > 1) {
            singleTagMode = false;
            // 单选模式
            List<AskForService.TagListBean> tagList = askForService.tag_list;
            tagTitles = new ArrayList<>();
            for (AskForService.TagListBean as : tagList) {
                tagTitles.add(as.tag_title);
            }
            llTag1.setVisibility(View.VISIBLE);
            tag1.setSingleSelect(true);
            tag1.setTags(tagTitles);
            tvTop1.setText(askForService.tag_list.get(0).tag_title);
            tag1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    // Read by submitServiceRequest; stays 0 until a tap, so submitting without one uses
                    // group 0.
                    selectedTagIndex = position;
                    llTag2.setVisibility(View.VISIBLE);
                    tvTop2.setText(askForService.tag_list.get(position).tag_title);
                    // Each tap replaces tag2's tags with the tapped group's child_list and sets
                    // the header to that group's title.
                    tag2.setTags(askForService.tag_list.get(position).child_list);
                }
            });
            llTag2.setVisibility(View.GONE);
        } else {
            singleTagMode = true;
            llTag1.setVisibility(View.GONE);
            tag2.setTags(askForService.tag_list.get(0).child_list);
            tvTop2.setText(askForService.tag_list.get(0).tag_title);
        }
        this.askForService = askForService;
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "申请服务", R.id.iv_back);
        setLoadingConfig(R.id.ll_content, "正在加载");
        initStateWidget(R.id.widget_state);
        upload = new AskForService.AskForServiceUpload();
        upload.top_title = topTitle;
        upload.order_number = orderNumber;
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitServiceRequest();
            }
        });
    }

    /**
     * Index into tag_list of the group whose reasons are submitted; the tag1 click listener writes
     * it and submitServiceRequest reads it.
     */
    private int selectedTagIndex = 0;

    /**
     * Fills the upload from the current view state and posts it if check accepts it; otherwise it
     * only closes the tip dialog.
     */
    private void submitServiceRequest() {
        if (askForService == null) {
            return;
        }
        showTip("正在上传");
        // Example: with group 1 chosen and position [1] selected on a child_list [p, q],
        // reason_list becomes [q] and tag_name becomes group 1's tag_name.
        List<Integer> selectedList = tag2.getSelectedList();
        List list = askForService.tag_list.get(selectedTagIndex).child_list;
        upload.refund_info.tag_name = askForService.tag_list.get(selectedTagIndex).tag_name;
        ((List) upload.refund_info.reason_list).clear();
        // The clear just above keeps a repeated press from appending to the previous press's
        // reasons.
        for (Integer l : selectedList) {
            ((List) upload.refund_info.reason_list).add(list.get(l));
        }
        // 其他原因
        upload.refund_info.other_reason = etOther.getText().toString().trim();

        // Only the apply_service entry point chooses between two service names, by group position:
        // index 0 gives the first name and any other index the second. Any other topTitle,
        // including the cancel entry point, gets the cancel name.
        if (topTitle.equals("apply_service")) {
            if (selectedTagIndex == 0) {
                upload.service_name = "退货";
            } else {
                upload.service_name = "换货";
            }
        } else {//apply_cancel_deliver
            upload.service_name = "申请取消发货";
        }
        if (upload.check()) {
            uploadAskForService(upload);
        } else {
            dismissTipDialog();
        }

    }

    /**
     * Posts the upload as a JSON ActionRequest to the URL the groups were fetched from.
     */
    private void uploadAskForService(final AskForService.AskForServiceUpload upload) {
        String url = UrlConstants.dsAfterSaleAlt;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, url,
                new Gson().toJson(new ActionRequest(upload)), new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {
                        handleSuccess((BaseResponseBean) result, call, response);
                    }

                    public void handleSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                        // On success the order number goes to
                        // BsOperationRequestHelper.broadcastOrderDeleted with an empty second
                        // argument before the toast. finish then ends the screen, so the upload
                        // cannot be sent again from here.
                        BsOperationRequestHelper.broadcastOrderDeleted(SendAskForServicelActivity.this, orderNumber, "");
                        ToastUtils.show("提交成功");
                        dismissTipDialog();
                        finish();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // A failure keeps the screen open with the upload unchanged, so the user
                        // can adjust the choices and press confirm again.
                        dismissTipDialog();
                        ToastUtils.show(e.getError().getErrorMessage());
                    }
                });
    }
}
