/*
 * Lets the user pick one of two chime types and confirm it. show binds the two rows and the OK
 * button of the content view. A row tap moves the check mark and records 2 for electronic or 1 for
 * mechanical, and OK reports that value to the listener and dismisses. show must run before
 * selectChime, because the check views are looked up there.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;

public class ChimePopWindow extends BasePopupWindow {
    private RelativeLayout electronicLayout, mechanicalLayout;
    private ImageView electronicCheck, mechanicalCheck;
    /**
     * -1 means nothing is chosen yet; OK does nothing while it holds.
     */
    private int selectedChime = -1;

    public interface OnChimeListener {
        void onChimeSelected(int chime);
    }

    private OnChimeListener listener;

    protected ChimePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void show(Activity context) {
        View view = getContentView();

        electronicLayout = view.findViewById(R.id.ll_electronic_chime);
        mechanicalLayout = view.findViewById(R.id.ll_mechanical_chime);
        electronicCheck = view.findViewById(R.id.iv_electronic_chime_checked);
        mechanicalCheck = view.findViewById(R.id.iv_mechanical_chime_checked);
        TextView okText = view.findViewById(R.id.third_party_chime_ok);

        electronicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                electronicCheck.setVisibility(View.VISIBLE);
                mechanicalCheck.setVisibility(View.INVISIBLE);
                selectedChime = 2;
            }
        });

        mechanicalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mechanicalCheck.setVisibility(View.VISIBLE);
                electronicCheck.setVisibility(View.INVISIBLE);
                selectedChime = 1;
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection the tap is ignored and the window stays open; with one,
                // dismissal happens whether or not a listener is set.
                if(selectedChime != -1){
                    if(listener != null){
                        listener.onChimeSelected(selectedChime);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Presets a choice, e.g. 1 checks mechanical. Any value other than 1 or 2 leaves both checks
     * hidden but is still stored, and OK reports it unless it is -1.
     */
    public void selectChime(int chime){
        selectedChime = chime;
        electronicCheck.setVisibility(View.INVISIBLE);
        mechanicalCheck.setVisibility(View.INVISIBLE);
        if(chime == 1){
            mechanicalCheck.setVisibility(View.VISIBLE);
        }else if(chime == 2){
            electronicCheck.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(OnChimeListener l){
        this.listener = l;
    }

}
