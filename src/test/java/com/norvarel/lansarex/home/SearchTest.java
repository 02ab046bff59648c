package com.norvarel.lansarex.home;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProStyleChooseActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.search.SearchFactoryActivity;
import com.norvarel.lansarex.ui.activity.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search products (promotions) and factories by keyword from the home search box, and factories from a factory list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HomeDriver {

    @Test
    public void productsAndFactoriesByKeyword() throws Exception {
        Phone vip = new Phone("13600000091", "顺德木艺老板").openShop("顺德木艺", 2, "广东省", "佛山市");
        JsonObject order = vip.form("/shop-api/v1/shop/vip/pay", "amount", "5000", "channel", "alipay").getAsJsonObject().getAsJsonObject("order");
        server.markPaid(order.get("out_trade_no").getAsString());
        vip.form("/shop-api/v1/shop/vip/pay/verify", "order", order.toString());
        factory("13600000092", "北方钢木", 1, "北京市", "北京市");
        post("13600000091", "新中式实木沙发", "佛山市顺德区", 101, 1, "新品", 2, picture(true));
        post("13600000091", "新中式餐桌", "佛山市顺德区", 301, 1, "新品", 2, picture(false));
        MainActivityTemp main = launch();
        click(main, R.id.fragment_home_search);
        SearchActivity search = next(SearchActivity.class);

        // 重置 is a control a finger hits: 48dp high (it was a bare 21dp word under 搜索)
        assertTrue(search.findViewById(R.id.tv_reset).getHeight() >= 48 * search.getResources().getDisplayMetrics().density);
        // an empty product search is refused
        click(search, R.id.btn_search);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.et_keyworld, "沙发");
        click(search, R.id.btn_search);
        SearchResultActivity products = next(SearchResultActivity.class);
        View found = products.getWindow().getDecorView();
        waitFor("products", () -> shows(found, "新中式实木沙发"));
        assertFalse(shows(found, "新中式餐桌"));
        assertTrue(shows(found, "#新品#"));
        // what was searched for heads the results
        assertTrue(products.findViewById(R.id.tv_header).getBottom() <= products.findViewById(R.id.listView).getTop());

        type(search, R.id.et_keyword, "木艺");
        click(search, R.id.btn_factory_search);
        SearchResultActivity factories = next(SearchResultActivity.class);
        View shops = factories.getWindow().getDecorView();
        waitFor("factories", () -> shows(shops, "顺德木艺"));
        assertFalse(shows(shops, "北方钢木"));
        // the row's title is the shop's name (its company's name below)
        assertEquals("顺德木艺", readText(rowShowing(factories.findViewById(R.id.listView), "顺德木艺").findViewById(R.id.tv_title)));
        // the shop's mark reads the years of VIP it bought (two)
        ImageView year = rowShowing(factories.findViewById(R.id.listView), "顺德木艺").findViewById(R.id.iv_year);
        assertEquals(R.drawable.icon_factory_2year, shadowOf(year.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the rows and words a finger high
    public void styleAloneFiltersProducts() throws Exception {
        factory("13600000093", "欧风家私", 3, "广东省", "东莞市");
        post("13600000093", "欧式真皮沙发", "东莞市厚街镇", 101, 1, "新品", 3, picture(true));
        post("13600000093", "现代真皮沙发", "东莞市厚街镇", 101, 1, "新品", 1, picture(false));
        MainActivityTemp main = launch();
        click(main, R.id.fragment_home_search);
        SearchActivity search = next(SearchActivity.class);
        click(search, R.id.tv_pro_style);
        // 选择产品类型 and 选择产品风格 are 48dp rows (they were 37dp lines)
        fingerHigh(search.findViewById(R.id.tv_pro_type));
        fingerHigh(search.findViewById(R.id.tv_pro_style));
        ShadowActivity.IntentForResult pick = startedForResult(search);
        ProStyleChooseActivity styles = Robolectric.buildActivity(ProStyleChooseActivity.class, pick.intent).setup().get();
        waitFor("styles", () -> shows(styles.getWindow().getDecorView(), "欧式古典"));
        tapText(styles.getWindow().getDecorView(), "欧式古典");
        shadowOf(search).receiveResult(pick.intent, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        click(search, R.id.btn_search);
        SearchResultActivity products = next(SearchResultActivity.class);
        View found = products.getWindow().getDecorView();
        waitFor("products", () -> shows(found, "欧式真皮沙发"));
        assertFalse(shows(found, "现代真皮沙发"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: the rows and words a finger high
    public void factorySearchFromAFactoryList() throws Exception {
        factory("13600000089", "徽派木作", 2, "北京市", "北京市");
        MainActivityTemp main = launch();
        View home = main.getWindow().getDecorView();
        waitFor("factory grid", () -> shows(home, "新中式"));
        tapShown(home, "新中式");
        FactoryListActivity list = next(FactoryListActivity.class);
        click(list, R.id.ll_search);
        SearchFactoryActivity search = next(SearchFactoryActivity.class);
        click(search, R.id.search_factory_tv_button);
        // the list's 搜索 row and the search screen's 搜索 are 48dp controls (they were 37dp)
        fingerHigh(list.findViewById(R.id.ll_search));
        fingerHigh(search.findViewById(R.id.search_factory_tv_button));
        assertEquals("请输入所要搜索的关键字", toast());
        type(search, R.id.search_factory_et_input, "徽派");
        click(search, R.id.search_factory_tv_button);
        SearchResultActivity factories = next(SearchResultActivity.class);
        waitFor("the factory", () -> shows(factories.getWindow().getDecorView(), "徽派木作"));
        // the keyword is kept in the search history
        assertTrue(shows(search.findViewById(R.id.search_factory_flowlayout), "徽派"));
        // its 清空历史记录 is a control a finger hits: 48dp high (it was a bare 21dp line)
        assertTrue(search.findViewById(R.id.search_factory_number_tip).getHeight() >= 48 * search.getResources().getDisplayMetrics().density);
    }
}
