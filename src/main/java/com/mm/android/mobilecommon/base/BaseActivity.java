package com.mm.android.mobilecommon.base;

/**
 * The base that BaseMvpActivity extends: a BaseFragmentActivity with its progress, toast, event
 * and broadcast helpers.
 */
public class BaseActivity extends BaseFragmentActivity {
}
