/*
 * Network-error panel, inflated from a layout, that can be shown, hidden, and tapped as a whole to
 * trigger a retry callback.
 */
package com.norvarel.lansarex.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.LogUtils;

public class CustomNetErrorWeight extends LinearLayout {

    private OnRetryListener retryListener;

    public CustomNetErrorWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout; a panel built with the single-argument
        // constructor stays empty.
        initView(context, attrs);
    }

    public CustomNetErrorWeight(Context context) {
        super(context);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.weight_custom_net_error, this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnNetErrorViewClick(OnRetryListener retryListener) {
        this.retryListener = retryListener;
        // The click listener covers the whole panel and replaces any earlier one; each tap logs
        // and then calls the listener stored in the field.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("dev","click");
                CustomNetErrorWeight.this.retryListener.onRetry();
            }
        });
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
