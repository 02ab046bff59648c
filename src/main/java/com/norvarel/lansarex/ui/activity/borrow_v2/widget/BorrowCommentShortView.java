/*
 * A ViewGroup that shows text tags and positions them itself while measuring, since onLayout is
 * empty. setTags or setCustomTags inflate one TextView per entry, mark it with the Integer tag 1
 * and add it as a child. onMeasure then lays the tags out in one of two ways: it wraps them onto
 * several rows, or, when the footer is on, it keeps them on one row that ends with a "more" label
 * and an arrow ImageView. Clicking a tag reports its index to the OnTagClickListener, and clicking
 * the more label reports -1. Selection is read back from the views kept in tagViews.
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

public class BorrowCommentShortView extends ViewGroup {

    private static final String TAG = BorrowCommentShortView.class.getSimpleName();

    private int textColor;

    private int tagBackground;

    /**
     * Size from the last measure spec; the layout passes use viewWidth as the right edge.
     */
    private int viewWidth;

    private int viewHeight;

    private int padding;

    private int itemSpacing;

    private int lineSpacing;

    private List<String> tags;

    private LayoutInflater inflater;

    /**
     * Measured arrow size. It stays 0 until a footer arrow is measured, so without an arrow the
     * footer width checks reserve no room for it.
     */
    private int arrowWidth;

    private int arrowHeight;
    private boolean interceptEnabled;
    private int arrowResId;
    private float textSize;
    private boolean showFooter;
    private boolean showMore;
    private boolean showArrow;
    private String moreText;
    /**
     * Footer label rebuilt on each footer measure. layoutWithFooter sets it to null when all tags
     * fit, so it is then neither positioned nor counted.
     */
    private TextView moreView = null;
    private int moreWidth = 0;
    private int moreHeight = 0;
    private ImageView arrowView = null;
    /**
     * Layout inflated for every tag and for the more label. The styling in the setters and the
     * footer applies only to the default layout, so a custom layout keeps its own look.
     */
    private int itemLayout;

    /**
     * When true, setTagSelected deselects every tag except the chosen one.
     */
    private boolean singleSelect = false;

    // 点击事件接口
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    // 点击事件的listener
    private OnTagClickListener listener;
    /**
     * Tag views in input order, so an index here matches the click position and the
     * getSelectedList results. Null until a setter runs.
     */
    private List<TextView> tagViews;

    public BorrowCommentShortView(Context context) {
        this(context, null);
    }

    public BorrowCommentShortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorrowCommentShortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Attributes are read by index within the TagCloudView styleable, and the second argument
        // of each getter is its default.
        TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagCloudView, defStyleAttr, defStyleAttr);
        // 依次对属性进行初始化
        textSize = attrArray.getInteger(3, 14);
        textColor = attrArray.getColor(1, 0xffffffff);
        tagBackground = attrArray.getResourceId(0, R.drawable.tag_background);
        // These dimension defaults are raw pixel counts, not dp. textSize is read as an integer
        // and later applied in sp.
        padding = attrArray.getDimensionPixelSize(2, 6);
        itemSpacing = attrArray.getDimensionPixelSize(6, 8);
        lineSpacing = attrArray.getDimensionPixelSize(5, 5);
        interceptEnabled = attrArray.getBoolean(12, true);
        arrowResId = attrArray.getResourceId(11, R.drawable.arrow_right);
        showFooter = attrArray.getBoolean(7, false);
        showArrow = attrArray.getBoolean(9, true);
        showMore = attrArray.getBoolean(8, true);
        moreText = attrArray.getString(10);
        itemLayout = attrArray.getResourceId(13, R.layout.item_borrow_recommend_tag_view);
        attrArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the footer shown and interceptEnabled false, this view takes every touch, so tags
        // and the more label never receive it. Otherwise the usual ViewGroup decision applies.
        return (!interceptEnabled && showFooter) || super.onInterceptTouchEvent(ev);
    }

    /**
     * Children already get their positions from layout calls made inside onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Measures all children and adds the footer views if enabled. It then places each child
     * directly and reports the last row's bottom as the height, unless the height mode is EXACTLY.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResultSize = 0;
        int heightResultSize = 0;

        // 获得宽度模式与尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // 获得高度模式与尺寸
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 保存当前容器的宽度和高度
        viewWidth = widthSize;
        // Spec sizes are stored whatever the mode, so the reported width is always the full
        // offered width.
        viewHeight = heightSize;

        // 对子元素进行度量
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 将生成的View添加进去
        addExtraViews(widthMeasureSpec, heightMeasureSpec);

        widthResultSize = viewWidth;

        // Both layout passes overwrite this start with padding plus the first child's height, so
        // it only reaches the result with no children, giving padding + lineSpacing.
        heightResultSize = lineSpacing;

        int x = 0, y = heightResultSize;
        if (showFooter) {
            y = layoutWithFooter(x, y);
        } else {
            y = layoutWrapped(x, y);
        }

        // 赋值给类成员大小
        widthResultSize = viewWidth;
        heightResultSize = (heightMode == MeasureSpec.EXACTLY ? viewHeight : y);

        // 设置度量完成后的宽高
        setMeasuredDimension(widthResultSize, heightResultSize);
    }

    // 添加必要的其他View
    private void addExtraViews(int widthMeasureSpec, int heightMeasureSpec) {
        // 不显示FooterView则返回
        if (!showFooter) {
            return;
        }

        // The arrow and more view added by the previous measure are removed first, so each
        // measure leaves only one of each.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Walking backwards keeps indexes valid while children are removed. Tag views carry
            // Integer 1 and stay.
            View tmpChild = getChildAt(i);
            if (tmpChild.getTag() == null || (Integer) tmpChild.getTag() != 1) {
                removeView(tmpChild);
            }
        }

        // 这里对显示箭头及"..."作处理
        if (showArrow) {
            // A fresh arrow is created and measured on every footer measure; its measured width is
            // the space reserved on the right.
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(arrowResId);
            arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
            arrowWidth = arrowView.getMeasuredWidth();
            arrowHeight = arrowView.getMeasuredHeight();

            addView(arrowView);
        }

        if (showMore) {
            // Inflated without a parent, so the explicit WRAP_CONTENT params set below are what
            // measureChild reads.
            moreView = (TextView) inflater.inflate(itemLayout, null);
            if (itemLayout == R.layout.item_borrow_recommend_tag_view) {
                moreView.setBackgroundResource(tagBackground);
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                moreView.setTextColor(textColor);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreView.setLayoutParams(params);
            if (moreText != null && !moreText.equals("")) {
                moreView.setText(moreText);
            } else {
                moreView.setText(" … ");
            }

            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
            moreHeight = moreView.getMeasuredHeight();
            moreWidth = moreView.getMeasuredWidth();

            addView(moreView);

            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // -1 tells the listener that the more label, not a tag, was clicked.
                        listener.onTagClick(-1);
                    }
                }
            });
        }
    }

    // 单行排列，放不下的标签不再显示，右侧放"..."及箭头
    private int layoutWithFooter(int x, int y) {
        // left follows the right edge of the last counted child, starting after the left padding.
        // top becomes the row's bottom.
        int left = padding + x;
        int top = y;

        // If all tags fit beside the arrow, the more label is dropped. For example, two 100 px
        // tags with padding 6 and itemSpacing 8 total 2*106+16=228; with viewWidth 400 and
        // arrowWidth 24, 228<376, so there is no label.
        if (getTextTotalWidth() < viewWidth - arrowWidth) {
            moreView = null;
            moreWidth = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View tmpChild = getChildAt(i);
            int rightA = tmpChild.getMeasuredWidth();
            int height = tmpChild.getMeasuredHeight();
            if (i == 0) {
                left += rightA;
                // The row bottom comes from the first child only, so every child is bottom-aligned
                // to it.
                top = padding + height;
            } else {
                left += itemSpacing + rightA;
            }
            if (tmpChild.getTag() != null && (Integer) tmpChild.getTag() == 1) {
                // A tag is placed only if room for one spacing, both paddings, the more label and
                // the arrow remains after it. With viewWidth 400, padding 6, itemSpacing 8,
                // moreWidth 30 and arrowWidth 24, left=324 gives 398 and the tag is placed;
                // left=326 gives 400 and the row ends. left then steps back by padding plus that
                // tag's width.
                if (left + itemSpacing + padding + padding + moreWidth + arrowWidth >= viewWidth) {
                    left -= padding + rightA;
                    break;
                } else {
                    // The child spans its own width ending at left, shifted right by lineSpacing.
                    tmpChild.layout(left - rightA + lineSpacing, top - height, left + lineSpacing, top);
                }
            }
        }
        if (moreView != null) {
            // Placed padding after left, with the same lineSpacing shift, and bottom-aligned with
            // the row.
            moreView.layout(left + padding + lineSpacing, top - moreHeight, left + padding + lineSpacing + moreWidth, top);
        }
        y = padding + top;
        if (arrowView != null) {
            // Right-aligned inside the padding and centred in height y; for example, y=60 with
            // arrowHeight 24 gives top 18 and bottom 42.
            arrowView.layout(viewWidth - arrowWidth - padding, (y - arrowHeight) / 2, viewWidth - padding, (y - arrowHeight) / 2 + arrowHeight);
        }
        return y;
    }

    // 多行排列，超出宽度时换行
    private int layoutWrapped(int x, int y) {
        // Each child first moves x by padding plus its width. If x plus itemSpacing and padding
        // then passes viewWidth, the child goes to a new row.
        int top = y;
        for (int i = 0; i < getChildCount(); i++) {
            View tmpChild = getChildAt(i);
            int right = tmpChild.getMeasuredWidth();
            int height = tmpChild.getMeasuredHeight();
            x += padding + right;
            if (i == 0) {
                // Row height comes from the first child; each wrap steps down by the wrapping
                // child's height plus lineSpacing.
                top = height + padding;
            }
            // For example, with viewWidth 300, padding 6, itemSpacing 8 and three 120 px tags, x
            // runs 126, then 252, then 378. 378+14>300, so the third tag wraps to x=6 and spans
            // 14..134.
            if (x + itemSpacing + padding > viewWidth) {
                x = padding;
                top += height + lineSpacing;

                tmpChild.layout(x + itemSpacing, top - height, x + right + itemSpacing, top);
                x += right;
            } else {
                tmpChild.layout(x - right + itemSpacing, top - height, x + itemSpacing, top);
            }
        }
        // Height is the last row's bottom plus padding.
        y = padding + top;
        return y;
    }

    /**
     * Adds width plus padding for each tag view, then two itemSpacings if there is any child; with
     * no children it returns 0.
     */
    private int getTextTotalWidth() {
        int currTextWidth = 0;
        if (getChildCount() != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View tmpChild = getChildAt(i);
                if (tmpChild.getTag() != null && (Integer) tmpChild.getTag() == 1) {
                    int rightA = tmpChild.getMeasuredWidth();
                    currTextWidth += rightA;
                    currTextWidth += padding;
                }

            }
            currTextWidth += itemSpacing * 2;
        }

        return currTextWidth;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * Rebuilds the children from DimensionValue items. selected==1 selects a view, available==1
     * enables it, and clicks report the item's index. A null list throws at the for-each.
     */
    public void setCustomTags(List<DimensionValue> tagList) {
        for (DimensionValue dimensionValue : tagList) {
            tags = new ArrayList<>();
            tags.add(dimensionValue.dimension_value);
        }
        removeAllViews();
        tagViews = new ArrayList<>();
        // The build loop runs over tagList, so its size decides how many views are created.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                final DimensionValue dimesnionValue = tagList.get(i);
                TextView textView = (TextView) inflater.inflate(itemLayout, null);

                if (itemLayout == R.layout.item_borrow_recommend_tag_view) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    // A colour state list, so the text colour follows the selected and enabled
                    // states set below.
                    textView.setTextColor(getResources().getColorStateList(R.color.selector_send_good_textcolor));
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setText(dimesnionValue.dimension_value);
                textView.setLayoutParams(textView.getLayoutParams());
                // Tag 1 marks a tag view; the footer measure keeps these views, and the layout
                // passes place them.
                textView.setTag(1);
                // 被选中时设置
                if (dimesnionValue.selected == 1) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
                // 是否可选
                if (dimesnionValue.available == 1) {
                    textView.setEnabled(true);
                } else {
                    textView.setEnabled(false);
                }
                // Captured per iteration so each click reports its own index.
                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTagClick(position);
                        }
                    }
                });
                tagViews.add(textView);
                addView(textView);
            }
        }
        postInvalidate();
    }

    /**
     * Same rebuild from plain strings, using textColor, with no selection, enabled or click
     * handling. A null or empty list just clears all children.
     */
    public void setTags(List<String> tagList) {
        tags = tagList;
        removeAllViews();
        tagViews = new ArrayList<>();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TextView textView = (TextView) inflater.inflate(itemLayout, null);

                if (itemLayout == R.layout.item_borrow_recommend_tag_view) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    textView.setTextColor(textColor);
                }
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tags.get(i));

                textView.setLayoutParams(textView.getLayoutParams());
                textView.setTag(1);
                tagViews.add(textView);
                addView(textView);
            }
        }
        postInvalidate();
    }

    /**
     * Selects tag i and turns its text "#ffffff"; with singleSelect on, the others are deselected
     * and turned "#333333". i must be a valid tagViews index, and a setter must have run first.
     */
    public void setTagSelected(int i) {
        TextView textViewSelected = tagViews.get(i);
        textViewSelected.setSelected(true);
        textViewSelected.setTextColor(Color.parseColor("#ffffff"));
        clearOtherSelections(i);
    }

    public void setSingleSelect(boolean select) {
        this.singleSelect = select;
    }

    private void clearOtherSelections(int currentPosition) {
        if (singleSelect) {
            for (int i = 0; i < tagViews.size(); i++) {
                TextView textView = tagViews.get(i);
                if (i != currentPosition) {
                    textView.setSelected(false);
                    textView.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    /**
     * Reads isSelected on each view, so selections from setCustomTags and from setTagSelected both
     * count; indexes come back in tag order.
     */
    public List<Integer> getSelectedList() {
        List<Integer> selectedList = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            TextView tagView = tagViews.get(i);
            boolean selected = tagView.isSelected();
            if (selected) {
                selectedList.add(i);
            }
        }
        return selectedList;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

}
