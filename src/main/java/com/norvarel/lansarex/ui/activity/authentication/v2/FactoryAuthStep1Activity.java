/*
 * Runs the first step of a factory onboarding form. It loads field rules from the server, fills
 * the form from a saved draft or from data handed back by later steps, checks required input, and
 * passes the rule and collected data to the second step. Rules set hints, length caps and required
 * marks; afterTextChanged enforces the caps, and the next button checks required fields in a fixed
 * order. Shared state lives in fields: uploadData is the object step two receives and drafts are
 * saved from, while province, city, district and styleId come from the pickers rather than from
 * text fields. A broadcast receiver closes this page when the flow ends or when a new step-one
 * page is opened with returned data.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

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
import com.norvarel.lansarex.net.bean.authentication.v2.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.v2.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.SaveTipDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 认证工厂第一步。
 */
public class FactoryAuthStep1Activity extends BaseActivity implements TextWatcher, View.OnClickListener{

    //----UI----
    private ImageView backIcon;
    private TextView draftTv;
    private MultipleStatusView multipleStatusView;
    //----view----
    private EditText companyNameEt;
    private EditText shopNameEt;
    private RelativeLayout areaLayout;
    private TextView areaResultTv;
    private TextView areaTipTv;
    private EditText addressEt;
    private EditText contactNameEt;
    private EditText contactPhoneEt;
    private RelativeLayout styleLayout;
    private TextView styleResultTv;
    private TextView styleTipTv;
    private EditText remarksEt;
    private TextView nextTv;
    //----必填符号----
    private TextView necessaryTv1;
    /**
     * The marks follow the field order, except that necessaryTv4 belongs to the area row and
     * necessaryTv3 to the detailed address, as fillRule pairs them.
     */
    private TextView necessaryTv2;
    private TextView necessaryTv3;
    private TextView necessaryTv4;
    private TextView necessaryTv5;
    private TextView necessaryTv6;
    private TextView necessaryTv7;
    private TextView necessaryTv8;

    //----数据----
    private String action;
    /**
     * Created on the first back press that finds content, then reused.
     */
    private SaveTipDialog exitDialog;
    private FactoryAuthRule authRule;// 从接口拿到的原始数据，不做修改
    private AuthUploadData uploadData;// 工厂入驻相关数据，用于保存和提交
    /**
     * Style options from the rule, handed to the style chooser; stays null when the rule has no
     * style section.
     */
    private ArrayList<ProductStyle> styleList;
    /**
     * Last draft received from the server; fillData also makes this object the current uploadData.
     */
    private AuthUploadData draftData;// 用于请求草稿获取

    private FinishCurrentActReceiver finishReceiver;

    //----输入内容----
    private String companyName;
    private String shopName;
    private String shopAddr;
    private String contactName;
    private String contactPhone;
    private String remarks;

    /**
     * Area parts are set only by initData, fillData or the area picker, never by text input. For a
     * municipality, city holds the province name and district holds the picked city.
     */
    private String province;
    private String city;
    private String district;
    private AddressOptionDialog areaDialog;// 地区选择弹窗

    /**
     * 0 means no style chosen; see onActivityResult.
     */
    private int styleId;
    private String styleName;

    /**
     * Caps copied from the rule and enforced in afterTextChanged.
     */
    private int companyNameMaxLength;
    private int shopNameMaxLength;
    private int shopAddrMaxLength;
    private int contactNameMaxLength;
    private int contactPhoneMaxLength;
    private int remarksMaxLength;

    //----是否必填----
    private int shopAreaRequired;
    private int companyNameRequired;
    private int shopNameRequired;
    private int shopAddrRequired;
    private int contactNameRequired;
    private int contactPhoneRequired;
    private int styleRequired;
    private int remarksRequired;

