/*
 * Builds one of several dialog layouts, picked by the "type" string in the fragment arguments, and
 * routes button clicks back to the hosting activity. onAttach stores the host as the
 * DialogListener, and onCreate reads the type. onCreateView then inflates and adjusts the layout
 * and binds each standard button to a SkipMessageClickListener. That listener may save the skip
 * checkbox state and then passes the clicked view to the host. The background-task variant wires
 * its own two buttons instead. onDetach clears the context and listener, and every click listener
 * here checks the listener before forwarding.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brironix.enjoyphoto.R;

import app.colorpicker.AppUtils;
import app.handlers.FeatureSelectionClickListener;

public class AppDialogFragment
        extends DialogFragment {

    /**
     * Held only while attached. SkipMessageClickListener uses it to open shared preferences.
     */
    public Context context;
    /**
     * Holds the "type" argument. It chooses the layout in onCreateView and becomes the tag of
     * every bound button, so the host can tell which dialog a click came from.
     */
    public String dialogType;

    /**
     * Assigned in onAttach and nulled in onDetach. The click listeners skip forwarding while it is
     * null.
     */
    public DialogListener dialogListener;

    /**
     * Receives the clicked view. For standard buttons its tag is the dialog type; for the
     * background-task yes button it is a PendingAction or null.
     */
    public interface DialogListener {
        public void processToClickOnView(View view);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Throwing here means dialogListener is set from attach until onDetach clears it.
        if (context instanceof DialogListener) {
            this.context = context;
            this.dialogListener = (DialogListener) context;
        } else
            throw new RuntimeException(context + " must implement " +
                    "OnDialogListener");
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is read here, before onCreateView switches on it.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.dialogType = arguments.getString("type");
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Types not listed here leave view null, so no button is bound and null is returned. Five
        // of the types share fragment_dialog_confirmation and differ only in message text and
        // whether the skip checkbox stays visible.
        switch (dialogType) {
            case "dialog_wallpaper_confirmation":
                view = inflater.inflate(R.layout.
                        fragment_dialog_confirmation, container, false);
                CheckBox chkbox1 = view.findViewById(R.id.skip);
                // With the checkbox GONE, SkipMessageClickListener stores nothing for this dialog,
                // because it saves only a visible checkbox.
                chkbox1.setVisibility(View.GONE);

                TextView txtView = view.findViewById(R.id.txtView);
                // The message is the two strings joined by one space, e.g. "A" and "B" give "A B".
                String text = getResources().getString(R.string.set_picture_as) + " " +
                        getResources().getString(R.string.my_wallpaper);
                txtView.setText(text);
                break;

            case "dialog_exit_confirmation":

                view = inflater.inflate(R.layout.
                        fragment_dialog_confirmation, container, false);

                // The skip checkbox stays visible here, so its state is saved when a button is
                // clicked.
                TextView txtView1 = view.findViewById(R.id.txtView);
                txtView1.setText(getResources().getString(R.string.alert_to_rate_app));
                break;

            case "dialog_cancel_confirmation":

                view = inflater.inflate(R.layout.
                        fragment_dialog_confirmation, container, false);

                CheckBox chkbox2 = view.findViewById(R.id.skip);
                chkbox2.setVisibility(View.GONE);

                TextView txtView2 = view.findViewById(R.id.txtView);
                txtView2.setText(getResources().getString(R.string.alert_to_cancel_changes));
                break;

            case "dialog_storage_permission":
                view = inflater.inflate(R.layout.
                        fragment_dialog_storage_permission, container, false);
                break;

            case "dialog_please_wait":
                view = inflater.inflate(R.layout.fragment_dialog_processing
                        , container, false);
                break;

            case "dialog_saving_confirmation":
            // Saving and exporting share the layout and the hidden checkbox. Only exporting
            // replaces the text; saving keeps the layout's own text.
            case "dialog_exporting_confirmation":
                view = inflater.inflate(R.layout.
                        fragment_dialog_confirmation, container, false);
                CheckBox chkbox3 = view.findViewById(R.id.skip);
                chkbox3.setVisibility(View.GONE);

                if (dialogType.equals("dialog_exporting_confirmation")) {
                    TextView txtView3 = view.findViewById(R.id.txtView);
                    txtView3.setText(getResources().getString(R.string.dialog_exporting_your_work_text));
                }
                break;

            case "dialog_internet_connection":
                view = inflater.inflate(R.layout.
                fragment_dialog_internet_connection, container, false);
                break;

            // This dialog can't be cancelled.
            case "dialog_bg_task_confirmation":
                view = inflater.inflate
                        (R.layout.fragment_dialog_bg_feature_selection,
                        container, false);
                // Back presses and outside touches no longer dismiss the dialog, so it closes only
                // through its buttons.
                setCancelable(false);

                Button btnYesBg = view.findViewById(R.id.btnYesBg);
                Button btnNoBg = view.findViewById(R.id.btnNoBg);

                RadioGroup radioGroup = view.findViewById(R.id.radio_group);
                // A missing radio group is still passed on; BgFeatureClickListener then ignores
                // clicks.
                if (btnYesBg != null && btnNoBg != null) {
                    btnYesBg.setOnClickListener(new BgFeatureClickListener
                            (this, radioGroup));

                    btnNoBg.setOnClickListener(new FeatureSelectionClickListener(
                            1, this));
                }
                break;
        }

        // Common wiring for every inflated layout. Buttons the layout lacks come back null and
        // bindButton skips them, and skip may be null as well.
        if (view != null) {
            Button btnYes = view.findViewById(R.id.btnYes);
            Button btnNo = view.findViewById(R.id.btnNo);
            Button btnOK = view.findViewById(R.id.btnOK);
            CheckBox skip = view.findViewById(R.id.skip);

            Button btnYesNoInternet = view.findViewById(R.id.btnYes_NoInternet);

            bindButton(btnYes, skip);
            bindButton(btnNo, skip);
            bindButton(btnOK, skip);
            bindButton(btnYesNoInternet, skip);
        }

        // Sets a transparent window background and no title, only when the dialog and its window
        // exist.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return view;
    }

    /**
     * Tags the button with the dialog type and attaches a listener that shares the dialog's skip
     * checkbox. A null button is left alone.
     */
    public final void bindButton(final Button btn, CheckBox skip) {
        if (btn != null) {
            btn.setTag(this.dialogType);
            btn.setOnClickListener(new SkipMessageClickListener(this, skip));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // When the view is present, it is passed to AppUtils.removeAdView as a ViewGroup.
        ViewGroup adContainer = (ViewGroup) getView();
        if (adContainer != null)
            AppUtils.removeAdView(adContainer);
    }

    @Override
    public final void onDetach() {
        // After this, the shared click listeners see a null dialogListener and stop forwarding
        // clicks.
        super.onDetach();
        this.dialogListener = null;
        this.context = null;
    }
}
