/*
 * Hosts a three-page search screen in which product, factory and picture search fragments sit in a
 * ViewPager linked to a TabLayout, and the launch extra "type" picks the opening page. The
 * fragments do no searching themselves; each click goes through BaseSearchFragment.dispatchOption,
 * which tags a Bundle with an Option and hands it to the host activity's onTabResult. The activity
 * holds the shared product filters (chosen category and style) and opens the picker screens for
 * them. It reads their answers back in onActivityResult and writes the chosen labels into the
 * product fragment. A search starts SearchResultActivity only when the checks in onTabResult find
 * something to search for, and otherwise shows a toast.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.ui.activity.ProImgChoseActivity;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueCategoryActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索模块
 */
public class SearchActivity extends FragmentActivity implements SubFragment.SubFragmentCallback {

    /**
     * Index of the page to show first, read from the "type" extra; 0, 1 and 2 match the positions
     * of the fragments in fragmentList.
     */
    private int tabType;
    /**
     * TabLayout
     */
    private TabLayout tabLayout;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 滚动的ViewPager
     */
    private MyViewPager viewPager;

    /**
     * Tab对应的Fragment列表
     */
    private List<Fragment> fragmentList;

    //二级分类数据的模型
    private CategoryLevelSecondData categoryLevelSecond;
    //选中的商品风格
    private ProductStyle selectedStyle;

    /**
     * The fragments are kept as fields so onTabResult and onActivityResult can read their keywords
     * and set their labels directly.
     */
    private ProductSearchFragment productSearchFragment;
    private FactorySearchFragment factorySearchFragment;
    private ImgSearchFragment imgSearchFragment;
    /**
     * Level-one category and list position from the last category pick; both are passed back to
     * IssueCategoryActivity so it can reopen on the earlier choice. Reset clears categoryLevelOne
     * but leaves categoryPosition unchanged.
     */
    private CategoryLevelOneData categoryLevelOne;
    private int categoryPosition;


