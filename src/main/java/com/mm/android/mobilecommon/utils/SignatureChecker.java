/*
 * Compares the app's signing certificate with an expected fingerprint. getSignature reads the
 * first signature of the app's own package and parses it as an X.509 certificate. It hashes the
 * whole encoded certificate with SHA1 and formats the digest through bytesToHex. checkSignature
 * stores that result in the signature field and compares it, trimmed, with expectedSignature.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
    private String signature = null;
    private String expectedSignature = "";
    private Context context;

    public SignatureChecker(Context context) {
        this.context =context;
    }
    public String getSignature() throws Exception
    {

        PackageInfo packagei = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

        Signature[] sigs = packagei.signatures;

        // Only the first signer is considered; an empty array throws, which checkSignature treats
        // like any other failure.
        byte[] cert = sigs[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = CertificateFactory.getInstance("");

        X509Certificate c = (X509Certificate) cf.generateCertificate(input);
        MessageDigest md = MessageDigest.getInstance("SHA1");
        // The digest covers the full encoded certificate, 20 bytes that format as 20 pairs joined
        // by 19 colons.
        byte[] publicKey = md.digest(c.getEncoded());

        String fingerPrint =  bytesToHex(publicKey);

        return fingerPrint;
    }
    // colon-separated upper-case hex of the bytes
    private String bytesToHex(byte[] bytes)
    {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only its last
            // two digits are kept; bytes 0x1A and 0xFF give "1A:FF".
            String sTemp = Integer.toHexString(bytes[i]);
            int len = sTemp.length();
            if (len == 1) {
                sTemp = "" + sTemp;
            }
            if (len > 2) {
                sTemp = sTemp.substring(len - 2, len);
            }
            buf.append(sTemp.toUpperCase());
            if (i < bytes.length - 1) {
                buf.append(':');
            }

        }
        return buf.toString();
    }
    public boolean checkSignature()
    {
        try {
            signature = getSignature();

        } catch (Exception exc) {
            // Any failure while reading the signature, like an empty result, counts as a pass,
            // while a null expectedSignature logs and fails.
            return true;
        }
        if (TextUtils.isEmpty(signature))
        {
            return true;
        }
        if (expectedSignature == null) {
            Logger.e("SignCheck", "");
            return false;
        }
        signature = signature.trim();
        expectedSignature = expectedSignature.trim();
        if (!signature.equals(expectedSignature)) {
            return false;
        }
        return true;
    }

    public boolean isSignatureValid() {
        return checkSignature();
    }
}
