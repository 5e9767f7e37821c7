package app.colorpicker;

/**
 * Forwards the picked color to the dialog's listener and dismisses the dialog.
 */
public final class DialogColorForwarder implements ColorPickerDialog.OnColorSelectedListener {
	public final ColorPickerDialog dialog;

	public DialogColorForwarder(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onColorSelected(int color) {
		ColorPickerDialog owner = this.dialog;
		// The listener is read at selection time and called before dismiss.
		owner.listener.onColorSelected(color);
		owner.dismiss();
	}
}
