/*
 * Connects a FilterAdapter.PriceViewHolder to its row view: the constructor finds the HomeTagView
 * with id tag and the RangeSeekBar2 with id seekBar in source and stores them in the holder, and
 * unbind nulls both. Each lookup throws if the view is missing or of another type, and a second
 * unbind throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.custom.RangeSeekBar2;

public class FilterAdapter$PriceViewHolder_ViewBinding<T extends FilterAdapter.PriceViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FilterAdapter$PriceViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", HomeTagView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", RangeSeekBar2.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tag = null;
        target.seekBar = null;

        this.target = null;
    }
}
