/*
 * Seeds promotions whose pictures are picture(true) or picture(false), then checks that a picture
 * search returns the matching ones: once through searchByCameraPhoto, and once through the album
 * picker. The album test writes picture(false) bytes to a file and points the static Album.photo
 * at it. It then registers Album under MediaStore.AUTHORITY, so the picker's query sees that
 * single file. Each test walks the activity chain with next, and results arrive as a serialized
 * list in the result activity's intent.
 */
package com.norvarel.lansarex.home;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProImgChoseActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.search.PhotoSearchActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search by a picture taken with the camera, or picked from the album, and see the promotions whose pictures look like it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest extends HomeDriver {

    @Test
    public void similarPromotionsOfAPhoto() throws Exception {
        factory("13600000095", "图搜家具", 1, "北京市", "北京市");
        // post returns the promotion's id, kept to compare against the search hit.
        int sofa = post("13600000095", "横纹沙发", "北京市", 101, 1, "新品", 1, picture(true));
        post("13600000095", "竖纹餐桌", "北京市", 301, 1, "新品", 1, picture(false));
        PicSearchResultActivity results = searchByCameraPhoto("13600000005", "赵六");
        @SuppressWarnings("unchecked")
        ArrayList<PicSearchResultData> found = (ArrayList<PicSearchResultData>) results.getIntent()
                .getSerializableExtra(ExtraKeys.photoSearchResultData);
        // Exactly one hit is expected: the sofa's, not the table's, which was posted with the
        // other picture.
        assertEquals(1, found.size());
        assertEquals(sofa, found.get(0).id);
        // the found picture fills its cell, its price below it
        RecyclerView cells = results.findViewById(R.id.content_view);
        waitFor("found picture", () -> row(cells, 0) != null);
        View cell = row(cells, 0).findViewById(R.id.item_search_result_content);
        View image = cell.findViewById(R.id.item_search_result_image);
        // Full cell width and over half its height: for example, a 300px-high cell needs an image
        // taller than 150px, leaving the rest for the price row.
        assertTrue(image.getWidth() == cell.getWidth() && image.getHeight() > cell.getHeight() / 2);
        // and shows whole, not cut at its right side
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when nothing is visible; a visible width equal to the
        // view's width means no column is clipped.
        assertTrue("the picture is cut", image.getGlobalVisibleRect(seen) && seen.width() == image.getWidth());
        // a promotion that sells no product shows no price under it (not its publishing tip)
        assertEquals(View.GONE, cell.findViewById(R.id.item_search_result_price).getVisibility());
        // tapped, it opens the promotion's detail
        tap(cell);
        RecommendDetailActivity detail = next(RecommendDetailActivity.class);
        waitFor("the promotion", () -> text(detail, R.id.tv_title).endsWith("横纹沙发"));
    }

    @Test
    public void albumPhotoFindsItsLikes() throws Exception {
        factory("13600000096", "相册家具", 1, "北京市", "北京市");
        int table = post("13600000096", "竖纹书桌", "北京市", 301, 1, "新品", 1, picture(false));
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album-table.png");
        Files.write(photo.toPath(), picture(false));
        // Set before the provider is registered, since query reads this static each time it runs.
        Album.photo = photo.getPath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // Granted up front so runtime permission checks for storage and camera pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        MainActivityTemp main = loginFromMine("13600000006", "孙七");
        click(main, R.id.iv_imgsearch);
        click(next(com.norvarel.lansarex.ui.activity.search.SearchActivity.class), R.id.btn_img);
        RecyclerView cells = next(ProImgChoseActivity.class).findViewById(R.id.bga_pp_rv_content);
        // the camera cell, then the album's photo
        waitFor("album photo", () -> cells.findViewHolderForAdapterPosition(1) != null);
        tap(cells.findViewHolderForAdapterPosition(1).itemView);
        // The picked path must reach PhotoSearchActivity unchanged, as the file written above.
        assertEquals(photo.getPath(), next(PhotoSearchActivity.class).getIntent().getStringExtra(ExtraKeys.photoSearchSourcePath));
        @SuppressWarnings("unchecked")
        ArrayList<PicSearchResultData> found = (ArrayList<PicSearchResultData>) next(PicSearchResultActivity.class)
                .getIntent().getSerializableExtra(ExtraKeys.photoSearchResultData);
        // The album search may return several hits; the test passes if any one of them has the
        // table's id, and the |= keeps listed true once set.
        boolean listed = false;
        for (PicSearchResultData hit : found) {
            listed |= hit.id == table;
        }
        assertTrue(listed);
    }

    /** The device's album (MediaStore): one photo. */
    public static class Album extends ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself; holds the path of the
         * sole row.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row, regardless of uri, projection, selection or sort order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }
    }
}
