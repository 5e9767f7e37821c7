/*
 * Passes content committed by an input method to the view as a payload, and reports whether it was
 * taken. When the SDK is 25 or higher and flag bit 1 is set, it first requests read permission,
 * returning false if that throws. It then stores the unwrapped InputContentInfo in a copy of the
 * options under a fixed key. The content URI and description become a ClipData, and a builder
 * picked by SDK level adds the link URI and extras. The result is true only when h0_2.j returns
 * null for the built payload.
 */
package app.belsator;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import l0.h0_2;

public final class CommitContentHandler implements CommitContentListener
{
    public final View view;

    public CommitContentHandler(View view)
    {
        this.view = view;
    }

    @Override
    public final boolean onCommitContent(
            final ContentInfoHolder contentInfoHolder,
            int flags,
            Bundle _opts
    )
    {
        // Kept in a local so that it can be swapped for a new Bundle without touching the
        // parameter.
        Bundle opts = _opts;

        final View view = this.view;
        // flag 1: the IME asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                contentInfoHolder.contentInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            InputContentInfo unwrapped = (InputContentInfo)contentInfoHolder.contentInfo.getInputContentInfo();
            if (opts == null) {
                opts = new Bundle();
            } else {
                // Copies the bundle, so the putParcelable below never changes the caller's Bundle.
                opts = new Bundle(opts);
            }

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrapped);
        }

        ClipData clip = new ClipData(
                contentInfoHolder.contentInfo.getDescription(),
                new ClipData.Item(contentInfoHolder.contentInfo.getContentUri())
        );

        final l0.c_2.b_2 payloadBuilder;
        // From SDK 31 the a_2 builder is used, and c_3 before that; both get the same clip and the
        // argument 2.
        if (Build.VERSION.SDK_INT >= 31) {
            payloadBuilder = new l0.c_2.a_2(clip, 2);
        } else {
            payloadBuilder = new l0.c_2.c_3(clip, 2);
        }

        payloadBuilder.a(contentInfoHolder.contentInfo.getLinkUri());
        payloadBuilder.setExtras(opts);
        return h0_2.j(view, payloadBuilder.build()) == null;
    }
}
