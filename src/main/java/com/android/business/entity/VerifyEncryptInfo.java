package com.android.business.entity;

/**
 * The business layer's name for the common VerifyEncryptInfo: the result of verifying a video
 * encryption key or code (valid, the access token it gives and when that token expires).
 */
public class VerifyEncryptInfo extends com.mm.android.mobilecommon.entity.VerifyEncryptInfo {
}
