/*
 * Connects a SendAskForServicelActivity to its layout. The constructor finds nine views by id,
 * casts each one to the field's widget type and assigns it to the activity. Construction throws if
 * any id is absent or has the wrong type, so all nine must exist in the layout. The binder
 * attaches no listeners, since the activity wires btnConfirm itself. unbind clears those nine
 * fields and the target.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;

public class SendAskForServicelActivity_ViewBinding<T extends SendAskForServicelActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SendAskForServicelActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTop1 = Utils.findRequiredViewAsType(source, R.id.tv_top1, "field 'tvTop1'", TextView.class);
        target.tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'tag1'", TagCloudView.class);
        target.llTag1 = Utils.findRequiredViewAsType(source, R.id.ll_tag1, "field 'llTag1'", LinearLayout.class);
        target.tvTop2 = Utils.findRequiredViewAsType(source, R.id.tv_top2, "field 'tvTop2'", TextView.class);
        target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", TagCloudView.class);
        target.llTag2 = Utils.findRequiredViewAsType(source, R.id.ll_tag2, "field 'llTag2'", LinearLayout.class);
        target.tvTeshu = Utils.findRequiredViewAsType(source, R.id.tv_teshu, "field 'tvTeshu'", TextView.class);
        target.etOther = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'etOther'", EditText.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks the bindings as already released, so a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTop1 = null;
        target.tag1 = null;
        target.llTag1 = null;
        target.tvTop2 = null;
        target.tag2 = null;
        target.llTag2 = null;
        target.tvTeshu = null;
        target.etOther = null;
        target.btnConfirm = null;

        // Clearing target stops this binder from keeping the activity reachable.
        this.target = null;
    }
}
