/*
 * Turns strings into Base64 text and back, using DES in ECB mode with PKCS5 padding and the shared
 * static KEY. Each call to encrypt or decrypt builds its key and cipher again, so a change to KEY
 * affects the very next call. decrypt returns an empty string for null input and for any Base64 or
 * cipher failure.
 */
package app.file;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    /**
     * Public and mutable, it is read on every encrypt and decrypt call. Its bytes in the platform
     * default charset become the key material.
     */
    public static String KEY = "DES_KEY_PLACEHOLDER";

    /**
     * DES/ECB/PKCS5Padding 加密，结果以 Base64 (NO_WRAP) 编码
     */
    public static String encrypt(String contentText) {
        // 密钥
        SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "DES");
        byte[] contentBytes = null;
        try {
            // 加密
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);// 设置为加密模式
            // A null input returns an empty string once the cipher is initialised, so it never
            // reaches doFinal.
            if (contentText == null) {
                return "";
            }
            // The text is encoded with the platform default charset, and decrypt rebuilds its
            // string the same way, so both ends depend on matching charsets.
            contentBytes = cipher.doFinal(contentText.getBytes());
        } catch (Exception e) {
            new RuntimeException(" CodeUtil Encode" + e.toString());
            e.printStackTrace();
        }
        return Base64.encodeToString(contentBytes, Base64.NO_WRAP);
    }

    /**
     * 解密 Base64 (NO_WRAP) 编码的 DES/ECB/PKCS5Padding 密文，失败时返回空字符串
     */
    public static String decrypt(String contentText) {
        String plainText = "";
        if (contentText != null) {
            byte[] contentBytes;
            try {
                // Malformed Base64 returns the empty result here, before any key or cipher work is
                // done.
                contentBytes = Base64.decode(contentText, Base64.NO_WRAP);
            } catch (Exception e) {
                return plainText;
            }
            // 密钥
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes(), "DES");
            byte[] decryptText;
            try {
                // 解密
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);// 设置为解密模式
                // A wrong key or damaged padding makes doFinal throw; the exception is caught and
                // the empty result is returned.
                decryptText = cipher.doFinal(contentBytes);
            } catch (Exception e) {
                return plainText;
            }
            plainText = new String(decryptText);
        }
        return plainText;
    }

}
