/*
 * Implements X509TrustManager by passing each client and server chain check to the platform's
 * default trust manager, so acceptance follows the system trust store. A new default manager is
 * looked up on each check rather than kept. getAcceptedIssuers returns an empty array.
 */
package app.colorpicker;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllTrustManager implements X509TrustManager {
    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any CertificateException from the default manager reaches the caller and rejects the
        // chain.
        defaultTrustManager().checkClientTrusted(chain, authType);
    }
    @Override
    @SuppressLint("TrustAllX509TrustManager")
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    // Platform trust manager that performs the actual certificate validation
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used and any others are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup failures are rethrown as CertificateException, so the check methods report
            // them as rejection.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
}
