/*
 * Dialog for a postcard text layer's text, font and colour. init and setUpdateMode must be called
 * before the dialog is first shown, because onCreate reads updateMode to prefill the fields and
 * the Done handler reads all three. Done writes the chosen values into AppState. It then calls
 * addOrUpdateText only when the screen is SCREEN_POSTCARD and the activity is a PostcardActivity.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brironix.postcard.PostcardActivity;

import java.util.ArrayList;

/**
 * Edits the text, font and colour of a postcard text layer. The values go through AppState;
 * Done hands them to the postcard screen, which adds a layer or updates the selected one.
 */
public class TextEditDialog extends Dialog {
	private Activity activity;
	private int screen;
	private boolean updateMode = false;

	public TextEditDialog(Context context) {
		super(context);
	}

	public void init(Activity activity, int screen) {
		this.activity = activity;
		this.screen = screen;
	}

	public void setUpdateMode(boolean updateMode) {
		this.updateMode = updateMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.h_text_edit_dialog);

		final EditText value = (EditText) findViewById(R.id.h_text_value);
		final Spinner font = (Spinner) findViewById(R.id.h_text_font);
		final Spinner color = (Spinner) findViewById(R.id.h_text_color);
		final String[] colors = getContext().getResources().getStringArray(R.array.h_text_color_values);

		ArrayList<String> names = new ArrayList<>();
		// Font names follow FontList's order, so a spinner position is the same as a FontList
		// index and is stored as textStyleIndex.
		for (FontItem item : new FontList().getFonts()) {
			names.add(item.name);
		}
		font.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names));

		// In update mode the dialog starts from the selected layer's values.
		if (updateMode) {
			value.setText(AppState.textValue);
			font.setSelection(AppState.textStyleIndex);
			// There is no break, so the last matching colour wins. When no colour matches, the
			// spinner stays on its first entry.
			for (int i = 0; i < colors.length; i++) {
				if (Color.parseColor(colors[i]) == AppState.textColor) {
					color.setSelection(i);
				}
			}
		}

		Button done = (Button) findViewById(R.id.h_text_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = value.getText().toString();
				// The dialog closes on every tap. Blank or whitespace-only text leaves AppState
				// and the layer unchanged.
				dismiss();
				if (text.trim().isEmpty()) {
					return;
				}
				AppState.textValue = text;
				AppState.textStyleIndex = font.getSelectedItemPosition();
				// The spinner position indexes h_text_color_values, so the spinner's entries must
				// be in the same order as that array. parseColor throws on a value it cannot read.
				AppState.textColor = Color.parseColor(colors[color.getSelectedItemPosition()]);
				if (screen == TouchView.SCREEN_POSTCARD && activity instanceof PostcardActivity) {
					((PostcardActivity) activity).addOrUpdateText(updateMode);
				}
			}
		});
	}
}
