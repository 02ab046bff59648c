package com.norvarel.lansarex.account;

import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.AboutActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SettingActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: settings - clear the cache, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDriver {

    @Test
    public void clearCacheAboutAndLogOut() throws Exception {
        MainActivityTemp main = loginFromMine("13600000001", "Qian Qi");
        mineTab(main);
        click(main, R.id.fragment_mine_item_set);
        SettingActivity settings = next(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rl_out_login).getVisibility());

        File cached = new File(settings.getCacheDir(), "pictures/old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20480]);
        }
        click(settings, R.id.setting_rl_clean_cache);
        confirmDialog();
        waitFor("cache cleared", () -> !cached.exists());
        click(settings, R.id.setting_rl_clean_cache);
        assertEquals("当前没有缓存，不需要进行清理！", toast());

        click(settings, R.id.setting_rl_about);
        next(AboutActivity.class);

        click(settings, R.id.setting_rl_out_login);
        confirmDialog();
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManager.isLoggedIn());
        assertEquals("", SpUtils.getString(settings, ExtraKeys.userToken));
        assertFalse(StatusCode.LOGINED == NIMClient.getStatus());
    }

    @Test
    public void loggedOutSettingsOfferNoLogout() {
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_item_set);
        SettingActivity settings = next(SettingActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rl_out_login).getVisibility());
    }
}
