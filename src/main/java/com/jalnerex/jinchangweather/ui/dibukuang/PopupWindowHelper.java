/*
 * Wraps one PopupWindow sized to its content. The constructor sets focus, outside touch and the
 * background before any show, so every later showAsPopUp uses them.
 */
package com.jalnerex.jinchangweather.ui.dibukuang;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view in a PopupWindow dropped down under an anchor; a touch outside dismisses it.
 */
public class PopupWindowHelper {
    private final PopupWindow popupWindow;

    public PopupWindowHelper(View contentView) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the back key dismiss the popup and lets its views take input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Outside touches dismiss the window only when a background drawable is set, so the
        // transparent one keeps that working without painting anything.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPopupView(View view) {
        popupWindow.setContentView(view);
    }

    public void showAsPopUp(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
