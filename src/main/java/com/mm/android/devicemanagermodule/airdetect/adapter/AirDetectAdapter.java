/*
 * Feeds a list or grid of air-detector readings, one cell per realtime entry, styled by the
 * entry's type. Units for temperature and humidity come from the details list, read by
 * applyDetailUnits in the constructor and again in updateData before the view is told to redraw.
 * getView sizes each cell to half the screen width, reuses a ViewHolder kept as the view's tag,
 * then hands the entry to one bind method per type. The PM2.5 and VOC binders map a quality level
 * to a label and to background drawables, while temperature and humidity show a unit instead.
 */
package com.mm.android.devicemanagermodule.airdetect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.AD2DataDetailsInfo;
import com.mm.android.mobilecommon.entity.AD2RealtimeDataInfo;

import java.util.List;

public class AirDetectAdapter extends BaseAdapter {

    /**
     * Celsius degree sign by default; replaced when the details list names a temperature unit.
     */
    private String temperatureUnit = "\u2103";
    /**
     * Humidity unit shown beside the value; "%" until applyDetailUnits finds a humidity entry.
     */
    private String humidityUnit = "%";

    /**
     * Uses the same bounded lookup as getRealtimeData, so an out-of-range position yields null
     * instead of an exception.
     */
    @Override
    public Object getItem(int i) {
        return getRealtimeData(i);
    }

    private Context context;
    private List<AD2RealtimeDataInfo> realtimeData;
    private List<AD2DataDetailsInfo> detailsData;

    /**
     * Units are read here so they are set before the first getView.
     */
    public AirDetectAdapter(Context context, List<AD2RealtimeDataInfo> realtime, List<AD2DataDetailsInfo> details) {
        this.context = context;
        this.realtimeData = realtime;
        this.detailsData = details;
        applyDetailUnits();
    }

    /**
     * Replaces both lists by reference, re-reads units, then redraws.
     */
    public void updateData(List<AD2RealtimeDataInfo> realtime, List<AD2DataDetailsInfo> details) {
        this.realtimeData = realtime;
        this.detailsData = details;
        // Units are refreshed before notifyDataSetChanged so redrawn cells show the new units.
        applyDetailUnits();
        notifyDataSetChanged();
    }

    /**
     * Scans every detail entry. A "temperature" entry sets temperatureUnit, turning "C" or "c"
     * into the Celsius sign and keeping any other unit text verbatim; a "humidity" entry sets
     * humidityUnit. When several entries share a type the last one wins. A null or empty list
     * leaves the current units untouched, so updateData with no details keeps the previous units.
     */
    private void applyDetailUnits() {
        if (detailsData != null && detailsData.size() > 0) {
            for (int i = 0; i < detailsData.size(); i++) {
                if (detailsData.get(i) != null && detailsData.get(i).getType().equals("temperature")) {
                    temperatureUnit = detailsData.get(i).getUnit();
                    if (temperatureUnit.equalsIgnoreCase("C")) {
                        temperatureUnit = "\u2103";
                    }
                } else if (detailsData.get(i) != null && detailsData.get(i).getType().equals("humidity")) {
                    humidityUnit = detailsData.get(i).getUnit();
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return realtimeData != null ? realtimeData.size() : 0;
    }

    public AD2RealtimeDataInfo getRealtimeData(int position) {
        return (realtimeData != null && position >= 0 && position < realtimeData.size()) ? realtimeData.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ad2_realtime_data_layout, null);
            holder = new ViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_root_lyt);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.item_top_rlyt);
            holder.labelView = (TextView) convertView.findViewById(R.id.item_label_tv);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.item_arrow_iv);
            holder.bodyLayout = (RelativeLayout) convertView.findViewById(R.id.item_body_rlyt);
            holder.valueView = (TextView) convertView.findViewById(R.id.item_value_tv);
            holder.descView = (TextView) convertView.findViewById(R.id.item_desc_tv);
            holder.qualityView = (TextView) convertView.findViewById(R.id.item_quality_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Two cells per row. For a 1080 px screen at density 3, 45 dp is 135 px, so the width is
        // (1080 - 135) / 2 = 472 px.
        int itemWidth = (context.getResources().getDisplayMetrics().widthPixels - dipToPx(context, 45)) / 2;
        // Height keeps a 33:23 width-to-height shape plus a fixed 32 dp: 472 * 23 / 33 = 328, plus
        // 96 px, gives 424 px.
        int itemHeight = itemWidth * 23 / 33 + dipToPx(context, 32);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemHeight);
        // Applied on every call, not only on inflation, so recycled cells get the size too.
        holder.rootLayout.setLayoutParams(lp);

        // A null entry leaves the cell as inflated or as it was last bound.
        if (realtimeData.get(position) != null) {
            // The arrow is tagged with its row position.
            holder.arrowView.setTag(Integer.valueOf(position));
            holder.arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Types compare exactly and case-sensitively; any type other than these four binds
            // nothing.
            String type = realtimeData.get(position).getType();
            if (!TextUtils.isEmpty(type)) {
                if (TextUtils.equals(type, "temperature")) {
                    bindTemperature(realtimeData.get(position), holder);
                } else if (TextUtils.equals(type, "humidity")) {
                    bindHumidity(realtimeData.get(position), holder);
                } else if (TextUtils.equals(type, "PM2.5")) {
                    bindPm25(realtimeData.get(position), holder);
                } else if (TextUtils.equals(type, "VOC")) {
                    bindVoc(realtimeData.get(position), holder);
                }
            }
        }

