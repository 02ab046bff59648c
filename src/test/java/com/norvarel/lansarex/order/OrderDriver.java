package com.norvarel.lansarex.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the order tests share: the Mine tab's address book and its form. */
public abstract class OrderDriver extends AppDriver {

    static ManageLocationActivity openAddresses(MainActivityTemp main) {
        mineTab(main);
        click(main, R.id.fragment_mine_item_address);
        return next(ManageLocationActivity.class);
    }

    /** Opens the new-address form from an address list (or an address picker) screen. */
    static AddDeliveryAddressActivity newAddress(Activity list) {
        click(list, R.id.tv_newlocat);
        ShadowActivity.IntentForResult started = startedForResult(list);
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, started.intent)
                .setup().get();
        return add;
    }

    /** Sets the region (the area picker's text) and saves; the list screen gets the form's result. */
    static void saveAddress(Activity list, AddDeliveryAddressActivity add, String region) {
        type(add, R.id.add_address_tv_area, region);
        click(add, R.id.add_address_tv_save);
        waitFor("address saved", add::isFinishing);
        ShadowActivity shadow = shadowOf(add);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(list).receiveResult(new Intent(list, AddDeliveryAddressActivity.class), Activity.RESULT_OK,
                shadow.getResultIntent());
    }

    static void addAddress(Activity list, String name, String phone, String region, String detail) {
        AddDeliveryAddressActivity add = newAddress(list);
        type(add, R.id.add_address_et_name, name);
        type(add, R.id.add_address_et_phone, phone);
        type(add, R.id.add_address_et_detail, detail);
        saveAddress(list, add, region);
    }

    /** The row at this adapter position, after laying the list out as a screen would. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
