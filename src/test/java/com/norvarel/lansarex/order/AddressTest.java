package com.norvarel.lansarex.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.AddDeliveryAddressActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.deal.ManageLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses from the Mine tab: add (pasted text parsed by the server), default, delete, edit with a phone contact. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends OrderDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 自动识别 a finger high
    public void addsParsesSetsDefaultAndDeletesAddresses() {
        MainActivityTemp main = loginFromMine("13900003301", "Lin Shi");
        ManageLocationActivity manage = OrderDriver.openAddresses(main);
        RecyclerView list = manage.findViewById(R.id.listview);
        waitFor("empty list", () -> list.getAdapter().getItemCount() == 0 && !manage.isFinishing());
        besideStateView(manage, R.id.tv_newlocat);
        float dp = manage.getResources().getDisplayMetrics().density;
        assertTrue(manage.findViewById(R.id.tv_newlocat).getHeight() >= 48 * dp);

        // the pasted text is split by the server into name, phone and address
        AddDeliveryAddressActivity add = newAddress(manage, R.id.tv_newlocat);
        type(add, R.id.add_address_et_paste, "王五 13912345678 文三路100号");
        fingerHigh(add.findViewById(R.id.add_address_tv_auto_extract)); // it was a 21dp word
        click(add, R.id.add_address_tv_auto_extract);
        waitFor("parsed address", () -> "王五".equals(text(add, R.id.add_address_et_name)));
        assertEquals("13912345678", text(add, R.id.add_address_et_phone));
        assertEquals("文三路100号", text(add, R.id.add_address_et_detail));

        // the region is still missing: the form refuses to save
        assertEquals("所在地区", readText(add.findViewById(R.id.add_address_tv_area_caption)));
        assertEquals("设为默认", readText(add.findViewById(R.id.cb_default)));
        fingerHigh(add.findViewById(R.id.cb_default)); // it was a 32dp box, as in the list's rows
        click(add, R.id.add_address_tv_save);
        assertEquals("所在地区不能为空", toast());
        saveAddress(manage, add, "浙江省 杭州市 西湖区");
        waitFor("first address listed", () -> list.getAdapter().getItemCount() == 1);
        // the first address becomes the default one
        assertTrue(((android.widget.CheckBox) row(list, 0).findViewById(R.id.cb_default)).isChecked());

        addAddress(manage, R.id.tv_newlocat, "Zhao Liu", "13911112222", "上海市 上海市 闵行区", "Road 9");
        waitFor("second address listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Zhao Liu", rowText(list, 1, R.id.tv_name));
        // a row's 编辑 and 删除 are each a finger high
        assertTrue(row(list, 1).findViewById(R.id.tv_edit).getHeight() >= 48 * dp && row(list, 1).findViewById(R.id.tv_del).getHeight() >= 48 * dp);

        // make the second one the default, then delete the first
        fingerHigh(row(list, 1).findViewById(R.id.cb_default));
        tap(row(list, 1).findViewById(R.id.cb_default));
        waitFor("default moved", () -> ((android.widget.CheckBox) row(list, 1).findViewById(R.id.cb_default)).isChecked()
                && !((android.widget.CheckBox) row(list, 0).findViewById(R.id.cb_default)).isChecked());
        tap(row(list, 0).findViewById(R.id.tv_del));
        waitFor("deleted", () -> "删除成功".equals(toast()));
        assertEquals(1, list.getAdapter().getItemCount());

        // what the server keeps: a reopened list shows the one address left, as default
        ManageLocationActivity again = OrderDriver.openAddresses(main);
        RecyclerView list2 = again.findViewById(R.id.listview);
        waitFor("reloaded list", () -> list2.getAdapter().getItemCount() == 1);
        assertEquals("Zhao Liu", rowText(list2, 0, R.id.tv_name));
        assertTrue(((android.widget.CheckBox) row(list2, 0).findViewById(R.id.cb_default)).isChecked());

        // edit it: name and phone picked from the phone's contacts
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(row(list2, 0).findViewById(R.id.tv_edit));
        AddDeliveryAddressActivity edit = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                startedForResult(again).intent).setup().get();
        assertEquals("Zhao Liu", readText(edit.findViewById(R.id.add_address_et_name)));
        assertEquals("上海市 上海市 闵行区", readText(edit.findViewById(R.id.add_address_tv_area)));
        click(edit, R.id.add_address_rl_choose_local);
        ShadowActivity.IntentForResult pick = startedForResult(edit);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("孙七", text(edit, R.id.add_address_et_name));
        assertEquals("13955556666", text(edit, R.id.add_address_et_phone));
        saveAddress(again, edit, "上海市 上海市 闵行区");
        waitFor("edited address listed", () -> row(list2, 0) != null && "孙七".equals(rowText(list2, 0, R.id.tv_name)));
        assertEquals(1, list2.getAdapter().getItemCount());
        assertTrue(((android.widget.CheckBox) row(list2, 0).findViewById(R.id.cb_default)).isChecked());

        // deleting the default: the address left shows as the default the server made it
        addAddress(again, R.id.tv_newlocat, "Zhou Ba", "13933334444", "上海市 上海市 闵行区", "Road 10");
        waitFor("two addresses", () -> list2.getAdapter().getItemCount() == 2);
        tap(row(list2, 0).findViewById(R.id.tv_del));
        waitFor("default passed on", () -> list2.getAdapter().getItemCount() == 1 && "Zhou Ba".equals(rowText(list2, 0, R.id.tv_name))
                && ((android.widget.CheckBox) row(list2, 0).findViewById(R.id.cb_default)).isChecked());
    }

    /** The phone's address book (the device's contacts can't be had here): one contact and its number. */
    public static class PhoneBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"1", "孙七", "13955556666"});
            return cursor;
        }
    }
}
