package com.mm.android.mobilecommon.takephoto.app;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class TakePhotoFragmentActivity extends BaseFragmentActivity {
}
