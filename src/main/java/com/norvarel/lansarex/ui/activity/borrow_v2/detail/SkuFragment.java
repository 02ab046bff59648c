/*
 * Lets the user pick quantities of product variants and shows the running selection, an optional
 * delivery region and its freight fee. Each value of the horizontal dimension gets a tab whose
 * page lists the vertical options; with no horizontal dimension there is one untabbed page. When a
 * child page reports a choice, the fragment stores that page's list in skuMap, updates the tab
 * badge and the top image, then rebuilds submitState from every stored page. If a region has been
 * chosen, it also posts the selection to recompute freight. The host activity, as SkuListener,
 * receives the state when the user confirms and again on every pause.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.content.Context;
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
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail.ProductDimensionHorizontalBean;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail.ProductDimensionHorizontalBean.VerticalBean;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit2;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SendSubmitInitUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.FormatChooseFragment;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles the clicks on the region row and the previous and next page arrows; the other views have
 * their own listeners.
 */
public class SkuFragment extends MingBaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;

    private RelativeLayout tabRow;
    private TextView areaView;
    private ImageView topImage;
    /**
     * One badge view per tab, in tab order; it stays empty when there is no horizontal dimension.
     */
    private List<TextView> countViews;
    /**
     * Index of the pager page shown, kept in step with the pager and the arrow clicks.
     */
    private int currentPage = 0;
    private RelativeLayout prevLayout, nextLayout, locationLayout;
    private TextView countView, locationView;
    /**
     * Sent to the listener with the state and reset to zero after each hand-off.
     */
    private int pendingCount = 0;
    /**
     * Maps each page index to that page's vertical options and their counts. It is the single
     * source for both the summary and the freight request.
     */
    private Map<Integer, List<VerticalBean>> skuMap;
    private SaleDetail detail;
    /**
     * Rebuilt from skuMap on every selection; it stays null until the first selection.
     */
    private SubmitState submitState;
    /**
     * Built once on first use and then reused with the last chosen province, city and district.
     */
    private AddressOptionDialog regionDialog;
    /**
     * The fields stay null until a region is picked. region holds the names joined by spaces; the
     * other three hold the separate names.
     */
    private String province, city, district, region;
    private SkuListener listener;

    /**
     * The listener is set only when the host activity implements SkuListener; otherwise confirming
     * and pausing report nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SkuListener) {
            listener = (SkuListener) context;
        }
    }

    /**
     * The "detail" argument is required: initViews and initTabs dereference it with no null check.
     */
    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        detail = (SaleDetail) arguments.getSerializable("detail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_detail_sku;
    }

    /**
     * Reads the first product image URL, so the product must have at least one image.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout = (TabLayout) view.findViewById(R.id.tabView);
        countView = (TextView) view.findViewById(R.id.tv_count);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabRow = (RelativeLayout) view.findViewById(R.id.rl_tab);
        prevLayout = (RelativeLayout) view.findViewById(R.id.rl_1);
        locationView = (TextView) view.findViewById(R.id.tv_location);
        locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
        nextLayout = (RelativeLayout) view.findViewById(R.id.rl_2);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        topImage = (ImageView) view.findViewById(R.id.iv_topimg);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        areaView = (TextView) view.findViewById(R.id.tv_area);
        TextView priceView = (TextView) view.findViewById(R.id.tv_row2);
        RelativeLayout topRow = (RelativeLayout) view.findViewById(R.id.rl_top);
        locationLayout.setOnClickListener(this);
        topRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，防止穿透到下层
            }
        });
        TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the login check passes and a listener is attached.
                if (LoginHelper.checkLoggedIn(getActivity()) && listener != null) {
                    // Blocks confirming until at least one variant is in the summary and shows a
                    // message that a product must be chosen.
                    if (submitState == null || submitState.isEmpty()) {
                        ToastUtils.show("必须选择一款产品");
                        return;
                    }
                    listener.onSkuSubmitted(submitState, pendingCount);
                    pendingCount = 0;
                }
            }
        });
        ImageHelper.loadSlimImage(context, topImage, detail.product_info.product_image_url.get(0), 333, 333, true, 0);
        priceView.setText("批发价：" + detail.product_info.product_price_unit + detail.product_info.product_price);
        title.setText(detail.product_info.product_title);

        initTabs();
    }

    /**
     * Builds one tab and page per horizontal value, keyed by its index, or a single page with no
     * tab strip. It then sizes the pager to fit the rows.
     */
    private void initTabs() {
        skuMap = new HashMap<>();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Asks the parent views not to intercept this pager's touch events, so horizontal swipes
        // stay with the pager.
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        int maxRow = 0;

        if (detail.product_dimension_horizontal.size() != 0) {
            for (int i = 0; i < detail.product_dimension_horizontal.size(); i++) {
                ProductDimensionHorizontalBean bean = detail.product_dimension_horizontal.get(i);
                // When the loop ends, maxRow holds the largest row count among the horizontal
                // values, and that count sizes the pager below.
                maxRow = Math.max(maxRow, bean.vertical.size());
                titles.add(bean.sku_value);
                tabLayout.addTab(tabLayout.newTab().setText(bean.sku_value));
                // The starting entry is the server-provided list; onSkuSelected replaces it with
                // whatever the page reports.
                skuMap.put(i, bean.vertical);
                FormatChooseFragment fragment = FormatChooseFragment.newInstance(bean.vertical, i);
                fragment.setOnChooseListener(new FormatChooseFragment.OnChooseListener() {
                    @Override
                    public void onSelected(List<ProductDimensionHorizontalBean.VerticalBean> skuBeans, int position, ProductDimensionHorizontalBean.VerticalBean verticalBean) {
                        onSkuSelected(position, skuBeans, verticalBean);
                    }
                });
                fragments.add(fragment);
            }
        } else {
            // An empty title keeps the titles list the same length as the single page, and key 0
            // lets updateSkuSummary use an empty label.
            titles.add("");
            skuMap.put(0, detail.product_dimension_vertical);
            tabRow.setVisibility(View.GONE);
            maxRow = detail.product_dimension_vertical.size();
            FormatChooseFragment fragment = FormatChooseFragment.newInstance(
                    detail.product_dimension_vertical, 0);
            fragment.setOnChooseListener(new FormatChooseFragment.OnChooseListener() {
                @Override
                public void onSelected(List<ProductDimensionHorizontalBean.VerticalBean> skuBeans, int position, ProductDimensionHorizontalBean.VerticalBean verticalBean) {
                    onSkuSelected(position, skuBeans, verticalBean);
                }
            });
            fragments.add(fragment);
        }
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
        countViews = new ArrayList<>();
        // Custom tab views with a count badge exist only for horizontal tabs, so their index
        // matches the page and skuMap key.
        if (detail.product_dimension_horizontal.size() != 0) {
            for (int i = 0; i < detail.product_dimension_horizontal.size(); i++) {
                // A throwaway RelativeLayout serves as the inflation root with attach off, so the
                // tab view gets layout parameters without being attached.
                View view = getActivity().getLayoutInflater().inflate(R.layout.tab_item_msg_count, new RelativeLayout(getActivity()), false);
                TextView tabTextView = (TextView) view.findViewById(R.id.textView);
                tabTextView.setText(titles.get(i));
                TextView singleCountView = (TextView) view.findViewById(R.id.tv_cartcount);
                countViews.add(singleCountView);
                singleCountView.setVisibility(View.INVISIBLE);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(view);
                }
            }
        }
        // tablayout中fragment列表总高度
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Each row takes 60 dp plus 1 dp, capped at 181 dp, which is three rows. For example, two
        // rows give 121 dp, while five rows also give 181 dp and scroll inside the page.
        if (maxRow > 3) {
            params.height = ScreenUtils.dp2px(getActivity(), 181);
        } else {
            params.height = ScreenUtils.dp2px(getActivity(), maxRow * 60 + 1);
        }
        viewPager.setLayoutParams(params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The pager has already moved here, so the arrows are refreshed without calling
            // setCurrentItem again.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updatePageArrows(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The order matters: the badge and skuMap are updated first, so the summary rebuilt at the end
     * includes this page's new counts.
     */
    private void onSkuSelected(int position, List<ProductDimensionHorizontalBean.VerticalBean> skuBeans,
                               final ProductDimensionHorizontalBean.VerticalBean verticalBean) {
        updateTabCount(position, skuBeans);
        skuMap.put(position, skuBeans);
        // A variant with its own image replaces the top image, and tapping it opens that single
        // URL full size. Otherwise the product's first image returns and the tap does nothing.
        if (!TextUtils.isEmpty(verticalBean.product_image_url)) {
            ImageHelper.loadSlimImage(context, topImage, verticalBean.product_image_url, 333, 333, true, 0);
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> urls = new ArrayList<>();
                    urls.add(verticalBean.product_image_url);
                    RecommendImageDetailActivity.startWithUrls(context, 0, urls);
                }
            });
        } else {
            ImageHelper.loadSlimImage(context, topImage, detail.product_info.product_image_url.get(0), 333, 333, true, 0);
            topImage.setOnClickListener(null);
        }

        updateSkuSummary();
    }

    /**
     * Sums only positive counts, so counts of 2, -1 and 3 give a badge of 5. A total of zero or
     * less hides the badge.
     */
    private void updateTabCount(int position, List<ProductDimensionHorizontalBean.VerticalBean> skuBeans) {
        int total = 0;
        if (skuBeans != null) {
            for (VerticalBean bean : skuBeans) {
                if (bean.count > 0) {
                    total += bean.count;
                }
            }
        }

        // The guard skips the single untabbed page, which has no badge views.
        if (countViews.size() > position) {
            if (total > 0) {
                countViews.get(position).setVisibility(View.VISIBLE);
                countViews.get(position).setText(String.valueOf(total));
            } else {
                countViews.get(position).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a fresh state instead of patching the old one, so a page whose counts dropped to zero
     * is reflected correctly.
     */
    private void updateSkuSummary() {
        submitState = new SubmitState(detail.product_info.product_price_unit);
        for (Map.Entry<Integer, List<VerticalBean>> entry : skuMap.entrySet()) {
            for (VerticalBean bean : entry.getValue()) {
                // Each bean is labelled with its tab's horizontal value, looked up by its skuMap
                // key. Without tabs, the label is empty.
                if (detail.product_dimension_horizontal.size() != 0) {
                    submitState.addSku(detail.product_info, bean,
                            detail.product_dimension_horizontal.get(entry.getKey()).sku_value);
                } else {
                    submitState.addSku(detail.product_info, bean, "");
                }

            }
        }
        countView.setText(submitState.content);
        // Freight is recomputed only after a region has been picked.
        if (!TextUtils.isEmpty(region)) {
            fetchShipping(region);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_location:
                showRegionPicker();
                break;
            case R.id.rl_1:
                // The arrows only change the index; updatePageArrows(true) then moves the pager,
                // and the pager's callback refreshes the arrows again.
                currentPage--;
                updatePageArrows(true);
                break;
            case R.id.rl_2:
                currentPage++;
                updatePageArrows(true);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the province, city and district JSON cached in preferences. On the first use it fetches
     * the data, caches it and then opens the dialog.
     */
    private void showRegionPicker() {
        String cityJson = SpUtils.getString(getActivity(), ExtraKeys.cityJson);
        if (TextUtils.isEmpty(cityJson)) {
            final Type type = new TypeToken<ProvinceResponseBean>() {
            }.getType();
            HttpRequests.getWithParams(getActivity(), UrlConstants.cityGet,
                    null, new ExceptionCallback<ProvinceResponseBean>(type) {
                        @Override
                        public void onSuccess(ProvinceResponseBean response, Call call, okhttp3.Response raw) {
                            if (response != null) {
                                SpUtils.putString(getActivity(), ExtraKeys.cityJson, new Gson().toJson(response));
                                showRegionDialog(new Gson().toJson(response));
                            } else {
                                ToastUtils.showResource(R.string.get_identity_address_error);
                            }
                        }

                        @Override
                        public void onDataOrNetError(ApiException exception) {
                            ToastUtils.show(exception.getError().getMessage());
                        }
                    });
        } else {
            showRegionDialog(cityJson);
        }
    }


    /**
     * The first call parses the JSON and builds the dialog. Later calls only restore the last
     * chosen province, city and district before showing it.
     */
    private void showRegionDialog(String cityJson) {
        if (regionDialog == null) {
            ProvinceResponseBean bean = new Gson().fromJson(cityJson, ProvinceResponseBean.class);
            if (bean != null) {
                ArrayList<ProvinceProvData> provinceDatas = (ArrayList<ProvinceProvData>) bean.data;
                regionDialog = new AddressOptionDialog(getActivity(), provinceDatas,
                        province, city, district);
                regionDialog.setOnAddressSelectedListener(new
                                                                  AddressOptionDialog.
                                                                          OnAddressSelectedListener() {
                                                                      @Override
                                                                      public void onAddressSelected(ProvinceProvData provinceData,
                                                                                                    ProvinceCityData cityData,
                                                                                                    ProvinceAreaData areaData) {
                                                                          // With all three levels, the region is "province
                                                                          // city area". Without an area, it is "province
                                                                          // city". Any other mix shows an error message and
                                                                          // leaves the region empty, so fetchShipping does
                                                                          // nothing.
                                                                          String region = "";
                                                                          if (provinceData != null &&
                                                                                  cityData != null && areaData != null) {
                                                                              region = provinceData.prov_name +
                                                                                      " " + cityData.city_name + " " +
                                                                                      areaData.area_name;

                                                                          } else if (areaData == null) {
                                                                              region = provinceData.prov_name +
                                                                                      " " + cityData.city_name;
                                                                          } else {
                                                                              ToastUtils.show("数据出现异常，请重新选择");
                                                                          }
                                                                          // The local region shadows the field, so the field
                                                                          // is qualified explicitly.
                                                                          SkuFragment.this.region = region;
                                                                          province = provinceData == null ? "" : provinceData.prov_name;
                                                                          city = cityData == null ? "" : cityData.city_name;
                                                                          district = areaData == null ? "" : areaData.area_name;
                                                                          // The dialog is dismissed and set back to its
                                                                          // province page before freight is requested for the
                                                                          // new region.
                                                                          regionDialog.dismiss();
                                                                          regionDialog.showProvincePage();
                                                                          fetchShipping(region);
                                                                      }
                                                                  });
            }
        } else {
            regionDialog.setSelection(province, city, district);
        }
        regionDialog.show();
    }

    /**
     * An empty region skips the request entirely. With no selected variants, the label shows the
     * plain text with no fee.
     */
    private void fetchShipping(String region) {
        if (!TextUtils.isEmpty(region)) {
            SendSubmitInitUpload upload = new SendSubmitInitUpload(skuMap,
                    detail.product_info.product_id, detail.warehouse_region_id);
            if (upload.isEmpty()) {
                updateShippingText(null, false);
            } else {
                // Shows the "calculating freight" label while the POST is in flight; a successful
                // response replaces it with the fee.
                updateShippingText(null, true);
                // The region is set only after the emptiness check, since it is needed only for
                // the actual request.
                upload.region = region;
                String url = UrlConstants.dsFreightCalculate;
                Type type = new TypeToken<BaseResponseBean<SendSubmitInit2>>() {
                }.getType();
                String uploadJson = new Gson().toJson(new ActionRequest(upload));
                HttpRequests.postUrl(getActivity(), url, uploadJson, new ExceptionCallback<BaseResponseBean<SendSubmitInit2>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<SendSubmitInit2> response, Call call, okhttp3.Response raw) {
                        updateShippingText(response.data, false);
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        ToastUtils.show(exception.getError().getMessage());
                    }
                });
            }
        }
    }

    /**
     * Data takes precedence over loading. With data, the label shows the fee; with no data and
     * loading, it shows "calculating"; otherwise it shows the bare label.
     */
    private void updateShippingText(SendSubmitInit2 data, boolean loading) {
        // Joins the three names with no separator, unlike the space-separated region that is sent
        // to the server.
        locationView.setText(province + city + district);
        if (data != null) {
            areaView.setText("配送区域（运费需" + data.shipping_fee.fee + "）");
        } else if (loading) {
            areaView.setText("配送区域（正在计算运费）");
        } else {
            areaView.setText("配送区域");
        }
    }

    /**
     * Hands the current selection to the host on every pause, even when it is null because nothing
     * was chosen, so the host can keep it.
     */
    @Override
    public void onPause() {
        if (listener != null) {
            listener.onSkuSelectionSaved(submitState, pendingCount);
            pendingCount = 0;
        }
        super.onPause();
    }

    /**
     * Pass true only when currentPage was changed outside the pager, so the pager is moved to
     * match.
     */
    private void updatePageArrows(boolean update) {
        if (update) {
            viewPager.setCurrentItem(currentPage);
        }
        if (currentPage == 0) {
            prevLayout.setVisibility(View.INVISIBLE);
        } else {
            prevLayout.setVisibility(View.VISIBLE);
        }
        // With a single page, index 0 is both first and last, so both arrows are hidden.
        if (currentPage == fragments.size() - 1) {
            nextLayout.setVisibility(View.INVISIBLE);
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity to receive the selection summary and the pending count.
     */
    interface SkuListener {

        /**
         * Called from onPause, with a state that may be null.
         */
        void onSkuSelectionSaved(SubmitState submitState, int count);

        /**
         * Called only after the login check passes and the state is non-empty.
         */
        void onSkuSubmitted(SubmitState submitState, int count);

    }
}
