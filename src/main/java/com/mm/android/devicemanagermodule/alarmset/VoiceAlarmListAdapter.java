/*
 * Shows voice alarm rows built from parallel arrays, each row displaying its text with a tick icon
 * when its check state is true. setData replaces all three arrays; labels alone set the row count,
 * so texts and checkStates must be at least as long as labels. setData does not notify, so the
 * owner calls notifyDataSetChanged for the list to redraw.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;

public class VoiceAlarmListAdapter extends BaseAdapter{

    private String[] texts;
    private boolean[] checkStates;
    private String[] labels;
    private Activity activity;

    public VoiceAlarmListAdapter(Activity activity){
        this.activity = activity;
    }

    public void setData(String[] labels, String[]texts,boolean[] checkStates){
        this.labels = labels;
        this.texts = texts;
        this.checkStates = checkStates;
    }

    @Override
    public int getCount() {
        return labels != null ? labels.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label, while the row itself displays the entry from texts.
        return labels != null ? labels[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if(view ==null){
            // A new row caches its views in a holder stored as the view tag, so reused rows skip
            // findViewById.
            view = activity.getLayoutInflater().inflate(R.layout.voice_alarm_list_item, null);
            holder = new ViewHolder();
            holder.label = (TextView)view.findViewById(R.id.tv_text);
            holder.tickIcon = (ImageView)view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        holder.label.setText(texts[position]);

        if(checkStates[position]){
            holder.tickIcon.setVisibility(View.VISIBLE);
            holder.tickIcon.setImageResource(R.drawable.common_icon_tick);
        }else{
            // INVISIBLE keeps the icon's space, so text lines up the same in ticked and unticked
            // rows.
            holder.tickIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    static class ViewHolder{
        public TextView label;
        public ImageView tickIcon;
    }
}
