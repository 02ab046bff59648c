/*
 * Lays out tag TextViews as a ViewGroup, either wrapped over several lines or, when expandable, on
 * one line that ends in a more view and an arrow. setTags and setCustomTags build the tag views
 * and mark them with view tag 1, which separates them from the arrow and more views that
 * addExtraViews recreates on each measure. layoutSingleLine or layoutMultiLine sets every child's
 * position inside onMeasure. The index of a tag in tagViews is the position reported to
 * OnTagClickListener, which gets -1 for the more view.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionGroup.DimensionValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云控件
 */
public class TagCloudView extends ViewGroup {

    private static final String TAG = TagCloudView.class.getSimpleName();
    private List<String> tags;//标签数据

    // UI
    private int lineSpacing;//行间距

    private int viewWidth;
    private int viewHeight;

    private ImageView arrowView = null;//箭头View
    private int arrowWidth;//箭头的宽
    private int arrowHeight;//箭头的高

    /**
     * Tag views in the order they were added; their indices are the positions used by
     * setTagSelected, getSelectedList and the click callbacks, and the list is replaced whenever
     * tags are set.
     */
    private List<TextView> tagViews = new ArrayList<>();

    /**
     * Measured size of the current more view; layoutSingleLine zeroes the width when all tags fit,
     * so no room is kept for it.
     */
    private int moreTextWidth = 0;//更多View的宽、高
    private int moreTextHeight = 0;
    private TextView moreView = null;

    private LayoutInflater inflater;//填充器

    private OnTagClickListener tagClickListener;

    private boolean singleSelect = false;// 是否单选

    /**
     * Set the selected state for the item at the specified position.
     */
    public void setTagSelected(int position) {
        // A position outside tagViews throws IndexOutOfBoundsException. This only sets the
        // selected state, so in multi-select mode nothing here clears a selection and a second tap
        // leaves the tag selected.
        TextView tv = tagViews.get(position);
        tv.setSelected(true); //选中状态
        tv.setTextColor(Color.parseColor("#ffffff"));
        clearOtherSelections(position);
    }

