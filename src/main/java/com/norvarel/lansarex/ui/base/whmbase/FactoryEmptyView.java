/*
 * Empty-state view for factory lists that inflates weight_factory_list_empty, whose button only
 * shows a toast saying registration is not yet open. Like EmptyTipView, it hides and shows the
 * inner rl_empty layout and sets that layout's height before showing it. setContent leaves the
 * view unchanged.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ToastUtils;

public class FactoryEmptyView implements EmptyStateView {
    private Context context;
    private RelativeLayout layout;
    private View view;
    private Button button;

    public FactoryEmptyView(ContainerHost home) {
        this.context = home.getContext();
        this.view = LayoutInflater.from(context).inflate(R.layout.weight_factory_list_empty, null, false);
        layout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        button = (Button) view.findViewById(R.id.btn);
        // The click handler only shows the fixed toast message; no navigation or request follows.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("暂未开放注册，敬请期待");
            }
        });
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
        // Sets the inner layout's height in its existing params and then makes it visible; the
        // root view keeps its own size.
        layout.getLayoutParams().height = height;
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * The content is ignored, since the constructor binds no text field for this layout.
     */
    @Override
    public void setContent(String content) {

    }
}
