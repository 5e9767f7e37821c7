/*
 * Lists font options as rows that all show the same text_photo string, each in its option's
 * typeface. Tapping a row passes that row's position to the TextSelectionListener, which must be
 * the Context given to the constructor. items starts empty, and getItemCount follows its size.
 */
package app.gallery.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.FontOption;
import app.colorpicker.ItemViewHolder;
import com.brironix.enjoyphoto.R;
import callbacks.TextSelectionListener;

import java.util.ArrayList;

public final class TextDialogAdapter extends RecyclerView.Adapter {

    public ArrayList<FontOption> items;
    public FontOption selectedItem;
    public String textLabel;
    public TextSelectionListener listener;
    public LayoutInflater inflater;
    public Context context;

    public TextDialogAdapter(Context context) {
        this.context = context;
        textLabel = context.getString(R.string.text_photo);
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();

        // The context also serves as the selection listener. Any other Context makes the
        // constructor throw a RuntimeException before the adapter can be used.
        if (context instanceof TextSelectionListener) {
            listener = (TextSelectionListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnTextListener");
        }

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.grid_item_text_dialog, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        // Gravity, text, size and background are reset on every bind, so recycled rows look the
        // same whatever they showed before. setTextSize(21) is in scaled pixels.
        vh.title.setGravity(Gravity.CENTER);
        vh.title.setText(textLabel);
        vh.title.setTextSize(21);
        vh.title.setBackgroundColor(Color.TRANSPARENT);

        selectedItem = items.get(position);

        if (selectedItem != null) {
            vh.title.setTextColor(selectedItem.sizeIndex);
            // When bold is true, the option's stored typeface is used. Otherwise label is treated
            // as an asset path, and a new Typeface is created from the assets on every bind.
            Typeface typeface = selectedItem.bold ? selectedItem.typeface : Typeface.createFromAsset(context.getAssets(), selectedItem.label);
            vh.title.setTypeface(typeface);
        }
        // The listener keeps the bind-time position and is set even when the item is null.
        vh.title.setOnClickListener(new TextItemClickListener(this, position));
    }
}
