/*
 * Connects InvoiceActivity's view fields to the views in its layout and later releases them. The
 * constructor looks up each id under the given root view and assigns it to the matching field, and
 * unbind sets every one of those fields back to null. The two calls form a pair: the fields are
 * usable only after construction, and unbind may run once per binding.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * Generic over subclasses of InvoiceActivity, so the same binding fills the inherited fields of a
 * subclass instance.
 */
public class InvoiceActivity_ViewBinding<T extends InvoiceActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread. Utils.findRequiredViewAsType throws IllegalStateException, naming
   * the field, when an id is missing from source or the view is not of the expected class. A
   * layout change that drops or retypes a view therefore fails here rather than later.
   */
  @UiThread
  public InvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text is used only in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.rbPaper = Utils.findRequiredViewAsType(source, R.id.rb_paper, "field 'rbPaper'", RadioButton.class);
    target.rbAdd = Utils.findRequiredViewAsType(source, R.id.rb_add, "field 'rbAdd'", RadioButton.class);
    target.rbPerson = Utils.findRequiredViewAsType(source, R.id.rb_person, "field 'rbPerson'", RadioButton.class);
    target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
    target.etTai1 = Utils.findRequiredViewAsType(source, R.id.et_tai1, "field 'etTai1'", EditText.class);
    target.etTaitou2 = Utils.findRequiredViewAsType(source, R.id.et_taitou2, "field 'etTaitou2'", EditText.class);
    target.etShibie = Utils.findRequiredViewAsType(source, R.id.et_shibie, "field 'etShibie'", EditText.class);
    target.etTai3 = Utils.findRequiredViewAsType(source, R.id.et_tai3, "field 'etTai3'", EditText.class);
    target.etShibie2 = Utils.findRequiredViewAsType(source, R.id.et_shibie2, "field 'etShibie2'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'etLocation'", EditText.class);
    target.etAccout = Utils.findRequiredViewAsType(source, R.id.et_accout, "field 'etAccout'", EditText.class);
    target.rlPerson = Utils.findRequiredViewAsType(source, R.id.rl_person, "field 'rlPerson'", RelativeLayout.class);
    target.rlCompany = Utils.findRequiredViewAsType(source, R.id.rl_company, "field 'rlCompany'", RelativeLayout.class);
    target.rlPaper = Utils.findRequiredViewAsType(source, R.id.rl_paper, "field 'rlPaper'", RelativeLayout.class);
    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    // The ids rg_1 and rg_2 are bound to invoiceTypeGroup and titleTypeGroup; renaming either side
    // must keep this pairing.
    target.invoiceTypeGroup = Utils.findRequiredViewAsType(source, R.id.rg_1, "field 'invoiceTypeGroup'", RadioGroup.class);
    target.titleTypeGroup = Utils.findRequiredViewAsType(source, R.id.rg_2, "field 'titleTypeGroup'", RadioGroup.class);
    target.tvShibie = Utils.findRequiredViewAsType(source, R.id.tv_shibie, "field 'tvShibie'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvAccout = Utils.findRequiredViewAsType(source, R.id.tv_accout, "field 'tvAccout'", TextView.class);
    target.ll_priview = Utils.findRequiredViewAsType(source, R.id.ll_priview, "field 'll_priview'", LinearLayout.class);
    target.rl_upload = Utils.findRequiredViewAsType(source, R.id.rl_upload, "field 'rl_upload'", RelativeLayout.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_know = Utils.findRequiredViewAsType(source, R.id.tv_know, "field 'tv_know'", TextView.class);
    target.tv_title1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tv_title1'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlType = Utils.findRequiredViewAsType(source, R.id.rl_type, "field 'rlType'", RelativeLayout.class);
    target.rlTitle1 = Utils.findRequiredViewAsType(source, R.id.rl_title1, "field 'rlTitle1'", RelativeLayout.class);
    target.rlShibie = Utils.findRequiredViewAsType(source, R.id.rl_shibie, "field 'rlShibie'", RelativeLayout.class);
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
    target.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    target.rlAccout = Utils.findRequiredViewAsType(source, R.id.rl_accout, "field 'rlAccout'", RelativeLayout.class);
    // Each field bound here needs a matching null assignment in unbind.
    target.rlCb = Utils.findRequiredViewAsType(source, R.id.rl_cb, "field 'rlCb'", RelativeLayout.class);
  }

  /**
   * Subclasses that override unbind must call this one. A second call throws IllegalStateException
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping each reference lets the views, and through them the layout, be garbage-collected
    // even if the activity object lives on.
    target.tvTitle = null;
    target.ivBack = null;
    target.text1 = null;
    target.rbPaper = null;
    target.rbAdd = null;
    target.rbPerson = null;
    target.rbCompany = null;
    target.etTai1 = null;
    target.etTaitou2 = null;
    target.etShibie = null;
    target.etTai3 = null;
    target.etShibie2 = null;
    target.etPhone = null;
    target.etAddress = null;
    target.etLocation = null;
    target.etAccout = null;
    target.rlPerson = null;
    target.rlCompany = null;
    target.rlPaper = null;
    target.rlAdd = null;
    target.cb = null;
    target.tvOk = null;
    target.invoiceTypeGroup = null;
    target.titleTypeGroup = null;
    target.tvShibie = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvLocation = null;
    target.tvAccout = null;
    target.ll_priview = null;
    target.rl_upload = null;
    target.tv_type = null;
    target.tv_know = null;
    target.tv_title1 = null;
    target.rlTitle = null;
    target.rlType = null;
    target.rlTitle1 = null;
    target.rlShibie = null;
    target.rlPhone = null;
    target.rlAddress = null;
    target.rlLocation = null;
    target.rlAccout = null;
    target.rlCb = null;

    // Cleared last, so the null check above catches any repeated call.
    this.target = null;
  }
}
