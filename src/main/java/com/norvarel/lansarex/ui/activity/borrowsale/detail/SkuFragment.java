/*
 * Shows a panel for picking quantities of a product's options. It has one pager page per
 * first-dimension value, or a single page with the tabs hidden when there is none, and each page
 * is a FormatChooseFragment. Every child selection goes through onFormatSelected, which updates
 * that page's tab badge, stores the page's list in skuMap, swaps the top image and rebuilds
 * submitState from all pages in refreshSummary. Once a delivery region has been picked in the
 * address dialog, each rebuild also posts the selection to the freight endpoint and shows the fee
 * that comes back. The host gets the state through SkuSelectListener on confirm and on pause, and
 * can clear everything with reset.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit2;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SendSubmitInitUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * sku选择
 */

public class SkuFragment extends MingBaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in initArguments; initViews and setupTabs dereference it, so the
     * fragment has to be created through newInstance.
     */
    private SaleDetail saleDetail;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout tabContainer;
    private TextView summaryText;
    private TextView areaText;
    private RelativeLayout prevLayout;
    private RelativeLayout nextLayout;
    private RelativeLayout locationLayout;
    private ImageView topImage;
    private View dividerLine;
    /**
     * Rebuilt from skuMap on every selection; it is null before the first selection and again
     * after reset, and the confirm button treats null as nothing chosen.
     */
    private SubmitState submitState;

    private TextView locationText;
    /**
     * Badge views indexed by page. The list stays empty when the product has no first dimension,
     * so updateTabCount then shows no badge.
     */
    private List<TextView> tabCountViews;
    /**
     * Keyed by page index. Each value is that page's list of vertical options, whose count fields
     * hold the chosen quantities; refreshSummary and the freight request both read the whole map.
     */
    private Map<Integer, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean>> skuMap;

    private List<Fragment> fragments;

    private SkuSelectListener listener;
    /**
     * Kept equal to the pager's page by onPageSelected, and stepped by the previous and next
     * buttons before updateNavButtons moves the pager.
     */
    private int currentPage = 0;
    private AddressOptionDialog locationDialog;
    /**
     * region holds the space-separated address sent for freight. province, city and area are kept
     * separately to preselect the dialog next time and to fill the location label.
     */
    private String region, province, city, area;
    /**
     * Set by the host, passed to the listener on confirm or pause, and reset to zero after each
     * hand-off so it is delivered once.
     */
    private int pendingCount = 0;

    public static SkuFragment newInstance(SaleDetail saleDetail) {
        SkuFragment fragment = new SkuFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in initArguments.
        args.putSerializable("detail", saleDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        saleDetail = (SaleDetail) arguments.getSerializable("detail");
    }

    /**
     * Callbacks to the host: onSkuUpdated fires from onPause, possibly with a null state;
     * onSkuConfirmed fires only from the confirm button, with a non-empty state.
     */
    public interface SkuSelectListener {
        void onSkuUpdated(SubmitState state, int productId);

        void onSkuConfirmed(SubmitState state, int productId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_detail_sku;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        tabLayout = (TabLayout) view.findViewById(R.id.tabView);
        summaryText = (TextView) view.findViewById(R.id.tv_count);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabContainer = (RelativeLayout) view.findViewById(R.id.rl_tab);

        prevLayout = (RelativeLayout) view.findViewById(R.id.rl_1);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
        nextLayout = (RelativeLayout) view.findViewById(R.id.rl_2);
        dividerLine = view.findViewById(R.id.view_line);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);

        topImage = (ImageView) view.findViewById(R.id.iv_topimg);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        areaText = (TextView) view.findViewById(R.id.tv_area);
        TextView priceText = (TextView) view.findViewById(R.id.tv_row2);
        RelativeLayout rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);

        locationLayout.setOnClickListener(this);
        rlTop.setOnClickListener(new View.OnClickListener() {
            //防止点击穿透
            @Override
            public void onClick(View view) {

            }
        });

        TextView confirmText = (TextView) view.findViewById(R.id.tv_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless the user is logged in and a listener is attached; an
                // empty selection shows a toast instead of confirming.
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    if (listener != null) {
                        if (submitState == null || submitState.isEmpty()) {
                            ToastUtils.show("必须选择一款产品");
                        } else {
                            // The pending count is passed as the second argument and cleared right
                            // after.
                            listener.onSkuConfirmed(submitState, pendingCount);
                            pendingCount = 0;
                        }
                    }
                }

            }
        });

        // Starts with the product's first image; onFormatSelected may later replace it with the
        // chosen option's own image.
        ImageHelper.loadSlimImage(context, topImage, saleDetail.product_info.product_image_url.get(0),
                333, 333, true, 0);
        priceText.setText("批发价：" + saleDetail.product_info.product_price_unit + saleDetail.product_info.product_price);
        titleText.setText(saleDetail.product_info.product_title);

        setupTabs();
    }

    /**
     * Builds one FormatChooseFragment per first-dimension value, or one for the vertical list when
     * there is no first dimension. Each child's selection is wired back to onFormatSelected
     * together with its page index.
     */
    private void setupTabs() {
        skuMap = new HashMap<>();
        // Row count used to size the pager. The loop overwrites it on each pass, so it ends up as
        // the row count of the last first-dimension value.
        int height = 0;
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.requestDisallowInterceptTouchEvent(true);

        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (saleDetail.product_dimension_horizontal.size() != 0) {
            // 有第一维度，每个维度一页
            for (int i = 0; i < saleDetail.product_dimension_horizontal.size(); i++) {
                SaleDetail.ProductDimensionHorizontalBean dimension1 = saleDetail.product_dimension_horizontal.get(i);
                height = dimension1.vertical.size();
                titles.add(dimension1.sku_value);
                tabLayout.addTab(tabLayout.newTab().setText(dimension1.sku_value));
                // Seeds the page's entry so that refreshSummary sees every page even before the
                // user has touched it.
                skuMap.put(i, dimension1.vertical);
                // The index i passed here comes back as productId in onSelected, which is how a
                // selection finds its page and badge.
                FormatChooseFragment fragment = FormatChooseFragment.newInstance(dimension1.vertical, i);
                fragment.setOnChooseListener(new FormatChooseFragment.OnChooseListener() {
                    @Override
                    public void onSelected(List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean> list, int productId, SaleDetail.ProductDimensionHorizontalBean.VerticalBean currentBean) {
                        onFormatSelected(productId, list, currentBean);
                    }
                });
                fragments.add(fragment);
            }
        } else {
            //没有第一维度
            titles.add("");//给一个空的titles 为之后viewpager的adapter做准备
            // The single page is stored under key 0 and the tab strip is hidden; no badge views
            // are created for it below.
            skuMap.put(0, saleDetail.product_dimension_vertical);
            tabContainer.setVisibility(View.GONE);
            height = saleDetail.product_dimension_vertical.size();
            FormatChooseFragment fragment = FormatChooseFragment.newInstance(saleDetail.product_dimension_vertical, 0);
            fragment.setOnChooseListener(new FormatChooseFragment.OnChooseListener() {
                @Override
                public void onSelected(List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean> list, int productId, SaleDetail.ProductDimensionHorizontalBean.VerticalBean currentBean) {
                    onFormatSelected(productId, list, currentBean);
                }
            });
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, titles));

        // Linking the tabs to the pager rebuilds the tabs from the adapter titles, so the custom
        // badge views have to be attached after this call or they would be lost.
        tabLayout.setupWithViewPager(viewPager);

        tabCountViews = new ArrayList<>();
        if (saleDetail.product_dimension_horizontal.size() != 0) {
            for (int i = 0; i < saleDetail.product_dimension_horizontal.size(); i++) {
                // Each tab gets a custom view holding its title and a count badge that starts
                // invisible; badge i belongs to page i.
                View view = getActivity().getLayoutInflater().inflate(R.layout.tab_item_msg_count,
                        new RelativeLayout(getActivity()), false);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                textView.setText(titles.get(i));
                TextView textCount = (TextView) view.findViewById(R.id.tv_cartcount);
                tabCountViews.add(textCount);
                textCount.setVisibility(View.INVISIBLE);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(view);
                }
            }
        }

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Up to three rows get 60dp each plus 1dp: 3 rows give 181dp and 2 rows give 121dp. More
        // rows fix the pager at 211dp and show the divider line.
        if (height > 3) {
            lp.height = ScreenUtils.dp2px(getActivity(), 211.0F);
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            lp.height = ScreenUtils.dp2px(getActivity(), height * 60 + 1);
            dividerLine.setVisibility(View.GONE);
        }
        viewPager.setLayoutParams(lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Swiping only updates the buttons; the pager has already moved, so it is not told
                // to move again.
                updateNavButtons(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * productId here is the page index that was given to the child fragment.
     */
    private void onFormatSelected(int productId, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean> list, final SaleDetail.ProductDimensionHorizontalBean.VerticalBean currentBean) {
        updateTabCount(productId, list);
        // Replacing the page's entry before refreshSummary makes the rebuilt state include this
        // change.
        skuMap.put(productId, list);

        // An option with its own image shows it and makes the top image open it full screen;
        // otherwise the product's first image is shown again.
        if (!TextUtils.isEmpty(currentBean.product_image_url)) {
            ImageHelper.loadSlimImage(context, topImage, currentBean.product_image_url, 333, 333, true, 0);
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> imgUrls = new ArrayList<>();
                    imgUrls.add(currentBean.product_image_url);
                    RecommendImageDetailActivity.startWithUrls(context, 0, imgUrls);
                }
            });
        } else {
            ImageHelper.loadSlimImage(context, topImage, saleDetail.product_info.product_image_url.get(0), 333, 333, true, 0);
        }
        refreshSummary();
    }

    /**
     * Sums only positive counts: counts of 2, 0 and 3 show a badge of 5. A null list or a zero sum
     * hides the badge.
     */
    private void updateTabCount(int productId, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean> list) {
        int count = 0;

        if (list != null) {
            for (SaleDetail.ProductDimensionHorizontalBean.VerticalBean bean : list) {
                if (bean.count > 0) {
                    count = count + bean.count;
                }
            }
        }

        // Skips pages that have no badge view, such as the single page when there is no first
        // dimension.
        if (tabCountViews.size() > productId) {
            if (count > 0) {
                tabCountViews.get(productId).setVisibility(View.VISIBLE);
                tabCountViews.get(productId).setText(String.valueOf(count));
            } else {
                tabCountViews.get(productId).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void refreshSummary() {
        // Starts a fresh state each time and passes every option from every page to addSku, so
        // results from earlier selections do not carry over.
        submitState = new SubmitState(saleDetail.product_info.product_price_unit);

        for (Map.Entry<Integer, List<SaleDetail.ProductDimensionHorizontalBean.VerticalBean>> entry : skuMap.entrySet()) {
            for (SaleDetail.ProductDimensionHorizontalBean.VerticalBean sku : entry.getValue()) {
                if (saleDetail.product_dimension_horizontal.size() != 0) {
                    // The map key doubles as the index into the first-dimension list and gives the
                    // option's group name.
                    String horizontalName = saleDetail.product_dimension_horizontal.get(entry.getKey()).sku_value;
                    submitState.addSku(saleDetail.product_info, sku, horizontalName);
                } else {
                    submitState.addSku(saleDetail.product_info, sku, "");//没有第一维度给一个空字符串
                }
            }
        }

        summaryText.setText(submitState.content);

        // Recomputes the freight only after a region has been chosen, because the request needs
        // both the address and the current selection.
        if (!TextUtils.isEmpty(region)) {
            fetchShippingFee(region);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_location:
                showLocationPicker();
                break;
            case R.id.rl_1:
                // The pager is moved to match, and updateNavButtons hides whichever button sits at
                // an end.
                currentPage--;
                updateNavButtons(true);
                break;
            case R.id.rl_2:
                currentPage++;
                updateNavButtons(true);
                break;
        }
    }

    /**
     * 区域选择
     */
    private void showLocationPicker() {
        // The province, city and area tree is cached as JSON in preferences; the server is only
        // asked when the cache is empty.
        String strJson = SpUtils.getString(getActivity(), ExtraKeys.cityJson);
        if (TextUtils.isEmpty(strJson)) {
            Type type = new TypeToken<ProvinceResponseBean>() {
            }.getType();

            HttpRequests.getWithParams(getActivity(), UrlConstants.cityGet, null, new ExceptionCallback<ProvinceResponseBean>(type) {
                @Override
                public void onSuccess(ProvinceResponseBean provinceResponseBean, Call call, Response response) {
                    if (provinceResponseBean != null) {
                        // Stored and shown in the same JSON form, so both paths go through the
                        // same parsing in showLocationDialog.
                        SpUtils.putString(getActivity(), ExtraKeys.cityJson, new Gson().toJson(provinceResponseBean));
                        showLocationDialog(new Gson().toJson(provinceResponseBean));
                    } else {
                        ToastUtils.showResource(R.string.get_identity_address_error);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    ToastUtils.show(error.getError().getMessage());
                }
            });
        } else {
            showLocationDialog(strJson);
        }

    }

    private void showLocationDialog(String strJson) {
        // The dialog is built once, starting from the current selection; later opens only restore
        // the last choice.
        if (locationDialog == null) {
            ProvinceResponseBean provinceResponseBean = new Gson().fromJson(strJson, ProvinceResponseBean.class);
            if (provinceResponseBean != null) {
                ArrayList<ProvinceProvData> list = (ArrayList<ProvinceProvData>) provinceResponseBean.data;
                locationDialog = new AddressOptionDialog(getActivity(), list, province, city, area);
                locationDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(ProvinceProvData prov, ProvinceCityData city, ProvinceAreaData area) {
                        String address = "";
                        // A full choice gives "province city area" and a choice without an area
                        // gives "province city". Anything else leaves the address empty, which
                        // fetchShippingFee ignores.
                        if (prov != null && city != null && area != null) {
                            address = prov.prov_name + " " + city.city_name + " " + area.area_name;
                        } else if (area == null && prov != null && city != null) {
                            address = prov.prov_name + " " + city.city_name;
                        } else {
                            ToastUtils.show("数据出现异常，请重新选择");
                        }

                        region = address;
                        province = prov == null ? "" : prov.prov_name;
                        SkuFragment.this.city = city == null ? "" : city.city_name;
                        SkuFragment.this.area = area == null ? "" : area.area_name;

                        locationDialog.dismiss();
                        //重置
                        locationDialog.showProvincePage();

                        fetchShippingFee(address);
                    }
                });
            }

        } else {
            //记住上次的选择
            locationDialog.setSelection(province, city, area);
        }
        locationDialog.show();
    }

    /**
     * Builds the freight request from skuMap. When the request has nothing to ship, only the label
     * is reset; otherwise a waiting text shows until the response replaces it.
     */
    private void fetchShippingFee(final String address) {
        if (!TextUtils.isEmpty(address)) {
            final SendSubmitInitUpload upload = new SendSubmitInitUpload(skuMap,
                    saleDetail.product_info.product_id, saleDetail.warehouse_region_id);
            if (upload.isEmpty()) {
                //不需要计算运费
                showShippingFee(null, false);
                return;
            } else {
                //需要计算运费
                showShippingFee(null, true);
            }

            // The server receives the joined address string, not the separate parts.
            upload.region = address;
            String url = UrlConstants.dsFreightCalculate;

            Type type = new TypeToken<BaseResponseBean<SendSubmitInit2>>() {
            }.getType();

            String json = new Gson().toJson(new ActionRequest(upload));
            HttpRequests.postUrl(getActivity(), url, json, new ExceptionCallback<BaseResponseBean<SendSubmitInit2>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<SendSubmitInit2> sendSubmitInit2BaseResponseBean, Call call, Response response) {
                    // On success the label shows the fee; on error a toast appears and the waiting
                    // text stays.
                    showShippingFee(sendSubmitInit2BaseResponseBean.data, false);
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    ToastUtils.show(error.getError().getMessage());
                }
            });
        }
    }

    private void showShippingFee(SendSubmitInit2 info, boolean isWaiting) {
        // The label joins the parts without separators, so an empty part simply drops out.
        locationText.setText(province + city + area);
        if (info != null) {
            areaText.setText("配送区域（运费需" + info.shipping_fee.fee + "）");
        } else if (isWaiting) {
            areaText.setText("配送区域（正在计算运费）");
        } else {
            areaText.setText("配送区域");
        }
    }

    public void setSkuSelectListener(SkuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Asks each child to zero its counts, stores the lists it returns, hides every badge and
     * clears the summary. The region is kept, but no fee is fetched again until the next
     * selection.
     */
    public void reset() {
        skuMap.clear();
        for (int i = 0; i < fragments.size(); i++) {
            skuMap.put(i, ((FormatChooseFragment) fragments.get(i)).resetCounts());
            updateTabCount(i, null);
        }
        summaryText.setText("");
        submitState = null;
    }

    @Override
    public void onPause() {
        // Reports the current state, which may be null, each time the fragment pauses, then clears
        // the pending count.
        if (listener != null) {
            listener.onSkuUpdated(submitState, pendingCount);
            pendingCount = 0;
        }
        super.onPause();
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * With updateCurrent false the pager has already moved and only the buttons change. With a
     * single page, both buttons are hidden.
     */
    private void updateNavButtons(boolean updateCurrent) {
        if (updateCurrent) {
            viewPager.setCurrentItem(currentPage);
        }
        if (currentPage == 0) {
            prevLayout.setVisibility(View.INVISIBLE);
        } else {
            prevLayout.setVisibility(View.VISIBLE);
        }

        if (currentPage == fragments.size() - 1) {
            nextLayout.setVisibility(View.INVISIBLE);
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }
    }
}
