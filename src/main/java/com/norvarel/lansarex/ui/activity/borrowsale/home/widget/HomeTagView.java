/*
 * Lays out single-line tag TextViews either as wrapping rows or, in collapsible mode, as one row
 * that stops before a trailing "more" view and a right-aligned arrow. The public setters turn a
 * bean list or string list into tag children marked with tag value 1. Each tag's click reports its
 * list index through TagClickListener, and the more view reports -1. Child positions are computed
 * inside onMeasure, which calls child.layout directly, so onLayout is empty and every position
 * change needs a new measure pass. The show-all methods toggle the visibility of tags past a fixed
 * index, and selection lives in each TextView's selected state, which getSelectedList reads back.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.widget;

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
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Children whose tag is Integer 1 are tags; any other child counts as the arrow or more view and,
 * in collapsible mode, is removed and recreated on each measure. Any child tag must be null or an
 * Integer, since the code casts it.
 */
public class HomeTagView extends ViewGroup {
    private static final String TAG = HomeTagView.class.getSimpleName();

    /**
     * Tags and the more view are inflated with a null parent, so each layout root's own layout
     * params are dropped and replaced with WRAP_CONTENT params set in code.
     */
    private LayoutInflater inflater;
    // 向右展开箭头图标
    private ImageView arrowView = null;
    /**
     * Measured size of the arrow from the latest collapsible measure. The width is reserved at the
     * right of the row and the height is used to center the arrow vertically; both stay 0 until an
     * arrow has been measured.
     */
    private int arrowWidth;
    private int arrowHeight;

    /**
     * Measured width of the more view; layoutCompactRows resets it to 0 when all tags fit beside
     * the arrow, so no room is reserved for it.
     */
    private int moreWidth = 0;
    private int moreHeight = 0;
    /**
     * Recreated on each collapsible measure and set to null when all tags fit, which leaves that
     * new view added but not positioned in the pass.
     */
    private TextView moreView = null;
    /**
     * Display strings from the last setter; setIsShowAll(false) rebuilds the tag views from this
     * list through setTags.
     */
    private List<String> tags;
    /**
     * One TextView per input item in list order, so an index here equals the position passed to
     * the click listener. It is null until a tag setter or setTags has run, and the show-all,
     * selection and getSelectedList methods read it without a null check.
     */
    private List<TextView> tagViews;

    /**
     * Read from the attributes as a plain integer and applied in sp units.
     */
    private float textSize; // TAG字体大小
    private int textColor; // TAG字体颜色
    private int backgroundRes; // TAG item背景
    /**
     * Spec sizes from the latest onMeasure; viewWidth bounds every row, and viewHeight is used
     * only when the height mode is EXACTLY.
     */
    private int viewWidth;
    private int viewHeight;
    private int itemSpacing; // 每个item间的间距
    /**
     * Besides the gap between wrapped rows and the starting top value, this is also added as a
     * horizontal offset to tag and more positions in collapsible mode.
     */
    private int verticalSpacing;
    private int horizontalPadding; // item左右边距
    private TagClickListener tagClickListener;
    private int arrowResId; // 向右展开的箭头图片资源id
    private int tagLayoutRes;

    /**
     * Read together with collapsible in onInterceptTouchEvent.
     */
    private boolean interceptTouch;
    private boolean collapsible; // 是否是可折叠收起的
    private boolean showArrow;
    private boolean showMore;
    /**
     * Applied again at the end of most bean setters; setTags hides tags past index 2 while it is
     * false.
     */
    private boolean showAll = false;
    /**
     * When true, selecting a tag by click or through setTagSelected clears the selected state of
     * every other tag.
     */
    private boolean singleSelect = false; // 是否单选
    /**
     * A null or empty value falls back to an ellipsis label for the more view.
     */
    private String moreText;

    public HomeTagView(Context context) {
        this(context, null);
    }

