package com.mm.android.usermodule.business;

import com.mm.android.mobilecommon.base.BusinessHandler;

/**
 * Result handler of the user module's requests (what 1 for success, with the result in obj).
 */
public class UserBusinessHandler extends BusinessHandler {
}
