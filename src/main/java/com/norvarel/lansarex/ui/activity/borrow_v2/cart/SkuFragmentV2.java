/*
 * Shows a cart line's SKU picker: product image, title, price, stock, freight notes, a quantity
 * stepper and one row of selectable tags per product dimension. The host calls updateSku with the
 * line's path, amount and chosen dimension ids. requestSkuInfo posts these together with the
 * delivery region, and bindSkuResult redraws every view from the reply. Tapping a tag goes through
 * onDimensionSelected, which edits selectedDimensionIds and asks the server again; if that request
 * fails, the edit is undone. Picking a region goes through showAreaPicker and updateShipping,
 * which re-query with the dimensions that last succeeded. Confirm hands the resolved sku id and
 * quantity to the BorrowCartCallback.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.cart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCartOption;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget.SkuItemTagView;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget.TagSkuView;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.LargerFreightNoticeRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.NormalFreightNoticeRvAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.areaoptions.AddressOptionsDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.image.ui.ImageDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SkuFragmentV2 extends MingBaseFragment implements View.OnClickListener {
    /**
     * Dimension id of the tag most recently tapped. requestSkuInfo takes it and clears it so that
     * a failed request can undo that tap.
     */
    private String currentDimensionId;
    /**
     * Id that the last dimension tap replaced in its row, restored when that request fails.
     */
    private String replacedDimensionId;
    /**
     * Dimension ids sent with the last request that succeeded. updateShipping reuses them, so a
     * region change never carries a tag edit whose request failed.
     */
    private List<String> selectedDimensions;
    private String province;
    private String city;
    private String county;
    private ImageView topImage;
    private RelativeLayout contentLayout;
    private CustomStateWeight stateView;
    private TextView inventoryView;
    /**
     * While true, each request reads the region saved in preferences. bindSkuResult sets it false
     * on the first reply that has freight, and later requests use the fragment's own region
     * fields.
     */
    private boolean useSavedAddress = true;
    private TextView priceView;
    private TextView oldPriceView;
    /***
     * 数量按钮
     */
    private NumberButton numberButton;
    private TextView titleView;
    private TextView chooseView;
    private TextView freightHintView;
    private RecyclerView normalFreightList;
    private RecyclerView largeFreightList;
    private List<BorrowCartOption.BorrowCartSkuResult.DimensionBean> dimensions;
    private FormatChooseAdapter adapter;
    private BorrowCartCallback callback;
    private RelativeLayout bottomLayout;
    private RelativeLayout locationLayout;
    private BorrowCartOption.BorrowCartSkuResult skuResult;
    private BorrowCartView hostCallback;
    /**
     * Set at the end of initViews. updateSku checks it to decide between requesting now and
     * leaving the request to initData.
     */
    private boolean initialized = false;
    private String districtCache;
    private String requestPath;
    /**
     * Ids currently chosen across all dimension rows. Tag taps edit it in place, and a failed
     * request rolls the edit back.
     */
    private List<String> selectedDimensionIds = null;
    private ArrayList<DistrictProvData> provinces;
    /**
     * Index of the cart line being edited. It is passed back unchanged in callback.onSubmit.
     */
    private int cartPosition;
    private String productKey;
    /**
     * The request built by the last updateSku call. initData sends it if updateSku ran before the
     * views existed.
     */
    private BorrowCartOption.BorrowCartSkuUpload pendingUpload;
    /**
     * Amount from updateSku. Full-page reloads send it instead of the stepper's value.
     */
    private int skuAmount;
    private AddressOptionsDialog areaDialog;
    /**
     * Cleared in updateSku but not read by any code here.
     */
    private AddressOptionDialog bottomDialog;
    Dialog loadingDialog;

    public static SkuFragmentV2 newInstance() {
        SkuFragmentV2 fragment = new SkuFragmentV2();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(BorrowCartCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_detail_sku_v2;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        contentLayout = view.findViewById(R.id.rl_thiscontent);
        numberButton = view.findViewById(R.id.nb);
        freightHintView = view.findViewById(R.id.tv_text2);
        bottomLayout = view.findViewById(R.id.fl_bottom);
        bottomLayout.setOnClickListener(this);
        oldPriceView = view.findViewById(R.id.tv_old);
        //简要说明信息
        TextView detailView = view.findViewById(R.id.tv_detail);
        detailView.setOnClickListener(this);

        locationLayout = view.findViewById(R.id.rl_location);
        stateView = view.findViewById(R.id.state);

        normalFreightList = view.findViewById(R.id.rv_freight_note_normal);
        largeFreightList = view.findViewById(R.id.rv_freight_note_large);
        topImage = view.findViewById(R.id.iv_topimg);
        titleView = view.findViewById(R.id.tv_title);
        chooseView = view.findViewById(R.id.tv_choose);
        inventoryView = view.findViewById(R.id.tv_inventory);
        priceView = view.findViewById(R.id.tv_price);

        locationLayout.setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_alph)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_confirm)).setOnClickListener(this);

        RecyclerView item_choose_recycler_view = view.findViewById(R.id.listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        item_choose_recycler_view.setLayoutManager(linearLayoutManager);
        item_choose_recycler_view.setItemAnimator(new DefaultItemAnimator());
        item_choose_recycler_view.setHasFixedSize(true);
        item_choose_recycler_view.setNestedScrollingEnabled(false);
        // The adapter keeps this same list instance, so bindSkuResult refills it in place rather
        // than replacing it.
        dimensions = new ArrayList<>();
        adapter = new FormatChooseAdapter(dimensions, getActivity());
        item_choose_recycler_view.setAdapter(adapter);

        // The cart view comes either from the activity itself or from the main activity's getter.
        // With any other host it stays null.
        if (getActivity() instanceof BorrowCartView) {
            hostCallback = ((BorrowCartView) getActivity());
        } else if (getActivity() instanceof MainActivityTemp) {
            hostCallback = ((MainActivityTemp) getActivity()).getBorrowCartView();
        }

        initialized = true;
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击多图片的放大浏览
                ImageDetailActivity.startWithExtra(getActivity(),
                        0, skuResult.sku_selection.product_image_url, 0, "");
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // This flag is set true on every initData, and bindSkuResult reads it back for the normal
        // freight notes, with false used only when nothing is stored.
        PreferenceUtils.putBoolean(getActivity(), "isFreightShow",
                "isFreightShow", true);
        // updateSku may already have set the cart line's dimensions before the views existed.
        if (selectedDimensionIds == null) {
            selectedDimensionIds = new ArrayList<>();
        }
        // The province/city/area tree is cached as JSON. It is fetched from the network only when
        // the cache is empty, and otherwise parsed here so the area picker can open without a
        // request.
        districtCache = SpUtils.getString(getActivity(), ExtraKeys.districtJson);
        if (TextUtils.isEmpty(districtCache)) {
            loadDistricts();
        } else {
            provinces = new Gson().fromJson(districtCache,
                    new TypeToken<ArrayList<DistrictProvData>>() {
                    }.getType());
        }
        if (pendingUpload != null) {
            requestSkuInfo(true, pendingUpload);
        }
    }

    /**
     * The dialog is created on first use and reused afterwards, so repeated show/hide calls share
     * one instance.
     */
    private void showLoading(boolean loading) {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getActivity(), "正在获取信息");
        }
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * A full-page request that fails swaps the content for the error state. A small request just
     * restores the content that was already showing.
     */
    private void showNetError(boolean fullPage) {
        showLoading(false);
        if (fullPage) {
            contentLayout.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setNetError(true);
        } else {
            showContent();
        }
    }

    private void showProductLoading(boolean loading) {
        if (loading) {
            // contentLayout is null-checked here, but stateView is used directly.
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            stateView.setVisibility(View.VISIBLE);
            stateView.setLoadingText("正在加载产品信息");
            stateView.setLoading(true);
        } else {
            showContent();
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        showLoading(false);
    }

    /**
     * Stores the cart line's parameters and clears the region so it is read again from preferences
     * while useSavedAddress holds. Before initViews has run, only pendingUpload is kept and
     * initData sends it. After that, a full-page request goes out at once.
     */
    public void updateSku(int position, String requestPath, int amount, String productKey, List<String> selectedDimensions) {
        this.productKey = productKey;
        this.cartPosition = position;
        this.requestPath = requestPath;
        this.skuAmount = amount;
        pendingUpload = new BorrowCartOption.BorrowCartSkuUpload(amount, productKey, selectedDimensions);
        // A copy is taken so that tag taps never modify the caller's list.
        selectedDimensionIds = selectedDimensions == null ? new ArrayList<String>() : new ArrayList<>(selectedDimensions);
        this.province = null;
        this.city = null;
        this.county = null;
        bottomDialog = null;
        if (initialized) {
            requestSkuInfo(true, pendingUpload);
        }

    }

    private void requestSkuInfo(final boolean showStateView, final BorrowCartOption.BorrowCartSkuUpload upload) {
        // The tap ids are captured for this request's error handler and cleared at once, so the
        // next request cannot roll back a tap that belongs to an earlier one.
        final String tappedId = currentDimensionId;
        final String replacedId = replacedDimensionId;
        currentDimensionId = null;
        replacedDimensionId = null;
        // true means a full-page reload with the state view. false means a small refresh behind
        // the loading dialog, keeping the current content on screen.
        if (showStateView) {
            showProductLoading(true);
        } else {
            showLoading(true);
        }
        if (useSavedAddress) {
            this.province = PreferenceUtils.getString(getActivity(), "cart_address_province", "cart_address_province", "");
            this.city = PreferenceUtils.getString(getActivity(), "cart_address_city", "cart_address_city", "");
            this.county = PreferenceUtils.getString(getActivity(), "cart_address_country", "cart_address_country", "");
        }
        // The relative path from updateSku is appended to a fixed API prefix.
        String requestPath = UrlConstants.dsProductPrefixV4 + this.requestPath;
        upload.province = this.province;
        upload.city = this.city;
        upload.county = this.county;
        // A full reload sends the amount the cart line came with. A tag or region change sends the
        // quantity currently on the stepper, so the user's edits are kept.
        if (showStateView) {
            upload.amount = skuAmount;
        } else {
            upload.amount = numberButton.getNumber();
        }
        Type type = new TypeToken<BaseResponseBean<BorrowCartOption.BorrowCartSkuResult>>() {
        }.getType();
        String sourceJson = new Gson().toJson(new ActionRequest(upload));
        Log.i("test_", "request:" + upload.dimension_selected);
        HttpRequests.postUrl(getActivity(), requestPath, sourceJson, new ExceptionCallback<BaseResponseBean<BorrowCartOption.BorrowCartSkuResult>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowCartOption.BorrowCartSkuResult> baseResponseBean, Call call, Response response) {
                // Only a success records this dimension list as the confirmed one for later region
                // changes.
                SkuFragmentV2.this.selectedDimensions = upload.dimension_selected;
                bindSkuResult(baseResponseBean.data);
                Log.i("test_", "response:" + baseResponseBean.data.sku_selection.sku_selection_string);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                showNetError(showStateView);
                ToastUtils.show(e.getError().getMessage());
                // Undoes the tap. Example: a row had "red" selected and "blue" was tapped, so red
                // was removed and blue added. Blue is now in the list, so it is removed, and red,
                // the replaced id, is added back. A tap that had deselected an id finds it missing
                // and re-adds it.
                if (tappedId != null) {
                    if (selectedDimensionIds.contains(tappedId)) {
                        selectedDimensionIds.remove(tappedId);
                    } else {
                        selectedDimensionIds.add(tappedId);
                    }
                    if (replacedId != null) {
                        selectedDimensionIds.add(replacedId);
                    }
                }
            }
        });
    }

    /**
     * Redraws every part of the picker from one server reply: location row, texts, price, image,
     * stepper, freight notes and the dimension rows.
     */
    private void bindSkuResult(BorrowCartOption.BorrowCartSkuResult result) {
        showContent();
        skuResult = result;
        // The region row appears only when the reply has freight data with enabled equal to 1.
        if (skuResult.freight != null && skuResult.freight.enabled == 1) {
            locationLayout.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        final BorrowCartOption.BorrowCartSkuResult.SkuSelectionBean skuSelection = result.sku_selection;
        titleView.setText(skuSelection.sku_title);
        inventoryView.setText(skuSelection.inventory_string);
        chooseView.setText(skuSelection.sku_selection_string);
        // With a discount, the list price is shown struck through and the discount price becomes
        // the main price. Both strings are the unit followed by the price text, so "$" and "12.00"
        // give "$12.00".
        if (skuSelection.discount_enabled == 1) {
            oldPriceView.setVisibility(View.VISIBLE);
            //未降价
            String old = skuSelection.product_price_unit + skuSelection.sku_price_string;
            oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            oldPriceView.setText(old);
            //降价价格
            String price = skuSelection.product_price_unit + skuSelection.discount_price_string;
            priceView.setText(price);
        } else {
            oldPriceView.setVisibility(View.GONE);
            String price = skuSelection.product_price_unit + skuSelection.sku_price_string;
            priceView.setText(price);
        }
        // Sku images are preferred. The product's first image is the fallback, and if neither
        // exists the previous image stays.
        if (skuSelection.sku_image_url != null && skuSelection.sku_image_url.size() > 0) {
            ImageHelper.loadSlimImage(context, topImage, skuSelection.sku_image_url.get(0), 333, 333, true, 0);
        } else if (skuSelection.product_image_url != null && skuSelection.product_image_url.size() > 0) {
            ImageHelper.loadSlimImage(context, topImage, skuSelection.product_image_url.get(0), 333, 333, true, 0);
        }

        numberButton.setOnCountChangeListener(new NumberButton.CountChangeListener() {
            @Override
            public void onMinReached(int min) {
            }

            @Override
            public void onMaxReached(int max) {
                ToastUtils.show("不能超过库存容量");
            }

            @Override
            public void onCountChanged(int count) {
            }
        });
        // The maximum is set before the count so that the reply's amount is checked against this
        // sku's stock.
        numberButton.setMaxCount(skuSelection.inventory);
        numberButton.setCount(skuSelection.amount);
        //设置是否需要回调
        numberButton.setCallbackEnable(true);
        // The +/- buttons change the count by one. Tapping the number opens a dialog capped at the
        // stock, and its confirmed value replaces the count.
        numberButton.setOnOptionListener(new NumberButton.OptionListener() {
            @Override
            public void onIncrease(int count) {
                numberButton.setCount(count + 1);
            }

            @Override
            public void onDecrease(int count) {
                numberButton.setCount(count - 1);
            }

            @Override
            public void onCountChanged(int count) {
                NumberSetDialog dialog = new NumberSetDialog(context);
                dialog.setMaxNumber(skuSelection.inventory);
                dialog.setListener(new NumberSetDialog.NumberSetListener() {
                    @Override
                    public void onNumberConfirmed(int number) {
                        numberButton.setCount(number);
                    }
                });
                dialog.showWithNumber(count);
            }
        });

        // Any reply with freight saves the current region to preferences and stops later requests
        // from reading preferences again.
        if (skuResult.freight != null) {
            if (TextUtils.isEmpty(skuResult.freight.hint)) {
                freightHintView.setVisibility(View.GONE);
                freightHintView.setText("请选择区域预估物流费");
                freightHintView.setTextColor(Color.parseColor("#FFA200"));
            } else {
                freightHintView.setVisibility(View.VISIBLE);
                freightHintView.setText(skuResult.freight.hint);
                freightHintView.setTextColor(Color.parseColor("#333333"));
            }
            useSavedAddress = false;
            PreferenceUtils.putString(getActivity(), "cart_address_province", "cart_address_province", this.province);
            PreferenceUtils.putString(getActivity(), "cart_address_city", "cart_address_city", this.city);
            PreferenceUtils.putString(getActivity(), "cart_address_country", "cart_address_country", this.county);
        }


        //普通物流通知
        if (skuResult.freight != null) {
            // Each notice list gets a fresh adapter only when it is non-empty. An empty list
            // leaves the previous adapter in place.
            if (skuResult.freight.normal_size_freight_note != null && skuResult.freight.normal_size_freight_note.size() > 0) {
                showNormalFreight(skuResult.freight.normal_size_freight_note, skuResult.sku_selection.sku_id
                        , PreferenceUtils.getBoolean(getActivity(), "isFreightShow",
                                "isFreightShow", false));
            }
            if (skuResult.freight.larger_size_freight_note != null && skuResult.freight.larger_size_freight_note.size() > 0) {
                showLargeFreight(skuResult.freight.larger_size_freight_note);
            }
        }

        // The reply's dimensions replace the old rows in the list shared with the adapter, and a
        // full refresh redraws every row.
        dimensions.clear();
        dimensions.addAll(result.dimension);
        adapter.notifyDataSetChanged();

    }

    //普通物流通知
    private void showNormalFreight(List<BorrowCartOption.BorrowCartSkuResult.FreightBean.NormalSizeFreightNote> list,
                                   String sku_id, boolean isNormalFreightShow) {
        if (list != null && list.size() > 0) {
            normalFreightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                    false));
            normalFreightList.setItemAnimator(new DefaultItemAnimator());
            normalFreightList.setAdapter(new NormalFreightNoticeRvAdapter(getActivity(), list, sku_id,
                    isNormalFreightShow));
        }
    }

    //大物流通知
    private void showLargeFreight(List<BorrowCartOption.BorrowCartSkuResult.FreightBean.LargerSizeFreightNote> list) {
        if (list != null && list.size() > 0) {
            largeFreightList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            largeFreightList.setItemAnimator(new DefaultItemAnimator());
            largeFreightList.setAdapter(new LargerFreightNoticeRvAdapter(getActivity(), list, null));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the backdrop closes the picker through the host's cart view.
            case R.id.rl_alph:
                hidePopup();
                break;
            case R.id.rl_location:
                showAreaPicker();
                break;
            case R.id.tv_confirm:
                addToCart();
                break;
            // Opens the product detail for the current reply's product and closes the picker.
            case R.id.tv_detail:
                BorrowProductDetailActivity.launch(getActivity(), skuResult.product_base.product_id,
                        productKey);
                hidePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing happens unless the login check passes and a reply has been bound.
     */
    private void addToCart() {
        if (!LoginHelper.checkLoggedIn(getActivity())) {
            return;
        }
        if (skuResult != null) {
            String skuId = skuResult.sku_selection.sku_id;
            // When the sku id equals this fixed id, the selection string is shown as a toast and
            // nothing is submitted.
            if ("00000000-0000-0000-0000-000000000000".equals(skuId)) {
                ToastUtils.show(skuResult.sku_selection.sku_selection_string);
                return;
            }
            hidePopup();
            // The picker closes before the host receives the line index, sku id and stepper
            // quantity.
            callback.onSubmit(cartPosition, skuId, numberButton.getNumber());
        }
    }

    private void hidePopup() {
        hostCallback.setAllChecked(false);
    }

    /**
     * Produces one row per dimension from the list it shares with the fragment. Each row binds a
     * fresh tag adapter whose taps go to onDimensionSelected.
     */
    public class FormatChooseAdapter extends RecyclerView.Adapter {
        private List<BorrowCartOption.BorrowCartSkuResult.DimensionBean> dimensionList;
        public Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tag)
            public TagSkuView tag;
            @BindView(R.id.tagLayout_item_sku)
            public FlexBoxTagLayout tagLayout_item_sku;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        FormatChooseAdapter(List<BorrowCartOption.BorrowCartSkuResult.DimensionBean> dimensionList, Context context) {
            this.dimensionList = dimensionList;
            this.context = context;
        }

        public ViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_borrow_sku_format_choose_v2, parent, false);
            return new SkuFragmentV2.FormatChooseAdapter.ViewHolder(view);
        }

        public void bindItem(final SkuFragmentV2.FormatChooseAdapter.ViewHolder holder,
                             @SuppressLint("RecyclerView") final int position) {
            // Items flagged selected == 1 are collected as this row's initial selection for the
            // tag adapter.
            final BorrowCartOption.BorrowCartSkuResult.DimensionBean menuTagFirst =
                    dimensionList.get(position);
            holder.tv_title.setText(menuTagFirst.dimension_name);
            List<BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> selectedItems = new
                    ArrayList<>();
            selectedItems.clear();
            if (dimensionList != null && dimensionList.size() > 0) {
                if (dimensionList.get(position).dimension_list != null && dimensionList.get(position).dimension_list.size() > 0) {
                    for (int i = 0; i < dimensionList.get(position).dimension_list.size(); i++) {
                        if (dimensionList.get(position).dimension_list.get(i).selected == 1) {
                            selectedItems.add(dimensionList.get(position).dimension_list.get(i));
                        }
                    }
                }
            }

            // The tag layout is as wide as the screen less 10dp on each side. If 10dp is 30px, a
            // 1080px screen gives 1020px.
            holder.tagLayout_item_sku.getLayoutParams().width = ScreenUtils.getScreenWidth() -
                    ScreenUtils.dp2px(NorvaRelApplication.getInstance(), 10.0F) * 2;
            // A new tag adapter is created on every bind, so tag state always comes from the
            // latest reply and not from a recycled row.
            final SkuFragmentV2.SkuTagAdapter tagAdapter = new SkuFragmentV2.SkuTagAdapter(context, dimensionList.get(position).dimension_list, selectedItems);
            holder.tagLayout_item_sku.setAdapter(tagAdapter);
            tagAdapter.setOnTagClickListener(new BaseTagAdapter.OnTagClickListener<SkuItemTagView, BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean>() {
                @Override
                public void onTagClick(BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean selectedItem, SkuItemTagView view) {
                    onDimensionSelected(tagAdapter, selectedItem);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            bindItem((SkuFragmentV2.FormatChooseAdapter.ViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return dimensionList.size();
        }
    }


    public class SkuTagAdapter extends BaseTagAdapter<SkuItemTagView, BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> {
        public SkuTagAdapter(Context context, List<BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> data, List<BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> selectedItems) {
            super(context, data, selectedItems);
        }

        /**
         * Tag views are matched by dimension_value text, not by object identity.
         */
        @Override
        protected boolean matchesItem(SkuItemTagView tagView, BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean item) {
            BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean dimensionListBean = tagView.getItem();
            return TextUtils.equals(dimensionListBean.dimension_value, item.dimension_value);
        }

        @Override
        protected boolean isEmptyItem(BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean item) {
            // Only a null item counts as empty.
            if (item == null) {
                return true;
            }
            return false;
        }

        @Override
        protected BaseTagView<BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> createTagView(final BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean tag) {
            final SkuItemTagView carCategoryTagView = new SkuItemTagView(getContext());
            carCategoryTagView.setIsShowCustomEffect(true);
            // A disabled tag is greyed out with no selected styling. An unchangeable tag keeps the
            // selected colours but cannot be tapped.
            if (tag.disabled == 1) {
                carCategoryTagView.setEnabled(false);
                carCategoryTagView.setItemDefaultBgDrawable(R.drawable.shape_filter_tag_background_grey);
                carCategoryTagView.setItemDefaultTextColor(context.getResources().getColor(R.color.color_DBDBDB));
            } else {
                carCategoryTagView.setItemDefaultBgDrawable(R.drawable.shape_filter_tag_background_grey);
                carCategoryTagView.setItemSelectBgDrawable(R.drawable.shape_filter_tag_background_deep_orange);
                carCategoryTagView.setItemDefaultTextColor(context.getResources().getColor(R.color.text_color_333333));
                carCategoryTagView.setItemSelectTextColor(context.getResources().getColor(R.color.white));
                if (tag.unchangeable == 1) {
                    carCategoryTagView.setEnabled(false);
                } else {
                    carCategoryTagView.setEnabled(true);
                }
            }
            carCategoryTagView.setItem(tag);
            return carCategoryTagView;
        }
    }

    /**
     * Keeps at most one id per row. With no current selection the tapped id is added. With one,
     * the first selected id is swapped out and stored in replacedDimensionId. Tapping the selected
     * tag removes it. The new request uses the amount from the last reply.
     */
    public void onDimensionSelected(SkuTagAdapter adapter, BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean item) {
        if (!adapter.getSelectedItems().contains(item)) {
            //选中状态，加入到列表中
            if (adapter.getSelectedItems().size() == 0) {
                selectedDimensionIds.add(item.dimension_id);
            } else {
                replacedDimensionId = adapter.getSelectedItems().get(0).dimension_id;
                selectedDimensionIds.remove(replacedDimensionId);
                selectedDimensionIds.add(item.dimension_id);
            }
        } else {
            //非选中状态，移除列表
            selectedDimensionIds.remove(item.dimension_id);
        }
        currentDimensionId = item.dimension_id;
        requestSkuInfo(false, new BorrowCartOption.BorrowCartSkuUpload(skuResult.sku_selection.amount,
                productKey, selectedDimensionIds));
    }

    /**
     * Sends the region explicitly with the dimensions that last succeeded. requestSkuInfo then
     * overwrites these fields with the fragment's own region before posting.
     */
    private void updateShipping(String province, String city, String county) {
        BorrowCartOption.BorrowCartSkuUpload upload = new BorrowCartOption.BorrowCartSkuUpload(skuResult.sku_selection.amount,
                productKey, selectedDimensions);
        upload.province = province;
        upload.city = city;
        upload.county = county;
        requestSkuInfo(false, upload);
    }

    /**
     * Fetches the district tree when no cache exists, keeps it for the picker and stores it as
     * JSON for initData to parse next time.
     */
    private void loadDistricts() {
        Type type = new TypeToken<BaseResponseBean<ArrayList<DistrictProvData>>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), UrlConstants.districtApi,
                (Map) null, new ExceptionCallback<BaseResponseBean<ArrayList<DistrictProvData>>>(type) {

                    public void onResult(BaseResponseBean<ArrayList<DistrictProvData>> response, Call call, Response response2) {
                        if (response.data != null) {
                            ArrayList<DistrictProvData> data = response.data;
                            provinces = data;
                            SpUtils.putString(getActivity(), ExtraKeys.districtJson, new Gson().toJson(data));
                        } else {
                            ToastUtils.showResource(R.string.get_identity_address_error);
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        ToastUtils.show(error.getError().getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<ArrayList<DistrictProvData>> arrayListBaseResponseBean,
                                          Call call, Response response) {
                        // Success goes through onResult, where a null data field shows an error
                        // instead of being cached.
                        onResult(arrayListBaseResponseBean, call, response);
                    }
                });
    }

    /**
     * 选择区域
     */
    private void showAreaPicker() {
        // The dialog is built once, the first time the district tree is loaded. Until then the tap
        // does nothing.
        if (areaDialog == null) {
            if (provinces != null) {
                areaDialog = new AddressOptionsDialog(getActivity(), provinces, province, city, county);
                areaDialog.setOnAddressSelectedListener(new AddressOptionsDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(DistrictProvData province, DistrictCityData city, DistrictAreaData area) {
                        LogUtils.printLong("SkuFragmentV2", "省：" + province.prov_name + " ---- 市：" + city.city_name + (area == null ? " ---- 当前是直辖市" : " ---- 区：" + area.area_name));
                        if (province != null && city != null && area != null) {
                            SkuFragmentV2.this.province = province == null ? "" : province.prov_name;
                            SkuFragmentV2.this.city = city == null ? "" : city.city_name;
                            SkuFragmentV2.this.county = area == null ? "" : area.area_name;
                            String text = province.prov_name + " " + city.city_name + " " + area.area_name;
                            freightHintView.setText(text);
                        } else if (area == null) {
                            //直辖市没有区
                            SkuFragmentV2.this.province = province == null ? "" : province.prov_name;
                            SkuFragmentV2.this.city = province == null ? "" : province.prov_name;
                            SkuFragmentV2.this.county = city == null ? "" : city.city_name;
                            String text = province.prov_name + " " + city.city_name;
                            freightHintView.setText(text);
                        } else {
                            ToastUtils.show("数据出现异常，请重新选择");
                        }
                        // The dialog goes back to the province tab for next time, and the reply is
                        // then re-requested for the new region.
                        areaDialog.dismiss();
                        areaDialog.showProvinceTab();
                        updateShipping(SkuFragmentV2.this.province, SkuFragmentV2.this.city, SkuFragmentV2.this.county);
                    }
                });
                areaDialog.show();
            }
            return;
        }
        // Later opens reuse the dialog, pre-selected with the region currently held.
        areaDialog.setInitialSelection(province, city, county);
        LogUtils.printLong("SkuFragmentV2", "省：" + province + " ---- 市：" + city + (TextUtils.isEmpty(county) ? " ---- 当前是直辖市" : " ---- 区：" + county));
        areaDialog.show();
    }
}
