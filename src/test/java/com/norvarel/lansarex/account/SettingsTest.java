package com.norvarel.lansarex.account;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.AboutActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.SettingActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings - clear the cache, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDriver {

    @Test
    public void clearCacheAboutAndLogOut() throws Exception {
        MainActivityTemp main = loginFromMine("13600000001", "Qian Qi");
        mineTab(main);
        File cached = new File(main.getCacheDir(), "pictures/old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20480]);
        }
        // the home screen stands behind the settings: its banner stops turning (the host never hides a window)
        settle();
        ((BGABanner) main.findViewById(R.id.fragment_home_banner)).setAutoPlayAble(false);
        click(main, R.id.fragment_mine_item_set);
        SettingActivity settings = next(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rl_out_login).getVisibility());
        // no row shows that does nothing when tapped (the code acts only on about, cache and logout)
        for (int id : new int[]{R.id.setting_rl_notification, R.id.setting_rl_black_list, R.id.setting_rl_help, R.id.setting_rl_version}) {
            assertFalse(settings.findViewById(id).isShown());
        }
        // the row shows the whole cache (its 20 kB picture and what the app cached itself)
        assertEquals(Formatter.formatFileSize(settings, cacheBytes(settings)), text(settings, R.id.setting_tv_cache));

        click(settings, R.id.setting_rl_clean_cache);
        confirmDialog();
        waitFor("cache cleared", () -> !cached.exists());
        // a picture the screens behind were still loading may land after a clear: the user clears that too
        for (int round = 0; round < 5; round++) {
            click(settings, R.id.setting_rl_clean_cache);
            if ("当前没有缓存，不需要进行清理！".equals(toast())) {
                break;
            }
            confirmDialog();
            waitFor("cache cleared again", () -> cacheBytes(settings) == 0);
        }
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

    /** The bytes of the files in the app's cache folders. */
    private static long cacheBytes(Context app) throws IOException {
        long bytes = 0;
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir()}) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                bytes += files.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
            }
        }
        return bytes;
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
