/*
 * Lets the user pick a shipment time, a delivery-and-install service, optional install extras, a
 * delivery address and, in isWai mode, a price, then returns them to the caller as an activity
 * result. Callers start it through the static launchers, which pack the options into a nested
 * "bundle" extra. initIntentData unpacks it, and initData and setupViews build the tag rows. Tag
 * clicks go through selectShipmentType and applyService, which toggle sections and keep the
 * selection fields in step. confirmSelection checks those fields and the edit texts, and on
 * success sets RESULT_OK with a "bundle" extra and finishes.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.stock.StockSubmit;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryOrderData;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.StockTimeChooseTag;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 库存中选择发货方式和送装服务
 */

public class StockChooseTimeActivity extends NormalBaseActivity implements View.OnClickListener{

    /**
     * Request code passed to startActivityForResult by both launchers; the calling activity
     * matches it in onActivityResult to read the "bundle" extra built by confirmSelection.
     */
    public static int requestCode = 555;
    /**
     * Bundle key for the delivery-service tip text; initIntentData reads it with an empty default,
     * and setupViews shows it in tv_titleremark only when it is non-empty.
     */
    private static final String KEY_TIP="delivery_service_tip";
    /**
     * Converts the borrow-sale beans into the stock bean types and hands them to launch, so this
     * path also opens in send mode. The service list goes through getDeliveryService, and the
     * contact and warehouse fields are copied one by one, so deliveryInfoData and address must be
     * non-null.
     */
    public static void launchFromBorrowSale(Context context,int max_address_length
            ,ArrayList<BsDeliveryOrderData.DeliveryServiceData> services,
                                            BsDeliveryOrderData.DeliveryInfoData deliveryInfoData,
                                            BsDeliveryOrderData.WarehouseAddressData address,
                                            double price,boolean isWai,String delivery_service_tip){
        launch(context,max_address_length, StockSubmit.StockCalculateResult.getDeliveryService(services),
                new StockSubmit.StockSubmitUpload.DeliveryInfoBean(deliveryInfoData.name,deliveryInfoData.contact,
                        deliveryInfoData.region,deliveryInfoData.address),
                new StockSubmit.StockCalculateResult.WarehouseAddress(address.warehouse_name,address.warehouse_address),
                price,isWai,delivery_service_tip);
    }

