/*
 * Scrolls a horizontal list back and forth on its own. startAutoScroll posts an AutoScroller
 * runnable that moves the view 3 px every 38 ms, reposts itself and reverses direction at either
 * end of the list. A touch-down pauses the loop, and a lift or cancel resumes it unless the runner
 * has used up the set number of passes. The list size must be given through setListSize, because
 * the end test compares against that value rather than the adapter.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoScrollRecyclerView extends RecyclerView {
  private boolean isAutoScrolling;
  private boolean shouldContinueScroll;
  //循环次数
  private int autoScrollCount = -1;
  private int listSize;

  public AutoScrollRecyclerView(Context context) {
    super(context);
    // Each constructor creates the runner once per view, so startAutoScroll and stopAutoScroll
    // post and remove the same instance.
    scrollTask = new AutoScroller(this);
  }

  public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    scrollTask = new AutoScroller(this);
  }

  public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    scrollTask = new AutoScroller(this);
  }

  public void setAutoScrollCount(int count) {
    autoScrollCount = count;
  }

  public void setListSize(int listSize) {
    this.listSize = listSize;
  }

  public int getListSize() {
    return listSize;
  }

  AutoScroller scrollTask;

  public void startAutoScroll() {
    // Cancelling the pending post first keeps a single runner chain. Without it a second start
    // would leave two chains, each moving the list 3 px per tick.
    if (isAutoScrolling) {
      stopAutoScroll();
    }
    shouldContinueScroll = true;
    isAutoScrolling = true;
    postDelayed(scrollTask, 38);
  }

  public void stopAutoScroll() {
    isAutoScrolling = false;
    removeCallbacks(scrollTask);
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (isAutoScrolling) {
          stopAutoScroll();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_OUTSIDE:
        // Only the runner clears shouldContinueScroll, once its pass limit is reached, so after
        // that a lift leaves the list still.
        if (shouldContinueScroll) {
          startAutoScroll();
        }
        break;
      default:
        break;
    }
    return super.onTouchEvent(ev);
  }

  /**
   * Holds the view weakly so that a queued runnable does not keep a detached view alive. When the
   * view is gone, run does nothing and the chain ends.
   */
  static class AutoScroller implements Runnable {
    private int scrollStep = 3;
    private int startCount = 0,endCount = 0;
    private final WeakReference<AutoScrollRecyclerView> viewRef;

    public AutoScroller(AutoScrollRecyclerView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public void run() {
      AutoScrollRecyclerView view = viewRef.get();
      if (view != null) {
        RecyclerView.LayoutManager lm = view.getLayoutManager();
        // Only a LinearLayoutManager keeps the loop going; any other manager ends the chain on its
        // first tick.
        if (lm instanceof LinearLayoutManager) {
          int last = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
          int first = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
          //滑到末尾，开始反向滑动
          if (last >= view.getListSize() - 1) {
            // The counters grow on every tick that finds an end item fully visible, not once per
            // pass.
            scrollStep = -3;
            endCount++;
          }

          //滑到开头，开始正向滑动
          if (first == 0) {
            scrollStep = 3;
            startCount++;
          }

          // Example: with autoScrollCount 1, the loop stops on the first tick where both counters
          // have reached 2. The counters are never reset, so a later startAutoScroll ends again on
          // its first tick.
          if(view.autoScrollCount>=0&&endCount>view.autoScrollCount&&startCount>view.autoScrollCount){
            view.shouldContinueScroll = false;
            return ;
          }

          if (view.isAutoScrolling && view.shouldContinueScroll) {
            view.scrollBy(scrollStep, 0);
            view.postDelayed(view.scrollTask, 38);
          }
        }
      }
    }
  }

}
