/*
 * Lazily created shared instance with no fields, so every showDialog call builds and shows an
 * independent dialog and hands it to the caller.
 */
package com.jalnerex.jinchangweather.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading dialog (spinner plus message) built in code; callers dismiss it.
 */
public class DialogUtil {
    private static DialogUtil instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public Dialog showDialog(Context context, String msg) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        // Null or empty messages show the spinner alone.
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = new TextView(context);
            tv.setText(msg);
            tv.setPadding(pad, 0, 0, 0);
            layout.addView(tv);
        }
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Outside taps do not dismiss it; the back key still can, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
