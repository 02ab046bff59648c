/*
 * Base fragment that swaps a content view with a state overlay for loading, no data or network
 * error, and offers a small tips dialog and an HTML text helper. A subclass calls initStateWidget
 * with the overlay's id and setContentLayout with the content view's id before it uses the state
 * setters. setNetError warns with a toast when either is missing; setLoadingState and
 * setNoDataState check only the content id. The network-error and no-data setters also close a
 * showing dialog, and a tap on the overlay's retry hides the state and runs initData again.
 */
package com.norvarel.lansarex.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

/**
 * @description 底层Fragment
 * <p>
 * 提供状态显示层以及加载显示
 */
public abstract class NormalBaseFragment extends MingBaseFragment {
    /**
     * Set only by initStateWidget; the loading and no-data setters use it without a null check.
     */
    protected CustomStateWeight stateWidget;
    /**
     * Stays 0 until setContentLayout stores the id of the view the overlay replaces.
     */
    protected int contentLayoutId = 0;
    protected String loadingText = "正在加载数据";
    /**
     * One dialog at a time; showDialog replaces this field each time it runs.
     */
    protected Dialog dialog;

    //设置缺省页
    protected void initStateWidget(int resId) {
        // findView resolves the id, so the overlay must be part of this fragment's view.
        stateWidget = (CustomStateWeight) findView(resId);
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                if (stateWidget != null) {
                    stateWidget.hideState();
                }
                // initData reloads after the state is hidden; a subclass shows the state again if
                // the reload fails.
                initData();
            }
        });
    }

    protected void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置网络状态
     */
    protected void setNetError(boolean isNetError) {
        // The overlay is checked before the content id, so a subclass missing both sees only the
        // overlay warning.
        if (stateWidget == null) {
            ToastUtils.show(getClass().getName() + "未初始化函数initStateWidget");
        } else if (findContentView(contentLayoutId) == null) {
            ToastUtils.show(getClass().getName() + "未初始化content_layout_id");
        } else {
            if (isNetError) {
                // A showing dialog is closed first so it does not stay over the error view.
                if (isDialogShowing()) {
                    dismissDialog();
                }

                stateWidget.setVisibility(View.VISIBLE);
                stateWidget.setNetError(true);
                findView(contentLayoutId).setVisibility(View.GONE);
            } else {
                stateWidget.setVisibility(View.GONE);
                stateWidget.setNetError(false);
                findView(contentLayoutId).setVisibility(View.VISIBLE);
            }
        }
    }

    protected View findContentView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * 加载等待界面显示
     */
    protected void setLoadingState(boolean isLoading) {
        // Only the content view is checked here; stateWidget must already be set by
        // initStateWidget.
        if (findContentView(contentLayoutId) == null) {
            ToastUtils.show("未初始化content_layout_id");
        } else {
            if (isLoading) {
                findContentView(contentLayoutId).setVisibility(View.GONE);
                stateWidget.setVisibility(View.VISIBLE);
                stateWidget.setLoading(true);
            } else {
                findContentView(contentLayoutId).setVisibility(View.VISIBLE);
                stateWidget.setVisibility(View.GONE);
                stateWidget.hideState();
            }
        }
    }

    /**
     * 设置无数据状态
     *
     * @param isNoData
     */
    protected void setNoDataState(boolean isNoData) {
        if (findContentView(contentLayoutId) == null) {
            ToastUtils.show("未初始化content_layout_id");
        } else {
            // The dialog is closed for both states, not only when no data is shown.
            if (isDialogShowing()) {
                dismissDialog();
            }

            if (isNoData) {
                findContentView(contentLayoutId).setVisibility(View.GONE);
                stateWidget.setVisibility(View.VISIBLE);
                stateWidget.setNoData(true);
            } else {
                findContentView(contentLayoutId).setVisibility(View.VISIBLE);
                stateWidget.setNoData(false);
                stateWidget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置内容层的layout id
     *
     * @param resId
     */
    protected void setContentLayout(int resId, String loadingText) {
        // Both values are overwritten on each call, so the last call decides which view the state
        // setters hide.
        contentLayoutId = resId;
        this.loadingText = loadingText;
    }

    /**
     * 显示提示文字
     *
     * @param text
     */
    protected void showTips(String text) {
        showTips(text, false);
    }

    /**
     * 显示提示文字
     *
     * @param text
     * @param cancelable
     */
    protected void showTips(String text, boolean cancelable) {
        // The third argument is passed as 0 for every tips call.
        showDialog(text, cancelable, 0);
    }

    /**
     * Closes any showing dialog, then builds a new one of 180 by 120 dp with the given text. A
     * dialog that exists but is not showing is simply replaced.
     */
    protected void showDialog(String text, boolean cancelable, int cancalTurem) {
        //清理dialog
        if (isDialogShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        View view = View.inflate(getActivity(), R.layout.show_dialog_tips, null);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDesc.setText(text);

        dialog = new Dialog(getActivity(), R.style.ShowDialogStyle);
        dialog.setCancelable(cancelable);
        // dp2px converts the size to pixels for the device, so the box has the same physical size
        // on every screen.
        dialog.setContentView(view, new LinearLayout.LayoutParams(ScreenUtils.dp2px(getActivity(), 180f), ScreenUtils.dp2px(getActivity(), 120f)));

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });

        dialog.show();
    }

    protected boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    protected void setHtmlText(TextView textView, String htmlText) {
        // A null view is only logged, and empty or null text clears the view instead of parsing.
        if (textView == null) {
            LogUtils.error("dev", "发现textView为空");
        } else if (TextUtils.isEmpty(htmlText)) {
            LogUtils.error("dev", "发现textview的content为空");
            textView.setText("");
        } else {
            // "&nbsp;" and a bare "&nbsp" are both replaced with two spaces. Example:
            // "a&nbsp;b" becomes "a  b".
            if (htmlText.contains("&nbsp")) {
                // Both "&nbsp;" and a bare "&nbsp" become two plain spaces before Html.fromHtml
                // parses the text.
                htmlText = htmlText.replace("&nbsp;", "  ").replace("&nbsp", "  ");
            }
            textView.setText(Html.fromHtml(htmlText));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
