/*
 * Loads the device's contacts on a worker thread, keeps only those with phone numbers, groups them
 * by the first pinyin letter of the display name, and shows them in a pinned-header list with a
 * letter side bar, a toggle-all button and a confirm button. onCreate builds the handler, then
 * initData binds the views and starts the thread. On that thread queryContacts first calls
 * queryPhoneNumbers to get every contact's numbers, then fills contactsByLetter and always posts
 * message 0. ContactHandler turns that message into showContactList on the main thread, which
 * fixes the sorted letters order. collectSelectedContacts walks that same order to map the
 * adapter's flat checked states back to contacts.
 */
package com.norvarel.lansarex.delete;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.contacts.ContactsData;
import com.norvarel.lansarex.ui.adapter.ContactsImportAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.contacts.PinnedHeaderListView;
import com.norvarel.lansarex.ui.custom.contacts.SideBar;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.MediaUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * 通讯录导入
 */
public class ImportContactsActivity extends BaseActivity implements View.OnClickListener {
    private SideBar sideBar;
    private TextView checkAllView;
    private TextView confirmView;
    private TextView indexView;
    private PinnedHeaderListView listView;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private TextView emptyView;

    /**
     * Stays null until showContactList finds at least one group, so any code that uses it must
     * check for null first, as onClick does.
     */
    private ContactsImportAdapter contactsAdapter;
    private ArrayList<ContactsData> allContacts = new ArrayList<>();//所有联系人信息
    private HashMap<String, ArrayList<ContactsData>> contactsByLetter = new HashMap<>();//按组排列的联系人列表
    private ArrayList<ContactsData> selectedContacts = new ArrayList<>();//选取的联系人列表
    private ArrayList<String> letters = new ArrayList<>();//联系人组头

    /**
     * Carries message 0 from the worker thread back to the main thread, where the views may be
     * touched.
     */
    private ContactHandler handler;
    private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
    private String idColumn = ContactsContract.Contacts._ID;
    private String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
    private String hasPhoneColumn = ContactsContract.Contacts.HAS_PHONE_NUMBER;
    private String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    /**
     * Read from Data rows, where the same column holds different values for other MIME types,
     * hence the MIME filter in queryPhoneNumbers.
     */
    private String dataColumn = ContactsContract.CommonDataKinds.Phone.NUMBER;

