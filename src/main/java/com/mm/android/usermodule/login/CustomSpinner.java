/*
 * A spinner that also reports reselecting the item that is already selected. Both setSelection
 * overloads remember the last position. When the same position is set again, they call the
 * item-selected listener directly with a null view and id 0, because the base spinner does not
 * notify when the selection does not change.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class CustomSpinner
    extends AppCompatSpinner
{
    public CustomSpinner(Context context)
    {
        super(context);
    }

    public CustomSpinner(Context context, int mode)
    {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts at 0, so a first setSelection(0) counts as a reselection and fires the listener from
     * here.
     */
    private int lastSelected = 0;

    @Override
    public void setSelection(int position)
    {
        super.setSelection(position);
        // The comparison runs before lastSelected is updated. For example, selecting 2 and then 2
        // again calls onItemSelected(this, null, 2, 0) on the second call only.
        if (position == lastSelected && getOnItemSelectedListener() != null){
            getOnItemSelectedListener().onItemSelected(this,null,position,0L);
        }
        lastSelected = position;
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        super.setSelection(position, animate);
        if (position == lastSelected && getOnItemSelectedListener() != null){
            getOnItemSelectedListener().onItemSelected(this,null,position,0L);
        }
        lastSelected = position;
    }
}
