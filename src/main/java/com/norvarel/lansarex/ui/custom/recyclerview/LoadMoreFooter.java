/*
 * Footer for paged lists with two faces: a tip text for the more-data or error state, and a
 * content layout holding a button. The loadComplete flag is set by showLoading and cleared by
 * showContent. It decides which face loadNextPage shows when it makes the footer visible, and
 * hideView removes the whole footer.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFooter;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

public class LoadMoreFooter extends BaseFooter {


  private TextView tipText;
  private Button retryButton;
  private View footerView;
  private LinearLayout contentLayout;
  //是否加载完成
  private boolean loadComplete = false;

  public LoadMoreFooter(Context context, ViewGroup parent) {
    initViews(context,parent);
  }

  private void initViews(Context context, ViewGroup parent) {
    footerView = LayoutInflater.from(context).inflate(R.layout.weight_factory_footer, parent, false);
    tipText = (TextView) footerView.findViewById(R.id.simple_footer_tv_loadmore_tips);
    contentLayout  = (LinearLayout) footerView.findViewById(R.id.ll_content);
    // Starts hidden, so an unused footer takes no space until loadNextPage is called.
    footerView.setVisibility(View.GONE);
    retryButton = (Button) contentLayout.findViewById(R.id.btn);
    // The button only shows a toast and starts no reload.
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ToastUtils.show("暂未开放，敬请期待");
      }
    });
  }

  @Override
  public View createView() {
    return footerView;
  }

  @Override
  public void showLoading() {
    // After this runs, loadNextPage shows contentLayout until showContent clears the end state.
    loadComplete = true;
    contentLayout.setVisibility(View.VISIBLE);
    tipText.setVisibility(View.GONE);
  }

  @Override
  public void showContent() {
    LogUtils.debug("wang","setHasMoreDataView()");
    // More data is available again, so the end state set by showLoading is cleared.
    loadComplete = false;
    LogUtils.debug("wang","setHasMoreDataView()进入");
    contentLayout.setVisibility(View.GONE);
    tipText.setVisibility(View.VISIBLE);
    tipText.setText("加载更多...");
  }

  @Override
  public void showError() {
    // showError leaves loadComplete unchanged, so a later loadNextPage still chooses a face by the
    // earlier flag.
    LogUtils.debug("wang","setLoadMoreErrorView()");
    contentLayout.setVisibility(View.GONE);
    tipText.setVisibility(View.VISIBLE);
    tipText.setText("加载失败");
  }

  @Override
  public void hideView() {
    footerView.setVisibility(View.GONE);
    LogUtils.debug("wang","hideLoadMoreView()");
  }

  @Override
  public void loadNextPage() {
    LogUtils.debug("wang","showLoadMoreView()");
    footerView.setVisibility(View.VISIBLE);
    // Example: after showLoading and then hideView, calling loadNextPage shows the content layout
    // again rather than the tip text.
    if (!loadComplete) {
      contentLayout.setVisibility(View.GONE);
      tipText.setVisibility(View.VISIBLE);
    } else {
      contentLayout.setVisibility(View.VISIBLE);
      tipText.setVisibility(View.GONE);
    }
  }
}
