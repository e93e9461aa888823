/*
 * Checks and requests runtime permissions for a FragmentActivity through RxPermissions.
 * requestPermissions asks only for permissions not yet granted and reports through the base
 * package's PermissionCallback; when a denial comes back and the callback does not want to show
 * its own rationale, a dialog explains the first denied permission and offers to ignore it or open
 * the app's system settings page. getPermissionExplanation maps a permission name to the message
 * shown.
 */
package com.mm.android.mobilecommon.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onIgnored();

        boolean shouldShowRationale();
    }

    private RxPermissions rxPermissions;
    private FragmentActivity activity;

    public PermissionHelper(final FragmentActivity activity) {
        this.activity = activity;
        this.rxPermissions = new RxPermissions(activity);
    }

    public PermissionHelper(final Fragment fragment) {
        // getActivity is read once here, so the fragment must already be attached or activity
        // stays null for later checks and dialogs.
        this.activity = fragment.getActivity();
        this.rxPermissions = new RxPermissions(fragment);
    }

    public boolean isGranted(String permission) {
        // TextUtils.isEmpty treats null like the empty string, so both give false instead of
        // reaching checkSelfPermission.
        if (!TextUtils.isEmpty(permission)) {
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
    }


    public void requestPermissions(String[] permissions, final com.mm.android.mobilecommon.base.PermissionCallback callback) {
        List<String> tmpPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Only missing permissions are requested: for CAMERA and RECORD_AUDIO with CAMERA
            // already granted, just RECORD_AUDIO goes to the system.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                tmpPermissions.add(permission);
            }
        }

        // With nothing missing, onGranted runs at once and synchronously, without any system
        // prompt.
        if (tmpPermissions.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        // requestEachCombined emits one Permission for the whole batch, granted only if every
        // permission was granted, with the names joined into one string.
        rxPermissions.requestEachCombined(tmpPermissions.toArray(new String[tmpPermissions.size()]))
                .subscribe(new Consumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handlePermission((Permission) o);
                    }

                    public void handlePermission(Permission permission) {
                        if (permission.granted) {
                            if (callback != null) callback.onGranted();
                        } else if (callback != null && !callback.shouldShowRationale()) {
                            showPermissionDialog(permission, callback);
                        }
                    }
                });
    }

    private void showPermissionDialog(Permission permission, final com.mm.android.mobilecommon.base.PermissionCallback callback) {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(activity);
        // The message explains only the first name in the combined permission string, taken by
        // splitting on commas.
        builder.setTitle(R.string.mobile_common_permission_apply)
                .setCancelable(false)
                .setMessage(getPermissionExplanation(permission.name.split(",")[0]))
                .setLeftButton(R.string.mobile_common_common_ignore, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int index, boolean checked) {
                        if (callback != null) callback.onIgnored();
                    }
                }).setRightButton(R.string.mobile_common_common_go_setting, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int index, boolean checked) {
                Intent intent = new Intent();
                // Opens the system details page for this package so the user can grant the
                // permission by hand; 291 is the request code the activity receives back in
                // onActivityResult.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 291);
                dialog.dismiss();
            }
        });
        LCAlertDialog dialog = builder.build();
        dialog.setCancelOnTouchOutside(false);
        dialog.show(activity.getSupportFragmentManager(), null);
    }


    public String getPermissionExplanation(String permission) {
        // Unlisted permissions keep this default message; fine and coarse location have separate
        // texts, and for example CAMERA returns the camera explanation.
        String msg = activity.getString(R.string.mobile_common_lack_permission_then_exit);
        switch (permission) {
            case Manifest.permission.GET_ACCOUNTS:
                msg = activity.getString(R.string.mobile_common_permission_explain_get_accounts);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg = activity.getString(R.string.mobile_common_permission_explain_read_phone_state);
                break;
            case Manifest.permission.CAMERA:
                msg = activity.getString(R.string.mobile_common_permission_explain_camera);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                msg = activity.getString(R.string.mobile_common_permission_explain_access_location_usage);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                msg = activity.getString(R.string.mobile_common_permission_explain_access_location);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg = activity.getString(R.string.mobile_common_permission_explain_external_storage);
                break;
            case Manifest.permission.RECORD_AUDIO:
                msg = activity.getString(R.string.mobile_common_permission_explain_record_audio);
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Same result as isGranted, including false for a null or empty name.
     */
    public boolean hasPermission(String permission) {
        return isGranted(permission);
    }
}
