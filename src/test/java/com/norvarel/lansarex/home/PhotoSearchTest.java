package com.norvarel.lansarex.home;

import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.activity.search.PicSearchResultActivity;
import com.norvarel.lansarex.utils.ExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Job 14: search by a picture taken with the camera and see the promotions whose pictures look like it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest extends HomeDriver {

    @Test
    public void similarPromotionsOfAPhoto() throws Exception {
        factory("13600000095", "图搜家具", 1, "北京市", "北京市");
        int sofa = post("13600000095", "横纹沙发", "北京市", 101, 1, "新品", 1, picture(true));
        post("13600000095", "竖纹餐桌", "北京市", 301, 1, "新品", 1, picture(false));
        PicSearchResultActivity results = searchByCameraPhoto("13600000005", "赵六");
        @SuppressWarnings("unchecked")
        ArrayList<PicSearchResultData> found = (ArrayList<PicSearchResultData>) results.getIntent()
                .getSerializableExtra(ExtraKeys.photoSearchResultData);
        assertEquals(1, found.size());
        assertEquals(sofa, found.get(0).id);
    }
}
