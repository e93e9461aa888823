/*
 * Shows a title-less tip dialog from a fixed layout; pressing its iknow button writes false under
 * a fixed preference key and then dismisses the dialog.
 */
package com.mm.android.lc.mediaplay.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

public class LinkageVideoPTZTipShadowWindow extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because setStyle only takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_linkage_video_ptz_tip, null);
        view.findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button writes the flag; closing the dialog any other way leaves the
                // stored value unchanged.
                PreferenceHelper.getInstance(LinkageVideoPTZTipShadowWindow.this.getActivity()).
                        putBoolean("media_play_is_linkage_video_ptz_tip_shadow_window_firt_shown", false);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
