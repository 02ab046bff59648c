package com.norvarel.lansarex;

import com.norvarel.lansarex.utils.api.EnvironmentConfig;

/**
 * Build-wide switches and the few request bases that are not in UrlConstants. Read after
 * EnvironmentConfig.init, like UrlConstants.
 */
public class ApiConfig {
    // Debug mode turns features on for every user (drop shipping); release builds follow the server.
    public static boolean debugMode = false;
    // Trading host (undo after-sale).
    public static String devBaseUrl = EnvironmentConfig.txHostUrl;
    // Drop-shipping product detail, completed with the product's uuid.
    public static String productApiUrl = EnvironmentConfig.globalHostUrl + "/api/v2/ds/product/";
    // Qiniu's first-frame thumbnail of a video URL.
    public static String imageThumbnailParams = "?vframe/jpg/offset/1";
}
