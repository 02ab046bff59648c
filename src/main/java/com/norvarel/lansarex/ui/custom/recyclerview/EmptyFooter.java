/*
 * Footer that only toggles one inflated layout: loadNextPage makes it visible, hideView removes it
 * from layout, and the loading, content and error states leave it unchanged.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFooter;

public class EmptyFooter extends BaseFooter {

  protected View footerView;
  public EmptyFooter(Context context,ViewGroup parent){
      // The view is inflated with attachToRoot false, so createView returns it unattached for the
      // caller to add.
      this.inflateFooter(context,parent);
  }

    public void inflateFooter(Context context,ViewGroup parent) {
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_nothing, parent, false);
    }

    @Override
    public View createView() {
        return footerView;
    }

  @Override
  public void showLoading() {}

  @Override
  public void showContent() {}

  @Override
  public void showError() {}

  @Override
  public void hideView() {footerView.setVisibility(View.GONE);}

    @Override
    public void loadNextPage() {
      footerView.setVisibility(View.VISIBLE);
    }
}
