package com.norvarel.lansarex.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 33: delivery addresses from the Mine tab: add (pasted text parsed by the server), default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends OrderDriver {

    @Test
    public void addsParsesSetsDefaultAndDeletesAddresses() {
        MainActivityTemp main = loginFromMine("13900003301", "Lin Shi");
        ManageLocationActivity manage = OrderDriver.openAddresses(main);
        RecyclerView list = manage.findViewById(R.id.listview);
        waitFor("empty list", () -> list.getAdapter().getItemCount() == 0 && !manage.isFinishing());

        // the pasted text is split by the server into name, phone and address
        AddDeliveryAddressActivity add = OrderDriver.newAddress(manage);
        type(add, R.id.add_address_et_paste, "王五 13912345678 文三路100号");
        click(add, R.id.add_address_tv_auto_extract);
        waitFor("parsed address", () -> "王五".equals(text(add, R.id.add_address_et_name)));
        assertEquals("13912345678", text(add, R.id.add_address_et_phone));
        assertEquals("文三路100号", text(add, R.id.add_address_et_detail));

        // the region is still missing: the form refuses to save
        click(add, R.id.add_address_tv_save);
        assertEquals("所在地区不能为空", toast());
        OrderDriver.saveAddress(manage, add, "浙江省 杭州市 西湖区");
        waitFor("first address listed", () -> list.getAdapter().getItemCount() == 1);
        // the first address becomes the default one
        assertTrue(((android.widget.CheckBox) row(list, 0).findViewById(R.id.cb_default)).isChecked());

        OrderDriver.addAddress(manage, "Zhao Liu", "13911112222", "上海市 上海市 闵行区", "Road 9");
        waitFor("second address listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Zhao Liu", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        // make the second one the default, then delete the first
        row(list, 1).findViewById(R.id.cb_default).performClick();
        waitFor("default moved", () -> ((android.widget.CheckBox) row(list, 1).findViewById(R.id.cb_default)).isChecked()
                && !((android.widget.CheckBox) row(list, 0).findViewById(R.id.cb_default)).isChecked());
        row(list, 0).findViewById(R.id.tv_del).performClick();
        waitFor("deleted", () -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getItemCount());

        // what the server keeps: a reopened list shows the one address left, as default
        ManageLocationActivity again = OrderDriver.openAddresses(main);
        RecyclerView list2 = again.findViewById(R.id.listview);
        waitFor("reloaded list", () -> list2.getAdapter().getItemCount() == 1);
        assertEquals("Zhao Liu", ((TextView) row(list2, 0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((android.widget.CheckBox) row(list2, 0).findViewById(R.id.cb_default)).isChecked());
    }
}
