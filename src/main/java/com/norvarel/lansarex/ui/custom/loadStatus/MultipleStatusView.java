/*
 * Stacks one child view per load state (content, loading, empty, error, no network) in a
 * RelativeLayout and shows only the one for the current status. Each show method records the
 * status, inflates its layout on first use and adds it, then updateVisibility makes that view
 * VISIBLE and every other created view GONE. Layouts come from styled attributes with built-in
 * defaults, and content comes from its own layout attribute or else from a child with id
 * content_view. Views are kept once made, and the retry listener reaches only views inflated after
 * it was set.
 */
package com.norvarel.lansarex.ui.custom.loadStatus;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;

/**多状态视图
 * API:
 * setOnRetryClickListener(click listener 当加载失败的时候点击之后的监听)
 * showEmpty() 显示空页面
 * showError() 显示错误页面
 * showLoading() 显示加载页面
 * showNoNetwork() 显示无网络页面
 * showContent() 显示内容页面
 * getViewStatus() 获取当前的视图状态
 * getStatusView(int status) 根据状态码，获取对应永久持有的View
 * */
public class MultipleStatusView extends RelativeLayout {

    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_LOADING = 0x01;
    public static final int STATUS_EMPTY = 0x02;
    public static final int STATUS_ERROR = 0x03;
    public static final int STATUS_NO_NETWORK = 0x04;

    private View emptyView;
    private View errorView;
    private View loadingView;
    private View noNetworkView;
    private View contentView;

    private int viewStatus;

    private View emptyRetryView;
    private View errorRetryView;
    private View noNetworkRetryView;

    private LayoutInflater layoutInflater;
    private View.OnClickListener retryClickListener;

    /**
     * One params object shared by every added status view, so each fills this layout.
     */
    private final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    private int emptyLayoutId;
    private int errorLayoutId;
    private int loadingLayoutId;
    private int noNetworkLayoutId;
    private int contentLayoutId;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position: 0 loading, 1 error, 2 empty, 3 no network, 4 content.
        // Reordering the MultipleStatusView styleable changes which layout each state uses.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyleAttr, 0);
        emptyLayoutId = a.getResourceId(2, R.layout.status_empty_retry_view);
        errorLayoutId = a.getResourceId(1, R.layout.status_error_retry_view);
        loadingLayoutId = a.getResourceId(0, R.layout.status_loading_view);
        noNetworkLayoutId = a.getResourceId(3, R.layout.status_no_network_retry_view);
        // -1 means no content layout, which makes showContent look up an existing child instead of
        // inflating one.
        contentLayoutId = a.getResourceId(4, -1);
        // The ids are copied out before recycling, as the TypedArray must not be read after
        // recycle().
        a.recycle();
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added, so a content_view child can be found, and the
        // view starts in the content state.
        showContent();
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        // This only stores the listener. The show methods attach it when they first inflate a
        // retry view, so it must be set before the first showEmpty, showError or showNoNetwork.
        retryClickListener = onRetryClickListener;
    }

    public final void showEmpty() {
        viewStatus = STATUS_EMPTY;
        if (emptyView == null) {
            // Inflated with no parent, so the root's own layout params are dropped and
            // layoutParams below makes it fill this view.
            emptyView = layoutInflater.inflate(emptyLayoutId, null);
            // A custom layout may lack this id; then no retry listener is attached.
            emptyRetryView = emptyView.findViewById(R.id.ll_empty_retry);
            if (retryClickListener != null && emptyRetryView != null) {
                emptyRetryView.setOnClickListener(retryClickListener);
            }
            // Index 0 puts the status view beneath children added earlier, including XML content.
            // Only visibility decides which one is seen.
            addView(emptyView, 0, layoutParams);
        }
        updateVisibility(viewStatus);
    }

    public final void showError() {
        viewStatus = STATUS_ERROR;
        if (errorView == null) {
            errorView = layoutInflater.inflate(errorLayoutId, null);
            errorRetryView = errorView.findViewById(R.id.ll_error_retry);
            if (retryClickListener != null && errorRetryView != null) {
                errorRetryView.setOnClickListener(retryClickListener);
            }
            addView(errorView, 0, layoutParams);
        }
        updateVisibility(viewStatus);
    }

    public final void showLoading() {
        viewStatus = STATUS_LOADING;
        if (loadingView == null) {
            loadingView = layoutInflater.inflate(loadingLayoutId, null);
            // The loading view has no retry target, so the listener is never attached here.
            addView(loadingView, 0, layoutParams);
        }
        updateVisibility(viewStatus);
    }

    public final void showNoNetwork() {
        viewStatus = STATUS_NO_NETWORK;
        if (noNetworkView == null) {
            noNetworkView = layoutInflater.inflate(noNetworkLayoutId, null);
            noNetworkRetryView = noNetworkView.findViewById(R.id.ll_no_network_retry);
            if (retryClickListener != null && noNetworkRetryView != null) {
                noNetworkRetryView.setOnClickListener(retryClickListener);
            }
            addView(noNetworkView, 0, layoutParams);
        }
        updateVisibility(viewStatus);
    }

    public final void showContent() {
        viewStatus = STATUS_CONTENT;
        if (contentView == null) {
            if (contentLayoutId != -1) {
                contentView = layoutInflater.inflate(contentLayoutId, null);
                addView(contentView, 0, layoutParams);
            } else {
                // If no child has id content_view, contentView stays null and the lookup repeats
                // on every later call.
                contentView = findViewById(R.id.content_view);
            }
        }

        updateVisibility(viewStatus);
    }

    /**
     * Views not yet created are skipped, and each created one is VISIBLE only when it matches the
     * status. For example, after showLoading then showError, loading turns GONE and error VISIBLE.
     */
    private void updateVisibility(int viewStatus) {
        if (loadingView != null) {
            loadingView.setVisibility(viewStatus == STATUS_LOADING ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(viewStatus == STATUS_EMPTY ? VISIBLE : GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(viewStatus == STATUS_ERROR ? VISIBLE : GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(viewStatus == STATUS_NO_NETWORK ? VISIBLE : GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(viewStatus == STATUS_CONTENT ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null for a status whose view has not been created yet or for an unknown code.
     */
    public View getStatusView(int statusView) {
        if (contentView != null && statusView == STATUS_CONTENT) {
            return contentView;
        } else if (noNetworkView != null && statusView == STATUS_NO_NETWORK) {
            return noNetworkView;
        } else if (errorView != null && statusView == STATUS_ERROR) {
            return errorView;
        } else if (emptyView != null && statusView == STATUS_EMPTY) {
            return emptyView;
        } else if (loadingView != null && statusView == STATUS_LOADING) {
            return loadingView;
        }
        return null;
    }
}
