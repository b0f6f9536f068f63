package app.core;

/**
 * Thin static wrappers over the encoders.
 */
public class CodecUtils {

    /**
     * Returns null on null input; uses the platform default charset, without line breaks.
     */
    public static String encodeBase64(String encoding) {
        if (null == encoding) {
            return null;
        }
        return new String(android.util.Base64.encode(encoding.getBytes(), android.util.Base64.NO_WRAP));
    }

    public static String encryptValue(String encoding) {
        return CipherHelper.encrypt(encoding);
    }


    public static String decryptValue(String encoding) {
        return CipherHelper.decrypt(encoding);
    }
}
