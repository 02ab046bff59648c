/*
 * Binds the three views of one dimension row in the SKU picker. The constructor looks each view up
 * by id in the row's inflated layout and stores it on the holder. unbind() clears those fields and
 * then the binding itself.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget.TagSkuView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;

public class SkuFragmentV2$FormatChooseAdapter$ViewHolder_ViewBinding<T extends SkuFragmentV2.FormatChooseAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public SkuFragmentV2$FormatChooseAdapter$ViewHolder_ViewBinding(T target, View source)
    {
        this.target = target;

        // Each lookup fails with an error naming the field if the layout lacks that id or the view
        // has a different type, so all three fields are set once construction returns.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TagSkuView.class);
        target.tagLayout_item_sku = Utils.findRequiredViewAsType(source, R.id.tagLayout_item_sku, "field 'tagLayout_item_sku'",
                FlexBoxTagLayout.class);
    }

    @CallSuper
    @Override

    public void unbind()
    {
        T target = this.target;
        // A second unbind() call finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.tag = null;
        target.tagLayout_item_sku = null;

        this.target = null;
    }
}
