package com.norvarel.lansarex.ui.custom.flexBoxTag;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

/**
 * 说明：
 * >针对于String类型的[BaseTagAdapter]的默认实现
 * >建议直接使用，若有需要也可自定义[BaseTagAdapter]的子类
 */

public class CommonStringTagAdapter extends BaseTagAdapter<CommonStringTagView, String> {

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param items   全部结点
     */
    public CommonStringTagAdapter(Context context, List<String> items) {
        // Passes null default selections, so no tag starts selected.
        this(context, items, null);
    }

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param items           全部结点
     * @param selectedStrings 已选中结点
     */
    public CommonStringTagAdapter(Context context, List<String> items, List<String> selectedStrings) {
        super(context, items, selectedStrings);
    }

    /**
     * 是否同一[T]
     *
     * @param tagView 标签View
     * @param item    对应Item
     * @return 是
     */
    @Override
    protected boolean matchesItem(CommonStringTagView tagView, String item) {
        // TextUtils.equals treats two nulls as equal, so a view holding a null item matches a null
        // item.
        return TextUtils.equals(tagView.getItem(), item);
    }

    /**
     * 判断Item是否为空的一句话总结
     *
     * @param item 对应Item
     * @return 是
     */
    @Override
    protected boolean isEmptyItem(String item) {
        // Only null counts as empty. An empty string is still compared and can be selected.
        return item == null;
    }

    /**
     * 根据item快速创建默认标签View的策略[override此方法更改]
     *
     * @param item 数据源对象
     * @return 标签View(对于String来说)
     */
    @Override
    protected BaseTagView<String> createTagView(String item) {
        // Builds the view with the adapter's context and sets its item at once, so matchesItem can
        // compare against it.
        CommonStringTagView tagView = new CommonStringTagView(getContext());
        tagView.setItem(item);
        return tagView;
    }
}
