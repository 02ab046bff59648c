/*
 * Drives an expandable contact-import list whose groups are the names in groupNames and whose rows
 * are the contacts stored under each name in childrenMap. Each contact row has a checkbox. Its
 * state is kept in checkedStates under a flat index that numbers all children across groups, with
 * headers not counted. getFlatPosition computes that index both when a box changes and when
 * getChildView restores a row. getPositionForSection returns a row index that does count one
 * header per group, and callers read the selections through getCheckedStates.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.contacts.ContactsData;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.contacts.ContactsBaseAdapter;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ContactsImportAdapter extends ContactsBaseAdapter implements View.OnClickListener, SectionIndexer {

    private Context context;

    /**
     * Maps flat child index to checked flag; the constructor puts one false entry for each child
     * present at construction, so keys run from 0 to the total child count minus one.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    private ArrayList<String> groupNames;

    private HashMap<String, ArrayList<ContactsData>> childrenMap;

    private LayoutInflater inflater;

    public ContactsImportAdapter(Context context, ArrayList<String> groupNames, HashMap<String, ArrayList<ContactsData>> childrenMap) {
        super();
        this.context = context;
        this.groupNames = groupNames;
        this.childrenMap = childrenMap;
        inflater = LayoutInflater.from(context);

        int childSize = 0;
        for (int i = 0; i < groupNames.size(); i++) {
            childSize += getChildrenCount(i);
        }
        checkedStates = new HashMap<>();
        for (int i = 0; i < childSize; i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Returns the row of the first group whose upper-cased first character equals the given code,
     * with every group name assumed non-empty. Each skipped group adds its child count plus one
     * header row, so groups "A" (3 contacts) and "B" (2) give 4 for 'B'. No match gives -1. A name
     * missing from childrenMap throws inside the try and adds nothing.
     */
    @Override
    public int getPositionForSection(int i) {
        int position = 0;
        for (int index = 0; index < groupNames.size(); index++) {
            String name = groupNames.get(index);
            if (name.toUpperCase().charAt(0) == i) {
                return position;
            } else {
                try {
                    position += childrenMap.get(name).size() + 1;
                } catch (Exception e) {

                }
            }
        }
        return -1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childPosition < 0) {
            return null;
        }
        return childrenMap.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenMap.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, View convertView, ViewGroup parent) {
        final ContactsData contact = childrenMap.get(groupNames.get(groupPosition)).get(childPosition);
        ContactViewHolder viewHolder = null;
        // Views are looked up once and cached in a holder on the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.item_import_contacts_list, null);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.letterText = (TextView) convertView.findViewById(R.id.tv_avatar_letter);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_contacts_name);
            viewHolder.checkboxLayout = (RelativeLayout) convertView.findViewById(R.id.layout_checkbox);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_contact);
            viewHolder.importedText = (TextView) convertView.findViewById(R.id.tv_imported);
            viewHolder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        //头像
        if (contact.getAvatar() != null && contact.getAvatar().startsWith("http")) {

        } else {
            // An avatar "color_N" selects background N; substring(6) drops the six-character
            // prefix, so "color_2" gives 2. A non-numeric rest makes Integer.valueOf throw, and an
            // out-of-range N keeps the recycled view's background.
            if (contact.getAvatar() != null && contact.getAvatar().startsWith("color_")) {
                int position = Integer.valueOf(contact.getAvatar().substring(6));
                if (position > -1 && position < ExtraKeys.avatarBackgrounds.length) {
                    viewHolder.avatar.setBackgroundResource(ExtraKeys.avatarBackgrounds[position]);
                }
                // The initial is the first character of the trimmed name, so the name must not be
                // blank.
                viewHolder.letterText.setText(contact.getName().trim().substring(0, 1).toUpperCase());
            } else {
                // A new random background is drawn on every bind, so a contact's color can change
                // when its row is redrawn.
                Random random = new Random();
                int position = random.nextInt(ExtraKeys.avatarBackgrounds.length);
                viewHolder.avatar.setBackgroundResource(ExtraKeys.avatarBackgrounds[position]);
                viewHolder.letterText.setText(contact.getName().trim().substring(0, 1).toUpperCase());
            }
        }

        viewHolder.nameText.setText(contact.getName().trim());

        // Both visibilities are set every time because a recycled view keeps whatever it showed
        // before.
        viewHolder.importedText.setVisibility(View.GONE);
        viewHolder.checkbox.setVisibility(View.VISIBLE);

        if (childPosition == getChildrenCount(groupPosition) - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        final ContactViewHolder finalViewHolder = viewHolder;
        viewHolder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalViewHolder.checkbox.toggle();
            }
        });
        // The listener is replaced before the saved state is restored below, so the setChecked
        // call during rebinding writes this row's own flat index, not the one a recycled view
        // showed earlier. Every change is stored, then notifyDataSetChanged redraws the list.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates.put(getFlatPosition(groupPosition, childPosition), isChecked);
                notifyDataSetChanged();
            }
        });

        // An index beyond those created in the constructor gets null from the map, and unboxing it
        // throws.
        if (viewHolder.checkbox != null) {
            if (viewHolder.checkbox.getVisibility() == View.VISIBLE) {
                viewHolder.checkbox.setChecked(checkedStates.get(getFlatPosition(groupPosition, childPosition)));
            }
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_section, null);
        }
        TextView sectionTextView = (TextView) convertView.findViewById(R.id.tv_item_cate);
        sectionTextView.setText(groupNames.get(groupPosition));

        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns the live map, not a copy, so later toggles show up in it.
     */
    public HashMap<Integer, Boolean> getCheckedStates() {

        return checkedStates;
    }

    /**
     * 将分组位置和组内位置换算为整体列表中的位置
     */
    public int getFlatPosition(int groupPostion, int childPostion) {
        int flatPosition = childPostion;
        if (groupPostion != 0) {
            int childPosition = 0;
            for (int index = 0; index < groupPostion; index++) {
                childPosition += getChildrenCount(index);
            }
            flatPosition += childPosition;
        }
        return flatPosition;
    }

    public class ContactViewHolder {

        public CircleImageView avatar;
        public TextView letterText;

        public TextView nameText;

        public TextView importedText;

        public View divider;

        public RelativeLayout checkboxLayout;
        public CheckBox checkbox;
    }
}
