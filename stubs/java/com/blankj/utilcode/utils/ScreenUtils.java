// Stand-in for AndroidUtilCode's ScreenUtils: screen height from the application context.
package com.blankj.utilcode.utils;

public class ScreenUtils {

    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
