/*
 * Binds temporary lock keys (SmartLockSnapKeyInfo) into list rows through the SimpleListAdapter
 * base, which supplies the row layout, data and context. For each row, bindView sets the name and
 * key text and picks the time through getDisplayTimeUtc. It shifts that UTC time into local time
 * and chooses an icon and key color from the key's status. Row taps are passed on as positions to
 * a listener that may be set at any time.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 锁临时快照列表 adpater.
 */

public class SnapKeyAdapter extends SimpleListAdapter<SmartLockSnapKeyInfo> {

    /**
     * Shared by every row; the pattern has a four-digit year and minutes but no seconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public SnapKeyAdapter(List<SmartLockSnapKeyInfo> data, Context context) {
        super(R.layout.snapkey_item, data, context);
    }

    /**
     * Read at click time rather than bind time, so a listener set after rows are drawn still
     * receives taps; while it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    @Override
    public void bindView(ViewHolder holder, final SmartLockSnapKeyInfo item, final int position,
                         ViewGroup parent) {
        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.item_rl);
        TextView nameTv = (TextView) holder.findView(R.id.snap_key_name);
        TextView timeTv = (TextView) holder.findView(R.id.snap_key_time);
        TextView keyTv = (TextView) holder.findView(R.id.snap_key_number);
        ImageView logoIv = (ImageView) holder.findView(R.id.snap_key_status);

        // A null item leaves the row's views as they were.
        if (item != null) {
            nameTv.setText(item.getName());

            String utcTime = getDisplayTimeUtc(item);
            // When there is no time, the time view is cleared.
            if (!TextUtils.isEmpty(utcTime)) {
                Date date = DateUtils.parse(utcTime, "yyyyMMdd'T'HHmmss'Z'");
                // The offset from DateUtils is multiplied by 1000, so it is counted in seconds and
                // added to UTC milliseconds; an offset of 3600 moves the shown time one hour
                // later.
                long twoDateTime = date.getTime() + DateUtils.getTimeOffset() * 1000;
                Date twoDate = new Date(twoDateTime);
                timeTv.setText(dateFormat.format(twoDate));
            } else {
                timeTv.setText("");
            }

            int logoResId = 0;
            int keyColorResId = 0;
            // Each of the three statuses picks its own icon and key color: unused shows the in-use
            // picture in orange, used the used picture in grey, and failed the failure picture in
            // a lighter grey.
            if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
                logoResId = R.drawable.pic_defaultpage_temporarykey_useing;
                keyColorResId = R.color.lc_color_f67e3c;
            } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
                logoResId = R.drawable.pic_defaultpage_temporarykey_used;
                keyColorResId = R.color.lc_text_color_8f8f8f;
            } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
                logoResId = R.drawable.pic_defaultpage_temporarykey_failure;
                keyColorResId = R.color.lc_color_c3c3c8;
            }

            keyTv.setText(item.getSnapKey());
            keyTv.setTextColor(context.getResources().getColor(keyColorResId));
            logoIv.setImageResource(logoResId);
            // The listener receives the position captured when the row was bound.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * An unused key shows its creation time, and used and failed keys show their other UTC time. A
     * null item or any other status gives an empty string, which bindView treats as having no
     * time.
     */
    public String getDisplayTimeUtc(SmartLockSnapKeyInfo item) {
        if (item == null) {
            return "";
        }
        if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            return item.getCreateUtcTime();
        } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed) {
            return item.getUtcTime();
        } else if (item.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed) {
            return item.getUtcTime();
        }
        return "";
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
