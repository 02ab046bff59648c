/*
 * Reads the device's contacts, asks the server how each phone number relates to the current user,
 * and lists the results so that unregistered numbers can be invited one at a time or in bulk.
 * onCreate creates the handler and then the adapter, which starts a worker thread that reads the
 * contacts provider. The worker always posts message 0, and the handler then runs showContacts on
 * the main thread. showContacts either shows the empty tip or posts the numbers to the server. The
 * reply refills the two lists the adapter shares and preselects every unregistered number, and
 * item clicks, select-all and the invite button then keep the isSelected flags and selectedPhones
 * in step.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.adapter.ContactsAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.contacts.ContactBean;
import com.norvarel.lansarex.bean.contacts.ContactPhone;
import com.norvarel.lansarex.bean.contacts.RelationInfo;
import com.norvarel.lansarex.im.ChatHelper;
import com.norvarel.lansarex.im.improve.helper.ChatLauncher;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.lzy.okgo.model.HttpParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the listener for its own back icon, list, select-all row, invite button and result tip,
 * and as the adapter's callback for per-row invite and chat actions. initListeners registers all
 * of them.
 */
public class LocalContactsActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ContactsAdapter.OnContactActionListener {
    private ImageView ivBack;
    private ListView listView;
    private LinearLayout loadingLayout;//加载布局

    /**
     * Filled on the worker thread by readContacts with one name and first-number pair per contact,
     * then serialized whole as the phonelist request parameter.
     */
    private List<ContactPhone> contacts;// 要上传的通讯录
    /**
     * Holds the server's friends, pending and register groups joined in that order. This same list
     * object is handed to the adapter, so it is cleared and refilled rather than replaced.
     */
    private List<ContactBean> friends;//服务器返回的已注册用户的数据集合
    /**
     * The same instance the adapter shows, so each item's isSelected flag must agree with the
     * contents of selectedPhones.
     */
    private List<ContactBean> unregisteredFriends;//服务器返回的未注册用户的数据集合（listview的数据源）
    /**
     * Its size compared with unregisteredFriends.size() decides whether the select-all checkbox is
     * checked, and the invite button sends this list as it stands.
     */
    private List<String> selectedPhones;//选中的联系人的手机号码集合

    private ContactsAdapter contactsAdapter;

    private TextView itemTitleText;
    private RelativeLayout itemTitleLayout;
    private Button inviteButton;
    private LinearLayout chooseAllLayout;
    private CheckBox chooseAllCheckBox;
    private RelativeLayout loadingResultTip;
    private TextView nullTipText;//提示没有联系人的textview
    private TextView loadingFailureTip;//提示加载失败的textview


    private Gson gson;
    /**
     * Shared by every inviteContacts call; it is shown before the request and each callback path
     * dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * Created on the main thread in onCreate, so messages sent from the contact-reading thread are
     * handled on the main thread.
     */
    private Handler handler;


    /**
     * 联系人提供者的uri
     */
    private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;

    /**
     * 联系人的ID
     */
    private String idColumn = ContactsContract.Contacts._ID;
    /**
     * 联系人的姓名
     */
    private String displayNameColumn = ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * 联系人是否有电话号码
     */
    private String hasPhoneNumberColumn = ContactsContract.Contacts.HAS_PHONE_NUMBER;

    /**
     * The names used by readPhoneNumbers for the Data table. Its query has no selection, so rows
     * of every kind come back and are filtered against phoneMimeType in code.
     */
    private String contactIdColumn = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    private String data1Column = ContactsContract.CommonDataKinds.Phone.NUMBER;

    private String mimeTypeColumn = ContactsContract.Data.MIMETYPE;

