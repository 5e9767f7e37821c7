/*
 * Runs the photo collage screen on top of the photo editor, with extra photos added as movable
 * stickers over a base photo. Once the base photo loads, onBitmapLoaded resets the shared AppState
 * and SelectionState picking fields and sets layerCount to 5. Each photo added through
 * addCollageViews then lowers layerCount, which shifts the index that getSampleSize reads.
 * onSaveClicked draws the photo and then the stickers in z order into one bitmap for
 * SaveImageTask. addLayer sets editState to 2, and while it stays 2 Back asks about saving instead
 * of closing.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;

import com.brironix.baseclasses.BaseActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import colorpicker.SelectionState;
import app.editor.MirrorEffectView;
import app.editor.RotatableSticker;
import app.editor.StickerView;
import app.folders.SaveImageTask;

public class PhotoCollageActivity extends PhotoEditorActivity {

    @Override
    public final void onBackAction() {
        this.handleBackNavigation();
    }

    @Override
    public final int getSampleSize(int photoCount) {
        // With layerCount at its reset value of 5, the index equals photoCount, so a count of 3
        // reads index 3.
        return AppUtils.getSizeForIndex(photoCount + 5 - AppState.layerCount);
    }

    @Override
    public final void onResume() {
        super.onResume();
        applyPendingText();
        saveAllPendingUris();
    }

    @Override
    public final void onBitmapLoaded(int layerId, Bitmap bitmap) {
        super.onBitmapLoaded(layerId, bitmap);
        // Runs after super.onBitmapLoaded, so the reset of the shared picking state comes after
        // the base photo is in place.
        BaseActivity.resetSelectionIndices();
        addCollageText(true);
        addCollageTools();
        setLoadingHidden(true);
        // Restores the starting count that addCollageViews lowers by one for each sticker.
        AppState.layerCount = 5;
        SelectionState.firstIndex = -1;
        // The picking indices are reset only when the URI list exists, so with a null list they
        // keep their old values.
        if (AppState.selectedUris != null) {
            AppState.selectedUris.clear();
            AppState.selectedIndex = 0;
            AppState.pickedIndex = 0;
        }
        View view = this.findViewInFragment(R.id.top_nav, R.id.list_button);
        if (null != view)
            openSecondLevel(view, 10);
    }

    @Override
    public final void onYesClicked(View view) {
        // Saves but leaves the activity open, whereas No closes it and drops the edits.
        onSaveClicked();
        dismissDialogFragment();
    }

    @Override
    public final void onNoClicked(View view) {
        dismissDialogFragment();
        finish();
    }

    @Override
    public final String getTitleText() {
        // Sets the global screen mode as a side effect, so asking for the title also switches the
        // mode to collage.
        AppUtils.screenMode = 10;
        return this.getResources().getString(R.string.photo_collage_text);
    }

    @Override
    public final void onCollageClicked(View view) {
        toggleSecondLevelState(view, 10);
        toggleCollageText();
    }

    @Override
    public final void onMaskToggled() {
        Button button = (Button) this.findViewInFragment(R.id.top_nav, R.id.list_button);

        // When the list button is missing, its state is left as it is, but the text and tools are
        // still toggled.
        if (null != button) {
            toggleSecondLevelState(button, 10);
        }
        toggleCollageText();
        updateCollageTools();
    }

    @Override
    public final void onSaveClicked() {
        MirrorEffectView photoView = this.photoView;

        Bitmap image = null;

        int width = photoView.getmWidth();
        int height = photoView.getmHeight();

        // If either size is zero or less, image stays null and the task below still runs with it.
        if (width > 0 && height > 0) {
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            ArrayList<Integer> al;
            Canvas canvas = new Canvas(image);

            float scaleFactor = photoView.getmScaleFactor(),
                    px = photoView.getmPosX(),
                    py = photoView.getmPosY(),
                    ix = width / 2.0f,
                    iy = height / 2.0f;

            // The canvas applies the inverse of the view's zoom and pan, and the matrix below
            // applies them again, so the two cancel out and the photo is drawn at 1:1 from the
            // origin. Stickers drawn later get only the inverse transform. For example, with scale
            // 2, no pan and width 100, a sticker point at x 100 lands at 75.
            canvas.scale(1 / scaleFactor, 1 / scaleFactor, ix, iy);
            canvas.translate(-px, -py);
            canvas.save();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor, ix, iy);
            // The photo goes where the view shows it (posX, posY), which the layout listener may
            // have re-centred after it loaded, so that it lands at the canvas origin.
            matrix.postTranslate(px, py);

            canvas.drawBitmap(photoView.getmImage(), matrix, photoView.getmPaint());
            canvas.restore();

            al = (ArrayList<Integer>) AppUtils.getSortedZIndices(layers);

            // Draw the stickers in ascending z-order
            Iterator<Integer> iterator = al.iterator();
            int id, zIndex = 0;
            StickerView stickerView;

            // For each z value, every layer is scanned, so stickers that share a z index are drawn
            // in the Hashtable's key order.
            while (iterator.hasNext()) {
                zIndex = iterator.next();
                Iterator<Integer> iterator1 = layers.keySet().iterator();
                while (iterator1.hasNext()) {
                    id = iterator1.next();
                    stickerView = (StickerView) layers.get(id);
                    if (null != stickerView && zIndex == stickerView.getzIndex()) {
                        stickerView.drawOutline(canvas, stickerView.whiteBorder);
                    }
                }
            }
        }
        SaveImageTask task = new SaveImageTask(this, image);
        task.execute();

    }

    @Override
    public final void addCollageViews(Hashtable<Integer, Bitmap> views) {
        if (null != views && views.size() > 0 &&
                null != layers) {
            int id;
            Random random = new Random();
            float rand;
            for (Iterator iterator = views.keySet().iterator(); iterator.hasNext(); ) {
                id = (Integer) iterator.next();
                // Random.nextInt needs a positive bound, so it throws if shortSide or longSide is
                // below 2. X falls in [0, shortSide/2) and Y in [0, longSide/2).
                rand = random.nextInt(shortSide / 2);
                float rand2 = random.nextInt(longSide / 2);
                RotatableSticker imageView = new RotatableSticker(this, id);
                imageView.attachTo(this);
                Bitmap bitmap = views.get(id);
                imageView.setBitmap(bitmap);
                imageView.setWhiteBorder(false);
                imageView.setmPosX(rand);
                imageView.setmPosY(rand2);
                // Only unset z indices get the next topZIndex, which places each new sticker above
                // all earlier ones.
                if (0 == imageView.getzIndex()) {
                    imageView.setzIndex(++AppState.topZIndex);
                }
                layers.put(id, imageView);
                this.addLayer(imageView);
                // Each new sticker becomes the selection in turn, so the last one added stays
                // selected.
                selectedLayerId = imageView.getViewId();
                selectCurrentLayer();
                imageView.bringToFront();
                BaseActivity.bringViewToFront(imageView);
                imageView.invalidate();
                // getSampleSize reads index photoCount + 5 - layerCount, so after two additions
                // (layerCount 3) a count of 0 maps to index 2.
                AppState.layerCount--;
            }
            // Pending URIs are cleared only when at least one view was added.
            pendingUris.clear();
        }
    }

    @Override
    public final void addLayer(StickerView view) {
        super.addLayer(view);
        // A new photo or text layer is an unsaved edit, so Back asks about saving.
        editState = 2;
        // Tag 1000 marks the tools as hidden and 2000 as shown. They appear only on the first
        // layer, and only while the collage text is visible.
        if (null != collageToolsView && !collageTextHidden)
            if (1000 == (Integer) collageToolsView.getTag()) {
                collageToolsView.setVisibility(View.VISIBLE);
                collageToolsView.setTag(2000);
            }
    }

    @Override
    public final void removeSelectedLayer() {
        super.removeSelectedLayer();
        // The tools are hidden again only when the last layer is removed and they were being
        // shown.
        if (null != layers && layers.size() == 0) {
            if (null != collageToolsView && 2000 == (Integer) collageToolsView.getTag()) {
                collageToolsView.setVisibility(View.INVISIBLE);
                collageToolsView.setTag(1000);
            }
        }
    }

    @Override
    public final void onSecondLevelHidden(View view) {
        showFeatureFragment(10);
    }

    @Override
    public final void handleBackNavigation() {
        // Any value other than 2 counts as nothing to save, so the screen closes at once.
        if (2 == editState) {
            showSavingConfirmation();
        } else {
            finish();
        }
    }

}