    /**第一步的启动方式*/
    public static void start(Context context) {
        Intent intent = new Intent(context, FactoryAuthStep1Activity.class);
        // The slide animation applies only when started from an activity; any other context just
        // starts the page.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 第一步的启动方法
     *
     * @param context       上下文环境
     * @param authRule      第一步请求到的rule数据
     * @param uploadData    已填写的上传数据
     */
    public static void startWithData(Context context, FactoryAuthRule authRule,
        AuthUploadData uploadData) {
        // The broadcast goes out first, so any step-one page already open (its receiver listens
        // for this action) finishes. The new instance then carries the returned rule and data.
        Intent finishIntent = new Intent();
        finishIntent.setAction(ActionKeys.backToStep1ActivityAction);
        context.sendBroadcast(finishIntent);// 通知已打开的页面关闭

        Intent intent = new Intent(context, FactoryAuthStep1Activity.class);
        // The same action marks the intent, so onCreate reads the extras and initData skips the
        // rule request.
        intent.setAction(ActionKeys.backToStep1ActivityAction);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication1);
        Intent intent = getIntent();
        action = intent.getAction();
        if (ActionKeys.backToStep1ActivityAction.equals(action)) {// 需要带返回的数据
            // Both extras are Serializable. A missing rule extra leaves authRule null, which
            // initData treats as a fresh start.
            authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
            uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);
            LogUtils.printLong("ceshi", "(1 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));
        }
        // Views are found before initData uses them. Listeners are attached last, so the
        // text watcher is not yet active while returned data is filled in.
        findViews();
        initData();
        setListeners();
    }

