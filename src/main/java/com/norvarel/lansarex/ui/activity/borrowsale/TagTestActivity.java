/*
 * Demo screen that fills two HomeTagView widgets with the same fourteen sample labels, "one1" to
 * "one14". Each of the two buttons toggles its own expanded flag. The second button also asks the
 * scroll view to redraw, while the first changes only its flag.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;

import java.util.ArrayList;
import java.util.List;

public class TagTestActivity extends AppCompatActivity {

    private HomeTagView tagView;
    private HomeTagView tagView2;
    private TextView showAllBtn;
    private TextView showAllBtn2;
    /**
     * Both flags start false and change only when their button is clicked.
     */
    private boolean expanded = false;
    private boolean expanded2 = false;
    private List<String> tags;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_test);

        tagView = (HomeTagView) findViewById(R.id.tag);
        tagView2 = (HomeTagView) findViewById(R.id.tag2);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        // The same list instance is handed to both tag views.
        tags = new ArrayList<>();
        tags.add("one1");
        tags.add("one2");
        tags.add("one3");
        tags.add("one4");
        tags.add("one5");
        tags.add("one6");
        tags.add("one7");
        tags.add("one8");
        tags.add("one9");
        tags.add("one10");
        tags.add("one11");
        tags.add("one12");
        tags.add("one13");
        tags.add("one14");

        tagView.setTags(tags);
        tagView2.setTags(tags);

        showAllBtn = (TextView) findViewById(R.id.tv_showAll);
        showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
            }
        });

        showAllBtn2 = (TextView) findViewById(R.id.tv_showAll2);
        showAllBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded2 = !expanded2;
                // postInvalidate only schedules a redraw of the scroll view; this activity changes
                // nothing else on screen.
                scrollView.postInvalidate();
            }
        });
    }
}
