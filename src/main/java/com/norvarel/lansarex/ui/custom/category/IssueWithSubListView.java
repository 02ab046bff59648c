/*
 * Shows a two-pane category picker: the left list holds level-one items and the right list shows
 * the level1_list children of the one item whose isExpand flag is set. setParentData must be
 * called first; it installs the parent list, can swap one entry for a given item, and opens the
 * first expanded parent's children. Tapping a parent marks it alone as expanded, rebuilds the
 * child adapter and reports the tap. Tapping a child row toggles its isChecked flag and reports it
 * with the selected parent. Both adapters read the same list objects the caller passed, so flag
 * changes land in the caller's data.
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
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryLevelSecondData;

import java.util.List;

public class IssueWithSubListView extends FrameLayout {

    private Context context;
    private ListView parentListView;
    private ListView childListView;
    private ChildAdapter childAdapter;
    private ParentAdapter parentAdapter;
    private List<CategoryLevelOneData> parentItems;
    /**
     * Index into parentItems of the parent whose children are shown; child callbacks use it to
     * look up that parent.
     */
    private int selectedParentIndex;

    private OnParentClickedListener parentClickedListener;
    private OnChildClickedListener childClickedListener;

    /**
     * Item and position from the last setParentData call, held only so replaceParentItem can read
     * them.
     */
    private CategoryLevelOneData replacementParent;
    private int replacementIndex;

    public IssueWithSubListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IssueWithSubListView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Marks only the tapped row as expanded. For example, with three parents a tap on position 1
     * leaves the flags false, true, false; the method then redraws the highlight and shows that
     * parent's children. Runs only from row taps, which exist only after setParentData has
     * installed parentItems and parentAdapter.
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
        // The new adapter holds the parent's level1_list itself, so toggles in it change that
        // parent's data.
        childAdapter = new ChildAdapter(parentItems.get(position).level1_list);
        childListView.setAdapter(childAdapter);

        notifyParentClicked(position, parentItems.get(position));
    }

    /**
     * A null list is ignored and leaves the earlier data in place. The given list is kept by
     * reference and may be changed in place by replaceParentItem.
     */
    public void setParentData(List<CategoryLevelOneData> levelOneDatas, CategoryLevelOneData parent, int index) {
        if (levelOneDatas != null){
            parentItems = levelOneDatas;
            replacementParent = parent;
            replacementIndex = index;
            if (replacementParent != null){
                replaceParentItem();
            }
            parentAdapter = new ParentAdapter();
            parentListView.setAdapter(parentAdapter);
            // The first expanded item wins and overrides the index set by replaceParentItem. If
            // nothing is expanded, the child list is cleared.
            childAdapter = null;
            childListView.setAdapter(null);
            for (int i = 0; i < levelOneDatas.size(); i++) {
                if (levelOneDatas.get(i).isExpand) {
                    selectedParentIndex = i;
                    childAdapter = new ChildAdapter(levelOneDatas.get(i).level1_list);
                    childListView.setAdapter(childAdapter);
                    break;
                }
            }
        }
    }

    // Puts the given parent item in place of the one at the given index and selects it.
    private void replaceParentItem() {
        // Removing and then adding at the same index keeps the size; the index must be from 0 to
        // size minus one or List.remove throws.
        parentItems.remove(replacementIndex);
        parentItems.add(replacementIndex, replacementParent);
        selectedParentIndex = replacementIndex;
    }

    private void notifyParentClicked(int index, CategoryLevelOneData categoryLevelOneData) {
        if (parentClickedListener != null){
            // Passes selectedParentIndex, which selectParent sets just before this call, so it
            // matches index.
            parentClickedListener.onParentClicked(selectedParentIndex, categoryLevelOneData);
        }
    }

    /**
     * Draws each parent row from parentItems at draw time, so a change to that list shows only
     * after notifyDataSetChanged.
     */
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
            // Ids are just positions, so they change when items move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CategoryLevelOneData item = parentItems.get(position);
            if (convertView == null){
                convertView = View.inflate(context, R.layout.item_issue_category_onelevel_list, null);

            }
            TextView name = (TextView) convertView.findViewById(R.id.item_tv_issue_category_name);
            name.setText(item.product_name);
            int color;
            // Both branches set a color because recycled rows keep the background of the item they
            // showed before.
            if (item.isExpand){
                color = context.getResources().getColor(R.color.lv_item_selected);
            }else {
                color = Color.WHITE;
            }
            convertView.setBackgroundColor(color);
            return convertView;
        }
    }

    /**
     * Lists one parent's children; it is public but built only inside this view in the shown code.
     */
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
                convertView = View.inflate(context, R.layout.item_issue_category_secondlevel_list, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.item_tv_issue_category_name);
            name.setText(item.product_name);
            // The listener is set on every bind, since a recycled row would otherwise keep the
            // closure for its old item and position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isChecked = !item.isChecked;
                    notifyChildClicked(position, item);
                }
            });
            return convertView;
        }

        private void notifyChildClicked(int position, CategoryLevelSecondData secondLevel) {
            CategoryLevelOneData parent = parentItems.get(selectedParentIndex);
            // Redraws only the parent list; the child rows show no checked state, so nothing there
            // changes.
            parentAdapter.notifyDataSetChanged();
            if (childClickedListener != null){
                childClickedListener.onChildClicked(selectedParentIndex, parent, position, secondLevel);
            }
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops reports.
     */
    public void setOnParentClickedListener(OnParentClickedListener listener){
        this.parentClickedListener = listener;
    }

    public interface OnParentClickedListener{
        public void onParentClicked(int index, CategoryLevelOneData categoryLevelOneData);
    }

    public void setOnChildClickedListener(OnChildClickedListener listener){
        this.childClickedListener = listener;
    }

    public interface OnChildClickedListener {
        public void onChildClicked(int parentIndex, CategoryLevelOneData parent, int childIndex, CategoryLevelSecondData secondLevel);
    }


}
