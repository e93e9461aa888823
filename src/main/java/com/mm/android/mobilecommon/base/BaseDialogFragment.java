package com.mm.android.mobilecommon.base;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

/**
 * Base of the app's dialogs. While attached to a BaseFragmentActivity it is listed in that
 * activity's getDialogFragments(), so a screen can close the dialogs it opened.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addDialogFragment(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeDialogFragment(this);
        }
        super.onDetach();
    }

    public void toast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
