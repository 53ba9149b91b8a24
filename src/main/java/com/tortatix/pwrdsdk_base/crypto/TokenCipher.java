/*
 * Encrypts and decrypts account tokens with AES in CBC mode. encrypt draws a fresh 16-byte IV,
 * puts it in front of the cipher text and Base64-encodes the whole, and decrypt splits that same
 * layout apart again. Both derive the AES key from a string through keyOf, so they must use the
 * same key string. Any failure is logged and returned as null.
 */
package com.tortatix.pwrdsdk_base.crypto;

import android.util.Base64;

import com.tortatix.pwrdsdk_base.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号token加解密：AES/CBC，随机IV放在密文前，Base64输出
 */
public class TokenCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String STORE_KEY = "pwrdsdk_account_token";
    private static final int IV_LENGTH = 16;

    /**
     * Encrypts a token for the account store. A null token stays null.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Each call uses a new random IV, so encrypting the same token twice gives different
            // outputs.
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(STORE_KEY), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // copyOf sizes the output for the IV plus the body and fills its first 16 bytes with
            // the IV, and the body follows. For example, a 5-byte token pads to a 16-byte body,
            // which gives a 32-byte output.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("TokenCipher encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String encrypted) {
        return decrypt(encrypted, STORE_KEY);
    }

    /**
     * Returns null when the text is not a cipher text of this key.
     */
    public static String decrypt(String encrypted, String key) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are the IV and the rest is the cipher text; input shorter
            // than 16 bytes throws and is returned as null.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("TokenCipher decrypt failed: " + e);
            return null;
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // The key is the first 16 bytes of the key string's SHA-256 digest, which makes it an
        // AES-128 key whatever the string's length.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
