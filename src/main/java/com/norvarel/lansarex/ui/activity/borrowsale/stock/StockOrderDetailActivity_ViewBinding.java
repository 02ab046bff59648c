/*
 * Binds the stock order detail screen's views onto fields of the target activity and routes taps
 * on four of them to the activity's single onViewClicked handler. The constructor looks up every
 * view by id in the source layout. Each lookup fails at once if a view is missing or has the wrong
 * type, so the layout and the activity fields must stay in step. unbind undoes the work: it nulls
 * every target field, detaches the four click listeners and clears the target. A second unbind
 * call throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;

public class StockOrderDetailActivity_ViewBinding<T extends StockOrderDetailActivity> implements Unbinder {
   /**
    * Kept so unbind can reach the target's fields; set to null at the end of unbind, which is how
    * a repeated unbind is detected.
    */
   protected T target;
   /**
    * These four click views are held only so unbind can detach their listeners. The print view has
    * no field on the target at all.
    */
   private View contactClickView;
   private View phoneClickView;
   private View returnClickView;
   private View printClickView;

   /**
    * Must run after the layout is inflated into source, because every lookup below is required and
    * fails on a missing id.
    */
   @UiThread
   public StockOrderDetailActivity_ViewBinding(final T target, View source) {
      this.target = target;
      target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
      target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
      target.widgetState = Utils.findRequiredViewAsType(source, R.id.widget_state, "field 'widgetState'", CustomStateWeight.class);
      target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
      target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
      target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
      target.tvFreight2 = Utils.findRequiredViewAsType(source, R.id.tv_freight2, "field 'tvFreight2'", TextView.class);
      target.rlFreight = Utils.findRequiredViewAsType(source, R.id.rl_freight, "field 'rlFreight'", RelativeLayout.class);
      target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
      // Clickable views are found once and then cast, so one lookup serves both the field and the
      // listener. The description names both, so an error for a missing view mentions the field
      // and the method.
      View view = Utils.findRequiredView(source, R.id.rl_contact, "field 'rlContact' and method 'onViewClicked'");
      target.rlContact = Utils.castView(view, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
      this.contactClickView = view;
      // The debouncing listener drops a tap that follows another too closely, so a quick double
      // tap reaches onViewClicked once. The activity must tell the four views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
      target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
      this.phoneClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.tvTeshu = Utils.findRequiredViewAsType(source, R.id.tv_teshu, "field 'tvTeshu'", TextView.class);
      target.etTeshu = Utils.findRequiredViewAsType(source, R.id.et_teshu, "field 'etTeshu'", TextView.class);
      target.rlSp = Utils.findRequiredViewAsType(source, R.id.rl_sp, "field 'rlSp'", RelativeLayout.class);
      target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
      target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
      target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
      target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
      target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
      target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
      target.tvLevel2 = Utils.findRequiredViewAsType(source, R.id.tv_level2, "field 'tvLevel2'", TextView.class);
      target.tvLevel3 = Utils.findRequiredViewAsType(source, R.id.tv_level3, "field 'tvLevel3'", TextView.class);
      target.totalListview = Utils.findRequiredViewAsType(source, R.id.totalListview, "field 'totalListview'", RecyclerView.class);
      target.bottomListview = Utils.findRequiredViewAsType(source, R.id.bottomListview, "field 'bottomListview'", RecyclerView.class);
      view = Utils.findRequiredView(source, R.id.tv_return, "field 'tvReturn' and method 'onViewClicked'");
      target.tvReturn = Utils.castView(view, R.id.tv_return, "field 'tvReturn'", TextView.class);
      this.returnClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
      target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tv_bottomText, "field 'tvBottomText'", TextView.class);
      // The print view is only wired to the click handler and has no target field, so unbind
      // detaches its listener but nulls no field for it.
      view = Utils.findRequiredView(source, R.id.tv_print, "method 'onViewClicked'");
      this.printClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onViewClicked(v);
         }
      });
   }

   /**
    * After this call the views no longer point into the activity, and the target's view fields
    * must not be used.
    */
   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.rlBottom = null;
         target.rlContent = null;
         target.widgetState = null;
         target.listview = null;
         target.tvCount = null;
         target.tvSum = null;
         target.tvFreight = null;
         target.tvFreight2 = null;
         target.rlFreight = null;
         target.tvAll = null;
         target.rlContact = null;
         target.rlPhone = null;
         target.tvTeshu = null;
         target.etTeshu = null;
         target.rlSp = null;
         target.tv1 = null;
         target.tv2 = null;
         target.tv3 = null;
         target.tv4 = null;
         target.tv5 = null;
         target.tvState = null;
         target.tvLevel2 = null;
         target.tvLevel3 = null;
         target.totalListview = null;
         target.bottomListview = null;
         target.tvReturn = null;
         target.tvBottomText = null;
         // Listeners are removed before the references are dropped, so a late tap cannot call
         // onViewClicked on an unbound activity.
         this.contactClickView.setOnClickListener(null);
         this.contactClickView = null;
         this.phoneClickView.setOnClickListener(null);
         this.phoneClickView = null;
         this.returnClickView.setOnClickListener(null);
         this.returnClickView = null;
         this.printClickView.setOnClickListener(null);
         this.printClickView = null;
         this.target = null;
      }
   }
}
