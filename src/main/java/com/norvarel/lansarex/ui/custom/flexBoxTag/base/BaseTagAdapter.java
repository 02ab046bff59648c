/*
 * Turns a list of items into tag views inside a FlexBoxTagLayout and tracks which views are
 * selected. bindLayout copies the layout's styling and selection settings into this adapter;
 * addTagViews then clears the layout and, for each non-null item, creates a view through the
 * subclass and applies colors, sizes, margins, padding and the default selection. It also wires
 * clicks and records the view-to-item pairing in tagItemMap. Selection lives only in the views, so
 * getSelectedItems derives it from that map on each call. Clicks go either to an external
 * OnTagClickListener or to onTagClicked, which applies single or multi selection rules.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.base;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：
 * >标签Adapter基类，每个标签对应一个[Item]数据对象，泛型为[Item]的类型；
 */

public abstract class BaseTagAdapter<V extends BaseTagView<T>, T> {



    /**
     * Returned by getContext, which subclasses use to build views in createTagView.
     */
    protected Context context;
    /**
     * 数据源对象集合[所有子结点]
     */
    private List<T> items;

    /**
     * 默认选中项
     */
    private List<T> defaultSelectedItems;

    /**
     * 管理标签布局[用于外部调用]
     */
    private FlexBoxTagLayout flexBoxTagLayout;

    /**
     * 标签View与Item的映射
     */
    private Map<V, T> tagItemMap;

    /**
     * 背景—— **默认状态的背景图**
     */
    protected int defaultBgDrawable; //item默认背景 normal

    /**
     * 背景—— **选中状态的背景图**
     */
    protected int selectBgDrawable;  //选中状态默认背景 selected

    /**
     * 字维—— **默认状态下的字体颜色**
     */
    protected int defaultTextColor;  //item默认字体颜色 normal

    /**
     * 字维—— **选中状态下的字体颜色**
     */
    protected int selectTextColor;   //选中状态默认字体颜色 selected

    /**
     * 布局—— **标签项外边距(Margin)** defaultMargin
     */
    private float marginTop;
    /**
     * Margins and paddings hold float pixels from the layout and are rounded with +0.5f when
     * applied.
     */
    private float marginBottom;
    private float marginLeft;
    private float marginRight;

    /**
     * 布局—— **标签项内边距(Padding)** defaultPadding
     */
    private float paddingTop;
    private float paddingBottom;
    private float paddingLeft;
    private float paddingRight;

    /**
     * 布局—— **标签项最小宽度** 单位为px defaultMinWidth
     */
    private float minWidth;

    /**
     * 布局—— **标签项最小高度** 单位为px defaultMinHeight
     */
    private float minHeight;

    /**
     * 布局—— **标签项宽度** 默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。
     */
    private int itemWidth;   //默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。

    /**
     * 布局—— **标签项高度** 默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。
     */
    private int itemHeight;  //默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。

    /**
     * 布局—— **标签字体大小** defDefaultTextSize
     * [在xml中TextSize属性配置作为项目中的统一性的TextSize]
     */
    private float itemTextSize; //字体大小 单位为px

    /**
     * A value of 0 or below means no cap: onTagClicked enforces the limit only when it is above 0,
     * and only in multi-select mode.
     */
    protected int maxSelectionCount; //最大的选择数 0：默认为无限制

    /**
     * Called after each click that onTagClicked handles, in either mode, with the clicked item and
     * a fresh list from getSelectedItems. It is not called when the cap blocks the click or when
     * an OnTagClickListener is set.
     */
    private SelectionChangeListener<T> selectionChangeListener;//多选与单选通用

    /**
     * When this is set, it receives the click instead of onTagClicked, so built-in toggling, the
     * cap and selectionChangeListener are all skipped.
     */
    private OnTagClickListener<V, T> tagClickListener;//点击事件

    /**
     * Only 1 selects single mode; any other value means multi-select. The field stays 0 until
     * bindLayout copies the layout value.
     */
    protected int selectType = 0;  //选择模式，1为单选

