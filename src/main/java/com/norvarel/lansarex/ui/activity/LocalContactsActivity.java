/*
 * Reads the phone's contact book on a background thread, pairs each contact with its phone
 * numbers, and then asks the server which of those numbers belong to registered users and which do
 * not. The load thread returns control to the main thread by sending message 0 to a Handler, which
 * either shows an empty-contacts tip or starts the server request. The server reply fills two
 * lists that the adapter shares by reference, with registered rows first and unregistered rows
 * after, each group behind its own header row. Unregistered rows can be selected one by one or all
 * at once. Each time, selectedPhones, the items' isSelected flags, the select-all box and the
 * invite button are changed together so they stay in step. Each invite tap sends one request,
 * either for the selected numbers or for a single row through the adapter's callback.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.contacts.LocalContactData;
import com.norvarel.lansarex.net.bean.contacts.LocalContactStatusData;
import com.norvarel.lansarex.net.bean.contacts.LocalContactStatusItem;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.LocalContactAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 读取手机通讯录, 展示联系人的注册状态并邀请未注册的联系人
 */
public class LocalContactsActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LocalContactAdapter.ContactActionListener {

    private ImageView ivBack;        // 左上角回退按钮
    private ListView contactListView; // 通讯录列表
    private LinearLayout loadingLayout; // 正在加载通讯录时显示的布局
    private RelativeLayout itemTitleLayout; // 列表的分组名布局, 用于展示或隐藏
    private TextView itemTitleText; // 浮悬的分组名文字
    /**
     * Created on the main thread in onCreate, so messages sent to it from the load thread are
     * handled on the main thread, where views may be touched.
     */
    private Handler handler;
    private LocalContactAdapter adapter; // 通讯录列表的适配器
    private List<LocalContactData> localContacts; // 通讯录数据
    private Button inviteButton; // 邀请按钮
    private LinearLayout chooseAllLayout; // 全选布局
    private CheckBox chooseAllCheckBox;
    /**
     * Filled from the server's friends, pending and register groups, in that order. This list and
     * the one below are handed to the adapter once, so every refresh clears and refills them in
     * place; assigning new lists would leave the adapter showing the old ones.
     */
    private List<LocalContactStatusItem> registeredContacts; // 已注册用户列表
    private List<LocalContactStatusItem> unregisteredContacts; // 未注册用户列表
    /**
     * Holds the numbers of the selected unregistered contacts and must match the items whose
     * isSelected is true. Select-all state is decided by comparing its size with
     * unregisteredContacts.size(); for example, 3 of 4 selected leaves the box unchecked.
     */
    private List<String> selectedPhones; // 选中的手机号
    /**
     * Turns the contact and phone lists into JSON strings that are sent as single form parameters.
     */
    private Gson gson;
    private RelativeLayout loadingResultTipLayout; // 加载通讯录结果提示布局, 无通讯录或加载失败时显示
    private TextView nullTipText;    // 没有通讯录的提示
    private TextView loadingFailureTipText;  // 加载/获取通讯录失败的提示

    private Dialog progressDialog;  // 进度条弹窗

    /**
     * The first query reads one row per contact from this table. The numbers come from the data
     * table below and are joined on the contact id.
     */
    private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI; // 联系人访问的URL
    private String idColumn = ContactsContract.Contacts._ID; // 联系人Id字段
    private String displayNameColumn = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME; // 联系人姓名字段
    private String hasPhoneNumberColumn = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER;  // 联系人是否有电话号码字段

