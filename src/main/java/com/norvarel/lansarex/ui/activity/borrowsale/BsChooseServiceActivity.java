/*
 * Lets the user pick a delivery method and optional install services for a stock order and returns
 * the choice to the caller. start packs the order's delivery options, delivery info, warehouse
 * address and tip into the intent, and onCreate reads them back. collectSelected seeds the
 * selections from items flagged is_selected, and showServiceOptions builds the two tag adapters
 * and shows the pick-up or install block to match. Selection listeners keep selectedDelivery and
 * the install lists in step with taps, and confirmSelection turns them into result extras.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryInfoData;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryServiceData;
import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.net.bean.borrowsale.BsStockOrderData;
import com.norvarel.lansarex.net.bean.borrowsale.WarehouseAddressData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.SelectionChangeListener;
import com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService.DeliveryTypeTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService.InstallServiceTagAdapter;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送服务选择
 */

public class BsChooseServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private MultipleStatusView statusView;
    private LinearLayout wayContent;
    private TextView wayTitle;
    private TextView wayTitleTip;
    private TextView wayTip;
    private FlexBoxTagLayout wayTagLayout;
    private LinearLayout otherContent;
    private TextView otherTitle;
    private TextView otherTitleTip;
    private TextView otherTip;
    private FlexBoxTagLayout otherTagLayout;
    private LinearLayout pickContent;
    private LinearLayout pickPhone;
    private LinearLayout pickOnline;
    private TextView pickAddress;
    private TextView confirmButton;

    private DeliveryTypeTagAdapter deliveryAdapter;
    private InstallServiceTagAdapter installAdapter;
    /**
     * All delivery options from the intent; null or empty leads to the empty state.
     */
    private ArrayList<BsDeliveryServiceData> deliveryServices;
    /**
     * Delivery options flagged selected on entry, handed to the delivery adapter alongside the
     * options.
     */
    private ArrayList<BsDeliveryServiceData> selectedDeliveryServices;
    /**
     * Install options of the current delivery method; cleared and refilled when a method is
     * tapped.
     */
    private ArrayList<BsInstallServiceData> installServices;
    /**
     * Install options currently chosen; replaced from the adapter on every install tap and read by
     * confirmSelection.
     */
    private ArrayList<BsInstallServiceData> selectedInstallServices;
    private BsDeliveryInfoData deliveryInfo;
    private WarehouseAddressData warehouseAddress;
    private String serviceTip;
    /**
     * The delivery method the result will report; null until one is preselected or tapped.
     */
    private BsDeliveryServiceData selectedDelivery;

    /**
     * A null order shows a toast and starts nothing. From an Activity the screen opens for a
     * result under request code 1807; from any other context it is started plainly, so no result
     * comes back.
     */
    public static void start(Context context, BsStockOrderData stockOrderData) {
        if (stockOrderData != null) {
            Intent starter = new Intent(context, BsChooseServiceActivity.class);
            starter.putExtra("extra_skip_service_data", stockOrderData.delivery_service);
            starter.putExtra("extra_skip_delivery_info", stockOrderData.delivery_info);
            starter.putExtra("extra_skip_warehouse_address", stockOrderData.warehouse_address);
            starter.putExtra("extra_skip_service_tip", stockOrderData.delivery_service_tip);

            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(starter, 1807);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                context.startActivity(starter);
            }
        } else {
            ToastUtils.show("数据异常，无法进行跳转");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_choose_servie);

        // Extras are read under the same keys start writes; the delivery options come back through
        // getSerializableExtra and are cast to an ArrayList.
        Intent intent = getIntent();
        deliveryServices = (ArrayList<BsDeliveryServiceData>) intent.getSerializableExtra("extra_skip_service_data");
        deliveryInfo = (BsDeliveryInfoData) intent.getSerializableExtra("extra_skip_delivery_info");
        warehouseAddress = (WarehouseAddressData) intent.getSerializableExtra("extra_skip_warehouse_address");
        serviceTip = intent.getStringExtra("extra_skip_service_tip");

        // initServiceData must run before bindListeners, which attaches listeners to the adapters
        // it creates.
        findViews();
        initServiceData();
        bindListeners();
    }

    private void findViews() {
        backButton = findViewTyped(R.id.bs_service_iv_back);
        statusView = findViewTyped(R.id.bs_service_status_view);
        wayContent = findViewTyped(R.id.bs_service_way_ll_content);
        wayTitle = findViewTyped(R.id.bs_service_way_title);
        wayTitleTip = findViewTyped(R.id.bs_service_way_title_tip);
        wayTagLayout = findViewTyped(R.id.bs_service_way_tag_layout);
        wayTip = findViewTyped(R.id.bs_service_way_tip);
        otherContent = findViewTyped(R.id.bs_service_other_ll_content);
        otherTitle = findViewTyped(R.id.bs_service_other_title);
        otherTitleTip = findViewTyped(R.id.bs_service_other_title_tip);
        otherTagLayout = findViewTyped(R.id.bs_service_other_tag_layout);
        otherTip = findViewTyped(R.id.bs_service_other_tip);
        pickContent = findViewTyped(R.id.bs_service_pick_ll_content);
        pickAddress = findViewTyped(R.id.bs_service_pick_address);
        pickPhone = findViewTyped(R.id.bs_service_pick_phone);
        pickOnline = findViewTyped(R.id.bs_service_pick_online);
        confirmButton = findViewTyped(R.id.bs_service_confirm);
    }

    private void initServiceData() {
        // The lists are created before collectSelected because it adds into them.
        selectedDeliveryServices = new ArrayList<>();
        installServices = new ArrayList<>();
        selectedInstallServices = new ArrayList<>();

        collectSelected();

        // With no delivery options there is nothing to choose, so the empty state shows, the
        // confirm button is hidden and the adapters stay null.
        if (deliveryServices == null || deliveryServices.size() == 0) {
            statusView.showEmpty();
            confirmButton.setVisibility(View.GONE);
        } else {
            showServiceOptions();
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both tag adapters are given the shared option lists together with the selected lists.
     * deliveryType stays empty when nothing was preselected, which takes the non-pick-up branch.
     */
    private void showServiceOptions() {
        deliveryAdapter = new DeliveryTypeTagAdapter(this, deliveryServices, selectedDeliveryServices);
        installAdapter = new InstallServiceTagAdapter(this, installServices, selectedInstallServices);

        wayTagLayout.setAdapter(deliveryAdapter);
        otherTagLayout.setAdapter(installAdapter);

        // Without a tip from the order, the layout's own title tip text remains.
        if (!TextUtils.isEmpty(serviceTip)) {
            wayTitleTip.setText(serviceTip);
        }

        String deliveryTip = "";
        String deliveryType = "";
        if (selectedDelivery != null) {
            deliveryTip = selectedDelivery.tip;
            deliveryType = selectedDelivery.delivery_service_type;
        }
        if (!TextUtils.isEmpty(deliveryTip)) {
            wayTip.setText(deliveryTip);
            wayTip.setVisibility(View.VISIBLE);
        } else {
            wayTip.setVisibility(View.GONE);
        }

        // Pick-up hides install services entirely; otherwise the install block appears only when
        // the current method offered install options, and its title tip only when there is more
        // than one option.
        if (TextUtils.equals(deliveryType, "pick_up")) {
            pickContent.setVisibility(View.VISIBLE);
            otherContent.setVisibility(View.GONE);
        } else {
            pickContent.setVisibility(View.GONE);
            if (installServices == null || installServices.size() == 0) {
                otherContent.setVisibility(View.GONE);
            } else {
                installAdapter.setItems(installServices);
                installAdapter.setDefaultSelectedItems(selectedInstallServices);
                installAdapter.refresh();
                otherContent.setVisibility(View.VISIBLE);
                if (installServices.size() > 1) {
                    otherTitleTip.setVisibility(View.VISIBLE);
                } else {
                    otherTitleTip.setVisibility(View.GONE);
                }
            }
        }

        // Without a warehouse address, a fixed line pointing to customer service is shown instead.
        if (warehouseAddress != null) {
            pickAddress.setText(warehouseAddress.warehouse_name + "\n" + warehouseAddress.warehouse_address);
        } else {
            pickAddress.setText("自提地址请联系示例商城客服");
        }
    }

    /**
     * Every entry with is_selected 1 joins the selected list, and the last one becomes
     * selectedDelivery. Install options are gathered from each such entry with has_install_service
     * 1, so two preselected methods with 2 and 3 install options give 5 entries in
     * installServices.
     */
    private void collectSelected() {
        if (deliveryServices == null) {
            return;
        }
        for (BsDeliveryServiceData data : deliveryServices) {
            if (data != null && data.is_selected == 1) {
                selectedDeliveryServices.add(data);
                selectedDelivery = data;

                int hasInstallService = data.has_install_service;
                if (hasInstallService == 1) {
                    collectInstallServices(data);
                }
            }
        }
    }

    /**
     * All install options are appended, null entries included, but only non-null ones with
     * is_selected 1 count as chosen.
     */
    private void collectInstallServices(BsDeliveryServiceData data) {
        ArrayList<BsInstallServiceData> icList = data.install_service;
        if (icList == null) {
            return;
        }
        installServices.addAll(icList);
        for (BsInstallServiceData ic : icList) {
            if (ic != null && ic.is_selected == 1) {
                selectedInstallServices.add(ic);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        pickPhone.setOnClickListener(this);
        pickOnline.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // the tag adapters only exist when there are delivery services
        if (deliveryAdapter == null) {
            return;
        }
        // Tapping a method first drops the previous method's install options and picks, so choices
        // never carry over; the new method's options are then shown with nothing chosen, since
        // selectedInstallServices was just cleared. A null clicked item changes nothing.
        deliveryAdapter.setOnSelectionChangeListener(new SelectionChangeListener<BsDeliveryServiceData>() {
            @Override
            public void onSelectionChanged(BsDeliveryServiceData clickedItem, List<BsDeliveryServiceData> selectedItems) {
                if (clickedItem != null) {
                    selectedInstallServices.clear();
                    installServices.clear();

                    selectedDelivery = clickedItem;
                    int hasInstallService = clickedItem.has_install_service;

                    if (TextUtils.equals(clickedItem.delivery_service_type, "pick_up")) {
                        otherContent.setVisibility(View.GONE);
                        pickContent.setVisibility(View.VISIBLE);
                    } else {
                        pickContent.setVisibility(View.GONE);
                        if (hasInstallService == 1 && clickedItem.install_service != null && clickedItem.install_service.size() != 0) {
                            installServices.addAll(clickedItem.install_service);
                            installAdapter.setItems(installServices);
                            installAdapter.setDefaultSelectedItems(selectedInstallServices);
                            installAdapter.refresh();
                            otherContent.setVisibility(View.VISIBLE);
                        } else {
                            otherContent.setVisibility(View.GONE);
                        }
                    }

                    if (!TextUtils.isEmpty(clickedItem.tip)) {
                        wayTip.setText(clickedItem.tip);
                        wayTip.setVisibility(View.VISIBLE);
                    } else {
                        wayTip.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The adapter's current selection replaces the list wholesale, so deselecting an item
        // removes it here too.
        installAdapter.setOnSelectionChangeListener(new SelectionChangeListener<BsInstallServiceData>() {
            @Override
            public void onSelectionChanged(BsInstallServiceData clickedItem, List<BsInstallServiceData> selectedItems) {
                selectedInstallServices.clear();
                selectedInstallServices.addAll(selectedItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bs_service_iv_back:
                onBackPressed();
                break;
            // The phone option calls customer service through ShareHelper; the online option only
            // shows a message from resources.
            case R.id.bs_service_pick_phone:
                ShareHelper.callCustomerService(this);
                break;
            case R.id.bs_service_pick_online:
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                break;
            case R.id.bs_service_confirm:
                confirmSelection();
                break;
        }
    }

    /**
     * A method must be chosen before a result is sent. The result carries its
     * delivery_service_type, and the list of install_service_type values is added only when an
     * install option is chosen, so the caller must read a missing extra as none; null entries are
     * skipped.
     */
    private void confirmSelection() {
        if (selectedDelivery == null) {
            ToastUtils.show("请选择配送方式");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("response_skip_service_type", selectedDelivery.delivery_service_type);
        if (selectedInstallServices != null && selectedInstallServices.size() != 0) {
            ArrayList<String> idList = new ArrayList<>();

            for (BsInstallServiceData icData : selectedInstallServices) {
                if (icData != null) {
                    idList.add(icData.install_service_type);
                }
            }
            intent.putExtra("response_skip_install_service", idList);
        }

        // The result is set before leaving through onBackPressed so the caller receives RESULT_OK
        // with these extras.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
