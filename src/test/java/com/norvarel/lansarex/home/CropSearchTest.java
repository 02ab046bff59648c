package com.norvarel.lansarex.home;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.search.CropPictureActivity;
import com.norvarel.lansarex.ui.activity.search.PhotoSearchActivity;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crop step: crop the searched photo from its results and search again with the part kept. */
@RunWith(RobolectricTestRunner.class)
public class CropSearchTest extends HomeDriver {

    @Test
    public void cropThePhotoAndSearchAgain() throws Exception {
        factory("13600090001", "裁图家具", 1, "北京市", "北京市");
        int sofa = post("13600090001", "横纹沙发", "北京市", 101, 1, "新品", 1, picture(true));
        PicSearchResultActivity results = searchByCameraPhoto("13600090002", "孙七");

        // the photo's edit icon opens the crop screen on the searched photo
        click(results, R.id.pic_search_result_iv_edit);
        CropPictureActivity crop = next(CropPictureActivity.class);
        ImageView source = crop.findViewById(R.id.crop_pic_civ_source);
        waitFor("photo shown", () -> source.getDrawable() instanceof BitmapDrawable);
        // 确定 is a control a finger hits: 48dp high (it was a bare 21dp word in the screen's bottom-left corner)
        assertTrue(crop.findViewById(R.id.crop_pic_tv_confirm).getHeight() >= 48 * crop.getResources().getDisplayMetrics().density);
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
