/*
 * Encrypts short texts with the server's RSA public key.
 */
package com.dortefen.college.scanner.impl.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key.
 */
public class RSAUtil {

    /**
     * Encrypts the UTF-8 text with RSA/ECB/PKCS1Padding under a Base64 X.509 public key and returns
     * the cipher text in Base64 without line breaks.
     */
    public static String encrypt(String plain, String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes 11 bytes, so the UTF-8 text must fit in the key size minus 11.
        // Under a 2048-bit key that is 245 bytes; longer input throws from doFinal.
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the result on one line, so it fits in a header or a JSON field.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
