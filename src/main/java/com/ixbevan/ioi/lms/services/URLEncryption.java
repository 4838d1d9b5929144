/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key and IV are held
 * as Base64 text in static fields and are decoded again on every call. Encrypt turns UTF-8 text
 * into Base64 ciphertext, and Decrypt reverses that, so the two calls round-trip only while both
 * fields are unchanged.
 */
package com.ixbevan.ioi.lms.services;

import com.ixbevan.ioi.lms.helper.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class URLEncryption {
    /* Base64-encoded AES IV and key */
    static String IV = "SVZfUExBQ0VIT0xERVIhIQ==";
    static String Key = "S0VZX1BMQUNFSE9MREVSIQ==";

    /**
     * Builds a new Cipher on each call, so calls share no cipher state.
     */
    public static String Encrypt(String str) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = Base64.decode(Key.getBytes(StandardCharsets.UTF_8));
        byte[] ivValue = Base64.decode(IV.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec keySpec = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(ivValue);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBytes(encrypted);
    }

    /**
     * This method mirrors Encrypt step for step, differing only in the cipher mode and in which
     * side is Base64.
     */
    public static String Decrypt(String str) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = Base64.decode(Key.getBytes(StandardCharsets.UTF_8));
        byte[] ivValue = Base64.decode(IV.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec keySpec = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(ivValue);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // doFinal throws when the decoded bytes have a length or padding that does not fit, such
        // as input not produced by Encrypt with this key and IV. The exception passes straight to
        // the caller.
        byte[] decrypted = cipher.doFinal(Base64.decode(str, 0));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
