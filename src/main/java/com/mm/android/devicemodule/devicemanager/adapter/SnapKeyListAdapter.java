/*
 * Lists smart-lock temporary keys, each row showing a name, a formatted time, the key number and a
 * status icon and color. Which time is shown depends on status: the creation time for unused keys,
 * and getUtcTime for used or failed ones. That string is parsed in the yyyyMMdd'T'HHmmss'Z' form,
 * shifted by the time zone offset from DateUtils, and shown as yyyy-MM-dd HH:mm. Row taps report
 * the position through an optional listener set with setListener.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SnapKeyListAdapter extends SimpleListAdapter<SmartLockSnapKeyInfo> {

    public SnapKeyListAdapter(List<SmartLockSnapKeyInfo> list, Context context) {
        super(R.layout.item_snap_key_list, list, context);
    }

    /**
     * One formatter reused for every bind instead of one per row.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public interface OnSnapKeyClickListener {
        void onSnapKeyClick(int position);
    }

    private OnSnapKeyClickListener listener;

    @Override
    public void bindView(ViewHolder holder, SmartLockSnapKeyInfo item, final int position, ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.item_rl);
        TextView nameText = (TextView) holder.findView(R.id.snap_key_name);
        TextView timeText = (TextView) holder.findView(R.id.snap_key_time);
        TextView numberText = (TextView) holder.findView(R.id.snap_key_number);
        ImageView statusImage = (ImageView) holder.findView(R.id.snap_key_status);
        // A null item returns before any text, image or click listener is set.
        if (item == null) {
            return;
        }
        nameText.setText(item.getName());
        String time = getSnapKeyTime(item);
        // An empty time leaves the time text as it was.
        if (!TextUtils.isEmpty(time)) {
            long timeMills = DateUtils.parseDate(time, "yyyyMMdd'T'HHmmss'Z'") .getTime();
            // The offset is in seconds, so it is multiplied by 1000 before being added to the
            // milliseconds. An offset of 3600 adds 3,600,000 ms, or one hour.
            timeMills = timeMills + DateUtils.getTimeZoneOffsetSeconds() * 1000;
            Date date = new Date(timeMills);

            timeText.setText(timeFormat.format(date));
        }

        int resId = 0;
        int colorId = 0;
        // Each handled status picks both an icon and the text color of the key number.
        if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            resId = R.drawable.pic_defaultpage_temporarykey_useing;
            colorId = R.color.c10;
        } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            resId = R.drawable.pic_defaultpage_temporarykey_used;
            colorId = R.color.c41;
        } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            resId = R.drawable.pic_defaultpage_temporarykey_failure;
            colorId = R.color.c42;
        }
        numberText.setText(item.getSnapKey());
        numberText.setTextColor(context.getResources().getColor(colorId));
        statusImage.setImageResource(resId);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSnapKeyClick(position);
                }
            }
        });
    }

    /**
     * Returns an empty string for a null info or for a status outside the three handled ones,
     * which makes bindView skip the time text.
     */
    public String getSnapKeyTime(SmartLockSnapKeyInfo info) {
        if (info == null) {
            return "";
        }
        if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return info.getCreateUtcTime();

        }else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return info.getUtcTime();

        }else if (info.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return info.getUtcTime();
        }
        return "";
    }

    /**
     * Until a listener is set, row taps are ignored.
     */
    public void setListener(OnSnapKeyClickListener listener) {
        this.listener = listener;
    }
}