    /**
     * 查找页面上的各个控件
     */
    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.authentication_iv_back);
        draftTv = (TextView) findViewTyped(R.id.authentication_tv_draft);
        multipleStatusView = (MultipleStatusView) findViewTyped(R.id.authentication_status_view);
        companyNameEt = (EditText) findViewTyped(R.id.authentication_f_et_fullname);
        shopNameEt = (EditText) findViewTyped(R.id.authentication_f_et_brand_name);
        areaLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_area);
        areaResultTv = (TextView) findViewTyped(R.id.authentication_f_tv_area_result);
        areaTipTv = (TextView) findViewTyped(R.id.authentication_f_tv_area_tip);
        addressEt = (EditText) findViewTyped(R.id.authentication_f_et_address);
        contactNameEt = (EditText) findViewTyped(R.id.authentication_f_et_contact_name);
        contactPhoneEt = (EditText) findViewTyped(R.id.authentication_f_et_contact_phone);
        styleLayout = (RelativeLayout) findViewTyped(R.id.authentication_f_rl_style);
        styleResultTv = (TextView) findViewTyped(R.id.authentication_f_tv_style_result);
        styleTipTv = (TextView) findViewTyped(R.id.authentication_f_tv_style_tip);
        remarksEt = (EditText) findViewTyped(R.id.authentication_f_et_remarks);
        nextTv = (TextView) findViewTyped(R.id.authentication_tv_next);

        necessaryTv1 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary1);
        necessaryTv2 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary2);
        necessaryTv4 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary4);
        necessaryTv3 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary3);
        necessaryTv5 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary5);
        necessaryTv6 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary6);
        necessaryTv7 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary7);
        necessaryTv8 = (TextView) findViewTyped(R.id.authentication_f_tv_necessary8);
    }

    /**
     * 初始化页面数据并注册关闭页面的广播
     * 1. 从后面步骤返回且带有rule数据，直接使用返回的数据加载页面
     * 2. 否则请求rule数据
     */
    private void initData() {
        // Returned data is used only when the action matches and a rule arrived. Otherwise the
        // rule is fetched asynchronously while the loading state shows, and the next button stays
        // hidden until content is ready.
        if (authRule == null || !ActionKeys.backToStep1ActivityAction.equals(action)) {// 需要请求rule数据
            multipleStatusView.showLoading();
            nextTv.setVisibility(View.GONE);
            requestAuthRule();
            // A blank upload object and empty area parts give fillUploadData something to write
            // into when no draft is loaded; a draft replaces this object later in fillData.
            uploadData = new AuthUploadData();
            province = "";
            city = "";
            district = "";
        } else {// 直接根据数据设置规则
            multipleStatusView.showContent();
            nextTv.setVisibility(View.VISIBLE);
            // fillRule runs before fillData, so the account id it puts in the phone field is
            // replaced by the returned mobile value.
            fillRule(authRule);
            fillData(uploadData);
        }
        // Registered here and unregistered in onDestroy. It listens for both actions, so this page
        // closes when the flow exits or when a new step-one page is opened with returned data.
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        filter.addAction(ActionKeys.backToStep1ActivityAction);
        registerReceiver(finishReceiver, filter);
    }

    /**
     * 设置点击和输入监听
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        draftTv.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats only the rule request; if a draft exists, it is fetched from that
                // request's success handler.
                multipleStatusView.showLoading();
                requestAuthRule();// 需要重新请求rule数据
            }
        });
        companyNameEt.addTextChangedListener(this);
        shopNameEt.addTextChangedListener(this);
        addressEt.addTextChangedListener(this);
        contactNameEt.addTextChangedListener(this);
        contactPhoneEt.addTextChangedListener(this);
        remarksEt.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1003, used when opening the style chooser, is handled; results without
        // data are ignored.
        if (null != data) {
            switch (requestCode) {
                case 1003:// 主营风格选择结果
                    ProductStyle styleBean = (ProductStyle) data.getBundleExtra("value").getSerializable("style");
                    if (null != styleBean) {
                        String style = styleBean.style_name;
                        styleResultTv.setText(TextUtils.isEmpty(style) ? "未知风格" : style);
                        // The styleName set here is later replaced by readInputs, which reads the
                        // displayed label instead.
                        styleId = styleBean.style_id;
                        styleName = style;
                        // A style id of 0 counts as no choice. The placeholder label returns, and
                        // the required-style check in onClick fails again.
                        if (styleId == 0) {
                            styleResultTv.setText("选择");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取注册厂商第一步规则
     */
    private void requestAuthRule() {
        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse the
        // wrapped rule.
        Type type = new TypeToken<BaseResponseBean<FactoryAuthRule>>(){}.getType();
        HttpRequests.getWithParams(this, UrlConstants.shopEnterRule, null,
                new ExceptionCallback<BaseResponseBean<FactoryAuthRule>>(type) {
                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                        // Offline failures show the no-network state; other failures show the
                        // server message and the error state. In both cases the next button stays
                        // hidden, so an unloaded form cannot move on.
                        if(!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)){
                            ToastUtils.showResource(R.string.network_exception_tip);
                            multipleStatusView.showNoNetwork();
                            nextTv.setVisibility(View.GONE);
                        } else {
                            LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                            multipleStatusView.showError();
                            nextTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<FactoryAuthRule> ruleBaseResponseBean,
                        Call call, Response response) {
                        authRule = ruleBaseResponseBean.data;
                        if (null != authRule) {
                            fillRule(authRule);
                            // is_draft equal to 0 means there is no draft. Any other value delays
                            // the content until requestDraft finishes, which then shows either the
                            // form or an empty state.
                            if (authRule.is_draft == 0) {// 表示无草稿
                                multipleStatusView.showContent();
                                nextTv.setVisibility(View.VISIBLE);
                            } else {// 表示有草稿，先获取草稿数据后再展示
                                requestDraft();
                            }
                        } else {
                            multipleStatusView.showEmpty();
                            nextTv.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 根据规则设置输入框提示、长度限制和必填标记
     * @param rule 规则数据
     */
    private void fillRule(FactoryAuthRule rule) {
        if (null != rule.shop_style_id) {
            styleList = rule.shop_style_id.list;
        }
        // Each rule section may be absent. If so, the field's hint keeps the layout value, and its
        // max length and required flag keep their previous values, which are 0 on first load.
        FactoryAuthRule.BaseTextRule companyNameRule = rule.company_name;
        if (null != companyNameRule) {
            companyNameEt.setHint(TextUtils.isEmpty(companyNameRule.hint_text)? "请输入工厂全称" : companyNameRule.hint_text);
            companyNameMaxLength = companyNameRule.max_length;
            companyNameRequired = companyNameRule.is_required;
        }

        FactoryAuthRule.BaseTextRule shopNameRule = rule.shop_name;
        if (null != shopNameRule) {
            shopNameEt.setHint(TextUtils.isEmpty(shopNameRule.hint_text) ?
                "请输入品牌全称" : shopNameRule.hint_text);
            shopNameMaxLength = shopNameRule.max_length;
            shopNameRequired = shopNameRule.is_required;
        }

        FactoryAuthRule.ShopArea shopAreaRule = rule.shop_area;
        if (null != shopAreaRule) {
            shopAreaRequired = shopAreaRule.is_required;
        }

        FactoryAuthRule.BaseTextRule shopAddrRule = rule.shop_addr;
        if (null != shopAddrRule) {
            addressEt.setHint(TextUtils.isEmpty(shopAddrRule.hint_text) ?
                "请输入工厂详细地址" : shopAddrRule.hint_text);
            shopAddrMaxLength = shopAddrRule.max_length;
            shopAddrRequired = shopAddrRule.is_required;
        }

        FactoryAuthRule.BaseTextRule contractNameRule = rule.shopuser_name;
        if (null != contractNameRule) {
            contactNameEt.setHint(TextUtils.isEmpty(contractNameRule.hint_text) ?
                "请输入工厂联系人" : contractNameRule.hint_text);
            contactNameMaxLength = contractNameRule.max_length;
            contactNameRequired = contractNameRule.is_required;
        }

        FactoryAuthRule.BaseTextRule contractPhoneRule = rule.mobile;
        if (null != contractPhoneRule) {
            contactPhoneEt.setHint(TextUtils.isEmpty(contractPhoneRule.hint_text) ?
                "请输入联系人电话" : contractPhoneRule.hint_text);
            contactPhoneMaxLength = contractPhoneRule.max_length;
            contactPhoneRequired = contractPhoneRule.is_required;
        }

        FactoryAuthRule.ShopStyleId styleIdRule = rule.shop_style_id;
        if (null != styleIdRule) {
            styleRequired = styleIdRule.is_required;
        }

        FactoryAuthRule.BaseTextRule shopDescriptRule = rule.shop_descript;
        if (null != shopDescriptRule) {
            remarksEt.setHint(TextUtils.isEmpty(shopDescriptRule.hint_text) ?
                "请输入工厂简介" : shopDescriptRule.hint_text);
            remarksMaxLength = shopDescriptRule.max_length;
            remarksRequired = shopDescriptRule.is_required;
        }

        // 控制必填显示
        if (companyNameRequired == 1) {
            necessaryTv1.setVisibility(View.VISIBLE);
        } else {
            necessaryTv1.setVisibility(View.INVISIBLE);
        }
        if (shopNameRequired == 1) {
            necessaryTv2.setVisibility(View.VISIBLE);
        } else {
            necessaryTv2.setVisibility(View.INVISIBLE);
        }
        if (shopAreaRequired == 1) {
            necessaryTv4.setVisibility(View.VISIBLE);
        } else {
            necessaryTv4.setVisibility(View.INVISIBLE);
        }
        if (shopAddrRequired == 1) {
            necessaryTv3.setVisibility(View.VISIBLE);
        }else {
            necessaryTv3.setVisibility(View.INVISIBLE);
        }
        if (contactNameRequired == 1) {
            necessaryTv5.setVisibility(View.VISIBLE);
        } else {
            necessaryTv5.setVisibility(View.INVISIBLE);
        }
        if (contactPhoneRequired == 1) {
            necessaryTv6.setVisibility(View.VISIBLE);
        } else {
            necessaryTv6.setVisibility(View.INVISIBLE);
        }
        if (styleRequired == 1) {
            necessaryTv7.setVisibility(View.VISIBLE);
        } else {
            necessaryTv7.setVisibility(View.INVISIBLE);
        }
        if (remarksRequired == 1) {
            necessaryTv8.setVisibility(View.VISIBLE);
        } else {
            necessaryTv8.setVisibility(View.INVISIBLE);
        }

        // 联系人登录帐号
        contactPhoneEt.setText(UserInfoManager.getAccInfo().acc_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authentication_iv_back:// 返回
                onBackPressed();
                break;
            case R.id.authentication_tv_draft:// 草稿
                requestDraft();
                break;
            case R.id.authentication_f_rl_area:// 选择所在地区
                // The tip is hidden on every tap. RepeatGuard drops rapid repeat taps on this row,
                // so only one picker or request starts.
                areaTipTv.setVisibility(View.GONE);
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_f_rl_area)) {
                    CommonUtils.hideKeyboard(shopNameEt, this);
                    // Province data comes from a cached JSON string when one exists; otherwise
                    // requestProvinces fetches it, caches it and then opens the picker.
                    String cityJson = SpUtils.getString(this, ExtraKeys.cityJson);
                    if (TextUtils.isEmpty(cityJson)) {
                        requestProvinces();
                    } else {
                        showAreaPicker(cityJson);
                    }
                }
                break;
            case R.id.authentication_f_rl_style:// 主营风格
                styleTipTv.setVisibility(View.GONE);
                // 1003 must match the request code handled in onActivityResult. The rule's style
                // list and the current styleId are passed along.
                ProStyleChooseActivity.launchWithList(this, styleList, styleId, 1003);
                break;
            case R.id.authentication_tv_next:// 下一步
                // 1. 读入数据
                readInputs();
                // 2. 根据规则验证
                if (companyNameRequired == 1 && TextUtils.isEmpty(companyName)) {
                    ToastUtils.show("请输入工厂全称");
                } else if (shopNameRequired == 1 && TextUtils.isEmpty(shopName)) {
                    ToastUtils.show("请输入品牌名称");
                } else if (shopAreaRequired == 1 &&
                    "选择".equals(areaResultTv.getText().toString().trim())) {
                    areaTipTv.setVisibility(View.VISIBLE);
                } else if (shopAddrRequired == 1 && TextUtils.isEmpty(shopAddr)) {
                    ToastUtils.show("请输入详细地址");
                } else if (contactNameRequired == 1 && TextUtils.isEmpty(contactName)) {
                    ToastUtils.show("请输入工厂联系人");
                } else if (contactPhoneRequired == 1 && TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.show("请输入联系人手机号码");
                } else if (styleRequired == 1 &&
                    ("选择".equals(styleName) || TextUtils.isEmpty(styleName))){
                    styleTipTv.setVisibility(View.VISIBLE);
                } else if (remarksRequired == 1 && TextUtils.isEmpty(remarks)) {
                    ToastUtils.show("请输入工厂简介");
                } else {
                    // Only when every required field passes is uploadData filled and handed to
                    // step two, together with the unchanged rule.
                    fillUploadData();
                    LogUtils.printLong("ceshi", "要上传的数据: " + new Gson().toJson(uploadData));
                    FactoryAuthStep2Activity.start(this, authRule, uploadData);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取草稿数据后再进行展示
     * 数据在请求成功之后进行填充
     * 填充情况: 1. 成功, 展示; 2. 失败, 显示错误界面
     */
    private void requestDraft() {
        Type type = new TypeToken<BaseResponseBean<AuthUploadData>>(){}.getType();
        HashMap<String, String> draftMap = new HashMap<>();

        HttpRequests.getWithParams(this, UrlConstants.shopEnterDetail, draftMap,
            new DialogCallback<BaseResponseBean<AuthUploadData>>(this, type,
                "正在获取草稿数据...") {
                @Override
                public void onDataOrNetError(ApiException e) {
                    LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                    if(!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)){
                        ToastUtils.showResource(R.string.network_exception_tip);
                        // The status view changes only while the form is not yet shown. If the
                        // draft button fails on a visible form, the user keeps the form and sees
                        // just the toast.
                        if (nextTv.getVisibility() != View.VISIBLE) {
                            multipleStatusView.showNoNetwork();
                        }
                    } else {
                        LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                        ToastUtils.show(e.getError().getMessage());
                        if (nextTv.getVisibility() != View.VISIBLE) {
                            multipleStatusView.showError();
                        }
                    }
                }

                @Override
                public void onSuccess(BaseResponseBean<AuthUploadData> authUploadDataBaseResponseBean,
                    Call call, Response response) {
                    draftData = authUploadDataBaseResponseBean.data;
                    if (null != draftData) {
                        // fillData replaces uploadData with the draft object, so later saves and
                        // step two work on the draft's own fields.
                        fillData(draftData);
                        multipleStatusView.showContent();
                        nextTv.setVisibility(View.VISIBLE);
                    } else {// 草稿数据为空
                        // A null draft shows the empty state and hides next, even when the form
                        // was already visible.
                        ToastUtils.show("获取草稿数据失败");
                        multipleStatusView.showEmpty();
                        nextTv.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * 将Data数据展示到设定的区域
     * @param data 需要展示的Data数据
     */
    private void fillData(AuthUploadData data) {
        // uploadData now refers to the given object, so fillUploadData later writes into it rather
        // than into a fresh one.
        uploadData = data;

        companyNameEt.setText(data.company_name);// 工厂全称
        shopNameEt.setText(data.shop_name);// 品牌全称
        // 设置所在地区，注意当文本为空时，为保持一致情况下，显示"选择"
        String tempProvince = data.shop_province;
        String tempCity = data.shop_city;
        String tempDistrict = data.shop_district;
        // The placeholder shows only when all three parts are empty, which matches the text the
        // next button's area check looks for. Otherwise empty parts become blanks: province A with
        // no city or district shows as "A" followed by two spaces.
        if (TextUtils.isEmpty(tempProvince) && TextUtils.isEmpty(tempCity) &&
            TextUtils.isEmpty(tempDistrict)) {
            province = "";
            city = "";
            district = "";
            areaResultTv.setText("选择");
        } else {
            province = tempProvince;
            city = tempCity;
            district = tempDistrict;
            areaResultTv.setText((TextUtils.isEmpty(province) ? "" : province) + " "
                    + (TextUtils.isEmpty(city) ? "" : city) + " " + (TextUtils.isEmpty(district) ? "" : district));
        }

        addressEt.setText(data.shop_addr);// 工厂地址
        contactNameEt.setText(data.shopuser_name);// 联系人
        contactPhoneEt.setText(data.mobile);// 联系人电话

        // Only styleId and the label are restored here; readInputs later reads styleName back from
        // this label.
        styleId = data.shop_style_id;
        styleResultTv.setText(data.style_name);
        remarksEt.setText(data.shop_descript);// 工厂简介
    }

    /**
     * 显示地区
     *
     * @param json cityJson
     */
    private void showAreaPicker(String json) {
        // The dialog is built once, from the JSON and the current selection. Later calls ignore
        // the json argument and only reset the selection to the stored province, city and
        // district.
        if(areaDialog == null) {
            ProvinceResponseBean responseBean = new Gson().fromJson(json, ProvinceResponseBean.class);
            if(responseBean != null) {
                ArrayList<ProvinceProvData> provList = (ArrayList<ProvinceProvData>) responseBean.data;
                areaDialog = new AddressOptionDialog(this, provList, province, city, district);
                areaDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {

                    @Override
                    public void onAddressSelected(ProvinceProvData selectedProv, ProvinceCityData selectedCity, ProvinceAreaData selectedArea) {
                        LogUtils.printLong("FactoryAuthStep1Activity", "省：" + selectedProv.prov_name + " ---- 市：" + selectedCity.city_name
                                + (selectedArea == null ? " ---- 当前是直辖市" : " ---- 区：" + selectedArea.area_name));
                        // 1. 所有字段都不为null; 2. area字段为null, 即直辖市; 3. 其他情况
                        if (null != selectedProv && null != selectedCity && null != selectedArea) {// 三个地区有效时
                            province = selectedProv == null ? "" : selectedProv.prov_name;
                            city = selectedCity == null ? "" : selectedCity.city_name;
                            district = selectedArea == null ? "" : selectedArea.area_name;
                            areaResultTv.setText(selectedProv.prov_name + " " +
                                selectedCity.city_name + " " + selectedArea.area_name);
                        } else if (null == selectedArea) {// 直辖市：城市取省名，区取城市名
                            // Example: picking province X and city Y with no area stores province
                            // X, city X and district Y, and shows "X Y".
                            province = selectedProv == null ? "" : selectedProv.prov_name;
                            city = selectedProv == null ? "" : selectedProv.prov_name;
                            district = selectedCity == null ? "" : selectedCity.city_name;
                            areaResultTv.setText(selectedProv.prov_name + " " +
                                selectedCity.city_name);
                        } else {
                            // Any other combination leaves the previous area values untouched.
                            ToastUtils.show("数据出现异常，请重新选择");
                        }
                        // Returning to the province page after dismissing means the next show
                        // starts from the top level.
                        areaDialog.dismiss();
                        areaDialog.showProvincePage();// 重置为省份页
                    }
                });
                areaDialog.show();
            }
        } else {
            areaDialog.setSelection(province, city, district);
            LogUtils.printLong("FactoryAuthStep1Activity", "省：" + province + " ---- 市：" + city
                + (TextUtils.isEmpty(district) ? " ---- 当前是直辖市" : " ---- 区：" + district));
            areaDialog.show();
        }


    }

    /**
     * 填写要上传的数据
     */
    private void fillUploadData() {
        // Text values come from readInputs, so that must run first. The area parts and styleId
        // come from the pickers or fillData instead.
        uploadData.company_name = companyName;
        uploadData.shop_name = shopName;
        uploadData.shop_province = province;
        uploadData.shop_city = city;
        uploadData.shop_district = district;
        uploadData.shop_addr = shopAddr;
        uploadData.shopuser_name = contactName;
        uploadData.mobile = contactPhone;
        uploadData.shop_style_id = styleId;
        uploadData.style_name = styleName;
        uploadData.shop_descript = remarks;
    }

    /**
     * 展示退出弹窗
     */
    private void showExitDialog() {
        // Built once and reused. Confirming saves a draft, which closes the page only if the save
        // succeeds. Refusing broadcasts the finish action so listening pages close, then leaves
        // with a slide.
        if (null == exitDialog) {
            exitDialog = new SaveTipDialog(this);
            exitDialog.setListener(new SaveTipDialog.SaveTipListener() {
                @Override
                public void onConfirm() {// 点击确认再保存
                    saveDraft();
                }
                @Override
                public void onRefuse() {// 不保存直接退出
                    Intent finishIntent = new Intent();
                    finishIntent.setAction(ActionKeys.finishCurrentActivityAction);
                    sendBroadcast(finishIntent);
                    finishActivityWithSlide(FactoryAuthStep1Activity.this);
                }
            });
        }
        exitDialog.show();
    }

    /**
     * 判断是否全部输入数据都为空
     *
     * @return true为空, false不为空
     */
    private boolean isAllEmpty() {
        // Only the six text fields count, after trimming. The area and style choices do not, so a
        // form with only a picked area exits without the save prompt.
        return  TextUtils.isEmpty(companyNameEt.getText().toString().trim()) &&
            TextUtils.isEmpty(shopNameEt.getText().toString().trim()) &&
            TextUtils.isEmpty(addressEt.getText().toString().trim()) &&
            TextUtils.isEmpty(contactNameEt.getText().toString().trim()) &&
            TextUtils.isEmpty(contactPhoneEt.getText().toString().trim()) &&
            TextUtils.isEmpty(remarksEt.getText().toString().trim());
    }

    /**
     * 读取有输入的那些输入框获得的数据
     */
    private void readInputs() {
        // Every value is trimmed. styleName is taken from the style label, so it may hold the
        // placeholder or the unknown-style label rather than a real name.
        companyName = companyNameEt.getText().toString().trim();
        shopName = shopNameEt.getText().toString().trim();
        shopAddr = addressEt.getText().toString().trim();
        contactName = contactNameEt.getText().toString().trim();
        contactPhone = contactPhoneEt.getText().toString().trim();
        remarks = remarksEt.getText().toString().trim();
        styleName = styleResultTv.getText().toString().trim();
    }

    /**
     * 保存草稿并退出当前页面
     */
    private void saveDraft() {
        // 1. 读入数据
        readInputs();
        // 2. 填入上传数据的模型中
        fillUploadData();
        // 3. 请求上传
        uploadData.is_draft = "1";// 上传的是草稿
        // The draft flag is a string. The whole upload object is sent to the submit endpoint,
        // wrapped under the request's data field.
        ActionRequest<AuthUploadData> actionRequest = new ActionRequest<>();
        actionRequest.data = uploadData;

        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        // On success, the finish broadcast closes listening pages and then this one. On failure
        // only the server message shows, and the page stays open.
        HttpRequests.postUrl(this, UrlConstants.shopEnterSubmit,
            new Gson().toJson(actionRequest), new DialogCallback<BaseResponseBean<Object>>(
            this, type, "正在保存草稿中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call,
                Response response) {
                ToastUtils.show("保存草稿成功");
                Intent finishIntent = new Intent();
                finishIntent.setAction(ActionKeys.finishCurrentActivityAction);
                sendBroadcast(finishIntent);
                finishActivityWithSlide(FactoryAuthStep1Activity.this);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 判断全部输入情况: 全空退出，非全空弹窗是否存草稿
        if (isAllEmpty()) {// 退出当前页面
            BaseActivity.finishActivityWithSlide(this);
        } else {// 弹窗是否存草稿
            showExitDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep unregisterReceiver from running twice for the same
        // receiver.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 设置输入框字数
        if (companyNameEt.isFocused() && companyNameEt.length() > companyNameMaxLength) {
            companyNameEt.setText(companyNameEt.getText().toString().substring(0, companyNameMaxLength));
            companyNameEt.setSelection(companyNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
                companyNameMaxLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        if (shopNameEt.isFocused() && shopNameEt.length() > shopNameMaxLength) {
            shopNameEt.setText(shopNameEt.getText().toString().substring(0, shopNameMaxLength));
            shopNameEt.setSelection(shopNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
                shopNameMaxLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        // The address, contact and remarks fields use the special-demand message pair; the two
        // name fields above use the title pair.
        if (addressEt.isFocused() && addressEt.length() > shopAddrMaxLength) {
            addressEt.setText(addressEt.getText().toString().substring(0, shopAddrMaxLength));
            addressEt.setSelection(shopAddrMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
                shopAddrMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }

        if (contactNameEt.isFocused() && contactNameEt.length() > contactNameMaxLength) {
            contactNameEt.setText(contactNameEt.getText().toString().substring(0, contactNameMaxLength));
            contactNameEt.setSelection(contactNameMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
                contactNameMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }

        if (contactPhoneEt.isFocused() && contactPhoneEt.length() > contactPhoneMaxLength) {
            contactPhoneEt.setText(contactPhoneEt.getText().toString().substring(0, contactPhoneMaxLength));
            contactPhoneEt.setSelection(contactPhoneMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
                contactPhoneMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }

        if (remarksEt.isFocused() && remarksEt.length() > remarksMaxLength) {
            remarksEt.setText(remarksEt.getText().toString().substring(0, remarksMaxLength));
            remarksEt.setSelection(remarksMaxLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
                remarksMaxLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }

    /**
     * A non-static inner class, so it can finish the enclosing activity. It is registered in
     * initData for the same two actions it checks here.
     */
    public class FinishCurrentActReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到退出或返回第一步的广播时关闭当前页面
            if (ActionKeys.finishCurrentActivityAction.equals(intent.getAction()) ||
                ActionKeys.backToStep1ActivityAction.equals(intent.getAction())) {
                FactoryAuthStep1Activity.this.finish();
            }
        }
    }

    private void requestProvinces()//获取城市列表
    {
        // Fetches the province list, caches its JSON under the key onClick reads, and then opens
        // the picker; later taps use the cache and skip the network.
        Type type = new TypeToken<ProvinceResponseBean>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.cityGet, null,
            new ExceptionCallback<ProvinceResponseBean>(type) {
                @Override
                public void onSuccess(ProvinceResponseBean responseBean, Call call, Response response) {
                    if (responseBean != null) {
                        SpUtils.putString(FactoryAuthStep1Activity.this, ExtraKeys.cityJson, new Gson().toJson(responseBean));
                        showAreaPicker(new Gson().toJson(responseBean));
                    } else {
                        ToastUtils.showResource(R.string.get_identity_address_error);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    LogUtils.printLong("FactoryAuthStep1Activity", e.getLocalizedMessage());
                    // Failures only show a toast. The picker does not open, and because nothing
                    // was cached, the next tap tries the request again.
                    if(!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep1Activity.this)){
                        ToastUtils.showResource(R.string.network_exception_tip);
                    } else {
                        LogUtils.printLong("FactoryAuthStep1Activity", "请求失败" + e);
                        ToastUtils.show(e.getError().getMessage());
                    }
                }
            });
    }
}
