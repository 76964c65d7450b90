// Stand-in for AndroidUtilCode's ToastUtils: shows short toasts on the main thread from any thread.
package com.blankj.utilcode.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean cancelPrevious;
    private static Toast last;

    /** With true, a new toast replaces the one still showing; with false they queue up. */
    public static void init(boolean replacePrevious) {
        cancelPrevious = replacePrevious;
    }

    /** A null text (e.g. an exception without a message) shows nothing. */
    public static void showShortToast(final CharSequence text) {
        if (text == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showShortToast(text);
                }
            });
            return;
        }
        if (cancelPrevious && last != null) {
            last.cancel();
        }
        last = Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT);
        last.show();
    }
}
