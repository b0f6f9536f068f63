package app.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures.
 */
public class SignUtils {

    /**
     * MD5 (32 lower-case hex digits) of the args joined with nothing between them.
     */
    public static String sign(String... args) {
        try {
            // Args are joined with no separator, so ("ab", "c") and ("a", "bc") give the same
            // signature.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("", args).getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the value positive, and %032x restores the leading zeros BigInteger
            // drops.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
