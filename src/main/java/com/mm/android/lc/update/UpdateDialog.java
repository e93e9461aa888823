/*
 * Decides whether the running app needs a forced update, an optional update or none, and shows a
 * matching alert that the user cannot cancel. onCreate reads an AppVersionInfo from the
 * "updateInfo" argument, compares the installed version name with its base and latest versions
 * through CommonUtils.parseVersionCode, and stores the result in updateType. onCreateDialog builds
 * the alert for that type. Both update buttons pass the APK URL to UpdateDownService under the
 * "URL_TAG" extra. Every dismiss is forwarded to the optional dismissListener.
 */
package com.mm.android.lc.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.login.SplashActivity;
import com.mm.android.lc.mine.AboutUsActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.Logger2;

public class UpdateDialog extends BaseDialogFragment {

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * 0 means no update, 1 an optional update (installed below latest), 2 a forced update
     * (installed below base); onCreate sets it before onCreateDialog reads it.
     */
    private int updateType = 0;
    private AppVersionInfo versionInfo;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full width and half the screen height, e.g. a 1920-pixel-tall display gives a 960-pixel
        // dialog; done in onResume because the dialog window exists by then.
        int height = dm.heightPixels / 2;
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back key and outside touches cannot close it, so only the buttons end the dialog.
        setCancelable(false);
        if (getArguments() != null && getArguments().containsKey("updateInfo")) {
            versionInfo = (AppVersionInfo) getArguments().getSerializable("updateInfo");
        }
        // Without version info nothing can be compared, so the dialog closes, the skip hook runs,
        // and the early return keeps the code below from reading a null versionInfo.
        if (versionInfo == null) {
            dismiss();
            onUpdateSkipped();
            return;
        }
        PackageManager pm = getActivity().getApplication().getPackageManager();
        // Stays null if the package lookup throws; that null is still passed to parseVersionCode
        // below.
        String currentVersion = null;
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getApplication().getPackageName(), 0);
            currentVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int curVersionCode = CommonUtils.parseVersionCode(currentVersion);
        int baseVersionCode = CommonUtils.parseVersionCode(versionInfo.getBaseVersion());
        int lastVersionCode = CommonUtils.parseVersionCode(versionInfo.getLastVersion());
        // The base check comes first because a version below base is also below latest; e.g.
        // current 100, base 120, latest 130 gives 2, current 125 gives 1, current 130 gives 0.
        if (curVersionCode < baseVersionCode) {
            updateType = 2;
        } else if (curVersionCode < lastVersionCode) {
            updateType = 1;
        }
        if (updateType == 0) {
            dismiss();
            onUpdateSkipped();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog = null;
        // Forced case: neither button dismisses the dialog or calls onUpdateSkipped, so the user
        // cannot reach the rest of the host screen.
        if (updateType == 2) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.NoTitleAppBaseTheme)
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.app_update_tip)
                    .setPositiveButton(R.string.about_update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent downService = new Intent(getActivity(), UpdateDownService.class);
                            downService.putExtra("URL_TAG", versionInfo.getApkUrl());
                            getActivity().startService(downService);
                            // The host activity ends right after the service is started; the
                            // download continues in the service.
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.common_give_up, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // For any other host activity this button does nothing, and the
                            // non-cancelable dialog stays open.
                            if (getActivity() instanceof SplashActivity) {
                                getActivity().finish();
                            } else if (getActivity() instanceof AboutUsActivity) {
                                ((AboutUsActivity) getActivity()).finishWithResult();
                            }
                        }
                    }).create();
        } else if (updateType == 1) {
            StringBuilder tipSb = new StringBuilder();
            // Message is the localized heading followed directly by the release notes from
            // versionInfo.
            tipSb.append(App.getInstance().getResources().getString(R.string.about_update_app_title)).append(versionInfo.getUpdateInfo());

            dialog = new AlertDialog.Builder(getActivity(), R.style.NoTitleAppBaseTheme)
                    .setTitle(R.string.app_update_title)
                    .setMessage(tipSb.toString())
                    .setPositiveButton(R.string.about_update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Closes the dialog and lets the caller continue before the download
                            // starts in the background service.
                            UpdateDialog.this.dismiss();
                            onUpdateSkipped();
                            Logger2.log("AppInfo", versionInfo.getApkUrl());
                            Intent downService = new Intent(getActivity(), UpdateDownService.class);
                            downService.putExtra("URL_TAG", versionInfo.getApkUrl());
                            getActivity().startService(downService);
                        }
                    })
                    .setNegativeButton(R.string.app_update_give_up, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            UpdateDialog.this.dismiss();
                            onUpdateSkipped();
                        }
                    }).create();
        }
        // When updateType is 0, onCreate has already called dismiss, so a plain dialog stands in.
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    /**
     * Hook with an empty body, called when the flow may continue past this dialog: missing info,
     * no update needed, or either button of the optional dialog.
     */
    public void onUpdateSkipped() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has handled the dismiss; no listener is fine.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
