// Small working replacement of Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh):
// a vertical LinearLayout holding the refreshable view. Pulling down while that view is at its
// top, or setRefreshing(), calls the OnRefreshListener; onRefreshComplete() allows the next one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 80;

    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private boolean pullToRefreshEnabled = true;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The XML attributes (divider, numColumns, …) are meant for the refreshable view.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        refreshableView.setVisibility(VISIBLE);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /** Starts a refresh as a pull does: calls the listener unless pulling is off or one is running. */
    public void setRefreshing() {
        if (pullToRefreshEnabled && !refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshableView.canScrollVertically(-1)
                && event.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
            downY = Float.MAX_VALUE;
            setRefreshing();
        }
        return false;
    }

    /** Children declared in XML go into the refreshable view (the ScrollView's content). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }
}
