package nbb.knight4.com.nohttplib.nohttp.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * SSL settings for requests sent with a caller's SSLContext: the host name is checked against the
 * certificate as the platform does by default.
 */
public class SSLContextUtil {

    public static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
}
