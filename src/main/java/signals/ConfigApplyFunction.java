/*
 * Fits two unrelated operations into one apply callback, chosen by the type given at construction.
 * Type 0 adds a "nas" query value to matching upload URIs, and every other type calls E0 on the
 * incoming value with a key and a config and then returns that value.
 */
package signals;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import z3.vz;
import z3.ww;
import z3.xv1;

public final class ConfigApplyFunction implements xv1 {
    public ConfigApplyFunction(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.type) {
            case 0: {
                UploadJob job = (UploadJob) this.first;
                List uris = (List) this.second;
                String nas = (String) value;
                // Builds a new list of the same length and order. A URI that does not match keeps
                // its original form.
                ArrayList arr = new ArrayList();
                for (Uri uri : (List<Uri>) uris) {
                    Uri tagged = uri;
                    // Tags a URI only if it passes both of the job's filters and nas is non-empty,
                    // so a null or empty nas leaves every URI unchanged.
                    if (UploadJob.matchesFilters(uri, job.firstUriFilter, job.secondUriFilter) && !TextUtils.isEmpty(nas)) {
                        tagged = UploadJob.withQueryParameter(uri, "nas", nas);
                    }

                    arr.add(tagged);
                }

                return arr;
            }
            default: {
                // Any type other than 0 comes here, and each cast throws ClassCastException if
                // first, second or value has another type.
                String key = (String) this.first;
                ww config = (ww) this.second;
                vz target = (vz) value;
                target.E0(key, config);
                return target;
            }
        }
    }

    public final int type;
    public final Object first;
    public final Object second;
}
