/*
 * A full-width dialog at the bottom of the screen, built in code. A header row holds the title and
 * a done text, and below it a scroll view half the screen high holds two titled FlowLayout
 * sections. The sections are filled from the level-one and level-two label lists, with each
 * non-empty label becoming a rounded tag. A tap on a tag passes its text to the listener and
 * leaves the dialog open. The done text dismisses the dialog.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvarel.lansarex.net.bean.issue.DemandLabelLevel1Data;
import com.norvarel.lansarex.net.bean.issue.DemandLabelLevel2Data;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;

import java.util.List;

/**
 * Bottom sheet with the demand example labels (main-category and sub-category labels). Each tap
 * on a label hands it to the listener; the sheet stays open until "完成" or outside.
 */
public class DemandExampleDialog extends Dialog {

    /**
     * Read when a tag is tapped, so setListener may be called after construction.
     */
    private ExampleSelectListener listener;

    public DemandExampleDialog(Context context, List<DemandLabelLevel1Data> levelOneLabels, List<DemandLabelLevel2Data> levelTwoLabels) {
        super(context);
        // The Android framework needs window features requested before setContentView, which is
        // called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = TipDialog.dp(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(context);
        title.setText("需求示例");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the title take all free width, which pushes the done text to
        // the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(context);
        done.setText("完成");
        done.setTextColor(Color.parseColor("#FF6C00"));
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(done);
        root.addView(header);

        LinearLayout sections = new LinearLayout(context);
        sections.setOrientation(LinearLayout.VERTICAL);
        FlowLayout levelOneFlow = addSection(context, sections, "大类");
        // A null list leaves the section with only its title, and null entries are skipped.
        if (levelOneLabels != null) {
            for (DemandLabelLevel1Data label : levelOneLabels) {
                if (label != null) addLabel(context, levelOneFlow, label.requirement_level1_label);
            }
        }
        FlowLayout levelTwoFlow = addSection(context, sections, "小类");
        if (levelTwoLabels != null) {
            for (DemandLabelLevel2Data label : levelTwoLabels) {
                if (label != null) addLabel(context, levelTwoFlow, label.requirement_level2_label);
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(sections);
        // The scroll area always takes half the screen's pixel height, however many labels there
        // are. A 1920 px screen gives 960 px.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets only the root's white show. Bottom gravity
            // and full width lay the dialog along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private FlowLayout addSection(Context context, LinearLayout parent, String name) {
        TextView sectionTitle = new TextView(context);
        sectionTitle.setText(name);
        sectionTitle.setTextColor(Color.parseColor("#999999"));
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        sectionTitle.setPadding(0, TipDialog.dp(context, 12), 0, TipDialog.dp(context, 6));
        parent.addView(sectionTitle);
        FlowLayout flow = new FlowLayout(context);
        parent.addView(flow);
        return flow;
    }

    private void addLabel(Context context, FlowLayout flow, final String label) {
        // Null or empty label text adds no tag.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        TextView tag = new TextView(context);
        tag.setText(label);
        tag.setTextColor(Color.parseColor("#333333"));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = TipDialog.dp(context, 10);
        int v = TipDialog.dp(context, 5);
        tag.setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F2F2F2"));
        bg.setCornerRadius(TipDialog.dp(context, 12));
        tag.setBackground(bg);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins equal to the horizontal padding set the gap between tags.
        lp.setMargins(0, 0, h, h);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No selection is kept, so tapping the same tag reports the same label again.
                if (listener != null) {
                    listener.onLabelSelected(label);
                }
            }
        });
        flow.addView(tag, lp);
    }

    public void setListener(ExampleSelectListener listener) {
        this.listener = listener;
    }

    public interface ExampleSelectListener {
        void onLabelSelected(String label);
    }
}
