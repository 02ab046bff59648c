/*
 * Shows a bottom dialog in which the user drills down from province to city to area, with one list
 * page per level in a three-page pager. Each level's AddressListView reports a tap, and the dialog
 * stores the choice. It then loads the next level's children into the following page and moves
 * there. When there are no children, or the area level is reached, it reports the province, city
 * and area gathered so far to OnAddressSelectedListener. initProv, initCity and initArea decide
 * which row is marked on each page, and each is replaced by the name last tapped; reporting does
 * not dismiss the dialog.
 */
package com.norvarel.lansarex.ui.custom.areaoptions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.ui.custom.viewPager.NoScrollViewPager;

import java.util.ArrayList;

public class AddressOptionsDialog extends Dialog implements View.OnClickListener {

    //provinces
    private AddressListView<DistrictProvData> provView;
    //cities
    private AddressListView<DistrictCityData> cityView;
    //areas
    private AddressListView<DistrictAreaData> areaView;
    private NoScrollViewPager viewPager;
    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;
    private ArrayList<View> pageViews;
    private ArrayList<DistrictProvData> provinces;
    private OnAddressSelectedListener listener;
    private DistrictProvData selectedProv;
    private DistrictCityData selectedCity;
    private DistrictAreaData selectedArea;
    private String selectedProvId;
    private String selectedCityId;
    private String selectedAreaId;
    private Context context;

    private String initProv;
    private String initCity;
    private String initArea;

    public AddressOptionsDialog(Context context, int resTheme) {
        super(context, resTheme);
    }

    /**
     * The pager and lists are only created in onCreate, so showProvinceTab and the list views are
     * not ready until the dialog has been shown once.
     */
    public AddressOptionsDialog(Context context, ArrayList<DistrictProvData> districtData, String prov, String city, String area) {
        this(context, R.style.BottomDialogStyle);
        this.context = context;
        this.provinces = districtData;
        this.initProv = prov;
        this.initCity = city;
        this.initArea = area;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams pm = dialogWindow.getAttributes();
        pm.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(pm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_option);
        bindViews();
        setupPages();
        bindListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.dialog_iv_back);
        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        closeButton = (ImageView) findViewById(R.id.dialog_iv_close);
        viewPager = (NoScrollViewPager) findViewById(R.id.dialog_vp_content);
    }

    /**
     * Stores the names to mark, but only the province list is updated now, and only once onCreate
     * has built it. The city and area names take effect when a province or city is next tapped.
     */
    public void setInitialSelection(String prov, String city, String area) {
        this.initProv = prov;
        this.initCity = city;
        this.initArea = area;
        if (!TextUtils.isEmpty(initProv) && provView != null) {
            provView.setSelectedName(initProv);
        }
    }


    private void setupPages() {
        pageViews = new ArrayList<View>();
        provView = new AddressListView<DistrictProvData>(context, provinces);
        cityView = new AddressListView<DistrictCityData>(context, new ArrayList<DistrictCityData>());
        areaView = new AddressListView<DistrictAreaData>(context, new ArrayList<DistrictAreaData>());

        provView.setOnItemSelectedListener(new AddressListView.OnItemSelectedListener<DistrictProvData>() {

            @Override
            public void onItemSelected(int position, DistrictProvData data) {
                initProv = data.prov_name;
                selectedProvId = data.id;
                selectedProv = data;
                ArrayList<DistrictCityData> list = selectedProv.city;
                if (list != null && list.size() != 0) {
                    cityView.setItems(list);
                    if(!TextUtils.isEmpty(initCity)) {
                        cityView.setSelectedName(initCity);
                    }
                    viewPager.setCurrentItem(1);
                } else {
                    selectedCity = null;
                    selectedArea = null;
                    if (listener != null) {
                        listener.onAddressSelected(selectedProv, selectedCity, selectedArea);
                    }
                }
            }
        });

        cityView.setOnItemSelectedListener(new AddressListView.OnItemSelectedListener<DistrictCityData>() {

            @Override
            public void onItemSelected(int position, DistrictCityData data) {
                initCity = data.city_name;
                selectedCityId = data.id;
                selectedCity = data;
                ArrayList<DistrictAreaData> list = data.area;
                if (list == null || list.size() == 0) {
                    selectedArea = null;
                    if (listener != null) {
                        listener.onAddressSelected(selectedProv, selectedCity, selectedArea);
                    }
                } else {
                    areaView.setItems(list);
                    if(!TextUtils.isEmpty(initArea)) {
                        areaView.setSelectedName(initArea);
                    }
                    viewPager.setCurrentItem(2);
                }
            }
        });

        areaView.setOnItemSelectedListener(new AddressListView.OnItemSelectedListener<DistrictAreaData>() {

            @Override
            public void onItemSelected(int position, DistrictAreaData data) {
                initArea = data.area_name;
                selectedAreaId = data.id;
                selectedArea = data;
                if (listener != null) {
                    listener.onAddressSelected(selectedProv, selectedCity, selectedArea);
                }
            }
        });

        // Marks the initial province before the page is shown; city and area marks are applied
        // only once their lists are filled by a tap.
        if (!TextUtils.isEmpty(initProv)) {
            provView.setSelectedName(initProv);
        }

        // Page order must match the indexes used elsewhere: 0 province, 1 city, 2 area.
        pageViews.add(provView.getRootView());
        pageViews.add(cityView.getRootView());
        pageViews.add(areaView.getRootView());
        OptionsPagerAdapter adapter = new OptionsPagerAdapter(context, pageViews);
        viewPager.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    backButton.setVisibility(View.GONE);
                    titleView.setText("请选择工厂区域   ( 省 )");
                } else if (position == 1) {
                    backButton.setVisibility(View.VISIBLE);
                    titleView.setText("请选择工厂区域   ( 市 )");
                } else if (position == 2) {
                    backButton.setVisibility(View.VISIBLE);
                    titleView.setText("请选择工厂区域   ( 区 )");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void show() {
        // The window attributes are applied after super.show(); clearing the decor view's padding
        // lets the full-width setting reach the screen edges.
        super.show();
        WindowManager.LayoutParams pm = getWindow().getAttributes();
        pm.gravity = Gravity.BOTTOM;
        pm.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pm.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(pm);
    }

    /**
     * Returns the pager to the province list without clearing any stored choice.
     */
    public void showProvinceTab() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_iv_back:
                goBack();
                break;
            case R.id.dialog_iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Steps back one page, e.g. from the area page (2) to the city page (1); on the province page
     * (0) it does nothing.
     */
    private void goBack() {
        int index = viewPager.getCurrentItem();
        if (index - 1 >= 0) {
            viewPager.setCurrentItem(index - 1);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Serves the three page views built in setupPages; each view object doubles as the page key,
     * so isViewFromObject compares by identity.
     */
    public class OptionsPagerAdapter extends PagerAdapter {

        private Context context;

        private ArrayList<View> views;

        private View primaryView;

        public OptionsPagerAdapter(Context context, ArrayList<View> views) {
            this.context = context;
            this.views = views;
        }

        @Override
        public int getCount() {
            return (views != null && views.size() > 0) ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager currently shows.
            primaryView = (View) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Receives the final choice; city and area are null when the chosen province or city has no
     * children.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(DistrictProvData prov,
                               DistrictCityData city, DistrictAreaData area);
    }
}
