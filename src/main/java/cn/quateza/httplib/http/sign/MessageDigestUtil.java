package cn.quateza.httplib.http.sign;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @desp 摘要: Base64 of the MD5 of a text (UTF-8).
 */
public class MessageDigestUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String base64AndMD5(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text can not be null");
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return android.util.Base64.encodeToString(md5.digest(text.getBytes(UTF_8)), android.util.Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
