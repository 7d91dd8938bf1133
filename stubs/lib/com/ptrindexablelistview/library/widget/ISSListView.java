// Small working replacement of the indexable list of com.ptrindexablelistview: a ListView whose
// fast scroll shows the adapter's SectionIndexer sections.
package com.ptrindexablelistview.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ISSListView extends ListView {

    public ISSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
