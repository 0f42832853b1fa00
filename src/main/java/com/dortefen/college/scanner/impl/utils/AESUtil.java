/*
 * Makes fresh AES keys and renders them as hex text.
 */
package com.dortefen.college.scanner.impl.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * AES keys for the signed QR codes.
 */
public class AESUtil {

    /**
     * A new random 256-bit AES key as 64 lowercase hex characters.
     */
    public static String getKey() {
        byte[] key;
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 256 bits is 32 bytes, hence 64 hex characters.
            generator.init(256);
            key = generator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            // OR-ing with 0x100 forces three hex digits, so the substring keeps any leading zero:
            // byte 0x0A gives "10a", then "0a"; byte -1 gives "1ff", then "ff".
            hex.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
        }
        return hex.toString();
    }
}
