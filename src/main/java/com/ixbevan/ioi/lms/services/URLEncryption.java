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

    public static String Encrypt(String str) throws Exception{
        Cipher E_Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = Base64.decode(Key.getBytes(StandardCharsets.UTF_8));
        byte[] ivValue = Base64.decode(IV.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec SCKS = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec IVPS = new IvParameterSpec(ivValue);
        E_Cipher.init(Cipher.ENCRYPT_MODE, SCKS, IVPS);
        byte[] EVBAGP = E_Cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeBytes(EVBAGP);
    }

    public static String Decrypt(String str) throws Exception{
        Cipher D_Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyValue = Base64.decode(Key.getBytes(StandardCharsets.UTF_8));
        byte[] ivValue = Base64.decode(IV.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec SCKS = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec IVPS = new IvParameterSpec(ivValue);
        D_Cipher.init(Cipher.DECRYPT_MODE, SCKS, IVPS);
        byte[] DVBAGP = D_Cipher.doFinal(Base64.decode(str, 0));
        return new String(DVBAGP, StandardCharsets.UTF_8);
    }
}
