/*
 * Network-failure placeholder. It inflates one layout without a parent and shows or hides its tip
 * area, setting that area to a given height and the full screen width on each show.
 * setRetryListener makes the whole tip area clickable.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.EmptyStateView;
import com.norvarel.lansarex.utils.ScreenUtils;

public class NetErrorView implements EmptyStateView {

  private Context context;
  private View rootView;
  private View failureTipView;

  public NetErrorView(Context context){
    this.context = context;
    rootView = LayoutInflater.from(this.context).inflate(R.layout.weight_custom_net_error,null,false);
    failureTipView = rootView.findViewById(R.id.demand_quote_ll_failure_tip);
  }

  @Override
  public View getView(){
    return rootView;
  }

  @Override
  public void setContent(String str){
  }

  @Override
  public void hide(){
    failureTipView.setVisibility(View.GONE);
  }

  @Override
  public void showWithHeight(int height){
    failureTipView.getLayoutParams().height = height;
    // The width is the screen width rather than the parent's, so the tip spans the display even
    // inside a narrower container.
    failureTipView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
    failureTipView.setVisibility(View.VISIBLE);
  }

  public void setRetryListener(View.OnClickListener listener){
    failureTipView.setOnClickListener(listener);
  }
}
