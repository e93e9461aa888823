package com.mm.android.mobilecommon.takephoto.app;

import com.mm.android.mobilecommon.base.BaseFragment;

public class TakePhotoFragment extends BaseFragment {
}
