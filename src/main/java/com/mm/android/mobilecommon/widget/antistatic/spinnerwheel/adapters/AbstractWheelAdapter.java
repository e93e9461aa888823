/*
 * Makes the row views of a wheel from the count and per-index text that subclasses give. getItem
 * and getEmptyItem both reuse a passed view or make one with newItemView, then set the text
 * through findTextView. The two resource settings must therefore agree: a layout set with
 * setItemResource needs a text view id unless its root is a TextView. notifyDataChangedEvent calls
 * the observers the wheel registers, so a subclass calls it after changing its data.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a wheel. Each row is made from the item layout (setItemResource, by default a plain
 * TextView) with getItemText(index) put into its text view (setItemTextResource, by default the
 * row itself). Subclasses give getItemsCount and getItemText.
 */
public abstract class AbstractWheelAdapter {

    /**
     * Marker meaning no layout resource, so rows are plain TextViews built in code.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
    /**
     * 0 means the row itself is the text view.
     */
    protected int itemTextResourceId;
    /**
     * Applies only to rows built in code, not to inflated layouts.
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Text size in sp of rows made without an item layout. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gives null, which AbstractWheel skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Reused views keep the layout they were created with, so a later setItemResource affects
        // only new rows.
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    /** An empty row, used above the first and below the last item of a wheel that does not wrap. */
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    private View newItemView(ViewGroup parent) {
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setTextColor(DEFAULT_TEXT_COLOR);
            view.setLines(1);
            return view;
        }
        // attachToRoot is false because the wheel adds the row itself with its own LayoutParams.
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView findTextView(View view) {
        // With no text id, the root is used if it is a TextView; otherwise the lookup uses the id.
        // When neither yields a TextView, the row's text is left unchanged.
        if (itemTextResourceId == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : null;
        return text instanceof TextView ? (TextView) text : null;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // Iterating over a copy lets an observer unregister during its callback.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
