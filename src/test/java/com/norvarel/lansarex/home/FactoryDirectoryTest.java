package com.norvarel.lansarex.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.norvarel.lansarex.R;

import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryDirectoryActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;
import com.norvarel.lansarex.ui.fragment.factory.FactoryDirectoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The factory directory and the factories by style, from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class FactoryDirectoryTest extends HomeDriver {

    @Test
    public void directoryAndStyles() throws Exception {
        factory("13600000088", "简约家居厂", 1, "上海市", "上海市");
        factory("13600000087", "古典木业", 3, "上海市", "上海市");
        factory("13600000086", "美式家具厂", 4, "上海市", "上海市");
        MainActivityTemp main = launch();
        View home = main.getWindow().getDecorView();
        waitFor("factory grid", () -> shows(home, "工厂名录"));
        // the directory opens on the grid's style and lists that style's shops
        tapShown(home, "工厂名录");
        FactoryDirectoryActivity directory = next(FactoryDirectoryActivity.class);
        waitFor("shops of the style", () -> shows(directory.getWindow().getDecorView(), "简约家居厂"));
        assertFalse(shows(directory.getWindow().getDecorView(), "古典木业"));

        // the 美式 tab: its page, made as the tab is tapped, asks for its first page, and being
        // selected asks for it again; the first reply comes before the pages are all made (as on a
        // slow phone), so both replies reach the page: the factory is listed once
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        directory.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                long end = System.currentTimeMillis() + 15000;
                while ("4".equals(f.getArguments().getString("extra_style_id"))
                        && requests.runningCallsCount() + requests.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }, false);
        tapShown(directory.getWindow().getDecorView(), "美式");
        settle();
        assertEquals(Collections.singletonList("美式家具厂"), factoriesListed(directory, "4"));

        // factories by style: the platform's styles, each opening its factories
        tapShown(home, "按风格找厂");
        FactoryStyleActivity styles = next(FactoryStyleActivity.class);
        waitFor("styles", () -> shows(styles.getWindow().getDecorView(), "欧式古典"));
        // each style shows the server's picture, not the empty placeholder
        int placeholder = styles.getResources().getDrawable(R.drawable.picture_null_icon).getIntrinsicWidth();
        waitFor("a style's picture", () -> ((ImageView) styles.findViewById(R.id.style_img)).getDrawable().getIntrinsicWidth() != placeholder);
        tapShown(styles.getWindow().getDecorView(), "欧式古典");
        FactoryListActivity list = next(FactoryListActivity.class);
        waitFor("factories of the style", () -> shows(list.getWindow().getDecorView(), "古典木业"));
        assertFalse(shows(list.getWindow().getDecorView(), "简约家居厂"));
    }

    /** The names the directory's page of this style lists, as its rows show them. */
    private static List<String> factoriesListed(FactoryDirectoryActivity directory, String styleId) {
        List<String> names = new ArrayList<>();
        for (Fragment f : directory.getSupportFragmentManager().getFragments()) {
            if (f instanceof FactoryDirectoryFragment && styleId.equals(f.getArguments().getString("extra_style_id"))) {
                RecyclerView rows = f.getView().findViewById(R.id.content_view);
                for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                    View row = row(rows, i);
                    View name = row == null ? null : row.findViewById(R.id.item_factory_tv_name);
                    if (name != null) {
                        names.add(readText(name));
                    }
                }
            }
        }
        return names;
    }
}
