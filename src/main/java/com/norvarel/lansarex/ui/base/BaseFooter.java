/*
 * Keeps the paging state of a list footer: enabled, loading, hasMore, the item count and the page
 * number. A subclass supplies the view and the loadNextPage request. The tryLoadMore methods
 * advance the page when the last position is reached, onDataChanged updates state after data
 * arrives, and retryLoad and reset roll the counters back. Each public entry first calls isActive,
 * which hides the view and stops when enabled is false.
 */
package com.norvarel.lansarex.ui.base;

import android.view.View;

public abstract class BaseFooter {
  // 是否激活的。激活的分页footer才可以请求数据。
  public boolean enabled = true;
  public boolean loading = false;
  public boolean hasMore = true;
  public int totalCount = 0;
  /**
   * Pages start at 1, and tryLoadMore increments before requesting, so the first extra request is
   * for page 2.
   */
  public int page = 1;

  /**
   * 数据变更了。
   *
   * @param totalCount 最新数据的总数。totalCount小于pageSize，表示footer没有更多。
   */
  public void onDataChanged(int totalCount, int notifyType) {
    if (!isActive()) {
      return;
    }
    if (notifyType == 1) {
      reset();
      if (!handleIndex(totalCount)) ;
    } else if (!handleIndex(totalCount)) {
      hasMore = true;
      loading = false;
      showContent();
      hideView();
    }
  }

  /**
   * 自动检测是否可以加载下一页。
   * 最后一个item并且还有更多且之前没有正在加载才可以。
   */
  public boolean tryLoadMore(int position, int itemCount) {
    if (!isActive()) {
      return false;
    }
    totalCount = itemCount;
    // Only the last adapter position triggers a load: with itemCount 20, position 19 passes, and a
    // second call is refused while loading is true.
    if (position != itemCount - 1 || !hasMore || loading) {
      return false;
    }
    page++;
    loadNextPage();
    loading = true;
    return true;
  }

  /**
   * 相比tryLoadMore，不判断是否还有更多。
   */
  public boolean tryLoadMoreForced(int position, int itemCount) {
    if (!isActive()) {
      return false;
    }
    totalCount = itemCount;
    if (position != itemCount - 1 || loading) {
      return false;
    }
    page++;
    loadNextPage();
    loading = true;
    return true;
  }

  /**
   * 加载下一页数据。
   */
  public abstract void loadNextPage();

  /**
   * 获取footer的view对象。
   */
  public abstract View createView();

  /**
   * 显示加载中状态
   */
  public abstract void showLoading();

  /**
   * 显示加载错误状态
   */
  protected abstract void showError();

  /**
   * 隐藏footer
   */
  public abstract void hideView();

  /**
   * 显示内容状态
   */
  protected abstract void showContent();

  /**
   * 重试失败的加载。
   */
  public void retryLoad() {
    if (isActive()) {
      // Undoes the page++ of the failed request so the next attempt asks for the same page.
      page--;
      loading = false;
      showError();
    }
  }

  private boolean isActive() {
    if (!enabled) {
      hideView();
      return false;
    }
    return true;
  }

  /**
   * 回归初始状态。
   */
  public void reset() {
    loading = false;
    totalCount = 0;
    page = 1;
    hasMore = true;
    hideView();
    showContent();
  }

  private boolean handleIndex(int totalCount) {
    if (totalCount < BaseRecyclerViewAdapter.pageSize) {
      hasMore = false;
      loading = false;
      showLoading();
      if (totalCount >= 0) {
        loadNextPage();
      } else {
        hideView();
      }
      return true;
    }
    return false;
  }
}
