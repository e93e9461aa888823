/*
 * Shows a dialog list of rows, each a label with a tick icon, and lets the user flip each row's
 * checked flag in place. The caller hands in item, label and state arrays through setData before
 * the list is attached. The adapter counts rows from items, shows labels and toggles entries of
 * the shared state array on each tap. When the dialog closes, that same array travels on the root
 * view's tag to the inherited item click listener, so the caller reads the final selection from
 * it.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.dialog.CheckDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CheckWeekDialog<T> extends CheckDialog {
    
    
    private String[] labels;
    private String[] items;
    private boolean[] checkedStates;

    


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The arrays are stored by reference, not copied, so each toggle writes straight into the
     * caller's checkStateSrs. labelStrs and checkStateSrs must be at least as long as itemStrs,
     * because rows are counted from items but all three are indexed by row position.
     */
    public void setData(String[] itemStrs,String[] labelStrs,boolean[] checkStateSrs) {
        checkedStates = checkStateSrs;
        items = itemStrs;
        labels = labelStrs;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching the adapter here relies on setData having run already; otherwise getCount
        // returns 0 and the list is empty.
        listView.setAdapter(new CheckItemAdapter());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Whatever exit animation was requested is replaced by head_out.
        return super.onCreateAnimation(transit, enter, R.anim.head_out);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.itemClickListener != null) {
            View view = getView();
            // The checked states are handed to the listener through the view's tag
            if (view != null) {
                view.setTag(checkedStates);
            }
            // If the dialog's view is already gone, the listener is still called, with null and no
            // states attached.
            this.itemClickListener.onItemClick(view);
        }
    }
    
    class CheckItemAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }
        
        
        @Override
        public int getCount() {
            // A null items array gives an empty list rather than an exception.
            return items == null ? 0 : items.length;
        }

        public String getItemText(int position) {
            return items != null ? items[position] : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }
        
        
    

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ProviderFactory.getAPPProvider().getAppContext())
                        .inflate(R.layout.checks_dialog_listitem, null);
                vh = new ViewHolder();
                vh.text = (TextView) convertView.findViewById(android.R.id.text1);
                vh.icon = (ImageView) convertView.findViewById(android.R.id.icon);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.text.setText(labels[position]);
            if (checkedStates[position]) {
                vh.icon.setVisibility(View.VISIBLE);
                vh.icon.setImageResource(R.drawable.common_icon_tick);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned
                // whether or not a row is ticked.
                vh.icon.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on every bind, because a recycled row would otherwise keep
            // the position of the row it last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    checkedStates[position]=!checkedStates[position];
                    // Redrawing rebinds every visible row, so the tick follows the new state at
                    // once.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

       class ViewHolder {
            public TextView text;
            public ImageView icon;
        }
    }

}
