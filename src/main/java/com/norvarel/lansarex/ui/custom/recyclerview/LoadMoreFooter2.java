/*
 * Load-more footer that inflates a tip text and a progress bar once and starts hidden. Each state
 * method sets the text, and only showContent shows the progress bar. hideView and loadNextPage
 * toggle the whole root, so a state set while hidden shows only after loadNextPage.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFooter;

/**
 * 上拉加载更多的Footer
 */
public class LoadMoreFooter2 extends BaseFooter {

    /**
     * These are protected, so subclasses can reach and restyle the same views.
     */
    protected TextView tipsText;
    protected View rootView;
    protected ProgressBar progressBar;


    public LoadMoreFooter2(Context context, ViewGroup container) {
        initView(context, container);
    }

    public void initView(Context context, ViewGroup contentView) {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_footer_loadmore, contentView, false);
        tipsText = (TextView) rootView.findViewById(R.id.simple_footer_tv_loadmore_tips);
        // It stays hidden until loadNextPage, so a freshly added footer takes no space.
        rootView.setVisibility(View.GONE);//默认隐藏
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void showLoading() {
        tipsText.setText("已经到底部了");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        tipsText.setText("正在加载更多");
        // This is the only state that shows the spinner; showLoading and showError hide it.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        tipsText.setText("加载失败");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void loadNextPage() {
        rootView.setVisibility(View.VISIBLE);
    }
}
