// Stand-in for SmartRefreshLayout's RefreshLayout API: what a refresh listener gets to work with.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    ViewGroup getLayout();

    void finishRefresh();
}
