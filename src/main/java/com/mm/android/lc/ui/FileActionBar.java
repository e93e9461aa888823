/*
 * A bar of four tappable sections (share, delete, export and select all) that forwards each tap to
 * a single OnActionBarClickListener. Callers refer to the sections by index 0 to 3, in that order,
 * to show, hide or enable them. The select-all section's selected flag serves as the bar's
 * select-all state; the caller reads and sets it, and the bar does not toggle it on a tap.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.UiUtils;

public class FileActionBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout exportLayout;
    private LinearLayout allLayout;
    /**
     * Null until setOnActionBarClickListener is called; taps are ignored while it is null.
     */
    OnActionBarClickListener actionListener;

    public FileActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the four section ids must exist in that layout or the
        // listener calls below fail.
        LayoutInflater.from(context).inflate(R.layout.file_manager_action_bar, this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_localfile_share);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_localfile_delete);
        exportLayout = (LinearLayout) findViewById(R.id.ll_localfile_export);
        allLayout = (LinearLayout) findViewById(R.id.ll_localfile_all);
        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        exportLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view's id to a section, so each section calls exactly one interface
        // method.
        if (null != actionListener && null != v) {
            int id = v.getId();
            if (id == R.id.ll_localfile_share) {
                actionListener.onShare();
            } else if (id == R.id.ll_localfile_delete) {
                actionListener.onDelete();
            } else if (id == R.id.ll_localfile_export) {
                actionListener.onExport();
            } else if (id == R.id.ll_localfile_all) {
                actionListener.onSelectAll();
            }
        }
    }

    /**
     * Reflects only what setAllSelectedState last stored, since tapping select all does not change
     * it.
     */
    public boolean getAllSelectedState() {
        return allLayout.isSelected();
    }

    /**
     * Index 0 is share, 1 delete, 2 export and 3 select all; any other index is ignored.
     */
    public void setButtonVisibility(int button, int visibility) {
        switch (button) {
            case 0:
                shareLayout.setVisibility(visibility);
                break;
            case 1:
                deleteLayout.setVisibility(visibility);
                break;
            case 2:
                exportLayout.setVisibility(visibility);
                break;
            case 3:
                allLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same index mapping as setButtonVisibility. The flag goes to UiUtils for the section
     * itself and for its first child view; unknown indexes leave layout null and do nothing.
     */
    public void animateButton(int button, boolean animate) {
        LinearLayout layout = null;
        switch (button) {
            case 0:
                layout = shareLayout;
                break;
            case 1:
                layout = deleteLayout;
                break;
            case 2:
                layout = exportLayout;
                break;
            case 3:
                layout = allLayout;
                break;
            default:
                break;
        }
        if (null != layout) {
            UiUtils.setEnabled(animate, layout);
            UiUtils.setEnabledWithAnimation(animate, ((ViewGroup) layout).getChildAt(0));
        }

    }

    public void setOnActionBarClickListener(OnActionBarClickListener listener) {
        actionListener = listener;
    }

    public void setAllSelectedState(boolean selected) {
        allLayout.setSelected(selected);
    }

    public interface OnActionBarClickListener {
        public void onShare();

        public void onDelete();

        public void onExport();

        public void onSelectAll();
    }

}
