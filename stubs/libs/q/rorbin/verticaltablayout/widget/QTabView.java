/*
 * Stand-in for VerticalTabLayout's QTabView (q.rorbin.verticaltablayout.widget.QTabView), which is
 * not served: a tab showing a centred title.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {

    private final TextView titleView;

    public QTabView(Context context) {
        super(context);
        setClickable(true);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public QTabView setTitle(ITabView.TabTitle title) {
        titleView.setText(title.getContent());
        return this;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }
}
