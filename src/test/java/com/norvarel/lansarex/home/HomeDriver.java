package com.norvarel.lansarex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.account.AppDriver;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProImgChoseActivity;
import com.norvarel.lansarex.ui.activity.search.PhotoSearchActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.search.TakePhotoActivity;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.HomeRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs' drivers: factories and promotions of other users, made through the server's own routes. */
public abstract class HomeDriver extends AppDriver {

    /**
     * Opens one of the home tab's filter popups (region, category, tag) from the pinned filter bar,
     * or while the feed is at rest and the bar is hidden, from the filter row atop the feed; returns
     * its content, laid out on the screen.
     */
    public static View filterPopup(Activity main, int filter) {
        PopupWindow open = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (open != null && open.isShowing()) {
            open.dismiss();
        }
        if (!main.findViewById(filter).isShown()) {
            filter = filter == R.id.fragment_home_ll_filter_province ? R.id.header_extend_list_ll_filter_province
                    : filter == R.id.fragment_home_ll_filter_category ? R.id.header_extend_list_ll_filter_category
                    : R.id.header_extend_list_ll_filter_tag;
        }
        click(main, filter);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(content);
        return content;
    }

    /**
     * The choice one of the home tab's filters shows (region, category, tag): on the pinned filter
     * bar, or while the feed is at rest and the bar is hidden, on the filter row atop the feed.
     */
    protected static String filterChoice(Activity main, int filterText) {
        if (!main.findViewById(filterText).isShown()) {
            filterText = filterText == R.id.fragment_home_tv_filter_province ? R.id.header_extend_list_tv_filter_province
                    : filterText == R.id.fragment_home_tv_filter_category ? R.id.header_extend_list_tv_filter_category
                    : R.id.header_extend_list_tv_filter_tag;
        }
        return text(main, filterText);
    }

    /** Lays a popup's content out on the screen (the window manager's layout pass, which the host skips). */
    protected static void layOut(View content) {
        int width = content.getResources().getDisplayMetrics().widthPixels;
        int height = content.getResources().getDisplayMetrics().heightPixels;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown entry with exactly this text (a grid cell, a list row ...). */
    protected static void tapShown(View root, String text) {
        View target = firstViewShowing(root, text);
        if (target == null) {
            throw new AssertionError("nothing shown reads " + text);
        }
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        tap(target);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture: a light half and a dark half, split across or down. */
    protected static byte[] picture(boolean across) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.DARK_GRAY);
        if (across) {
            g.fillRect(0, 32, 64, 32);
        } else {
            g.fillRect(32, 0, 32, 64);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A user (storage and camera allowed, the device's camera app answered by the test with its shot
     * of picture(true)) logs in and searches by a photo taken from the search screen: the results.
     */
    protected static PicSearchResultActivity searchByCameraPhoto(String mobile, String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        MainActivityTemp main = loginFromMine(mobile, name);
        click(main, R.id.iv_imgsearch);
        click(next(SearchActivity.class), R.id.btn_img);
        RecyclerView cells = next(ProImgChoseActivity.class).findViewById(R.id.bga_pp_rv_content);
        waitFor("camera cell", () -> cells.findViewHolderForAdapterPosition(0) != null);
        tap(cells.findViewHolderForAdapterPosition(0).itemView);
        TakePhotoActivity takePhoto = next(TakePhotoActivity.class);
        ShadowActivity.IntentForResult shot = startedForResult(takePhoto);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its shot where the app's file provider points (its "cache" root)
        assertEquals("cache", output.getPathSegments().get(0));
        Files.write(new File(takePhoto.getCacheDir(), output.getLastPathSegment()).toPath(), picture(true));
        shadowOf(takePhoto).receiveResult(shot.intent, Activity.RESULT_OK, null);
        next(PhotoSearchActivity.class);
        return next(PicSearchResultActivity.class);
    }

    /** A promotion of the user with this mobile (as the promotion publishing stores it). */
    protected static int post(String mobile, String title, String place, int categoryId, int tagId, String tag,
                              int styleId, byte[] picture) {
        return HomeRoutes.addPost(server, mobile, title, place, categoryId, tagId, tag, styleId, picture);
    }

    /**
     * A factory: a user of another phone registers, submits a shop entry of this style and city,
     * and the platform's review passes it.
     */
    protected static Factory factory(String mobile, String shopName, int styleId, String province, String city)
            throws IOException {
        Phone phone = new Phone(mobile, shopName + "老板").openShop(shopName, styleId, province, city);
        return new Factory(phone.token, phone.userId);
    }

    /** A factory's account on its own phone. */
    protected static final class Factory {
        final String token;
        final int shopId;

        Factory(String token, int shopId) {
            this.token = token;
            this.shopId = shopId;
        }
    }

    /** A product the factory publishes (the shop product form, sent as the app sends it). */
    protected static void product(Factory f, String title, int price, int categoryId, int styleId, String keyword)
            throws IOException {
        String item = "{\"data\":{\"shop_id\":\"" + f.shopId + "\",\"item_id\":0,\"title\":\"" + title
                + "\",\"model\":\"M-" + price + "\",\"price\":\"" + price + "\",\"list_image\":[\"img\"],\"cat_id\":"
                + categoryId + ",\"tag_id\":1,\"style_id\":" + styleId + ",\"scene_id\":[1],\"keyword_name\":[\""
                + keyword + "\"],\"store\":10}}";
        send("POST", "/shop-api/v1/item", item, "application/json", f.token);
    }
}
