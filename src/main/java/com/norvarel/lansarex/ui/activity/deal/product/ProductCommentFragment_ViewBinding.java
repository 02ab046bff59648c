/*
 * Generated ButterKnife binding for ProductCommentFragment: ButterKnife.bind in the fragment's
 * onCreateView creates it. The constructor looks up every annotated view in the inflated layout
 * and assigns it to the matching fragment field. unbind nulls the same fields when the view is
 * destroyed.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;

public class ProductCommentFragment_ViewBinding<T extends ProductCommentFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ProductCommentFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type. The quoted
        // field name appears in that error.
        target.widgetState = Utils.findRequiredViewAsType(source, R.id.widget_state, "field 'widgetState'", CustomStateWeight.class);
        target.tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'tag1'", TextView.class);
        target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", TextView.class);
        target.tag3 = Utils.findRequiredViewAsType(source, R.id.tag3, "field 'tag3'", TextView.class);
        target.tag4 = Utils.findRequiredViewAsType(source, R.id.tag4, "field 'tag4'", TextView.class);
        target.tag5 = Utils.findRequiredViewAsType(source, R.id.tag5, "field 'tag5'", TextView.class);
        target.tag6 = Utils.findRequiredViewAsType(source, R.id.tag6, "field 'tag6'", TextView.class);
        target.llTags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'llTags'", LinearLayout.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.nestedSctollView = Utils.findRequiredViewAsType(source, R.id.nestedSctollView, "field 'nestedSctollView'", NestedScrollView.class);
    }

    /**
     * Called from the fragment's onDestroyView so the fragment no longer holds views after they
     * are destroyed.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Clearing target at the end makes a second unbind call throw instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.widgetState = null;
        target.tag1 = null;
        target.tag2 = null;
        target.tag3 = null;
        target.tag4 = null;
        target.tag5 = null;
        target.tag6 = null;
        target.llTags = null;
        target.tvComment = null;
        target.listview = null;
        target.nestedSctollView = null;

        // Dropping the target reference lets the fragment be collected independently of this
        // binding object.
        this.target = null;
    }
}
