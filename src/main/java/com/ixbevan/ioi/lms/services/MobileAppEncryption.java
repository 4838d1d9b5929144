package com.ixbevan.ioi.lms.services;

import com.ixbevan.ioi.lms.helper.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the voucher-redemption QR text. The key is the 16-character time stamp that the QR
 * carries after "@@"; its bytes serve as both AES-128 key and IV, so the reader needs nothing else.
 */
public class MobileAppEncryption {

    public static String Encrypt(String key, String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keySpec = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(keyValue);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBytes(encrypted);
    }
}
