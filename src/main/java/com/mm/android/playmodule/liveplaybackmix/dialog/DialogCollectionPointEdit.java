/*
 * A bottom-anchored dialog fragment that offers rename, delete and cancel, and reports the user's
 * choice through CollectionPointEditListener. onCreate reads the screen width, and onCreateView
 * uses it as the content's minimum width, so the panel spans the screen. Each of the three options
 * dismisses the dialog. onDetach unhooks the click handlers and drops the view and listener
 * references.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.R;

public class DialogCollectionPointEdit extends BaseDialogFragment implements View.OnClickListener {
    private CollectionPointEditListener listener;
    private int screenWidth;

    private TextView cancelView;
    private TextView renameView;
    private TextView deleteView;

    public void setListener(CollectionPointEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity, window manager or display is missing, the metrics stay at their
        // defaults, so the width is 0 and no minimum width is applied.
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() != null && getActivity().getWindowManager() != null
                && getActivity().getWindowManager().getDefaultDisplay() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.play_module_dialog_collection_point_setting, container, false);
        contentView.setMinimumWidth(screenWidth);
        renameView = (TextView)contentView.findViewById(R.id.tv_rename);
        deleteView = (TextView)contentView.findViewById(R.id.tv_delete);
        cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);
        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android's Dialog.setCanceledOnTouchOutside(true), called in onViewCreated, also makes
        // the dialog cancelable again, so the back key can close it as well.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rename) {
            // The listener runs before dismiss, while the dialog is still showing. The dialog is
            // dismissed even when no listener is set.
            if (listener != null) {
                listener.onRename();
            }
            dismiss();
        } else if (id == R.id.tv_delete) {
            if (listener != null) {
                listener.onDelete();
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Clears any cancel and dismiss messages the dialog holds before the fragment detaches.
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(null);
            cancelView = null;
        }

        if (renameView != null) {
            renameView.setOnClickListener(null);
            renameView = null;
        }

        if (deleteView != null) {
            deleteView.setOnClickListener(null);
            deleteView = null;
        }
        this.listener = null;
        super.onDetach();
    }

    /**
     * Only onClick calls these methods, and each call is followed by dismiss.
     */
    public interface CollectionPointEditListener {
        void onRename();
        void onDelete();
    }

}
