/*
 * Shows a form for creating or editing a delivery address, opened through start or startForEdit.
 * In edit mode it prefills the fields from the passed AddressItem. It loads the
 * province/city/district tree from the JSON cached in shared preferences, or from the district API
 * when no cache exists, and caches it after the first successful fetch. The region picker dialog
 * is built lazily from that tree and writes the chosen names into
 * selectedProv/selectedCity/selectedArea and the region text. Name, phone and detail can be filled
 * by the server text-extraction call or by picking a phone contact. Saving posts to the create or
 * modify URL and returns the item to the caller with RESULT_OK.
 */
package com.norvarel.lansarex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.AddressItem;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictAutoExtractData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.areaoptions.AddressOptionsDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddDeliveryAddressActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, PermissionUtils.PermissionCallback {

    /**
     * Opens the screen in edit mode by passing the item under the district-data extra and setting
     * the edit flag that onCreate reads; a null item only shows an error toast and starts nothing.
     */
    public static void startForEdit(Context context,AddressItem addressItem){
        if(addressItem != null){
            Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
            intent.putExtra("extra_skip_district_data",addressItem);
            intent.putExtra("extra_skip_edit_flag",true);
            // From an Activity it starts for result with the fixed request code 1808, so the
            // caller gets the saved item in its onActivityResult, and it plays the slide
            // transition; any other Context starts the screen without a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1808);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                context.startActivity(intent);
            }
        }else{
            ToastUtils.show("数据异常，无法进行跳转");
        }
    }

    /**
     * Opens the screen in add mode: no extras are set, so isEditMode stays false and editAddress
     * stays null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddDeliveryAddressActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1808);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }


    private ImageView ivBack;
    private TextView tvTitle;
    private MultipleStatusView statusView;
    private EditText etPaste;
    private TextView tvAutoExtract;
    private EditText etName;
    private EditText etPhone;
    private RelativeLayout rlChooseLocal;
    private RelativeLayout rlArea;
    private TextView tvArea;
    private EditText etDetail;
    private CheckBox cbDefault;
    private Button btnSave;

    /**
     * 地址列表 JSON 字符串
     */
    private String cachedDistrictJson;
    /**
     * 所有的地址列表
     */
    private ArrayList<DistrictProvData> provinces;
    /**
     * Built on the first open of the region picker and reused afterwards, so its selection
     * listener is attached only once.
     */
    private AddressOptionsDialog areaDialog;
    /**
     * Names of the current selection, filled by the picker or by showEditAddress and passed to the
     * dialog so it opens preselected; for a municipality the province name is stored in both
     * selectedProv and selectedCity, and the second-level name goes into selectedArea.
     */
    private String selectedProv;
    private String selectedCity;
    private String selectedArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delivery_address);

        // The edit flag and item must be read before initData, which sets the title and
        // prefill from them.
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra("extra_skip_edit_flag",false);
        if(isEditMode){
            editAddress = (AddressItem) intent.getSerializableExtra("extra_skip_district_data");
        }

        //1.初始化视图
        findViews();
        //2.初始化数据
        initData();
        //3.绑定监听
        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.add_address_iv_back);
        tvTitle = (TextView) findViewTyped(R.id.add_address_tv_title);
        statusView = (MultipleStatusView) findViewTyped(R.id.add_address_status_view);
        etPaste = (EditText) findViewTyped(R.id.add_address_et_paste);
        tvAutoExtract = (TextView) findViewTyped(R.id.add_address_tv_auto_extract);
        etName = (EditText) findViewTyped(R.id.add_address_et_name);
        etPhone = (EditText) findViewTyped(R.id.add_address_et_phone);
        rlChooseLocal = (RelativeLayout) findViewTyped(R.id.add_address_rl_choose_local);
        rlArea = (RelativeLayout) findViewTyped(R.id.add_address_rl_area);
        tvArea = (TextView) findViewTyped(R.id.add_address_tv_area);
        etDetail = (EditText) findViewTyped(R.id.add_address_et_detail);
        cbDefault = (CheckBox) findViewTyped(R.id.cb_default);
        btnSave = (Button) findViewTyped(R.id.add_address_tv_save);
    }

    /**
     * isEditMode picks the modify URL and the success text in saveAddress; editAddress supplies
     * the record id sent with the save.
     */
    private boolean isEditMode;
    private AddressItem editAddress;

    /**
     * 初始化数据
     */
    private void initData() {
        // Prefill needs both the flag and an item, while saveAddress chooses its URL from the flag
        // alone.
        if(isEditMode && editAddress !=null){
            tvTitle.setText("修改收货地址");
            showEditAddress();
        }else{
            tvTitle.setText("新增收货地址");
        }

        // A cache hit parses the stored JSON straight into provinces and skips the network, so the
        // cached tree is reused as is; an empty or missing value triggers the first download.
        cachedDistrictJson = com.norvarel.lansarex.utils.SpUtils.getString(this, ExtraKeys.districtJson);
        if (TextUtils.isEmpty(cachedDistrictJson)) {
            // 本地并没有存储【地址列表】数据, 首次需要加载【省/市/区】级联地址列表信息
            loadDistricts();
        } else {
            // 已经存储了【地址列表】数据, 则需要【填充数据】并【关闭 Loading 页面】即可
            provinces = new Gson().fromJson(cachedDistrictJson, new TypeToken<ArrayList<DistrictProvData>>() {
            }.getType());
            statusView.showContent();
        }
    }

    /**
     * Splits the stored region on single spaces, the same format the picker writes into tvArea: "P
     * C D" sets province, city and district, "P C" sets only province and city, and any other
     * count leaves the selection fields unchanged; the region text is shown as stored.
     */
    private void showEditAddress() {

        String region = editAddress.region;
        String[] area = region.split(" ");
        if(area.length==3){
            selectedProv = area[0];
            selectedCity = area[1];
            selectedArea = area[2];
        }else if(area.length==2){
            selectedProv = area[0];
            selectedCity = area[1];
        }

        etName.setText(editAddress.consignee_name);
        tvArea.setText(region);
        etPhone.setText(editAddress.contact_info);
        etDetail.setText(editAddress.address_detail);
        // Only the value 1 counts as default, matching the 1/0 that saveAddress sends; any other
        // value unchecks the box.
        if(editAddress.is_default==1){
            cbDefault.setChecked(true);
        }else{
            cbDefault.setChecked(false);
        }
    }

    /**
     * 加载地址列表
     */
    private void loadDistricts() {
        // The loading state stays until the callback switches to content, empty or error; the
        // error state's retry button calls this method again.
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<ArrayList<DistrictProvData>>>() {
        }.getType();
        // Requests with no params; the body is expected to wrap the province list in data.
        HttpRequests.getWithParams(this, UrlConstants.districtApi, null, new ExceptionCallback<BaseResponseBean<ArrayList<DistrictProvData>>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<ArrayList<DistrictProvData>> bean, Call call, Response response) {
                if (bean.data != null) { // 地址列表列表数据为: [{省}, {省}, ...]
                    final ArrayList<DistrictProvData> data = bean.data;
                    // provinces is set before caching so the picker can open as soon as content
                    // shows; the list is serialized back to JSON in the same shape initData
                    // parses.
                    provinces = data;
                    // 存入本地
                    com.norvarel.lansarex.utils.SpUtils.putString(AddDeliveryAddressActivity.this, ExtraKeys.districtJson, new Gson().toJson(data));
                    // 存入本地后, 关闭Loading页面
                    statusView.showContent();
                } else {
                    // A response without data shows the empty state and leaves provinces null, so
                    // showAreaPicker does nothing until a later load succeeds.
                    ToastUtils.showResource(R.string.get_identity_address_error);
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                statusView.showError();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        tvAutoExtract.setOnClickListener(this);
        rlChooseLocal.setOnClickListener(this);
        rlArea.setOnClickListener(this);
        // The four text fields share the touch handler that stops the scrolling parent from taking
        // their gestures; only etDetail also gets the watcher that caps its length.
        etPaste.setOnTouchListener(this);
        etName.setOnTouchListener(this);
        etPhone.setOnTouchListener(this);
        etDetail.setOnTouchListener(this);
        etDetail.addTextChangedListener(this);
        btnSave.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                loadDistricts();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_iv_back://返回按钮
                onBackPressed();
                break;
            case R.id.add_address_tv_auto_extract://地址自动分析
                autoExtractAddress();
                break;
            case R.id.add_address_rl_choose_local://选择本地联系人
                pickContact();
                break;
            case R.id.add_address_rl_area://所在地区
                showAreaPicker();
                break;
            case R.id.add_address_tv_save://保存地址
                saveAddress();
                break;
        }

    }

    /**
     * 地址自动分析
     */
    private void autoExtractAddress() {
        // The trimmed pasted text is required; an empty field shows a prompt and sends nothing.
        String text = etPaste.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("请粘入地址数据");
            return;
        }
        Type type = new TypeToken<BaseResponseBean<DistrictAutoExtractData>>() {
        }.getType();
        // The text is sent as the one-key JSON object {"text": ...} to the extraction endpoint,
        // and the DialogCallback shows a progress dialog while the request runs.
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        HttpRequests.postUrl(this, UrlConstants.lexerUrl, new Gson().toJson(params),
                new DialogCallback<BaseResponseBean<DistrictAutoExtractData>>(this, type, "正在提交订单中...") {
                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<DistrictAutoExtractData> bean, Call call, Response response) {
                        DistrictAutoExtractData data = bean.data;
                        // Only name, contact and address are copied; the region text and the
                        // selection fields stay as they were, so the region is still picked by
                        // hand.
                        if (data != null) {
                            etName.setText(data.name); // 分析得到的姓名
                            etPhone.setText(data.contact); // 分析得到的电话
                            etDetail.setText(data.address); // 分析得到的【区级】地址
                        }
                    }
                });
    }

    /**
     * 显示三级联动的地址Dialog
     */
    private void showAreaPicker() {
        // The dialog is created on the first click after provinces has loaded; clicks before that
        // return without effect.
        if (areaDialog == null) {
            if (provinces == null) return;
            areaDialog = new AddressOptionsDialog(this, provinces, selectedProv, selectedCity, selectedArea);
            areaDialog.setOnAddressSelectedListener(new AddressOptionsDialog.OnAddressSelectedListener() {
                @Override
                public void onAddressSelected(DistrictProvData prov, DistrictCityData city, DistrictAreaData area) {

                    LogUtils.printLong("AddDeliveryAddressActivity", "省：" + prov.prov_name + " ---- 市：" + city.city_name + (area == null ? " ---- 当前是直辖市" : " ---- 区：" + area.area_name));
                    // 非直辖市，并且区不为空，则三级地址均不为空
                    if (prov != null && city != null && area != null) {
                        selectedProv = (prov == null) ? "" : prov.prov_name;
                        selectedCity = (city == null) ? "" : city.city_name;
                        selectedArea = (area == null) ? "" : area.area_name;// 需要【附加区级地址】
                        tvArea.setText(prov.prov_name + " " + city.city_name + " " + area.area_name);
                    } else { // 可能是【直辖市】
                        // There is no district level, so the choice is treated as a municipality:
                        // the province name doubles as the city and the second level is stored as
                        // the district, while the text shows two names. For example, picking P
                        // then C stores P, P, C and shows "P C".
                        if (area == null) { // 没有【区级】地址，处理【直辖市】地址
                            selectedProv = (prov == null) ? "" : prov.prov_name;
                            selectedCity = (prov == null) ? "" : prov.prov_name;
                            selectedArea = (city == null) ? "" : city.city_name;// 不需要【附加区级地址】
                            tvArea.setText(prov.prov_name + " " + city.city_name);
                        } else {
                            // A district came back without a province or city, so nothing is
                            // stored and the user is asked to pick again.
                            ToastUtils.show("数据出现异常，请重新选择");
                        }
                    }
                    areaDialog.dismiss();// 关闭Dialog
                    // Resets the dialog to its province tab so the next open starts at the top
                    // level.
                    areaDialog.showProvinceTab();// 下一次显示的时候，视图展示到【省级】
                }
            });
            areaDialog.show();
        } else {
            // Later opens reuse the existing dialog and re-seed it with the current selection
            // before showing it.
            areaDialog.setInitialSelection(selectedProv, selectedCity, selectedArea);
            LogUtils.printLong("AddDeliveryAddressActivity", "省：" + selectedProv + " ---- 市：" + selectedCity + (android.text.TextUtils.isEmpty(selectedArea) ? " ---- 当前是直辖市" : " ---- 区：" + selectedArea));
            areaDialog.show();
        }
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // The region comes from the displayed text, not from the selection fields.
        String region = tvArea.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        int isDefault = cbDefault.isChecked() ? 1 : 0;
        // id 0 is sent when no item is being edited; otherwise the edited item's id names the
        // record to modify.
        int id =  (editAddress==null)?0:editAddress.id;
        final AddressItem addressItem = new AddressItem(name, phone, region, detail, isDefault,id);
        // Validation is done by AddressItem.check, and a request is posted only when it passes.
        if (addressItem.check()) {
            // The item is wrapped as data in an ActionRequest before it is serialized.
            ActionRequest<AddressItem> request = new ActionRequest<>();
            request.data = addressItem;
            String json = new Gson().toJson(request);
            String url = isEditMode?UrlConstants.modifyAddress : UrlConstants.createAddress;//区分创建地址和修改地址的请求路径
            Type type = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            HttpRequests.postUrl(this, url, json,
                    new DialogCallback<Object>(this, type, "正在提交地址数据...") {
                        @Override
                        public void onDataOrNetError(ApiException e) {
                            ToastUtils.show(e.getError().getMessage());
                        }

                        @Override
                        public void onSuccess(Object object, Call call, Response response) {
                            if(isEditMode){
                                ToastUtils.show("修改成功");
                            }else{
                                ToastUtils.show("保存成功");
                            }

                            // The same item that was posted is returned under
                            // response_skip_address_data with RESULT_OK, so a caller that started
                            // this screen with code 1808 can update without fetching again.
                            Intent intent = new Intent();
                            intent.putExtra("response_skip_address_data",addressItem);
                            AddDeliveryAddressActivity.this.setResult(RESULT_OK,intent);
                            finishActivityWithSlide(AddDeliveryAddressActivity.this);
                        }
                    });
        }
    }


    /**
     * 输入框内容改变前事件
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Acts only while etDetail has focus, so text set by code while it is unfocused is not
        // capped. Input past maxDetailLength (100) is cut to its first 100 characters, for example
        // 105 to 100, with the cursor moved to the end and the limit toast shown. The setText call
        // re-enters this watcher, but the new length is within the limit, so it stops there.
        if (etDetail.isFocused()) {
            // 限定输入最大长度
            if (etDetail.length() > maxDetailLength) {

                // 得到新字符串
                String newStr = etDetail.getText().toString().substring(0, maxDetailLength);
                etDetail.setText(newStr);
                etDetail.setSelection(maxDetailLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + maxDetailLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
            }
        }
    }

    /**
     * 上下滑动
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // For each of the four fields, a touch asks the parent not to intercept events so the
        // field can scroll its own text, and ACTION_UP hands interception back. The action is
        // masked with ACTION_MASK so pointer-index bits do not hide the event type. Returning
        // false lets the EditText handle the touch as usual.
        switch (view.getId()) {
            case R.id.add_address_et_paste:
                // 通知父控件不拦截监听事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // 通知父控件可以拦截监听事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.add_address_et_name:
                // 通知父控件不拦截监听事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // 通知父控件可以拦截监听事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.add_address_et_phone:
                // 通知父控件不拦截监听事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // 通知父控件可以拦截监听事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            case R.id.add_address_et_detail:
                // 通知父控件不拦截监听事件
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // 通知父控件可以拦截监听事件
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }

        return false;
    }


    /**
     * 设置最大长度
     */
    private int maxDetailLength = 100;


    /**
     * 动态申请权限后读取联系人
     */
    @PermissionRequest(1)
    private void pickContact() {
        // With READ_CONTACTS granted it opens the system contact picker with request code 0,
        // handled in onActivityResult; without it, the permission is requested under code 1, the
        // same code as the @PermissionRequest(1) annotation.
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            // Have permission, do the thing!
            Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(i, 0);
        } else {
            // Ask for one permission
            PermissionUtils.requestPermissions(this,
                    "选择联系人需要以下权限:\n\n" +
                            "①.访问您的通讯录",
                    1,
                    PERMISSIONS);
        }
    }

    /**
     * 读取手机的通讯录, 当选择了联系人后在这里进行赋值操作
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);
        // Any OK result is handled without checking reqCode, and its data is read as a contact
        // URI: the picked row gives the display name and contact id, and the phone table is then
        // queried by that id.
        if (resultCode == RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            // 使用ContentProvider通过URI获取原始联系人ID
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            // 获取当前选择联系人的名字
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 获取当前选择联系人的ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // 获取当前选择联系人的电话(可能有多个), 使用ContentProvider通过URI获取该联系人的电话号码
            String userphone = "";
            // The contact id is concatenated into the selection. Each matching number overwrites
            // userphone, so the last row read wins, and a contact with no numbers leaves it empty.
            Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            while (phones.moveToNext()) {
                // 获取该联系人的电话号码
                String usernumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // 该联系人的电话号码赋值
                userphone = usernumber;
            }
            phones.close();
            // Fills only name and phone; region and detail keep their values.
            fillContact(username, userphone);
        }
    }

    /**
     * 对选择的联系人赋值
     *
     * @param userName  联系人的姓名
     * @param userPhone 联系人的电话
     */
    private void fillContact(String userName, String userPhone) {
        etName.setText(userName);
        etPhone.setText(userPhone);
    }

    /**
     * 选择联系人的回调方法
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * 拒绝选择联系人的回调方法
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the contacts permission, shows the refusal toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「访问联系人」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils and passes this activity as the callback
        // for the granted/denied methods above.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