    private Uri dataUri = ContactsContract.Data.CONTENT_URI;
    private String phoneMimeType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contact);
        // Must exist before initAdapter runs, because initAdapter starts the reading thread that
        // posts to this handler.
        handler = new ContactsHandler(this);
        initViews();
        initAdapter();
        initListeners();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        gson = new Gson();
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在邀请好友中...");
        contacts = new ArrayList<>();
        friends = new ArrayList<ContactBean>();
        unregisteredFriends = new ArrayList<>();
        selectedPhones = new ArrayList<>();
        ivBack = (ImageView) findView(R.id.local_contact_iv_back);
        listView = (ListView) findView(R.id.local_contact_listview);
        loadingLayout = (LinearLayout) findView(R.id.local_contact_ll_loading);
        itemTitleText = (TextView) findView(R.id.local_contact_tv_item_title);
        itemTitleLayout = (RelativeLayout) findView(R.id.local_contact_rl_item_title);
        inviteButton = (Button) findView(R.id.local_contact_bt_invite);
        chooseAllLayout = (LinearLayout) findView(R.id.local_contact_ll_choose_all);
        chooseAllCheckBox = (CheckBox) findView(R.id.local_contact_cb_choose_all);
        loadingResultTip = (RelativeLayout) findView(R.id.local_contact_rl_loading_result_tip);
        nullTipText = (TextView) findView(R.id.local_contact_tv_null_tip);
        loadingFailureTip = (TextView) findView(R.id.local_contact_tv_loading_failure_tip);
    }

    private void initAdapter() {
        // Passes the list instances themselves. A later clear and addAll on these fields, followed
        // by notifyDataSetChanged, is how the list view gets refreshed.
        contactsAdapter = new ContactsAdapter(this, unregisteredFriends, friends);
        listView.setAdapter(contactsAdapter);
        //初始化加载手机联系人
        loadContacts();
    }

    private void loadContacts() {
        // Clearing first means a reload from the result tip starts from an empty list instead of
        // appending to the previous read.
        if (contacts != null) {
            contacts.clear();
        }
        // Puts the screen into its loading state and disables selection and inviting until the
        // server reply arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        itemTitleLayout.setVisibility(View.GONE);
        loadingResultTip.setVisibility(View.GONE);
        chooseAllLayout.setEnabled(false);
        inviteButton.setEnabled(false);
        chooseAllCheckBox.setChecked(false);

        // Both content-resolver queries run off the main thread, and readContacts reports back
        // only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                readContacts();
            }
        }).start();
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        chooseAllLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        contactsAdapter.setOnContactActionListener(this);
        loadingResultTip.setOnClickListener(this);
    }


    private void readContacts() {
        // No selection is passed, so every contact row is read; contacts without phones are
        // skipped below.
        Cursor cursor = getContentResolver().query(contactsUri, new String[]{idColumn, displayNameColumn, hasPhoneNumberColumn}, null, null, null);
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(idColumn);
            int displayNameIndex = cursor.getColumnIndex(displayNameColumn);
            int hasPhoneNumberIndex = cursor.getColumnIndex(hasPhoneNumberColumn);
            // 先获取一份联系人对应的电话的Map
            HashMap<String, ArrayList<String>> maps = readPhoneNumbers();
            // The map is built with one Data query up front, so each contact's numbers are then
            // looked up in memory rather than queried one contact at a time.
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ArrayList<String> nums = new ArrayList<>();
                        String id = cursor.getString(idColumnIndex);
                        String name = cursor.getString(displayNameIndex);
                        // HAS_PHONE_NUMBER is read as a string and parsed. A non-numeric value
                        // throws, the catch ends the loop, and the contacts added so far are still
                        // reported.
                        int numCount = Integer.parseInt(cursor.getString(hasPhoneNumberIndex));
                        if (numCount > 0) {
                            // A contact is kept only if the map has an entry for its id. That
                            // entry can be empty when the contact had only non-phone rows, in
                            // which case phone1 stays an empty string.
                            if (maps.containsKey(id + "")) {
                                nums = maps.get(id + "");
                                String phone1 = "";
                                if (nums.size() > 0) {
                                    phone1 = nums.get(0);
                                }
                                String phone2 = "";
                                if (nums.size() > 1) {
                                    phone2 = nums.get(1);
                                }
                                String phone3 = "";
                                if (nums.size() > 2) {
                                    phone3 = nums.get(2);
                                }
                                String phone4 = "";
                                if (nums.size() > 3) {
                                    phone4 = nums.get(3);
                                }
                                String phone5 = "";
                                if (nums.size() > 4) {
                                    phone5 = nums.get(4);
                                }
                                // Only the first number is kept; for example, a contact whose
                                // numbers are [A, B] becomes a single ContactPhone(name, A).
                                ContactPhone ele = new ContactPhone(name, phone1);
                                contacts.add(ele);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after success and after an exception alike, so the
                // loading state is always left through showContacts.
                cursor.close();
                handler.sendEmptyMessage(0);
            }
        } else {
            // A null cursor still reports completion. showContacts then finds the list empty and
            // shows the no-contacts tip.
            handler.sendEmptyMessage(0);
        }
    }

    // 读取通讯录中每个联系人的电话号码
    private HashMap<String, ArrayList<String>> readPhoneNumbers() {
        ArrayList<String> numbers;
        // Reads the contact id, value and MIME type of every Data row.
        Cursor phonesCursor = getContentResolver().query(dataUri, new String[]{contactIdColumn, data1Column, mimeTypeColumn}, null, null, null);
        HashMap<String, ArrayList<String>> maps = new HashMap<>();
        try {
            // Any exception while reading, including one from a null cursor, is caught, and the
            // map built up to that point is returned.
            if (phonesCursor.moveToFirst()) {
                int count = 0;
                do {
                    String mimetype = phonesCursor.getString(phonesCursor.getColumnIndex(mimeTypeColumn));
                    String id = phonesCursor.getString(phonesCursor.getColumnIndex(contactIdColumn));
                    // An entry is created for every contact id seen, including ids seen only on
                    // non-phone rows, so some lists stay empty.
                    if (maps.containsKey(id + "")) {
                        numbers = maps.get(id + "");
                    } else {
                        numbers = new ArrayList<>();
                        maps.put(id + "", numbers);
                    }
                    // Only phone rows add a value. For example, contact 7 with an email row and
                    // two phone rows maps "7" to the two numbers, in cursor order.
                    if (mimetype.equals(phoneMimeType)) {
                        String displayName = phonesCursor.getString(phonesCursor.getColumnIndex(data1Column));
                        numbers.add(displayName);
                        count++;
                    }
                } while (phonesCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phonesCursor != null) {
                phonesCursor.close();
            }
        }

        return maps;
    }


    private void showContacts() {
        // Runs on the main thread through the handler. With no readable contacts it shows the
        // empty-list tip and makes no server call.
        if (this.contacts == null || this.contacts.size() == 0) {
            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            itemTitleLayout.setVisibility(View.GONE);
            chooseAllLayout.setEnabled(false);
            inviteButton.setEnabled(false);
            chooseAllCheckBox.setChecked(false);
            loadingResultTip.setVisibility(View.VISIBLE);
            nullTipText.setVisibility(View.VISIBLE);
            loadingFailureTip.setVisibility(View.GONE);
        } else {
            requestRelationInfo();
        }
    }


    private void requestRelationInfo() {

        HttpRequest request = new HttpRequest(this);

        HttpParams params = new HttpParams();
        params.put("operation", "getrelationinfo");
        // Sends the whole contact list as one JSON array string, with Gson serializing the fields
        // of each ContactPhone.
        params.put("phonelist", gson.toJson(contacts));
        // The anonymous TypeToken subclass captures the generic type, so the reply can be parsed
        // as BaseResponse<RelationInfo>.
        Type type = new TypeToken<BaseResponse<RelationInfo>>() {
        }.getType();
        request.post(ApiUrls.GET_RELATION_INFO, params, type, LocalContactsActivity.class.getSimpleName());
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<RelationInfo>>() {
            @Override
            public void onSuccess(BaseResponse<RelationInfo> relationInfo) {
                RelationInfo data = relationInfo.data;
                // When the response has no data, the failure tip is shown, so tapping it reloads.
                if (data != null) {
                    // These locals shadow the fields of the same names, which is why the
                    // activity's lists are reached through LocalContactsActivity.this.
                    List<ContactBean> friends = data.friends;
                    List<ContactBean> noregister = data.noregister;
                    List<ContactBean> pending = data.pending;
                    List<ContactBean> register = data.register;
                    // The lists are refilled in place because the adapter holds these same
                    // instances.
                    LocalContactsActivity.this.unregisteredFriends.clear();
                    LocalContactsActivity.this.unregisteredFriends.addAll(noregister);
                    LocalContactsActivity.this.friends.clear();
                    LocalContactsActivity.this.friends.addAll(friends);
                    LocalContactsActivity.this.friends.addAll(pending);
                    LocalContactsActivity.this.friends.addAll(register);

                    //把所有未注册用户的电话号码加入集合中
                    LocalContactsActivity.this.selectedPhones.clear();
                    // Every unregistered contact starts out selected, which matches the select-all
                    // checkbox being checked below. For example, 4 unregistered contacts put 4
                    // numbers here and enable the invite button.
                    for (ContactBean bean : LocalContactsActivity.this.unregisteredFriends) {
                        bean.isSelected = true;
                        LocalContactsActivity.this.selectedPhones.add(bean.phonenumber);
                    }

                    //数据源有变化，刷新适配器
                    LocalContactsActivity.this.contactsAdapter.notifyDataSetChanged();

                    LocalContactsActivity.this.loadingLayout.setVisibility(View.GONE);
                    LocalContactsActivity.this.listView.setVisibility(View.VISIBLE);
                    LocalContactsActivity.this.loadingResultTip.setVisibility(View.GONE);
                    // The title bar is hidden only when both groups are empty. Otherwise its text
                    // starts on the friends heading if any friend exists, and onScroll changes it
                    // afterwards.
                    if (LocalContactsActivity.this.unregisteredFriends.size() == 0 && LocalContactsActivity.this.friends.size() == 0) {
                        LocalContactsActivity.this.itemTitleLayout.setVisibility(View.GONE);
                        LocalContactsActivity.this.chooseAllLayout.setEnabled(false);
                        LocalContactsActivity.this.inviteButton.setEnabled(false);
                        LocalContactsActivity.this.chooseAllCheckBox.setChecked(false);
                    } else {
                        LocalContactsActivity.this.itemTitleLayout.setVisibility(View.VISIBLE);
                        if (LocalContactsActivity.this.friends.size() != 0) {
                            LocalContactsActivity.this.itemTitleText.setText("已使用乐工坊的好友");
                        } else {
                            LocalContactsActivity.this.itemTitleText.setText("邀请来乐工坊");
                        }
                    }

                    // The selection controls depend only on the unregistered group, since only
                    // those rows can be selected and invited.
                    if (LocalContactsActivity.this.unregisteredFriends.size() != 0) {
                        LocalContactsActivity.this.chooseAllLayout.setEnabled(true);
                        LocalContactsActivity.this.inviteButton.setEnabled(true);
                        LocalContactsActivity.this.chooseAllCheckBox.setChecked(true);
                    } else {
                        LocalContactsActivity.this.chooseAllLayout.setEnabled(false);
                        LocalContactsActivity.this.inviteButton.setEnabled(false);
                        LocalContactsActivity.this.chooseAllCheckBox.setChecked(false);
                    }

                    LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), "未注册人数: " + LocalContactsActivity.this.unregisteredFriends.size() + " ---- 已注册人数: " + LocalContactsActivity.this.friends.size());
                    LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), LocalContactsActivity.this.gson.toJson(data).toString());
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    itemTitleLayout.setVisibility(View.GONE);
                    loadingResultTip.setVisibility(View.VISIBLE);
                    nullTipText.setVisibility(View.GONE);
                    loadingFailureTip.setVisibility(View.VISIBLE);
                    chooseAllLayout.setEnabled(false);
                    inviteButton.setEnabled(false);
                    chooseAllCheckBox.setChecked(false);
                }
            }

            @Override
            public void onTokenInvalid(BaseResponse<RelationInfo> relationInfo) {
                // An invalid token clears the stored token, the login state and the account, then
                // leaves the screen in the failure state, whose tip reloads when tapped.
                PrefUtil.put(LocalContactsActivity.this, Constants.USER_TOKEN, "");
                LoginUtils.clearLogin(LocalContactsActivity.this, null);
                AccountUtils.logout(LocalContactsActivity.this);


                loadingLayout.setVisibility(View.GONE);
                loadingResultTip.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTip.setVisibility(View.VISIBLE);

                listView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
            }

            @Override
            public void onError(BaseResponse<RelationInfo> relationInfo) {
                // Shows the server's error message and then the same failure state used by the
                // other error paths.
                ToastUtils.show(relationInfo.err_msg);


                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);
                loadingResultTip.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTip.setVisibility(View.VISIBLE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), errorMsg);
                // The raw error text goes only to the debug log; the user sees a fixed message.
                ToastUtils.show(R.string.request_netword_failure_tips2);

                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);
                loadingResultTip.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTip.setVisibility(View.VISIBLE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                itemTitleLayout.setVisibility(View.GONE);
                loadingResultTip.setVisibility(View.VISIBLE);
                nullTipText.setVisibility(View.GONE);
                loadingFailureTip.setVisibility(View.VISIBLE);
                chooseAllLayout.setEnabled(false);
                inviteButton.setEnabled(false);
                chooseAllCheckBox.setChecked(false);
                // The toast tells a missing network apart from a failed request; the screen state
                // is the same either way.
                if (!NetworkUtils.isNetworkAvailable(LocalContactsActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are mapped to unregisteredFriends indexes. With no friends, position 0 is
        // not a contact and position p maps to index p - 1, so position 3 selects index 2.
        if (friends == null || friends.size() == 0) {
            if (position != 0) {
                ContactBean mContactBean = unregisteredFriends.get(position - 1);
                mContactBean.isSelected = !mContactBean.isSelected;
                contactsAdapter.notifyDataSetChanged();
                // The flag is flipped first and the number list follows it. remove deletes the
                // first equal number string.
                if (mContactBean.isSelected) {
                    selectedPhones.add(mContactBean.phonenumber);
                } else {
                    selectedPhones.remove(mContactBean.phonenumber);
                }
                // The checkbox is checked only when every unregistered number is selected, and the
                // invite button stays enabled while at least one number is selected.
                if (selectedPhones.size() != unregisteredFriends.size()) {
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
            // With friends present, positions 0 through friends.size() + 1 are ignored. For
            // example, with 3 friends, position 5 maps to index 5 - 3 - 2 = 0.
            if (position != 0 && position > friends.size() + 1) {
                ContactBean mContactBean = unregisteredFriends.get(position - friends.size() - 2);
                mContactBean.isSelected = !mContactBean.isSelected;
                contactsAdapter.notifyDataSetChanged();
                if (mContactBean.isSelected) {
                    selectedPhones.add(mContactBean.phonenumber);
                } else {
                    selectedPhones.remove(mContactBean.phonenumber);
                }
                // Same checkbox and button rule as in the branch with no friends.
                if (selectedPhones.size() != unregisteredFriends.size()) {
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The heading follows the first visible row. With 3 friends, rows 0 to 3 show the friends
        // heading and row 4 onward the invite heading. With no friends it is always the invite
        // heading.
        if (friends.size() != 0) {
            if (firstVisibleItem < (friends.size() + 1)) {
                itemTitleText.setText("已使用乐工坊的好友");
            } else {
                itemTitleText.setText("邀请来乐工坊");
            }
        } else {
            itemTitleText.setText("邀请来乐工坊");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.local_contact_iv_back:
                closeActivity(this);
                break;
            // Tapping the tip, whether it says the list is empty or that loading failed, restarts
            // the whole read-and-request cycle.
            case R.id.local_contact_rl_loading_result_tip:
                loadContacts();
                break;
            case R.id.local_contact_ll_choose_all:
                toggleSelectAll();
                break;
            case R.id.local_contact_bt_invite:
                // Sends the live selection built up by item clicks and select-all.
                inviteContacts(selectedPhones);
                break;
        }
    }

    //邀请联系人
    private void inviteContacts(List<String> mobile) {
        // The dialog goes up before posting, and every callback below dismisses it.
        loadingDialog.show();
        HttpRequest request = new HttpRequest(this);
        HttpParams params = new HttpParams();
        // The numbers are sent together as one JSON array string.
        params.put("mobile", gson.toJson(mobile));
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        request.post(ApiUrls.INVITE_CONTACTS, params, type, LocalContactsActivity.class.getSimpleName());
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ToastUtils.show("邀请成功");
                loadingDialog.dismiss();
            }

            @Override
            public void onTokenInvalid(BaseResponse<Object> relationInfo) {
                // Same session clearing as for the relation request; the list and its selection
                // are left untouched.
                PrefUtil.put(LocalContactsActivity.this, Constants.USER_TOKEN, "");
                LoginUtils.clearLogin(LocalContactsActivity.this, null);
                AccountUtils.logout(LocalContactsActivity.this);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
                loadingDialog.dismiss();
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                // The dialog is dismissed before the network check, so it closes whichever toast
                // follows.
                loadingDialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(LocalContactsActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug(LocalContactsActivity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void toggleSelectAll() {
        // The size comparison decides the direction. Anything short of all selected selects
        // everything, so 2 of 5 becomes 5 of 5, while all selected clears every flag. With no
        // unregistered contacts both sizes are 0, so the clearing branch runs and the invite
        // button stays disabled.
        if (selectedPhones.size() != unregisteredFriends.size()) {
            selectedPhones.clear();
            for (ContactBean bean : unregisteredFriends) {
                bean.isSelected = true;
                selectedPhones.add(bean.phonenumber);
            }
            contactsAdapter.notifyDataSetChanged();
            chooseAllCheckBox.setChecked(true);
            inviteButton.setEnabled(true);
        } else {
            selectedPhones.clear();
            for (ContactBean mContactBean : unregisteredFriends) {
                mContactBean.isSelected = false;
            }
            contactsAdapter.notifyDataSetChanged();
            chooseAllCheckBox.setChecked(false);
            inviteButton.setEnabled(false);
        }

    }

    @Override
    public void inviteContact(String phone) {
        List<String> contacts = new ArrayList<>();
        contacts.add(phone);
        inviteContacts(contacts);
    }

    @Override
    public void startChat(String userId) {
        // A separate dialog from the invite one. It is handed to ChatLauncher and dismissed here
        // once the chat is opened with the lowercased user id.
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(this, "请等待...");
        ChatLauncher.launch(this, loadingDialog, userId, new ChatLauncher.LaunchCallback() {
            @Override
            public void onLaunch() {
                ChatHelper.openChat(LocalContactsActivity.this, userId.toLowerCase());
                loadingDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity, the same as tapping the back icon.
        closeActivity(this);
    }


    /**
     * Holds the activity through a weak reference so a pending message does not keep a finished
     * activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class ContactsHandler extends Handler {
        private final WeakReference<LocalContactsActivity> activityRef;

        public ContactsHandler(LocalContactsActivity localContactsActivity) {
            this.activityRef = new WeakReference<>(localContactsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocalContactsActivity activity = activityRef.get();

            if (activity != null) {
                // 0 is the only code sent, by readContacts once the read has finished, whatever
                // its outcome.
                switch (msg.what) {
                    // 通讯录读取完成
                    case 0:
                        activity.showContacts();
                        break;

                    default:
                        break;
                }
            }
        }

    }
}
