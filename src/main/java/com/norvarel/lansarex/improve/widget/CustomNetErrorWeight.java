/*
 * Network-error view: the two-argument constructor inflates weight_custom_net_error into this
 * LinearLayout, show and hide switch it between VISIBLE and GONE, and once a listener is set, a
 * click anywhere on it calls onRetryClick.
 */
package com.norvarel.lansarex.improve.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.util.LogUtil2;

/**
 * 网络连接失败的自定义控件
 */
public class CustomNetErrorWeight extends LinearLayout {

    private NetErrorViewClickListener netErrorListener;
    public CustomNetErrorWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public CustomNetErrorWeight(Context context) {
        super(context);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.weight_custom_net_error, this);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }


    /**
     * Setting a click listener also makes the view clickable; calling this again replaces the
     * stored listener.
     */
    public void setOnNetErrorViewClick(NetErrorViewClickListener netErrorListener){
        this.netErrorListener = netErrorListener;
       this.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View view) {
               LogUtil2.info("alex","click");
               // The listener is read from the field at click time, so the latest one passed to
               // setOnNetErrorViewClick receives the retry.
               CustomNetErrorWeight.this.netErrorListener.onRetryClick();
           }
       });
    }

    public interface NetErrorViewClickListener {
        void onRetryClick();
    }
}