    /**
     * Opens the screen in send mode. isSend is stored as true and no "ships" list is stored, so
     * initData builds the service tags directly and never reads shipmentTypes. context must be an
     * Activity because it is cast for startActivityForResult.
     */
    public static void launch(Context context,int max_address_length,
                              List<StockSubmit.StockCalculateResult.DeliveryService> services
            ,StockSubmit.StockSubmitUpload.DeliveryInfoBean deliveryInfo,
                              StockSubmit.StockCalculateResult.WarehouseAddress address,
                              double input_price,boolean isWai,String delivery_service_tip){
        Intent intent=new Intent(context,StockChooseTimeActivity.class);
        Bundle bundle=new Bundle();
        bundle.putBoolean("isWai",isWai);
        bundle.putBoolean("isSend",true);
        bundle.putInt("max_address_length",max_address_length);
        bundle.putSerializable("services",(Serializable)services);
        bundle.putSerializable("deliveryInfo",deliveryInfo);
        bundle.putSerializable("address",address);
        bundle.putDouble("price",input_price);
        intent.putExtra("bundle",bundle);
        bundle.putString(KEY_TIP,delivery_service_tip);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * Opens the screen in shipment mode. "isSend" is not stored, so initIntentData reads false and
     * the user first picks a shipment time from shipments. The chosen entry then decides whether
     * the service row appears. context must be an Activity, as in launch.
     */
    public static void launchWithShipments(Context context, int max_address_length,
                                           List<StockSubmit.StockCalculateResult.ShipmentTypeBean> shipments,
                                           List<StockSubmit.StockCalculateResult.DeliveryService> services,
                                           StockSubmit.StockSubmitUpload.DeliveryInfoBean deliveryInfo,
                                           StockSubmit.StockCalculateResult.WarehouseAddress address,
                                           double input_price, boolean isWai, String delivery_service_tip) {
        Intent intent = new Intent(context, StockChooseTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TIP,delivery_service_tip);
        bundle.putBoolean("isWai", isWai);
        bundle.putInt("max_address_length", max_address_length);
        bundle.putSerializable("ships", (Serializable) shipments);
        bundle.putSerializable("services", (Serializable) services);
        bundle.putSerializable("deliveryInfo", deliveryInfo);
        bundle.putSerializable("address", address);
        bundle.putDouble("price", input_price);
        intent.putExtra("bundle", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Upper bound applied to et_address through limitInputLength; it is 100 when the extra is
     * absent.
     */
    private int maxAddressLength;
    /**
     * Region text made of province, city and area joined by single spaces and sent as
     * DeliveryInfoBean.region. It is seeded from the launch deliveryInfo, replaced by the address
     * dialog, and cleared when the user taps a service.
     */
    private String region;
    /**
     * Null in send mode, because launch stores no "ships"; it is read only on paths where isSend
     * is false.
     */
    private List<StockSubmit.StockCalculateResult.ShipmentTypeBean> shipmentTypes;
    /**
     * Feeds the service tag row and the isWai prefill, which reads entry 0, so the list must hold
     * at least one entry when isWai is set.
     */
    private List<StockSubmit.StockCalculateResult.DeliveryService> services;

    @BindView(R.id.tag1)
    StockTimeChooseTag tag1;
    @BindView(R.id.tag2)
    StockTimeChooseTag tag2;
    @BindView(R.id.tv_row1)
    TextView tv_row1;
    @BindView(R.id.tv_row2) TextView tv_row2;
    @BindView(R.id.tv_top2) TextView tv_top2;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.btn_confirm) Button btn_confirm;

    @BindView(R.id.tv_remark2) TextView tv_remark2;

    @BindView(R.id.tag_other)
    StockTimeChooseTag tag_other;

    /**
     * Null until a service is applied. Clicks on rl_location are ignored while it is null, and
     * confirmSelection reads its install_service flags to build "installs".
     */
    private StockSubmit.StockCalculateResult.DeliveryService selectedService;    //选中的送装服务
    @BindView(R.id.ll_tag1)
    LinearLayout ll_tag1;
    @BindView(R.id.ll_tag2)
    LinearLayout ll_tag2;
    @BindView(R.id.ll_other)
    LinearLayout ll_other;      //选中的送装服务下的其它服务
    @BindView(R.id.ll_contact)  LinearLayout ll_contact;
    @BindView(R.id.ll_price)
    LinearLayout ll_price;
    @BindView(R.id.rl_location) RelativeLayout rl_location;
    @BindView(R.id.rl_contact) RelativeLayout rl_contact;
    @BindView(R.id.rl_phone) RelativeLayout rl_phone;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.tv_location) TextView tv_location;
    @BindView(R.id.tv_titleremark)
    TextView tv_titleremark;
    @BindView(R.id.et_name) EditText et_name;
    @BindView(R.id.et_phone) EditText et_phone;
    @BindView(R.id.et_address) EditText et_address;
    @BindView(R.id.et_price)
    EditText et_price;

    /**
     * Whether confirmSelection demands a service type. It is always true in send mode; in shipment
     * mode it is copied from the chosen type's has_shipment_service.
     */
    private boolean hasShipmentService = false;
    /**
     * Decides whether confirmSelection builds a DeliveryInfoBean from the form and runs its check.
     */
    private boolean needAddress = false;//是否需要地址
    /**
     * isWai hides the service row, shows the price and contact fields with the region picker
     * hidden, and makes confirmSelection require a positive price.
     */
    private boolean isWai = false;
    /**
     * True only when the screen was opened through launch.
     */
    private boolean isSend;
    private StockSubmit.StockSubmitUpload.DeliveryInfoBean deliveryInfo;
    private StockSubmit.StockCalculateResult.WarehouseAddress warehouseAddress;
    /**
     * Launch price, read only in isWai mode; 0 means et_price is not prefilled. confirmSelection
     * declares a local of the same name, so the typed value is never written back here.
     */
    private double price;
    /**
     * Type of the applied service, returned as "delivery_service_type". selectShipmentType resets
     * it to "", so a type with no preselected service fails the service check until the user taps
     * one.
     */
    private String deliveryServiceType;
    private String deliveryServiceTip;
    /**
     * Stays -1 until a shipment tag is chosen. In isWai mode index 0 means a price is required and
     * index 1 hides price and address; confirmSelection forces 0 when isSend and isWai both hold.
     */
    private int selectedShipmentIndex = -1;
    /**
     * submit_type of the chosen shipment type, returned as "shortcut_shipment". It stays null in
     * send mode and must be non-empty in shipment mode.
     */
    private String submitType;

    private AddressOptionDialog addressDialog;
    /**
     * Passed to AddressOptionDialog as its preselection; fillDeliveryInfo splits them out of the
     * launch region, and a user service tap clears them.
     */
    private String province,city,area;      //本地记录的省市区
    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_choose_time;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent data=getIntent();
        Bundle bundle=data.getBundleExtra("bundle");
        maxAddressLength=bundle.getInt("max_address_length",100);
        // Unchecked casts: both lists arrive as Serializable from the launchers, and each is null
        // when its key was not stored.
        shipmentTypes= (List<StockSubmit.StockCalculateResult.ShipmentTypeBean>) bundle.getSerializable("ships");
        services = (List<StockSubmit.StockCalculateResult.DeliveryService>) bundle.getSerializable("services");
        isSend=bundle.getBoolean("isSend",false);
        deliveryInfo = (StockSubmit.StockSubmitUpload.DeliveryInfoBean) bundle.getSerializable("deliveryInfo");
        isWai = bundle.getBoolean("isWai",false);
        deliveryServiceTip=bundle.getString(KEY_TIP,"");

        // Seeding region here means an address the user never changes still goes back with the
        // launch region.
        if(deliveryInfo!=null){
            this.region=deliveryInfo.region;
        }
        // The price is ignored outside isWai mode, so a caller's value has no effect there.
        if (isWai) {
            price = bundle.getDouble("price", 0);
        }
        warehouseAddress= (StockSubmit.StockCalculateResult.WarehouseAddress) bundle.getSerializable("address");
    }

