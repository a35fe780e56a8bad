// Stand-in for the SmartRefreshLayout 1.x library, which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content child (usually a RecyclerView). A mostly vertical drag, past the touch slop,
 * while the content cannot scroll further that way becomes a pull: the content follows at half the finger's distance
 * and, when the finger is lifted at least {@link #PULL_THRESHOLD_DP} dp from where it went down,
 * a pull down calls onRefresh and a pull up calls onLoadMore, once. Until finishRefresh() and
 * finishLoadMore() end that work, new pulls are ignored.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    public static final int PULL_THRESHOLD_DP = 60;

    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = -1;

    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downX;
    private float downY;
    private int pull = NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pull = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getX() - downX, ev.getY() - downY);
            default:
                pull = NONE;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                downX = ev.getX();
                downY = ev.getY();
                pull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull != NONE || startPull(ev.getX() - downX, dy)) {
                    setContentOffset(pull == DOWN ? Math.max(0f, dy) / 2 : Math.min(0f, dy) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                release(dy);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                return true;
            default:
                return true;
        }
    }

    private boolean startPull(float dx, float dy) {
        if (pull != NONE) {
            return true;
        }
        if (refreshing || loading || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > touchSlop && refreshListener != null && !contentCanScroll(-1)) {
            pull = DOWN;
        } else if (dy < -touchSlop && loadMoreListener != null && !contentCanScroll(1)) {
            pull = UP;
        }
        return pull != NONE;
    }

    private void release(float dy) {
        int ended = pull;
        pull = NONE;
        setContentOffset(0);
        if (ended == DOWN && dy >= threshold && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh(this);
        } else if (ended == UP && -dy >= threshold && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * A child's request is passed up but not kept here: a pull is only taken while the content
     * cannot scroll that way, so a list still settling from an earlier fling does not block it.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private boolean contentCanScroll(int direction) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content != null && content.canScrollVertically(direction);
    }

    private void setContentOffset(float offset) {
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
    }
}
