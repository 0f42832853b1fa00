/*
 * Signs and checks bundle paths with HMAC-SHA256 under a key created when the class loads.
 * encryptBundlePath appends the hex sign as a last path segment. verifyBundlePath splits that
 * segment off, recomputes the sign and records the outcome in a VerifyResultCarrier.
 */
package com.dortefen.rn.authority;

import android.text.TextUtils;

import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    /** A random key of this process: only paths signed here verify. */
    private static final byte[] SIGN_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(SIGN_KEY);
    }

    public static String encryptBundlePath(String bundlePath) {
        // A null or empty path gives an empty string with no sign.
        if (TextUtils.isEmpty(bundlePath)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(bundlePath);
        builder.append(File.separator);
        String mark = hmacSign(bundlePath);
        builder.append(mark);
        return builder.toString();
    }

    public static VerifyResultCarrier verifyBundlePath(VerifyResultCarrier carrier) {
        WubaRNManager.getInstance().writeLog(SecurityUtil.class, "VerifyBundlePath %s", carrier.wrappedPath());
        WubaRNLogger.d("VerifyBundlePath %s", carrier.wrappedPath());
        // Empty input returns the carrier unchanged, with result false and realPath null.
        if (TextUtils.isEmpty(carrier.wrappedPath())) {
            return carrier;
        }
        String path = carrier.wrappedPath();
        String[] split = path.split(File.separator);
        // A path made only of separators, such as "/", splits to an empty array because split
        // drops trailing empty strings, so it also returns unchanged.
        if (split.length == 0) {
            return carrier;
        }
        String mark = split[split.length - 1];
        // Drops the mark and the single separator before it: for "/x/a.js/3f9c" the mark is "3f9c"
        // and realPath is "/x/a.js".
        String realPath = path.substring(0,path.length()-mark.length()-1);
        carrier.setRealPath(realPath);
        String sign = hmacSign(realPath);
        WubaRNManager.getInstance().writeLog(SecurityUtil.class, "mark is %s , real path is %s, sign is %s",mark,realPath,sign);
        WubaRNLogger.d("mark is %s , real path is %s, sign is %s",mark,realPath,sign);
        carrier.setResult(mark.equals(sign));
        return carrier;
    }

    private static String hmacSign(String bundlePath) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(bundlePath.getBytes(StandardCharsets.UTF_8))) {
                // Masking each byte to 0–255 gives two lowercase hex digits per byte, so the
                // 32-byte MAC becomes a 64-character string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked, so a missing algorithm or a rejected key surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
