/*
 * Keeps the selected item positions for a RecyclerView adapter and redraws items as they change.
 * setSelected, toggle, selectRange, selectAll and clearSelection change the shared
 * selectedPositions list and then call notifySelectionChanged. That method reports the count to a
 * SelectionListener only when it differs from the last reported count. Subclasses supply
 * getTotalCount for selectAll and may override isSelectable to exclude positions, which
 * setSelected, toggle and selectAll check before adding; select does not.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Starts at -1 so the first notifySelectionChanged always reports, even a count of 0.
     */
    private int lastSelectedCount = -1; //上次已经选择的个数
    /**
     * -1 means no cap; otherwise setSelected and toggle stop adding once the list holds this many
     * positions.
     */
    private int maxSelectable = -1;    //最大可选择的个数
    /**
     * Selected positions in the order they were added, kept free of duplicates by a contains check
     * or a clear before each add.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private SelectionListener listener;

    protected SelectableAdapter(){}

    /**
     * Reports only real count changes; e.g. after 3 has been reported, a call that leaves three
     * positions selected reports nothing.
     */
    private void notifySelectionChanged() {
        if (lastSelectedCount != selectedPositions.size()) {
            lastSelectedCount = selectedPositions.size();

            if (listener != null) {
                listener.onCountChanged(lastSelectedCount);
            }
        }
    }

    /**
     * Adds the position without checking isSelectable or the cap, and without notifyItemChanged or
     * the listener, so the redraw and count report wait for the next call that notifies.
     */
    public void select(int position) {
        if(selectedPositions == null){
            return;
        }
        if(!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        }
    }

    /**
     * 单独处理每一个选择框
     * @param position item的位置
     * @param select 是否选中, 默认有最大值限制 {@link #maxSelectable}
     */
    public final void setSelected(int position, boolean select) {
        // An unselectable position falls to the else branch, so setSelected(p, true) on such a
        // position removes it if present.
        if (isSelectable(position) && select) {
            if (!selectedPositions.contains(position)) {
                // With maxSelectable 3 and three positions already selected, a fourth add is
                // refused and nothing is redrawn.
                if (maxSelectable == -1 || selectedPositions.size() < maxSelectable) {
                    selectedPositions.add(position);
                    notifyItemChanged(position);
                }
            }
        } else {
            if (selectedPositions.contains(position)) {
                // Boxing is needed because remove(int) deletes by index; e.g. removing position 5
                // from [2, 5] by index would throw instead of removing the value 5.
                selectedPositions.remove(Integer.valueOf(position));
                notifyItemChanged(position);
            }
        }
        notifySelectionChanged();
    }

    /**
     * 在列表中切换选中状态
     *
     * @param position item位置
     * @return 是否真正有发生选择
     */
    public final boolean toggle(int position) {
        // Stays false when the item is deselected or the cap blocks it, so true means a position
        // was actually added.
        boolean canSelect = false;
        if (isSelectable(position)) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(Integer.valueOf(position));
            } else if (maxSelectable == -1 || selectedPositions.size() < maxSelectable) {
                selectedPositions.add(position);
                canSelect = true;
            }
            // The item is redrawn even when the cap refused the add.
            notifyItemChanged(position);
        }
        notifySelectionChanged();
        return canSelect;
    }

    /**
     * 是否可选,部分项目可能不可以被选择
     *
     * @param position 卡片的位置
     * @return 可选性
     */
    protected boolean isSelectable(int position) {
        return true;
    }

    /**
     * 获取当前显示框可以有的数目
     */
    protected abstract int getTotalCount();


    @CallSuper
    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Tags the item view with its holder so listeners given only the View can recover the
        // holder; @CallSuper makes overriding subclasses keep this step.
        holder.itemView.setTag(holder);
    }

    /**
     * 按范围设置选中状态
     * @param anchor 当前选择的位置
     * @param current 当前项位置
     * @param itemEarliest 最前的可选择位置
     * @param itemLast 最后的可选择位置
     */
    public final void selectRange(int anchor, int current, int itemEarliest, int itemLast) {
        // 首次点操作
        if (anchor == current) {
            // With anchor equal to current, every other position in the range is deselected, and
            // the anchor keeps whatever state it had.
            for (int position = itemEarliest; position <= itemLast; position++) {
                if (position == anchor) continue;
                setSelected(position, false);
            }
            //重复点选的动作
        } else {
            // Example: anchor 5, current 2, range 0 to 8 selects 2 to 5, then deselects 0 to 1 and
            // 6 to 8.
            if (current < anchor) {
                for (int position = current; position <= anchor; position++) {
                    setSelected(position, true);
                }
                // A bound of -1 skips the trimming on that side.
                if (itemEarliest > -1 && itemEarliest < current) {
                    for (int position = itemEarliest; position < current; position++) {
                        if (position == anchor) continue;
                        setSelected(position, false);
                    }
                }
                if (itemLast > -1) {
                    for (int position = anchor + 1; position <= itemLast; position++) {
                        setSelected(position, false);
                    }
                }
            } else {
                //其余的操作, 选中操作
                for (int position = anchor; position <= current; position++) {
                    // Example: anchor 3, current 6, range 0 to 8 selects 3 to 6, then deselects 7
                    // to 8 and 0 to 2.
                    setSelected(position, true);
                }
                if (itemLast > -1 && itemLast > current) {
                    for (int position = current + 1; position <= itemLast; position++) {
                        if (position == anchor) continue;
                        setSelected(position, false);
                    }
                }
                if (itemEarliest > -1) {
                    for (int position = itemEarliest; position < anchor; position++) {
                        setSelected(position, false);
                    }
                }
            }
        }
        // Each setSelected has already reported its change, so this call reports only if the count
        // still differs.
        notifySelectionChanged();
    }


    /**
     * 选择当前适配器所有卡片
     */
    public final void selectAll() {
        // Every position below getTotalCount that isSelectable accepts is added, with no
        // maxSelectable cap; e.g. a total of 4 with position 1 unselectable gives [0, 2, 3].
        int max = getTotalCount();
        LogUtils.printLong("SelectableAdapter","max:"+max);
        selectedPositions.clear();
        for (int i = 0; i < max; i++) {
            if (isSelectable(i)) {
                selectedPositions.add(i);
            }
        }
        // A full redraw is used, since any item may have changed.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 清空选择
     */
    public final void clearSelection() {
        // Clears everything without consulting isSelectable, then redraws every item.
        selectedPositions.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 用作数字显示的对外调用接口
     *
     * @return 已选定的个数
     */
    public final int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * 获取已经选中的项目,如果为空则没人选中
     *
     * @return 已经选中的项目, 为空则未有选中的
     */
    public final Integer[] getSelectedItems() {
        // Returns positions in selection order, not sorted, and an empty array rather than null
        // when nothing is selected.
        return selectedPositions.toArray(new Integer[selectedPositions.size()]);
    }

    /**
     * 项目是否选中状态
     *
     * @param position 需要查询的项目位置
     * @return 查询结果
     */
    public final boolean isSelected(int position) {
        // A linear search of the list, so the cost grows with the number of selected positions.
        return selectedPositions.contains(position);
    }

    /**
     * 选择变化的监听器
     */
    public interface SelectionListener {
        void onCountChanged(int count);
    }
}
