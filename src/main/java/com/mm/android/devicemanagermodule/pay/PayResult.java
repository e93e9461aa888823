package com.mm.android.devicemanagermodule.pay;

import android.text.TextUtils;

/**
 * The answer of an Alipay payment, given as "resultStatus={..};memo={..};result={..}": its status
 * ("9000" paid, "8000" being processed, others failed or cancelled).
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