    private String mimeTypeColumn = ContactsContract.Data.MIMETYPE;
    private Uri dataUri = ContactsContract.Data.CONTENT_URI;
    /**
     * Only Data rows whose MIME type equals this value add a number to a contact's list.
     */
    private String phoneMimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        // Must be created before initData starts the query thread, because queryContacts posts its
        // result through it.
        handler = new ContactHandler(this);
        initData();
    }

    private void initData() {
        checkAllView = (TextView) findViewById(R.id.tv_check_all);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        sideBar = (SideBar) findViewById(R.id.sidebar_contacts);
        indexView = (TextView) findViewById(R.id.tv_contacts_index);
        listView = (PinnedHeaderListView) findViewById(R.id.lv_contacts);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_pb);
        loadingText = (TextView) findViewById(R.id.tv_pb);
        emptyView = (TextView) findViewById(R.id.tv_no_data);

        checkAllView.setOnClickListener(this);
        confirmView.setOnClickListener(this);


        // Both content queries can take long on a large address book, so they run off the main
        // thread, and the list is filled later through the handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                queryContacts();
            }
        });
        thread.start();
    }

    /**
     * 从联系人数据库中获取信息
     */
    private void queryContacts() {
        // No selection or sort order is given, so every contact row comes back in the provider's
        // default order.
        Cursor cursor = getContentResolver().query(contactsUri, new String[]{idColumn, nameColumn, hasPhoneColumn}, null, null, null);//获取ID，Name，是否有号码
        int phoneIdIndex = cursor.getColumnIndex(idColumn);
        int phoneNameIndex = cursor.getColumnIndex(nameColumn);
        int hasNumberIndex = cursor.getColumnIndex(hasPhoneColumn);
        String idContact, contactName, firstLetter;
        int hasNum;

        // One pass over all Data rows up front turns each contact's numbers into a map lookup
        // instead of one query per contact.
        HashMap<String, ArrayList<String>> phoneInfo = queryPhoneNumbers();//获取所有号码

        try {
            if (cursor.getCount() > 0) {
                //1.get all contacts's info
                while (cursor.moveToNext()) {
                    // A fresh list is made for every row but is stored only when this row opens a
                    // new letter group.
                    ArrayList<ContactsData> contacts = new ArrayList<>();
                    idContact = cursor.getString(phoneIdIndex);
                    contactName = cursor.getString(phoneNameIndex);
                    // HAS_PHONE_NUMBER is read as a string and parsed, and any value above zero
                    // counts as having a number.
                    hasNum = Integer.parseInt(cursor.getString(hasNumberIndex));
                    try {
                        // A null or empty pinyin result, or any failure in the conversion, throws
                        // here and is caught, so the contact goes under "#".
                        firstLetter = MediaUtils.getPinyin(contactName).substring(0, 1);
                    } catch (Exception e) {
                        firstLetter = "#";
                    }
                    // Only a single uppercase letter passes the check: a pinyin result starting
                    // with "a" or "3" also ends up under "#".
                    if (!firstLetter.equals("#") && !firstLetter.matches("[A-Z]")) {//若不是以字母开头的名字，则归为'#'开头
                        firstLetter = "#";
                    }
                    // Contacts without numbers, or with no row in the Data map, are skipped and
                    // never reach the list.
                    if (hasNum > 0 && phoneInfo.containsKey("" + idContact)) {
                        ArrayList<String> list = phoneInfo.get("" + idContact);

                        // At most five numbers are kept and unused slots stay empty: a list of two
                        // numbers fills num1 and num2, and num3 to num5 stay "".
                        String num1 = "", num2 = "", num3 = "", num4 = "", num5 = "";
                        if (list.size() > 0)
                            num1 = list.get(0);
                        if (list.size() > 1)
                            num2 = list.get(1);
                        if (list.size() > 2)
                            num3 = list.get(2);
                        if (list.size() > 3)
                            num4 = list.get(3);
                        if (list.size() > 4)
                            num5 = list.get(4);
                        ContactsData contactsData = new ContactsData(contactName, firstLetter, num1, num2, num3, num4, num5);
                        // Picks "color_" plus a random index from 0 to length minus 1, so with six
                        // backgrounds it is one of color_0 to color_5, drawn again on each load.
                        contactsData.setAvatar("color_" + new Random().nextInt(ExtraKeys.avatarBackgrounds.length));
                        // Within a group, contacts keep the cursor's order, and only the group
                        // keys are sorted later.
                        if (contactsByLetter.containsKey(firstLetter)) {//2.put to hashmap
                            contactsByLetter.get(firstLetter).add(contactsData);
                        } else {
                            contacts.add(contactsData);
                            contactsByLetter.put(firstLetter, contacts);
                        }

                    }
                }
            }

        } finally {
            // Sits in finally so the cursor is closed and the list screen is left, even if the
            // loop throws partway.
            cursor.close();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds a map from contact id to that contact's phone numbers over every Data row. An id
     * whose rows are all of other kinds still gets an entry, holding an empty list. An empty
     * cursor gives an empty map.
     */
    private HashMap<String, ArrayList<String>> queryPhoneNumbers() {
        Cursor phoneCursor = getContentResolver().query(dataUri, new String[]{contactIdColumn, dataColumn, mimeTypeColumn}, null, null, null);
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        try {
            if (phoneCursor.moveToFirst()) {
                do {
                    ArrayList<String> phones;
                    // Column indexes are looked up again on every row, and the cursor is walked
                    // from moveToFirst so its first row is not skipped.
                    String mimeType = phoneCursor.getString(phoneCursor.getColumnIndex(mimeTypeColumn));
                    String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(contactIdColumn));
                    if (map.containsKey("" + contactId)) {
                        phones = map.get("" + contactId);
                    } else {
                        phones = new ArrayList<>();
                        map.put("" + contactId, phones);
                    }
                    if (mimeType.equals(phoneMimeType)) {
                        String noStr = phoneCursor.getString(phoneCursor.getColumnIndex(dataColumn));
                        phones.add(noStr);
                    }

                } while (phoneCursor.moveToNext());
            }
        } finally {
            phoneCursor.close();
        }
        return map;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_all:
                // Does nothing before the list has been shown, since the adapter does not exist
                // until then.
                if (contactsAdapter != null && contactsAdapter.getCheckedStates() != null) {
                    // One unchecked row is enough to check all of them, and only a fully checked
                    // list gets cleared: with 3 of 5 checked, a tap checks all 5, and the next tap
                    // clears all 5.
                    if (contactsAdapter.getCheckedStates().containsValue(false)) {//全选
                        for (int i = 0; i < contactsAdapter.getCheckedStates().size(); i++) {
                            contactsAdapter.getCheckedStates().put(i, true);
                        }
                    } else {//全不选
                        for (int i = 0; i < contactsAdapter.getCheckedStates().size(); i++) {
                            contactsAdapter.getCheckedStates().put(i, false);
                        }
                    }
                    // Redraws the rows so the checkboxes show the new states.
                    contactsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_confirm:
                // Collection runs on a new thread, and the toasts it raises are posted back with
                // runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        collectSelectedContacts();
                    }
                });
                thread.start();
                break;
            default:
                break;
        }
    }

    /**
     * 收集选中的联系人并给出提示
     */
    private synchronized void collectSelectedContacts() {
        selectedContacts.clear();
        int j = 0;
        for (int i = 0; i < letters.size(); i++) {
            // Stops starting new groups once j has reached the number of checked states.
            if (j >= contactsAdapter.getCheckedStates().size()) {
                break;
            }
            ArrayList<ContactsData> list = contactsByLetter.get(letters.get(i));
            for (ContactsData data : list) {
                if (contactsAdapter.getCheckedStates().get(j)) {
                    selectedContacts.add(data);
                }
                j++;
            }
        }
        // An empty selection shows a hint toast; any other selection shows the invite toast.
        if (selectedContacts == null || selectedContacts.size() < 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ImportContactsActivity.this, "没有选取要邀请的人哦！", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("邀请好友");
                }
            });
        }
    }

    /**
     * Runs on the main thread through ContactHandler. Hides the loading view first, then shows
     * either the empty view with all controls hidden, or the list.
     */
    private void showContactList() {
        loadingLayout.setVisibility(View.GONE);
        if (contactsByLetter == null || contactsByLetter.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
            checkAllView.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);

        } else {
            // letters is the single ordering shared by the adapter, the sidebar and collectSelectedContacts.
            // "#" sorts first because '#' (0x23) is below 'A' (0x41).
            letters.addAll(contactsByLetter.keySet());
            Collections.sort(letters);
            contactsAdapter = new ContactsImportAdapter(this, letters, contactsByLetter);
            listView.setAdapter(contactsAdapter);
            contactsAdapter.notifyDataSetChanged();
            // The side bar gets the list to scroll, the letters to draw and indexView to show the
            // touched letter, and the list gets the side bar back.
            sideBar.setListView(listView);
            sideBar.setIndexList(letters);
            sideBar.setTextView(indexView);
            sideBar.setVisibility(View.VISIBLE);
            listView.setSideBar(sideBar);
            emptyView.setVisibility(View.GONE);
            checkAllView.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holds the activity only through a WeakReference, so a message still queued does
     * not keep a finished activity alive. If the activity has already been collected, the message
     * is dropped.
     */
    private static class ContactHandler extends Handler {
        private final WeakReference<ImportContactsActivity> activityRef;

        public ContactHandler(ImportContactsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImportContactsActivity activity = activityRef.get();
            if (null != activity) {
                // Message 0 is the only one handled, and it is the one queryContacts always sends.
                switch (msg.what) {
                    case 0:
                        activity.showContactList();
                        break;
                }
            }
        }
    }

}
