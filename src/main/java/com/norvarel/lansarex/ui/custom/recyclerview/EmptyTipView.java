/*
 * Non-interactive empty-state placeholder. The constructor inflates a full-width view once, and
 * callers show or hide its inner layout, setting that layout's height on each show; setContent
 * ignores its text.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.EmptyStateView;
import com.norvarel.lansarex.utils.LogUtils;

/**
 * 仅仅展示空态页面效果(不响应用户事件)
 */
public class EmptyTipView implements EmptyStateView{


  private Context context;
  private View view;
  private RelativeLayout emptyLayout;

  public EmptyTipView(Context context){
    this.context = context;
    // With a null root, the layout_ attributes on the XML root are not applied: its full width is set here.
    view = LayoutInflater.from(this.context).inflate(R.layout.weight_common_empty_tip,null,false);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
  }

  @Override
  public View getView(){
    return view;
  }

  @Override
  public void setContent(String str){}

  @Override
  public void hide(){
    // Only the inner layout is hidden; the root returned by getView stays visible.
    emptyLayout.setVisibility(View.GONE);
  }

  @Override
  public void showWithHeight(int height){
    LogUtils.printLong("测试测试",""+height);
    // Changes the existing layout params in place rather than setting new ones.
    emptyLayout.getLayoutParams().height = height;
    emptyLayout.setVisibility(View.VISIBLE);
  }
}
