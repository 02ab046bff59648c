package com.norvarel.lansarex.home;

import android.view.View;

import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.factory.FactoryDirectoryActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** Job 16: the factory directory and the factories by style, from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class FactoryDirectoryTest extends HomeDriver {

    @Test
    public void directoryAndStyles() throws Exception {
        factory("13600000088", "简约家居厂", 1, "上海市", "上海市");
        factory("13600000087", "古典木业", 3, "上海市", "上海市");
        MainActivityTemp main = launch();
        View home = main.getWindow().getDecorView();
        waitFor("factory grid", () -> shows(home, "工厂名录"));
        // the directory opens on the grid's style and lists that style's shops
        tapShown(home, "工厂名录");
        FactoryDirectoryActivity directory = next(FactoryDirectoryActivity.class);
        waitFor("shops of the style", () -> shows(directory.getWindow().getDecorView(), "简约家居厂"));
        assertFalse(shows(directory.getWindow().getDecorView(), "古典木业"));

        // factories by style: the platform's styles, each opening its factories
        tapShown(home, "按风格找厂");
        FactoryStyleActivity styles = next(FactoryStyleActivity.class);
        waitFor("styles", () -> shows(styles.getWindow().getDecorView(), "欧式古典"));
        tapShown(styles.getWindow().getDecorView(), "欧式古典");
        FactoryListActivity list = next(FactoryListActivity.class);
        waitFor("factories of the style", () -> shows(list.getWindow().getDecorView(), "古典木业"));
        assertFalse(shows(list.getWindow().getDecorView(), "简约家居厂"));
    }
}
