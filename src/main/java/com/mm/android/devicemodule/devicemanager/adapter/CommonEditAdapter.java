/*
 * Shows a list of labeled edit fields, one per tag, each prefilled from the matching entry in
 * contents, and writes the user's typing back into contents. The field last touched is tracked in
 * selectedPosition. Each row's TextWatcher stores text only when its own position equals
 * selectedPosition, so text set while binding other rows is not taken as an edit. After each
 * accepted change, the whole contents list goes to the ContentChangeListener, if one is set.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class CommonEditAdapter extends BaseAdapter {

    private List<String> tags;
    private List<String> contents;
    private Context context;
    private ContentChangeListener listener;
    /**
     * Position of the field last touched, or -1 until the user touches one.
     */
    private int selectedPosition = -1;

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the adapter.
     */
    public CommonEditAdapter(Context context, List<String> tags, List<String> contents) {
        this.context = context;
        this.tags = new ArrayList<>();
        this.contents = new ArrayList<>();
        this.tags.addAll(tags);
        this.contents.addAll(contents);
    }

    /**
     * Replaces entries inside the same list object that getContents returns. It does not refresh
     * the views.
     */
    public void setContents(List<String> contents) {
        this.contents.clear();
        this.contents.addAll(contents);
    }

    @Override
    public int getCount() {
        // The row count follows tags. Contents may be shorter, and rows past its end get no text
        // from it.
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's live list rather than a copy, so it reflects later edits.
     */
    public List<String> getContents() {
        return contents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EditViewHolder holder;
        if (null == convertView) {
            holder = new EditViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_edit_item, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.edit_tag);
            holder.inputView = (ClearEditText) convertView.findViewById(R.id.input);
            holder.inputView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The tag read here is the position set at the end of getView, so it names the
                    // row this view currently shows. Returning false lets the field handle the
                    // touch as usual.
                    selectedPosition = (int) v.getTag();
                    return false;
                }
            });
            holder.watcher = new EditTextWatcher();
            // Input passes through a RegexInputFilter built from a set of Unicode code point
            // ranges.
            holder.inputView.setFilters(new InputFilter[]{new RegexInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]")});
            holder.inputView.setTextWathcher(holder.watcher);
            holder.inputView.setVisiableClearIcon(false);
            // bind moves the watcher to the current position before the setText below fires it.
            holder.bind(position);
            convertView.setTag(holder);
        } else {
            holder = (EditViewHolder) convertView.getTag();
            holder.bind(position);
        }
        if (position < tags.size()) {
            holder.tagView.setText(tags.get(position));
        }
        if (position < contents.size()) {
            holder.inputView.setText(contents.get(position));
        }
        // Set after the text, so the touch listener always reads the row this view now shows.
        holder.inputView.setTag(position);
        // After the field being edited is rebound, its cursor is put back at the end of its text.
        if (selectedPosition == position) {
            holder.inputView.setSelection(holder.inputView.getText().length());
        }
        return convertView;
    }

    public void setContentChangeListener(ContentChangeListener listener) {
        this.listener = listener;
    }

    class EditTextWatcher implements TextWatcher{

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: with selectedPosition 2, typing in row 2 stores the text at contents index
            // 2 and notifies the listener, while setText on row 0 during binding changes nothing.
            if (position < contents.size() && position == selectedPosition) {
                contents.set(position, s.toString());
                if (listener != null) {
                    listener.onContentChanged(contents);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface ContentChangeListener{
        void onContentChanged(List<String> contents);
    }

    private class EditViewHolder {
        TextView tagView;
        ClearEditText inputView;
        EditTextWatcher watcher;

        public void bind(int position) {
            watcher.setPosition(position);
        }
    }
}
