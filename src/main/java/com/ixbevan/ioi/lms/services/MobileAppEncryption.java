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
        Cipher E_Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = key.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec SCKS = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec IVPS = new IvParameterSpec(keyValue);
        E_Cipher.init(Cipher.ENCRYPT_MODE, SCKS, IVPS);
        byte[] EVBAGP = E_Cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBytes(EVBAGP);
    }
}
