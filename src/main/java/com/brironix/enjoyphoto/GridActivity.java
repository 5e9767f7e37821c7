/*
 * Builds a square photo collage and saves it as one image. Picked photo URIs get numeric keys, a
 * set of shapes is chosen by photo count, and the decoded bitmaps become layers that are placed
 * over those shapes, with gridView drawing the grid and selectionFrame marking a shape. Toolbar
 * clicks either open a second-level panel or run an edit code on the layer in selectedLayerId;
 * panel picks are queued through enqueueAction and handled in onPendingAction. Static fields in
 * AppState and AppState2 carry canvas size, free photo slots and the current panel indices between
 * these steps. renderCollage draws everything into a canvasSize bitmap that onSaveClicked hands to
 * SaveImageTask.
 */
package com.brironix.enjoyphoto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.brironix.baseclasses.BaseActivity;

import app.fragments.AdMaskFragment;
import app.fragments.SecondLayerToolFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import app.folders.DecodeBitmapsTask;
import app.folders.SaveImageTask;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.AppState2;
import app.colorpicker.SmoothPaint;
import app.colorpicker.ShapeBounds;
import app.colorpicker.PhotoItem2;
import app.colorpicker.MaskRenderer;
import app.colorpicker.CornerPathBuilder;
import app.colorpicker.EditTool;

import app.editor.BackgroundItem;
import app.editor.DashedRectItem;
import app.editor.TextSticker;
import app.editor.InfoToast;
import app.editor.StickerBaseView;

public class GridActivity extends BaseActivity {

    /**
     * Shapes of the current grid, rebuilt by loadSelectedPhotos; layoutGridViews pairs its i-th
     * shape with the i-th layer it visits.
     */
    public MaskRenderer gridLayout = null;
    /**
     * Created on the first layoutGridViews call and set to null in onDestroy; its scale and
     * position map canvas units to screen pixels for every other calculation.
     */
    public BackgroundItem gridView;
    /**
     * Dashed outline moved onto a layer's shape by updateSelectionFrame; created together with
     * gridView.
     */
    public DashedRectItem selectionFrame = null;
    /**
     * True while the user is picking two layers to swap; each tap then reaches the swap branch of
     * edit code 6.
     */
    public boolean swapMode = false;
    /**
     * x holds the first picked layer id and y the second; 0 means not picked yet. Allocated in
     * onCreate, before any click can reach it.
     */
    public Point swapSelection;
    /**
     * Passed to CornerPathBuilder for 2 to 5 photos; reset to 0 whenever the photo set changes.
     */
    public int frameId = 0;
    /**
     * Set in onCreate by memory tier and used as padding around each photo in canvas units.
     */
    public int gridInset = 0;

