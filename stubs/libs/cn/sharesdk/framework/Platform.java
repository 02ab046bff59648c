/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), which is not served. WeChat
 * is present only when an account was named with ShareSDK.setWechatAccount. showUser then reports
 * that account to the listener (ACTION_USER_INFOR): its openid and unionid are derived from the
 * account name, its nickname is the name; share reports success (ACTION_SHARE). Without an
 * account both report an error. Listeners are called on the calling thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses between WeChat's own sign-in and the web page; there is only one way here.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * True when the WeChat client is there, i.e. an account was named.
     */
    public boolean isClientValid() {
        return ShareSDK.getWechatAccount() != null;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null, null, null);
    }

    public void showUser(String account) {
        String accountName = ShareSDK.getWechatAccount();
        if (accountName == null) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable("WechatClientNotExistException"));
            }
            return;
        }
        String openId = "o" + digest("openid:" + accountName);
        String unionId = "u" + digest("unionid:" + accountName);
        db.set(openId, accountName, "", "", UUID.randomUUID().toString());
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", openId);
        user.put("unionid", unionId);
        user.put("nickname", accountName);
        user.put("headimgurl", "");
        user.put("sex", 0);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (ShareSDK.getWechatAccount() == null) {
            listener.onError(this, ACTION_SHARE, new Throwable("WechatClientNotExistException"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * 27 url-safe characters of SHA-256 of the text, the length of a WeChat openid after its
     * first letter.
     */
    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            String b64 = android.util.Base64.encodeToString(hash,
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
            return b64.substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
