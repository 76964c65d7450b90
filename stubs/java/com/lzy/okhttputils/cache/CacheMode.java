// Stand-in for lzy's okhttputils CacheMode: the one mode the app sets; requests only keep it (no cache is kept).
package com.lzy.okhttputils.cache;

public enum CacheMode {
    DEFAULT
}