    @Override
    public void processToClickOnView(View view) {
        // busy is set while the ad mask is shown, so every click except what the base class
        // handles is dropped.
        super.processToClickOnView(view);

        if (busy) {
            return;
        }

        final int viewId = view.getId();
        // Feature codes used across this class: 31 layout, 24 effect, 30 tool panel, 33
        // background; -1 is never reached at the final toggle because every other branch returns.
        int featureType = -1;

        if (viewId == R.id.layout_button) {
            featureType = 31;
        } else if (viewId == R.id.effect_button) {
            featureType = 24;
        } else if (viewId == R.id.tool_button) {

            // Returns before clearSwapSelection so an active swap survives opening the tool panel.
            toggleSecondLevelState(view, 30);
            return;
        } else if (viewId == R.id.background_button) {
            featureType = 33;
        } else {
            if (viewId == R.id.add_button) {
                clearSwapSelection();

                // layerCount counts free photo slots: 5 at start, decremented per added layer and
                // incremented on delete, so 0 means the limit is reached.
                if (AppState.layerCount > 0) {
                    Intent intent = new Intent(this, PhotoSelectionActivity.class);
                    intent.putExtra("first_add", false);
                    startActivity(intent);
                } else {
                    InfoToast toast = new InfoToast(this);
                    toast.showInfo(getString(R.string.the_max_limit) + " 5 " + getString(R.string.number_photos));
                }
                return;
            } else if (viewId == R.id.v_flip_button) {
                clearSwapSelection();
                // Edit code 3 negates hScaleX and resets hScaleY; see applyEditAction.
                applyEditAction(0, 3);
                return;
            } else if (viewId == R.id.h_flip_button) {
                clearSwapSelection();
                applyEditAction(0, 4);
                return;
            } else if (viewId == R.id.rotate_left_button) {
                clearSwapSelection();
                // Edit code 2 passes -3 or 3 to setmRotationDegrees for the selected layer.
                applyEditAction(-3, 2);
                return;
            } else if (viewId == R.id.rotate_right_button) {
                clearSwapSelection();
                applyEditAction(3, 2);
                return;
            } else if (viewId == R.id.swap_button) {

                // Second tap on the swap button cancels; the first enters swap mode with both
                // picks cleared so a stale id cannot complete a swap.
                if (swapMode) {
                    clearSwapSelection();
                } else {
                    Toast.makeText(this, getString(R.string.grid_tools_choose_image_to_swap), Toast.LENGTH_SHORT).show();
                    swapMode = true;
                    swapSelection.x = 0;
                    swapSelection.y = 0;
                }
                return;
            } else if (viewId == R.id.delete_button) {
                clearSwapSelection();
                // Edit code 7 deletes the selected layer, but only when more than one layer
                // exists.
                applyEditAction(0, 7);
                return;
            } else {
                return;
            }
        }

        toggleSecondLevelState(view, featureType);
        clearSwapSelection();
    }

    @Override
    public final void onItemClick(String imagePath, int featureType, int selectionIndex) {

        // Action Effect
        if (featureType == 24) {
            // Re-picking the current item is ignored, so the same effect, frame or background is
            // not queued twice.
            if (AppState2.effectIndex == selectionIndex) {
                return;
            }
            AppState2.effectIndex = selectionIndex;
            // Effect picks set their tool and queue immediately; frame and background share the
            // enqueue call at the end.
            pendingAction = EditTool.EFFECT;
            enqueueAction(selectionIndex);

            return;
        } else if (featureType == 31) {
            if (AppState2.frameIndex == selectionIndex) {
                return;
            }
            AppState2.frameIndex = selectionIndex;
            pendingAction = EditTool.FRAME;
        } else if (featureType == 33) {
            if (AppState2.bgIndex == selectionIndex) {
                return;
            }
            AppState2.bgIndex = selectionIndex;
            pendingAction = EditTool.BG;
        } else{
            // Unknown feature types change neither the indices nor the queue.
            return;
        }

        enqueueAction(selectionIndex);
    }

    public final void loadSelectedPhotos(int loadType) {

        // Holds only the URIs added by this call, so only they are decoded; pendingUris keeps
        // every photo of the collage.
        final Hashtable<Integer, Uri> previewImageFiles = new Hashtable<>(1);
        Random random = new Random();
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());

        int counter = 1;

        for (Uri uri : AppState.selectedUris) {

            // Time of day as digits, e.g. 10:15:30.250 gives 101530250; the largest, 235959999,
            // still fits an int.
            int timeKey = Integer.parseInt(formatter.format(new Date()));

            // Random 0..999 plus the running counter spreads keys picked in the same millisecond,
            // e.g. 101530250 + 400 + 1 = 101530651. A key that still repeats makes the later URI
            // replace the earlier in both tables.
            int offset = random.nextInt(1000) + counter;

            final int key = timeKey + offset;

            pendingUris.put(key, uri);
            previewImageFiles.put(key, uri);

            counter++;

        }

        // Counts earlier and new photos together, so the grid always matches the whole collage.
        int photoCount = pendingUris.size();

        // Emptied so onResume does not load the same picks again.
        AppState.selectedUris.clear();

        CornerPathBuilder builder;

