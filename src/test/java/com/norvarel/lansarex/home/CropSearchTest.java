package com.norvarel.lansarex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProImgChoseActivity;
import com.norvarel.lansarex.ui.activity.search.CropPictureActivity;
import com.norvarel.lansarex.ui.activity.search.PhotoSearchActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.search.TakePhotoActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14, the crop step: crop the searched photo from its results and search again with the part kept. */
@RunWith(RobolectricTestRunner.class)
public class CropSearchTest extends HomeDriver {

    @Test
    public void cropThePhotoAndSearchAgain() throws Exception {
        factory("13600090001", "裁图家具", 1, "北京市", "北京市");
        int sofa = post("13600090001", "横纹沙发", "北京市", 101, 1, "新品", 1, picture(true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        MainActivityTemp main = loginFromMine("13600090002", "孙七");
        click(main, R.id.iv_imgsearch);
        click(next(SearchActivity.class), R.id.btn_img);
        RecyclerView cells = next(ProImgChoseActivity.class).findViewById(R.id.bga_pp_rv_content);
        waitFor("camera cell", () -> cells.findViewHolderForAdapterPosition(0) != null);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        TakePhotoActivity takePhoto = next(TakePhotoActivity.class);
        ShadowActivity.IntentForResult shot = startedForResult(takePhoto);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(takePhoto.getCacheDir(), output.getLastPathSegment()).toPath(), picture(true));
        shadowOf(takePhoto).receiveResult(shot.intent, Activity.RESULT_OK, null);
        next(PhotoSearchActivity.class);
        PicSearchResultActivity results = next(PicSearchResultActivity.class);

        // the photo's edit icon opens the crop screen on the searched photo
        click(results, R.id.pic_search_result_iv_edit);
        CropPictureActivity crop = next(CropPictureActivity.class);
        ImageView source = crop.findViewById(R.id.crop_pic_civ_source);
        waitFor("photo shown", () -> source.getDrawable() instanceof BitmapDrawable);
        click(crop, R.id.crop_pic_tv_confirm);
        PhotoSearchActivity again = next(PhotoSearchActivity.class);
        // the search goes on with the part under the crop window, saved as its own picture
        File cropped = new File(again.getIntent().getStringExtra(ExtraKeys.photoSearchSourcePath));
        assertEquals("photo", cropped.getParentFile().getName());
        BufferedImage part = ImageIO.read(cropped);
        assertTrue(part.getWidth() < 64 && part.getHeight() < 64);
        assertTrue(crop.isFinishing());
        @SuppressWarnings("unchecked")
        ArrayList<PicSearchResultData> found = (ArrayList<PicSearchResultData>) next(PicSearchResultActivity.class)
                .getIntent().getSerializableExtra(ExtraKeys.photoSearchResultData);
        assertEquals(1, found.size());
        assertEquals(sofa, found.get(0).id);
    }
}
