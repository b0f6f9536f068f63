package app.core;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (GCM) with a fixed key for the KBU value; the text is the 12-byte IV and the cipher text in
 * java.util.Base64. The tag check makes decrypt answer null for text this class did not make.
 */
public class CipherHelper {
    private static final SecretKeySpec KEY = new SecretKeySpec("hykb.sdk.kbu.key".getBytes(StandardCharsets.UTF_8), "AES");

    /**
     * Each call draws a fresh random IV, so the same text encrypts differently each time; null
     * gives null.
     */
    public static String encrypt(String text) {
        if (null == text) {
            return null;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is IV, then cipher text, then the 16-byte tag: a 5-byte text gives
            // 12+5+16=33 bytes, which is 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any failure gives null: null text, bad Base64, fewer than 12 bytes, or a failed tag check.
     */
    public static String decrypt(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
