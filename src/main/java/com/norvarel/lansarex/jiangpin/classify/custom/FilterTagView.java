/*
 * Lays out a set of text tags, either wrapped over several rows or, in expandable mode, in a
 * single row ending with a more view and an arrow, and reports taps to one listener as tag indices
 * or -1 for the more view. Tag views are built by setTags, setSimpleFilters, setCustomTags or
 * setCustomWarpContentTags, each of which removes all children and refills tagViews. Every tag
 * child carries the Integer tag 1, which is how measuring tells tags apart from the arrow and the
 * more view. Both sizing and placing of children happen in onMeasure, which calls layout on each
 * child directly, while onLayout does nothing. Each tag's selection state lives in its view's
 * selected flag.
 */
package com.norvarel.lansarex.jiangpin.classify.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 容纳所有标签的ViewGroup
 */
public class FilterTagView extends ViewGroup {

    private static final String TAG = FilterTagView.class.getSimpleName();
    private LayoutInflater inflater;

    /**
     * Strings behind the current tags; setIsShowAll(false) rebuilds every tag from this list
     * through setTags.
     */
    private List<String> tags;//标签内容
    /**
     * Tag views in insertion order, excluding the arrow and the more view; indices here match
     * those passed to onTagClick, setTagSelected and getSelectedList.
     */
    private List<TextView> tagViews;

    private int textColor;//标签字体颜色
    private float textSize;//标签字体大小
    private int tagBackgroundRes;//标签背景
    private OnTagClickListener onTagClickListener;
    /**
     * Created anew by each measure in expandable mode when showArrow is set; while it is null,
     * layoutTagsInRow does not place an arrow.
     */
    private ImageView arrowView = null;
    private int horizontalSpacing;//横向间隔
    private int verticalSpacing;//竖直间隔
    private int arrowWidth;//箭头宽
    private int arrowHeight;//箭头高
    private int arrowRes;//箭头图片
    private boolean expandable;//是否可以展开
    private boolean arrowEnabled;//是否点亮
    private boolean showArrow;//是否显示箭头
    private boolean showMore;//是否显示更多
    private String moreText;//更多文字内容

    private int viewWidth;//视图宽
    private int viewHeight;//视图高
    /**
     * Measured size of the more view; layoutTagsInRow reserves this width in the row and sets it
     * to zero when all tags fit.
     */
    private int lastTagWidth = 0;
    private int lastTagHeight = 0;
    /**
     * Layout inflated for every tag and for the more view; default size, colour and background are
     * applied only when it is the built-in default layout, so a custom layout keeps its own look.
     */
    private int itemLayoutRes;
    /**
     * Added to each tag's x offset in the wrapped layout, added between tags in the single-row
     * layout, and counted twice in getTextTotalWidth.
     */
    private int tagSpacing;

    private TextView moreView = null;//显示更多的view

    /**
     * When false, setTags hides tags from index 3 on, while setIsShowALl and toggleShowAll hide
     * them from index 6 on.
     */
    private boolean showAll = false;//是否显示全部

    /**
     * When true, selecting a tag by tap in setTags or through setTagSelected deselects every other
     * tag; when false, the others are left alone.
     */
    private boolean singleSelect = false;//单选

    public FilterTagView(Context context) {
        this(context, null);
    }

