/*
 * Shows the confirm page for a shipping order built from the upload passed in the intent, then
 * turns the page into a shipment request. initIntentData reads the init upload. setupViews builds
 * the list and copies cart products and warehouse region into a second, submit upload. initData
 * posts the init upload to fetch page data, which showSubmitInit draws. Picking a region sets it
 * on the init upload and posts again, which redraws totals and fare. Confirm copies the form into
 * the submit upload and posts it; on success the pay page opens and this one finishes.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit2;
import com.norvarel.lansarex.net.bean.borrowsale.upload.BorrowSendUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SendSubmitInitUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.BorrowSendSubmitAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.BorrowDetailBottomDialog;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发货下单确认订单页面
 */

public class ConfirmSendActivity extends NormalBaseActivity {

  @BindView(R.id.listView)
  RecyclerView listView;
  @BindView(R.id.tv_count)
  TextView tvCount;
  @BindView(R.id.tv_sum)
  TextView tvSum;
  @BindView(R.id.et_name)
  EditText etName;
  @BindView(R.id.et_phone)
  EditText etPhone;
  @BindView(R.id.rl_location)
  RelativeLayout rlLocation;
  @BindView(R.id.et_address)
  EditText etAddress;
  @BindView(R.id.tv_fare)
  TextView tvFare;
  @BindView(R.id.rl_fare)
  RelativeLayout rlFare;
  @BindView(R.id.tv_confirm)
  TextView tvConfirm;
  @BindView(R.id.rl_manager)
  RelativeLayout rlManager;
  @BindView(R.id.tv_location)
  TextView tvLocation;
  @BindView(R.id.tv_need)
  TextView tvNeed;
  @BindView(R.id.tv_managerprice)
  TextView tvManagerprice;
  /**
   * Flat row list shared with the adapter. Each product adds one type 1 row followed by one type 2
   * row per SKU. It is refilled in place so the adapter keeps holding the same list.
   */
  private List<ListTypeItem> items;
  private BorrowSendSubmitAdapter adapter;
  /**
   * Body of every init post. Its region is set when a location is picked, so each later init post
   * asks for that region's fare.
   */
  private SendSubmitInitUpload sendSubmitUpload;

  /**
   * Body of the final submit, filled from sendSubmitUpload in setupViews and from the form fields
   * in submitOrder.
   */
  private BorrowSendUpload borrowSendUpload;

  /**
   * Address length cap from the latest init response, applied to etAddress each time the page is
   * drawn.
   */
  private int maxAddressLength;

  private SendSubmitInit2 submitInit;
  /**
   * Names from the last region pick, used to preselect the picker when it opens again. They start
   * null; after a pick, a missing level is stored as an empty string.
   */
  private String provinceName;
  private String cityName;
  private String areaName;
  /**
   * Built on the first open and reused on later opens.
   */
  private AddressOptionDialog regionDialog;

  @Override
  protected void initIntentData() {
    super.initIntentData();
    // The extras must hold a Bundle under "bundle" carrying the upload under "submitUpload".
    // setupViews reads this field, so it has to be set first.
    sendSubmitUpload =
        (SendSubmitInitUpload) getIntent().getBundleExtra("bundle").getSerializable("submitUpload");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_confirm_send;
  }

  @Override
  protected void initData() {
    // The loading cover stays up until showSubmitInit finishes drawing the response.
    setLoadingVisible(true);
    loadSubmitInit();
  }

  // 加载初始化页面信息
  private void loadSubmitInit() {
    String url = UrlConstants.dsInitShippedOrder;

    Type type = new TypeToken<BaseResponseBean<SendSubmitInit2>>() {
    }.getType();
    // The upload is wrapped in an ActionRequest and sent as JSON. The TypeToken lets the callback
    // parse data as SendSubmitInit2.
    HttpRequests.postUrl(this, url, new Gson().toJson(new ActionRequest(sendSubmitUpload)),
        new ExceptionCallback(type) {
          @Override
          public void onSuccess(Object o, Call call, Response response) {
            handleSuccess((BaseResponseBean) o, call, response);
          }

          public void handleSuccess(BaseResponseBean<SendSubmitInit2> response, Call call,
              Response response2) {
            showSubmitInit(response.data);
          }

          @Override
          public void onDataOrNetError(ApiException ex) {
            setSubmitEnabled(true);
            ToastUtils.show(ex.getError().getErrorMessage());
          }
        });
  }

