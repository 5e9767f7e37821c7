/*
 * Returns the stored upload URI with a "nas" query parameter added when the value is non-empty,
 * and otherwise returns it unchanged.
 */
package signals;

import android.net.Uri;
import android.text.TextUtils;

import z3.xv1;

public final class NasUriFunction implements xv1 {
    public NasUriFunction(Uri uploadUri) {
        this.uri = uploadUri;
    }

    @Override
    public final Object apply(Object value) {
        var baseUri = uri;
        String nas = (String) value;
        // A null or empty value keeps the base URI.
        if (!TextUtils.isEmpty(nas)) {
            Uri tagged = UploadJob.withQueryParameter(baseUri, "nas", nas);
            return tagged;
        }
        return baseUri;
    }

    public final Uri uri;
}
