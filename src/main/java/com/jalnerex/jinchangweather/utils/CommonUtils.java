package com.jalnerex.jinchangweather.utils;

/**
 * Small string helpers.
 */
public class CommonUtils {

    /**
     * Returns the last n '/'-separated segments of url, joined with '/'; for example
     * ("http://h/a/b.pdf", 1) gives "b.pdf". With fewer segments the whole url is returned.
     */
    public static String getSubStr(String url, int n) {
        int index = url.length();
        for (int i = 0; i < n; i++) {
            index = url.lastIndexOf('/', index - 1);
            if (index < 0) {
                return url;
            }
        }
        return url.substring(index + 1);
    }
}
