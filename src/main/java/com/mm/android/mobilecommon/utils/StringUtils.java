package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text rules of the input screens. Lengths of names count an ASCII character as 1 and any other
 * character as 2 (getByteLength counts UTF-8 bytes). Name filters keep letters of any script,
 * digits, spaces and - _ . @ ( ); password filters keep ASCII letters, digits and, for the long
 * form, the special characters that PasswordUtils accepts.
 */
public class StringUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PASSWORD_SPECIALS = "!#$%()*+,-./<=>?@[\\]^_`{|}~";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,15}$");

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static int getLength(CharSequence s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static int getLength(String s) {
        return getLength((CharSequence) s);
    }

    public static int getLength(StringBuilder s) {
        return getLength((CharSequence) s);
    }

    public static int getTextLength(CharSequence s) {
        return getLength(s);
    }

    public static int getCharLength(String s) {
        return getLength((CharSequence) s);
    }

    public static int getCharacterLength(String s) {
        return getLength((CharSequence) s);
    }

    public static int getByteLength(String s) {
        return s == null ? 0 : s.getBytes(UTF8).length;
    }

    private static boolean isNameChar(int codePoint) {
        return Character.isLetterOrDigit(codePoint) || codePoint == ' ' || "-_.@()".indexOf(codePoint) >= 0;
    }

    private static String keep(String s, boolean name, boolean specials) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            boolean ok;
            if (name) {
                ok = isNameChar(cp);
            } else {
                ok = (cp < 0x80 && Character.isLetterOrDigit(cp))
                        || (specials && PASSWORD_SPECIALS.indexOf(cp) >= 0);
            }
            if (ok) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Drops emoji and the characters a name may not hold. */
    public static String filter(String s) {
        return keep(s, true, false);
    }

    public static String filterInvalidChars(String s) {
        return keep(s, true, false);
    }

    public static String removeInvalidChars(String s) {
        return keep(s, true, false);
    }

    public static String filterSpecialChars(String s) {
        return keep(s, true, false);
    }

    /** Keeps what a device password may hold: ASCII letters, digits and the password specials. */
    public static String filterInput(String s) {
        return keep(s, false, true);
    }

    public static String removeSpecialChars(String s) {
        return keep(s, false, true);
    }

    public static String filterLongPassword(String s) {
        return keep(s, false, true);
    }

    /** The short device password holds ASCII letters and digits only. */
    public static String filterShortPassword(String s) {
        return keep(s, false, false);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isValidAccount(String s) {
        return s != null && (isEmail(s) || PHONE.matcher(s.trim()).matches());
    }

    /** 8 to 32 characters, not all of one kind (see PasswordUtils.isComplexPassword). */
    public static boolean isPasswordFormatValid(String password) {
        return password != null && password.length() >= 8 && password.length() <= 32
                && PasswordUtils.isComplexPassword(password);
    }

    /**
     * True when the password is too easy to guess: it holds the account, is one repeated
     * character, or runs up or down in steps of one ("12345678", "hgfedcba").
     */
    public static boolean checkPasswordRule(String account, String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        if (!TextUtils.isEmpty(account) && password.toLowerCase().contains(account.toLowerCase())) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int d = password.charAt(i) - password.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down;
    }

    public static boolean isPasswordTooSimple(String account, String password, Context context) {
        return checkPasswordRule(account, password, context);
    }

    /** "13812345678" is shown as "138****5678"; numbers of 7 digits or fewer are shown as given. */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        int keepEnd = 4;
        int keepStart = Math.min(3, phone.length() - keepEnd - 1);
        StringBuilder sb = new StringBuilder(phone.substring(0, keepStart));
        for (int i = keepStart; i < phone.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - keepEnd)).toString();
    }

    public static String formatPhoneNumber(String phone) {
        return hidePhoneNumber(phone);
    }

    /** "alice@example.com" is shown as "al***@example.com"; a one-letter name keeps that letter. */
    public static String hideEmailAddress(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = Math.min(2, at);
        if (at <= 2) {
            keep = 1;
        }
        return email.substring(0, keep) + "***" + email.substring(at);
    }

    public static String maskEmail(String email) {
        return hideEmailAddress(email);
    }

    public static String formatEmail(String email) {
        return hideEmailAddress(email);
    }

    /** Text stored compactly: gzip, then Base64. decodeText reverses it. */
    public static String encodeText(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        try {
            gzip.write(text.getBytes(UTF8));
        } finally {
            gzip.close();
        }
        return Base64Utils.encode(bytes.toByteArray());
    }

    public static String decodeText(String encoded) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64Utils.decode(encoded)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            gzip.close();
        }
        return new String(out.toByteArray(), UTF8);
    }

    public static String formatPhone(String phone) {
        return hidePhoneNumber(phone);
    }

    public static String getDisplayEmail(String email) {
        return hideEmailAddress(email);
    }
}
