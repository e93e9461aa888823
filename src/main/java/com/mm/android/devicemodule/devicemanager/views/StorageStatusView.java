/*
 * Shows one storage device's type, status and capacity as label text plus a usage bar. Only the
 * attribute-set constructor inflates the layout and binds the child views. With the one-argument
 * constructor the fields stay null, and the null-checking setters do nothing. Callers pass a
 * status name, which picks the label, the colour and whether the capacity block is shown. They
 * pass total and used amounts through updateSpace, which formats both sizes and sets the bar.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.StorageUtils2;

public class StorageStatusView extends LinearLayout {
    private TextView typeText;
    private TextView statusLabel;
    private TextView statusText;
    private TextView totalSpaceText;
    private TextView usedSpaceText;
    private ProgressBar progressBar;
    private RelativeLayout statusLayout;

    public StorageStatusView(Context context) {
        super(context);
    }

    public StorageStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_storage_status_item, this);
        bindViews();
    }

    private void bindViews() {
        typeText = (TextView) findViewById(R.id.storage_type_tv);
        statusLabel = (TextView) findViewById(R.id.storage_status_tv);
        statusText = (TextView) findViewById(R.id.storage_status_value);
        totalSpaceText = (TextView) findViewById(R.id.total_space_tv);
        usedSpaceText = (TextView) findViewById(R.id.used_space_tv);
        progressBar = (ProgressBar) findViewById(R.id.storage_progressbar);
        statusLayout = (RelativeLayout) findViewById(R.id.storage_status_layout);
    }

    public void setStorageType(int resId) {
        if (typeText != null) {
            // Zero or negative ids are ignored, keeping the current text.
            if (resId > 0) {
                typeText.setText(resId);
            }
        }
    }

    /**
     * Status names are matched against SdcardStatus ignoring case. Null leaves the view unchanged.
     * Any status other than "normal" hides the capacity block, and "normal" shows it
     * again.
     */
    public void setStorageStatus(String status) {
        if (statusText != null) {
            if (status != null) {
                // The status label is shown for every non-null status and hidden again only in the
                // unrecognised branch.
                setStorageStatusTextVisible(true);
                if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
                    statusText.setText(R.string.device_manager_normal);
                    statusText.setTextColor(getResources().getColor(R.color.c41));
                    findViewById(R.id.storage_capacity).setVisibility(VISIBLE);
                } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
                    statusText.setText(R.string.device_manager_abnormal);
                    statusText.setTextColor(getResources().getColor(R.color.c30));
                    findViewById(R.id.storage_capacity).setVisibility(GONE);
                } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
                    statusText.setText(R.string.device_manager_recovering);
                    statusText.setTextColor(getResources().getColor(R.color.c41));
                    findViewById(R.id.storage_capacity).setVisibility(GONE);
                } else {
                    // An unrecognised status is shown as the raw string, with the label hidden and
                    // compound drawables cleared.
                    statusText.setText(status);
                    setStorageStatusTextVisible(false);
                    findViewById(R.id.storage_capacity).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * statusLabel and statusText are used without null checks, so this needs the inflated layout.
     */
    public void setStorageStatusTextVisible(boolean visible) {
        statusLabel.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            statusText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setTotalSpace(String space) {
        if (totalSpaceText != null) {
            // The G suffix is appended to the given string unchanged; updateSpace passes
            // StorageUtils2.formatSize output here.
            totalSpaceText.setText(space + "G");
        }
    }

    public void setUsedSpace(String space) {
        if (usedSpaceText != null) {
            usedSpaceText.setText(space + "G");
        }
    }

    public void updateProgress(long total, long used) {
        if (progressBar != null) {
            // Used as a percentage of total, truncated by the int cast: total 64 and used 16 give
            // 25, and 2.9 percent shows as 2. A total of 0 yields NaN when used is also 0, which
            // casts to 0, or Infinity otherwise, which casts to Integer.MAX_VALUE.
            float per = used / (float) total * 100;
            progressBar.setProgress((int) per);
        }
    }

    public void setStorageStatusLayoutVisible(boolean visible) {
        statusLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Both text fields are set before the bar, all from the same total and used values.
     */
    public void updateSpace(long total, long used) {
        String totalSize = StorageUtils2.formatSize(total);
        String usedSize = StorageUtils2.formatSize(used);
        setTotalSpace(totalSize);
        setUsedSpace(usedSize);
        updateProgress(total, used);
    }
}
