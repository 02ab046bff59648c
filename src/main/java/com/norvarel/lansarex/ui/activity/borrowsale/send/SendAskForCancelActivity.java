/*
 * Lets the user pick reasons for cancelling a shipment and posts them as one request. initData
 * fetches reason groups from dsAfterSaleMain with top_title apply_refund. bindAskForService then
 * shows either a group picker (tag1) whose taps refill the reason picker (tag2), or the single
 * group's reasons directly. setupViews builds one upload holding the order number, and each
 * confirm press copies the current selections into it before uploadAskForService posts it.
 * askForService stays null until the fetch succeeds, and presses before then do nothing.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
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
 * 申请取消发货
 */
public class SendAskForCancelActivity extends NormalBaseActivity {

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
    /**
     * Titles of all groups in tag_list order, so a tag1 position is also a tag_list index.
     */
    List<String> tagTitles;
    private String orderNumber;
    private AskForService askForService;
    private AskForService.AskForServiceUpload upload;
    /**
     * Index into tag_list of the group whose reasons tag2 shows. It stays 0 with one group; -1
     * means there are several groups and none has been tapped yet.
     */
    private int selectedGroup = 0;

    /**
     * Reads the order number that setupViews copies into the upload; null when the
     * extra is absent.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        orderNumber = getIntent().getStringExtra("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_for_service;
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        String url = UrlConstants.dsAfterSaleMain;
        Type type = new TypeToken<BaseResponseBean<AskForService>>() {
        }.getType();
        Map<String, String> map = new HashMap<>();
        map.put("top_title", "apply_refund");
        HttpRequests.getWithParams(this, url, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleSuccess((BaseResponseBean) result, call, response);
            }

            // bean.data is typed by the TypeToken above; a null data or tag_list makes
            // bindAskForService throw.
            public void handleSuccess(BaseResponseBean<AskForService> bean, Call call, Response response) {
                bindAskForService(bean.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    private void bindAskForService(final AskForService askForService) {
        setLoadingVisible(false);
        // With several groups, selectedGroup becomes -1 so submit skips copying reasons until a
        // group is tapped. Example: with groups A and B, tapping B (position 1) fills tag2 with
        // B's child_list.
        if (askForService.tag_list.size() > 1) {
            selectedGroup = -1;
            llTag1.setVisibility(View.VISIBLE);
            tagTitles = new ArrayList<>();
            for (int i = 0; i < askForService.tag_list.size(); i++) {
                tagTitles.add(askForService.tag_list.get(i).tag_title);
            }
            tag1.setTags(tagTitles);
            tvTop1.setText(askForService.tag_list.get(0).tag_title);
            tag1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    // Recorded before tag2 is refilled, so submit reads reasons from the same
                    // group that tag2 now shows.
                    selectedGroup = position;
                    tag2.setTags(askForService.tag_list.get(position).child_list);
                }
            });
        } else {
            // With one group, the group picker is hidden and that group's reasons go straight into
            // tag2, leaving selectedGroup at 0. An empty tag_list throws at get(0).
            llTag1.setVisibility(View.GONE);
            tag2.setTags(askForService.tag_list.get(0).child_list);
            tvTop2.setText(askForService.tag_list.get(0).tag_title);
        }
        // Stored last; submitCancelRequest reads tag_list from this field.
        this.askForService = askForService;
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "申请取消发货", R.id.iv_back);
        setLoadingConfig(R.id.ll_content, "正在加载");
        initStateWidget(R.id.widget_state);
        // One upload per activity; each confirm press replaces the chosen reasons in its
        // reason_list.
        upload = new AskForService.AskForServiceUpload();
        upload.order_number = orderNumber;
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCancelRequest();
            }
        });
    }

    /**
     * Runs on each confirm press. The tip dialog shown here is closed by the upload callbacks, or
     * at once when check rejects the upload.
     */
    private void submitCancelRequest() {
        if (askForService == null) {
            return;
        }
        showTip("正在上传");
        // Selections are copied into refund_info once a group is known.
        if (selectedGroup >= 0) {
            // Example: a tag2 selection of [0, 2] on a child_list [x, y, z] leaves reason_list as
            // [x, z].
            List<Integer> selectedList = tag2.getSelectedList();
            List list = askForService.tag_list.get(selectedGroup).child_list;
            upload.refund_info.tag_name = askForService.tag_list.get(selectedGroup).tag_name;
            // Selected positions index into the chosen group's child_list; list.get throws if a
            // position is past its end.
            ((List) upload.refund_info.reason_list).clear();
            for (Integer l : selectedList) {
                ((List) upload.refund_info.reason_list).add(list.get(l));
            }
        }
        // 其他原因
        upload.refund_info.other_reason = etOther.getText().toString().trim();
        // check decides whether anything is sent; on rejection only the dialog closes.
        if (upload.check()) {
            uploadAskForService(upload);
        } else {
            dismissTipDialog();
        }
    }

    /**
     * Wraps the upload in an ActionRequest, serialises it with Gson and posts the JSON to the same
     * URL the reasons came from. The screen stays open on success, so a later press posts the same
     * upload object again with the selections current at that time.
     */
    private void uploadAskForService(final AskForService.AskForServiceUpload upload) {
        String url = UrlConstants.dsAfterSaleMain;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, url,
                new Gson().toJson(new ActionRequest(upload)), new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {
                        handleSuccess((BaseResponseBean) result, call, response);
                    }

                    public void handleSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                        ToastUtils.show("提交成功");
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // Both outcomes close the tip dialog opened in submitCancelRequest.
                        dismissTipDialog();
                        ToastUtils.show(e.getError().getErrorMessage());
                    }
                });
    }
}
