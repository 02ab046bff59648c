/*
 * Connects a FreightActivity to the views of an inflated layout. The constructor looks up six text
 * views and the confirm view by id and writes them into the activity's fields, then routes confirm
 * taps to onViewClicked. unbind reverses this by clearing every field it set and detaching the
 * listener. It may run only once: a second call finds target null and throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class FreightActivity_ViewBinding<T extends FreightActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here so unbind can still remove the click listener after target.tvConfirm has been
     * nulled.
     */
    private View confirmView;

    @UiThread
    public FreightActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvRow1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tvRow1'", TextView.class);
        target.tvRow2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tvRow2'", TextView.class);
        target.tvRow3 = Utils.findRequiredViewAsType(source, R.id.tv_row3, "field 'tvRow3'", TextView.class);
        target.tvRow4 = Utils.findRequiredViewAsType(source, R.id.tv_row4, "field 'tvRow4'", TextView.class);
        target.tvRow5 = Utils.findRequiredViewAsType(source, R.id.tv_row5, "field 'tvRow5'", TextView.class);
        target.tvNeedpay = Utils.findRequiredViewAsType(source, R.id.tv_needpay, "field 'tvNeedpay'", TextView.class);
        // One lookup serves both the field and the click handler, and the description names both
        // uses in the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        // The debouncing listener drops further taps until the main thread has handled the current
        // one, so a quick double press calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvRow1 = null;
        target.tvRow2 = null;
        target.tvRow3 = null;
        target.tvRow4 = null;
        target.tvRow5 = null;
        target.tvNeedpay = null;
        target.tvConfirm = null;

        // Removing the listener releases the anonymous class that captured target, so the view no
        // longer reaches the activity.
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
