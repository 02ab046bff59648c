/*
 * Shows a bottom-anchored dialog that walks the user through a province, then city, then district
 * choice on a three-page view pager, one AddressOptionPage per level. Picking a province loads its
 * cities into the second page and moves there, and picking a city loads its districts into the
 * third page. The listener is called once the chain ends: at a district, or earlier when a
 * province or city has no children, with the lower levels passed as null. Names given at
 * construction or through setSelection preselect a matching entry each time a page is filled.
 * Selecting never dismisses the dialog itself.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.ui.custom.viewPager.NoScrollViewPager;

import java.util.ArrayList;

public class AddressOptionDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private ImageView backButton;
	private TextView titleText;
	private ImageView closeButton;
	private NoScrollViewPager viewPager;

	private ArrayList<View> pages;
	private AddressOptionPage<ProvinceProvData> provincePage;
	private AddressOptionPage<ProvinceCityData> cityPage;
	private AddressOptionPage<ProvinceAreaData> areaPage;

	private ArrayList<ProvinceProvData> provinces;
	private String provinceName;
	private String cityName;
	private String areaName;
	/**
	 * Optional callback; every place that fires it checks for null first.
	 */
	private OnAddressSelectedListener listener;

	private int provinceId;
	private int cityId;
	private int areaId;

	/**
	 * The last chosen object at each level, kept so a later level can report the full chain (for
	 * example, the city callback reuses selectedProvince).
	 */
	private ProvinceProvData selectedProvince;
	private ProvinceCityData selectedCity;
	private ProvinceAreaData selectedArea;


	public AddressOptionDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets context and provinces, which initPages needs when onCreate runs,
	 * so callers should use this one rather than the theme-only constructor.
	 */
	public AddressOptionDialog(Context context, ArrayList<ProvinceProvData> provinces, String provinceName, String cityName, String areaName) {
		this(context, R.style.BottomDialogStyle);
		this.context = context;
		this.provinces = provinces;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_address_option);
		initViews();
		initPages();
		initListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.dialog_iv_back);
		titleText = (TextView) findViewById(R.id.dialog_tv_title);
		closeButton = (ImageView) findViewById(R.id.dialog_iv_close);
		viewPager = (NoScrollViewPager) findViewById(R.id.dialog_vp_content);
	}

	/**
	 * 手动选中显示的地址.
	 * @param provinceName 省
	 * @param cityName 城市
	 * @param areaName 区/县
	 */
	public void setSelection(String provinceName, String cityName, String areaName) {
		// Before onCreate the pages do not exist yet, so only the names are stored and initPages
		// applies the province name later; afterwards the province is highlighted at once, and the
		// city and district names are used the next time those pages are filled.
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		if (!TextUtils.isEmpty(this.provinceName) && provincePage != null) {
			provincePage.selectByName(this.provinceName);
		}
	}

	/**
	 * Builds the three pages, wires the selection chain between them and hands their views to the
	 * pager; the city and district pages start empty and are filled only by the callbacks above
	 * them.
	 */
	private void initPages() {
		pages = new ArrayList<>();
		provincePage = new AddressOptionPage<>(context, provinces);
		cityPage = new AddressOptionPage<>(context, new ArrayList<ProvinceCityData>());
		areaPage = new AddressOptionPage<>(context, new ArrayList<ProvinceAreaData>());
		provincePage.setOnItemSelectedListener(new AddressOptionPage.OnItemSelectedListener<ProvinceProvData>() {
			@Override
			public void onItemSelected(int position, ProvinceProvData data) {
				provinceName = data.prov_name;
				provinceId = data.id;
				selectedProvince = data;
				ArrayList<ProvinceCityData> cities = selectedProvince.city;
				// A province without cities ends the chain here, and the lower selections are
				// cleared so stale ones from an earlier province are not reported.
				if (cities == null || cities.size() == 0) {
					selectedCity = null;
					selectedArea = null;
					if (listener != null) {
						listener.onAddressSelected(selectedProvince, selectedCity, selectedArea);
					}
				} else {
					cityPage.setItems(cities);
					// cityName is updated whenever a city is picked, so after changing province
					// the previously picked city name is tried against the new list.
					if (!TextUtils.isEmpty(cityName)) {
						cityPage.selectByName(cityName);
					}
					// Index 1 is the city page because of the order the views are added below.
					viewPager.setCurrentItem(1);
				}
			}
		});
		cityPage.setOnItemSelectedListener(new AddressOptionPage.OnItemSelectedListener<ProvinceCityData>() {
			@Override
			public void onItemSelected(int position, ProvinceCityData data) {
				cityName = data.city_name;
				cityId = data.id;
				selectedCity = data;
				ArrayList<ProvinceAreaData> areas = data.area;
				// A city without districts ends the chain; selectedArea is cleared but
				// selectedProvince from the earlier step is still reported.
				if (areas == null || areas.size() == 0) {
					selectedArea = null;
					if (listener != null) {
						listener.onAddressSelected(selectedProvince, selectedCity, selectedArea);
					}
				} else {
					areaPage.setItems(areas);
					if (!TextUtils.isEmpty(areaName)) {
						areaPage.selectByName(areaName);
					}
					// Index 2 is the district page.
					viewPager.setCurrentItem(2);
				}
			}
		});
		areaPage.setOnItemSelectedListener(new AddressOptionPage.OnItemSelectedListener<ProvinceAreaData>() {
			@Override
			public void onItemSelected(int position, ProvinceAreaData data) {
				areaName = data.area_name;
				areaId = data.id;
				selectedArea = data;
				if (listener != null) {
					listener.onAddressSelected(selectedProvince, selectedCity, selectedArea);
				}
			}
		});
		if (!TextUtils.isEmpty(provinceName)) {
			provincePage.selectByName(provinceName);
		}
		// Page order here fixes the indexes used by setCurrentItem, goBack and the title switch in
		// initListeners: 0 province, 1 city, 2 district.
		pages.add(provincePage.getView());
		pages.add(cityPage.getView());
		pages.add(areaPage.getView());
		viewPager.setAdapter(new AddressPagerAdapter(context, pages));
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The back button is hidden on the first page because goBack cannot go below index
				// 0; each page gets its own title naming the level.
				if (position == 0) {
					backButton.setVisibility(View.GONE);
					titleText.setText("请选择工厂区域   ( 省 )");
				} else if (position == 1) {
					backButton.setVisibility(View.VISIBLE);
					titleText.setText("请选择工厂区域   ( 市 )");
				} else if (position == 2) {
					backButton.setVisibility(View.VISIBLE);
					titleText.setText("请选择工厂区域   ( 区 )");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Re-applied on every show so the window sits at the bottom, spans the full width and is
		// as tall as its content, with the decor padding removed so it meets the screen edges.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);
	}

	/**
	 * 回到省份选择页面
	 */
	public void showProvincePage() {
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_iv_back:
			goBack();
			break;
		case R.id.dialog_iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回上一个地址选择页面
	 */
	private void goBack() {
		// From the district page (2) this goes to 1; on the province page the result is -1 and
		// nothing happens.
		int nextPageNo = viewPager.getCurrentItem() - 1;
		if (nextPageNo >= 0) {
			this.viewPager.setCurrentItem(nextPageNo);
		}
	}

	/**
	 * Serves the three prebuilt page views; it never creates views, only attaches and detaches the
	 * ones it was given.
	 */
	public class AddressPagerAdapter extends PagerAdapter {
		private ArrayList<View> pages;
		private Context context;

		private View currentView;

		public AddressPagerAdapter(Context context, ArrayList<View> pages) {
			this.context = context;
			this.pages = pages;
		}

		@Override
		public int getCount() {
			// Gives 0 for a null or empty list, so the pager shows nothing instead of failing.
			return pages == null || pages.size() <= 0 ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the right match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as changed makes notifyDataSetChanged rebuild all pages rather
			// than keep old positions.
			return POSITION_NONE;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			this.currentView = (View) object;
			super.setPrimaryItem(container, position, object);
		}
	}

	public interface OnAddressSelectedListener {
		/**
		 * cityData and areaData may be null when the chosen province or city has no children.
		 */
		void onAddressSelected(ProvinceProvData provinceData, ProvinceCityData cityData, ProvinceAreaData areaData);
	}

	public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
		this.listener = listener;
	}
}
