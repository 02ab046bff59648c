/*
 * Wraps an ExpandableListAdapter and forwards every adapter call to it, while remembering the
 * expanded state of each group position. That state is written from three places: getGroupView
 * records the isExpanded flag the list passes in, and onGroupExpanded and onGroupCollapsed record
 * changes as they happen. isGroupExpanded reads it back. getGroupView also restores the visibility
 * of a recycled group view marked under the fgelv_tag_changed_visibility tag before handing it to
 * the wrapped adapter.
 */
package com.norvarel.lansarex.ui.custom.expandableListView;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import com.norvarel.lansarex.R;

/**
 * 包装类，用于转发对应的方法给被包装的适配器
 */
public class ExpandableAdapterWrapper extends BaseExpandableListAdapter
{

    private final ExpandableListAdapter adapter;
    /**
     * Maps group position to the last expanded flag seen for it; positions never shown or toggled
     * are absent.
     */
    private final SparseBooleanArray expandedStates;

    public ExpandableAdapterWrapper(ExpandableListAdapter adapter)
    {
        expandedStates = new SparseBooleanArray();
        this.adapter = adapter;
    }

    /**
     * Observers are registered directly on the wrapped adapter, so its data change notifications
     * reach the list without passing through this wrapper.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount()
    {
        return adapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return adapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return adapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return adapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return adapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return adapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds()
    {
        return adapter.hasStableIds();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView != null)
        {
            final Object tag = convertView.getTag(R.id.fgelv_tag_changed_visibility);
            // Only a Boolean true under this tag makes the recycled view visible again. The tag is
            // then cleared in every case, so a later reuse of the same view does not repeat the
            // restore.
            if (tag instanceof Boolean && (Boolean) tag)
            {
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
        // The state is recorded before delegating, so isGroupExpanded matches what the list last
        // drew for this position.
        expandedStates.put(groupPosition, isExpanded);
        return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return adapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEmpty()
    {
        return adapter.isEmpty();
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        // Expand and collapse callbacks keep the map current even for groups whose views have not
        // been redrawn yet.
        expandedStates.put(groupPosition, true);
        adapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition)
    {
        expandedStates.put(groupPosition, false);
        adapter.onGroupCollapsed(groupPosition);
    }

    @Override
    public long getCombinedGroupId(long groupId)
    {
        return adapter.getCombinedGroupId(groupId);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId)
    {
        return adapter.getCombinedChildId(groupId, childId);
    }

    public boolean isGroupExpanded(int groupPosition)
    {
        // SparseBooleanArray.get returns false for a missing key, so any position that was never
        // recorded reports false.
        final Boolean val = expandedStates.get(groupPosition);
        return val != null ? val : false;
    }
}
