/*
 * Stand-in for VerticalTabLayout's TabView (q.rorbin.verticaltablayout.widget.TabView), which is
 * not served: one tab of the list, with its title view.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public abstract TextView getTitleView();
}
