/*
 * Connects a FilterAdapter.TagViewHolder to its row view: the constructor finds the HomeTagView
 * tag, the tv_all toggle and the tv_title heading in source and stores them in the holder's
 * fields, and unbind nulls all three. A missing or wrongly typed view makes the lookup throw, and
 * unbinding twice throws IllegalStateException because target is cleared on the first call.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;

public class FilterAdapter$TagViewHolder_ViewBinding<T extends FilterAdapter.TagViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FilterAdapter$TagViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", HomeTagView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tag = null;
        target.tvAll = null;
        target.tvTitle = null;

        this.target = null;
    }
}
