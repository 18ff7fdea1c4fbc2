/*
 * encryptString and decrypt are inverses under the same key string, and both get their AES key
 * from aesKey as the SHA-256 of the key's UTF-8 bytes, so a key of any length gives a 256-bit key.
 * The cipher text carries its 12-byte IV in front, which is all decrypt needs besides the key.
 * generate stands apart: random text from a fixed alphabet, which the employee tests use as each
 * employee's hash key.
 */
package com.fs.ps.app.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES-GCM cipher keyed by a text key. The IV is derived from the key and the text, so
 * the same text and key always give the same cipher text, which lets a password be compared in
 * its encrypted form.
 */
public class PasswordUtil {

    /**
     * 62 characters, so each generated character carries a little under six bits of randomness; a
     * zero length gives an empty string.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encryptString(String plainText, String key) {
        try {
            byte[] plain = plainText.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The first 12 bytes of the HMAC of the plain text under the key become the GCM IV; 12
            // is also the length decrypt reads back as IV.
            byte[] iv = Arrays.copyOf(mac.doFinal(plain), 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain);
            // Layout is IV, then cipher text with its 16-byte tag: an 8-byte text such as
            // "Secret-1" gives 12 + 8 + 16 = 36 bytes, or 48 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String cipherText, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, in, 0, 12));
            // GCM checks the tag here, so a wrong key or altered text fails as an
            // IllegalStateException around the security exception instead of returning wrong text.
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
