/*
 * Single widget that switches between loading, no-data and network-error layouts inside one
 * inflated layout. Each of setLoading, setNoData and setNetError shows or hides its own layout and
 * always hides the other two, so at most one state is visible at a time. A tap on the error layout
 * goes to one listener and a tap on the retry text to another, while hide and hideState hide the
 * whole widget.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;

/**
 * 统一管理加载及状态的View
 */

public class CustomStateWeight extends LinearLayout {

    /**
     * Called from the tv_click text only, separate from the listener that handles taps on the
     * whole error layout.
     */
    private OnStateRetryListener retryListener;
    //网络不稳定以及超时
    private LinearLayout netErrorLayout;
    //数据为空
    private LinearLayout noDataLayout;
    //数据加载
    private LinearLayout loadingLayout;

    private TextView clickTextView;
    private TextView loadTextView;
    private TextView noDataTextView;
    private OnNetErrorClickListener netErrorClickListener;
    private ImageView noDataImage;

    public void setOnNetErrorClick(OnNetErrorClickListener line) {
        netErrorClickListener = line;
    }

    public CustomStateWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomStateWeight(Context context) {
        super(context);
    }

    /**
     * Runs only from the two-argument constructor; with the one-argument constructor every view
     * field stays null and the setters below cannot be used.
     */
    private void initView(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.widget_custom_state, this);
        netErrorLayout = (LinearLayout) root.findViewById(R.id.ll_neterror);
        noDataLayout = (LinearLayout) root.findViewById(R.id.ll_nodata);
        loadingLayout = (LinearLayout) root.findViewById(R.id.ll_loading);
        clickTextView = (TextView) root.findViewById(R.id.tv_click);
        loadTextView = (TextView) root.findViewById(R.id.tv_load);
        noDataTextView = (TextView) root.findViewById(R.id.tv_nodata);
        netErrorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be set or replaced at any point, and
                // with none set the tap does nothing.
                if (netErrorClickListener != null) {
                    netErrorClickListener.onClick();
                }
            }
        });
        noDataImage = (ImageView) root.findViewById(R.id.iv_nodata);
    }

    public void setLoadingText(String linetext) {
        loadTextView.setText(linetext);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnNetErrorViewClick(OnStateRetryListener listener) {
        this.retryListener = listener;
        // Each call replaces the text's click listener, and the tap calls whatever listener the
        // field holds at that moment.
        clickTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomStateWeight.this.retryListener.onRetry();
            }
        });
    }

    /**
     * Passing false hides all three state layouts; this changes only the child layouts, so after
     * hide() the widget itself stays gone.
     */
    public void setLoading(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(VISIBLE);
        } else {
            loadingLayout.setVisibility(GONE);
        }
        noDataLayout.setVisibility(GONE);
        netErrorLayout.setVisibility(GONE);

    }

    public void setNoData(boolean visible) {
        if (visible) {
            noDataLayout.setVisibility(VISIBLE);
        } else {
            noDataLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        netErrorLayout.setVisibility(GONE);
    }

    public void setNetError(boolean visible) {
        if (visible) {
            netErrorLayout.setVisibility(VISIBLE);
        } else {
            netErrorLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        noDataLayout.setVisibility(GONE);
    }

    /**
     * 隐藏状态
     */
    public void hideState() {
        hide();
    }

    /**
     * 设置默认展示文字
     */
    public void setNoDataContent(String string) {
        if (this.noDataTextView != null)
            this.noDataTextView.setText(string);
    }

    /**
     * 设置无数据时所显示的图片及文字
     *
     * @param resId
     * @param string
     */
    public void setNoDataImageAndText(int resId, String string) {
        if (this.noDataImage != null) {
            this.noDataImage.setImageResource(resId);
        }
        // A null or empty string keeps the current text, while the image is replaced whenever the
        // ImageView was bound.
        if (!TextUtils.isEmpty(string)) {
            this.noDataTextView.setText(string);
        }
    }

    public interface OnNetErrorClickListener {
        void onClick();
    }

    public interface OnStateRetryListener {
        void onRetry();
    }
}
