package com.norvarel.lansarex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class ResourceUriUtils {
    public static Uri getResourceUri(Context context, Integer resourceId){
        Uri retUri = null;
        // Any failure returns null, for example an id unknown to these resources (which throws
        // `NotFoundException`) or a null id failing to unbox. Callers must handle a null result.
        try {
            Resources res = context.getResources();
            retUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + res.getResourcePackageName(resourceId)    //获得包名
                    + '/' + res.getResourceTypeName(resourceId)    //获得资源类型
                    + '/' + res.getResourceEntryName(resourceId)); //获得资源名称
        }catch (Exception ignore){}
        return retUri;
    }
}
