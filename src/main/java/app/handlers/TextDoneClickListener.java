package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.FontOption;
import app.colorpicker.LayerData;

public final class TextDoneClickListener implements View.OnClickListener 
{

	public final TextActivity activity;

	/*
	*	Constructor.
	*	Assign the activity passed in as argument
	*	to the same named variable.
	*/

	public TextDoneClickListener(TextActivity activity)
	{
		this.activity = activity;
	}

	/*
	*	When the done button is clicked the text entered is processed.
	*	The text style and size chosen are applied here.
	*/

	@Override
	public void onClick(View v)
	{
		AppUtils.startFadeInAnimation(activity, v);
		
		String bigText = activity.readEditText();

		// Rejects empty text and text made only of spaces, because splitting those yields no
		// parts.
		if (!bigText.equals("") && bigText.split(" ").length != 0)
		{

			// Existing line breaks are kept, and lineCount becomes the number of lines.
			if (bigText.contains("\n")) 
			{
				activity.lineCount = bigText.split("[\n\r]").length;
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				String newWord;
		
				// Otherwise words are wrapped greedily, at most 21 characters per line including
				// the joining space. Example: "hello" + "world" gives 10 < 21, so both stay on one
				// line.
				bigText = bigText.trim();
				bigText = bigText.replaceAll("\\s+", " ");
				String[] words = bigText.split(" ");
		
				newWord = words[0];
		
				for (int i = 1; i < words.length; i++) 
				{
					int length = newWord.length();
					if (length + words[i].length() < 21)
					{
						newWord += " " + words[i];
					} 
					else 
					{
						sb.append(newWord);
						sb.append("\n");
						newWord = words[i];
						// Each forced break adds one line to lineCount.
						activity.lineCount++;
					}
		
					if (i == words.length - 1)
					{
						sb.append(newWord);
					}
				}

				// A single word never enters the loop, so newWord alone becomes the text.
				if (sb.toString().equals(""))
				{
					bigText = newWord;
				}
				else
				{
					bigText = sb.toString();
				}
			}
			activity.initialText = bigText;

			// One line uses size 34, two or three lines use 23, and more use 20. lineCount is
			// reset to 1 for the next entry.
			activity.textSizeValue = activity.lineCount <= 1 ? 34F : activity.lineCount <= 3 ? 23F : 20f;
			activity.lineCount = 1;

			boolean editMode = activity.isEditMode;
			FontOption font = activity.fontItems.get(activity.styleIndex);

			// Render the styled text off screen into a bitmap
			TextView textView = new TextView(v.getContext());
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setText(activity.initialText);
			textView.setTextSize(activity.textSizeValue);
			textView.setTextColor(activity.textColor);
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTypeface(font.bold ? font.typeface
					: Typeface.createFromAsset(v.getContext().getAssets(), font.label), Typeface.BOLD);
			textView.setDrawingCacheEnabled(true);
			textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
			textView.buildDrawingCache(true);

			Bitmap bitmap;
			// A text view that measures zero in either dimension yields a null bitmap.
			if (textView.getWidth() > 0 && textView.getHeight() > 0)
			{
				bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Drawable background = textView.getBackground();
				if (background != null)
				{
					background.draw(canvas);
				}
				else
				{
					// With no background the canvas is filled with opaque white.
					canvas.drawColor(Color.WHITE);
				}
				textView.draw(canvas);
			}
			else
			{
				bitmap = null;
			}
			textView.setDrawingCacheEnabled(false);

			String text = activity.initialText;
			int textColor = activity.textColor;
			int styleIndex = activity.styleIndex;

			LayerData newLayer = new LayerData();

			// The new layer is passed on through AppState.currentLayer.
			AppState.currentLayer = newLayer;
			newLayer.isEditing = editMode;
			newLayer.bitmap = bitmap;
			newLayer.text = text;
			newLayer.textColor = textColor;
			newLayer.textStyleIndex = styleIndex;
		}            
		else 
		{
			Toast.makeText(v.getContext(), activity.getString(R.string.please_enter_text), Toast.LENGTH_SHORT).show();
			// The screen stays open so that the text can be entered.
			return;
		}

		activity.finish();
	}

}
