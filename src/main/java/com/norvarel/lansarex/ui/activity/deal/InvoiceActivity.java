/*
 * Collects, edits or shows invoice details for a deal and passes the result back to the calling
 * screen. Callers open it with launchEdit or launchPreview through startActivityForResult. The
 * extras they set choose one of three modes in initIntentData: edit, read-only preview or new
 * entry. In edit and preview modes initData fetches the stored invoice by id, and showInvoice
 * fills either the input fields or the read-only rows; in new mode the no-invoice checkbox starts
 * checked. The radio listeners from setupViews keep that checkbox and the input sections in step.
 * submit then reads the selected section, validates it through InvoiceInfo.verity, posts it and
 * returns the new id and type as the activity result.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.InvoiceInfo;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.InvoiceKnowDialog;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发票信息
 */

public class InvoiceActivity extends NormalBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.rb_paper)
    RadioButton rbPaper;
    @BindView(R.id.rb_add)
    RadioButton rbAdd;
    @BindView(R.id.rb_person)
    RadioButton rbPerson;
    @BindView(R.id.rb_company)
    RadioButton rbCompany;
    @BindView(R.id.et_tai1)
    EditText etTai1;
    @BindView(R.id.et_taitou2)
    EditText etTaitou2;
    @BindView(R.id.et_shibie)
    EditText etShibie;
    @BindView(R.id.et_tai3)
    EditText etTai3;
    @BindView(R.id.et_shibie2)
    EditText etShibie2;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_location)
    EditText etLocation;
    @BindView(R.id.et_accout)
    EditText etAccout;
    @BindView(R.id.rl_person)
    RelativeLayout rlPerson;
    @BindView(R.id.rl_company)
    RelativeLayout rlCompany;
    @BindView(R.id.rl_paper)
    RelativeLayout rlPaper;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    /**
     * Checkbox meaning no invoice. While it is checked, submit returns id 0 without uploading
     * anything, and checking either invoice-type radio button unchecks it.
     */
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    /**
     * Cleared together with titleTypeGroup by clearInvoiceTypes when the no-invoice checkbox is
     * ticked.
     */
    @BindView(R.id.rg_1)
    RadioGroup invoiceTypeGroup;
    @BindView(R.id.rg_2)
    RadioGroup titleTypeGroup;
    @BindView(R.id.tv_shibie)
    TextView tvShibie;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_accout)
    TextView tvAccout;
    /**
     * Shown only in preview mode; rl_upload below is shown in edit and new-entry modes instead.
     */
    @BindView(R.id.ll_priview)
    LinearLayout ll_priview;
    @BindView(R.id.rl_upload)
    RelativeLayout rl_upload;
    @BindView(R.id.tv_type)
    TextView tv_type;
    @BindView(R.id.tv_know)
    TextView tv_know;
    @BindView(R.id.tv_title1)
    TextView tv_title1;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_type)
    RelativeLayout rlType;
    @BindView(R.id.rl_title1)
    RelativeLayout rlTitle1;
    @BindView(R.id.rl_shibie)
    RelativeLayout rlShibie;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.rl_address)
    RelativeLayout rlAddress;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.rl_accout)
    RelativeLayout rlAccout;
    @BindView(R.id.rl_cb)
    RelativeLayout rlCb;

    //是否是编辑
    private boolean isEdit = false;
    //是否是预览
    private boolean isPreview;

    /**
     * Id of the stored invoice to load, read from the invoice_id extra; it is 0 when the extra is
     * absent.
     */
    private int invoiceId;

    /**
     * Opens edit mode only for a positive id. For 0 or a negative id it delegates to
     * launchPreview, which sets priview to false, so with no isEdit extra the screen opens as a
     * blank new-invoice form. The context is cast to Activity for startActivityForResult, and the
     * result arrives under request code 21074.
     */
    public static void launchEdit(Context context, int invoiceId){
        if (invoiceId > 0){
            Intent intent = new Intent(context,InvoiceActivity.class);
            intent.putExtra("invoice_id",invoiceId);
            intent.putExtra("isEdit",true);
            ((Activity)context).startActivityForResult(intent,21074);
        }else {
            launchPreview(context,invoiceId);
        }
    }

    /**
     * A positive id opens a read-only view of that invoice; any other id sets priview to false
     * and, without isEdit, gives new-entry mode.
     */
    public static void launchPreview(Context context,int invoiceId){
        Intent intent = new Intent(context,InvoiceActivity.class);
        intent.putExtra("invoice_id",invoiceId);
        if (invoiceId > 0){
            intent.putExtra("priview",true);
        }else {
            intent.putExtra("priview",false);
        }
        ((Activity)context).startActivityForResult(intent,21074);

    }

    /**
     * Opens a new-invoice form with plain startActivity, so the caller gets no result carrying the
     * chosen id.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Missing extras default to false, false and 0, which means new-entry mode. The keys must
     * match those written by launchEdit and launchPreview, including the spelling priview.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        isPreview = intent.getBooleanExtra("priview",false);
        invoiceId = intent.getIntExtra("invoice_id",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initData() {
        if (isEdit){//编辑发票，先网络请求历史，然后展示到UI
            setLoadingVisible(true);
            loadInvoice();
        }else if(isPreview){//只有单纯预览
            setLoadingVisible(true);
            loadInvoice();
        }else {
            // A new entry starts with no invoice chosen, so pressing OK at once returns id 0.
            cb.setChecked(true);
        }
    }

    /**
     * Fetches one invoice with a GET request that sends invoice_id as a string parameter. The
     * TypeToken tells the callback to parse the body as a BaseResponseBean wrapping an
     * InvoiceInfo.
     */
    private void loadInvoice(){
        Type type = new TypeToken<BaseResponseBean<InvoiceInfo>>() {}.getType();
        String url = UrlConstants.tradingInvoice;
        Map<String,String> params = new HashMap<>();
        params.put("invoice_id",invoiceId + "");
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean) o, call, response);
            }

            // Fills the screen before hiding the loading overlay.
            public void handleSuccess(BaseResponseBean<InvoiceInfo> baseResponseBean, Call call, Response response) {
                showInvoice(baseResponseBean.data);
                setLoadingVisible(false);
            }

            // On error only the overlay is hidden, so the form or preview stays empty.
            @Override
            public void onDataOrNetError(ApiException e) {
                setLoadingVisible(false);
            }
        });
    }

    /**
     * In edit mode it restores the radio selection and the input text. In preview mode it fills
     * the read-only rows and hides each row whose value is null or empty, since TextUtils.isEmpty
     * treats both the same.
     */
    private void showInvoice(InvoiceInfo invoiceInfo){
        if (isEdit){
            // invoice_type 0 is the paper invoice and anything else the other type; within paper,
            // invoice_title_type 0 is personal and anything else company. Checking these buttons
            // runs the listeners set in setupViews, which uncheck cb and show the
            // matching input section.
            if (invoiceInfo.invoice_type == 0){
                rbPaper.setChecked(true);
                if (invoiceInfo.invoice_title_type == 0){
                    rbPerson.setChecked(true);
                    etTai1.setText(invoiceInfo.invoice_title);
                }else {
                    rbCompany.setChecked(true);
                    etTaitou2.setText(invoiceInfo.invoice_title);
                    etShibie.setText(invoiceInfo.taxpayer_registration_number);
                }
            }else {
                // Any non-zero invoice_type fills all six fields of the other section, including
                // the bank and account details.
                rbAdd.setChecked(true);

                etTai3.setText(invoiceInfo.invoice_title);
                etShibie2.setText(invoiceInfo.taxpayer_registration_number);
                etPhone.setText(invoiceInfo.taxpayer_registration_phone);
                etAddress.setText(invoiceInfo.taxpayer_registration_address);
                etLocation.setText(invoiceInfo.bank_of_deposit);
                etAccout.setText(invoiceInfo.account_number);
            }
        }
        //预览
        else {
            // Empty rows are hidden rather than left blank. For example, a paper personal invoice
            // with only a title shows just the title and type rows.
            if (TextUtils.isEmpty(invoiceInfo.account_number)){
                rlAccout.setVisibility(View.GONE);
            }else {
                rlAccout.setVisibility(View.VISIBLE);
                tvAccout.setText(invoiceInfo.account_number);
            }

            if (TextUtils.isEmpty(invoiceInfo.taxpayer_registration_address)){
                rlAddress.setVisibility(View.GONE);
            }else {
                rlAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(invoiceInfo.taxpayer_registration_address);
            }

            if (TextUtils.isEmpty(invoiceInfo.bank_of_deposit)){
                rlLocation.setVisibility(View.GONE);
            }else {
                rlLocation.setVisibility(View.VISIBLE);
                tvLocation.setText(invoiceInfo.bank_of_deposit);
            }

            if (TextUtils.isEmpty(invoiceInfo.taxpayer_registration_phone)){
                rlPhone.setVisibility(View.GONE);
            }else {
                rlPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(invoiceInfo.taxpayer_registration_phone);
            }

            if (TextUtils.isEmpty(invoiceInfo.taxpayer_registration_number)){
                rlShibie.setVisibility(View.GONE);
            }else {
                rlShibie.setVisibility(View.VISIBLE);
                tvShibie.setText(invoiceInfo.taxpayer_registration_number);
            }

            if (TextUtils.isEmpty(invoiceInfo.invoice_title)){
                rlTitle1.setVisibility(View.GONE);
            }else {
                rlTitle1.setVisibility(View.VISIBLE);
                tv_title1.setText(invoiceInfo.invoice_title);
            }

            // Type label: invoice_type 0 shows the ordinary-invoice text, and any other value
            // shows the VAT-invoice text.
            tv_type.setText(invoiceInfo.invoice_type == 0 ?"普通发票":"增值税发票");
        }
    }

    /**
     * Sets the title bar, the loading overlay and all listeners, then shows the upload area or the
     * preview area according to the mode flags.
     */
    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "发票信息", R.id.iv_back);
        setLoadingConfig(R.id.fl_content, "正在加载发票信息");
        // Selecting paper shows its section and unchecks cb, so choosing an invoice type always
        // leaves the no-invoice state; deselecting hides the section again.
        rbPaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb.setChecked(false);
                    rlPaper.setVisibility(View.VISIBLE);
                } else {
                    rlPaper.setVisibility(View.GONE);
                }
            }
        });
        // Person and company each toggle only their own title block inside the paper section.
        rbPerson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlPerson.setVisibility(View.VISIBLE);
                } else {
                    rlPerson.setVisibility(View.GONE);
                }
            }
        });
        rbCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    rlCompany.setVisibility(View.VISIBLE);
                } else {
                    rlCompany.setVisibility(View.GONE);
                }

            }
        });
        rbAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cb.setChecked(false);
                    rlAdd.setVisibility(View.VISIBLE);
                } else {
                    rlAdd.setVisibility(View.GONE);
                }
            }
        });
        // The checkbox has already toggled by the time onClick runs. A click that checks it clears
        // both radio groups. A click that would uncheck it is undone, so the box can only be left
        // by choosing an invoice type.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (cb.isChecked()) {
                    //单纯的对checkbox的点击事件
                    clearInvoiceTypes();
                } else {
                    cb.setChecked(true);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        if (isEdit){//编辑
            rl_upload.setVisibility(View.VISIBLE);
            ll_priview.setVisibility(View.GONE);
        }else {//非编辑
            if (isPreview){//单纯预览
                ll_priview.setVisibility(View.VISIBLE);
                rl_upload.setVisibility(View.GONE);
            }else {//不是编辑，不是预览，就是新增
                rl_upload.setVisibility(View.VISIBLE);
                ll_priview.setVisibility(View.GONE);
            }

        }


        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InvoiceKnowDialog(InvoiceActivity.this).show();
            }
        });

        // Tapping the row around the checkbox closes the screen at once with id 0 and no type
        // extra, the same result submit gives when cb is checked.
        rlCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id",0);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    /**
     * 提交修改或创建的发票信息
     */
    private void submit(){
        // Builds an InvoiceInfo from the section in use and gives uploadInvoice a form code for
        // validation. Code 1 is paper personal (title only), 2 is paper company (title and tax
        // number), and 3 is the other type with all six fields. When cb is checked it returns id 0
        // instead.
        InvoiceInfo invoiceInfo = new InvoiceInfo();
        if (cb.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra("id",0);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            if (rbPaper.isChecked()) {
                invoiceInfo.invoice_type = 0;
                // Paper with rbPerson unchecked is sent as a company title, form code 2.
                if (rbPerson.isChecked()) {
                    invoiceInfo.invoice_title_type = 0;
                    invoiceInfo.invoice_title = etTai1.getText().toString().trim();
                    uploadInvoice(invoiceInfo,1);
                } else {
                    invoiceInfo.invoice_title_type = 1;
                    invoiceInfo.invoice_title = etTaitou2.getText().toString().trim();
                    invoiceInfo.taxpayer_registration_number = etShibie.getText().toString().trim();
                    uploadInvoice(invoiceInfo,2);
                }
            } else {
                // Any state in which paper is not checked is sent as invoice_type 1.
                invoiceInfo.invoice_type = 1;
                invoiceInfo.invoice_title = etTai3.getText().toString().trim();
                invoiceInfo.taxpayer_registration_number = etShibie2.getText().toString().trim();
                invoiceInfo.taxpayer_registration_phone = etPhone.getText().toString().trim();
                invoiceInfo.taxpayer_registration_address = etAddress.getText().toString().trim();
                invoiceInfo.bank_of_deposit = etLocation.getText().toString().trim();
                invoiceInfo.account_number = etAccout.getText().toString().trim();
                uploadInvoice(invoiceInfo,3);
            }

        }
    }

    /**
     * Does nothing when verity rejects the form for the given code, and this method itself shows
     * no message in that case. Otherwise it puts the info in ActionRequest's data field, posts it
     * as JSON to createInvoice and shows a progress tip until the reply arrives.
     */
    private void uploadInvoice(InvoiceInfo invoiceInfo,int type){
        if (invoiceInfo.verity(type)){
            showTip("正在上传发票信息");
            String url = UrlConstants.createInvoice;
            Type type1 = new TypeToken<BaseResponseBean<InvoiceInfo>>() {}.getType();
            ActionRequest<InvoiceInfo> actionRequest = new ActionRequest<>();
            actionRequest.data = invoiceInfo;
            HttpRequests.postUrl(this, url, new Gson().toJson(actionRequest), new ExceptionCallback(type1) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    handleSuccess((BaseResponseBean) o, call, response);
                }

                public void handleSuccess(BaseResponseBean<InvoiceInfo> baseResponseBean, Call call, Response response) {
                    dismissTipDialog();
                    Intent intent = new Intent();
                    // The caller gets the server-assigned id under "id" and the invoice kind
                    // (0 ordinary, 1 VAT) under "type", unlike the id-0 result, which has no "type".
                    intent.putExtra("id",baseResponseBean.data.id);
                    intent.putExtra("type",baseResponseBean.data.invoice_type);
                    setResult(RESULT_OK,intent);
                    finish();
                    ToastUtils.show("上传发票成功");
                }

                // On failure the screen stays open with the entered values, so the user can press
                // OK again.
                @Override
                public void onDataOrNetError(ApiException e) {
                    dismissTipDialog();
                    ToastUtils.show("上传发票失败");
                }
            });
        }
    }

    /**
     * 清除已选的发票类型
     */
    public void clearInvoiceTypes() {
        // Unchecks the buttons in both groups so that no invoice type stays selected while the
        // no-invoice checkbox is ticked.
        invoiceTypeGroup.clearCheck();
        titleTypeGroup.clearCheck();
    }
}
