/*
 * Holds a list of items and a set of selected positions, and builds a view for each position
 * through the abstract createView. Each selection change replaces the whole set and then notifies
 * the single registered DataChangeListener.
 */
package com.norvarel.lansarex.ui.custom.filterFlowLayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FilterFlowAdapter<T> {

    private List<T> items;
    private DataChangeListener changeListener;

    /**
     * Positions are stored once each, so duplicates collapse; the set is cleared and refilled in
     * place, and getSelectedPositions hands out this same live set.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    public FilterFlowAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View createView(FlowLayout parent, int position, T item);

    void setOnChangeListener(DataChangeListener listener) {
        changeListener = listener;
    }

    /**
     * 设置选中position
     * @param positions   选中positions
     */
    public void setSelectedPositions(int... positions) {
        Set<Integer> set = new HashSet<>();
        for (int pos : positions) {
            set.add(pos);
        }
        setSelectedPositionSet(set);
    }

    public void setSelectedPositionSet(Set<Integer> positions) {
        // A null argument just empties the selection; for example, passing {1, 3} after {2} leaves
        // exactly {1, 3}.
        selectedPositions.clear();
        if (positions != null)
            selectedPositions.addAll(positions);
        notifyDataChanged();
    }

    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged() {
        // Requires setOnChangeListener to have run first, because the listener is invoked with no
        // null check; both selection setters reach this call.
        changeListener.onDataChanged();
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    public boolean isItemSelectable(int position, T item) {
        return false;
    }

    interface DataChangeListener {
        void onDataChanged();
    }
}
