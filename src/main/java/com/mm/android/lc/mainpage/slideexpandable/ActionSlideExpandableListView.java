/*
 * Its three constructors pass their arguments unchanged to the matching SlideExpandableListView
 * constructors, so adapter tracking and saved-state handling all come from that parent class.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;

public class ActionSlideExpandableListView extends SlideExpandableListView {

    private int[] positions = null;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
