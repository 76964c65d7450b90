package com.jalnerex.jinchangweather.utils;

import java.nio.charset.Charset;

/**
 * Makes server image URLs loadable: characters a URL cannot hold (non-ASCII such as Chinese file
 * names, spaces, quotes...) are percent-encoded as UTF-8; the URL's own structure is kept.
 */
public class UrlImgUtils {
    private static final String KEEP = "-._~:/?#[]@!$&'()*+,;=%";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < url.length()) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 128 && (Character.isLetterOrDigit(cp) || KEEP.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else {
                byte[] bytes = new String(Character.toChars(cp)).getBytes(Charset.forName("UTF-8"));
                for (byte b : bytes) {
                    sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
        }
        return sb.toString();
    }
}
