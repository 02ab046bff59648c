/*
 * Lays out two contact lists as one list view: registered contacts first under their own header
 * row, then unregistered contacts under a second header, and a header appears only if its list is
 * non-empty. getCount, getItemViewType and getView each work out the same position layout from the
 * two list sizes, so a change to that layout has to be made in all three. Rows of view type 0 show
 * a contact, type 1 is the registered header and type 2 is the unregistered header. Taps on a
 * contact's operation text go to the ContactActionListener given to setListener, and each row's
 * check state is read from the item's isSelected.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.contacts.LocalContactStatusItem;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

/**
 * 本地通讯录adapter
 */
public class LocalContactAdapter extends BaseAdapter {
    private Context context;

    // 通讯录
    private List<LocalContactStatusItem> unregisteredContacts;
    /**
     * Either list may be null or empty, and every method treats both cases the same way, as a
     * section that is not shown.
     */
    private List<LocalContactStatusItem> registeredContacts;

    public LocalContactAdapter(Context context, List<LocalContactStatusItem> unregisteredContacts, List<LocalContactStatusItem> registeredContacts) {
        this.context = context;

        this.unregisteredContacts = unregisteredContacts; // 未注册通讯录
        this.registeredContacts = registeredContacts; // 已注册的通讯录
    }

    /**
     * Each non-empty list adds its size plus one for its header. For example, 3 registered and 2
     * unregistered contacts give 4 + 3 = 7 rows. With both lists null or empty the count is 0. The
     * first two log lines print the running total, not the size of a single list.
     */
    @Override
    public int getCount() {
        // 已注册通讯录、未注册通讯录
        int size = 0;

        if (registeredContacts != null && registeredContacts.size() != 0) {
            size += registeredContacts.size() + 1; // 需要添加标题
            LogUtils.printLong("LocalContactListAdapter", "已注册人数: " + size);
        }

        if (unregisteredContacts != null && unregisteredContacts.size() != 0) {
            size += unregisteredContacts.size() + 1; // 需要添加标题
            LogUtils.printLong("LocalContactListAdapter", "未注册人数: " + size);
        }

        LogUtils.printLong("LocalContactListAdapter", "列表条数: " + size);

        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The count must be larger than the highest type value getItemViewType can return for the
     * current lists. It is 2 when only registered contacts exist (types 0 and 1). It is 3 whenever
     * unregistered contacts exist, because their header is type 2 even when type 1 never occurs.
     * With both lists empty, BaseAdapter's default of 1 is used.
     */
    @Override
    public int getViewTypeCount() {
        super.getViewTypeCount();

        int typeCount;

        if (registeredContacts == null || registeredContacts.size() == 0) {
            if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                typeCount = super.getViewTypeCount();
            } else {
                typeCount = 3; // 未注册标题的类型值为2，类型数须大于它
            }
        } else {
            if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                typeCount = 2;
            } else {
                typeCount = 3;
            }
        }

