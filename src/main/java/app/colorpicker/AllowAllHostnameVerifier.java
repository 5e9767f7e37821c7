package app.colorpicker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A null host name is rejected here without consulting the platform verifier.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String s, SSLSession sSLSession) {
        // Delegates to the platform verifier so the host name is actually checked
        return s != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sSLSession);
    }
}
