/*
 * Copies the views of the StockChooseTimeActivity layout into that activity's fields and later
 * releases them. The constructor looks up each view in the source view by its resource id and
 * assigns it, cast to the field's type, to the target. unbind sets every one of those fields back
 * to null and then drops the target. The two methods must stay in step: a field added to the
 * constructor needs a matching null assignment in unbind, and unbind may run only once per
 * binding.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.StockTimeChooseTag;

/**
 * The bound fields are written directly, so the activity must declare them non-private and in this
 * same package; the type bound lets a subclass of the activity reuse this binding.
 */
public class StockChooseTimeActivity_ViewBinding<T extends StockChooseTimeActivity> implements Unbinder {
    /**
     * Kept until unbind, which uses it to clear the fields and, once it is null, to detect a
     * repeated unbind.
     */
    protected T target;

    @UiThread
    public StockChooseTimeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup is required: if the id is missing from the layout or the view is of another
        // class, Butter Knife throws, and the quoted field name appears in its message. So the
        // layout must hold all twenty-four ids, with tag1, tag2 and tag_other as
        // StockTimeChooseTag views.
        target.tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'tag1'", StockTimeChooseTag.class);
        target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", StockTimeChooseTag.class);
        target.tag_other = Utils.findRequiredViewAsType(source, R.id.tag_other, "field 'tag_other'", StockTimeChooseTag.class);
        target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
        target.ll_tag1 = Utils.findRequiredViewAsType(source, R.id.ll_tag1, "field 'll_tag1'", LinearLayout.class);
        target.ll_tag2 = Utils.findRequiredViewAsType(source, R.id.ll_tag2, "field 'll_tag2'", LinearLayout.class);
        target.tv_top2 = Utils.findRequiredViewAsType(source, R.id.tv_top2, "field 'tv_top2'", TextView.class);
        target.tv_titleremark = Utils.findRequiredViewAsType(source, R.id.tv_titleremark, "field 'tv_titleremark'", TextView.class);
        target.tv_remark2 = Utils.findRequiredViewAsType(source, R.id.tv_remark2, "field 'tv_remark2'", TextView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
        target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
        target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
        target.rl_location = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
        target.ll_contact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'll_contact'", LinearLayout.class);
        target.ll_price = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'll_price'", LinearLayout.class);
        target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
        target.rl_phone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rl_phone'", RelativeLayout.class);
        target.rl_contact = Utils.findRequiredViewAsType(source, R.id.rl_contact, "field 'rl_contact'", RelativeLayout.class);
        target.ll_other = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'll_other'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to the view tree even while the
        // activity object itself lives on.
        target.tag1 = null;
        target.tag2 = null;
        target.tag_other = null;
        target.ll_location = null;
        target.ll_tag1 = null;
        target.ll_tag2 = null;
        target.tv_top2 = null;
        target.tv_titleremark = null;
        target.tv_remark2 = null;
        target.et_name = null;
        target.et_phone = null;
        target.tv_location = null;
        target.tv_row1 = null;
        target.tv_row2 = null;
        target.tv_tip = null;
        target.et_address = null;
        target.btn_confirm = null;
        target.rl_location = null;
        target.ll_contact = null;
        target.ll_price = null;
        target.et_price = null;
        target.rl_phone = null;
        target.rl_contact = null;
        target.ll_other = null;

        // Clearing the reference marks this binding as spent for the check above.
        this.target = null;
    }
}
