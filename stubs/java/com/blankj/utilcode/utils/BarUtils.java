// Stand-in for AndroidUtilCode's BarUtils: status bar height from the system "status_bar_height" dimension.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.res.Resources;

public class BarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
