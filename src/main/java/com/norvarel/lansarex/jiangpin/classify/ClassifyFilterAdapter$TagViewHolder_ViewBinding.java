/*
 * Wires the tag row's views onto its holder and clears them again on unbind. The constructor fills
 * the tag view, the "all" label, the title and the divider from the row view by id. unbind nulls
 * those four fields and then the target, so calling it twice throws IllegalStateException.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.classify.custom.FilterTagView;

public class ClassifyFilterAdapter$TagViewHolder_ViewBinding<T extends ClassifyFilterAdapter.TagViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ClassifyFilterAdapter$TagViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", FilterTagView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The divider is fetched as a plain View with no type cast, because the holder only
        // toggles its visibility.
        target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tag = null;
        target.tvAll = null;
        target.tvTitle = null;
        target.view_line = null;

        this.target = null;
    }
}