    @Override
    protected void initData() {
        // Send mode builds only the service tags. Shipment mode lists the shipment titles and
        // preselects the last entry flagged is_selected == 1, because each later match overwrites
        // selected; for example flags [1,0,1] select index 2.
        if (isSend) {
            initServiceTags();
        } else {
            List<String> listShipmentName = new ArrayList<>();
            int selected = -1;
            for (int i = 0; i < shipmentTypes.size(); i++) {
                StockSubmit.StockCalculateResult.ShipmentTypeBean typeBean = shipmentTypes.get(i);
                listShipmentName.add(typeBean.title);
                if (typeBean.is_selected == 1) {
                    selected = i;
                }
            }
            tag1.setSingleSelect(true);
            tag1.setTags(listShipmentName, false, new StockTimeChooseTag.TagSelectFilter() {
                @Override
                public boolean isSelected(int index) {
                    return shipmentTypes.get(index).is_selected == 1;
                }
            });
            // Applying the preselection runs the same refresh a user tap would, so the service row
            // and tip match the initially marked tag.
            if (selected != -1) {
                tag1.setTagSelected(selected);
                selectShipmentType(selected);
            }
        }
        // warehouseAddress must be non-null here; both launchers store one.
        tv_row1.setText(warehouseAddress.warehouse_name);
        tv_row2.setText(warehouseAddress.warehouse_address);
        limitInputLength(et_address,maxAddressLength);
    }

