package com.mm.android.mobilecommon.takephoto.app;

import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.takephoto.model.TResult;

/**
 * A fragment that takes or picks photos through getTakePhoto(). The outcome arrives
 * at takeSuccess / takeFail / takeCancel; the base takeSuccess passes it on to onTakeSuccess,
 * which subclasses may override instead.
 */
public class TakePhotoFragment extends BaseFragment implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this, this);
        }
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (takePhoto == null || !takePhoto.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        onTakeSuccess(result);
    }

    public void onTakeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
