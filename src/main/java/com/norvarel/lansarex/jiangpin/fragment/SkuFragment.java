/*
 * Shows a slide-up panel for choosing a product's specification, quantity and delivery region,
 * then either adds the chosen item to the cart or opens stock-order confirmation. onCreateView
 * binds the views and reads a SkuTransferBean from the arguments. It posts the dimension choices,
 * amount and address to the SKU endpoint, then animates the panel in. Each user change (dimension
 * tap, amount step, number dialog, region pick) updates fields and calls requestSkuData again, and
 * applySku rewrites price, stock, skuId and the dimension list from the response. The district
 * list and the last address are kept in shared storage, so later opens reuse them without fetching
 * again.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.jiangpin.adapter.SkuSectionAdapter;
import com.norvarel.lansarex.jiangpin.custom.PopupAnimator;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BaseBean;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.request.SkuRequest;
import com.norvarel.lansarex.net.bean.borrowsale.SkuTransferBean;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GrayDelTextView;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.BsConfirmStockOrderActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.FreightNoticeAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.NormalFreightNoticeAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.areaoptions.AddressOptionsDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.common.net.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * SKU 选择弹出面板
 */

public class SkuFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the bean last read by readParamFromArgs is one value shared by every instance of
     * this fragment.
     */
    private static SkuTransferBean transferBean;

    private RelativeLayout bgView;
    private RelativeLayout contentView;
    private RelativeLayout rlContent;
    private ImageView ivProductPic;
    private TextView tvProductTitle;
    private TextView tvActualPriceUnit;
    private TextView tvActualPrice;
    private GrayDelTextView tvOriginalPrice;
    private TextView tvProductInventory;
    private TextView tvSkuSelected;
    private TextView tvAmountSelected;
    private TextView tvProvince;
    private Button btAmountDecrease;
    private Button btAmountIncrease;
    private RecyclerView rvSku;
    private NestedScrollView nsv;
    private RelativeLayout rlAmount;
    private RecyclerView rvLargerFreightNote;
    private RecyclerView rvNormalFreightNote;
    private RelativeLayout rlLogistics;

    private String productId = "";
    private String regionId = "";
    /**
     * Current quantity: set from the arguments, changed by the buttons and number dialog, and
     * overwritten by the server's amount in applySku.
     */
    private int amount = 1;
    /**
     * Picks what the confirm button does: 1 adds to the cart, 2 opens stock-order confirmation,
     * and any other value does nothing.
     */
    private int tagClick = 0;
    /**
     * Id of the dimension just tapped; set only by the SKU adapter callback, then taken and
     * cleared by requestSkuData so a failed request knows which id to toggle back.
     */
    private String dimensionId;
    /**
     * Upper bound for the amount, copied from sku_selection.inventory; it stays 0 until the first
     * response, so the increase button is refused until then.
     */
    private int stock = 0;
    private List<String> imageUrls = null;
    /**
     * Selection text from the last response, reused as the toast text when the confirm button is
     * pressed without a resolved SKU.
     */
    private String skuSelectionString = "";

    /**
     * Data part of the last successful SKU response; handed whole to the stock-order screen.
     */
    private Sku.Data skuData;
    private List<Sku.Dimensions> dimensions;
    private ArrayList<String> selectedDimensions;
    /**
     * The list of dimension ids that is sent in every SKU request and shared with the SKU adapter.
     */
    private ArrayList<String> currentSelectedDimensions;
    private String skuId = "";
    private String detailSelectionString = "";

    /**
     * Called from applySku with a fresh bean that carries only selected_string.
     */
    public SkuSelectionListener mSkuSelectionListener;
    /**
     * True until the first response arrives; while true, requestSkuData reloads the saved address
     * into province, city and county.
     */
    private boolean firstLoad = true;
    /**
     * Built once, on the first tap that finds provinces loaded, and reused after that.
     */
    private AddressOptionsDialog areaPicker;
    private ArrayList<DistrictProvData> provinces;
    private String province;
    private String city;
    private String county;
    private String skuJsonDistrict;

    /**
     * Notified only when the hide animation ends.
     */
    public DismissListener mDismissListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_sku, null);
        initView(rootView);
        // Runs after initView because PopupAnimator animates bgView and rlContent, which initView
        // binds.
        showPanel();
        return rootView;
    }

    /**
     * 初始化面板控件
     *
     * @param rootView view
     */
    private void initView(View rootView) {
        TextView affirmButton = (TextView) rootView.findViewById(R.id.tv_ok);
        ImageView closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        bgView = (RelativeLayout) rootView.findViewById(R.id.bg_view);
        contentView = (RelativeLayout) rootView.findViewById(R.id.container_view);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);

        ivProductPic = (ImageView) rootView.findViewById(R.id.iv_product_img);
        tvProductTitle = (TextView) rootView.findViewById(R.id.tv_product_name);
        tvActualPriceUnit = (TextView) rootView.findViewById(R.id.tv_actual_price_unit);
        tvActualPrice = (TextView) rootView.findViewById(R.id.tv_actual_price);
        tvOriginalPrice = (GrayDelTextView) rootView.findViewById(R.id.tv_original_price);
        tvProductInventory = (TextView) rootView.findViewById(R.id.tv_product_stock);
        nsv = (NestedScrollView) rootView.findViewById(R.id.nsv);
        rlAmount = (RelativeLayout) rootView.findViewById(R.id.rl_amount);
        rvSku = (RecyclerView) rootView.findViewById(R.id.rv_sku);
        tvSkuSelected = (TextView) rootView.findViewById(R.id.tv_sku_selected);
        tvAmountSelected = (TextView) rootView.findViewById(R.id.tv_amount_selected);
        btAmountDecrease = (Button) rootView.findViewById(R.id.amount_decrease);
        btAmountIncrease = (Button) rootView.findViewById(R.id.amount_increase);
        rlLogistics = (RelativeLayout) rootView.findViewById(R.id.rl_logistics);
        tvProvince = (TextView) rootView.findViewById(R.id.tv_district);
        rvLargerFreightNote = (RecyclerView) rootView.findViewById(R.id.rv_freight_note_large);
        rvNormalFreightNote = (RecyclerView) rootView.findViewById(R.id.rv_freight_note_normal);

        closeButton.setOnClickListener(this);
        affirmButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        btAmountDecrease.setOnClickListener(this);
        btAmountIncrease.setOnClickListener(this);
        tvAmountSelected.setOnClickListener(this);
        rlLogistics.setOnClickListener(this);

        // Both lists exist before the first request: showProductImage clears imageUrls, and
        // requestSkuData reads currentSelectedDimensions.
        imageUrls = new ArrayList<>();
        currentSelectedDimensions = new ArrayList<>();

        // Arguments must be read first, since the request uses productId, regionId, amount and
        // selectedDimensions.
        readParamFromArgs();
        requestSkuData();
    }

    private void readParamFromArgs() {
        selectedDimensions = new ArrayList<>();
        // The arguments bundle must be present; when the "skuTransBean" entry is missing, the
        // fields take whatever an empty SkuTransferBean holds.
        transferBean = (SkuTransferBean) getArguments().get("skuTransBean");
        if (transferBean == null) {
            transferBean = new SkuTransferBean();
        }
        productId = transferBean.product_id;
        regionId = transferBean.region_id;
        selectedDimensions = transferBean.dimension_selected;
        amount = transferBean.amount;
        dimensions = transferBean.content;
        tagClick = transferBean.tag_click;
        // The freightShow preference is set only when both ids are non-empty and is not cleared
        // here; applySku reads it and passes it to the normal freight notes.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(regionId)) {
            PreferenceUtils.putBoolean(getActivity(), "freightShow", "freightShow", true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Mode 1 adds to the cart. When skuId equals the fixed id constant, a toast shows
                // instead, with the selection text or, if that is empty, a prompt to choose a
                // specification.
                if (tagClick == 1) {
                    if ("00000000-0000-0000-0000-000000000000".equals(skuId)) {
                        ToastUtils.show(skuSelectionString.equals("") ? "请选择规格" : skuSelectionString);
                    } else {
                        addToCart();
                    }
                } else if (tagClick == 2) {
                    if ("00000000-0000-0000-0000-000000000000".equals(skuId)) {
                        if (!skuSelectionString.equals("")) {
                            ToastUtils.show(skuSelectionString.equals("") ? "请选择规格" : skuSelectionString);
                        }
                    } else {
                        if (null != skuData) {
                            BsConfirmStockOrderActivity.startFromSku(getActivity(), skuData);
                        }
                    }
                }
                break;
            case R.id.rl_logistics:
                showAreaPicker();
                break;
            case R.id.amount_decrease:
                // The amount never drops below 1 through this button; each step re-requests, so
                // price and stock follow the new amount.
                if (amount > 1) {
                    amount--;
                    requestSkuData();
                }
                break;
            case R.id.tv_amount_selected:
                showAmountPicker();
                break;
            case R.id.amount_increase:
                // Allowed only while amount is below stock. For example, with stock 3 and amount 3
                // a shortage toast shows and no request is sent.
                if (amount < stock) {
                    amount++;
                    requestSkuData();
                } else {
                    ToastUtils.show("当前库存不足!");
                }
                break;
            case R.id.iv_close:
                hidePanel();
                break;
            // Tapping the area outside the panel closes it just like the close icon.
            case R.id.empty_view:
                hidePanel();
                break;
        }
    }

    /**
     * 根据维度选择，请求sku接口
     */
    private void requestSkuData() {
        // currentSelectedDimensions is assigned the same list as selectedDimensions, not a copy,
        // so later adds and removes on it also change selectedDimensions. A null
        // selectedDimensions leaves the current list in place.
        if (currentSelectedDimensions == null) {
            currentSelectedDimensions = new ArrayList<>();
        }
        if (selectedDimensions != null) {
            currentSelectedDimensions = selectedDimensions;
        }
        // The district list comes from shared storage. When it is absent, fetchDistricts loads it
        // in the background and provinces stays unset until that returns, so the area picker
        // cannot open yet.
        skuJsonDistrict = SpUtils.getString(getActivity(), ExtraKeys.districtJson);
        if (TextUtils.isEmpty(skuJsonDistrict)) {
            fetchDistricts();
        } else {
            provinces = new Gson().fromJson(skuJsonDistrict, new TypeToken<ArrayList<DistrictProvData>>() {
            }.getType());
        }
        // The saved address is loaded only before the first response. After that, the in-memory
        // values, including picker choices, are what get sent.
        if (firstLoad) {
            loadSavedAddress();
        }
        // Request body: warehouse region, amount, chosen dimension ids and the address names,
        // which may be empty strings from preferences.
        SkuRequest requestEntity = new SkuRequest();
        SkuRequest.Data data = requestEntity.new Data();
        data.region_id = regionId;
        data.amount = amount;
        data.dimension_selected = currentSelectedDimensions;
        data.province = province;
        data.city = city;
        data.county = county;
        requestEntity.data = data;
        Gson gson = new GsonBuilder().create();
        String postParam = gson.toJson(requestEntity);
        // The tapped id is captured and then cleared, so requests not caused by a tap, such as
        // amount changes, roll nothing back. For example, tapping id A then failing toggles A in
        // the list, while a later amount change passes null.
        final String changedDimensionId = dimensionId;
        dimensionId = null;

        // productId is formatted into the SKU URL; the response is handled in onNext or onError.
        new ApiClient(getActivity()).request(String.format(UrlConstants.dsProductSkuV4, productId), postParam, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.i("SkuFragment", "sku返回数据: " + e);
                // 请求失败时撤销本次维度选择的变化
                if (changedDimensionId != null) {
                    // The rollback is a toggle: an id that is present is removed and an absent one
                    // is re-added, which reverses a single add or remove of that id.
                    if (currentSelectedDimensions.contains(changedDimensionId)) {
                        currentSelectedDimensions.remove(changedDimensionId);
                    } else {
                        currentSelectedDimensions.add(changedDimensionId);
                    }
                }
            }

            @Override
            public void onNext(String s) {
                Log.i("SkuFragment", "sku返回数据: " + s);
                Gson gson = new Gson();
                // applySku runs only when both the bean and its data parse; otherwise the panel
                // keeps its old contents.
                Sku bean = gson.fromJson(s, Sku.class);
                if (null != bean && null != bean.data) {
                    applySku(bean);
                }

                // Runs on every response, even one without data, so the first response ends the
                // saved-address reload and the current address is written back.
                firstLoad = false;
                saveAddress();
            }
        });
    }

    /**
     * 显示sku
     */
    private void applySku(Sku bean) {
        // skuData is replaced before the null checks, so it changes even when sku_selection is
        // missing.
        skuData = bean.data;
        if (skuData.sku_selection != null) {
            showProductImage(skuData);
            tvProductTitle.setText(skuData.sku_selection.sku_title);
            tvActualPriceUnit.setText(skuData.sku_selection.product_price_unit);
            // A discount_enabled of 0 shows the plain price and hides the original. Any other
            // value shows the discount price and strikes through unit plus price, e.g. unit "¥"
            // and "99.00" give "¥99.00".
            if (skuData.sku_selection.discount_enabled == 0) {
                tvActualPrice.setText(skuData.sku_selection.sku_price_string);
                tvOriginalPrice.setVisibility(View.GONE);
            } else {
                tvActualPrice.setText(skuData.sku_selection.discount_price_string);
                tvOriginalPrice.setText(skuData.sku_selection.product_price_unit + skuData.sku_selection.sku_price_string);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
            tvProductInventory.setText(skuData.sku_selection.inventory_string);
            tvSkuSelected.setText(skuData.sku_selection.sku_selection_string);
            skuSelectionString = skuData.sku_selection.sku_selection_string;
            // The server's amount replaces the local one, so the next step or dialog starts from
            // it.
            amount = skuData.sku_selection.amount;
            tvAmountSelected.setText(String.valueOf(amount));
            stock = bean.data.sku_selection.inventory;
            skuId = skuData.sku_selection.sku_id;
            detailSelectionString = skuData.sku_selection.sku_selection_string_on_detail;
            // A new local bean, separate from the static field, with only the detail selection
            // text set.
            SkuTransferBean transferBean = new SkuTransferBean();
            transferBean.selected_string = detailSelectionString;
            if (mSkuSelectionListener != null) mSkuSelectionListener.onSelectionChanged(transferBean);
        }

        // Each response rebuilds the dimension adapter around currentSelectedDimensions.
        if (skuData.dimension != null) {
            dimensions = skuData.dimension;
            showDimensions(dimensions);
        }
        if (skuData.freight != null) {
//            显示物流提示
            tvProvince.setText(skuData.freight.hint);
            // Any hint other than the fixed prompt text is coloured as a chosen address; once
            // changed, the colour is not set back here.
            if (!skuData.freight.hint.equals("请选择区域预估物流费")) {
                tvProvince.setTextColor(getResources().getColor(R.color.color_sku_address));
            }
            //提示文案
            showLargeFreightNotes(skuData.freight.larger_size_freight_note);
            // The freightShow preference, default false, is passed on as the adapter's first-load
            // flag.
            showNormalFreightNotes(skuData.freight.normal_size_freight_note, skuId,
                    PreferenceUtils.getBoolean(getActivity(), "freightShow", "freightShow", false));
        }

    }

    /**
     * 显示商品图片
     */
    private void showProductImage(Sku.Data bean) {
        imageUrls.clear();
        // For the fixed id the product image is used, otherwise the SKU image. Only the first URL
        // is loaded; an empty list leaves the image view unchanged and imageUrls empty.
        if (bean.sku_selection.sku_id.equals("00000000-0000-0000-0000-000000000000")) {
            if (bean.sku_selection.product_image_url != null && bean.sku_selection.product_image_url.size() > 0) {
                ImageHelper.loadPngImage(getActivity(), ivProductPic, bean.sku_selection.product_image_url.get(0), false, R.drawable.picture_null_icon);
                imageUrls.add(bean.sku_selection.product_image_url.get(0));
            }
        } else {
            if (bean.sku_selection.sku_image_url != null && bean.sku_selection.sku_image_url.size() > 0) {
                ImageHelper.loadPngImage(getActivity(), ivProductPic, bean.sku_selection.sku_image_url.get(0), false, R.drawable.picture_null_icon);
                imageUrls.add(bean.sku_selection.sku_image_url.get(0));
            }

        }

    }


    /**
     * 显示sku选项
     */
    private void showDimensions(List<Sku.Dimensions> beans) {
        // An empty or null list keeps whatever adapter rvSku already has.
        if (beans == null || beans.size() <= 0) {
            return;
        }

        rvSku.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvSku.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the same list reference that later requests send.
        SkuSectionAdapter skuAdapter = new SkuSectionAdapter(getActivity(), beans, currentSelectedDimensions);
        skuAdapter.setOnSkuSelectListener(new SkuSectionAdapter.OnSkuSelectListener() {
            @Override
            public void onSkuSelected(ArrayList<String> selectedDimensions, Sku.Dimensions.DimensionList item) {
                // The adapter's list replaces the current one, and the tapped id is recorded
                // before the request so a failure can toggle it back.
                currentSelectedDimensions = selectedDimensions;
                dimensionId = item.dimension_id;
                requestSkuData();
            }
        });
        rvSku.setAdapter(skuAdapter);

    }

    private void showLargeFreightNotes(List<Sku.Freight.LargerSizeNote> noteList) {
        if (null != noteList && noteList.size() > 0) {
            rvLargerFreightNote.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvLargerFreightNote.setItemAnimator(new DefaultItemAnimator());
            // Item clicks on the large-size notes are accepted but do nothing.
            FreightNoticeAdapter largerFrightNoteAdapter = new FreightNoticeAdapter(getActivity(), noteList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            rvLargerFreightNote.setAdapter(largerFrightNoteAdapter);
            rvLargerFreightNote.setVisibility(View.VISIBLE);
        } else {
            rvLargerFreightNote.setVisibility(View.GONE);
        }
    }

    /**
     * The list is hidden when empty. isFirstLoad receives the freightShow preference, not
     * firstLoad.
     */
    private void showNormalFreightNotes(List<Sku.Freight.NormalSizeNote> noteList, String skuId, boolean isFirstLoad) {
        if (null != noteList && noteList.size() > 0) {
            rvNormalFreightNote.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvNormalFreightNote.setItemAnimator(new DefaultItemAnimator());
            NormalFreightNoticeAdapter normalFrightNoteAdapter = new NormalFreightNoticeAdapter(getActivity(), noteList, skuId, isFirstLoad);
            rvNormalFreightNote.setAdapter(normalFrightNoteAdapter);
            rvNormalFreightNote.setVisibility(View.VISIBLE);
        } else {
            rvNormalFreightNote.setVisibility(View.GONE);
        }
    }

    //    选择数量
    private void showAmountPicker() {
        NumberSetDialog numberSetDialog = new NumberSetDialog(getActivity());
        // The dialog caps input at stock and opens on the current amount. A confirmed number is
        // shown at once and then sent, and the response may overwrite it again.
        numberSetDialog.setMaxNumber(stock);
        numberSetDialog.setListener(new NumberSetDialog.NumberSetListener() {
            @Override
            public void onNumberConfirmed(int number) {
                tvAmountSelected.setText(number + "");
                amount = number;
                requestSkuData();
            }
        });
        numberSetDialog.showWithNumber(amount);

    }

    /**
     * 显示省市弹框
     */
    private void showAreaPicker() {
        // Without loaded provinces the tap does nothing. Later taps reuse the picker and preset it
        // to the stored address.
        if (areaPicker == null) {
            if (provinces != null) {
                areaPicker = new AddressOptionsDialog(getActivity(), provinces, province, city, county);
                areaPicker.setOnAddressSelectedListener(new AddressOptionsDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(DistrictProvData provinceData, DistrictCityData cityData, DistrictAreaData areaData) {
                        LogUtils.debug("SkuFragment", "省：" + provinceData.prov_name + " ---- 市：" + cityData.city_name + (areaData == null ? " ---- 当前是直辖市" : " ---- 区：" + areaData.area_name));

                        // With all three levels chosen, the names are stored as province, city and
                        // county.
                        if (provinceData != null && cityData != null && areaData != null) {
                            // 三者都不为空的情况
                            // 北京市 北京市 东区 (市下面还是市的时候如何显示呢？)
                            province = provinceData == null ? "" : provinceData.prov_name;
                            city = cityData == null ? "" : cityData.city_name;
                            county = areaData == null ? "" : areaData.area_name;
                            tvProvince.setText(provinceData.prov_name + " " + cityData.city_name + " " + areaData.area_name);
                        } else if (areaData == null) {
                            // 区级为空的情况
                            // 北京市 北京市 (区下面真的还是市的时候如何显示呢？)
                            //避免下次选择，出现存着 null的情况，待定逻辑
                            province = provinceData == null ? "" : provinceData.prov_name;
                            city = provinceData == null ? "" : provinceData.prov_name;
                            county = cityData == null ? "" : cityData.city_name;
                            tvProvince.setText(provinceData.prov_name + " " + cityData.city_name);

                        } else {
                            ToastUtils.show("数据出现异常，请重新选择");
                        }

                        // The picker is reset to its province tab for the next open, and the SKU
                        // request is re-sent even after the error toast.
                        areaPicker.dismiss();
                        areaPicker.showProvinceTab();
                        requestSkuData();
                    }
                });
                areaPicker.show();
            }
        } else {
            // The reused picker is preset to the in-memory address before it is shown.
            areaPicker.setInitialSelection(province, city, county);
            LogUtils.debug("SkuFragment", "省：" + province + " ---- 市：" + city + (TextUtils.isEmpty(county) ? " ---- 当前是直辖市" : " ---- 区：" + county));
            areaPicker.show();
        }
    }

    /**
     * The county name is read from the "address_country" key, which is the same key saveAddress
     * writes.
     */
    private void loadSavedAddress() {
        province = PreferenceUtils.getString(getActivity(), "address_province", "address_province", "");
        city = PreferenceUtils.getString(getActivity(), "address_city", "address_city", "");
        county = PreferenceUtils.getString(getActivity(), "address_country", "address_country", "");

    }

    /**
     * Called after each SKU response, so the address used in that request becomes the default for
     * the next panel.
     */
    private void saveAddress() {
        PreferenceUtils.putString(getActivity(), "address_province", "address_province", province);
        PreferenceUtils.putString(getActivity(), "address_city", "address_city", city);
        PreferenceUtils.putString(getActivity(), "address_country", "address_country", county);
    }

    private void showPanel() {
        PopupAnimator.show(getActivity(), bgView, rlContent);
    }

    private void hidePanel() {
        // The dismiss listener runs only from onAnimationEnd.
        PopupAnimator.hide(getActivity(), bgView, rlContent, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDismissListener != null) {
                    mDismissListener.onDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 规格选择变化后的回调接口
     */
    public interface SkuSelectionListener {
        /**
         * Receives a bean with only selected_string set after every response that has
         * sku_selection.
         */
        void onSelectionChanged(SkuTransferBean bean);
    }

    /**
     * 添加到购物车
     */
    private void addToCart() {
        // Body shape: {"data":{"offset":20,"product_list":[{warehouse_region_id, product_id,
        // sku_id, amount}]}}. A JSONException is only printed, and the request is still sent with
        // whatever was built.
        JSONObject content = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject productListBean = new JSONObject();
        JSONArray product_list = new JSONArray();
        try {
            productListBean.put("warehouse_region_id", regionId);
            productListBean.put("product_id", productId);
            productListBean.put("sku_id", skuId);
            productListBean.put("amount", amount);
            product_list.put(productListBean);
            data.put("offset", 20);
            data.put("product_list", product_list);
            content.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiClient(getActivity()).submit(UrlConstants.dsCartOffset, content.toString(), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(String s) {
                Log.i("SkuFragment", "添加购物车:" + s);
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(s, BaseBean.class);
                if (baseBean != null) {
                    // An err_code of 0 shows a success toast and closes the panel. Other codes
                    // toast err_msg. Network errors are only printed.
                    if (baseBean.err_code == 0) {
                        ToastUtils.show("添加成功!");
                        hidePanel();
                    } else {
                        ToastUtils.show(baseBean.err_msg + "");
                    }
                }
            }
        });
    }

    /**
     * Fetches the district tree with no parameters. On success, provinces is set and the JSON is
     * cached under the key that requestSkuData reads first.
     */
    private void fetchDistricts() {
        Type responseType = new TypeToken<BaseResponseBean<ArrayList<DistrictProvData>>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), UrlConstants.districtApi, null, new ExceptionCallback(responseType) {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleDistricts((BaseResponseBean<ArrayList<DistrictProvData>>) result, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }

            public void handleDistricts(BaseResponseBean<ArrayList<DistrictProvData>> responseBean, Call call, Response response) {
                // With null data, provinces stays unset and a resource error string is shown.
                if (responseBean.data != null) {
                    ArrayList<DistrictProvData> districtData = responseBean.data;
                    provinces = districtData;
                    //保存省份信息
                    SpUtils.putString(getActivity(), ExtraKeys.districtJson, new Gson().toJson(districtData));
                } else {
                    ToastUtils.showResource(R.string.get_identity_address_error);
                }
            }
        });
    }

    /**
     * Implemented by the host to remove or finish the panel once the hide animation is done.
     */
    public interface DismissListener {
        void onDismissed();
    }

}
