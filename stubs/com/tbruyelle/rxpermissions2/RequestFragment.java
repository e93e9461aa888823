/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): the headless fragment
 * that asks the system and hands the answer to the waiting request.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import io.reactivex.ObservableEmitter;

public class RequestFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private String[] asked;
    private ObservableEmitter<Permission> pending;

    void request(String[] all, String[] missing, ObservableEmitter<Permission> emitter) {
        asked = all;
        pending = emitter;
        requestPermissions(missing, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        ObservableEmitter<Permission> emitter = pending;
        pending = null;
        emitter.onNext(new Permission(TextUtils.join(", ", asked), granted, rationale));
        emitter.onComplete();
    }
}