  // 绘制加载页面
  private void showSubmitInit(final SendSubmitInit2 init) {
    // Kept so the warehouse fee click can read the fee details later.
    submitInit = init;
    maxAddressLength = init.max_address_length;
    // Clearing first means a redraw after a region pick replaces the rows instead of appending to
    // them. Example: two products with 2 and 1 SKUs give rows of types 1,2,2,1,2, five rows in
    // all.
    items.clear();
    for (int i = 0; i < init.product_info_list.size(); i++) {
      ListTypeItem group = new ListTypeItem<>();
      group.type = 1;
      SendSubmitInit2.ProductInfoListBean item1 = init.product_info_list.get(i);
      group.data = item1;
      items.add(group);
      for (int j = 0; j < item1.sku_info.size(); j++) {
        SendSubmitInit2.ProductInfoListBean.SkuInfoBean item2 = item1.sku_info.get(j);
        ListTypeItem child = new ListTypeItem<>();
        child.type = 2;
        child.data = item2;
        items.add(child);
      }
    }
    adapter.notifyDataSetChanged();

    // Example: style_count 3 and all_count 12 give 订单共3款12件.
    String var = "订单共" + init.total.style_count + "款" + init.total.all_count + "件";
    tvCount.setText(var);
    tvSum.setText(init.total.sum_price);

    // 仓库管理费
    if (init.warehouse_fee.visible == 1) {
      rlManager.setVisibility(View.VISIBLE);
      tvManagerprice.setText(init.warehouse_fee.fee);
    } else {
      rlManager.setVisibility(View.GONE);
    }

    // 运费
    if (init.shipping_fee != null) {
      tvFare.setText(init.shipping_fee.fee);
      tvNeed.setText("需付运费：" + init.shipping_fee.fee);
      rlFare.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          FreightActivity.start(ConfirmSendActivity.this, init.shipping_fee);
        }
      });
    }
    // Reapplied on every draw because each response may carry a different cap.
    limitInputLength(etAddress, maxAddressLength);
    setLoadingVisible(false);
  }

  @Override
  protected void setupViews() {
    setThemeSyncEnabled(false);
    setTitleBar(R.id.tv_title, "确认发货订单", R.id.iv_back);
    setLoadingConfig(R.id.rl_content, "正在加载进货单");
    initStateWidget(R.id.widget_state);

    borrowSendUpload = new BorrowSendUpload(); // 发货上传bean
    // The submit upload sends the same cart products and warehouse region that the init upload was
    // built with.
    borrowSendUpload.cart_product_list = sendSubmitUpload.cart_product_list;

    items = new ArrayList<>();
    FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
    manager.setSmoothScrollbarEnabled(true);
    manager.setAutoMeasureEnabled(true);
    listView.setLayoutManager(manager);
    listView.setItemAnimator(new DefaultItemAnimator());
    listView.setHasFixedSize(true);
    listView.setNestedScrollingEnabled(false);
    // The adapter holds items itself, so showSubmitInit only changes the list and calls notify.
    adapter = new BorrowSendSubmitAdapter(this, items, true);
    listView.setAdapter(adapter);
    borrowSendUpload.warehouse_region_id = sendSubmitUpload.warehouse_region_id;
  }

  @OnClick({
      R.id.rl_location, R.id.rl_fare, R.id.rl_manager, R.id.tv_confirm
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_location:
        pickLocation();
        break;
      case R.id.rl_manager:
        // Repeats the visibility rule from showSubmitInit, so the dialog opens only when the fee
        // row is meant to show.
        if (submitInit.warehouse_fee.visible == 1) {
          BorrowDetailBottomDialog managerDialog =
              new BorrowDetailBottomDialog<>(ConfirmSendActivity.this, "仓储管理费");
          String str1;
          String str2;
          String str3;
          // Each warehouse detail becomes one dialog item of three HTML lines: the rate, the count
          // of products past the free period with its days, and the charged volume. The total is
          // added as the last item.
          for (int i = 0; i < submitInit.warehouse_fee.warehouse_detail.size(); i++) {
            SendSubmitInit.WarehouseFeeBean.WarehouseDetailBean item =
                submitInit.warehouse_fee.warehouse_detail.get(i);
            str1 = "<font color='#333333'>仓储管理费收费标准：" + submitInit.warehouse_fee.fee_rate + "</font><br>";
            str2 = "<font color='#333333'>有</font><font color='#ffa200'>" + String.valueOf(
                item.count) + "</font><font color='#333333'>件产品超过免费仓储期</font><font color='#ffa200'>"
                + item.out_days + "</font><font color='#333333'>天</font><br>";
            str3 = "<font color='#333333'>收费货物体积：" + item.sum_volume + "</font>";
            managerDialog.addHorizontalItem("", str1 + str2 + str3);
          }
          managerDialog.addHorizontalItem("", "合计：" + submitInit.warehouse_fee.fee);
          managerDialog.show();
        }
        break;
      case R.id.tv_confirm:
        submitOrder();
        break;
    }
  }

  // 上传发货信息
  private void submitOrder() {
    // Typed fields are trimmed. The region label is taken as set by the picker.
    String name = etName.getText().toString().trim();
    String phone = etPhone.getText().toString().trim();
    String address = etAddress.getText().toString().trim();
    String region = tvLocation.getText().toString();

    borrowSendUpload.delivery_info.address = address;
    borrowSendUpload.delivery_info.contact = phone;
    borrowSendUpload.delivery_info.name = name;
    borrowSendUpload.delivery_info.region = region;

    // check() on the upload decides whether anything is posted; when it returns false no request
    // is made here.
    if (borrowSendUpload.check()) {
      showTip("正在上传");
      String url = UrlConstants.dsShipmentPaymentRuleV2;

      Type type = new TypeToken<BaseResponseBean<Object>>() {
      }.getType();

      // On success the same upload is handed to the pay page and this page closes. On error the
      // tip is dismissed and a toast is shown.
      HttpRequests.postUrl(this, url, new Gson().toJson(new ActionRequest(borrowSendUpload)),
          new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
              handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<Object> response, Call call,
                Response response2) {
              dismissTipDialog();
              SendPayActivity.start(ConfirmSendActivity.this, borrowSendUpload);
              finish();
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
              dismissTipDialog();
              ToastUtils.show(ex.getError().getErrorMessage());
            }
          });
    }
  }

  // 加载地址
  private void pickLocation() {
    // Region data is cached as JSON in preferences, so the network is used only while that cache
    // is empty.
    String provinceJson = SpUtils.getString(this, ExtraKeys.cityJson);

    if (TextUtils.isEmpty(provinceJson)) {
      showTip("正在加载城市信息");
      final Type type = new TypeToken<ProvinceResponseBean>() {
      }.getType();

      HttpRequests.getWithParams(this, UrlConstants.cityGet, (Map) null,
          new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
              handleSuccess((ProvinceResponseBean) o, call, response);
            }

            public void handleSuccess(ProvinceResponseBean response, Call call, Response response2) {
              if (response != null) {
                // The response is cached before the picker opens, so later opens skip the request.
                SpUtils.putString(ConfirmSendActivity.this, ExtraKeys.cityJson,
                    new Gson().toJson(response));
                showRegionPicker(new Gson().toJson(response));
              } else {
                ToastUtils.showResource(R.string.get_identity_address_error);
              }
              dismissTipDialog();
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
              dismissTipDialog();
              ToastUtils.show(ex.getError().getErrorMessage());
            }
          });
    } else {
      showRegionPicker(provinceJson);
    }
  }

  private void showRegionPicker(String provinceJson) {
    // The dialog is built once from the JSON; later opens only move its selection to the last
    // picked names.
    if (regionDialog == null) {
      ProvinceResponseBean responseBean =
          new Gson().fromJson(provinceJson, ProvinceResponseBean.class);
      if (responseBean != null) {
        ArrayList<ProvinceProvData> data = (ArrayList<ProvinceProvData>) responseBean.data;
        regionDialog = new AddressOptionDialog(this, data, provinceName, cityName, areaName);
        regionDialog.setOnAddressSelectedListener(
            new AddressOptionDialog.OnAddressSelectedListener() {
              @Override
              public void onAddressSelected(ProvinceProvData prov, ProvinceCityData city,
                  ProvinceAreaData area) {
                String location = "";
                // A full pick gives "prov city area" and a pick with no area gives "prov city".
                // Any other case leaves the location empty and shows a toast, and calculateFare
                // then skips the request for the empty text.
                if (prov != null && city != null && area != null) {
                  location = prov.prov_name + " " + city.city_name + " " + area.area_name;
                } else if (area == null) {
                  location = prov.prov_name + " " + city.city_name;
                } else {
                  ToastUtils.show("数据出现异常，请重新选择");
                }

                tvLocation.setText(location);
                calculateFare(location);
                // Saved so the next open preselects this pick; a missing level is stored as an
                // empty string.
                provinceName = prov == null ? "" : prov.prov_name;
                cityName = city == null ? "" : city.city_name;
                areaName = area == null ? "" : area.area_name;
                regionDialog.dismiss();
                // Resets the dialog to its first page for the next open.
                regionDialog.showProvincePage();
              }
            });
      }
    } else {
      regionDialog.setSelection(provinceName, cityName, areaName);
    }
    regionDialog.show();
  }

  private void calculateFare(String region) {
    // An empty region sends nothing, so the fare and totals stay as they were.
    if (!TextUtils.isEmpty(region)) {
      showTip("正在计算运费");
      // Setting region on the init upload makes this post, and any later one, region-specific.
      sendSubmitUpload.region = region;
      String url = UrlConstants.dsInitShippedOrder;

      Type type = new TypeToken<BaseResponseBean<SendSubmitInit2>>() {
      }.getType();
      HttpRequests.postUrl(this, url, new Gson().toJson(new ActionRequest(sendSubmitUpload)),
          new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
              handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<SendSubmitInit2> response, Call call,
                Response response2) {
              dismissTipDialog();
              // Redraws the whole page, including rows, totals, fare and address cap, from the new
              // response.
              showSubmitInit(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
              dismissTipDialog();
              ToastUtils.show(ex.getError().getErrorMessage());
            }
          });
    }
  }
}
