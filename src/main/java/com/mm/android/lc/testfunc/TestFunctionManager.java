package com.mm.android.lc.testfunc;

import android.os.Bundle;

import com.mm.android.mobilecommon.utils.Logger2;

/**
 * Runs the numbered test functions that the tools ask for by broadcast (LorrenoToolsReceiver,
 * extra "func_number"). The sources name no function, so every number is logged as unknown.
 */
public class TestFunctionManager {

    private static final String TAG = TestFunctionManager.class.getSimpleName();
    private static TestFunctionManager instance;

    public static synchronized TestFunctionManager getInstance() {
        if (instance == null) {
            instance = new TestFunctionManager();
        }
        return instance;
    }

    public void runTestFunction(int funcNumber, Bundle extras) {
        Logger2.debug(TAG, "no test function " + funcNumber);
    }
}