    /**
     * Whether we support single selection.
     *
     * @param singleSelect only one tag stays selected if it is true.
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Cancel selected state for the other items in single select mode.
     */
    private void clearOtherSelections(int position) {
        // Does nothing unless single select is on; then every other tag is deselected and given
        // the dark text colour.
        if (this.singleSelect) {
            for (int i = 0; i < tagViews.size(); i++) {
                TextView tv = tagViews.get(i);
                if (i != position) {
                    tv.setSelected(false);
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    /**
     * Get the positions of the selected items.
     */
    public List<Integer> getSelectedList() {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            if (tagViews.get(i).isSelected()) {
                ret.add(i);
            }
        }
        return ret;
    }

    // Tag属性
    private float textSize;//标签字体大小
    private int textColor;//标签字体颜色
    private int tagBackground;//标签背景
    private int tagSpacing;//标签间距
    private int tagPadding;//标签字体与标签边框间距

    // 属性
    private boolean expandable;//是否一行显示完全，多余的以更多显示
    private boolean showArrow;//是否显示箭头
    private boolean showMoreText;//是否显示更多文字
    private String moreText;//更多文字
    private boolean interceptEnabled;//为false且单行显示时拦截触摸事件
    private int itemLayoutRes;//自定义布局文件

    private int arrowResId;//右箭头资源,默认右箭头资源文件

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        // Values are read by their index in R.styleable.TagCloudView; pixel defaults such as 6 and
        // 8 are raw px, not dp, and textSize is later applied as sp.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagCloudView, defStyle, defStyle);
        textSize = a.getInteger(3, 14);//字体尺寸
        textColor = a.getColor(1, Color.WHITE);//字体颜色
        tagBackground = a.getResourceId(0, R.drawable.tag_background);//图片
        tagSpacing = a.getDimensionPixelSize(2, 6);//标签间距px
        tagPadding = a.getDimensionPixelSize(6, 8);//标签边框与字距离px
        lineSpacing = a.getDimensionPixelSize(5, 5);//水平行间距px
        interceptEnabled = a.getBoolean(12, true);
        arrowResId = a.getResourceId(11, R.drawable.arrow_right);//右箭头图片
        expandable = a.getBoolean(7, false);//默认显示全部，不隐藏
        showArrow = a.getBoolean(9, true);
        showMoreText = a.getBoolean(8, true);
        moreText = a.getString(10);
        itemLayoutRes = a.getResourceId(13, R.layout.item_borrow_recommend_tag_view);//默认布局
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While this holds, every touch stops at this view, so the tag and more views get no
        // clicks.
        if (!interceptEnabled && expandable) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The width always comes from the spec, so the view takes the full width offered whatever
        // the mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //添加箭头，更多
        addExtraViews(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = 0;
        if (expandable) {
            // These calls position the children as a side effect and return the content height;
            // the second argument is the starting top only when there are no children, since the
            // first child replaces it.
            measuredHeight = layoutSingleLine(0, lineSpacing);
        } else {
            measuredHeight = layoutMultiLine(0, lineSpacing);
        }

        int width = viewWidth;
        int height = measuredHeight;

        // An exact height spec wins over the content height; under AT_MOST or UNSPECIFIED the
        // content height is used as is.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = viewHeight;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Empty: the children keep the positions set during onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private void addExtraViews(int widthMeasureSpec, int heightMeasureSpec) {
        // Multi-line mode never gets an arrow or a more view.
        if (!expandable) {
            return;
        }

        // The arrow and more view added by the previous measure are removed first, so each
        // measure leaves only one of each.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTag() == null || (Integer) child.getTag() != 1) {
                removeView(child);
            }
        }

        if (showArrow) {
            // A new ImageView is created on each measure and added after the tags, so it follows
            // them in child order.
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(arrowResId);
            LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowView.setLayoutParams(arrowParams);
            arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
            arrowWidth = arrowView.getMeasuredWidth();
            arrowHeight = arrowView.getMeasuredHeight();
            addView(arrowView);
        }

        if (showMoreText) {
            moreView = (TextView) inflater.inflate(itemLayoutRes, null);
            // Styling is applied only for the default item layout; a custom layout keeps its own
            // look.
            if (itemLayoutRes == R.layout.item_borrow_recommend_tag_view) {
                moreView.setBackgroundResource(tagBackground);
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                moreView.setTextColor(textColor);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreView.setLayoutParams(layoutParams);
            moreView.setText(moreText != null && !moreText.equals("") ? moreText
                    :
                    " … "
            );
            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
            moreTextHeight = moreView.getMeasuredHeight();
            moreTextWidth = moreView.getMeasuredWidth();
            addView(moreView);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        // -1 tells the listener that the more view, not a tag, was tapped.
                        tagClickListener.onTagClick(-1);
                    }
                }
            });
        }
    }

    /**
     * 单行
     */
    private int layoutSingleLine(int l, int t) {
        // Example with width 300, tagSpacing 6, tagPadding 8, lineSpacing 5, an arrow 20 wide, a
        // more view 40 wide and three tags of 100×30: right starts at 6. Tag 0 ends at 106 and
        // sits at x 11–111, y 6–36. Tag 1 ends at 214 and sits at 119–219. Tag 2 would reach 322,
        // so right falls back to 216 and the loop stops. The more view goes at 227–267, the arrow
        // at 274–294, and the height is 42.
        int right = tagSpacing + l;// 起始位置
        int top = t;

        //标签总宽度
        int tagsSum = getTextTotalWidth();

        // In the example the sum is 3×(100+6)+16 = 334, which is not below 280, so the more view
        // is kept; when the tags fit, the more view is never positioned here.
        if (tagsSum < viewWidth - arrowWidth) {//如果布局个数多，却全未超过屏幕宽则不显示更多标签了
            moreView = null;
            moreTextWidth = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            // Every child, including the arrow and the more view, moves right forward before the
            // tag check below; the first child also sets the row bottom to tagSpacing plus its
            // height.
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            //每次修改right
            if (i == 0) {
                right = right + cWidth;
                top = tagSpacing + cHeight;
            } else {
                right = right + tagPadding + cWidth;
            }
            if (child.getTag() == null || (Integer) child.getTag() != 1) {//箭头和更多View
                continue;
            }

            //加上更多和箭头后超出宽度
            if ((right + tagPadding + tagSpacing + tagSpacing + moreTextWidth + arrowWidth) >= viewWidth) {//达到右边
                // The test keeps room for the more view and the arrow after this tag; a tag that
                // fails it, and every tag after it, gets no position in this pass.
                right = right - tagSpacing - cWidth;//回退到上一个View
                break;
            }
            child.layout(right - cWidth + lineSpacing, top - cHeight, right + lineSpacing, top);
        }

        //放置moreview
        if (moreView != null) {
            moreView.layout(right + tagSpacing + lineSpacing, top - moreTextHeight, right + tagSpacing + lineSpacing + moreTextWidth, top);
        }

        int height = top + tagSpacing;
        if (arrowView != null) {
            // Centres the arrow vertically in the row height and keeps it tagSpacing from the
            // right edge.
            arrowView.layout(viewWidth - arrowWidth - tagSpacing, (height - arrowHeight) / 2, viewWidth - tagSpacing, (height - arrowHeight) / 2 + arrowHeight);
        }
        return height;
    }

    /**
     * 多行
     */
    private int layoutMultiLine(int l, int t) {
        // Example with width 200, tagSpacing 6, tagPadding 8, lineSpacing 5 and tags of 80×30: tag
        // 0 gets left 86 and sits at x 14–94, y 6–36. Tag 1 reaches 172 and sits at 100–180. Tag 2
        // would reach 258, and 258+14 = 272 > 200, so it wraps to x 14–94, y 41–71, and the height
        // is 77.
        int left = l;// 起始左位置
        int right = 0;
        int top = t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            left = left + tagSpacing + cWidth;
            if (i == 0) {
                top = tagSpacing + cHeight;
            }

            if (!(left + tagPadding + tagSpacing <= viewWidth)) {
                left = tagSpacing;
                right = left + cWidth;

                // Each new line's bottom is the previous bottom plus lineSpacing plus the height
                // of the tag that starts the line.
                top = top + lineSpacing + cHeight;
                child.layout(left + tagPadding, top - cHeight, right + tagPadding, top);

                left = right;
            } else {
                child.layout(left - cWidth + tagPadding, top - cHeight, left + tagPadding, top);
            }
        }
        return tagSpacing + top;
    }

    /**
     * 返回全部的文字总长度
     */
    private int getTextTotalWidth() {
        // Adds each tag's width plus tagSpacing, then adds twice tagPadding once if there is any
        // child at all; with no children the result is 0.
        int childCount = getChildCount();
        int textWidthSum = 0;
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                //不计算箭头和更多这两个视图
                if (child.getTag() != null && (Integer) child.getTag() == 1) {
                    textWidthSum += child.getMeasuredWidth() + tagSpacing;
                }
            }
            textWidthSum += tagPadding * 2;
        }
        return textWidthSum;
    }


    /**
     * Builds tag views from the given list and takes selected and available from each item, where
     * 1 means true. A tap only reports the position and does not change the selection, so the
     * caller sets selection through the data or through setTagSelected.
     */
    public void setCustomTags(List<DimensionValue> tags) {
        for (DimensionValue dimensionValue : tags) {
            this.tags = new ArrayList<>();
            this.tags.add(dimensionValue.dimension_value);
        }

        // Clears the old tags and any arrow or more view; the next measure adds new ones.
        removeAllViews();
        tagViews = new ArrayList<>();
        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                final int position = i;
                final DimensionValue dimensionValue = tags.get(i);
                TextView tv = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_borrow_recommend_tag_view) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    // A colour state list, so the text colour follows the selected and enabled
                    // states set below.
                    tv.setTextColor(getResources().getColorStateList(R.color.selector_send_good_textcolor));
                }
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                tv.setText(dimensionValue.dimension_value);
                LayoutParams lp = tv.getLayoutParams();
                tv.setLayoutParams(lp);
                // The marker 1 is what addExtraViews, layoutSingleLine and getTextTotalWidth use
                // to tell tag views from the arrow and more views.
                tv.setTag(1);

                if (dimensionValue.selected == 1) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }

                if (dimensionValue.available == 1) {
                    tv.setEnabled(true);//无效表示不可点击
                } else {
                    tv.setEnabled(false);
                }

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });

                tagViews.add(tv);
                addView(tv);
            }
        }
        postInvalidate();
    }

    /**
     * 纯标签
     */
    public void setTags(List<String> tags) {
        // Stores the given list as the tag data; a null or empty list leaves the view with no
        // children.
        this.tags = tags;

        removeAllViews();
        tagViews = new ArrayList<>();
        if (this.tags != null && this.tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView tv = (TextView) inflater.inflate(itemLayoutRes, null);
                if (itemLayoutRes == R.layout.item_borrow_recommend_tag_view) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    // Plain tags start in the single styled colour, and setTagSelected's white and
                    // clearOtherSelections' dark colour replace it when the selection changes.
                    tv.setTextColor(textColor);
                }
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                tv.setText(this.tags.get(i));
                LayoutParams lp = tv.getLayoutParams();
                tv.setLayoutParams(lp);
                tv.setTag(1);
                final int position = i;
                // A tap picks the tag (getSelectedList reads the picks) and reports its position.
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTagSelected(position);
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(tv);
                addView(tv);
            }
        }
        postInvalidate();
    }

    /**
     * 纯标签, each tag the given height in px.
     */
    public void setTags(List<String> tags, int tagHeight) {
        // Sets the height on the layout params of the new tag views; it takes effect at the next
        // measure, which the addView calls have already requested.
        setTags(tags);
        for (TextView tv : tagViews) {
            tv.getLayoutParams().height = tagHeight;
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {

        void onTagClick(int position);
    }
}
