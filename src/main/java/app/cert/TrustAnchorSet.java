package app.cert;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

/**
 * A trust set for efficiently finding the issuer of a certificate among the given trust anchor certificates
 */
public final class TrustAnchorSet implements TrustRootIndex {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuers;

    /**
     * Constructs a new trust anchor set.
     *
     * @param caCerts the trust anchor certificates
     */
    public TrustAnchorSet(X509Certificate... caCerts) {
        // Anchors are grouped by subject name, so finding candidates for an issuer name is one map
        // lookup. Insertion order is kept, so earlier anchors are tried first, and equal
        // certificates collapse into one entry.
        LinkedHashMap<X500Principal, Set<X509Certificate>> issuers = new LinkedHashMap<X500Principal, Set<X509Certificate>>();
        for (X509Certificate caCert : caCerts) {
            X500Principal principal = caCert.getSubjectX500Principal();
            Set<X509Certificate> caCertsForPrincipal = issuers.get(principal);
            if (caCertsForPrincipal == null) {
                caCertsForPrincipal = new LinkedHashSet<X509Certificate>();
                issuers.put(principal, caCertsForPrincipal);
            }
            caCertsForPrincipal.add(caCert);
        }
        this.issuers = issuers;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        // Several anchors can share a subject name. Only the one whose public key verifies the
        // signature counts as the issuer.
        Set<X509Certificate> caCerts = issuers.get(issuerX500Principal);
        if (caCerts != null) {
            for (X509Certificate caCert : caCerts) {
                try {
                    cert.verify(caCert.getPublicKey());
                    return caCert;
                } catch (Exception exception) {
                    // Try the next CA cert, if this one isn't the true issuer.
                }
            }
        }
        // Null when no anchor has the issuer's name or none of their keys verifies the signature.
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality and hash depend only on the grouped anchors; map equality ignores insertion
        // order.
        return other == this || (other instanceof TrustAnchorSet && Objects.equals(((TrustAnchorSet) other).issuers, issuers));
    }

    @Override
    public final int hashCode() {
        return issuers.hashCode();
    }
}