    public FilterTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);

        // Attributes are read by index, each falling back to the given default when unset, and the
        // array is recycled once all are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UspCloudView, defStyle, defStyle);
        //自定义属性
        textSize = typedArray.getInteger(3, 14);
        textColor = typedArray.getColor(1, Color.WHITE);
        tagBackgroundRes = typedArray.getResourceId(0, R.drawable.tag_background);
        horizontalSpacing = typedArray.getDimensionPixelSize(2, 6);
        tagSpacing = typedArray.getDimensionPixelSize(6, 8);
        verticalSpacing = typedArray.getDimensionPixelSize(5, 5);
        arrowEnabled = typedArray.getBoolean(12, true);
        arrowRes = typedArray.getResourceId(11, R.drawable.arrow_right);
        expandable = typedArray.getBoolean(7, false);
        showArrow = typedArray.getBoolean(9, true);
        showMore = typedArray.getBoolean(8, true);
        // getString gives null when the attribute is unset; addExpandViews then shows " … "
        // instead.
        moreText = typedArray.getString(10);
        itemLayoutRes = typedArray.getResourceId(13, R.layout.item_product_list_filter_tag_view);

        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In expandable mode with the arrow disabled, every touch is intercepted, so the tags and
        // the more view never receive clicks; otherwise the default rule applies.
        return (!arrowEnabled && expandable) || super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //要好好理解android关于MeasureSpec的机制和原理，不然很多时候，会摸不着头脑
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width and height are taken as the spec sizes whatever the mode, and the width always
        // becomes the measured width.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Children must be measured first, since both layout passes below read their measured
        // width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);//通知所有的子元素测量他们自己,测量结束以后可以使用getMeasuredWidth()和getMeasuredHeight()获取到他们的宽高
        // In expandable mode this replaces the arrow view and the more view with new ones on
        // every measure call.
        addExpandViews(widthMeasureSpec, heightMeasureSpec);

        // Only a starting value: both passes reset the y cursor at the first child, so it survives
        // only when that child is never reached.
        int measureHeight = verticalSpacing;
        if (expandable) {
            measureHeight = layoutTagsInRow(0, measureHeight);
        } else {
            measureHeight = layoutTagsWrapped(0, measureHeight);
        }

        // An EXACTLY height spec wins even if the tags need more room; otherwise the computed
        // height is used, e.g. one row of 40-pixel tags with horizontalSpacing 6 gives 46 + 6 =
        // 52.
        setMeasuredDimension(viewWidth, heightMode == MeasureSpec.EXACTLY ? viewHeight : measureHeight);
    }

    private void addExpandViews(int widthMeasureSpec, int heightMeasureSpec) {
        if (expandable) {
            // The arrow and more view added by the previous measure are removed first, so each
            // measure leaves only one of each.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                // Children whose tag is not the Integer 1 are the arrow and the more view from the
                // last measure; tags are cast to int here, so any child tag must be null or an
                // Integer.
                if (view.getTag() == null || (int) view.getTag() != 1) {
                    removeView(view);
                }
            }
            if (showArrow) {
                arrowView = new ImageView(getContext());//箭头view
                arrowView.setImageResource(arrowRes);
                arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Measured before being added so layoutTagsInRow knows its size.
                measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
                arrowWidth = arrowView.getMeasuredWidth();
                arrowHeight = arrowView.getMeasuredHeight();
                addView(arrowView);//把箭头添加进去
            }

            if (showMore) {
                moreView = (TextView) inflater.inflate(itemLayoutRes, null);
                // Default styling only for the built-in layout, so a custom layout keeps its own
                // background, size and colour.
                if (itemLayoutRes == R.layout.item_product_list_filter_tag_view) {
                    moreView.setBackgroundResource(tagBackgroundRes);//标签背景
                    moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    moreView.setTextColor(textColor);
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreView.setLayoutParams(layoutParams);

                moreView.setText((moreText == null || moreText.equals("")) ? " … " : moreText);

                measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
                // Stored so layoutTagsInRow can reserve room for the more view before it knows
                // whether all tags fit.
                lastTagHeight = moreView.getMeasuredHeight();
                lastTagWidth = moreView.getMeasuredWidth();
                addView(moreView);
                //点击查看全部view
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            // -1 tells the listener the more view was tapped rather than a tag.
                            onTagClickListener.onTagClick(-1);
                        }

                    }
                });
            }
        }
    }

    /**
     * Places tags left to right in one row and stops at the first tag that would crowd out the
     * more view and the arrow. Afterwards it puts the more view just after the last placed tag and
     * centres the arrow vertically at the right edge. Returns the row height.
     */
    private int layoutTagsInRow(int paddingLeft, int measureHeight) {
        int cursorX = horizontalSpacing + paddingLeft;
        int cursorY = measureHeight;
        // Example: width 600, arrow 40, three tags of 100 with horizontalSpacing 6 and tagSpacing
        // 8 give 3 × 106 + 16 = 334 < 560, so no room is reserved and the more view, though still
        // a child, is not placed.
        if (getTextTotalWidth() < viewWidth - arrowWidth) {//当内容区域宽度没有超过容器区域的宽度的话，不显示 …… 按钮
            moreView = null;
            lastTagWidth = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {//在一行上排列标签
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            //每个标签起始点的水平和垂直位置
            if (i == 0) {
                cursorX += width;
                // The first child fixes the row bottom at its height plus horizontalSpacing,
                // whether or not it is a tag.
                cursorY = height + horizontalSpacing;
            } else {
                cursorX = cursorX + width + tagSpacing;
            }

            // The arrow and the more view still advance cursorX above, but this loop never places
            // them.
            if (view.getTag() == null || (int) view.getTag() != 1) {//getTag()返回的是一个Object,这里判断是否是文本标签
                continue;
            }
            // The check runs after cursorX already includes this tag; if this tag plus room for
            // the gaps, the more view and the arrow reaches the width, cursorX is pulled back and
            // this tag and all later ones stay unplaced.
            if (cursorX + tagSpacing + horizontalSpacing + horizontalSpacing + lastTagWidth + arrowWidth >= viewWidth) {//排版时，当剩余空间不足以容纳更多标签时
                cursorX -= horizontalSpacing + width;
                break;
            }
            //每个标签背景的左上角和右下角坐标
            view.layout(cursorX - width + verticalSpacing, cursorY - height, cursorX + verticalSpacing, cursorY);
        }

        if (moreView != null) {
            // The more view takes its own measured height and shares the tags' bottom edge.
            moreView.layout(cursorX + horizontalSpacing + verticalSpacing, cursorY - lastTagHeight, cursorX + horizontalSpacing + verticalSpacing + lastTagWidth, cursorY);
        }

        measureHeight = cursorY + horizontalSpacing;
        if (arrowView != null) {
            // Example: tags 60 high with horizontalSpacing 6 give a row bottom of 66 and a height
            // of 72, so an arrow 20 high spans (72 − 20) / 2 = 26 to 46, inset horizontalSpacing
            // from the right.
            arrowView.layout(viewWidth - arrowWidth - horizontalSpacing, (measureHeight - arrowHeight) / 2, viewWidth - horizontalSpacing, (measureHeight - arrowHeight) / 2 + arrowHeight);
        }

        return measureHeight;
    }

    /**
     * Places visible children left to right and starts a new row whenever the next one would pass
     * the width, returning the total height.
     */
    private int layoutTagsWrapped(int paddingLeft, int measureHeight) {
        int cursorX = paddingLeft;
        int cursorY = measureHeight;
        for (int i = 0; i < getChildCount(); i++) {//逐行排列标签
            View view = getChildAt(i);
            // Hidden (GONE) tags are not measured again, so their old sizes must take no room.
            if (view.getVisibility() == GONE) {
                continue;
            }
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            //每个标签起始点的水平和垂直位置
            cursorX += horizontalSpacing + width;
            // Only index 0 sets the first row's bottom; if that child is GONE, the start value
            // passed in stays.
            if (i == 0) {
                cursorY = height + horizontalSpacing;
            }
            // Example: width 300, tags 100 × 40, horizontalSpacing 6, tagSpacing 8,
            // verticalSpacing 5: the first two tags end at x 114 and 220; the third moves the
            // cursor to 318, and 318 + 14 > 300, so it goes to x 14 on a new row with bottom 46 +
            // 5 + 40 = 91, giving a height of 97.
            if (cursorX + tagSpacing + horizontalSpacing > viewWidth) {//新起一行
                cursorX = horizontalSpacing;
                // The new row's height comes from the tag that wraps, not from the tallest tag in
                // the row.
                cursorY += verticalSpacing + height;
                view.layout(cursorX + tagSpacing, cursorY - height, cursorX + width + tagSpacing, cursorY);
                // Leaves cursorX at the new tag's right edge less tagSpacing, the same state the
                // same-row branch leaves.
                cursorX += width;
            } else {//在同一行上继续添加
                view.layout(cursorX - width + tagSpacing, cursorY - height, cursorX + tagSpacing, cursorY);
            }
        }

        measureHeight = cursorY + horizontalSpacing;
        return measureHeight;
    }

    /**
     * Adds each tag child's width plus horizontalSpacing, then two tagSpacings, skipping the arrow
     * and the more view; gives zero with no children at all.
     */
    private int getTextTotalWidth() {
        int totalWidth = 0;
        if (getChildCount() != 0) {
            int tagsWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view.getTag() == null || (int) view.getTag() != 1) {//getTag()返回的是一个Object,这里判断是否是文本标签
                    continue;
                }
                tagsWidth += view.getMeasuredWidth() + horizontalSpacing;
            }
            totalWidth = tagsWidth + tagSpacing * 2;
        }
        return totalWidth;
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {

        return super.generateLayoutParams(attrs);
    }

    /**
     * 设置简单筛选tags
     *
     * @param simpleFilters
     */
    public void setSimpleFilters(List<ClassifyItemResponse.Extra.Filter.FilterGroup> simpleFilters, int width) {
        // Builds one tag per filter group, each one line with an end ellipsis, a fixed width
        // converted from dp, and orange text when is_select is true. The list must not be null
        // because it is iterated directly.
        tags = new ArrayList<>();
        for (ClassifyItemResponse.Extra.Filter.FilterGroup item : simpleFilters) {
            tags.add(item.name);
        }
        removeAllViews();
        tagViews = new ArrayList<>();

        // tags was just created, so this check only skips the loop for an empty list.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < simpleFilters.size(); i++) {
                final ClassifyItemResponse.Extra.Filter.FilterGroup simpleFilter = simpleFilters.get(i);
                TextView tagView = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_product_list_filter_tag_view) {//默认布局
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//字体大小
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(layoutParams);

                tagView.setGravity(Gravity.CENTER);//内容居中
                tagView.setMaxLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);//尾部有省略号

                tagView.setText(simpleFilter.name);//设置标签内容
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1);//tag为文本标签
                if (simpleFilters.get(i).is_select) {
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.parseColor("#ff6C00"));
                } else {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));


                final int finalI = i;
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(finalI);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }

        postInvalidate();

        // Runs after the tags exist because it walks tagViews; with showAll false it hides tags
        // from index 6 on.
        setIsShowALl(showAll);
    }

    /**
     * 设置自定义带约束筛选tags
     *
     * @param filterConstraintTermBeans
     */
    public void setCustomWarpContentTags(List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> filterConstraintTermBeans) {
        // Builds one tag per constraint term, selected when is_selected is 1; text colour and
        // visibility are left as the layout sets them, so no show-all limit applies. The list must
        // not be null.
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean item : filterConstraintTermBeans) {
            tags.add(item.display_name);
        }
        removeAllViews();
        tagViews = new ArrayList<>();

        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < filterConstraintTermBeans.size(); i++) {
                final BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBean = filterConstraintTermBeans.get(i);
                TextView tagView = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_product_list_filter_tag_view) {//默认布局
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//字体大小
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(layoutParams);

                tagView.setGravity(Gravity.CENTER);//内容居中
                tagView.setText(filterConstraintTermBean.display_name);//设置标签内容
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1);//tag为文本标签

                if (filterConstraintTermBeans.get(i).is_selected == 1) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }

                final int finalI = i;
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(finalI);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }

        }
        postInvalidate();
    }

    /**
     * 设置类目标签数据
     *
     * @param customTags
     */
    public void setCustomTags(List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> customTags) {
        // Builds one tag per category entry, selected when is_selected is 1, with colour and
        // visibility left as the layout sets them; the list must not be null.
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean item : customTags) {
            tags.add(item.name);
        }
        removeAllViews();
        tagViews = new ArrayList<>();

        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < customTags.size(); i++) {
                final BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean customTag = customTags.get(i);
                TextView tagView = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_product_list_filter_tag_view) {//默认布局
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//字体大小
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(layoutParams);

                tagView.setGravity(Gravity.CENTER);//内容居中
                tagView.setText(customTag.name);//设置标签内容
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1);//tag为文本标签

                if (customTags.get(i).is_selected == 1) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }

                final int finalI = i;
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(finalI);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * 设置是否全部显示
     *
     * @param x
     */
    public void setIsShowAll(boolean x) {
        // Needs tagViews from an earlier builder call. True makes tags from index 2 on visible.
        // False rebuilds every tag through setTags from the stored strings, so colour, width and
        // selection set by the other builders give way to setTags' defaults, and tags from index 3
        // on are hidden.
        showAll = x;
        if (showAll) {
            for (int i = 2; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            setTags(tags);
        }
    }

    /**
     * 切换显示全部
     */
    public void toggleShowAll() {
        // Needs tagViews from an earlier builder call. Hiding leaves the first six tags as they
        // are: with 10 tags, indices 6 to 9 become GONE.
        showAll = !showAll;
        if (showAll) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 6; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.GONE);
            }
        }
        postInvalidate();
    }

    /**
     * 设置是否全部显示
     *
     * @param x
     */
    public void setIsShowALl(boolean x) {
        // Same effect as toggleShowAll but with the state given by the caller.
        showAll = x;
        if (showAll) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 6; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.GONE);
            }
        }
        postInvalidate();
    }

    /**
     * 设置标签数据
     *
     * @param tags
     */
    public void setTags(final List<String> tags) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up when
        // setIsShowAll(false) rebuilds from it.
        this.tags = tags;
        removeAllViews();
        tagViews = new ArrayList<>();

        // A null or empty list leaves the view with no children.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                final TextView tagView = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_product_list_filter_tag_view) {//默认布局
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);//字体大小
                    tagView.setTextColor(textColor);
                }

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tagView.setLayoutParams(layoutParams);

                tagView.setGravity(Gravity.CENTER);//内容居中
                tagView.setText(tags.get(i));//设置标签内容
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1);//tag为文本标签
                final int finalI = i;
                tagView.setOnClickListener(new OnClickListener() {//每个标签的效果为点击使背景可以颠倒
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the toggle, so it sees the tag's previous
                        // selection state.
                        if (onTagClickListener != null) {//回调
                            onTagClickListener.onTagClick(finalI);
                        }
                        boolean newSelected = !tagView.isSelected();
                        if (newSelected) {
                            clearOtherSelections(finalI);
                        }

                        // clearOtherSelections never touches this tag, so this recomputes the same
                        // flipped value; a selected tag gets white text, a deselected one grey.
                        newSelected = !tagView.isSelected();
                        tagView.setSelected(newSelected);
                        if (newSelected) {
                            tagView.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            tagView.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                });

                tagViews.add(tagView);

                // With showAll false only indices 0 to 2 stay visible, e.g. five tags show three.
                if (i > 2 && !showAll) {
                    tagView.setVisibility(GONE);
                } else {
                    tagView.setVisibility(VISIBLE);
                }

                addView(tagView);
            }
        }

        postInvalidate();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Has no effect unless singleSelect is set; otherwise it deselects and greys every tag except
     * the given index.
     */
    private void clearOtherSelections(int finalI) {
        if (!singleSelect) return;
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tv = tagViews.get(i);
            if (i != finalI) {
                tv.setSelected(false);
                tv.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    public void setTagSelected(int position) {
        // position must be a valid index into tagViews. The tag is selected even when already
        // selected, other tags are cleared only in single-select mode, and no listener is called.
        TextView tv = tagViews.get(position);
        tv.setSelected(true);
        tv.setTextColor(Color.parseColor("#ffffff"));

        clearOtherSelections(position);
    }

    public List<Integer> getSelectedList() {
        // Collects indices in ascending order, including those of hidden tags, since selection
        // does not depend on visibility.
        List<Integer> selectedList = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tv = tagViews.get(i);
            if (tv.isSelected()) {
                selectedList.add(i);
            }
        }

        return selectedList;
    }

    //标签被点击的借口回调
    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * position is the tag's index in the list last given to a builder, or -1 for the more view.
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

}
