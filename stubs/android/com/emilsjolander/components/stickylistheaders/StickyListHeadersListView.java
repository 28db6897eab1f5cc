// Stands in for StickyListHeaders' old-package list view; se.emilsjolander.stickylistheaders 2.1.3 does the work.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The old list view asked the adapter nothing about a position past its rows (a footer): the wrapped list takes it. */
    @Override
    public void smoothScrollToPositionFromTop(int position, int offset) {
        if (position >= getHeaderViewsCount() + getAdapter().getCount()) {
            getWrappedList().smoothScrollToPositionFromTop(position, offset);
        } else {
            super.smoothScrollToPositionFromTop(position, offset);
        }
    }
}
