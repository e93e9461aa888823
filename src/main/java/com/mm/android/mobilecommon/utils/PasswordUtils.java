package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {
    /**
     * 检测密码长度
     *
     * @param str
     * @return
     */
    public static int checkPasswordLength(String str) {
        int result = 60000;
        if (TextUtils.isEmpty(str)) {
            result = 59999;
        } else {
            if (str.length() < 6 || str.length() > 32) {
                result = 60003;
            }
        }
        return result;
    }

    /**
     * 检测密码合法性
     *
     * @param str
     * @return
     */
    public static int checkPassword(Context context, String str) {

        int result = 60000;

        if (TextUtils.isEmpty(str)) {
            result = 59999;
        } else {
            if (str.length() < 8 || str.length() > 32) {
                result = 60003;
            } else {
                // 不可全为同一类字符
                if (!isComplexPassword(str)) {
                    result = 60002;
                } else {
                    if (StringUtils.checkPasswordRule(null, str, context)) {
                        result = 60005;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检测两个密码是否匹配
     *
     * @param str1
     * @param str2
     * @return
     */
    public static int checkPasswordMatch(String str1, String str2, Context context) {
        int result = 60000;
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            result = 59999;
        } else {
            if (str1.length() < 8 || str1.length() > 32) {
                result = 60003;
            } else {
                if (!isComplexPassword(str1)) {
                    result = 60002;
                } else {
                    if (!str1.equals(str2)) {
                        result = 60001;
                    }
                    else {
                        if (StringUtils.checkPasswordRule(null, str1, context)) {
                            result = 60005;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean isComplexPassword(String password)
    {
        Pattern digital = Pattern.compile("[0-9]*");
        Matcher mat = digital.matcher(password);
        if (mat.matches()) {
            return false;
        }

        Pattern lower = Pattern.compile("[a-z]*");
        mat = lower.matcher(password);
        if (mat.matches()) {
            return false;
        }

        Pattern upper = Pattern.compile("[A-Z]*");
        mat = upper.matcher(password);
        if (mat.matches()) {
            return false;
        }

        Pattern special = Pattern.compile("[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        mat = special.matcher(password);
        if (mat.matches()) {
            return false;
        }

        return true;
    }

}
