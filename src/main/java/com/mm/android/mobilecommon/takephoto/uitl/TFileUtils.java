package com.mm.android.mobilecommon.takephoto.uitl;

public class TFileUtils {
}
