// Stand-in for SmartRefreshLayout: a FrameLayout around one content view; pulling it down while the content is at its top starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    // Finger travel that starts a refresh.
    private final int triggerDistance;
    private OnRefreshListener onRefreshListener;
    private boolean enableRefresh = true;
    private boolean enableHeaderTranslationContent = true;
    private boolean enableLoadmore;
    private boolean enableAutoLoadmore;
    private int footerHeightPx;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableHeaderTranslationContent(boolean enable) {
        enableHeaderTranslationContent = enable;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    // Load-more settings are kept; this stand-in has no footer.
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    public void setFooterHeightPx(int px) {
        footerHeightPx = px;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        // This stub snaps the content straight back to zero and has no header to close, unlike the
        // library, which animates its header shut when a refresh finishes.
        refreshing = false;
        moveContent(0);
    }

    private boolean canPull() {
        return enableRefresh && !refreshing && getChildCount() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = ev.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(Math.max(0, dy) / 2);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (dy > triggerDistance) {
                    refreshing = true;
                    moveContent(triggerDistance / 2f);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    moveContent(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moveContent(0);
                return true;
            default:
                return true;
        }
    }

    // The content follows the finger only when header translation is on.
    private void moveContent(float offset) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.setTranslationY(enableHeaderTranslationContent ? offset : 0);
        }
    }
}