        return typeCount;
    }

    /**
     * The header positions are 0 for the first non-empty section and, when both sections exist,
     * registeredContacts.size() + 1 for the unregistered header. All other positions take
     * BaseAdapter's default type 0. For 3 registered and 2 unregistered contacts, position 0 is
     * type 1, position 4 is type 2, and positions 1-3 and 5-6 are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // 类型值：0 联系人，1 已注册标题，2 未注册标题
        int viewType;
        if (registeredContacts == null || registeredContacts.size() == 0) {
            if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                viewType = super.getItemViewType(position);
            } else {
                if (position == 0) {
                    viewType = 2;
                } else {
                    viewType = super.getItemViewType(position);
                }
            }
        } else {
            if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                if (position == 0) {
                    viewType = 1;
                } else {
                    viewType = super.getItemViewType(position);
                }
            } else {
                if (position == 0) {
                    viewType = 1;
                } else if (position == registeredContacts.size() + 1) {
                    viewType = 2;
                } else {
                    viewType = super.getItemViewType(position);
                }
            }
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows are inflated on every call and never reused. The inner LinearLayout is
        // detached and returned in place of the inflated root.
        if (getItemViewType(position) == 1) {
            // 已注册显示标题
            View titleView = View.inflate(context, R.layout.local_contact_title, null);
            LinearLayout itemTitle = (LinearLayout) titleView.findViewById(R.id.local_contact_ll_title);

            TextView titleText = (TextView) titleView.findViewById(R.id.local_contact_tv_title);
            titleText.setText("已使用示例应用的好友");

            ((ViewGroup) titleView).removeView(itemTitle);
            convertView = itemTitle;
        } else if (getItemViewType(position) == 2) {
            // 未注册显示标题
            View titleView = View.inflate(context, R.layout.local_contact_title, null);
            LinearLayout itemTitle = (LinearLayout) titleView.findViewById(R.id.local_contact_ll_title);

            TextView titleText = (TextView) titleView.findViewById(R.id.local_contact_tv_title);
            titleText.setText("邀请来示例应用");

            ((ViewGroup) titleView).removeView(itemTitle);
            convertView = itemTitle;
        } else {
            // 视图实现优化，item视图重用
            final ContactViewHolder holder;
            // A recycled view that is a LinearLayout, which includes the header rows returned
            // above, is not reused. Instead a fresh contact row is inflated and tagged with a new
            // holder, so the cast in the else branch only meets views that are not LinearLayouts.
            if (convertView == null || convertView instanceof LinearLayout) {
                holder = new ContactViewHolder();
                convertView = View.inflate(context, R.layout.item_local_contact, null);

                // 初始化控件
                holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.item_contact_cb_choose);
                holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.item_contact_civ_headImg);
                holder.registeredIcon = (ImageView) convertView.findViewById(R.id.item_contact_registered);
                holder.usernameText = (TextView) convertView.findViewById(R.id.item_contact_tv_username);
                holder.appNameText = (TextView) convertView.findViewById(R.id.item_contact_tv_appname);
                holder.operationText = (TextView) convertView.findViewById(R.id.item_contact_tv_operation);

                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            // Maps the list position to an item by skipping the header rows. There is one header
            // before the registered contacts, and when both sections exist, the registered block
            // plus two headers come before the unregistered ones. With 3 registered contacts,
            // position 2 reads registeredContacts[1] and position 5 reads unregisteredContacts[5 -
            // 3 - 2], which is index 0. When both lists are empty the contact stays null and
            // nothing is bound.
            LocalContactStatusItem contact = null;
            if (registeredContacts == null || registeredContacts.size() == 0) {
                if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                } else {
                    contact = unregisteredContacts.get(position - 1);
                }
            } else {
                if (unregisteredContacts == null || unregisteredContacts.size() == 0) {
                    contact = registeredContacts.get(position - 1);
                } else {
                    if (position < registeredContacts.size() + 1) { // 已注册
                        contact = registeredContacts.get(position - 1);
                    } else {
                        contact = unregisteredContacts.get(position - registeredContacts.size() - 2);
                    }
                }
            }

            // 填充数据
            if (contact != null) {
                // 用户头像
                String portrait_url = contact.portrait_url;
                int portrait_id = contact.portrait_id;

                AvatarHelper.loadAvatar(context, holder.avatarImage, portrait_id, portrait_url);

                // Status 0 marks an unregistered contact, which gets the invite label and a
                // visible check box. Any other status shows the registered icon and the app name
                // and hides the check box. Visibility is set in both branches because a recycled
                // row may come from the other kind of contact.
                final int status = contact.status; // 0：未注册

                if (status == 0) {
                    // 邀请
                    holder.operationText.setText("邀请");
                    holder.registeredIcon.setVisibility(View.GONE);
                    holder.chooseCheckBox.setVisibility(View.VISIBLE);
                    holder.appNameText.setVisibility(View.GONE);
                } else {
                    // 已注册
                    holder.operationText.setText(context.getResources().getString(R.string.demand_quotes_contact_button));
                    holder.registeredIcon.setVisibility(View.VISIBLE);
                    holder.chooseCheckBox.setVisibility(View.GONE);
                    holder.appNameText.setVisibility(View.VISIBLE);
                }

                holder.appNameText.setText(TextUtils.isEmpty(contact.tag_name) ? "匿名用户" : contact.tag_name);
                holder.usernameText.setText(TextUtils.isEmpty(contact.username) ? "匿名用户" : contact.username);

                // The phone number, user id and status are held in final locals so that the click
                // listener, which outlives this call, acts on this row's contact. Each rebind of
                // the row replaces the listener with a new one.
                final String phoneNumber = contact.phonenumber; // 电话号码
                final String faccId = contact.facc_id; // 用户id
                holder.operationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (status == 0) {
                            // With no listener set, the tap does nothing.
                            if (listener != null) {
                                listener.invite(phoneNumber);
                            }
                        } else {
                            if (listener != null) {
                                listener.openProfile(faccId);
                            }
                        }
                    }
                });

                // 是否选中
                boolean isSelected = contact.isSelected;
                if (isSelected) {
                    holder.chooseCheckBox.setChecked(true);
                } else {
                    holder.chooseCheckBox.setChecked(false);
                }
            }
        }

        return convertView;
    }

    private ContactActionListener listener;

    /**
     * invite receives the unregistered contact's phone number and openProfile receives the
     * registered contact's facc_id, both as read from the item when the row was bound.
     */
    public interface ContactActionListener {
        void invite(String phone);

        void openProfile(String facc_id);
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * 将控件放到ViewHolder中，减少每次都需要根据ID找控件的过程
     */
    private class ContactViewHolder {
        public CheckBox chooseCheckBox; // 是否选中
        public CircleImageView avatarImage; // 头像
        public ImageView registeredIcon; // 是否注册
        public TextView usernameText; // 用户名
        public TextView appNameText; // App名称
        public TextView operationText; // 操作
    }
}
