/*
 * Finds friends by account: either a typed account or the phone number from a device-contact row
 * is looked up through NimUserInfoCache, and a found user is opened in FriendAddActivity. Contacts
 * are read on a background thread into contactMap once the storage and contacts permissions are
 * held. The thread then posts message 1 to the main-thread handler, which turns the map into
 * ContactSendBean rows for the adapter. Of the permission callbacks, only denial acts: it shows a
 * toast.
 */
package com.norvarel.lansarex.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.contact.ContactSendBean;
import com.norvarel.lansarex.ui.adapter.AddressListAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressListAddActivity extends BaseActivity implements PermissionUtils.PermissionCallback {


    /**
     * Maps display name to phone number. Because names are keys, same-name contacts or a contact
     * with several numbers collapse to the last number read, and HashMap iteration order sets the
     * list order.
     */
    private Map<String, String> contactMap;
    private RecyclerView                  recyclerView;
    private List<ContactSendBean>         contactList;
    private AddressListAdapter            adapter;
    private SwipeRefreshLayout    refreshLayout;
    private Button                btnAdd;
    private EditText              etAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list_add);
        //1.视图初始化
        initViews();
        //2.数据初始化
        initData();
    }

    private void initViews() {
        btnAdd =(Button)findViewById(R.id.btn_add);
        etAccount = (EditText)findViewById(R.id.et_accout);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is looked up as typed; an empty field still goes to the lookup.
                String account = etAccount.getText().toString().trim();
                queryUserAndOpen(account);
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // The adapter starts on an empty list, whose contents updateAdapter later replaces through
        // setData.
        contactList = new ArrayList<>();
        adapter= new AddressListAdapter(recyclerView,contactList);
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
    }

    private void initData(){
        // Each row's add action uses the contact's phone number as the account to look up.
        adapter.setOnContactAddListener(new AddressListAdapter.OnContactAddListener() {
            @Override
            public void onContactAdd(int position, ContactSendBean contact) {
                queryUserAndOpen(contact.phone);
            }
        });


        loadPhoneContacts();
    }

    @PermissionRequest(1)
    private void loadPhoneContacts() {
        // Both permissions must be held. With them, reading runs off the main thread and the
        // handler is told when it ends; without them, both are requested under code 1, matching
        // @PermissionRequest(1).
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS
        };
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            new Thread(){// 读取联系人需要一定时间，因此开启Handler
                @Override
                public void run() {
                    readPhoneContacts();
                    handler.sendEmptyMessage(1);
                }
            }.start();
        } else {
            // 申请权限
            PermissionUtils.requestPermissions(this,
                    "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n", 1, PERMISSIONS);
        }
    }

    private void queryUserAndOpen(String account) {
        // The progress dialog is dismissed in the callback whatever the result.
        final Dialog dialog = DialogHelper.createTipDialog(this, "正在查询");
        dialog.show();
        List<String> accounts = new ArrayList<>();
        accounts.add(account);
        // Fetches remote info for a one-account list. A null or empty result is reported as not
        // registered; otherwise the first user is passed under "userInfo" to FriendAddActivity.
        // The result code and exception are not checked.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts,new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                dialog.dismiss();
                Intent intent = new Intent(AddressListAddActivity.this, FriendAddActivity.class);
                if (result == null || result.size()==0){
                    ToastUtils.show("该好友并未注册百川汇");
                }else{
                    NimUserInfo friend = result.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", friend);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            ToastUtils.show("未获取权限");
        }
    }
    /**
     * The handler is created when the activity is constructed, so handleMessage runs on the main
     * thread and can update the adapter; what == 1, sent when reading ends, is the only message
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //当读取联系人完成后做的工作
                    updateAdapter();
                    break;
            }
        }
    };
    //<editor-fold desc="读取联系人">
    /**
     * 读取手机中的所有联系人，并存入contactMap
     */
    private void readPhoneContacts() {
        // A fresh map is built on each call on the background thread; it is read only after the
        // handler receives the finish message.
        contactMap= new HashMap<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };
        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // Queries the phone-number table, which has one row per number, with no selection, so
        // every number on the device is returned.
        Cursor phoneCursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

        String phoneName;
        String phoneNumber;
        if (null != phoneCursor) {
            // Rows are visited by position from 0 to count-1, so a later row with the same name
            // replaces the earlier number.
            for (int i = 0; i < phoneCursor.getCount(); i++) {
                phoneCursor.moveToPosition(i);
                //取得联系人姓名
                int nameColumn = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneColumn = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phoneName = phoneCursor.getString(nameColumn);
                phoneNumber = phoneCursor.getString(phoneColumn);
                // 数据整合并填充
                contactMap.put(phoneName, phoneNumber);
            }
            phoneCursor.close();
        } else {
            ToastUtils.show("未能成功读取到联系人");
        }
    }
    //</editor-fold>

    // <editor-fold desc="更新联系人列表">
    private void updateAdapter() {

        List<ContactSendBean> recommendDatas = new ArrayList<>();
        // Each entry becomes one row, with the key as name and the value as phone; the raw Set and
        // Iterator types make the casts below necessary.
        Set set = contactMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()){
            ContactSendBean data = new ContactSendBean();
            Map.Entry mapentry = (Map.Entry) iterator.next();
            data.name = (String) mapentry.getKey();
            data.phone = (String) mapentry.getValue();
            recommendDatas.add(data);
        }
        adapter.setData(recommendDatas);
    }
    //</editor-fold>

}
