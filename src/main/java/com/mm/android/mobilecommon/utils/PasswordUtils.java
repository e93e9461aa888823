/*
 * Validates passwords and returns integer result codes rather than booleans: 60000 when every
 * check passes, otherwise the code of the first check that fails. Checks run in a fixed order:
 * empty, length, mixed character classes through isComplexPassword, then
 * StringUtils.checkPasswordRule. checkPasswordMatch adds a comparison with the confirmation before
 * the rule check.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {
    /**
     * 检测密码长度
     *
     * @param password
     * @return
     */
    public static int checkPasswordLength(String password) {
        int result = 60000;
        if (TextUtils.isEmpty(password)) {
            result = 59999;
        } else {
            // The bounds here are 6 to 32 inclusive, while checkPassword and checkPasswordMatch
            // require at least 8.
            if (password.length() < 6 || password.length() > 32) {
                result = 60003;
            }
        }
        return result;
    }

    /**
     * 检测密码合法性
     *
     * @param password
     * @return
     */
    public static int checkPassword(Context context, String password) {

        int result = 60000;

        if (TextUtils.isEmpty(password)) {
            result = 59999;
        } else {
            if (password.length() < 8 || password.length() > 32) {
                result = 60003;
            } else {
                // 不可全为同一类字符
                if (!isComplexPassword(password)) {
                    result = 60002;
                } else {
                    // A true result from StringUtils.checkPasswordRule, not a false one, yields
                    // 60005.
                    if (StringUtils.checkPasswordRule(null, password, context)) {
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
     * @param password
     * @param confirmPassword
     * @return
     */
    public static int checkPasswordMatch(String password, String confirmPassword, Context context) {
        int result = 60000;
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            result = 59999;
        } else {
            // Length and complexity are checked on password only; confirmPassword just has to be
            // non-empty and equal to it.
            if (password.length() < 8 || password.length() > 32) {
                result = 60003;
            } else {
                if (!isComplexPassword(password)) {
                    result = 60002;
                } else {
                    if (!password.equals(confirmPassword)) {
                        result = 60001;
                    }
                    else {
                        if (StringUtils.checkPasswordRule(null, password, context)) {
                            result = 60005;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Rejects a password made entirely from one class: digits, lower-case, upper-case or the
     * listed symbols. "abc123" passes and "abcdef" fails; the empty string fails because it
     * matches [0-9]*. A character in none of the classes, such as a space, stops every pattern
     * from matching, so "abcde " passes.
     */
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
