package com.mm.android.mobilecommon.takephoto.model;

public class CropOptions {
}
