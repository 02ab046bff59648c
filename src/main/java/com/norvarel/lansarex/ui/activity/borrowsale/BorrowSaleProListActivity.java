/*
 * Lists borrow-sale products for one classification, with one BorrowSaleProFragment per
 * sub-classification tab, filtered by warehouse region. onCreate reads the target and classify
 * ids, binds the views and calls loadProducts. Its response supplies the sub-classifications, the
 * opening tab's products and the regions; showClassify builds the titles and setupTabs builds the
 * pager. The region label opens a popup built once from those regions. Choosing a new region
 * updates regionId and reloads the visible fragment, as does switching pages.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleProResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.borrowsale.BorrowSaleProFragment;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowSaleProListActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView  titleView;
    private TextView  locationView;

    private TabLayout    tabLayout;
    private MyViewPager  viewPager;
    private MultipleStatusView statusView;

    private ArrayList<Fragment> fragments;
    private ArrayList<String>   tabTitles;

    /**
     * Sent as classify_id; the value "0" makes every fragment receive targetId and start with no
     * preloaded products.
     */
    private String classifyId;
    /**
     * Sent as target_id and compared with each sub-classification id to pick the opening tab.
     */
    private String targetId;
    /**
     * Initial region sent as region_id on every request; replaced by the id picked in the region
     * popup.
     */
    private String regionId = "65f94359-dfcd-11e7-8bc5-38c98610113c";
    /**
     * Null until a region is picked, so the location label shows its default text.
     */
    private String regionName;

    /**
     * Position among the added tabs of the sub-classification matching targetId; 0 when nothing
     * matches.
     */
    private int    selectedIndex;
    /**
     * Regions from the last response; read only when the popup is first created.
     */
    private ArrayList<BorrowSaleProResponseData.ProWarehouseRegionData> warehouseRegions;
    private DropDownPopup regionPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_pro_list);
        Intent intent = getIntent();
        targetId  = intent.getStringExtra(ExtraKeys.borrowSaleRequestIdKey);
        classifyId = intent.getStringExtra(ExtraKeys.borrowSaleHomeTagIdKey);

        // bindViews must come first, because loadProducts uses locationView and statusView
        // straight away.
        bindViews();
        loadProducts();
        bindListeners();
    }

    private void bindViews() {
        backView  = (ImageView) findViewById(R.id.bs_pro_list_iv_back);
        titleView = (TextView) findViewById(R.id.bs_pro_list_tv_title);
        locationView = (TextView) findViewById(R.id.bs_pro_list_tv_location);
        tabLayout = (TabLayout) findViewById(R.id.bs_pro_list_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.bs_pro_list_viewpager);
        statusView = (MultipleStatusView) findViewById(R.id.bs_pro_list_status_view);
    }

    /**
     * Fills a fresh tabTitles list from the sub-classifications, skipping null entries.
     * selectedIndex is set from tabTitles.size() - 1 so it matches the position the tab will
     * actually get. Example: result [A, null, B] with targetId equal to B's id gives titles [A, B]
     * and selectedIndex 1. The location label shows only when there are tabs; missing data shows
     * the empty state.
     */
    private void showClassify(BorrowSaleProResponseData proListData) {
        tabTitles = new ArrayList<>();

        BorrowSaleProResponseData.ProClassifyListData p_c = proListData.classify_list;
        BorrowSaleProResponseData.BorrowSaleProListData p_l = proListData.product_list;
        warehouseRegions = proListData.warehouse_region_list;

        if (p_c != null) {
            int classifyId = p_c.classify_id;
            String classifyName = p_c.classify_name;

            if (classifyId == 1) {
                titleView.setText("风格");
            } else if (classifyId == 2) {
                titleView.setText("场景");
            } else {
                titleView.setText("产品");
            }
            // This last setText decides the shown title: classify_name, or a default when it is
            // empty.
            titleView.setText(TextUtils.isEmpty(classifyName) ? "产品列表" : classifyName);
            locationView.setText(TextUtils.isEmpty(regionName) ? "中国大陆" : regionName);
            locationView.setVisibility(View.VISIBLE);
            
            ArrayList<BorrowSaleProResponseData.ProClassifyDetailData> classifyList = p_c.result;
            if (classifyList != null && classifyList.size() != 0) {
                for (int i = 0; i < classifyList.size(); i++) {
                    BorrowSaleProResponseData.ProClassifyDetailData classifyData = classifyList.get(i);
                    if (classifyData == null) continue;

                    tabTitles.add(classifyData.name);
                    if (!TextUtils.isEmpty(targetId) && targetId.equals(classifyData.id)) {
                        selectedIndex = tabTitles.size() - 1;
                    }
                }

                setupTabs(classifyList, p_l);
                statusView.showContent();
            } else {
                locationView.setVisibility(View.GONE);
                statusView.showEmpty();
            }
        } else {
            locationView.setVisibility(View.GONE);
            statusView.showEmpty();
        }
    }

    /**
     * Builds one fragment per non-null entry. selectedIndex is compared with fragments.size()
     * rather than i, which keeps it aligned with the positions counted in showClassify, so only
     * the opening tab receives product_list from the response. Scrollable mode lets many tabs run
     * past the screen width.
     */
    private void setupTabs(ArrayList<BorrowSaleProResponseData.ProClassifyDetailData> classifyList, BorrowSaleProResponseData.BorrowSaleProListData p_l) {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.requestDisallowInterceptTouchEvent(true);

        fragments = new ArrayList<>();
        for (int i = 0; i < classifyList.size(); i++) {
            BorrowSaleProResponseData.ProClassifyDetailData classifyData = classifyList.get(i);
            if (classifyData == null) continue;

            BorrowSaleProFragment fragment;
            if ("0".equals(classifyId)) {
                fragment = BorrowSaleProFragment.newInstance(classifyId, targetId, classifyData.id, null);
            } else if (selectedIndex == fragments.size()) {
                fragment = BorrowSaleProFragment.newInstance(classifyId, classifyData.id, p_l);
            } else {
                fragment = BorrowSaleProFragment.newInstance(classifyId, classifyData.id, null);
            }
            fragments.add(fragment);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedIndex);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProducts();
            }
        });
        // Every selected page reloads with the current regionId, so a region picked on one tab
        // also applies to tabs opened later.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int i) {
                Fragment instance = fragments.get(i);
                if (instance != null && (instance instanceof BorrowSaleProFragment)) {
                    ((BorrowSaleProFragment) instance).refreshByRegion(regionId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Requests the first page (offset 0) for targetId and classifyId in regionId. The location
     * label is hidden while loading and is shown again only by showClassify. Null data shows the
     * empty state. On failure, a reachable network gives the server message and the error view;
     * otherwise the no-network view is shown.
     */
    private void loadProducts() {
        locationView.setVisibility(View.GONE);
        statusView.showLoading();

        Type responseBeanType = new TypeToken<BaseResponseBean<BorrowSaleProResponseData>>() {}.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("target_id", targetId);
        params.put("classify_id", classifyId + "");
        if (!TextUtils.isEmpty(regionId)) {
            params.put("region_id", regionId);
        }

        HttpRequests.getWithParams(this, UrlConstants.dsProductList, params, new ExceptionCallback<BaseResponseBean<BorrowSaleProResponseData>>(responseBeanType) {

            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleProResponseData> response, Call call, Response rawResponse) {
                BorrowSaleProResponseData p = response.data;

                if (p != null) {
                    showClassify(p);
                } else {
                    locationView.setVisibility(View.GONE);
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.debug("CommissionTreatmentActivity", error.getLocalizedMessage());
                locationView.setVisibility(View.GONE);

                if (NetworkStateUtils.isNetworkAvailable(BorrowSaleProListActivity.this)) {
                    LogUtils.debug("CommissionTreatmentActivity", "请求失败" + error);
                    ToastUtils.show(error.getError().getMessage());
                    statusView.showError();
                } else {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bs_pro_list_iv_back:
                onBackPressed();
                break;
            // The popup is built on the first tap, from whatever regions the last response held.
            case R.id.bs_pro_list_tv_location:
                if (regionPopup == null) {
                    createRegionPopup();
                }
                showRegionPopup();
                break;
        }
    }

    /**
     * Wraps each region in a PullDownListDataBean inside a 95dp-wide popup. Picking a region that
     * is empty or equal to regionId only closes the popup. Otherwise the region is stored, the
     * label shows its name and is disabled, and the visible fragment reloads for it; exceptions
     * while fetching that fragment are caught and dropped.
     */
    private void createRegionPopup() {
        ArrayList<PullDownListDataBean> dataBeans = new ArrayList<>();

        if (warehouseRegions != null) {
            for (BorrowSaleProResponseData.ProWarehouseRegionData regionData : warehouseRegions) {
                dataBeans.add(new PullDownListDataBean(regionData));
            }
        }

        regionPopup = PullDownPopup.createPullDownPopup(this,
                R.drawable.factory_area_background,
                ScreenUtils.dp2px(this, 95.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dataBeans,
                new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean data) {
                regionPopup.dismiss();
                if (!TextUtils.isEmpty(data.content_id) && !data.content_id.equals(regionId)) {
                    regionId = data.content_id;
                    regionName = data.content;
                    // Stays disabled until setLocationEnabled is called.
                    locationView.setEnabled(false);
                    locationView.setText(TextUtils.isEmpty(regionName) ? "未知" : regionName);

                    try {
                        Fragment fragment = fragments.get(viewPager.getCurrentItem());
                        if (fragment != null && fragment instanceof BorrowSaleProFragment) {
                            ((BorrowSaleProFragment) fragment).refreshByRegion(regionId);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Shows the popup below the location label, shifted left by 15dp and up by 8dp.
     */
    private void showRegionPopup() {
        regionPopup.showAsDropDown(locationView,
                2,
                4,
                -ScreenUtils.dp2px(this, 15.0F),
                -ScreenUtils.dp2px(this, 8.0F));
    }

    /**
     * Re-enables the region label that a popup choice disables; does nothing if the views are not
     * bound yet.
     */
    public void setLocationEnabled() {
        if (locationView != null) {
            locationView.setEnabled(true);
        }
    }

    /**
     * Finishes with a slide-out-to-the-right transition instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
