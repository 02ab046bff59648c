/*
 * Connects BorrowIndexTabChildFragment to its layout: the constructor finds the view with id
 * recyclerView in source and stores it in the fragment's field, and unbind clears it.
 * findRequiredViewAsType throws if the view is missing or is not a RecyclerView. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.del;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowIndexTabChildFragment_ViewBinding<T extends BorrowIndexTabChildFragment> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowIndexTabChildFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