        return convertView;
    }

    /**
     * Codes are PM2.5 = 1, VOC = 2, temperature = 3, humidity = 4. Any other type, a null entry or
     * a null list falls back to BaseAdapter's 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (realtimeData != null && realtimeData.get(position) != null) {
            String type = realtimeData.get(position).getType();
            if (TextUtils.equals(type, "temperature")) {
                return 3;
            } else if (TextUtils.equals(type, "humidity")) {
                return 4;
            } else if (TextUtils.equals(type, "PM2.5")) {
                return 1;
            } else if (TextUtils.equals(type, "VOC")) {
                return 2;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Converts dp to px, rounding to nearest by adding 0.5 before the int cast: 45 dp at density
     * 2.625 is 118.125, plus 0.5, cast to 118.
     */
    private int dipToPx(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * The value shows an em dash when empty. The quality text starts as a dash and is replaced by
     * the resource label for qualityType. Levels V1, V3, V4, V5 and V6 each pick their own top and
     * body backgrounds, while any other level (V2 included), or an empty one, falls back to the
     * "good" pair.
     */
    private void bindPm25(final AD2RealtimeDataInfo data, final ViewHolder viewHolder) {
        viewHolder.labelView.setText(context.getString(R.string.pm25));
        viewHolder.valueView.setText(TextUtils.isEmpty(data.getValue()) ? "\u2014" : data.getValue());
        // Visibilities are set on every bind because a recycled cell may last have shown a
        // temperature or humidity row.
        viewHolder.descView.setVisibility(View.GONE);
        viewHolder.qualityView.setVisibility(View.VISIBLE);
        viewHolder.qualityView.setText("\u2014");
        String qualityType = data.getQualityType();
        if (!TextUtils.isEmpty(qualityType)) {
            viewHolder.qualityView.setText(getQualityText(context, qualityType));
            if (qualityType.equals("qualityV1")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_excellent_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_excellent_bg);
            } else if (qualityType.equals("qualityV3")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_light_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_light_bg);
            } else if (qualityType.equals("qualityV4")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_moderate_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_moderate_bg);
            } else if (qualityType.equals("qualityV5")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_severe_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_severe_bg);
            } else if (qualityType.equals("qualityV6")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_serious_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_serious_bg);
            } else {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_good_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_good_bg);
            }
        } else {
            viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_good_top);
            viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_pm_good_bg);
        }
    }

    /**
     * Same flow as bindPm25 with VOC drawables, but only V1, V3 and V5 have their own backgrounds.
     * V4, V6 and every other level use the "good" pair.
     */
    private void bindVoc(final AD2RealtimeDataInfo data, final ViewHolder viewHolder) {
        viewHolder.labelView.setText(context.getString(R.string.voc));

        viewHolder.valueView.setText(TextUtils.isEmpty(data.getValue()) ? "\u2014" : data.getValue());
        viewHolder.descView.setVisibility(View.GONE);
        viewHolder.qualityView.setVisibility(View.VISIBLE);
        viewHolder.qualityView.setText("\u2014");
        String qualityType = data.getQualityType();
        if (!TextUtils.isEmpty(qualityType)) {
            viewHolder.qualityView.setText(getQualityText(context, qualityType));
            if (qualityType.equals("qualityV1")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_excellent_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_voc_excellent_bg);
            } else if (qualityType.equals("qualityV3")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_light_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_voc_light_bg);
            } else if (qualityType.equals("qualityV5")) {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_severe_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_voc_severe_bg);
            } else {
                viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_good_top);
                viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_voc_good_bg);
            }
        } else {
            viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_good_top);
            viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_voc_good_bg);
        }
    }

    /**
     * Uses the shared "comm" backgrounds whatever the value. The unit from applyDetailUnits goes
     * in descView, and the quality label is hidden.
     */
    private void bindTemperature(final AD2RealtimeDataInfo data, final ViewHolder viewHolder) {
        viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_comm_top);
        viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_comm_bg);
        viewHolder.labelView.setText(context.getString(R.string.temperature));
        // An empty or null value shows an em dash.
        if (TextUtils.isEmpty(data.getValue())) {
            viewHolder.valueView.setText("\u2014");
        } else {
            try {
                viewHolder.valueView.setText(data.getValue() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(temperatureUnit);
        viewHolder.qualityView.setVisibility(View.GONE);
    }

    /**
     * Mirrors bindTemperature with the humidity label and humidityUnit.
     */
    private void bindHumidity(final AD2RealtimeDataInfo data, final ViewHolder viewHolder) {
        viewHolder.topLayout.setBackgroundResource(R.drawable.ad2_details_comm_top);
        viewHolder.bodyLayout.setBackgroundResource(R.drawable.ad2_details_comm_bg);
        viewHolder.labelView.setText(context.getString(R.string.humidity));
        if (TextUtils.isEmpty(data.getValue())) {
            viewHolder.valueView.setText("\u2014");
        } else {
            try {
                viewHolder.valueView.setText(data.getValue() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewHolder.descView.setVisibility(View.VISIBLE);
        viewHolder.descView.setText(humidityUnit);
        viewHolder.qualityView.setVisibility(View.GONE);
    }

    /**
     * Looks for a string resource whose name equals qualityType, such as "qualityV3".
     * getIdentifier returns 0 when none exists, and the raw key is then shown as the label.
     */
    private String getQualityText(Context context, String qualityType) {
        int id = context.getResources().getIdentifier(qualityType, "string", context.getPackageName());
        return id > 0 ? this.context.getString(id) : qualityType;
    }

    /**
     * Views found once per inflated cell and stored as its tag, so getView avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        public LinearLayout rootLayout;
        public RelativeLayout topLayout;
        public TextView labelView;
        public ImageView arrowView;
        public RelativeLayout bodyLayout;
        public TextView valueView;
        public TextView descView;
        public TextView qualityView;
    }

}
