/*
 * Packs and unpacks verification codes: the top two bits hold flags and the low 30 bits hold a
 * type, and the helpers pick a type from which of email and phone are present.
 */
package com.mm.android.usermodule.verification;

import android.text.TextUtils;

public class VerificationUtils {

    public static int extractFlags(int type) {
        // For example, 0x40000005 gives 0x40000000, and a code without high bits gives 0.
        return type & 0xC0000000;
    }

    public static int extractType(int type) {
        return type & 0x3FFFFFFF;
    }

    public static int addValues(int type1, int type2) {
        return type1 + type2;
    }

    public static int toggleFlag(int type) {
        // Flips bit 30 only, so applying it twice restores the code.
        return type ^ 0x40000000;
    }

    public static int getSimpleCode(String email, String phone) {
        return TextUtils.isEmpty(email) ? (TextUtils.isEmpty(phone) ? 3 : 2) : 5;
    }

    public static int selectCode(String email, String phone, boolean isSingleEmailOrPhone) {
        return isSingleEmailOrPhone ?
                getEmptyCheckCode(email) :
                getCombinedCode(email, phone);
    }

    /**
     * Both empty gives 3, phone only 2, email only 5, and both present 4.
     */
    public static int getCombinedCode(String email, String phone) {
        if (TextUtils.isEmpty(email)) {
            if (TextUtils.isEmpty(phone)) {
                return 3;
            }
            return 2;
        }
        if (TextUtils.isEmpty(phone)) {
            return 5;
        }
        return 4;
    }

    public static int getEmptyCheckCode(String emailOrPhone) {
        return TextUtils.isEmpty(emailOrPhone) ? 3 : 5;
    }
}
