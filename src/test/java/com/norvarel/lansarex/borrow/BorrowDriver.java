package com.norvarel.lansarex.borrow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;

import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Borrow-sale tests: the Jiangpin screen opened from the Mine tab, and lookups of what a screen shows. */
public abstract class BorrowDriver extends AppDriver {

    /** Borrow-sale shows only where the platform has drop shipping on. */
    @BeforeClass
    public static void enableDropShipping() {
        server.enableDropShipping();
    }

    /** Mine tab -> "borrow sale": the Jiangpin screen, its home tab loaded. */
    protected static JiangpinMainActivity openJiangpin(MainActivityTemp main) {
        mineTab(main);
        assertTrue(main.findViewById(R.id.fragment_mine_item_borrow_sale).isShown());
        click(main, R.id.fragment_mine_item_borrow_sale);
        JiangpinMainActivity jiangpin = next(JiangpinMainActivity.class);
        settle();
        return jiangpin;
    }

    /** Whether a shown text view under root has exactly this text. */
    protected static boolean shows(View root, String text) {
        return !views(root, text).isEmpty();
    }

    protected static List<TextView> views(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The view under root whose tag under key equals value. */
    protected static View withTag(View root, int key, Object value) {
        if (value.equals(root.getTag(key))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withTag(((ViewGroup) root).getChildAt(i), key, value);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