    /**
     * Every launcher casts context to Activity, so callers must pass an Activity; any other
     * Context fails with ClassCastException. The value put under "type" becomes the opening page.
     */
    public static void openProductSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 0);
        ((Activity) context).startActivity(intent);
    }


    /**
     * Opens on index 2, the picture search page.
     */
    public static void openTypeTwoSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 2);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Opens on index 1, the factory search page.
     */
    public static void openFactorySearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", 1);
        ((Activity) context).startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        // Must run before setupTabs, which passes tabType to setCurrentItem.
        readTypeExtra();
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupTabs();

    }

    private void readTypeExtra() {
        Intent intent = getIntent();
        tabType = intent.getIntExtra("type", 0);
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager = (MyViewPager) findViewById(R.id.vp_FindFragment_pager);
        // Asks the pager's parents not to intercept its touch events.
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragmentList = new ArrayList<>();
        productSearchFragment = new ProductSearchFragment();
        factorySearchFragment = new FactorySearchFragment();
        imgSearchFragment = new ImgSearchFragment();

        // The order here must match the titles and the "type" values: index 0 is product, index 1
        // is factory, index 2 is the picture search (openTypeTwoSearch).
        fragmentList.add(productSearchFragment);
        fragmentList.add(factorySearchFragment);
        fragmentList.add(imgSearchFragment);

        List<String> titles = new ArrayList<>();
        titles.add("产品搜索");
        titles.add("工厂搜索");
        titles.add("图片搜索");

        // Only two tabs are added here. setupWithViewPager below clears them and rebuilds the tabs
        // from the adapter, so the titles list given to FragmentTabAdapter decides what the tab
        // strip shows.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        //获得当中页面的adapter
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList, titles);

        viewPager.setAdapter(adapter);

        //通过TabLayout和ViewPager共同联动生效
        tabLayout.setupWithViewPager(viewPager);
        // Must come after setAdapter so the pages exist. ViewPager clamps an out-of-range index;
        // for example, a type of 5 lands on page 2.
        viewPager.setCurrentItem(tabType);
    }

    // 所有事件放在这里
    @Override
    public void onTabResult(Fragment fragment, int operationCode, Bundle data) {
        // dispatchOption creates a Bundle whenever it is given none, so its calls never reach this
        // return.
        if (data == null) {
            return;
        }
        // The Option comes from the "option" key written by dispatchOption; fragment and
        // operationCode are not consulted when choosing the action.
        Option option = (Option) data.getSerializable("option");

        switch (option) {
            //选择商品类型
            case Pro_Type_Click:
                LogUtils.printLong("dev", "类型按钮点击了");
                Intent issueIntent = new Intent(SearchActivity.this, IssueCategoryActivity.class);
                issueIntent.putExtra(ExtraKeys.issueCategoryDate, categoryLevelOne);
                issueIntent.putExtra(ExtraKeys.issueCategoryPosition, categoryPosition);
                // Started with request code 1001. onActivityResult recognises the category answer
                // by its resultCode matching ExtraKeys.requestCodeIssue, not by this request code.
                startActivityForResult(issueIntent, 1001);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //商品风格
            case Pro_Style_Click:
                LogUtils.printLong("dev", "风格按钮点击了");
                // When a style was chosen earlier, the picker opens with that style_id
                // preselected.
                if (selectedStyle == null) {
                    ProStyleChooseActivity.launch(this);
                } else {
                    ProStyleChooseActivity.launchWithSelectId(this, selectedStyle.style_id);
                }
                break;
            //产品搜索点击
            case Pro_Search_Click:
                // The product search runs when any one of three things is set: a non-blank
                // keyword, a second-level category, or a style with a non-zero id. For example, an
                // empty keyword with a style whose style_id is 3 still searches, passing name as
                // the empty string.
                String name = productSearchFragment.getKeyword();
                boolean hasSearch = false;

                if (!TextUtils.isEmpty(name)) {
                    hasSearch = true;
                }
                if (categoryLevelSecond != null) {
                    hasSearch = true;
                }
                // A style whose style_id is 0 counts as no style.
                if (selectedStyle != null && selectedStyle.style_id != 0) {
                    hasSearch = true;
                }

                if (hasSearch) {
                    SearchResultActivity.startWithProduct(this, name, categoryLevelSecond, selectedStyle);
                } else {
                    ToastUtils.show("请输入搜索内容");
                }
                break;
            //图片搜索
            case Img_Search_Click:
                LogUtils.printLong("dev", "点击了图片选择");
                // Opens the photo chooser with a folder under external storage. The chosen image
                // is not returned here, because startActivity is used rather than
                // startActivityForResult.
                startActivity(ProImgChoseActivity.buildIntent(SearchActivity.this, new File(Environment.getExternalStorageDirectory()
                        + File.separator + "ExampleApp"
                        + File.separator + "mine" + File.separator + "photo"), 1, null, false));
                break;
            //工厂搜索按钮点击
            case Factory_Search_Click:
                // The factory search needs only a keyword. getKeyword trims it, so input made only
                // of spaces counts as empty.
                String keyword = factorySearchFragment.getKeyword();
                boolean canSearch = !TextUtils.isEmpty(keyword);
                if (canSearch) {
                    SearchResultActivity.startWithKeyword(this, keyword);
                } else {
                    ToastUtils.show("请输入工厂搜索关键字");
                }
                break;
            //重置按钮
            case Pro_Reset_Click:
                // Fields and labels are cleared only when the dialog is confirmed; cancelling
                // leaves every filter as it was.
                DialogHelper.createListenerConfirmDialog(this, "提示", "确定要重置搜索信息吗？", new DialogListenerAdapter() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        selectedStyle = null;
                        categoryLevelOne = null;
                        categoryLevelSecond = null;
                        productSearchFragment.setTypeText("");
                        productSearchFragment.setStyleText("");
                        productSearchFragment.setKeyword("");
                    }
                }).show();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category answers are matched by resultCode, so any request that returns
        // ExtraKeys.requestCodeIssue lands here. Style answers are matched by requestCode 1002 and
        // also need non-null data.
        if (resultCode == ExtraKeys.requestCodeIssue) {
            categoryLevelOne = (CategoryLevelOneData) data.getSerializableExtra(ExtraKeys.issueCategoryDate);
            categoryLevelSecond = (CategoryLevelSecondData) data.getSerializableExtra(ExtraKeys.issueCategoryLevel2Date);
            categoryPosition = data.getIntExtra(ExtraKeys.issueCategoryPosition, 0);

            // Only the second-level name is shown; a reply without a second-level category leaves
            // the type label unchanged.
            if (categoryLevelSecond != null) {
                productSearchFragment.setTypeText(categoryLevelSecond.product_name);
            }
        } else if (requestCode == 1002 && data != null) {
            //商品风格的返回数据
            LogUtils.infoNoTag("回来了");
            // The picked style arrives in a Bundle under "value", keyed "style", and its
            // style_name becomes the style label.
            Bundle bundle = data.getBundleExtra("value");
            selectedStyle = (ProductStyle) bundle.getSerializable("style");
            productSearchFragment.setStyleText(selectedStyle.style_name);
        }

    }

    //所有的点击项目--------------------------------------------------------------
    public enum Option {
        /**
         * The numeric codes are read only by toString, which returns the code as text; for
         * example, Pro_Search_Click prints as "3". Switches and Bundles use the constants
         * themselves.
         */
        Pro_Type_Click(1),

        Pro_Style_Click(2),

        Pro_Search_Click(3),

        Img_Search_Click(4),

        Factory_Search_Click(5),

        Pro_Reset_Click(6);
        private int code;

        private Option(int code) {
            this.code = code;
        }

        public String toString() {
            return String.valueOf(this.code);
        }
    }


    //基础搜索---------------------------------------------------------------
    public static abstract class BaseSearchFragment extends MingBaseFragment {
        /**
         * Reassigned from getActivity() on every dispatch, so the callback is always the activity
         * the fragment is currently attached to.
         */
        protected SubFragment.SubFragmentCallback listener;

        /**
         * Stores the option as a Serializable under "option", creating a Bundle when none is
         * given, and always reports operationCode 1.
         */
        protected void dispatchOption(Option option, Bundle data) {
            if (getActivity() instanceof SubFragment.SubFragmentCallback) {
                listener = (SubFragment.SubFragmentCallback) getActivity();
            }
            if (data == null) {
                data = new Bundle();
            }
            data.putSerializable("option", option);
            listener.onTabResult(this, 1, data);
        }
    }


    //产品搜索Fragment----------------------------------------------------------------------------------------
    public static class ProductSearchFragment extends BaseSearchFragment implements View.OnClickListener {

        private TextView typeView;
        private TextView styleView;
        private EditText keywordInput;
        private Button searchButton;
        private TextView resetView;


        @Override
        protected int getLayoutId() {
            return R.layout.fragment_product_search;
        }

        /**
         * Type, style, search and reset all share this fragment's onClick, which maps each view id
         * to an Option.
         */
        @Override
        protected void initViews(View view) {
            super.initViews(view);
            typeView = (TextView) view.findViewById(R.id.tv_pro_type);
            typeView.setOnClickListener(this);

            styleView = (TextView) view.findViewById(R.id.tv_pro_style);
            styleView.setOnClickListener(this);

            keywordInput = (EditText) view.findViewById(R.id.et_keyworld);

            searchButton = (Button) view.findViewById(R.id.btn_search);
            searchButton.setOnClickListener(this);

            resetView = (TextView) view.findViewById(R.id.tv_reset);
            resetView.setOnClickListener(this);
        }

        /**
         * Returns "" before initViews has run, so the host can ask for the keyword even if this
         * page's view was never built.
         */
        public String getKeyword() {
            return keywordInput != null ? keywordInput.getText().toString().trim() : "";
        }

        //关键词设置
        public void setKeyword(String text) {
            if (keywordInput != null) {
                keywordInput.setText(text);
            }
        }

        //类型文字设置
        public void setTypeText(String text) {
            // Requires initViews to have run, because typeView is used without a null check,
            // unlike keywordInput in setKeyword.
            this.typeView.setText(text);
        }

        //风格文字设置
        public void setStyleText(String text) {
            // Same precondition as setTypeText: styleView must already be bound.
            this.styleView.setText(text);
        }


        @Override
        public void onClick(View v) {
            // Each view id forwards exactly one Option; the host decides what that Option does.
            switch (v.getId()) {
                case R.id.btn_search:
                    dispatchOption(Option.Pro_Search_Click, null);
                    break;
                case R.id.tv_reset:
                    dispatchOption(Option.Pro_Reset_Click, null);
                    break;
                case R.id.tv_pro_type:
                    dispatchOption(Option.Pro_Type_Click, null);
                    break;
                case R.id.tv_pro_style:
                    dispatchOption(Option.Pro_Style_Click, null);
                    break;

                default:
                    break;
            }
        }
    }

    //图片搜索Fragment-----------------------------------------------------------------------------------------
    public static class ImgSearchFragment extends BaseSearchFragment {
        private Button imageButton;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_img_search;
        }

        @Override
        protected void initViews(View view) {
            super.initViews(view);
            // The button's only job is to ask the host to open the photo chooser through
            // Img_Search_Click.
            imageButton = (Button) view.findViewById(R.id.btn_img);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchOption(Option.Img_Search_Click, null);
                }
            });
        }
    }

    //工厂搜索Fragment-----------------------------------------------------------------------------------------
    public static class FactorySearchFragment extends BaseSearchFragment {
        private EditText keywordInput;
        private Button searchButton;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_factory_search;
        }

        @Override
        protected void initViews(View view) {
            super.initViews(view);
            // The layout is read only through getKeyword; the button sends Factory_Search_Click
            // and the host does the validation.
            keywordInput = (EditText) view.findViewById(R.id.et_keyword);
            searchButton = (Button) view.findViewById(R.id.btn_factory_search);

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchOption(Option.Factory_Search_Click, null);
                }
            });
        }

        public String getKeyword() {
            return keywordInput != null ? keywordInput.getText().toString().trim() : "";
        }
    }
}
