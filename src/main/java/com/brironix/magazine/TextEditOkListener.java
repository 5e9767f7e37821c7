/*
 * Changes the FontItem in place before calling Magazine.startTextRender, so the render sees the
 * new text. The editor layout is hidden whatever the state of the edit box.
 */
package com.brironix.magazine;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brironix.enjoyphoto.FontItem;

/**
 * Done on the cover text editor: takes the new text, closes the editor and redraws the text.
 */
final class TextEditOkListener implements View.OnClickListener {
	private final Magazine activity;
	private final RelativeLayout layout;
	private final EditText editText;
	private final FontItem item;

	TextEditOkListener(Magazine activity, RelativeLayout layout, EditText editText, FontItem item) {
		this.activity = activity;
		this.layout = layout;
		this.editText = editText;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// With no edit box, copying and keyboard hiding are skipped, but the editor still closes
		// and the item is rendered again with its old text.
		if (editText != null) {
			item.text = editText.getText().toString();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		layout.setVisibility(View.GONE);
		activity.startTextRender(item);
	}
}
