/*
 * Ties a contact row holder to its row view. The constructor keeps the holder and fills its
 * avatar, nickname and contact-button fields from calls keyed by the ids iv_avatar, tv_nick and
 * btn_contact under the given root. unbind later clears those fields and releases the holder.
 */
package com.norvarel.lansarex.ui.activity.deal.product.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;

public class ProductDetailActivity$ProductContactAdapter$ViewHolder_ViewBinding<T extends ProductDetailActivity.ProductContactAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ProductDetailActivity$ProductContactAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.ivAvatar = b.a(source, R.id.iv_avatar, "field 'ivAvatar'", IdentityImageView.class);
        target.tvNick = b.a(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
        target.btnContact = b.a(source, R.id.btn_contact, "field 'btnContact'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the holder already released and fails here, so each binding must
        // be unbound at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivAvatar = null;
        target.tvNick = null;
        target.btnContact = null;

        this.target = null;
    }
}
