/* Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (OkGo is not served); the app only uses NO_CACHE. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
