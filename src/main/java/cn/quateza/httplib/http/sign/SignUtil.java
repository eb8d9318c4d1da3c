package cn.quateza.httplib.http.sign;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @desp 请求签名: HmacSHA256, keyed with the secret, over the X-Ca-* headers (except
 * X-Ca-Signature) by lower-case name in order, one "name:value\n" line each; the result in
 * Base64. Header names count in lower case, as HTTP does not tell case apart.
 */
public class SignUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String PREFIX = "X-Ca-";
    private static final String SIGNATURE = "X-Ca-Signature";

    public static String signForIos(String secret, Map<String, String> headers) {
        try {
            Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            hmacSha256.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA256"));
            byte[] result = hmacSha256.doFinal(buildStringToSign(headers).getBytes(UTF_8));
            return android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    static String buildStringToSign(Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> sorted = new TreeMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (key != null && key.regionMatches(true, 0, PREFIX, 0, PREFIX.length())
                        && !SIGNATURE.equalsIgnoreCase(key)) {
                    sorted.put(key.toLowerCase(Locale.US), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }
}
