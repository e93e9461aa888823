package com.mm.android.mobilecommon.takephoto.app;

import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

public abstract class TakePhotoMvpFragment<T extends PresenterLifecycle> extends BaseMvpFragment<T> {
}
