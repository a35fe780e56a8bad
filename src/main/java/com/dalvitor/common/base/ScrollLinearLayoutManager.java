/*
 * A horizontal or vertical LinearLayoutManager whose smoothScrollToPosition moves much more slowly
 * than the stock one.
 */
package com.dalvitor.common.base;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 缓慢平滑滚动的LayoutManager，用于登录页背景
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    public ScrollLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel. At 480 dpi it gives 3000 / 480 = 6.25 ms, so a
                // 1000 pixel scroll takes about 6.25 seconds, about 120 times slower than the
                // library's default of 25 / densityDpi.
                return 3000f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
