// Small working replacement of the app's PullToRefresh fork class: pull-to-refresh around an ISSListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import com.ptrindexablelistview.library.widget.ISSListView;

public class PullToRefreshISSListView extends PullToRefreshBase<ISSListView> {

    public PullToRefreshISSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ISSListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ISSListView(context, attrs);
    }
}