    /**
     * Read only in updateSelectionState, and only for the tag that was clicked.
     */
    private boolean singleCancelSelectedEnable = false;  //<对于单选模式>是否可以取消选中状态
    /**
     * When false, clicks never toggle views and default selections are not applied;
     * setSelectedItems still marks views, because it does not check this flag.
     */
    protected boolean showSelectedState = true;  //是否启用选中背景色
    /**
     * Read while addTagViews builds the tags: tags built while this is false get no click
     * listener, so changing it takes effect only on the next rebuild.
     */
    private boolean tagClickable = true;  //tagLayout 是否点击

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param items   数据源
     */
    public BaseTagAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // Neither map type guarantees insertion order, so the order returned by getSelectedItems
        // need not follow the on-screen order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tagItemMap = new ArrayMap<>();
        }else {
            tagItemMap = new HashMap<>();
        }
    }

    /**
     * 构造方法
     *
     * @param context               上下文
     * @param items                 所有item
     * @param defaultSelectedTItems 默认选中项
     */
    public BaseTagAdapter(Context context, List<T> items, List<T> defaultSelectedTItems) {
        this.context = context;
        this.items = items;
        // The defaults are only stored here; they are applied to views when addTagViews builds
        // them.
        this.defaultSelectedItems = defaultSelectedTItems;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            tagItemMap = new ArrayMap<>();
        }else {
            tagItemMap = new HashMap<>();
        }
    }

    /**
     * 配置Layout参数
     */
    public void bindLayout(FlexBoxTagLayout tagLayout) {
        // Must run before addTagViews, which adds views to the bound layout;
        // FlexBoxTagLayout.setAdapter calls the two in that order.
        if (tagLayout == null) {
            throw new NullPointerException("未初始化FlexBoxTagLayout");
        }
        this.flexBoxTagLayout = tagLayout;
        //初始化TagLayout的属性
        tagClickable = tagLayout.getTagClickable();
        showSelectedState = tagLayout.getIsShowSelectedState();

        defaultBgDrawable = tagLayout.getItemDefaultBgDrawable();
        selectBgDrawable = tagLayout.getItemSelectBgDrawable();
        defaultTextColor = tagLayout.getItemDefaultTextColor();
        selectTextColor = tagLayout.getItemSelectTextColor();
        marginTop = tagLayout.getItemMarginTop();
        marginBottom = tagLayout.getItemMarginBottom();
        marginLeft = tagLayout.getItemMarginLeft();
        marginRight = tagLayout.getItemMarginRight();
        paddingTop = tagLayout.getItemPaddingTop();
        paddingBottom = tagLayout.getItemPaddingBottom();
        paddingLeft = tagLayout.getItemPaddingLeft();
        paddingRight = tagLayout.getItemPaddingRight();
        minWidth = tagLayout.getItemMinWidth();
        minHeight = tagLayout.getItemMinHeight();
        itemWidth = tagLayout.getItemWidth();
        itemHeight = tagLayout.getItemHeight();
        itemTextSize = tagLayout.getItemTextSize();
        maxSelectionCount = tagLayout.getMaxSelectionCount();
        selectType = tagLayout.getSelectType();
        singleCancelSelectedEnable = tagLayout.getSingleCancelSelectedEnable();

    }

    /**
     * 填充Tag 载入全部Item为Tag的逻辑
     */
    public void addTagViews() {
        // Old tags are cleared first, so a null or empty list leaves no tags on screen.
        /*先清空Layout中的Views，保证refresh的时候，能快速填充并且去掉已经移除的对象，更新至视图上*/
        if (flexBoxTagLayout != null) {
            flexBoxTagLayout.removeAllViews();
        }
        // The map is cleared together with the views, so click selections are lost on a rebuild;
        // only defaultSelectedItems, which setSelectedItems also replaces, are reapplied.
        tagItemMap.clear();  //清空Tag-Item
        if (items == null || items.size() <= 0) {
            return;
        }
        for (final T item : items) {
            // A null item gets no tag.
            if (item == null) {
                continue;
            }
            //借助对象获取标签项，并且创建和设置标签属性
            final BaseTagView<T> tagView = createTagView(item);
            // A null view from the subclass is logged and that item is skipped.
            if (tagView == null) {
                LogUtils.printLong("FlexBoxTagAdapter", "addTag(item)返回的BaseTagView<T>对象为空");
                continue;
            }

            //设置背景
            applyDefaultColors((V)tagView);
            //设置宽高
            applySizes((V)tagView);
            //设置外间距
            applyMargins((V)tagView);
            //设置内间距
            applyPadding((V)tagView);
            //进行默认结点的选中
            applyDefaultSelection((V)tagView);

            //单击颜色处理 -- 发起点击请求-
            if (tagClickable) {
                // The callback captures this tagView, so each click acts on the view it was built
                // for.
                tagView.setTagClickedListener(new BaseTagView.OnTagClickedListener<T>() {
                    @Override
                    public void onTagClicked(T item) {
                        // Without an external listener, the built-in selection rules below run.
                        if (tagClickListener == null) {
                            BaseTagAdapter.this.onTagClicked(item, tagView);
                        } else {
                            tagClickListener.onTagClick(item, (V) tagView);
                        }
                    }
                });
            }
            //添加 标签View--Item的映射关系
            tagItemMap.put((V)tagView, item);

            // Needs flexBoxTagLayout to be set by bindLayout; unlike removeAllViews above, this
            // call is not guarded.
            flexBoxTagLayout.addView(tagView);
        }
    }

    /**
     * TagView自身的点击事件进行处理
     * @param item
     * @param view
     */
    public void onTagClicked(T item, BaseTagView<T> view) {
        // Single mode ignores maxSelectionCount. For tags A, B, C with B selected, clicking C
        // toggles C on, then updateSelectionState clears A and B. Clicking C again toggles it off,
        // and updateSelectionState turns it back on unless singleCancelSelectedEnable is true.
        if (selectType == 1) {
            if (showSelectedState) {
                view.toggleItemSelected();
            }
            updateSelectionState(item);
        } else {
            //获取选择项
            List<T> selectedItems = getSelectedItems();
            //单击时:若未选中则进行判断
            if (maxSelectionCount <= selectedItems.size() && (maxSelectionCount > 0) && (!view.getIsItemSelected())) {
                ToastUtils.show("最多选择" + maxSelectionCount + "个标签");
                return;
            }
            //局部更新(可反选)
            if (showSelectedState) {
                view.toggleItemSelected();
            }
        }
        //数据更新
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(item, getSelectedItems());
        }
    }

    /**
     * 规则最后定义，使用FlexBoxTagLayout方面定义的为默认值,而在子类中，手动创建Item项指定的背景默认优先级大于FlexBoxTagLayout的默认值
     *
     * @param view 标签项
     */
    private void applyDefaultColors(V view) {
        LogUtils.printLong("FlexBoxTagAdapter", "view.getIsShowCustomEffect() \n ---- "
                + (view.getIsShowCustomEffect() ? "true : 需要在子类的addTag()方法中手动设置" : "false : 使用布局文件中给FlexBoxTagLayout所赋值的属性"));
        // Views reporting a custom effect keep their own backgrounds and text colors; all other
        // views get the layout's four values.
        if (!view.getIsShowCustomEffect()) {
            view.setItemDefaultBgDrawable(defaultBgDrawable);
            view.setItemSelectBgDrawable(selectBgDrawable);

            view.setItemDefaultTextColor(defaultTextColor);
            view.setItemSelectTextColor(selectTextColor);
        }
    }

    /**
     * 设置Tag的尺寸
     *
     * @param view 标签项
     */
    private void applySizes(V view) {
        TextView textView = view.getTextView();
        if (textView != null) {
            // The values are written into the TextView's existing LayoutParams, so the TextView
            // must already have params; they are WRAP_CONTENT or pixel sizes.
            textView.getLayoutParams().width = itemWidth;
            textView.getLayoutParams().height = itemHeight;
            // Adding 0.5f before the int cast rounds non-negative values to the nearest pixel:
            // 12.4 gives 12 and 12.6 gives 13.
            textView.setMinWidth((int) (minWidth + 0.5f));
            textView.setMinHeight((int) (minHeight + 0.5f));
            // The unit is COMPLEX_UNIT_PX because the layout reads itemTextSize with getDimension,
            // which already returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        }
    }

    /**
     * 设置内间距
     *
     * @param view 标签项
     */
    private void applyPadding(V view) {
        TextView textView = view.getTextView();
        if (textView != null) {
            textView.setPadding((int) (paddingLeft + 0.5f), (int) (paddingTop + 0.5f),
                    (int) (paddingRight + 0.5f), (int) (paddingBottom + 0.5f));
        }
    }

    /**
     * 设置外间距
     *
     * @param view 标签项
     */
    private void applyMargins(V view) {
        ViewGroup.LayoutParams lp;
        try {
            lp = view.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLp;
            // Existing MarginLayoutParams are reused; plain params are copied, keeping their width
            // and height; with no params at all, WRAP_CONTENT is used both ways.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                marginLp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                if (lp != null) {
                    marginLp = new ViewGroup.MarginLayoutParams(lp);
                } else {
                    marginLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            marginLp.setMargins((int) (marginLeft + 0.5f), (int) (marginTop + 0.5f), (int) (marginRight + 0.5f),
                    (int) (marginBottom + 0.5f));
            view.setLayoutParams(marginLp);

        } catch (Exception e) {
            // The exception is printed and swallowed, and the tag is still added afterwards.
            e.printStackTrace();
        }

    }

    /**
     * 设置默认选中(对点击事件处理过后的标签项设置，该方法暂未提供外部调用)
     *
     * @param view 标签项
     */
    private void applyDefaultSelection(V view) {
        // This only ever sets a view selected and never clears one, stopping at the first matching
        // default. Entries that isEmptyItem rejects never reach matchesItem.
        if (showSelectedState && defaultSelectedItems != null && defaultSelectedItems.size() > 0) {
            //对默认选项集合进行迭代比较出一样的Item
            for (T item : defaultSelectedItems) {
                if (isEmptyItem(item)) {
                    continue;
                }
                if (matchesItem(view, item)) {
                    view.setItemSelected(true);  //只会设为选中
                    return;
                }
            }
        }
    }

    /**
     * 创建默认的TagView.若需自定义TagView，只需要继承BaseTagView派生其子类
     * 在Adapter中指定对应类型
     * 例如：{@link com.norvarel.lansarex.ui.custom.flexBoxTag.CommonStringTagView}
     *
     * @param item Item项
     * @return BaseTagView
     */
    protected abstract BaseTagView<T> createTagView(T item);

    /**
     * 判断标签View是否对应指定Item
     *
     * @param tagView 标签View
     * @param item    对应Item
     * @return 是
     */
    protected abstract boolean matchesItem(V tagView, T item);

    /**
     * 判断Item是否为空的一句话总结
     *
     * @param item 对应Item
     * @return 是
     */
    protected abstract boolean isEmptyItem(T item);

    /**
     * 单选模式下更新各标签的选中状态
     *
     * @param item
     */
    private void updateSelectionState(T item) {
        if (showSelectedState) {
            // Matching is by item, so when cancelling is disabled, two tags that both hold "A" are
            // both set selected.
            for (V v : tagItemMap.keySet()) {
                if (matchesItem(v, item)) {
                    if (singleCancelSelectedEnable) {
                        refreshSelectedState(v);
                    } else {
                        v.setItemSelected(true);
                    }
                } else {
                    v.setItemSelected(false);
                }
            }
        }
    }

    /**
     * 配合处理标签的选中/不选中状态
     *
     * @param tagView 选中的标签项
     */
    private void refreshSelectedState(V tagView) {
        // Writes back the state the tag already has, so with cancelling enabled, the toggle done
        // in onTagClicked is what stays.
        if (tagView.getIsItemSelected()) {
            tagView.setItemSelected(true);
        } else {
            tagView.setItemSelected(false);
        }
    }

    /**
     * 外部调用多选事件监听,实现选中项的状态改变回调！
     *
     * @param selectionChangeListener 选择事件监听器
     */
    public void setOnSelectionChangeListener(SelectionChangeListener<T> selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    /**
     * 外部调用设置fill-item数据：更换对象
     *
     * @param items 全部数据
     */
    public void setItems(List<T> items) {
        // Only swaps the list; no views change until refresh or addTagViews runs.
        this.items = items;
    }

    /**
     * 外部调用设置fill-item默认选中数据：更换对象
     *
     * @param defaultSelectedItems 默认选中项
     */
    public void setDefaultSelectedItems(List<T> defaultSelectedItems) {
        // Applied on the next addTagViews; current views are left untouched.
        this.defaultSelectedItems = defaultSelectedItems;
    }

    /**
     * 外部调用设置fill-item默认选中数据：更换对象
     *
     * @param items 新的选中项(对指定项进行错位选中)
     */
    public void setSelectedItems(List<T> items) {
        // This list also becomes the defaults, so a later refresh reselects the same items. Every
        // current tag is cleared, then selected if a non-empty entry matches; null clears them
        // all. It ignores showSelectedState and maxSelectionCount and does not call
        // selectionChangeListener.
        defaultSelectedItems = items;
        for (V v : tagItemMap.keySet()) {
            v.setItemSelected(false);
            if (items != null) {
                for (T selectItem : defaultSelectedItems) {
                    if (isEmptyItem(selectItem)) {
                        continue;
                    }
                    if (matchesItem(v, selectItem)) {
                        v.setItemSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 不同标签项通用
     *
     * @return 外部相关上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取所有选择项对象
     * (不断去遍历映射集合，将标记为[true]的Item抽离出来)
     *
     * @return 所有选择项
     */
    public List<T> getSelectedItems() {
        // Built fresh from the views' state on each call; the result is empty before any tags
        // exist.
        List<T> selectItemList = new ArrayList<>();
        for (V v : tagItemMap.keySet()) {
            if (v.getIsItemSelected()) {
                selectItemList.add(tagItemMap.get(v));
            }
        }
        return selectItemList;
    }

    /**
     * 刷新集合视图数据[清空-重添]
     */
    public void refresh() {
        addTagViews();
    }

    /**
     * 给外部的事件监听-带泛型
     *
     * @param tagClickListener
     */
    public void setOnTagClickListener(OnTagClickListener<V, T> tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * 点击事件监听
     *
     * @param <V>
     * @param <T>
     */
    public interface OnTagClickListener<V extends BaseTagView<T>, T> {
        /**
         * 单击回调
         *
         * @param item 所点击Item
         */
        void onTagClick(T item, V view);
    }

}
