package com.norvarel.lansarex.ui.custom.flexBoxTag.base;

import java.util.List;

/**
 * 说明：多选监听回调[Item : 被单击项],[items : 所有选中项]
 * 使用带泛型的：{@link SelectionChangeListener}
 */

public interface SelectionChangeListener<T> {
    /**
     * 选择改变事件监听
     * @param pressItem 被操作选中项
     * @param selectedItems 之后所有选中项
     */
    void onSelectionChanged(T pressItem, List<T> selectedItems);
}
