/*
 * Butter Knife binding for the classify item holder: the constructor finds the required title
 * TextView, image ImageView and content LinearLayout in the source view and assigns them to the
 * holder's fields. unbind nulls those fields and the target.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class JiangpinClassifyAdapter$ItemViewHolder_ViewBinding<T extends JiangpinClassifyAdapter.ItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public JiangpinClassifyAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or has another type.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, since the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.iv_img = null;
        target.ll_content = null;

        // Dropping the target ends this binding's reference to the holder.
        this.target = null;
    }
}
