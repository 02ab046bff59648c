/*
 * Footer for a comment list that inflates its layout once in the constructor. Each state method
 * swaps the single tip text, hideView and loadNextPage toggle the root's visibility, and
 * createView returns that same root every time.
 */
package com.norvarel.lansarex.ui.custom.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFooter;

/**
 * 类描述:专门用作评论的footer
 *
 */
public class CommentFooter extends BaseFooter {
    private View rootView;
    private TextView tipsText;


    public CommentFooter(Context context, ViewGroup container) {
        initView(context, container);
    }

    public void initView(Context context, ViewGroup contentView) {
        // With attachToRoot false the container only supplies layout params, and whoever calls
        // createView adds the view. Calling initView again replaces both rootView and tipsText.
        rootView = LayoutInflater.from(context).inflate(R.layout.widgt_recomment_comment_footer, contentView, false);
        tipsText = (TextView) rootView.findViewById(R.id.simple_footer_tv_loadmore_tips);
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void showLoading() {
        tipsText.setText("没有更多评论了");
    }

    @Override
    public void showContent() {
        tipsText.setText("正在加载更多评论");
    }

    @Override
    public void showError() {
        tipsText.setText("加载评论失败");
    }

    @Override
    public void hideView() {
        // GONE also releases the footer's layout space.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void loadNextPage() {
        // This only makes the root visible, so the tip text stays as the last state method set it.
        rootView.setVisibility(View.VISIBLE);
    }
}
