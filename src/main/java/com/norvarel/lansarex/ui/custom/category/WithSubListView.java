/*
 * Shows a two-pane category chooser with check marks: the left list holds level-one items, and the
 * right list holds the level1_list children of the parent whose isExpand flag is set. setData
 * installs the list and opens the first expanded parent; tapping a parent row makes it the only
 * expanded one and swaps in its children. Tapping a parent's icon, or a child's row or icon, flips
 * that item's isChecked flag, and the two levels keep each other in step: checking a parent clears
 * its children, and checking a child clears its parent. All flags are written into the caller's
 * own objects, and listeners hear of each change after it is made.
 */
package com.norvarel.lansarex.ui.custom.category;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;

import java.util.List;

public class WithSubListView extends FrameLayout {

    private Context context;
    private ListView parentListView;
    private ListView childListView;
    private ChildAdapter childAdapter;
    private ParentAdapter parentAdapter;
    private List<CategoryLevelOneData> parentItems;
    /**
     * Parent whose children fill the right list; onChildItemChecked uses it to find the parent to
     * clear.
     */
    private int selectedParentIndex;

    private OnParentCheckedListener parentCheckedListener;
    private OnChildCheckedListener childCheckedListener;

    public WithSubListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithSubListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(context, R.layout.view_withsub_list, this);
        parentListView = (ListView) view.findViewById(R.id.lv_parent);
        childListView = (ListView) view.findViewById(R.id.lv_child);
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectParent(position);
            }
        });
    }

    /**
     * Makes the tapped parent the only expanded one; for example, tapping position 2 of four
     * parents leaves only item 2 expanded. It does not touch isChecked and reports nothing to
     * listeners.
     */
    private void selectParent(int position) {
        for (int i = 0; i < parentItems.size(); i++) {
            if (i != position) {
                parentItems.get(i).isExpand = false;
            }else {
                parentItems.get(i).isExpand = true;
            }
        }
        parentAdapter.notifyDataSetChanged();
        selectedParentIndex = position;
        childAdapter = new ChildAdapter(parentItems.get(position).level1_list);
        childListView.setAdapter(childAdapter);
    }

    /**
     * Requires a non-null list, since the loop calls size() on it. The child list is emptied first
     * so that, when no parent is expanded, no stale children from an earlier list stay on screen.
     */
    public void setData(List<CategoryLevelOneData> levelOneDatas) {
        this.parentItems = levelOneDatas;
        parentAdapter = new ParentAdapter();
        parentListView.setAdapter(parentAdapter);
        childAdapter = null;
        childListView.setAdapter(null);
        // Only the first expanded parent is opened; later expanded flags stay set but are not
        // shown.
        for (int i = 0; i < levelOneDatas.size(); i++) {
            if (levelOneDatas.get(i).isExpand){
                selectedParentIndex = i;
                childAdapter = new ChildAdapter(levelOneDatas.get(i).level1_list);
                childListView.setAdapter(childAdapter);
                break;
            }
        }
    }

    private class ParentAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return parentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getParentItem(position);
        }

        public CategoryLevelOneData getParentItem(int position) {
            return parentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CategoryLevelOneData item = parentItems.get(position);
            if (convertView == null){
                convertView = View.inflate(context, R.layout.item_category_onelevel_list, null);

            }
            final ImageView icon = (ImageView) convertView.findViewById(R.id.item_iv_category);
            TextView name = (TextView) convertView.findViewById(R.id.item_tv_category_name);
            // The icon and background are set on every bind because ListView recycles rows that
            // still show the last item's state.
            icon.setImageResource(item.isChecked ? R.drawable.category_selected : R.drawable.category_unselected);
            name.setText(item.product_name);
            int color;
            if (item.isExpand){
                color = context.getResources().getColor(R.color.lv_item_selected);
            }else {
                color = Color.WHITE;
            }
            convertView.setBackgroundColor(color);
            // The listener is replaced on every bind so it captures this row's current item and
            // position. The image is updated here at once, before any redraw.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isChecked = !item.isChecked;
                    icon.setImageResource(item.isChecked ? R.drawable.category_selected : R.drawable.category_unselected);
                    onParentItemChecked(position, item);
                }
            });
            return convertView;
        }

        // A checked parent unchecks all of its children.
        private void onParentItemChecked(int position, CategoryLevelOneData item) {
            // Unchecking a parent leaves its children as they are. Children get !item.isChecked,
            // which is false inside this branch.
            if (item.isChecked){
                for (int i = 0; i < item.level1_list.size(); i++) {
                    item.level1_list.get(i).isChecked = !item.isChecked;
                }
            }
            if (parentCheckedListener != null){
                parentCheckedListener.onParentChecked(position, item);
            }
            // Refreshes whichever child list is open, which may belong to a different parent than
            // the one toggled; the adapter is null before any parent is opened.
            if (childAdapter != null){
                childAdapter.notifyDataSetChanged();
            }
        }
    }

    public class ChildAdapter extends BaseAdapter{
        private List<CategoryLevelSecondData> secondLevelItems;

        public ChildAdapter(List<CategoryLevelSecondData> itemsChild){
            secondLevelItems = itemsChild;
        }

        @Override
        public int getCount() {
            return secondLevelItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getChildItem(position);
        }

        public CategoryLevelSecondData getChildItem(int position) {
            return secondLevelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CategoryLevelSecondData item = secondLevelItems.get(position);
            if (convertView == null){
                convertView = View.inflate(context, R.layout.item_category_secondlevel_list, null);
            }
            final ImageView icon = (ImageView) convertView.findViewById(R.id.item_iv_category);
            TextView name = (TextView) convertView.findViewById(R.id.item_tv_category_name);
            icon.setImageResource(item.isChecked ? R.drawable.category_selected : R.drawable.category_unselected);
            name.setText(item.product_name);
            // The icon and the row each get the same toggle, so a tap on either flips the flag.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isChecked = !item.isChecked;
                    icon.setImageResource(item.isChecked ? R.drawable.category_selected : R.drawable.category_unselected);
                    onChildItemChecked(position, item);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isChecked = !item.isChecked;
                    icon.setImageResource(item.isChecked ? R.drawable.category_selected : R.drawable.category_unselected);
                    onChildItemChecked(position, item);
                }
            });
            return convertView;
        }

        // A checked child unchecks its parent.
        private void onChildItemChecked(int position, CategoryLevelSecondData secondLevel) {
            // The parent is taken from selectedParentIndex, which setData or selectParent set
            // together with this adapter.
            CategoryLevelOneData parent = parentItems.get(selectedParentIndex);
            // Clears the parent once when any child is checked. For example, a checked parent with
            // children false, true becomes unchecked at i = 1; with no checked child, or with an
            // unchecked parent, nothing changes. Unchecking a child never re-checks the parent.
            for (int i = 0; i < parentItems.get(selectedParentIndex).level1_list.size(); i++) {
                if (parentItems.get(selectedParentIndex).level1_list.get(i).isChecked && parent.isChecked){
                    parent.isChecked = !parent.isChecked;
                    break;
                }
            }
            // Redraws the parent icons so a cleared parent shows as unselected.
            parentAdapter.notifyDataSetChanged();
            if (childCheckedListener != null){
                childCheckedListener.onChildChecked(selectedParentIndex, parent, position, secondLevel);
            }
        }
    }

    public void setOnParentCheckedListener(OnParentCheckedListener listener){
        this.parentCheckedListener = listener;
    }

    public interface OnParentCheckedListener{
        public void onParentChecked(int index, CategoryLevelOneData categoryLevelOneData);
    }

    /**
     * This overload takes the child listener and stores it in childCheckedListener; Java picks it
     * by the argument type.
     */
    public void setOnParentCheckedListener(OnChildCheckedListener listener){
        this.childCheckedListener = listener;
    }

    /**
     * Meant for callers that change flags in the shared list themselves; it does nothing before
     * setData.
     */
    public void refreshParentList(){
        if (parentAdapter != null){
            parentAdapter.notifyDataSetChanged();
        }
    }

    public void refreshChildList(){
        if (childAdapter != null){
            childAdapter.notifyDataSetChanged();
        }
    }

    public interface OnChildCheckedListener {
        public void onChildChecked(int parentIndex, CategoryLevelOneData parent, int childIndex, CategoryLevelSecondData secondLevel);
    }

}
