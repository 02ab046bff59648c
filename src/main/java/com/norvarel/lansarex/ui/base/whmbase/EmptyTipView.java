/*
 * Empty-state view for lists that inflates weight_common_empty_tip and shows a tip text. Both
 * constructors build the same view: one takes the Context from a ContainerHost and the other takes
 * it directly. hide and showWithHeight act on the inner rl_empty layout rather than the returned
 * root view, so the root stays in its parent while the tip appears or disappears. setContent
 * replaces the text in tv_content.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;

public class EmptyTipView implements EmptyStateView {
    private Context context;
    /**
     * Inner container whose visibility and height hide and showWithHeight change; the root held in
     * view is never hidden here.
     */
    private RelativeLayout layout;
    private View view;
    private TextView contentText;

    public EmptyTipView(ContainerHost home) {
        this.context = home.getContext();
        this.view = LayoutInflater.from(context).inflate(R.layout.weight_common_empty_tip, null, false);
        // Inflating with a null parent leaves the root without layout params, so its width is set
        // here to fill the parent and its height to wrap its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        contentText = (TextView) view.findViewById(R.id.tv_content);
    }

    public EmptyTipView(Context context){
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.weight_common_empty_tip, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        contentText = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void hide() {
        layout.setVisibility(View.GONE);
    }

    @Override
    public void showWithHeight(int height) {
        // Writes the height straight into rl_empty's existing layout params, then makes the layout
        // visible; the root view itself is not resized.
        layout.getLayoutParams().height = height;
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContent(String content) {
        // Null or empty content is ignored, so the text from the layout or from an earlier call
        // stays shown.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }
}
