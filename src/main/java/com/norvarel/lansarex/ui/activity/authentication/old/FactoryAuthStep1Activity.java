/*
 * First step of a factory authentication form: it renders fields according to a server rule,
 * prefills them from a server draft or from data handed back by step two, validates them and
 * passes the collected data on to FactoryAuthStep2Activity. On a fresh start loadFactoryRule
 * fetches the rule, applyRule sets hints, length limits and required marks, and loadDraft
 * optionally fills the fields from a saved draft. Every edit is read through readInputs and copied
 * into the shared uploadData by fillUploadData, which either goes to step two or is posted back as
 * a draft by saveDraft. A BroadcastReceiver closes this screen when another screen sends the
 * finish action or when a new instance is being opened with data.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.authentication.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.AuthUploadData.UploadFactoryArea;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthContactNameRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthContactPhoneRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthDetailAddressRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthFactoryAreasRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthFactoryBrandRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthFactoryNameRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthFactoryProfileRule;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule.AuthProductStyleRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.SaveTipDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 *    描述：工厂认证填写信息页-1
 */

public class FactoryAuthStep1Activity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * View references are bound once in initView and are not null after onCreate; all later
     * methods rely on that.
     */
    private ImageView backButton;
    private TextView draftButton, nextButton;
    private MultipleStatusView statusView;
    private EditText nameInput, brandInput, addressInput, contactNameInput, contactPhoneInput, profileInput;
    private RelativeLayout areaLayout, styleLayout;
    private TextView areaResult, styleResult, areaTip, styleTip;
    private FinishCurrentActReceiver finishReceiver;
    private SaveTipDialog exitDialog;
    private FactoryAuthRule authRule;
    /**
     * uploadData is the single object carried between the steps and sent as a draft; fillData
     * repoints it to whatever object it fills from, so after a draft load uploadData and draftData
     * are the same instance.
     */
    private AuthUploadData uploadData, draftData;
    /**
     * Intent action this instance was started with; only backToStep1ActivityAction makes onCreate
     * and initData take the prefilled path instead of loading the rule.
     */
    private String action;
    /**
     * The text fields here hold trimmed snapshots taken by readInputs and are stale until it runs;
     * province, city and district hold the current area choice and are passed to the address
     * picker as its preselection, with empty strings meaning nothing chosen.
     */
    private String factoryName, brandName, address, contactName, contactPhone, factoryProfile, styleName, province, city, district;
    /**
     * Id of the chosen product style; 0 is treated as no style and makes onActivityResult show
     * "选择" again.
     */
    private int productStyleId;
    /**
     * Style list from the rule, handed to ProStyleChooseActivity so the user picks from what the
     * server offered.
     */
    private ArrayList<ProductStyle> productStyles;
    /**
     * Area object copied into uploadData; it stays null when neither a draft nor the picker has
     * supplied one.
     */
    private UploadFactoryArea factoryArea;
    /**
     * Created lazily on the first area tap and reused afterwards, so the city JSON is parsed only
     * once per screen.
     */
    private AddressOptionDialog provincePicker;
    /**
     * Rule values set in applyRule: a required flag of 1 makes the field mandatory in the
     * next-step checks, and each max length caps the matching field in afterTextChanged; both stay
     * 0 when the rule omits that field.
     */
    private int nameMaxLength, nameRequired;
    private int brandMaxLength, brandRequired;
    private int areaRequired;
    private int addressMaxLength, addressRequired;
    private int contactNameMaxLength, contactNameRequired;
    private int contactPhoneMaxLength, contactPhoneRequired;
    private int styleRequired;
    private int profileMaxLength, profileRequired;
    /**
     * Required-field markers. applyRule pairs mark3 with the address and mark4 with the area, so
     * the numbers do not follow the order in which the required flags are checked.
     */
    private TextView necessaryMark1, necessaryMark2, necessaryMark3, necessaryMark4, necessaryMark5, necessaryMark6, necessaryMark7, necessaryMark8;

    /**
     * 启动方法
     */
    public static void launch(Context context) {
        // Opens the form in fresh mode: the intent carries no action, so onCreate loads the rule
        // from the server.
        Intent intent = new Intent(context, FactoryAuthStep1Activity.class);
        // Only an Activity can take the slide-in transition; any other Context just starts the
        // screen without it.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 启动方法， 携带数据
     */
    public static void launchWithData(Context context, FactoryAuthRule rule, AuthUploadData data) {
        // Sends backToStep1ActivityAction first so that any existing instance whose receiver is
        // registered finishes itself, leaving only the new instance started below with the
        // returned data.
        Intent i = new Intent();
        i.setAction(ActionKeys.backToStep1ActivityAction);
        context.sendBroadcast(i);

        Intent intent = new Intent(context, FactoryAuthStep1Activity.class);
        // The same action on the launch intent lets onCreate know that the rule and data extras
        // are present and the rule does not need fetching.
        intent.setAction(ActionKeys.backToStep1ActivityAction);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, rule);
        // Both extras travel as Serializable and are read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(ExtraKeys.factoryAuthUploadData, data);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication1);

        // The action decides which path initData takes.
        Intent intent = getIntent();
        action = intent.getAction();

        // The extras are read only on the back-from-step-two path; otherwise authRule and
        // uploadData stay null until initData or the network callbacks set them.
        if (ActionKeys.backToStep1ActivityAction.equals(action)) {
            authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
            uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);
            LogUtils.debug("ceshi", "(1 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));
        }

        // Order matters: initData uses the views found by initView, and initListener attaches text
        // watchers only after any prefill, though afterTextChanged still ignores fields that are
        // not focused.
        initView();
        initData();
        initListener();
    }

    /**
     * 找到控件
     */
    private void initView() {
        backButton = (ImageView) findViewTyped(R.id.authentication_iv_back);
        draftButton = (TextView) findViewTyped(R.id.authentication_tv_draft);
        statusView = (MultipleStatusView) findViewTyped(R.id.authentication_status_view);
        nameInput = (EditText) findViewTyped(R.id.authentication_f_et_fullname);
        brandInput = (EditText) findViewTyped(R.id.authentication_f_et_brand_name);
        areaLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_area);
        areaResult = (TextView) findViewTyped(R.id.authentication_f_tv_area_result);
        areaTip = (TextView) findViewTyped(R.id.authentication_f_tv_area_tip);
        addressInput = (EditText) findViewTyped(R.id.authentication_f_et_address);
        contactNameInput = (EditText) findViewTyped(R.id.authentication_f_et_contact_name);
        contactPhoneInput = (EditText) findViewTyped(R.id.authentication_f_et_contact_phone);
        styleLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_style);
        styleResult = (TextView) findViewTyped(R.id.authentication_f_tv_style_result);
        styleTip = (TextView) findViewTyped(R.id.authentication_f_tv_style_tip);
        profileInput = (EditText) findViewTyped(R.id.authentication_f_et_remarks);
        nextButton = (TextView) findViewTyped(R.id.authentication_tv_next);

        necessaryMark1 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary1);
        necessaryMark2 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary2);
        necessaryMark3 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary3);
        necessaryMark4 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary4);
        necessaryMark5 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary5);
        necessaryMark6 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary6);
        necessaryMark7 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary7);
        necessaryMark8 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary8);
    }

    /**
     * 根据启动方式显示数据或加载规则，注册关闭页面广播
     */
    private void initData() {
        // The prefilled path needs both the action and a non-null rule. applyRule runs before
        // fillData, so the account default that applyRule writes into the phone field is replaced
        // by the carried-over contact_phone.
        if (null != authRule && ActionKeys.backToStep1ActivityAction.equals(action)) {
            statusView.showContent();
            nextButton.setVisibility(View.VISIBLE);
            applyRule(authRule);
            fillData(uploadData);
        } else {
            // The fresh path hides the next button while loading. loadDraft later uses that hidden
            // state to decide whether a failure should replace the whole page.
            statusView.showLoading();
            nextButton.setVisibility(View.GONE);
            loadFactoryRule();
            // A new empty upload object plus empty area strings, so the picker opens with no
            // preselection and fillUploadData has a target even if no draft is loaded.
            uploadData = new AuthUploadData();
            province = "";
            city = "";
            district = "";
        }

        // The receiver listens for both the finish and back-to-step-one actions, so this screen
        // also closes when a later screen finishes the flow or when launchWithData opens a
        // replacement instance.
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        filter.addAction(ActionKeys.backToStep1ActivityAction);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * 设置监听事件
     */
    private void initListener() {
        backButton.setOnClickListener(this);
        draftButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Retry only re-fetches the rule; a draft is then loaded from the success callback if the
        // rule reports one.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadFactoryRule();
            }
        });

        // One watcher is shared by all six inputs; afterTextChanged uses focus to tell which field
        // changed.
        nameInput.addTextChangedListener(this);
        brandInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);
        contactNameInput.addTextChangedListener(this);
        contactPhoneInput.addTextChangedListener(this);
        profileInput.addTextChangedListener(this);
    }

    /**
     * 选完款式回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, for example when the chooser is closed without a result, leaves
        // the current style as it is.
        if (null != data) {
            // 1003 is the request code passed to ProStyleChooseActivity.launchWithList in onClick.
            if (requestCode == 1003) {
                ProductStyle p = (ProductStyle) data.getBundleExtra("value").getSerializable("style");
                if (null != p) {
                    String styleName = p.style_name;
                    // A missing name shows "未知风格", but the styleName field keeps the raw value.
                    // The next-button check reads the label again through readInputs, so that
                    // placeholder counts as a chosen style.
                    styleResult.setText(TextUtils.isEmpty(styleName) ? "未知风格" : styleName);
                    productStyleId = p.style_id;
                    this.styleName = styleName;
                    // Style id 0 puts the label back to "选择", which the required-style check in
                    // onClick rejects.
                    if (0 == productStyleId) {
                        styleResult.setText("选择");
                    }
                }
            }
        }
    }

    /**
     * 接口：加载工厂认证规则
     */
    private void loadFactoryRule() {
        // The TypeToken keeps the generic type so the callback can deserialise the wrapped
        // FactoryAuthRule.
        Type type = new TypeToken<BaseResponseBean<FactoryAuthRule>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.factoryPendingRule, (Map<String, String>) null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<FactoryAuthRule> responseBean = (BaseResponseBean<FactoryAuthRule>) o;
                // The rule is stored on the activity because the style picker, the validation and
                // step two read it later.
                FactoryAuthStep1Activity.this.authRule = responseBean.data;
                if (null != authRule) {
                    applyRule(authRule);

                    // is_draft 0 means there is no saved draft, so the form is shown empty. Any
                    // other value keeps the loading view until loadDraft succeeds or fails.
                    if (0 == authRule.is_draft) {
                        statusView.showContent();
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        loadDraft();
                    }
                } else {
                    // A response without a rule shows the empty state and keeps the next button
                    // hidden, so the form cannot be submitted.
                    statusView.showEmpty();
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), e.getLocalizedMessage());
                // Network availability is checked after the failure to choose between the
                // no-network view and the generic error view; both hide the next button, and the
                // retry listener restarts the load.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                    nextButton.setVisibility(View.GONE);
                } else {
                    LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.show(e.getError().getErrorMessage());
                    statusView.showError();
                    nextButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 据规则配置UI
     */
    private void applyRule(FactoryAuthRule authRule) {
        // Each sub-rule is optional; a missing one leaves its previous limit and flag, which are 0
        // on a fresh screen, and the default Chinese hint from the layout code is used only when
        // hint_text is empty.
        productStyles = authRule.product_style_list;
        AuthFactoryNameRule factoryNameRule = authRule.factory_name;
        if (null != factoryNameRule) {
            nameInput.setHint(TextUtils.isEmpty(factoryNameRule.hint_text) ? "请输入工厂全称" : factoryNameRule.hint_text);
            nameMaxLength = factoryNameRule.max_length;
            nameRequired = factoryNameRule.is_required;
        }
        AuthFactoryBrandRule factoryBrandRule = authRule.factory_brand;
        if (null != factoryBrandRule) {
            brandInput.setHint(TextUtils.isEmpty(factoryBrandRule.hint_text) ? "请输入品牌全称" : factoryBrandRule.hint_text);
            brandMaxLength = factoryBrandRule.max_length;
            brandRequired = factoryBrandRule.is_required;
        }
        AuthFactoryAreasRule factoryAreasRule = authRule.factory_area;
        if (null != factoryAreasRule) {
            areaRequired = factoryAreasRule.is_required;
        }
        AuthDetailAddressRule detailAddressRule = authRule.detail_address;
        if (null != detailAddressRule) {
            addressInput.setHint(TextUtils.isEmpty(detailAddressRule.hint_text) ? "请输入工厂详细地址" : detailAddressRule.hint_text);
            addressMaxLength = detailAddressRule.max_length;
            addressRequired = detailAddressRule.is_required;
        }
        AuthContactNameRule contactNameRule = authRule.contact_name;
        if (null != contactNameRule) {
            contactNameInput.setHint(TextUtils.isEmpty(contactNameRule.hint_text) ? "请输入工厂联系人" : contactNameRule.hint_text);
            contactNameMaxLength = contactNameRule.max_length;
            contactNameRequired = contactNameRule.is_required;
        }
        AuthContactPhoneRule contactPhoneRule = authRule.contact_phone;
        if (null != contactPhoneRule) {
            contactPhoneInput.setHint(TextUtils.isEmpty(contactPhoneRule.hint_text) ? "请输入联系人电话" : contactPhoneRule.hint_text);
            contactPhoneMaxLength = contactPhoneRule.max_length;
            contactPhoneRequired = contactPhoneRule.is_required;
        }
        AuthProductStyleRule productStyleRule = authRule.product_style;
        if (null != productStyleRule) {
            styleRequired = productStyleRule.is_required;
        }
        AuthFactoryProfileRule factoryProfileRule = authRule.factory_profile;
        if (null != factoryProfileRule) {
            profileInput.setHint(TextUtils.isEmpty(factoryProfileRule.hint_text) ? "请输入工厂简介" : factoryProfileRule.hint_text);
            profileMaxLength = factoryProfileRule.max_length;
            profileRequired = factoryProfileRule.is_required;
        }

        // 是否显示必选标记
        if (1 == nameRequired) {
            necessaryMark1.setVisibility(View.VISIBLE);
        } else {
            necessaryMark1.setVisibility(View.INVISIBLE);
        }
        if (1 == brandRequired) {
            necessaryMark2.setVisibility(View.VISIBLE);
        } else {
            necessaryMark2.setVisibility(View.INVISIBLE);
        }
        if (1 == areaRequired) {
            necessaryMark4.setVisibility(View.VISIBLE);
        } else {
            necessaryMark4.setVisibility(View.INVISIBLE);
        }
        if (1 == addressRequired) {
            necessaryMark3.setVisibility(View.VISIBLE);
        } else {
            necessaryMark3.setVisibility(View.INVISIBLE);
        }
        if (1 == contactNameRequired) {
            necessaryMark5.setVisibility(View.VISIBLE);
        } else {
            necessaryMark5.setVisibility(View.INVISIBLE);
        }
        if (1 == contactPhoneRequired) {
            necessaryMark6.setVisibility(View.VISIBLE);
        } else {
            necessaryMark6.setVisibility(View.INVISIBLE);
        }
        if (1 == styleRequired) {
            necessaryMark7.setVisibility(View.VISIBLE);
        } else {
            necessaryMark7.setVisibility(View.INVISIBLE);
        }
        if (1 == profileRequired) {
            necessaryMark8.setVisibility(View.VISIBLE);
        } else {
            necessaryMark8.setVisibility(View.INVISIBLE);
        }

        // 设置默认值
        String phoneNumber = UserInfoManager.getAccInfo().acc_id;
        contactPhoneInput.setText(phoneNumber);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatch is by view id; all five clickable views registered in initListener route here.
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_draft:
                // The draft button fetches the saved draft and overwrites the current field
                // contents with it.
                loadDraft();
                break;
            case R.id.authentication_f_rl_area:
                // The inline area error is hidden as soon as the user opens the picker again.
                areaTip.setVisibility(View.GONE);
                // RepeatGuard keyed by this view id filters rapid double taps, so two pickers or
                // two province requests are not started.
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_f_rl_area)) {
                    CommonUtils.hideKeyboard(brandInput, this);
                    // The province tree is cached as JSON in SharedPreferences by loadProvinces,
                    // so only the first open per install needs the network.
                    String cityJson = SpUtils.getString(this, ExtraKeys.cityJson);
                    if (!TextUtils.isEmpty(cityJson)) {
                        showProvincePicker(cityJson);
                    } else {
                        loadProvinces();
                    }
                }
                break;
            case R.id.authentication_f_rl_style:
                // The style list comes from the rule, and the current id is passed so the chooser
                // can mark the existing choice; the result returns through onActivityResult with
                // code 1003.
                styleTip.setVisibility(View.GONE);
                ProStyleChooseActivity.launchWithList(this, productStyles, productStyleId, 1003);
                break;
            case R.id.authentication_tv_next:
                // Inputs must be read first: every check below tests the trimmed snapshots, not
                // the live views.
                readInputs();
                // Checks run in form order and stop at the first failure, so only one message is
                // shown at a time; fields whose required flag is not 1 are never checked.
                if (1 == nameRequired && TextUtils.isEmpty(factoryName)) {
                    ToastUtils.show("请输入工厂全称");
                    return;
                }
                if (1 == brandRequired && TextUtils.isEmpty(brandName)) {
                    ToastUtils.show("请输入品牌名称");
                    return;
                }
                // The area check reads the label, not factoryArea: a label of "选择" means no area
                // has been chosen and shows the inline tip instead of a toast.
                if (1 == areaRequired && "选择".equals(areaResult.getText().toString().trim())) {
                    areaTip.setVisibility(View.VISIBLE);
                    return;
                }
                if (1 == addressRequired && TextUtils.isEmpty(address)) {
                    ToastUtils.show("请输入详细地址");
                    return;
                }
                if (1 == contactNameRequired && TextUtils.isEmpty(contactName)) {
                    ToastUtils.show("请输入工厂联系人");
                    return;
                }
                if (1 == contactPhoneRequired && TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.show("请输入联系人手机号码");
                    return;
                }
                // The style label passes if it is neither empty nor "选择"; as with the area, the
                // error is the inline styleTip.
                if (1 == styleRequired && ("选择".equals(styleName) || TextUtils.isEmpty(styleName))) {
                    styleTip.setVisibility(View.VISIBLE);
                    return;
                }
                if (1 == profileRequired && TextUtils.isEmpty(factoryProfile)) {
                    ToastUtils.show("请输入工厂简介");
                    return;
                }
                // Copies the snapshots into uploadData just before it is handed over, so step two
                // receives exactly what passed validation.
                fillUploadData();
                LogUtils.debug("ceshi", "要上传的数据: " + new Gson().toJson(uploadData));
                FactoryAuthStep2Activity.startFromRight(this, authRule, uploadData);
                break;
        }
    }

    /**
     * 接口：从服务器获取草稿信息
     */
    private void loadDraft() {
        Type type = new TypeToken<BaseResponseBean<AuthUploadData>>() {
        }.getType();
        HashMap<String, String> map = new HashMap<>();
        // is_draft=1 asks the detail endpoint for the saved draft rather than a submitted
        // application.
        map.put("is_draft", "1");
        // DialogCallback shows a progress message while the request runs, unlike the silent
        // ExceptionCallback used for the rule.
        HttpRequests.getWithParams(this, UrlConstants.factoryPendingDetail, map, new DialogCallback(this, type, "正在获取草稿数据...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<AuthUploadData> responseBean = (BaseResponseBean<AuthUploadData>) o;
                FactoryAuthStep1Activity.this.draftData = responseBean.data;

                if (null != draftData) {
                    // Filling from the draft also makes uploadData the draft object, so a later
                    // submit or save updates the server's draft fields in place.
                    fillData(draftData);

                    statusView.showContent();
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show("获取草稿数据失败");
                    statusView.showEmpty();
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), e.getLocalizedMessage());
                // A visible next button means the form is already showing. On failure only a toast
                // appears then, and the full-page error or no-network view is used only while the
                // first load is still pending.
                boolean stillLoading = nextButton.getVisibility() != View.VISIBLE;
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    if (stillLoading) {
                        statusView.showNoNetwork();
                    }
                } else {
                    LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.show(e.getError().getErrorMessage());
                    if (stillLoading) {
                        statusView.showError();
                    }
                }
            }
        });
    }

    /**
     * 用上传数据填充控件
     */
    private void fillData(AuthUploadData draftData) {
        // uploadData is replaced, not merged, so any fields set on the old object but not listed
        // below are dropped.
        uploadData = draftData;
        nameInput.setText(draftData.factory_name);
        brandInput.setText(draftData.factory_brand);
        UploadFactoryArea fa = draftData.factory_area;
        // With an area the label is built from its three parts with empty strings for missing
        // ones, e.g. province "P", city "C", district "" gives "P C " including a trailing space;
        // without one all three are cleared and the label returns to "选择" for the required check.
        if (null != fa) {
            factoryArea = fa;
            province = fa.province;
            city = fa.city;
            district = fa.district;
            areaResult.setText((TextUtils.isEmpty(province) ? "" : province) + " "
                    + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(district) ? "" : district));
        } else {
            province = "";
            city = "";
            district = "";
            areaResult.setText("选择");
        }
        addressInput.setText(draftData.address);
        contactNameInput.setText(draftData.contact_name);
        contactPhoneInput.setText(draftData.contact_phone);
        // The style id and label are copied separately; nothing here checks that the id and name
        // match.
        productStyleId = draftData.product_style_id;
        styleResult.setText(draftData.style_name);
        profileInput.setText(draftData.factory_profile);
    }

    /**
     * 弹出地址选择框, 加载选择数据
     */
    private void showProvincePicker(String cityJson) {
        // The first call parses the cached JSON and builds the dialog with the current selection;
        // later calls skip parsing and only move the existing dialog to the current province, city
        // and district.
        if (null == provincePicker) {
            ProvinceResponseBean responseBean = new Gson().fromJson(cityJson, ProvinceResponseBean.class);
            if (null != responseBean) {
                ArrayList<ProvinceProvData> provinces = (ArrayList<ProvinceProvData>) responseBean.data;
                provincePicker = new AddressOptionDialog(this, provinces, this.province, this.city, this.district);

                provincePicker.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(ProvinceProvData province, ProvinceCityData city, ProvinceAreaData area) {
                        LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), "省：" + province.prov_name
                                + " ---- 市：" + city.city_name + (null == area ? " ---- 当前是直辖市" : " ---- 区：" + area.area_name));
                        // A full three-level choice stores all names; a null area stands for a
                        // municipality with no district level, so the district is stored as an
                        // empty string and the label shows two parts.
                        if (null != province && null != city && null != area) {
                            factoryArea = new UploadFactoryArea(province.prov_name, city.city_name, area.area_name);
                            areaResult.setText(province.prov_name + " " + city.city_name + " " + area.area_name);
                        } else if (null == area) {
                            // 直辖市区级为null
                            factoryArea = new UploadFactoryArea(province.prov_name, city.city_name, "");
                            areaResult.setText(province.prov_name + " " + city.city_name);
                        } else {
                            ToastUtils.show("数据出现异常，请重新选择");
                        }

                        // The remembered names are updated whichever branch ran, so the next open
                        // of the picker starts from this choice.
                        FactoryAuthStep1Activity.this.province = (null == province ? "" : province.prov_name);
                        FactoryAuthStep1Activity.this.city = (null == city ? "" : city.city_name);
                        FactoryAuthStep1Activity.this.district = (null == area ? "" : area.area_name);
                        // After closing, the dialog is told to show its province page, so the next
                        // opening starts from the top level.
                        provincePicker.dismiss();
                        provincePicker.showProvincePage();
                    }
                });

                provincePicker.show();
            }
        } else {
            // Reusing the dialog needs an explicit setSelection because it was built with the
            // selection from the first open.
            provincePicker.setSelection(province, city, district);
            LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), "省：" + province
                    + " ---- 市：" + city + (TextUtils.isEmpty(district) ? " ---- 当前是直辖市" : " ---- 区：" + district));
            provincePicker.show();
        }
    }

    /**
     * 填充uploadData
     */
    private void fillUploadData() {
        // Overwrites fields with the latest snapshots, so readInputs must come first; factoryArea
        // may be null if no area was ever set, and that null is copied too.
        uploadData.factory_name = factoryName;
        uploadData.factory_brand = brandName;
        uploadData.factory_area = factoryArea;
        uploadData.address = address;
        uploadData.contact_name = contactName;
        uploadData.contact_phone = contactPhone;
        uploadData.product_style_id = productStyleId;
        uploadData.style_name = styleName;
        uploadData.factory_profile = factoryProfile;
    }

    /**
     * 显示退出提示框
     */
    private void showExitDialog() {
        // The dialog and its listener are built once and reused on each back press with unsaved
        // input.
        if (null == exitDialog) {
            exitDialog = new SaveTipDialog(this);
            exitDialog.setListener(new SaveTipDialog.SaveTipListener() {
                @Override
                public void onConfirm() {
                    // Confirming saves the draft, and this screen closes only if the save
                    // succeeds.
                    saveDraft();
                }

                @Override
                public void onRefuse() {
                    // Declining closes the whole flow without saving: the broadcast closes any
                    // screen that listens for the finish action, including this one through its
                    // own receiver.
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.finishCurrentActivityAction);
                    sendBroadcast(intent);
                    finishActivityWithSlide(FactoryAuthStep1Activity.this);
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Only the six text fields count; a chosen area or style alone still lets back close the
     * screen without a prompt. Note that applyRule fills the phone field, so after a rule loads
     * the form is rarely empty.
     */
    private boolean isFormEmpty() {
        return TextUtils.isEmpty(nameInput.getText().toString().trim())
                && TextUtils.isEmpty(brandInput.getText().toString().trim())
                && TextUtils.isEmpty(addressInput.getText().toString().trim())
                && TextUtils.isEmpty(contactNameInput.getText().toString().trim())
                && TextUtils.isEmpty(contactPhoneInput.getText().toString().trim())
                && TextUtils.isEmpty(profileInput.getText().toString().trim());
    }

    /**
     * Values are trimmed, so whitespace-only input counts as empty in the required checks. The
     * style name is read from the label, so placeholders such as "选择" end up in styleName.
     */
    private void readInputs() {
        factoryName = nameInput.getText().toString().trim();
        brandName = brandInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        contactName = contactNameInput.getText().toString().trim();
        contactPhone = contactPhoneInput.getText().toString().trim();
        factoryProfile = profileInput.getText().toString().trim();
        styleName = styleResult.getText().toString().trim();
    }

    /**
     * 保存草稿到服务器
     */
    private void saveDraft() {
        // Reads and copies the current inputs, then marks the payload as a draft so the shared
        // endpoint stores it without treating it as a final submission.
        readInputs();
        fillUploadData();
        uploadData.is_draft = 1;

        // The payload is wrapped in ActionRequest.data and sent as JSON; the response body is not
        // used.
        ActionRequest<Object> request = new ActionRequest<>();
        request.data = uploadData;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.factoryPending, new Gson().toJson(request), new DialogCallback(this, type, "正在保存草稿中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                ToastUtils.show("保存草稿成功");

                // After a successful save the whole flow is closed by broadcast, and this screen
                // finishes with the slide animation.
                Intent i = new Intent();
                i.setAction(ActionKeys.finishCurrentActivityAction);
                sendBroadcast(i);
                finishActivityWithSlide(FactoryAuthStep1Activity.this);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), e.getLocalizedMessage());
                // A failed save only shows the server message; the screen stays open so the user
                // can retry or leave.
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An empty form closes directly; any typed text routes through the save-or-discard dialog.
        if (isFormEmpty()) {
            finishActivityWithSlide(this);
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in initData and is unregistered once here; clearing the
        // field keeps it from being unregistered twice.
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 接口：加载省市地址列表
     */
    private void loadProvinces() {
        Type type = new TypeToken<ProvinceResponseBean>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.cityGet, (Map<String, String>) null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The response is serialised back to JSON both for the cache and for
                // showProvincePicker, which only accepts a JSON string.
                ProvinceResponseBean provinceResponseBean = (ProvinceResponseBean) o;
                if (null != provinceResponseBean) {
                    // 缓存省市区json字符串
                    SpUtils.putString(FactoryAuthStep1Activity.this, ExtraKeys.cityJson, new Gson().toJson(provinceResponseBean));
                    showProvincePicker(new Gson().toJson(provinceResponseBean));
                } else {
                    // A null body shows an address-loading error and opens no picker; the user can
                    // tap again to retry.
                    ToastUtils.showResource(R.string.get_identity_address_error);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), e.getLocalizedMessage());

                // Failures only show a toast; the form stays as it is.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(FactoryAuthStep1Activity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.show(e.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * editText文本变化监听器 相关实现
     */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the focused field is checked, so text written by fillData or applyRule is never
        // cut. Example: limit 20 and 25 characters pasted leaves the first 20, puts the cursor at
        // 20 and shows tips1 + "20" + tips2.
        if (nameInput.isFocused()) {
            if (nameInput.length() > nameMaxLength) {
                String title = nameInput.getText().toString().substring(0, nameMaxLength);
                // setText calls this watcher again, but the length then equals the limit and
                // nothing further changes; a limit of 0 empties the field.
                nameInput.setText(title);
                nameInput.setSelection(nameMaxLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1)
                        + nameMaxLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
            }
        }
        if (brandInput.isFocused()) {
            if (brandInput.length() > brandMaxLength) {
                String title = brandInput.getText().toString().substring(0, brandMaxLength);
                brandInput.setText(title);
                brandInput.setSelection(brandMaxLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1)
                        + brandMaxLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
            }
        }
        if (addressInput.isFocused()) {
            if (addressInput.length() > addressMaxLength) {
                String title = addressInput.getText().toString().substring(0, addressMaxLength);
                addressInput.setText(title);
                addressInput.setSelection(addressMaxLength);
                // The address, contact and profile fields use the special_demand message strings,
                // while name and brand use the title strings.
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + addressMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            }
        }
        if (contactNameInput.isFocused()) {
            if (contactNameInput.length() > contactNameMaxLength) {
                String title = contactNameInput.getText().toString().substring(0, contactNameMaxLength);
                contactNameInput.setText(title);
                contactNameInput.setSelection(contactNameMaxLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + contactNameMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            }
        }
        if (contactPhoneInput.isFocused()) {
            if (contactPhoneInput.length() > contactPhoneMaxLength) {
                String title = contactPhoneInput.getText().toString().substring(0, contactPhoneMaxLength);
                contactPhoneInput.setText(title);
                contactPhoneInput.setSelection(contactPhoneMaxLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + contactPhoneMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            }
        }
        if (profileInput.isFocused()) {
            if (profileInput.length() > profileMaxLength) {
                String title = profileInput.getText().toString().substring(0, profileMaxLength);
                profileInput.setText(title);
                profileInput.setSelection(profileMaxLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1)
                        + profileMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
            }
        }
    }


    /**
     * 收到关闭广播时关闭此页面
     */
    public class FinishCurrentActReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions end this screen: the finish action closes the whole flow, and
            // backToStep1ActivityAction retires this instance when launchWithData starts a
            // replacement.
            if (ActionKeys.finishCurrentActivityAction.equals(intent.getAction())
                    || ActionKeys.backToStep1ActivityAction.equals(intent.getAction())) {
                finish();
            }
        }
    }
}
