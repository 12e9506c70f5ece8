package app.auth.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one-key token's cipher: the key material is the MD5 hex of the app key (32 characters,
 * the first 16 the AES key, the rest the IV), and the token is AES/CBC/PKCS5Padding.
 */
public class CryptoUtils {

    public static String getKey(String appKey) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(appKey.getBytes("utf-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros, so the 16-byte digest always gives 32 lowercase hex
            // characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static byte[] encrypt(byte[] data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // For CBC, iv must be 16 bytes and key 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv.getBytes("utf-8")));
        return cipher.doFinal(data);
    }
}