    /**
     * In data rows this column holds the contact's _ID, so it is the key that links a number to
     * the contact read from contactsUri.
     */
    private String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
    private String dataValueColumn = ContactsContract.CommonDataKinds.Phone.NUMBER; // 联系人电话号码字段
    private String mimeTypeColumn = ContactsContract.Data.MIMETYPE;
    private Uri dataUri = ContactsContract.Data.CONTENT_URI; // 联系人号码数据URL
    /**
     * Data rows of other kinds share the same table, so only rows with this MIME type are kept as
     * phone numbers.
     */
    private String phoneMimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;  // 电话号码数据的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contact);
        // The handler must exist before initContactList starts the load thread, which posts to
        // it when done.
        handler = new ActivityHandler(this);
        // Creates the lists and looks up the views. It must run before initContactList, which
        // builds the adapter over those lists.
        initViews();
        initContactList();
        // Runs last because it registers on adapter, which initContactList creates.
        setListeners();
    }

    private void initViews() {
        gson = new Gson();
        // One dialog is created here and reused for every invite request; sendInvites shows it and
        // each callback of that request dismisses it.
        progressDialog = DialogHelper.createTipDialog(this, "正在邀请好友中...");
        localContacts = new ArrayList<>();
        registeredContacts = new ArrayList<>();
        unregisteredContacts = new ArrayList<>();
        selectedPhones = new ArrayList<>();

        ivBack = (ImageView) findViewTyped(R.id.local_contact_iv_back);
        contactListView = (ListView) findViewTyped(R.id.local_contact_listview);
        loadingLayout = (LinearLayout) findViewTyped(R.id.local_contact_ll_loading);
        itemTitleText = (TextView) findViewTyped(R.id.local_contact_tv_item_title);
        itemTitleLayout = (RelativeLayout) findViewTyped(R.id.local_contact_rl_item_title);
        inviteButton = (Button) findViewTyped(R.id.local_contact_bt_invite);
        chooseAllLayout = (LinearLayout) findViewTyped(R.id.local_contact_ll_choose_all);
        chooseAllCheckBox = (CheckBox) findViewTyped(R.id.local_contact_cb_choose_all);
        loadingResultTipLayout = (RelativeLayout) findViewTyped(R.id.local_contact_rl_loading_result_tip);
        nullTipText = (TextView) findViewTyped(R.id.local_contact_tv_null_tip);
        loadingFailureTipText = (TextView) findViewTyped(R.id.local_contact_tv_loading_failure_tip);
    }

    private void initContactList() {
        // The unregistered list is passed first and the registered one second. Both are later
        // refilled in place and announced with notifyDataSetChanged.
        adapter = new LocalContactAdapter(this, unregisteredContacts, registeredContacts);
        contactListView.setAdapter(adapter);
        loadLocalContacts();
    }

    /**
     * Resets the screen to its loading state and starts a new thread to read the contacts, so the
     * content provider queries run off the main thread. It is called on start and again each time
     * the result tip is tapped, and it disables the invite controls until a fresh server answer
     * enables them.
     */
    private void loadLocalContacts() {

        // Clearing first keeps a retry from appending the same contacts after the entries of the
        // earlier load.
        if (null != localContacts) {
            localContacts.clear();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        contactListView.setVisibility(View.GONE);
        itemTitleLayout.setVisibility(View.GONE);
        loadingResultTipLayout.setVisibility(View.GONE);
        chooseAllLayout.setEnabled(false);
        inviteButton.setEnabled(false);
        chooseAllCheckBox.setChecked(false);

        // queryContacts sends message 0 to handler on both of its branches, which brings control
        // back to updateEmptyState on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryContacts();

            }
        }).start();

    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnScrollListener(this);
        chooseAllLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        adapter.setListener(this);
        loadingResultTipLayout.setOnClickListener(this);
    }

    /**
     * 读取手机通讯录
     */
    private void queryContacts() {
        // No selection or sort order is given, so every contact row is returned.
        Cursor cursor = getContentResolver().query(contactsUri, new String[]{idColumn,
                displayNameColumn, hasPhoneNumberColumn}, null, null, null);
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(idColumn);
            int nameIndex = cursor.getColumnIndex(displayNameColumn);
            int hasPhoneIndex = cursor.getColumnIndex(hasPhoneNumberColumn);
            // All numbers are loaded in one query before the loop and then looked up by contact
            // id, instead of running one data query per contact.
            HashMap<String, ArrayList<String>> contactPhones = queryPhoneNumbers();
            try {
                // The try wraps the whole loop, so an exception on one row stops reading the
                // remaining rows but keeps the contacts already added.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ArrayList<String> list = new ArrayList<>();
                        String contactId = cursor.getString(idIndex);
                        String name = cursor.getString(nameIndex);
                        // A has-phone value that does not parse as an int throws, and the catch
                        // below then ends the loop.
                        int numberCount = Integer.parseInt(cursor.getString(hasPhoneIndex));
                        if (numberCount > 0) {
                            // A contact flagged as having a number but with no entry in the map is
                            // skipped. The string concatenation makes the key match the String
                            // keys built in queryPhoneNumbers.
                            if (!contactPhones.containsKey("" + contactId)) {
                                continue;
                            }

                            ArrayList<String> contactNumbers = contactPhones.get("" + contactId);
                            String phone1 = "";
                            String phone2 = "";
                            String phone3 = "";
                            String phone4 = "";
                            String phone5 = "";
                            if (contactNumbers.size() > 0) {
                                phone1 = contactNumbers.get(0);
                            }
                            if (contactNumbers.size() > 1) {
                                phone2 = contactNumbers.get(1);
                            }
                            if (contactNumbers.size() > 2) {
                                phone3 = contactNumbers.get(2);
                            }
                            if (contactNumbers.size() > 3) {
                                phone4 = contactNumbers.get(3);
                            }
                            if (contactNumbers.size() > 4) {
                                phone5 = contactNumbers.get(4);
                            }
                            // Only the first number is stored with the contact. For example, a
                            // list [a, b] gives one entry holding a, and an empty list gives an
                            // entry with an empty phone string.
                            LocalContactData localContact = new LocalContactData(name, phone1);
                            localContacts.add(localContact);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor and sends message 0 even when reading
                // failed, so the loading layout is then replaced by either the list or a tip.
                cursor.close();
                handler.sendEmptyMessage(0);
            }
        }else {
            // Without a cursor, localContacts stays empty, so updateEmptyState shows the
            // no-contacts tip.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 读取所有联系人电话号码
     */
    private HashMap<String, ArrayList<String>> queryPhoneNumbers() {
        // Reads every data row of every kind, not only phone rows, and builds a map from contact
        // id to that contact's numbers in cursor order. For rows (5, phone a), (5, email), (7,
        // phone b) the result is {"5": [a], "7": [b]}.
        Cursor phoneCursor = getContentResolver().query(dataUri, new String[]{
                contactIdColumn, dataValueColumn, mimeTypeColumn}, null, null, null);
        HashMap<String, ArrayList<String>> contactPhoneMap = new HashMap<>();
        try {
            if (phoneCursor.moveToFirst()) {
                int phoneNumberCount = 0;
                do {
                    // 得到数据的类型
                    String phoneMimtType = phoneCursor.getString(phoneCursor.getColumnIndex(mimeTypeColumn));
                    // 得到联系人ID
                    String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(contactIdColumn));
                    // 从HashMap中找出该联系人是否已存在, 是则取出该联系人的号码列表, 否则新建一个
                    ArrayList<String> personNumbers;
                    // The map entry is made before the MIME type check, so a contact whose data
                    // rows hold no phone number still gets a key with an empty list.
                    if (contactPhoneMap.containsKey("" + contactId)) {
                        personNumbers = contactPhoneMap.get("" + contactId);
                    } else {
                        personNumbers = new ArrayList<>();
                        contactPhoneMap.put("" + contactId, personNumbers);
                    }
                    if (phoneMimtType.equals(phoneMimeType)) {
                        // 得到电话号码
                        personNumbers.add(phoneCursor.getString(phoneCursor.getColumnIndex(dataValueColumn)));
                        phoneNumberCount++;
                    }
                }while (phoneCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

            return contactPhoneMap;
        }finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return contactPhoneMap;
    }

    /**
     * 加载通讯录结束
     */
    private void updateEmptyState() {
        // Runs on the main thread when message 0 arrives. With no contacts the load ends here with
        // the no-contacts tip; otherwise the loading layout stays up until the server replies.
        if (null == localContacts || localContacts.size() == 0) {
            // 无通讯录, 直接显示提示
            loadingLayout.setVisibility(View.GONE);
            contactListView.setVisibility(View.GONE);
            itemTitleLayout.setVisibility(View.GONE);
            chooseAllLayout.setEnabled(false);
            inviteButton.setEnabled(false);
            chooseAllCheckBox.setChecked(false);

            loadingResultTipLayout.setVisibility(View.VISIBLE);
            nullTipText.setVisibility(View.VISIBLE);
            loadingFailureTipText.setVisibility(View.GONE);
        } else {
            requestRelationInfo();
        }
    }

    /**
     * Posts the whole contact list to the server and sorts the reply into registered and
     * unregistered groups. Every failure path hides the loading layout and the list and shows the
     * failure tip, and tapping that tip reruns loadLocalContacts.
     */
    private void requestRelationInfo() {
        HttpRequester<BaseResponseBean<LocalContactStatusData>> httpRequester
                = new HttpRequester<>(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("operation", "getrelationinfo");
        // All contacts go as one JSON array string in a single form field, so the request grows
        // with the size of the address book.
        httpParams.put("phonelist", gson.toJson(localContacts));
        Type type = new TypeToken<BaseResponseBean<LocalContactStatusData>>() {
        }.getType();
        httpRequester.postForType(UrlConstants.imFriendRelationMain, httpParams, type, "LocalContactsActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<LocalContactStatusData>>() {
            @Override
            public void success(BaseResponseBean<LocalContactStatusData> response) {

                handleRelationInfo(response);
            }

            public void handleRelationInfo(BaseResponseBean<LocalContactStatusData> response) {
                LocalContactStatusData data = response.data;
                // When data is null, the failure tip is shown, so tapping it retries the load.
                if (null != data) {
                    List<LocalContactStatusItem> friends = data.friends;
                    List<LocalContactStatusItem> noregister = data.noregister;
                    List<LocalContactStatusItem> pending = data.pending;
                    List<LocalContactStatusItem> register = data.register;
                    // Both lists are cleared and refilled in place because the adapter holds these
                    // instances. The registered group is friends, then pending, then register,
                    // joined in that order.
                    unregisteredContacts.clear();
                    unregisteredContacts.addAll(noregister);
                    registeredContacts.clear();
                    registeredContacts.addAll(friends);
                    registeredContacts.addAll(pending);
                    registeredContacts.addAll(register);

                    // Every unregistered contact starts selected and has its number added to
                    // selectedPhones, so the two sizes are equal and the select-all box is checked
                    // below to match.
                    selectedPhones.clear();
                    for (LocalContactStatusItem item : unregisteredContacts) {
                        item.isSelected = true;
                        selectedPhones.add(item.phonenumber);
                    }

                    // Called after both lists are refilled, so the adapter redraws once with both
                    // groups complete.
                    adapter.notifyDataSetChanged();
                    loadingLayout.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                    loadingResultTipLayout.setVisibility(View.GONE);
                    // The floating header shows the registered group's title when that group
                    // exists, since it is listed first, and the invite title otherwise; onScroll
                    // then keeps the title in step while scrolling.
                    if (unregisteredContacts.size() == 0 && registeredContacts.size() == 0) {
                        itemTitleLayout.setVisibility(View.GONE);
                        chooseAllLayout.setEnabled(false);
                        inviteButton.setEnabled(false);
                        chooseAllCheckBox.setChecked(false);
                    } else {
                        itemTitleLayout.setVisibility(View.VISIBLE);
                        if (registeredContacts.size() != 0) {
                            itemTitleText.setText("已使用示例应用的好友");
                        } else {
                            itemTitleText.setText("邀请来示例应用");
                        }
                    }

                    // 处理邀请按钮的状态
                    if (unregisteredContacts.size() != 0) {
                        chooseAllLayout.setEnabled(true);
                        inviteButton.setEnabled(true);
                        chooseAllCheckBox.setChecked(true);
                    } else {
                        chooseAllLayout.setEnabled(false);
                        inviteButton.setEnabled(false);
                        chooseAllCheckBox.setChecked(false);

                    }
                    LogUtils.printLong("LocalContactsActivity", "未注册人数: " + unregisteredContacts.size() + " ---- "
                            + "已注册人数: " + registeredContacts.size());
                    LogUtils.printLong("LocalContactsActivity", gson.toJson(data).toString());
                } else {
                    // A reply without data is treated as a failed load and shows the failure tip.
                    loadingLayout.setVisibility(View.GONE);
                    contactListView.setVisibility(View.GONE);
                    itemTitleLayout.setVisibility(View.GONE);

                    loadingResultTipLayout.setVisibility(View.VISIBLE);
                    nullTipText.setVisibility(View.GONE);
                    loadingFailureTipText.setVisibility(View.VISIBLE);

                    chooseAllLayout.setEnabled(false);
                    inviteButton.setEnabled(false);
                    chooseAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<LocalContactStatusData> response) {
                handleVerifyFailure(response);
            }

            public void handleVerifyFailure(BaseResponseBean<LocalContactStatusData> response) {
                // Clears the stored token, opens the login screen and clears the login cache, then
                // leaves this screen showing the failure tip.
                SpUtils.putString(LocalContactsActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(LocalContactsActivity.this, null);
                LoginCacheCleaner.clearLoginCache(LocalContactsActivity.this);
                loadingLayout.setVisibility(View.GONE);

                loadingResultTipLayout.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTipText.setVisibility(View.VISIBLE);

                contactListView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<LocalContactStatusData> response) {
                handleOtherFailure(response);
            }

            public void handleOtherFailure(BaseResponseBean<LocalContactStatusData> response) {
                // Shows the server's own error message, then switches to the failure tip like the
                // other error paths.
                ToastUtils.show(response.err_msg);
                loadingLayout.setVisibility(View.GONE);
                contactListView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);

                loadingResultTipLayout.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTipText.setVisibility(View.VISIBLE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
            }

            // Logs the message, shows a generic request-failure toast and switches to the same
            // failure tip.
            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("LocalContactsActivity", msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                loadingLayout.setVisibility(View.GONE);
                contactListView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);

                loadingResultTipLayout.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTipText.setVisibility(View.VISIBLE);

                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingLayout.setVisibility(View.GONE);
                contactListView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);

                loadingResultTipLayout.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTipText.setVisibility(View.VISIBLE);

                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
                // Network availability is checked when the failure arrives, to choose between a
                // no-network toast and a generic failure toast with the exception logged.
                if (!NetworkStateUtils.isNetworkAvailable(LocalContactsActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("LocalContactsActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });

    }

    /**
     * 点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index arithmetic treats the list like this: with R registered contacts, position 0
        // is the registered header, 1 to R are registered rows, R+1 is the invite header and R+2
        // onward are unregistered rows. Only unregistered rows are handled here; for example, with
        // R = 3, position 5 toggles unregisteredContacts index 0 and positions 0 to 4 do nothing.
        if (null != registeredContacts && registeredContacts.size() != 0) {
            if (position == 0) {

                // 如果点击了第一个通讯录标题栏, 直接跳过, 返回
                return;
            }
            if (position > registeredContacts.size() + 1) {
                LocalContactStatusItem localStatusContact = unregisteredContacts.get(position -
                        registeredContacts.size() - 2);
                // Toggles the item's flag and then mirrors it in selectedPhones by adding or
                // removing its number, so the flags and the list stay in step.
                localStatusContact.isSelected = !localStatusContact.isSelected;
                adapter.notifyDataSetChanged();
                if (localStatusContact.isSelected) {
                    selectedPhones.add(localStatusContact.phonenumber);
                } else {
                    selectedPhones.remove(localStatusContact.phonenumber);
                }
                // Select-all is checked only when every unregistered contact is selected. For
                // example, 4 unregistered with 3 selected leaves it unchecked with invite enabled,
                // and 0 selected disables invite.
                if (selectedPhones.size() != unregisteredContacts.size()) {
                    chooseAllCheckBox.setChecked(false);
                    if (selectedPhones.size() == 0) {
                        inviteButton.setEnabled(false);
                    } else {
                        inviteButton.setEnabled(true);
                    }
                } else {
                    chooseAllCheckBox.setChecked(true);
                    inviteButton.setEnabled(true);
                }
            }
        } else {
            if (position == 0) {
                return;
            } else {
                // With no registered group, only one header comes before the rows, so position p
                // maps to index p - 1; position 1 is index 0.
                LocalContactStatusItem localStatusContact = unregisteredContacts.get(position - 1);
                localStatusContact.isSelected = !localStatusContact.isSelected;
                adapter.notifyDataSetChanged();
                if (localStatusContact.isSelected) {
                    selectedPhones.add(localStatusContact.phonenumber);
                } else {
                    selectedPhones.remove(localStatusContact.phonenumber);
                }
                if (selectedPhones.size() != unregisteredContacts.size()) {
                    chooseAllCheckBox.setChecked(false);
                    if (selectedPhones.size() == 0) {
                        inviteButton.setEnabled(false);
                    } else {
                        inviteButton.setEnabled(true);
                    }
                } else {
                    chooseAllCheckBox.setChecked(true);
                    inviteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Required by the scroll listener; the header text depends only on position, so the scroll
     * state is not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Picks the floating header's title from the first visible row. With R registered
        // contacts, positions 0 to R are the registered header and rows; for example, R = 2 shows
        // the registered title for first rows 0 to 2 and the invite title from 3, the invite
        // header, onward.
        if (registeredContacts.size() != 0) {
            if (firstVisibleItem < registeredContacts.size() + 1) {
                itemTitleText.setText("已使用示例应用的好友");
            } else {
                itemTitleText.setText("邀请来示例应用");
            }
        } else {
            itemTitleText.setText("邀请来示例应用");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击左上角退出页面
            case R.id.local_contact_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.local_contact_rl_loading_result_tip:
                // 无通讯录或加载失败时, 点击提示重新加载
                loadLocalContacts();
                break;
            case R.id.local_contact_ll_choose_all:
                // 点击了选中/全选按钮, 如果当前不是全选, 设置成全选, 如果全选着的, 设置成不选
                toggleSelectAll();
                break;
            case R.id.local_contact_bt_invite:
                // 点击了邀请好友的按钮
                sendInvites(selectedPhones);
                break;
            default:
                break;
        }
    }

    /**
     * 向选中的手机号发送邀请
     */
    private void sendInvites(List<String> contacts) {

        // Sends the numbers as a JSON array under "mobile". Each of the five callbacks below
        // dismisses the shared dialog, and the selection and lists stay as they were after
        // success.
        progressDialog.show();
        HttpRequester<BaseResponseBean<Object>> httpRequester = new HttpRequester<>(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", gson.toJson(contacts));
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        httpRequester.postForType(UrlConstants.postSendSms, httpParams, type, "LocalContactsActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> response) {

                handleInviteSuccess(response);
            }

            public void handleInviteSuccess(BaseResponseBean<Object> response) {
                ToastUtils.show("邀请成功");
                progressDialog.dismiss();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> response) {
                handleInviteVerifyFailure(response);
            }

            public void handleInviteVerifyFailure(BaseResponseBean<Object> response) {
                // Same logout steps as the verify failure of the relation request, followed by
                // closing the progress dialog.
                SpUtils.putString(LocalContactsActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(LocalContactsActivity.this, null);
                LoginCacheCleaner.clearLoginCache(LocalContactsActivity.this);
                progressDialog.dismiss();
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> response) {
                handleInviteOtherFailure(response);
            }

            public void handleInviteOtherFailure(BaseResponseBean<Object> response) {
                ToastUtils.show(response.err_msg);
                progressDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("LocalContactsActivity", msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                progressDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                progressDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(LocalContactsActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("LocalContactsActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });

    }

    /**
     * 全选或取消全选未注册的联系人
     */
    private void toggleSelectAll() {
        // The choice is made by comparing sizes, not by the box's checked state, so any partial
        // selection becomes a full one and a full one is cleared. For example, 5 unregistered with
        // 2 selected selects all 5, and with 5 selected all are cleared. With no unregistered
        // contacts both sizes are 0, so the clear branch runs and invite is disabled.
        if (selectedPhones.size() != unregisteredContacts.size()) {
            // 如果本来选择的列表不等于现在需要选择的所有列表, 设置成全选
            selectedPhones.clear();
            for (LocalContactStatusItem item : unregisteredContacts) {
                item.isSelected = true;
                selectedPhones.add(item.phonenumber);
            }
            adapter.notifyDataSetChanged();
            chooseAllCheckBox.setChecked(true);
            inviteButton.setEnabled(true);
        } else {
            // 设置成取消选择
            selectedPhones.clear();
            for (LocalContactStatusItem item : unregisteredContacts) {
                item.isSelected = false;
            }
            adapter.notifyDataSetChanged();
            chooseAllCheckBox.setChecked(false);
            inviteButton.setEnabled(false);
        }

    }

    @Override
    public void invite(String contact) {
        List<String> contacts = new ArrayList<>();
        contacts.add(contact);
        sendInvites(contacts);

    }

    @Override
    public void openProfile(String account) {
        Dialog showBar = DialogHelper.createTipDialog(this, "请等待...");
        UserPageHelper.GetUserInfoAndAdd(this, showBar, account, new UserPageHelper.OnDataComplete() {
            @Override
            public void onSuccess() {
                // 打开与该用户的会话
                SessionHelper.startP2PSession(LocalContactsActivity.this, account.toLowerCase());
                showBar.dismiss();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back uses the same slide exit as the back icon.
        finishActivityWithSlide(this);
    }

    /**
     * Holds the activity only through a weak reference, so a message still queued after the
     * activity is gone does not keep it alive, and such a message is dropped. Only what = 0 is
     * acted on, and it leads to updateEmptyState.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<LocalContactsActivity> activityRef;

        public ActivityHandler(LocalContactsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LocalContactsActivity activity = activityRef.get();
            if(activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.updateEmptyState();
                        break;
                    default :
                        break;
                }
            }
        }
    }

}
