/*
 * Butter Knife binding for the classify header holder: the constructor finds the required TextView
 * R.id.tv in the source view and stores it in target.tv, and unbind clears that field.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class JiangpinClassifyAdapter$HeaderViewHolder_ViewBinding<T extends JiangpinClassifyAdapter.HeaderViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public JiangpinClassifyAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the view is absent or of another type; the quoted field name is used in that
        // error.
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because the target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv = null;

        this.target = null;
    }
}
