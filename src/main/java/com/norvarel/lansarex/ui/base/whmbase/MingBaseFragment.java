/*
 * Fragment base that inflates its layout once and reuses it when the view is recreated. The first
 * onCreateView inflates getLayoutId, binds ButterKnife, then calls onViewInflated, restoreState
 * (only with saved state), initViews and initData in that order. Later calls only detach the
 * cached rootView from its old parent and return it. context is held from onAttach to onDetach,
 * and onDestroy releases the binding and the Glide request manager.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.RequestManager;
import com.norvarel.lansarex.R;

/**
 * <p>简介：基类Fragment</p>
 */
public abstract class MingBaseFragment extends Fragment {

  protected Context context;
  protected Bundle arguments;
  protected LayoutInflater layoutInflater;
  protected View rootView;
  Unbinder unbinder;
  private RequestManager requestManager;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    context = null;
  }

  /**
   * 初始化一些参数
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    arguments = getArguments();
    initArguments(arguments);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A View can have only one parent, so the cached root is removed from its old container before
    // it is returned again.
    if (rootView != null) {
      ViewGroup viewGroup = (ViewGroup) rootView.getParent();
      if (viewGroup != null) {
        viewGroup.removeView(rootView);
      }
    } else {
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      rootView = inflater.inflate(getLayoutId(), container, false);
      unbinder = ButterKnife.bind(this, rootView);
      layoutInflater = inflater;
      onViewInflated(rootView);
      if (savedInstanceState != null) {
        restoreState(savedInstanceState);
      }
      initViews(rootView);
      initData();
    }
    return rootView;
  }

  /**
   * 当界面从inflater中出来时。
   */
  protected void onViewInflated(View view) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unbinder is null if no view was ever created; the catch lets onDestroy continue in that
    // case.
    try {
      unbinder.unbind();
    } catch (Exception e) {
    }
    if (requestManager != null) {
      requestManager.onDestroy();
    }
    arguments = null;
  }

  /**
   * 尝试在这里初始化参数
   */
  protected void initArguments(Bundle savedInstanceState) {
  }

  /**
   * 尝试在这里定义fragment 界面的id
   */
  protected abstract int getLayoutId();

  /**
   * 尝试在这里加载其它视图
   */
  protected void initViews(View view) {
  }

  /**
   * 尝试在这里加载数据
   */
  protected void initData() {
  }

  /**
   * 根据视图id找View
   */
  protected <T extends View> T findView(int id) {
    return rootView.findViewById(id);
  }


  /**
   * 有保存的状态时调用。
   */
  protected void restoreState(Bundle savedInstanceState) {

  }

  /**
   * 页面跳转方法
   */
  public void startActivityWithAnim(Activity srcActivity, Intent intent) {
    srcActivity.startActivity(intent);
    // The transition must follow startActivity for it to apply to this launch.
    srcActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }
}
