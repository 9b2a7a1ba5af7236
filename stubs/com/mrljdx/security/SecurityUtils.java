package com.mrljdx.security;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native AES library (a JNI .so that does not ship here), done with javax.crypto:
 * AES-128/CBC/PKCS5 with the 16-character key as key and IV; mode 0 encrypts to Base64 text,
 * mode 1 decrypts that text.
 */
public class SecurityUtils {

    public static String nativeAes(String text, String key, int mode) {
        try {
            byte[] k = key.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            if (mode == 0) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