        switch (photoCount) {
            case 2:
                builder = new CornerPathBuilder(frameId, gridInset, AppState2.canvasSize);
                gridLayout = builder.buildCornerPath();
                break;
            case 3:

                builder = new CornerPathBuilder(frameId, gridInset, AppState2.canvasSize);
                gridLayout = builder.buildSmallPath();
                break;

            case 4:

                builder = new CornerPathBuilder(frameId, gridInset, AppState2.canvasSize);
                gridLayout = builder.buildOutline();
                break;

            case 5:

                builder = new CornerPathBuilder(frameId, gridInset, AppState2.canvasSize);
                gridLayout = builder.buildAltOutline();
                break;

            // Any count other than 2 to 5 gets one shape covering the whole canvas, built with
            // frame 0.
            default:

                builder = new CornerPathBuilder(0, gridInset, AppState2.canvasSize);
                MaskRenderer items = new MaskRenderer();
                float size = builder.size;
                items.addShape(builder.createCurve(0, 0, size, size));
                gridLayout = items;
                break;
        }

        switch (loadType) {
            case 3:
                // Type 3 only re-lays the existing layers over the new shapes, as after a frame
                // change; nothing is decoded.
                layoutGridViews();
                break;
            default:

                // Other types decode the new URIs, capped at a size chosen from the photo count.
                int maxSize = AppUtils.getSizeForIndex(photoCount);
                DecodeBitmapsTask decodedTask = new DecodeBitmapsTask(this, previewImageFiles);
                decodedTask.maxSize = maxSize;
                decodedTask.execute();
                break;

        }

    }

    @Override
    public final void addCollageViews(Hashtable<Integer, Bitmap> bitmaps) {

        // layers is null after onDestroy, so bitmaps arriving afterwards are dropped.
        if (bitmaps != null && layers != null) {
            Set<Integer> keys = bitmaps.keySet();
            StickerBaseView layer;
            for (Integer key : keys) {
                // Each layer keeps the key the URI got in loadSelectedPhotos, so layers and
                // pendingUris share keys and delete can remove both.
                layer = new StickerBaseView(this, key);
                layer.attachTo(this);
                layer.setBitmap(bitmaps.get(key));
                layers.put(key, layer);
                // Each added photo uses up one free slot; see the add button.
                AppState.layerCount--;
            }

            layoutGridViews();
        }
    }

    public final void layoutGridViews() {

        int squareWidth;
        int squareHeight;
        int leftMargin;
        int topMargin;
        int rightMargin;
        int bottomMargin;
        int photoWidth;
        int photoHeight;
        float scaleFactor;
        float coverScale;
        float gridSize;
        int rtPadding;
        StickerBaseView layer;
        Integer key;

        // Views are created once; later calls only swap the shapes and re-place the layers.
        if (gridView == null) {
            measureNavHeights();
            gridView = new BackgroundItem(this);
            gridView.attachTo(this);

            selectionFrame = new DashedRectItem(this);
            selectionFrame.attachTo(this);

            int statusBarHeight = getStatusBarHeight();
            int screenWidth = shortSide;
            int screenHeight = longSide - statusBarHeight;

            // Phones use the screen width as the square side; tablets use the height left after
            // AppState.maxSize.
            squareWidth = screenWidth;

            if (isTablet) {
                squareWidth = screenHeight - AppState.maxSize;
            }

            // Example: width 1080 and canvasSize 1200 give scale 0.9 and posX (1080 - 1200) / 2 =
            // -60.
            gridView.scaleFactor = (float) squareWidth / (float) AppState2.canvasSize;
            gridView.posX = (screenWidth - AppState2.canvasSize) / 2.0f;
            gridView.posY = (screenHeight - AppState2.canvasSize - AppState.maxSize) / 2.0f;

            squareHeight = screenWidth;

            if (isTablet) {
                squareHeight = screenHeight - AppState.maxSize;
            }

            selectionFrame.scaleFactor = (float) squareHeight / (float) AppState2.canvasSize;
            selectionFrame.posX = (screenWidth - AppState2.canvasSize) / 2.0f;
            selectionFrame.posY = (screenHeight - AppState2.canvasSize - AppState.maxSize) / 2.0f;
            addViewToContent(gridView);
            addViewToContent(selectionFrame);
        }

        // The new shapes must be set before layers are re-added, since the views are rebuilt from
        // them.
        gridView.setMaskRenderer(gridLayout);
        gridView.invalidate();
        // All layer views are removed and re-added, so a call with fewer shapes leaves the extra
        // layers off screen.
        overlayLayout.removeAllViews();

        scaleFactor = gridView.getmScaleFactor();
        gridSize = (AppState2.canvasSize) * scaleFactor;
        // Each photo view extends past its shape by this padding on every side. With gridInset
        // 12 and scale 0.9, rtPadding is 10; a 600-unit shape becomes 540 + 20 = 560 px, with a
        // left margin 10 px before the shape.
        rtPadding = (int) (gridInset * scaleFactor);
        ShapeBounds bounds;

        int i = 0;
        Iterator<Integer> iterator = layers.keySet().iterator();
        while (iterator.hasNext()) {

            // Extra layers beyond the shape count are not laid out.
            if (i >= gridLayout.shapes.size()) {
                break;
            }

            key = iterator.next();
            bounds = gridLayout.shapes.get(i);
            layer = layers.get(key);

            // continue skips i++, so the next layer is tried against the same shape.
            if (bounds == null || layer == null) {
                continue;
            }

            layer.setMyRect(bounds);

            // 0 means no layer is selected; the first placed layer then becomes the selection.
            if (selectedLayerId == 0) {
                selectedLayerId = layer.getViewId();
            }

            // The selection frame is placed on the first shape's layer on every layout.
            if (i == 0) {
                updateSelectionFrame(layer);
            }

            leftMargin = (int) (bounds.left * scaleFactor - rtPadding);
            topMargin = (int) (bounds.top * scaleFactor - rtPadding);
            // Right and bottom margins take off four paddings, e.g. gridSize 1080, right 600 at
            // scale 0.9 and rtPadding 10: 1080 - 540 - 40 = 500.
            rightMargin = (int) (gridSize - (bounds.right * scaleFactor) - rtPadding * 4);
            bottomMargin = (int) ((gridSize) - (bounds.bottom * scaleFactor) - rtPadding * 4);
            photoWidth = (int) (bounds.width() * scaleFactor + (rtPadding + rtPadding));
            photoHeight = (int) (bounds.height() * scaleFactor + (rtPadding + rtPadding));
            // Larger of the two ratios so the image covers the box, e.g. a 560x560 box and a
            // 400x300 image give max(1.4, 1.867) = 1.867.
            coverScale = Math.max((float) photoWidth / layer.getmWidth(), (float) photoHeight / layer.getmHeight());

            // Centers the unscaled image in the box; scaling only grows it, so an image already
            // larger than the box keeps its scale.
            layer.setmPosX((photoWidth - layer.getmWidth()) / 2.0f);
            layer.setmPosY((photoHeight - layer.getmHeight()) / 2.0f);

            if (coverScale > 1) {
                layer.setmScaleFactor(coverScale);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            layer.setLayoutParams(params);
            overlayLayout.addView(layer);

            i++;
        }

        // Swap and delete states depend on how many layers exist, which may have just changed.
        updateToolButtons();
        gridView.bringToFront();

        // Grid and frame go above the photo layers so the mask and outline are drawn over them.
        bringViewToFront(gridView);

        selectionFrame.bringToFront();
        bringViewToFront(selectionFrame);
    }

    public final void updateToolButtons() {

        // Only acts while the tool panel is in second_level; other panels have no swap or delete
        // buttons.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.second_level);

        if(fragment!=null) {

            String name=fragment.getClass().getSimpleName();

            if (name.equals(SecondLayerToolFragment.class.getSimpleName())) {

                // With one or no layer, swap and delete are shown gray and disabled.
                if (layers.size() <=1) {

                    int color=R.color.gray_color;

                    setSecondLevelButtonState(R.id.swap_button, R.drawable.swap_disabled, color, false);

                    setSecondLevelButtonState(R.id.delete_button, R.drawable.delete_disabled, color, false);

                } else {

                    int color=R.color.white_color;

                    setSecondLevelButtonState(R.id.swap_button, R.drawable.swap_normal, color, true);

                    setSecondLevelButtonState(R.id.delete_button, R.drawable.delete_normal, color, true);
                }
            }
        }

    }

    public final Bitmap renderCollage() {

        final SmoothPaint paint = new SmoothPaint();
        float scale = gridView.getmScaleFactor();
        final float tx = gridView.getmPosX();
        final float ty = gridView.getmPosY();

        // Output is canvasSize square, independent of the screen size used for editing.
        final Bitmap canvasBitmap = Bitmap.createBitmap(AppState2.canvasSize, AppState2.canvasSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(canvasBitmap);

        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Inverse scale about the center plus the translate maps screen coordinates back to canvas
        // units, so layers can be placed with the same screen positions used on screen.
        canvas.scale(1.0f / scale, 1.0f / scale, AppState2.canvasSize / 2.0f, AppState2.canvasSize / 2.0f);
        canvas.translate(-tx, -ty);

        Iterator<Integer> iterator = layers.keySet().iterator();
        Integer key;
        StickerBaseView view;
        final int contentHeight=longSide-getStatusBarHeight();

        while (iterator.hasNext()) {

            key = iterator.next();
            view = layers.get(key);

            // Layers without a view or a shape are skipped and leave the white background there.
            if (view == null) {
                continue;
            }

            ShapeBounds rect = view.getRect();

            if (rect == null) {
                continue;
            }

            // Each layer renders its own bitmap including the inset padding at the current scale.
            Bitmap bitmap = view.renderToBitmap(gridInset, scale);

            canvas.save();

            // Screen gap between the side of the screen and the scaled square, so pX is the
            // shape's screen x.
            float edgeSpaceX = (shortSide - (AppState2.canvasSize * scale)) / 2.0f;

            float pX = rect.left * scale + edgeSpaceX;

            // Height left for the square; edgeSpaceY centers the scaled square in it, shifted by
            // half the inset.
            float availableHeight=contentHeight-(AppState.maxSize*2.0f/2.0f);

            float edgeSpaceY = (availableHeight - (AppState2.canvasSize * scale) + gridInset) / 2.0f;

            float pY = rect.top * scale + edgeSpaceY;

            canvas.translate(pX, pY);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
        // Grid image is drawn after the restore, at canvas origin without the screen transform, so
        // it covers the photo edges.
        canvas.restore();

        Bitmap bmp = gridView.getmImage();
        canvas.drawBitmap(bmp, 0, 0, paint);
        return canvasBitmap;
    }

    public final PhotoItem2 getPhotoParams(int id) {
        // Returns null when the id has no layer; applyPhotoParams ignores a null.
        if (layers.size() > 0 && layers.containsKey(id)) {
            StickerBaseView layer = layers.get(id);
            if (layer != null)
                return layer.getParams();
        }
        return null;
    }

    /**
     * Safe to call before onCreate allocates swapSelection; then only the mode is cleared.
     */
    public final void clearSwapSelection() {
        swapMode = false;
        if (swapSelection != null) {
            swapSelection.x = 0;
            swapSelection.y = 0;
        }
    }

    public final void applyPhotoParams(PhotoItem2 params, int id) {
        if (layers.size() > 0 && layers.containsKey(id)) {
            StickerBaseView layer = layers.get(id);
            // After setting new params the layer is re-fitted to its own shape with the same cover
            // rule as layoutGridViews.
            if (layer != null && params != null) {
                layer.setParams(params);

                final ShapeBounds rect = layer.getRect();

                if (rect == null)
                    return;

                float scale = gridView.getmScaleFactor();

                final int rtPadding = (int) (gridInset * scale);

                final int imageWidth = (int) (rect.width() * scale + (rtPadding + rtPadding));
                final int imageHeight = (int) (rect.height() * scale + (rtPadding + rtPadding));

                // The thumbnail's size stands in for the image size, so params must carry a
                // thumbnail.
                float drawableWidth = params.thumbnail.getWidth();
                float drawableHeight = params.thumbnail.getHeight();

                // Like layoutGridViews, the scale only grows: coverScale at or below 1 leaves the
                // layer's scale as set by setParams.
                float coverScale = Math.max((float) imageWidth / drawableWidth, (float) imageHeight / drawableHeight);

                layer.setmPosX((imageWidth - drawableWidth) / 2.0f);
                layer.setmPosY((imageHeight - drawableHeight) / 2.0f);

                if (coverScale > 1.0f) {
                    layer.setmScaleFactor(coverScale);
                }
            }
        }
    }

    /**
     * Acts on the layer in selectedLayerId with action codes 1 filter, 2 rotation, 3 and 4 flips,
     * 6 select, 7 delete; value is used only by 1 and 2.
     */
    public final void applyEditAction(float value, int action) {

        if (layers.size() <= 0) {
            return;
        }

        StickerBaseView layer;

        Integer key = selectedLayerId;

        // With no selected layer (id 0 or removed) nothing happens.
        if (layers.containsKey(key)) {

            layer = layers.get(key);

            if (layer == null) {
                return;
            }

            switch (action) {
                case 2://Rotation

                    layer.setmRotationDegrees(value);

                    break;
                case 3:

                    // Code 3 toggles hScaleX and resets hScaleY, and code 4 does the reverse, so
                    // only one axis is mirrored at a time.
                    layer.hScaleX = layer.hScaleX * (-1.0f);
                    layer.hScaleY = 1.0f;
                    layer.invalidate();
                    break;
                case 4:

                    layer.hScaleX = 1.0f;
                    layer.hScaleY = layer.hScaleY * (-1.0f);
                    layer.invalidate();

                    break;
                case 1:

                    layer.applyFilter((int) value);
                    break;
                case 7:

                    if (layers.size() > 1) {
                        // Text stickers are never deleted here.
                        if (!(layer instanceof TextSticker)) {
                            layers.remove(selectedLayerId);
                            pendingUris.remove(selectedLayerId);
                            // Clearing the selection lets the next layout pick the first placed
                            // layer.
                            selectedLayerId = 0;
                            frameId = 0;
                            AppState.layerCount++;
                            // Reloads so the shapes are rebuilt for the smaller count; no URIs are
                            // new, so nothing new is decoded in that table.
                            loadSelectedPhotos(4);
                            AppState2.frameIndex = 0;
                        }
                    }

                    break;
                case 6:

                    // Keeps the effect panel's index in step with the newly selected layer.
                    AppState2.effectIndex = layer.getFilterId();

                    updateSelectionFrame(layer);

                    int id = selectedLayerId;

                    if (swapMode)// SWAPPING CODE
                    {
                        // First tap stores x; the second stores y and completes the swap, e.g.
                        // taps on ids 101 then 202 give x 101 and y 202.
                        if (swapSelection.x == 0) {
                            swapSelection.x = id;
                        } else {
                            if (swapSelection.y == 0) {
                                swapSelection.y = id;
                            }

                            if (swapSelection.y != 0) {

                                // Both params are fetched before either is applied, so the second
                                // apply uses what the first layer had before the swap.
                                PhotoItem2 firstParams = getPhotoParams(swapSelection.x);
                                PhotoItem2 secondParams = getPhotoParams(swapSelection.y);

                                applyPhotoParams(secondParams, swapSelection.x);

                                applyPhotoParams(firstParams, swapSelection.y);

                                if (layers.size() > 0) {

                                    if (layers.containsKey(swapSelection.x)) {
                                        layer = layers.get(swapSelection.x);
                                        if (layer != null) {
                                            layer.invalidate();
                                        }
                                    }

                                    if (layers.containsKey(swapSelection.y)) {
                                        layer = layers.get(swapSelection.y);
                                        if (layer != null) {
                                            layer.invalidate();
                                        }
                                    }
                                }

                                // Cleared so the next two taps start a new swap while swap mode
                                // stays on.
                                swapSelection.x = 0;
                                swapSelection.y = 0;
                            }
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public final void onBackAction() {
        // Back always asks first; onYesClicked saves and onNoClicked closes without saving.
        showSavingConfirmation();
    }

    @Override
    public final void onPendingAction(EditTool action, Object param) {
        if (action == EditTool.FRAME) {
            // param must be an Integer; anything else throws on the cast.
            frameId = (int) param;
            // Type 3 lays the existing layers out on the new frame's shapes without decoding.
            loadSelectedPhotos(3);
        } else if (action == EditTool.BG) {
            int id = (int) param;
            if (gridView != null) {
                gridView.setBackground(id);
                gridView.invalidate();
            }
        } else if (action == EditTool.EFFECT) {
            int value = (int) param;
            // Effects go through edit code 1, which filters the selected layer only.
            applyEditAction(value, 1);
        }
    }

    @Override
    public final void selectLayer(int viewId) {

        selectedLayerId = viewId;

        // Edit code 6 moves the frame, syncs the effect index and feeds swap mode.
        applyEditAction(0, 6);

        // Phones have the tool button in the bottom bar, tablets in the top bar.
        View mainButton = findViewInFragment(R.id.bottom_nav, R.id.tool_button);

        if (isTablet) {
            mainButton = findViewInFragment(R.id.top_nav, R.id.tool_button);
        }

        if (mainButton != null) {
            openSecondLevel(mainButton, 30);
        }
    }

    @Override
    public final void onSecondLevelHidden(View view) {

        final int viewId = view.getId();
        int featureType;

        if (viewId == R.id.layout_button) {
            featureType = 31;
        } else if (viewId == R.id.effect_button) {
            featureType = 24;
        } else if (viewId == R.id.tool_button) {
            // Tool panel shows feature 30 and refreshes swap and delete, which depend on the layer
            // count.
            showFragmentForFeature(30);
            updateToolButtons();
            return;
        } else if (viewId == R.id.background_button) {
            featureType = 33;
        } else {
            return;
        }

        showFeatureFragment(featureType);
    }

    public final void updateSelectionFrame(StickerBaseView layer) {
        if(selectionFrame!=null){
            ShapeBounds rect = layer.getRect();
            if(rect!=null){
               selectionFrame.setMyRect(rect);
               selectionFrame.bringToFront();
               selectionFrame.invalidate();
               bringViewToFront(selectionFrame);
           }
        }
    }

    @Override
    public final void onYesClicked(View view) {
        dismissDialogFragment();
        onSaveClicked();
    }

    @Override
    public final void onNoClicked(View view) {
        dismissDialogFragment();
        finish();
    }

    @Override
    public final void onFragmentReady() {
        updateToolButtons();
    }

    @Override
    public final void onAdStateChanged(boolean loading) {

        // The mask covers the screen while an ad loads; busy blocks clicks until loading ends.
        AdMaskFragment maskFragment = (AdMaskFragment) getSupportFragmentManager().findFragmentById(R.id.mask_fragment);

        if (maskFragment == null || maskFragment.getView() == null) {
            return;
        }
        if (loading) {

            maskFragment.getView().setVisibility(View.VISIBLE);

            bringMaskToFront();

            maskFragment.startCountdown();

            onMaskToggled();

            busy = true;
        } else {

            maskFragment.getView().setVisibility(View.INVISIBLE);

            onMaskToggled();

            busy = false;
        }
    }

    @Override
    public final void onMaskToggled() {

        FrameLayout flSecondLevel = findViewById(R.id.second_level);

        if (flSecondLevel == null) {
            return;
        }
        // The tag must hold a number, or parsing throws.
        int tag = Integer.parseInt(flSecondLevel.getTag().toString());

        Button mainButton = null;

        // Only the layout, background and effect panels are toggled here; the tool panel tag 30
        // falls to the final return.
        if (tag == 31) {
            mainButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.layout_button);
            if (isTablet) {
                mainButton = (Button) findViewInFragment(R.id.top_nav, R.id.layout_button);
            }

            if (mainButton == null) {
                return;
            }

            toggleSecondLevelState(mainButton, 31);
        } else if (tag == 33) {

            mainButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.background_button);
            if (isTablet) {
                mainButton = (Button) findViewInFragment(R.id.top_nav, R.id.background_button);
            }

            if (mainButton == null) {
                return;
            }

            toggleSecondLevelState(mainButton, 33);

        } else if (tag == 24) {
            mainButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.effect_button);
            if (isTablet) {
                mainButton = (Button) findViewInFragment(R.id.top_nav, R.id.effect_button);
            }

            if (mainButton == null) {
                return;
            }

            toggleSecondLevelState(mainButton, 24);
        } else {
            return;
        }
    }

    @Override
    public final void initViews() {
        try {
            // Gives the window a black status bar; failures are only printed.
            Window window = getWindow();

            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // New picks from PhotoSelectionActivity are decoded with type 2 and the grid goes back to
        // frame 0.
        if (AppState.selectedUris != null && AppState.selectedUris.size() > 0) {
            frameId = 0;
            loadSelectedPhotos(2);
            AppState2.frameIndex = 0;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        resetSelectionIndices();

        AppUtils.screenMode = 4;

        String title = getResources().getString(R.string.welcome_grid_button_text);

        showNavFragments(title);

        // Heap limit in MiB picks canvas size and inset, e.g. 40 gives 800 and 8, and 256 gives
        // 1200 and 12.
        long limit = Runtime.getRuntime().maxMemory() / 1048576L;

        long lessLimit = 16;
        long midLimit = 32;
        long highLimit = 48;
        long highestLimit = 64;

        if(limit <= lessLimit){
            AppState2.canvasSize = 600;
            gridInset = 6;
        }else if(limit <= midLimit){
            AppState2.canvasSize = 700;
            gridInset = 7;
        }
        else if(limit <= highLimit){
            AppState2.canvasSize = 800;
            gridInset = 8;
        }
        else if(limit <= highestLimit){
            AppState2.canvasSize = 960;
            gridInset = 9;
        }else{
            AppState2.canvasSize = 1200;
            gridInset = 12;
        }

        swapSelection = new Point();

        addOverlayLayout();

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);

        // Corner sizes 1, 2 and 3 map to 10, 18 and 32; any other stored string leaves cornerSize
        // unchanged.
        boolean cornersEnabled=prefs.getBoolean("grid_corner_style",true);

        if(cornersEnabled){
            String value=prefs.getString("grid_corner_size","1");

            switch (value){
                case "1":
                AppState2.cornerSize = 10;
                    break;
                case "2":
                AppState2.cornerSize=18;
                    break;
                case "3":
                AppState2.cornerSize=32;
                    break;
            }
        }else{
            AppState2.cornerSize=0;
        }

        // pendingCount starts equal to pendingCountStart.
        pendingCountStart =3;

        pendingCount =pendingCountStart;

        AppState2.frameIndex = 0;
        AppState2.bgIndex = 0;
        AppState2.effectIndex = 0;
        // Five free photo slots; addCollageViews takes one per photo.
        AppState.layerCount = 5;
        // Loads the photos picked before this screen opened.
        loadSelectedPhotos(1);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Views are released and dropped so later callbacks find null and skip work.
        if (gridView != null) {
            gridView.release();
            gridView = null;
        }

        if (selectionFrame != null) {
            selectionFrame.release();
            selectionFrame = null;
        }

        clearLayers();

        if (AppState.selectedUris != null) {
            AppState.selectedUris.clear();
        }

        // Setting layers to null makes addCollageViews drop any bitmaps that arrive after
        // destruction.
        if (layers != null) {
            layers.clear();
            layers = null;
        }

        if (pendingUris != null) {
            pendingUris.clear();
            pendingUris = null;
        }

        clearSwapSelection();
        overlayLayout = null;
        // Static slot count is reset so the next grid starts with five free slots.
        AppState.layerCount = 5;
    }

    @Override
    public final void onSaveClicked() {

        Bitmap collage;
        try {
            collage = renderCollage();

            if (collage == null) {
                return;
            }
        }catch (OutOfMemoryError e){
            System.gc();
            Bitmap bitmap=renderCollage();

            if (bitmap == null) {
                return;
            }
            SaveImageTask saveTask = new SaveImageTask(this, bitmap);
            saveTask.execute();
            return;
        }

        SaveImageTask saveTask = new SaveImageTask(this, collage);
        saveTask.execute();
    }
}
