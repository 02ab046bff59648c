/*
 * Lets the user ask for an after-sale return on one order. initIntentData reads the order number,
 * setupViews builds a single upload object with a fixed service and top_title, and initData
 * fetches the reason tags, which showDetail lays out in one or two tag clouds and stores in
 * askForService. On confirm, submitServiceRequest maps tag2's selections and the note onto that
 * upload object and posts it. On success it notifies through BsOperationRequestHelper and
 * finishes. The TextWatcher keeps the free-text note within maxOtherLength characters.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
 * Implements TextWatcher itself so afterTextChanged can cut etOther back to maxOtherLength.
 */
public class AskForServiceActivity extends NormalBaseActivity implements TextWatcher {

    /**
     * Used twice: copied into uploadData in setupViews, and passed to the broadcast after a
     * successful post.
     */
    private String orderNumber;

    /**
     * The order number travels as the "order_number" extra and is read back in initIntentData
     * under the same key.
     */
    public static void launch(Context context, String orderNumber) {
        Intent intent = new Intent(context, AskForServiceActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    /**
     * Character cap for the note, enforced in afterTextChanged.
     */
    private int maxOtherLength=200;
    /**
     * Null until the GET succeeds; submitServiceRequest returns early while it is null.
     */
    private AskForService askForService;
    /**
     * Created once in setupViews and reused by every submit; only refund_info changes between
     * attempts.
     */
    private AskForService.AskForServiceUpload uploadData;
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

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Must run before setupViews, which copies orderNumber into uploadData.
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
        // The anonymous TypeToken subclass keeps the nested generic type, so the callback can
        // parse data into an AskForService.
        Type type = new TypeToken<BaseResponseBean<AskForService>>() {
        }.getType();
        final Map<String, String> params = new HashMap<>();
        // Same top_title that setupViews puts into uploadData, so the form and the
        // submission use the same service.
        params.put("top_title", "apply_refund");
        // On success the parsed payload goes straight to showDetail; nothing else reads the
        // response.
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback<BaseResponseBean<AskForService>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<AskForService> data, Call call, Response response) {
                handleResponse(data, call, response);
            }

            public void handleResponse(BaseResponseBean<AskForService> data, Call call, Response response) {
                showDetail(data.data);

            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure only a toast is shown; askForService stays null, so the confirm
                // button does nothing until the screen is reopened.
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());

            }
        });
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);

        setTitleBar(R.id.tv_title, "申请服务", R.id.iv_back);
        setLoadingConfig(R.id.ll_content, "正在加载");
        initStateWidget(R.id.widget_state);
        // service_name and top_title are fixed here; submitServiceRequest fills only refund_info.
        uploadData = new AskForService.AskForServiceUpload();
        uploadData.order_number=orderNumber;
        uploadData.service_name="退货";
        uploadData.top_title="apply_refund";
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitServiceRequest();
            }
        });
        etOther.addTextChangedListener(this);

    }

    /**
     * Group titles fed to tag1, in the same order as tag_list, so a tapped position is also a
     * tag_list index.
     */
    List<String> tagNames;
    /**
     * Index into tag_list for the group whose children tag2 shows; stays 0 unless tag1 is tapped.
     */
    private int selectedGroup=0;
    private void showDetail(final AskForService detail) {
        setLoadingVisible(false);
        // With two or more groups, tag1 lists the group titles and tag2 is left empty until a
        // group is tapped; tvTop1 shows the first group's title.
        if(detail.tag_list.size()>1){
            llTag1.setVisibility(View.VISIBLE);

            tagNames=new ArrayList<>();
            for(int i=0;i<detail.tag_list.size();i++){
                tagNames.add(detail.tag_list.get(i).tag_title);
            }
            tag1.setTags(tagNames);
            tvTop1.setText(detail.tag_list.get(0).tag_title);

            tag1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    selectedGroup=position;
                    // Swaps tag2's tags for the tapped group's children, and records that group so
                    // submit reads the same child_list.
                    tag2.setTags(detail.tag_list.get(position).child_list);
                }
            });



        }else{
            // With one group the chooser is hidden and group 0's children go straight into tag2;
            // tag_list must hold at least one group here, because get(0) is called.
            llTag1.setVisibility(View.GONE);
            tag2.setTags(detail.tag_list.get(0).child_list);
            tvTop2.setText(detail.tag_list.get(0).tag_title);
        }

        // Kept so submitServiceRequest can map tag2's selected positions back to reason objects.
        askForService=detail;

    }

    private void submitServiceRequest() {
        if (askForService == null) {
            return;
        }
        showTip("正在上传");
        // Both layouts fill refund_info here; selectedGroup stays 0 when there is a single group.
        // Selected positions index into that group's child_list. For example, selected
        // [0, 2] adds child_list items 0 and 2 to reason_list.
        List<Integer> selected=tag2.getSelectedList();
        // Raw List types let the child items be copied into reason_list as they are, without a
        // cast per element.
        List tags=askForService.tag_list.get(selectedGroup).child_list;
        uploadData.refund_info.tag_name=askForService.tag_list.get(selectedGroup).tag_name;
        ((List) uploadData.refund_info.reason_list).clear();
        for(int i:selected){
            ((List) uploadData.refund_info.reason_list).add(tags.get(i));
        }
        // Trimmed, so a note of only spaces is sent as an empty string.
        uploadData.refund_info.other_reason=etOther.getText().toString().trim();

        // When check() returns false the "正在上传" tip is dismissed and nothing is sent.
        if (uploadData.check()) {
            uploadRefund(uploadData);
        } else {
            dismissTipDialog();
        }


    }

    /**
     * Posts to the same dsAfterSaleMain URL as the GET, with the upload wrapped in ActionRequest
     * and serialised to JSON by Gson.
     */
    private void uploadRefund(final AskForService.AskForServiceUpload upload) {

        String url = UrlConstants.dsAfterSaleMain;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpRequests.postUrl(this, url, new Gson().toJson(new ActionRequest(upload)), new ExceptionCallback<BaseResponseBean<Object>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                handleResponse(data, call, response);
            }

            public void handleResponse(BaseResponseBean<Object> data, Call call, Response response) {
                // Runs only after a successful post, and sends the order number with an empty
                // second argument before the screen closes.
                BsOperationRequestHelper.broadcastOrderDeleted(AskForServiceActivity.this, orderNumber, "");
                ToastUtils.show("提交成功");
                dismissTipDialog();
                finish();


            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // The tip is dismissed and the activity stays open, so the user can change the
                // form and confirm again.
                dismissTipDialog();
                ToastUtils.show(e.getError().getMessage());

            }
        });
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only user edits in the focused field are trimmed. For example, pasting 250 characters
        // keeps the first 200 and puts the cursor at the end. setText fires afterTextChanged
        // again, but the length is then 200, so the check fails and there is no loop.
        if (etOther.isFocused() && etOther.length() > maxOtherLength) {
            String str = etOther.getText().toString().substring(0, maxOtherLength);
            etOther.setText(str);
            etOther.setSelection(maxOtherLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
                    maxOtherLength +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

    }
}