    /**
     * Send-mode setup. Outside isWai it lists the services and applies the last preselected one
     * while keeping the launch address. isWai hides the service and extras rows, prefills the
     * price and contact fields, and hides rl_location, so the region stays the launch region.
     * hasShipmentService is set unconditionally because send mode always asks for a service.
     */
    private void initServiceTags() {
        if (!isWai) {
            ll_tag2.setVisibility(View.VISIBLE);
            List<String> listServiceName = new ArrayList<>();
            int selected2 = -1;
            for (int i = 0; i < services.size(); i++) {
                StockSubmit.StockCalculateResult.DeliveryService serviceBean = services.get(i);
                listServiceName.add(serviceBean.delivery_service_name);
                if (serviceBean.is_selected == 1) {
                    selected2 = i;
                }
            }
            tag2.setSingleSelect(true);
            tag2.setTags(listServiceName, false, new StockTimeChooseTag.TagSelectFilter() {
                @Override
                public boolean isSelected(int index) {
                    return services.get(index).is_selected == 1;
                }
            });
            if (selected2 != -1) {
                tag2.setTagSelected(selected2);
                // keepAddress is true so the region parsed from the launch deliveryInfo survives
                // this initial apply.
                applyService(services.get(selected2), true);
            }
        } else {
            ll_tag2.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
        }
        hasShipmentService = true;
        if (isWai) {
            // A price of 0 counts as "none given", so et_price stays empty rather than showing
            // "0.0".
            if (price != 0) {
                et_price.setText(String.valueOf(price));
            }
            fillDeliveryInfo(services.get(0));
            needAddress = true;
            ll_location.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);
            rl_location.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupViews() {
        if (isSend) {
        }
        setTitleBar(R.id.tv_title, "选择发货时间与服务", R.id.iv_back);
        setLoadingConfig(R.id.rl_content,"正在加载进货单");

        // Shipment tags exist only in shipment mode; each tap refreshes the dependent sections
        // through selectShipmentType and then marks the tag.
        if (!isSend) {
            tag1.setOnTagClickListener(new StockTimeChooseTag.OnTagClickListener() {
                @Override
                public void onTagClick(int index) {
                    selectShipmentType(index);
                    tag1.setTagSelected(index);
                }
            });
            ll_tag1.setVisibility(View.VISIBLE);
        } else {
            ll_tag1.setVisibility(View.GONE);
        }
        // A user tap passes keepAddress false, so picking any service, even the current one again,
        // clears the chosen region. The services' is_selected flags are not changed here.
        tag2.setOnTagClickListener(new StockTimeChooseTag.OnTagClickListener() {
            @Override
            public void onTagClick(int index) {
                applyService(services.get(index), false);
                tag2.setTagSelected(index);
            }
        });

        btn_confirm.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_contact.setOnClickListener(this);

        if(!TextUtils.isEmpty(deliveryServiceTip)){
            tv_titleremark.setText(deliveryServiceTip);
        }
    }

    //选中某个送装服务之后，初始化该服务下面的安装服务
    private void initInstallServices() {
       // Visibility of the extras row is decided here by has_install_service, which overrides the
       // show_other result that applyService set just before.
       if(selectedService.has_install_service==1){
           ll_other.setVisibility(View.VISIBLE);
       }else {
           ll_other.setVisibility(View.GONE);
       }
        List<String> listInstallService=new ArrayList<>();
        // Taps flip is_selected directly on the service's InstallService objects, so the choice
        // lives in the shared services list and confirmSelection reads it back. Switching to
        // another service and back keeps earlier toggles, because the same objects are reused.
        tag_other.setOnTagClickListener(new StockTimeChooseTag.OnTagClickListener() {
            @Override
            public void onTagClick(int index) {
                if(selectedService.install_service.get(index).is_selected==1){
                    selectedService.install_service.get(index).is_selected=0;
                }else {
                    selectedService.install_service.get(index).is_selected=1;
                }
                tag_other.updateTagState(index, selectedService.install_service.get(index).is_selected==1);

            }
        });
       for(int i=0;i<selectedService.install_service.size();i++){
           listInstallService.add(selectedService.install_service.get(i).install_service_name);
       }
        // The filter reads those same flags, so the tags show toggles made earlier on this
        // service.
        tag_other.setTags(listInstallService, true, new StockTimeChooseTag.TagSelectFilter() {
            @Override
            public boolean isSelected(int index) {
                return selectedService.install_service.get(index).is_selected==1;
            }
        });

    }

    /**
     * Makes service the current one and sets the address, tip, contact and extras sections from
     * its flags. With keepAddress false, the region fields are cleared after fillDeliveryInfo
     * refilled them: name, phone and street come back from the launch info, but the region must be
     * picked again. For example, tapping a service with need_delivery_address == 1 leaves
     * tv_location empty even when the launch region was "A B C".
     */
    private void applyService(StockSubmit.StockCalculateResult.DeliveryService service, boolean keepAddress) {
        selectedService = service;
        if (service.need_delivery_address == 1) {
            ll_location.setVisibility(View.VISIBLE);
            needAddress = true;
            fillDeliveryInfo(service);
        } else {
            // Hiding the section also drops needAddress, so confirmSelection returns no
            // "locations".
            ll_location.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
            needAddress = false;
        }

        if (TextUtils.isEmpty(service.tip)) {
            tv_remark2.setVisibility(View.GONE);
        } else {
            tv_remark2.setVisibility(View.VISIBLE);
            tv_remark2.setText(service.tip);
        }

        deliveryServiceType = service.delivery_service_type;

        if(service.show_custom_service==1){
            ll_contact.setVisibility(View.VISIBLE);
        }else {
            ll_contact.setVisibility(View.GONE);
        }

        if(service.show_other==1){
            ll_other.setVisibility(View.VISIBLE);
        }else {
            ll_other.setVisibility(View.GONE);
        }
        initInstallServices();
        if (!keepAddress) {
            province = "";
            city = "";
            area = "";
            tv_location.setText("");
            region = "";
        }

    }

    /**
     * Copies the launch deliveryInfo into the form and does nothing when it is null. The region
     * field itself is not touched here.
     */
    private void fillDeliveryInfo(StockSubmit.StockCalculateResult.DeliveryService service) {
        if (deliveryInfo != null) {
            et_address.setText(deliveryInfo.address);
            et_name.setText(deliveryInfo.name);
            et_phone.setText(deliveryInfo.contact);
            tv_location.setText(deliveryInfo.region);
            if (!TextUtils.isEmpty(deliveryInfo.region)) {
                // The region is expected as three space-separated parts. With fewer, the
                // out-of-range index throws and is caught: parts before the gap are kept and later
                // ones keep their old values. For example "A B" sets province A and city B and
                // leaves area unchanged.
                String[] addresses = deliveryInfo.region.split(" ");
                try {
                    province = addresses[0];
                    city = addresses[1];
                    area = addresses[2];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //选中某个发货时间之后，刷新送装服务与地址
    private void selectShipmentType(int index) {
        selectedShipmentIndex = index;
        deliveryServiceType = "";
        ll_location.setVisibility(View.GONE);
        StockSubmit.StockCalculateResult.ShipmentTypeBean typeBean = shipmentTypes.get(index);
        if (TextUtils.isEmpty(typeBean.tip)) {
            tv_tip.setVisibility(View.GONE);
        } else {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(typeBean.tip);
        }
        // The service row is rebuilt from the services' is_selected flags, which user taps never
        // change. Returning to a type therefore restores the preselected service rather than the
        // last tapped one; with no preselected service, deliveryServiceType stays "".
        if (typeBean.has_shipment_service == 1 && !isWai) {
            ll_tag2.setVisibility(View.VISIBLE);
            List<String> listServiceName = new ArrayList<>();
            int selected2 = -1;
            for (int i = 0; i < services.size(); i++) {
                StockSubmit.StockCalculateResult.DeliveryService serviceBean = services.get(i);
                listServiceName.add(serviceBean.delivery_service_name);
                if (serviceBean.is_selected == 1) {
                    selected2 = i;
                }
            }
            tag2.setSingleSelect(true);
            tag2.setTags(listServiceName, false, new StockTimeChooseTag.TagSelectFilter() {
                @Override
                public boolean isSelected(int index) {
                    return services.get(index).is_selected == 1;
                }
            });
            if (selected2 != -1) {
                tag2.setTagSelected(selected2);
                applyService(services.get(selected2), true);
            }
        } else {
            ll_tag2.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
        }
        submitType = typeBean.submit_type;
        hasShipmentService = typeBean.has_shipment_service == 1;
        if (!hasShipmentService) {
            needAddress = false;
        }
        // In isWai mode the first two shipment types are handled by position. Index 0 shows the
        // price and contact form with the region picker hidden, index 1 hides both sections, and
        // other indices keep the state set above.
        if (isWai && index == 0) {
            if (price != 0) {
                et_price.setText(String.valueOf(price));
            }
            fillDeliveryInfo(services.get(0));
            needAddress = true;
            ll_location.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.VISIBLE);
            rl_location.setVisibility(View.GONE);
        } else if (isWai && index == 1) {
            ll_location.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: the shipment time (shipment mode), then the service type (when a
     * service is required outside isWai), then the address bean's own check. The address check is
     * skipped once an earlier check has failed. Each failed check shows its own toast and the
     * screen stays open.
     */
    private void confirmSelection() {
        boolean success = true;
        if (!isSend) {
            if (TextUtils.isEmpty(submitType)) {
                success = false;
                ToastUtils.show("请选择发货时间");
            }
        }
        // Send mode with isWai has no shipment tags, so index 0 is forced here to make the price
        // check below apply.
        if(isSend&&isWai){
            selectedShipmentIndex = 0;
        }else if (hasShipmentService && !isWai) {
            if (TextUtils.isEmpty(deliveryServiceType)) {
                success = false;
                ToastUtils.show("请选择送装服务");
            }
        }
        // This local bean shadows the field, so the launch info is left unchanged and only a fresh
        // bean is returned.
        StockSubmit.StockSubmitUpload.DeliveryInfoBean deliveryInfo = null;
        if (needAddress && success) {
            deliveryInfo = new StockSubmit.StockSubmitUpload.DeliveryInfoBean();
            String name = et_name.getText().toString().trim();
            String contact = et_phone.getText().toString().trim();
            // The region comes from the field, not from tv_location. It holds whatever the dialog,
            // the launch info or the last reset left there.
            String region = this.region;
            deliveryInfo.address = et_address.getText().toString().trim();
            deliveryInfo.name = name;
            deliveryInfo.contact = contact;
            deliveryInfo.region = region;
            // The result of check alone decides success here; its argument is true outside isWai.
            success = deliveryInfo.check(!isWai);
        }
        if(success){
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            // submitType is null in send mode, so callers there receive a null
            // "shortcut_shipment".
            bundle.putString("shortcut_shipment",submitType);
            bundle.putString("delivery_service_type",deliveryServiceType);
            if (deliveryInfo!=null) {
                bundle.putSerializable("locations",deliveryInfo);
            }
            // "installs" holds the install_service_type of each toggled extra. It is added only
            // when the service offers install services and may be an empty list.
            if(selectedService!=null&&selectedService.has_install_service==1){
                List<String> listInstallServices=new ArrayList<>();
                for(StockSubmit.StockCalculateResult.InstallService item:selectedService.install_service){
                    if(item.is_selected==1){
                        listInstallServices.add(item.install_service_type);
                    }
                }
                bundle.putSerializable("installs",(Serializable)listInstallServices);
            }

            // The price check runs only after the other checks pass. An empty or non-positive
            // value shows a toast and keeps the screen open. "NaN" parses but fails !(price > 0).
            // Text such as "1.2.3" that does not parse shows the same toast.
            if(isWai&&selectedShipmentIndex==0){
                String sprice = et_price.getText().toString().trim();
                if (TextUtils.isEmpty(sprice)) {
                    ToastUtils.show("请输入一个有效值");
                    return;
                }
                double price;
                try {
                    price = Double.valueOf(sprice);
                } catch (NumberFormatException e) {
                    ToastUtils.show("请输入一个有效值");
                    return;
                }
                if (!(price > 0)) {
                    ToastUtils.show("请输入一个有效值");
                    return;
                }
                bundle.putBoolean("isWai", isWai);
                bundle.putDouble("price", price);
            }
            intent.putExtra("bundle",bundle);
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    /**
     * Opens a new AddressOptionDialog preselected with the current province, city and area. A pick
     * with all three levels gives "prov city area", and one without an area gives "prov city". Any
     * other combination shows a toast and stores an empty region, which is still written to the
     * fields.
     */
    private void showAddressDialog(ArrayList<ProvinceProvData> addresses){
        addressDialog = new AddressOptionDialog(this,addresses,province,city,area);
        addressDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(ProvinceProvData selectedProv, ProvinceCityData selectedCity, ProvinceAreaData selectedArea) {
                String locationStr = "";
                if(selectedProv!=null&&selectedCity!=null&&selectedArea!=null){
                    locationStr = selectedProv.prov_name+" "+selectedCity.city_name+" "+selectedArea.area_name;
                }else if(selectedArea==null&&selectedProv!=null&&selectedCity!=null){
                    locationStr = selectedProv.prov_name+" "+selectedCity.city_name;
                }else {
                    ToastUtils.show("数据出现异常，请重新选择");
                }
                region = locationStr;

                tv_location.setText(locationStr);
                // Missing levels become "" rather than null, so the next dialog opens with empty
                // preselection strings.
                province = selectedProv==null?"":selectedProv.prov_name;
                city = selectedCity==null?"":selectedCity.city_name;
                area = selectedArea==null?"":selectedArea.area_name;

                addressDialog.dismiss();
                addressDialog.showProvincePage();
            }
        });
        addressDialog.show();

    }
    /**
     * Chooses the city source: the selected service's city_list, the JSON cached under
     * ExtraKeys.cityJson, or a network fetch of UrlConstants.cityGet that fills that cache first.
     * After one successful fetch, later opens read the cache and skip the network.
     */
    private void loadRegions(boolean useSrviceCity) {
        //如果需要送装地区，则直接取送装地区，否则从缓存中取城市数据，若缓存没有则初始化数据
        if(useSrviceCity){
            // Needs selectedService to be non-null; onClick only calls this after checking that.
            showAddressDialog((ArrayList<ProvinceProvData>) selectedService.city_list);
            return;
        }
        String jsonCity= SpUtils.getString(this, ExtraKeys.cityJson);
        if(TextUtils.isEmpty(jsonCity)){
            showTip("正在加载城市信息");
            Type t=new TypeToken<ProvinceResponseBean>(){}.getType();
            HttpRequests.getWithParams(this, UrlConstants.cityGet, null,
                    new ExceptionCallback<ProvinceResponseBean>(t) {
                @Override
                public void onSuccess(ProvinceResponseBean response, Call call, Response response1) {
                    if (response != null) {
                        // The whole response is stored as JSON, so the cached branch below can
                        // rebuild it with ProvinceResponseBean.class.
                        SpUtils.putString(StockChooseTimeActivity.this, ExtraKeys.cityJson,new Gson().toJson(response));
                        showAddressDialog((ArrayList<ProvinceProvData>) response.data);
                    } else {
                            ToastUtils.showResource(R.string.get_identity_address_error);
                    }
                    // The loading tip is dismissed on the success path here and on the error path
                    // below.
                    dismissTipDialog();
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    dismissTipDialog();
                    ToastUtils.show(error.getError().getMessage());
                }
            });
            return;
        }
        //转json到对象
        ProvinceResponseBean response=new Gson().fromJson(jsonCity,ProvinceResponseBean.class);
        showAddressDialog((ArrayList<ProvinceProvData>) response.data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                confirmSelection();
                break;
            case R.id.rl_location:
                //选择地区
                if(selectedService!=null){
                    if(selectedService.use_system_city==1){
                        loadRegions(false);
                    }else {
                        loadRegions(true);
                    }
                }
                break;
            case R.id.rl_phone:
                ShareHelper.callCustomerService(this);
                break;
            // The contact row only shows an "unavailable" message; the phone row calls customer
            // service through ShareHelper.
            case R.id.rl_contact:
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                break;
            default:
                break;
        }
    }
}
