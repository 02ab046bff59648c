package com.norvarel.lansarex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.ProImgChoseActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: search by a picture taken with the camera and see the promotions whose pictures look like it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest extends HomeDriver {

    @Test
    public void similarPromotionsOfAPhoto() throws Exception {
        factory("13600000095", "图搜家具", 1, "北京市", "北京市");
        int sofa = post("13600000095", "横纹沙发", "北京市", 101, 1, "新品", 1, picture(true));
        post("13600000095", "竖纹餐桌", "北京市", 301, 1, "新品", 1, picture(false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the device's camera app, which the test answers with its shot
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        MainActivityTemp main = loginFromMine("13600000005", "赵六");
        click(main, R.id.iv_imgsearch);
        SearchActivity search = next(SearchActivity.class);
        click(search, R.id.btn_img);
        ProImgChoseActivity chooser = next(ProImgChoseActivity.class);
        RecyclerView cells = chooser.findViewById(R.id.bga_pp_rv_content);
        waitFor("camera cell", () -> cells.findViewHolderForAdapterPosition(0) != null);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        TakePhotoActivity takePhoto = next(TakePhotoActivity.class);
        ShadowActivity.IntentForResult shot = startedForResult(takePhoto);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its shot where the app's file provider points (its "cache" root)
        assertEquals("cache", output.getPathSegments().get(0));
        Files.write(new File(takePhoto.getCacheDir(), output.getLastPathSegment()).toPath(), picture(true));
        shadowOf(takePhoto).receiveResult(shot.intent, Activity.RESULT_OK, null);
        next(PhotoSearchActivity.class);
        PicSearchResultActivity results = next(PicSearchResultActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<PicSearchResultData> found = (ArrayList<PicSearchResultData>) results.getIntent()
                .getSerializableExtra(ExtraKeys.photoSearchResultData);
        assertEquals(1, found.size());
        assertEquals(sofa, found.get(0).id);
    }
}
