/*
 * Shows a centered custom toast: it inflates a layout, puts the message on the button with id
 * btn_toast, and shows a fresh Toast built on the stored context. The three methods differ only in
 * the layout they inflate and how long the toast stays up. The context must be an Activity,
 * because it is cast to get the layout inflater.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brironix.enjoyphoto.R;

import java.lang.ref.WeakReference;

public final class InfoToast extends Toast
{
    /**
     * A weak reference lets the context be collected while this object still exists.
     */
    public WeakReference<Context> contextRef;

    public InfoToast(Context context)
    {
        super(context);
        contextRef = new WeakReference<>(context);
    }

    public final void showInfo(String message)
    {
        Context context = this.contextRef.get();
        // If the context has already been collected, nothing is shown.
        if(context != null)
        {

            // Inflates with no parent view. A context that is not an Activity makes this cast
            // throw.
            View view = ((Activity)context).getLayoutInflater().inflate(R.layout.toast_layout_info, null, false);
            Button button = (Button)view.findViewById(R.id.btn_toast);
            // A layout with no btn_toast shows no toast at all.
            if (button != null)
            {
                button.setText(message);
                // Each call builds and shows a new Toast. This InfoToast instance itself is never
                // shown.
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        }
    }
    public final void showServerMessage(String message)
    {
        Context context = this.contextRef.get();
        if(context != null)
        {

            View view = ((Activity)context).getLayoutInflater().inflate(R.layout.toast_layout_server, null, false);
            Button button = (Button)view.findViewById(R.id.btn_toast);
            if (button != null)
            {
                button.setText(message);
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Server messages stay up for the long duration. The other two methods use the
                // short one.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        }
    }
    public final void showCustom(String message,int resId)
    {
        Context context = this.contextRef.get();
        if(context != null)
        {

            // The caller's layout must contain a btn_toast button, or the call does nothing.
            View view = ((Activity)context).getLayoutInflater().inflate(resId, null, false);
            Button button = (Button)view.findViewById(R.id.btn_toast);
            if (button != null)
            {
                button.setText(message);
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        }
    }
}
