/*
 * Offers a choice of cover image source, photograph or album, plus cancel. show wires all three
 * views to onClick, which maps the tapped id to a CoverType and hands it to the listener.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;

public class CoverPopWindow extends BasePopupWindow implements View.OnClickListener{

    public interface OnCoverTypeListener {
        void onCoverTypeSelected(DeviceConstant.CoverType coverType);
    }

    private TextView photographText, albumText;
    private OnCoverTypeListener listener;

    public CoverPopWindow(View contentView, int width, int height){
        super(contentView, width, height);
    }

    @Override
    public void show(Activity context) {
        View view = getContentView();
        photographText = view.findViewById(R.id.from_photograph);
        albumText = view.findViewById(R.id.from_photo_album);
        TextView cancelTextView = view.findViewById(R.id.cover_cancel);
        photographText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // SNAPSHOT remains only for an id that matches neither source view.
        DeviceConstant.CoverType coverType = DeviceConstant.CoverType.SNAPSHOT;
        // Cancel closes without notifying the listener.
        if(id == R.id.cover_cancel){
            this.dismiss();
            return;
        }
        if(id == R.id.from_photograph){
            coverType = DeviceConstant.CoverType.PHOTOGRAPH;

        }else if(id == R.id.from_photo_album){
            coverType=DeviceConstant.CoverType.PHOTOALBUM;

        }
        // Dismissal sits inside this branch, so with no listener set a source tap leaves the
        // window open.
        if(listener != null){
            listener.onCoverTypeSelected(coverType);
            dismiss();
        }
    }
    public void setListener(OnCoverTypeListener l){
        this.listener = l;
    }
}