    public HomeTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        // Attributes are read by their position in the styleable array, each with a default, and
        // the dimension defaults are raw pixels, not dp. The array is recycled at once because
        // every value has been copied into a field.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UspCloudView, defStyleAttr, defStyleAttr);
        textSize = ta.getInteger(3, 14);
        textColor = ta.getColor(1, 0xffffffff);
        backgroundRes = ta.getResourceId(0, R.drawable.tag_background);
        itemSpacing = ta.getDimensionPixelSize(2, 6);
        horizontalPadding = ta.getDimensionPixelSize(6, 8);
        verticalSpacing = ta.getDimensionPixelSize(5, 5);
        interceptTouch = ta.getBoolean(12, true);
        arrowResId = ta.getResourceId(11, R.drawable.arrow_right);
        collapsible = ta.getBoolean(7, false);
        showArrow = ta.getBoolean(9, true);
        showMore = ta.getBoolean(8, true);

        moreText = ta.getString(10);
        tagLayoutRes = ta.getResourceId(13, R.layout.item_borrow_filter_tag_view);
        ta.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off on a collapsible view, this returns true for every event, so no
        // child, including the tags and the more view, receives touches.
        if (!interceptTouch && collapsible) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The measured width is always the spec size, whatever its mode, and rows are fitted
        // against that value.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured first because both layout methods and getTextTotalWidth read
        // measured sizes; measureChildren skips GONE children, so those keep their old sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The arrow and more views are added after the tags, so they are the last children when
        // the layout loops run.
        addArrowAndMore(widthMeasureSpec, heightMeasureSpec);
        int height;
        // The layout methods place children during measure and return the content height.
        if (collapsible) {
            height = layoutCompactRows(0, verticalSpacing);
        } else {
            height = layoutFlowRows(0, verticalSpacing);
        }
        // With an EXACTLY height the computed row height is ignored, even when the rows need more
        // room.
        setMeasuredDimension(viewWidth, heightMode == MeasureSpec.EXACTLY ? viewHeight : height);
    }

    /**
     * Acts only in collapsible mode, so flow mode never has these views. Each call creates a new
     * arrow and more view and measures them with the parent's specs before adding them, which
     * makes their sizes known to layoutCompactRows in the same pass.
     */
    private void addArrowAndMore(int widthMeasureSpec, int heightMeasureSpec) {

        if (collapsible) {
            // The arrow and more view added by the previous measure are removed first, so each
            // measure leaves only one of each.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Keeps only tag children (tag 1); a null tag or any other Integer marks the view
                // for removal.
                if (child.getTag() == null || ((Integer) child.getTag() != 1)) {
                    removeView(child);
                }
            }
            if (showArrow) {
                arrowView = new ImageView(getContext());
                arrowView.setImageResource(arrowResId);
                arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Measured before addView so that arrowWidth and arrowHeight are ready for the
                // layout that follows in this measure.
                measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
                arrowWidth = arrowView.getMeasuredWidth();
                arrowHeight = arrowView.getMeasuredHeight();
                addView(arrowView);
            }

            if (showMore) {
                moreView = (TextView) inflater.inflate(tagLayoutRes, null);
                // Only the default item layout gets the configured background, size and color; a
                // custom layout keeps its own styling.
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    moreView.setBackgroundResource(backgroundRes);
                    moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    moreView.setTextColor(textColor);
                }
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreView.setLayoutParams(layoutParams);
                moreView.setText(moreText == null || moreText.equals("") ? " \u2026 " : moreText);
                measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
                moreHeight = moreView.getMeasuredHeight();
                moreWidth = moreView.getMeasuredWidth();
                addView(moreView);
                // The listener is set again on each measure because the view itself is recreated.
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            // 点击“更多”时回调位置 -1
                            tagClickListener.onTagClick(-1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Empty because onMeasure already placed every child; a layout pass without a new measure
     * leaves positions unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 带点击箭头及更多模式的布局方式
     */
    private int layoutCompactRows(int rowLeftX, int rowTopY) {
        // rowLeftX tracks the advancing right edge of the single row. Example with viewWidth 300,
        // itemSpacing 6, horizontalPadding 8, verticalSpacing 5, arrowWidth 20, moreWidth 30 and
        // four 80-wide tags: tag 0 ends at 86 (check 86+8+12+30+20=156), tag 1 ends at 174 (check
        // 244), and tag 2 would end at 262, where 262+70=332 >= 300, so the loop breaks with
        // rowLeftX 176 and the more view sits at 187..217.
        rowLeftX += itemSpacing;
        // When every tag fits beside the arrow, no more view is needed and its width drops out of
        // the fit check. In the four-tag example the total is 4*86+16=360, which is not below 280,
        // so the more view stays.
        if (getTextTotalWidth() < viewWidth - arrowWidth) {
            moreView = null;
            moreWidth = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // 初始开始布局的x位置
            if (i == 0) {
                // The first child sets the row bottom to its height plus itemSpacing; later
                // children do not change it, so every child is bottom-aligned to that line.
                rowLeftX += childWidth;
                rowTopY = childHeight + itemSpacing;
            } else {
                // x advances before the tag check, so non-tag children (arrow, more) still add
                // their width if the loop reaches them.
                rowLeftX += (horizontalPadding + childWidth);
            }
            if (child.getTag() == null || ((Integer) child.getTag() != 1)) {
                continue;
            }
            // Reserves room for the more view, the arrow and spacing. The first tag that does not
            // fit ends the row, and every later tag is not positioned in this pass.
            if (rowLeftX + horizontalPadding + itemSpacing + itemSpacing + moreWidth + arrowWidth >= viewWidth) {
                // Pulls rowLeftX back by the rejected tag's width plus itemSpacing, toward the
                // last placed tag, where the more view is attached.
                rowLeftX -= (itemSpacing + childWidth);
                break;
            } else {
                child.layout(rowLeftX - childWidth + verticalSpacing, rowTopY - childHeight,
                        rowLeftX + verticalSpacing, rowTopY);
            }
        }

        // Placed just after the last fitting tag, on the same bottom line.
        if (moreView != null) {
            moreView.layout(rowLeftX + itemSpacing + verticalSpacing, rowTopY - moreHeight,
                    rowLeftX + itemSpacing + verticalSpacing + moreWidth, rowTopY);
        }

        // The total height is the row bottom plus itemSpacing; the arrow is centered vertically in
        // it and kept itemSpacing from the right edge.
        int realHeight = itemSpacing + rowTopY;
        if (arrowView != null) {
            // 箭头布局
            arrowView.layout(viewWidth - arrowWidth - itemSpacing, (realHeight - arrowHeight) / 2, viewWidth - itemSpacing, (realHeight - arrowHeight) / 2 + arrowHeight);
        }

        return realHeight;
    }

    /**
     * 流式换行的布局方式
     */
    private int layoutFlowRows(int startPoint, int rectTopY) {
        // Each visible child is bottom-aligned to rectTopY and ends at startPoint, shifted right
        // by horizontalPadding. Example with viewWidth 300, itemSpacing 6, horizontalPadding 8,
        // verticalSpacing 5 and 90x30 tags: the first two end at 96 and 192 on row one (bottom
        // 36); the third reaches 288, and 288+14 > 300, so it wraps to x 14..104 with bottom 71,
        // and the method returns 77.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden (GONE) tags are not measured again, so their old sizes must take no room.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            startPoint += (itemSpacing + childWidth);
            // The first row's bottom comes from the first child's height only if that child is
            // visible; otherwise rectTopY keeps the value passed in.
            if (i == 0) {
                rectTopY = (childHeight + itemSpacing);
            }
            // The new row starts at x = itemSpacing, and its height comes from the wrapping child
            // alone.
            if (startPoint + horizontalPadding + itemSpacing > viewWidth) {
                startPoint = itemSpacing;
                rectTopY += (verticalSpacing + childHeight);
                child.layout(startPoint + horizontalPadding, rectTopY - childHeight,
                        startPoint + childWidth + horizontalPadding, rectTopY);

                // Continues from the wrapped child's right edge, matching how the first row began
                // at itemSpacing plus width.
                startPoint = startPoint + childWidth;
            } else {
                child.layout(startPoint - childWidth + horizontalPadding, rectTopY - childHeight,
                        startPoint + horizontalPadding, rectTopY);
            }
        }

        // The bottom of the last row plus itemSpacing; with no visible children this is
        // verticalSpacing + itemSpacing.
        return rectTopY + itemSpacing;
    }

    /**
     * 计算文本总宽度
     */
    private int getTextTotalWidth() {
        // Counts every tag child (tag 1), visible or GONE, as its measured width plus itemSpacing,
        // then adds both horizontal paddings. Arrow and more views are left out, and an empty
        // group gives 0.
        int textWidth = 0;
        if (getChildCount() != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() == null || ((Integer) child.getTag() != 1)) {
                    continue;
                }
                textWidth += child.getMeasuredWidth() + itemSpacing;
            }
            textWidth += (horizontalPadding * 2);
        }
        return textWidth;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * Replaces all children, including any arrow and more view, which the next collapsible measure
     * adds back. Each item becomes a one-line, end-ellipsized tag with the cancel selector
     * background and a fixed width of width dp. The list must not be null, and an empty list
     * leaves no children.
     */
    public void setHomeTabTags(List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list, final int width) {
        tags = new ArrayList<>();
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBean : list) {
            tags.add(filterConstraintTermBean.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                tagView.setBackgroundResource(R.drawable.selector_borrow_filter_tag_cancel);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setMaxLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                // Selection comes from is_selected == 1 and is held in the view's selected state,
                // which getSelectedList reads; selected tags get orange text and others gray.
                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.parseColor("#ffa200"));
                } else {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
                // Fixed width in dp; longer text is cut with an ellipsis by the one-line settings
                // above.
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            // position is the item's index in list, captured per tag. The click
                            // only notifies the listener and leaves the selected state unchanged.
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
        // Hides tags from index 6 onward unless showAll is set, so a new list keeps the current
        // show-all choice.
        setIsShowALl(showAll);
    }

    /**
     * Same build as setHomeTabTags for filter-response items: selector background, fixed dp width,
     * one-line ellipsized text, and orange or gray text by is_selected.
     */
    public void setBorrowFilterTags(List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> list, final int width) {
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                tagView.setBackgroundResource(R.drawable.selector_borrow_filter_tag_cancel);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setMaxLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.parseColor("#ffa200"));
                } else {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
        setIsShowALl(showAll);
    }

    /**
     * Like setBorrowFilterTags but sets no background, so the inflated layout's own background
     * stays.
     */
    public void setBorrowFilterPlainTags(List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> list, final int width) {
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setMaxLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.parseColor("#ffa200"));
                } else {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
        setIsShowALl(showAll);
    }

    /**
     * Home-tab version with no background override; text color, width and visibility rules match
     * setHomeTabTags.
     */
    public void setHomeTabPlainTags(List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list, final int width) {
        tags = new ArrayList<>();
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setMaxLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                    tagView.setTextColor(Color.parseColor("#ffa200"));
                } else {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
        setIsShowALl(showAll);
    }

    /**
     * Sets no background, text color, line limit or ellipsizing, so long names may wrap inside the
     * fixed dp width; is_selected affects only the selected state.
     */
    public void setBorrowFilterSimpleTags(List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> list, final int width) {
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }
                tagView.setWidth(ScreenUtils.dp2px(getContext(), width));
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tagView);
                addView(tagView);
            }
        }
        postInvalidate();
        setIsShowALl(showAll);
    }

    /**
     * Tags keep WRAP_CONTENT width and their layout's text color, and because showAll is not
     * applied afterwards every tag stays visible.
     */
    public void setCustomWarpContentTags(List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> list) {
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.display_name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(filterConstraintTermBeans.display_name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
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
     * Same as setCustomWarpContentTags, but labels come from each Level2Bean's name.
     */
    public void setCustomTags(List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> list) {
        tags = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean filterConstraintTermBeans :
                list) {
            tags.add(filterConstraintTermBeans.name);
        }

        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                final int position = i;
                BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean filterConstraintTermBeans = list.get(i);
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(filterConstraintTermBeans.name);
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项

                if (filterConstraintTermBeans.is_selected == 1) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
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
     * With true, only indices from 2 up are made visible, which covers views hidden by setTags
     * (from 3) and setIsShowALl (from 6); it needs tagViews to be set. With false, every view is
     * rebuilt through setTags from the stored strings, so the bean setters' styling and fixed
     * widths give way to setTags' styling and its toggling click handler.
     */
    public void setIsShowAll(boolean isShowAll) {
        this.showAll = isShowAll;
        if (isShowAll) {
            for (int i = 2; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(VISIBLE);
            }
        } else {
            setTags(tags);
        }
    }

    /**
     * Flips showAll: on shows every tag, and off hides index 6 and up while the first six keep
     * their current visibility. The effect matches setIsShowALl(!isShowAll()).
     */
    public void toggleShowAll() {
        this.showAll = !showAll;
        if (showAll) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(VISIBLE);
            }
        } else {
            for (int i = 6; i < tagViews.size(); i++) {
               tagViews.get(i).setVisibility(GONE);
            }
        }
        postInvalidate();
    }

    /**
     * Unlike setIsShowAll, hiding keeps the current views and only sets indices 6 and up to GONE;
     * the bean setters call this at the end.
     */
    public void setIsShowALl(boolean showAll) {
        this.showAll = showAll;
        if (showAll) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(VISIBLE);
            }
        } else {
            for (int i = 6; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(GONE);
            }
        }
        postInvalidate();
    }

    /**
     * Builds plain tags from strings, and only the default item layout gets the configured text
     * size and color. Unlike the bean setters, a click here also toggles the tag's selection. A
     * null or empty list leaves no children and an empty tagViews.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();
        tagViews = new ArrayList<>();
        if (this.tags != null && this.tags.size() > 0) {

            for (int i = 0; i < this.tags.size(); i++) {
                final int position = i;
                final TextView tagView = (TextView) inflater.inflate(tagLayoutRes, null);
                if (tagLayoutRes == R.layout.item_borrow_filter_tag_view) {
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    tagView.setTextColor(textColor);
                }
                tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tagView.setGravity(Gravity.CENTER);
                tagView.setText(this.tags.get(i));
                tagView.setLayoutParams(tagView.getLayoutParams());
                tagView.setTag(1); // tag 为1表示是标签项
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                        // The state is read before the toggle, and the listener above sees the
                        // state before the click. Example with singleSelect on and tag 2 selected:
                        // clicking tag 4 clears tag 2 and selects tag 4 with white text; clicking
                        // tag 4 again only deselects it, so zero selected tags is possible.
                        boolean selectTag = !tagView.isSelected();
                        if (selectTag) {
                            selectSingle(position);
                        }
                        tagView.setSelected(!tagView.isSelected());
                        if (tagView.isSelected()) {
                            tagView.setSelected(true);
                            tagView.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            tagView.setSelected(false);
                            tagView.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                });
                tagViews.add(tagView);
                // i > 2 keeps indices 0 to 2 visible while showAll is false, a different cutoff
                // from the 6 used by setIsShowALl and toggleShowAll.
                if (i > 2) {
                    if (!showAll)
                        tagView.setVisibility(GONE);
                    else
                        tagView.setVisibility(VISIBLE);
                }
                else {
                    tagView.setVisibility(VISIBLE);
                }
                addView(tagView);
            }
        }
        postInvalidate();
    }

    public void setSingleSelect(boolean isSingle) {
        this.singleSelect = isSingle;
    }

    /**
     * Does nothing unless singleSelect is set; otherwise every tag except selectedIndex becomes
     * unselected with gray text, and the state of selectedIndex is left to the caller.
     */
    private void selectSingle(int selectedIndex) {
        if (singleSelect) {
            for (int i = 0; i < tagViews.size(); i++) {
                TextView tagView = tagViews.get(i);
                if (i != selectedIndex) {
                    tagView.setSelected(false);
                    tagView.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    /**
     * position must be a valid tagViews index. Marks that tag selected with white text, then
     * clears the others when singleSelect is on; the click listener is not called.
     */
    public void setTagSelected(int position) {
        TextView textView = tagViews.get(position);
        textView.setSelected(true);
        textView.setTextColor(Color.parseColor("#ffffff"));
        selectSingle(position);
    }

    /**
     * Returns the indices of every selected tag in ascending order, hidden ones included; they
     * match the positions reported to the listener.
     */
    public List<Integer> getSelectedList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tagView = tagViews.get(i);
            if (tagView.isSelected()) {
                list.add(i);
            }
        }

        return list;
    }

    public void setOnTagClickListener(TagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    /**
     * position is the item's index in the list given to the setter, or -1 for the more view.
     */
    public interface TagClickListener {
        void onTagClick(int position);
    }
}
