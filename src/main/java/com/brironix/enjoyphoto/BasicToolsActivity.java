/*
 * Hosts a single-photo editor: it loads an image, shows it in a MirrorEffectView, and runs the
 * paint, crop, rotate, flip, brightness, contrast and saturation tools on it, with sticker layers
 * drawn on top. Button clicks reach processToClickOnView, which picks the tool from the view id
 * and from the tool id stored as the tag of the second_level frame (getCurrentToolId reads it;
 * clearSecondLevel and the crop branch write it). Applying a tool bakes the preview into a new
 * bitmap, passes it back through onBitmapLoaded to refit the view, and calls resetToolbar, which
 * restores the default bars and clears the view's temporary transforms and filters. editState and
 * hasPendingChanges decide whether cancel, back and exit ask for confirmation. Saving draws the
 * fitted photo and every sticker into one image-sized bitmap and hands it to SaveImageTask.
 */
package com.brironix.enjoyphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.baseclasses.BaseFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.cache.NonRecyclingCacheWriteTask;
import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.ColorPickerDialog;
import app.colorpicker.EffectType;
import app.colorpicker.ExitAction;
import app.colorpicker.ImageFilters;
import app.colorpicker.SmoothPaint;
import app.editor.DrawingView;
import app.editor.MirrorEffectView;
import app.editor.StickerView;
import app.folders.LoadImageTask;
import app.folders.SaveImageTask;
import app.fragments.BottomNavFragment;
import app.fragments.ToolbarFactory;
import app.handlers.ToolsLayoutListener;

import java.util.ArrayList;

/**
 * Acts as its own colour picker listener, so colours chosen in the paint tool's dialog come back
 * through onColorSelected.
 */
public class BasicToolsActivity extends BaseActivity implements ColorPickerDialog.OnColorSelectedListener {

    // 1: tool open without changes, 2: tool has unapplied changes, 3: no tool open
    public int editState = 3;
    /**
     * Starts at 101 because onProgressChanged never stores 100; onStopTrackingTouch divides by
     * 100, so 101 gives a gain of 1.01 on each channel.
     */
    public int brightnessValue = 101;
    /**
     * Holds slider progress minus 125 and is passed to ImageFilters.contrastMatrix when the slider
     * is released.
     */
    public int contrastValue;
    /**
     * Holds slider progress minus 125; at 0 the saturation matrix built on release is the
     * identity.
     */
    public int saturationValue;
    /**
     * Set once any tool has been applied; back and the top bar's exit action then offer to save
     * instead of finishing at once.
     */
    public boolean hasPendingChanges = false;
    /**
     * Set to true each time onSecondLevelHidden handles a click.
     */
    public boolean toolChanged = true;
    /**
     * Both bars' height as ToolsLayoutListener first measures it; -1 until then. resetToolbar,
     * onSaveClicked, the paint Apply and the fit zoom subtract it as it stands.
     */
    public int bottomBarHeight = -1;

    // Views
    public MirrorEffectView photoView;
    /**
     * Created the first time the paint tool opens and released and nulled by resetToolbar, so
     * every handler that uses it checks for null first.
     */
    public DrawingView paintOverlay;
    /**
     * Inflated only by the crop tool; resetToolbar clears it together with the overlay views.
     */
    public CropImageView cropView;

    /**
     * Routes every toolbar click by view id. Most tools first show their options through
     * onSecondLevelHidden and then swap the top bar through showToolTitle, which also sets
     * editState to 1.
     */
    @Override
    public void processToClickOnView(View view) {
        // While busy is set every click is ignored, even before the base class sees it.
        if (busy) {
            return;
        }
        super.processToClickOnView(view);
        // The collage tools stay as they are only for the text button; any other click hides them.
        if (view.getId() != R.id.text_button) {
            hideCollageTools();
        }
        if (view.getId() == R.id.tool_button) {
            // The tools menu opens only from the main menu (39) or when it is already showing (9).
            if (getCurrentToolId() == 39 || getCurrentToolId() == 9) {
                toggleSecondLevelState(view, 9);
                replaceSecondLevel(ToolbarFactory.create(
                        getResources().getString(R.string.welcome_gallery_button_text),
                        ExitAction.BACK), R.id.top_nav
                );
                // editState 1 lets back and cancel leave the menu through resetToolbar without
                // asking.
                editState = 1;
            }
        } else if (view.getId() == R.id.back_button) {
            onCancelPressed();
        } else if (view.getId() == R.id.text_button) {
            // The text editor is reachable only from the main menu.
            if (getCurrentToolId() == 39) {
                Intent intent = new Intent(this, TextActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.paint_button) {
            // Paint opens only from the main menu or while paint is already shown; clicks in any
            // other tool are ignored.
            if (getCurrentToolId() != 39 && getCurrentToolId() != 15) {
                return;
            }
            toggleSecondLevelState(view, 15);
            showToolTitle(15);

            // Built once per paint session, so clicking paint again keeps the strokes already
            // drawn.
            if (paintOverlay == null) {
                paintOverlay = new DrawingView(this);
                paintOverlay.attachTo(this);
                overlayLayout.addView(paintOverlay);
                paintOverlay.bringToFront();

                // Sizes the layer to the photo as shown on screen, one pixel smaller on each axis;
                // for example, a 1000 by 800 image at scale 0.5 gives a 499 by 399 overlay,
                // centred over the photo.
                float scale = photoView.getmScaleFactor();
                int width = (int) (photoView.getmWidth() * scale) - 1;
                int height = (int) (photoView.getmHeight() * scale) - 1;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                paintOverlay.setLayoutParams(layoutParams);
            }
        } else if (view.getId() == R.id.crop_button) {
            // Crop has no options fragment: the crop view is inflated straight into the overlay
            // and given the current bitmap, and editState goes to 2, so Apply always crops.
            showToolTitle(38);
            LayoutInflater.from(this).inflate(R.layout.fragment_pe_crop, overlayLayout);
            cropView = (CropImageView) overlayLayout.findViewById(R.id.cropImageView);
            if (cropView != null) {
                cropView.setImageBitmap(photoView.getmImage());
                editState = 2;
            }
            // clearSecondLevel sets the tag to 39, so it has to run before the tag is set to 38,
            // which Apply reads through getCurrentToolId.
            clearSecondLevel();
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.second_level);
            if (frameLayout != null) {
                frameLayout.setTag(38);
            }
            // resetToolbar shows the photo again.
            photoView.setVisibility(View.INVISIBLE);
            // Emptying the bottom bar hides the tool buttons during crop; resetToolbar puts a new
            // BottomNavFragment back.
            FrameLayout frgContainer = (FrameLayout) findViewById(R.id.bottom_nav);
            if (frgContainer != null) {
                frgContainer.removeAllViews();
            }
        } else if (view.getId() == R.id.rotate_button) {
            // The rotate, flip and tone branches all follow the same order: show the tool's option
            // fragment, then the cancel/apply top bar.
            onSecondLevelHidden(view);
            showToolTitle(19);
        } else if (view.getId() == R.id.flip_button) {
            onSecondLevelHidden(view);
            showToolTitle(18);
        } else if (view.getId() == R.id.brightness_button) {
            onSecondLevelHidden(view);
            showToolTitle(20);
        } else if (view.getId() == R.id.contrast_button) {
            onSecondLevelHidden(view);
            showToolTitle(21);
        } else if (view.getId() == R.id.saturation_button) {
            onSecondLevelHidden(view);
            showToolTitle(22);
        } else if (view.getId() == R.id.cancel_button) {
            onCancelPressed();
        } else if (view.getId() == R.id.apply_button) {
            // A bitmap is built only when the tool has unapplied changes; otherwise Apply just
            // closes the tool.
            if (editState == 2) {
                Bitmap image = null;
                switch (getCurrentToolId()) {
                    case 15: {
                        // Merges the photo and the paint layer into one bitmap.
                        float width = photoView.getmWidth();
                        float height = photoView.getmHeight();
                        image = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(image);
                        float scaleFactor = photoView.getmScaleFactor();
                        float posX = photoView.getmPosX();
                        float posY = photoView.getmPosY();
                        // The canvas reverses the view's scale about the image centre and its
                        // on-screen offset, while the matrix scales the photo by the same factor
                        // and centres it in the screen area above the bars, so the screen-placed
                        // picture ends up at the image's own pixel size.
                        float scale = 1.0f / scaleFactor;
                        float centerX = width / 2.0f;
                        float centerY = height / 2.0f;
                        canvas.scale(scale, scale, centerX, centerY);
                        canvas.translate(-posX, -posY);
                        canvas.save();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
                        // Example: with shortSide 1080, longSide 1920, bottomBarHeight 200 and an
                        // image of 1000 by 800, the photo is moved by (40, 460).
                        matrix.postTranslate((shortSide - width) / 2.0f,
                                (longSide - height - bottomBarHeight) / 2.0f);
                        canvas.drawBitmap(photoView.getmImage(), matrix, photoView.getmPaint());
                        canvas.restore();
                        // This translate comes after restore, so it adds to the reversed scale and
                        // offset and places the paint bitmap centred above the bars in the same
                        // way as the photo.
                        canvas.translate((shortSide - paintOverlay.getmWidth()) / 2.0f,
                                (longSide - paintOverlay.getmHeight() - bottomBarHeight) / 2.0f);
                        canvas.drawBitmap(paintOverlay.getPaintBitmap(), new Matrix(), new SmoothPaint());
                        break;
                    }
                    // The tone tools, rotate and flip take the finished bitmap from photoView's
                    // own getters rather than drawing it here.
                    case 20:
                    case 21:
                    case 22:
                        image = photoView.getToneBitmap();
                        break;
                    case 19:
                    case 18:
                        image = photoView.getRotateOrFlipBitmap();
                        break;

                    case 38:
                        image = cropView.getCroppedImage();
                        break;
                }
                // Type -1 feeds the result back through the normal load path, which caches it and
                // refits the zoom; a null image leaves the photo unchanged, but hasPendingChanges
                // is still set.
                onBitmapLoaded(-1, image);
                hasPendingChanges = true;
                editState = 3;
            }
            // Runs after every Apply, whether or not a bitmap was built, so the tool always
            // closes.
            resetToolbar();
        } else if (view.getId() == R.id.undo_button) {
            // Undo moves the last stroke's path and its paint onto the undone lists; the path and
            // paint lists are indexed separately, each by its own size.
            if (paintOverlay != null && paintOverlay.getPathSize() > 0) {
                int lastIndex = paintOverlay.getPathSize() - 1;
                Path path = paintOverlay.paths.remove(lastIndex);
                paintOverlay.undonePaths.add(path);
                lastIndex = paintOverlay.getPaintSize() - 1;
                SmoothPaint paint = paintOverlay.paints.remove(lastIndex);
                paintOverlay.undonePaints.add(paint);
                paintOverlay.invalidate();
                setSecondLevelButtonState(
                        R.id.redo_button,
                        R.drawable.redo_normal,
                        R.color.white_color,
                        true
                );
                // With no strokes left the tool counts as unchanged, so cancel and back close it
                // without asking.
                if (paintOverlay.getPathSize() == 0) {
                    setSecondLevelButtonState(
                            R.id.undo_button,
                            R.drawable.undo_disabled,
                            R.color.gray_color,
                            false
                    );
                    editState = 1;
                }
            }
        } else if (view.getId() == R.id.redo_button) {
            // Moves the most recently undone path and paint back onto the drawn lists. Only undo
            // enables the redo button, and the last step here disables it again when nothing is
            // left to redo.
            if (paintOverlay != null) {
                int lastIndex = paintOverlay.getUndonePathSize() - 1;
                Path path = paintOverlay.undonePaths.remove(lastIndex);
                paintOverlay.paths.add(path);
                lastIndex = paintOverlay.getUndonePaintSize() - 1;
                SmoothPaint paint = paintOverlay.undonePaints.remove(lastIndex);
                paintOverlay.paints.add(paint);
                paintOverlay.invalidate();
                setSecondLevelButtonState(
                        R.id.undo_button,
                        R.drawable.undo_normal,
                        R.color.white_color,
                        true
                );
                editState = 2;
                if (paintOverlay.getUndonePathSize() == 0) {
                    setSecondLevelButtonState(
                            R.id.redo_button,
                            R.drawable.redo_disabled,
                            R.color.gray_color,
                            false
                    );
                }
            }
        } else if (view.getId() == R.id.emboss_button) {
            // Each brush button sets its mode, shows itself in the selected colour and drawable,
            // and resets the other three buttons to white; the spray, normal and eraser branches
            // repeat this with their own mode.
            setBrushMode(1);
            setSecondLevelButtonState(
                    R.id.eraser_button,
                    R.drawable.eraser,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.emboss_button,
                    R.drawable.brush_emboss_selected,
                    R.color.positive_button,
                    true
            );
            setSecondLevelButtonState(
                    R.id.spray_button,
                    R.drawable.brush_blur,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.normal_button,
                    R.drawable.brush_normal,
                    R.color.white_color,
                    true
            );
        } else if (view.getId() == R.id.spray_button) {
            // Mode 2 selects the blur mask filter in setBrushMode.
            setBrushMode(2);
            setSecondLevelButtonState(
                    R.id.eraser_button,
                    R.drawable.eraser,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.emboss_button,
                    R.drawable.brush_emboss,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.spray_button,
                    R.drawable.brush_blur_selected,
                    R.color.positive_button,
                    true
            );
            setSecondLevelButtonState(
                    R.id.normal_button,
                    R.drawable.brush_normal,
                    R.color.white_color,
                    true
            );
        } else if (view.getId() == R.id.normal_button) {
            // Mode 3 removes any mask filter.
            setBrushMode(3);
            setSecondLevelButtonState(
                    R.id.eraser_button,
                    R.drawable.eraser,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.emboss_button,
                    R.drawable.brush_emboss,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.spray_button,
                    R.drawable.brush_blur,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.normal_button,
                    R.drawable.brush_selected,
                    R.color.positive_button,
                    true
            );
        } else if (view.getId() == R.id.eraser_button) {
            // Mode 7 is the eraser.
            setBrushMode(7);
            setSecondLevelButtonState(R.id.eraser_button,
                    R.drawable.eraser_selected,
                    R.color.positive_button,
                    true
            );
            setSecondLevelButtonState(
                    R.id.emboss_button,
                    R.drawable.brush_emboss,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.spray_button,
                    R.drawable.brush_blur,
                    R.color.white_color,
                    true
            );
            setSecondLevelButtonState(
                    R.id.normal_button,
                    R.drawable.brush_normal,
                    R.color.white_color,
                    true
            );
        } else {
            if (view.getId() == R.id.color_button) {
                if (paintOverlay != null) {
                    // The dialog opens with the current brush colour and reports the choice to
                    // onColorSelected; it is shown only when it has a window to make transparent.
                    Dialog dialog = new ColorPickerDialog(this, this, paintOverlay.getPaintColor());
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                }
            } else if (view.getId() == R.id.rotate_left_tool_button) {
                // Left is -90 and right is +90 degrees; rotateImage decides from the view's
                // resulting angle whether anything changed.
                rotateImage(-90.0f);
            } else if (view.getId() == R.id.rotate_right_tool_button) {
                rotateImage(90.0f);
            } else if (view.getId() == R.id.v_flip_tool_button) {
                // Code 3 mirrors the X axis and any other code the Y axis; see flipImage.
                flipImage(3);
            } else if (view.getId() == R.id.h_flip_tool_button) {
                flipImage(4);
            } else if (view.getId() == R.id.list_button) {
                // The list button toggles the option panel of whichever tool is open.
                toggleSecondLevelState(view, getCurrentToolId());
            }
        }
    }

    /**
     * Toggles one axis sign and resets the other, so only one mirror is active at a time. Example:
     * after a vertical-button flip (X -1, Y 1), a horizontal-button flip gives X 1, Y -1. Flipping
     * the same axis twice goes back to 1 and 1, and editState returns to 1.
     */
    public final void flipImage(int flip) {
        if (flip == 3) {
            photoView.hScaleX *= -1.0f;
            photoView.hScaleY = 1.0f;
            photoView.invalidate();
        } else {
            photoView.hScaleX = 1.0f;
            photoView.hScaleY *= -1.0f;
            photoView.invalidate();
        }
        editState = 2;
        // Back to the original orientation.
        if (photoView.hScaleX == 1.0f && photoView.hScaleY == 1.0f) {
            editState = 1;
        }
    }

    /**
     * Gives the angle to photoView, then marks the tool as changed unless the view reports an
     * angle of 0.
     */
    public final void rotateImage(float degree) {
        photoView.setmRotationDegrees(degree);
        editState = 2;
        if (photoView.getmRotateDegree() == 0.0f) {
            editState = 1;
        }
    }

    /**
     * Maps a tool id to its title string; ids it does not know get an empty title. It always
     * installs the cancel/apply top bar and resets editState to 1, so callers that need state 2
     * must set it afterwards, as crop does.
     */
    public final void showToolTitle(int toolId) {
        String title;
        if (toolId == 15) {
            title = getResources().getString(R.string.bottom_nav_photo_editor_paint);
        } else if (toolId == 38) {
            title = getResources().getString(R.string.crop_tool);
        } else if (toolId == 19) {
            title = getResources().getString(R.string.rotate_tool);
        } else if (toolId == 18) {
            title = getResources().getString(R.string.flip_tool);
        } else if (toolId == 20) {
            title = getResources().getString(R.string.brightness_tool);
        } else if (toolId == 21) {
            title = getResources().getString(R.string.contrast_tool);
        } else if (toolId == 22) {
            title = getResources().getString(R.string.saturation_tool);
        } else {
            title = "";
        }
        replaceSecondLevel(ToolbarFactory.create(title, ExitAction.CANCEL_APPLY), R.id.top_nav);
        editState = 1;
    }

    /**
     * Only unapplied changes (state 2) ask before leaving; states 1 and 3 reset straight away.
     */
    public final void onCancelPressed() {
        if (editState == 2) {
            showCancelConfirmation();
        } else {
            resetToolbar();
        }
    }

    /**
     * Back works in steps: unapplied changes ask to discard, an open unchanged tool closes, then
     * with no tool open it asks to save if anything was applied, and only otherwise finishes.
     */
    @Override
    public void onBackPressed() {
        if (editState == 2) {
            showCancelConfirmation();
        } else if (editState == 1) {
            resetToolbar();
            editState = 3;
        } else if (hasPendingChanges) {
            showSavingConfirmation();
        } else {
            finish();
        }
    }

    /**
     * Returns the screen to the no-tool state: default top and bottom bars, an overlay that holds
     * only the stickers, the photo fitted and centred again, and all preview transforms and
     * filters removed.
     */
    public final void resetToolbar() {
        replaceSecondLevel(ToolbarFactory.create(getResources().getString(R.string.welcome_gallery_button_text), ExitAction.DISCARD_SAVE), R.id.top_nav);
        replaceSecondLevel(new BottomNavFragment(), R.id.bottom_nav);
        if (overlayLayout != null) {
            // Removing every overlay view also drops the paint layer and the crop view; stickers
            // are then added back from layers.
            overlayLayout.removeAllViews();
            if (layers != null) {
                for (Integer key : layers.keySet()) {
                    StickerView stickerView = (StickerView) layers.get(key);
                    if (stickerView != null) {
                        // addLayer also calls showCollageTools, so the collage tools may show
                        // again after a reset.
                        addLayer(stickerView);
                    }
                }
            }
            cropView = null;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int imageWidth = photoView.getmWidth();
        int imageHeight = photoView.getmHeight();
        float width = shortSide;
        float height = longSide - bottomBarHeight;
        // Fit scale is the smaller of the two screen-to-image ratios. Example: with shortSide
        // 1080, longSide 1920, bottomBarHeight 200 and a 2000 by 1000 image, min(0.54, 1.72) =
        // 0.54.
        float scaleFactor = Math.min(width / ((float) imageWidth), height / ((float) imageHeight));
        // The width and height variables are reused here as the offsets that centre the image; for
        // the example above they give (-460, 360).
        width = (((float) shortSide) - ((float) imageWidth)) / 2.0f;
        height = (((float) longSide) - ((float) bottomBarHeight) - ((float) imageHeight)) / 2.0f;
        photoView.setVisibility(View.VISIBLE);
        photoView.setLayoutParams(layoutParams);
        photoView.setmScaleFactor(scaleFactor);
        photoView.setmPosX(width);
        photoView.setmPosY(height);
        photoView.setAllowedToScale(false);
        photoView.setPeViewType(EffectType.OTHER);
        // A new paint drops any tone colour filter, and the shader, rotation and flip are reset
        // too, so previews that were not applied are thrown away.
        photoView.setmPaint(new SmoothPaint());
        photoView.clearShader();
        photoView.rotateDegree = 0.0f;
        photoView.hScaleX = 1.0f;
        photoView.hScaleY = 1.0f;
        photoView.invalidate();
        if (paintOverlay != null) {
            paintOverlay.release();
            paintOverlay = null;
        }
        clearSecondLevel();
        editState = 3;
        // Resets the shared sticker z-index counter in AppState.
        AppState.topZIndex = 0;
    }

    /**
     * Translates the clicked tool button into its tool id and shows that tool's option fragment;
     * buttons with no option fragment, such as crop, return without showing one.
     */
    @Override
    public void onSecondLevelHidden(View view) {
        toolChanged = true;
        int toolId;
        if (view.getId() == R.id.tool_button) {
            toolId = 9;
        } else if (view.getId() == R.id.paint_button) {
            toolId = 15;
        } else if (view.getId() == R.id.rotate_button) {
            toolId = 19;
        } else if (view.getId() == R.id.flip_button) {
            toolId = 18;
        } else if (view.getId() == R.id.brightness_button) {
            toolId = 20;
        } else if (view.getId() == R.id.contrast_button) {
            toolId = 21;
        } else if (view.getId() != R.id.saturation_button) {
            return;
        } else {
            toolId = 22;
        }
        showFragmentForFeature(toolId);
    }

    /**
     * On slider release the preview filter is rebuilt from the value stored by onProgressChanged.
     * Paint only hides the brush-width preview and returns before any filter is touched.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ColorMatrix colorMatrix = null;
        switch (getCurrentToolId()) {
            case 15:
                if (paintOverlay != null) {
                    paintOverlay.setPreviewBrushWidth(false);
                    return;
                }
                return;

            case 20:
                // Scales R, G and B by the same factor; brightnessValue 150 gives 1.5 and 50 gives
                // 0.5, with alpha left unchanged.
                float brightness = ((float) brightnessValue) / 100.0f;
                colorMatrix = new ColorMatrix(new float[]{
                        brightness, 0, 0, 0, 0,
                        0, brightness, 0, 0, 0,
                        0, 0, brightness, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1});
                break;

            case 21:
                colorMatrix = ImageFilters.contrastMatrix(contrastValue);
                break;

            case 22:
                // The standard luminance-weighted saturation matrix. saturationValue 0 gives value
                // 1 and the identity; -100 gives value 0, so each output channel becomes 0.212671
                // R + 0.71516 G + 0.072169 B, which is grey.
                float value = ((float) saturationValue / 100.0f) + 1.0f;
                float second = 1.0f - value;
                float redChannel = second * 0.212671f;
                float greenChannel = second * 0.71516f;
                float blueChannel = second * 0.072169f;

                colorMatrix = new ColorMatrix(new float[]{
                        redChannel + value, greenChannel, blueChannel, 0, 0,
                        redChannel, greenChannel + value, blueChannel, 0, 0,
                        redChannel, greenChannel, blueChannel + value, 0, 0,
                        0, 0, 0, 1, 0});
                break;
        }
        // The new filter replaces any earlier one on paint, so moving from one tone tool to
        // another does not stack their matrices. Each release rebuilds from the current slider
        // value only.
        ColorMatrix toneMatrix = new ColorMatrix();
        toneMatrix.postConcat(colorMatrix);
        photoView.paint.setColorFilter(new ColorMatrixColorFilter(toneMatrix));
        photoView.invalidate();
        // Any release marks the tool as changed, even when the slider is back at its neutral
        // value.
        editState = 2;
    }

    /**
     * Only stores slider values while dragging; the image is refiltered when the slider is
     * released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (getCurrentToolId()) {
            case 15:
                if (paintOverlay != null) {
                    paintOverlay.setBrushWidth(progress);
                }
                break;

            case 20:
                brightnessValue = progress;
                // Brightness is clamped to 50..150 and 100 is raised to 101, so the stored value
                // is never exactly 100.
                if (brightnessValue < 50) {
                    brightnessValue = 50;
                }
                if (brightnessValue > 150) {
                    brightnessValue = 150;
                }
                if (brightnessValue == 100) {
                    brightnessValue += 1;
                }
                break;

            case 21:
                // Offsetting by 125 makes progress 125 the neutral midpoint, 0.
                contrastValue = progress - 125;
                break;

            case 22:
                saturationValue = progress - 125;
                break;
        }
    }

    /**
     * Paint shows a brush-width preview while the slider is held; onStopTrackingTouch turns it
     * off.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (getCurrentToolId()) {
            case 15:
                if (paintOverlay != null) {
                    paintOverlay.setPreviewBrushWidth(true);
                    break;
                }
                break;
        }
    }

    /**
     * Changes only the overlay's current paint. Modes 1 to 3 clear the eraser's xfermode, restore
     * full alpha and pick a mask filter; modes 4 to 6 set only the stroke width; mode 7 uses
     * PorterDuff CLEAR, so strokes erase pixels on the paint layer. Nothing happens when paint is
     * closed.
     */
    public final void setBrushMode(int mode) {
        if (paintOverlay != null) {
            switch (mode) {
                case 1: // emboss brush
                    paintOverlay.paint.setXfermode(null);
                    paintOverlay.paint.setAlpha(255);
                    paintOverlay.paint.setMaskFilter(paintOverlay.embossFilter);
                    break;
                case 2: // blur brush
                    paintOverlay.paint.setXfermode(null);
                    paintOverlay.paint.setAlpha(255);
                    paintOverlay.paint.setMaskFilter(paintOverlay.blurFilter);
                    break;
                case 3: // normal brush
                    paintOverlay.paint.setXfermode(null);
                    paintOverlay.paint.setAlpha(255);
                    paintOverlay.paint.setMaskFilter(null);
                    break;
                case 4:
                    paintOverlay.paint.setStrokeWidth(40.0f);
                    break;
                case 5:
                    paintOverlay.paint.setStrokeWidth(25.0f);
                    break;
                case 6:
                    paintOverlay.paint.setStrokeWidth(10.0f);
                    break;
                case 7: // eraser
                    paintOverlay.paint.setMaskFilter(null);
                    paintOverlay.paint.setXfermode(null);
                    paintOverlay.paint.setAlpha(255);
                    paintOverlay.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
            }
        }
    }

    public final void showCollageTools() {
        // Tag 1000 means hidden and 2000 means shown; the view changes only from the opposite
        // state and only while collageTextHidden is false.
        if (collageToolsView != null && !collageTextHidden && (int) collageToolsView.getTag() == 1000) {
            collageToolsView.setVisibility(View.VISIBLE);
            collageToolsView.setTag(2000);
        }
    }

    public final void hideCollageTools() {
        if (collageToolsView != null && !collageTextHidden && (int) collageToolsView.getTag() == 2000) {
            collageToolsView.setVisibility(View.INVISIBLE);
            collageToolsView.setTag(1000);
        }
    }

    /**
     * Declining the save prompt exits without saving; declining any other dialog only dismisses
     * it.
     */
    @Override
    public final void onNoClicked(View dialogButton) {
        dismissDialogFragment();
        String caller = (String) dialogButton.getTag();
        if (caller != null) {
            if (caller.equals("dialog_saving_confirmation")) {
                finish();
            }
        }
    }

    @Override
    public final void onYesClicked(View dialogButton) {
        dismissDialogFragment();
        String caller = (String) dialogButton.getTag();
        if (caller != null) {
            if (caller.equals("dialog_saving_confirmation")) {
                // Saving does not finish the activity.
                if (hasPendingChanges) onSaveClicked();
            } else if (caller.equals("dialog_cancel_confirmation")) {
                // Confirming the discard resets the tool and so drops the unapplied preview.
                if (editState == 2) {
                    editState = 3;
                    resetToolbar();
                }
            }
        }
    }

    @Override
    public void onBackAction() {
        // Same exit rule as the last two steps of onBackPressed.
        if (hasPendingChanges) showSavingConfirmation();
        else
            finish();
    }

    /**
     * Builds the final image at the photo's own size on a white background, drawing the photo with
     * the same transform as the paint Apply and then the stickers in z order. Nothing is saved
     * when the photo has no size, but editState is still set to 3.
     */
    @Override
    public void onSaveClicked() {
        // Composition of the final image.
        Bitmap image = null;
        int photoWidth = photoView.getmWidth();
        int photoHeight = photoView.getmHeight();
        if (photoWidth > 0 && photoHeight > 0) {
            image = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            // Draw image.
            float scaleFactor = photoView.getmScaleFactor();
            float posX = photoView.getmPosX();
            float posY = photoView.getmPosY();
            float scale = 1f / scaleFactor;
            canvas.scale(scale, scale, (float) photoWidth / 2, (float) photoHeight / 2);
            canvas.translate(-posX, -posY);
            canvas.save();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor, (float) photoWidth / 2, (float) photoHeight / 2);
            matrix.postTranslate((shortSide - photoWidth) / 2.0f, (longSide - photoHeight - bottomBarHeight) / 2.0f);
            canvas.drawBitmap(photoView.getmImage(), matrix, photoView.getmPaint());
            canvas.restore();
            // Draw overlays in z-index order.
            ArrayList<Integer> zIndices = AppUtils.getSortedZIndices(layers);
            // For each z index from AppUtils.getSortedZIndices every layer is scanned, so stickers
            // that share an index are all drawn at that step.
            for (int zIndex : zIndices) {
                for (Integer id : layers.keySet()) {
                    final StickerView s = (StickerView) layers.get(id);
                    if (s != null && zIndex == s.getzIndex()) {
                        s.drawOutline(canvas, s.whiteBorder);
                    }
                }
            }
        }
        if (image != null) {
            new SaveImageTask(this, image).execute();
        }
        editState = 3;
    }

    /**
     * Disables the undo and redo buttons while the paint tool is shown.
     */
    @Override
    public final void onFragmentReady() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.second_level);
        // The tag is expected to be set before the fragment is ready, since it is parsed as an
        // integer here.
        int code = Integer.parseInt(layout.getTag().toString());
        if (code == 15) {
            setSecondLevelButtonState(R.id.undo_button, R.drawable.undo_disabled, R.color.gray_color, false);
            setSecondLevelButtonState(R.id.redo_button, R.drawable.redo_disabled, R.color.gray_color, false);
        }
    }

    public String getTitleText() {
        // Also sets AppUtils.screenMode to 8 each time the title is read, which onCreate does
        // before showing the nav fragments.
        AppUtils.screenMode = 8;
        return getResources().getString(R.string.welcome_gallery_button_text);
    }

    /**
     * Removes the currently selected layer from the canvas.
     */
    @Override
    public void removeSelectedLayer() {
        // Removing the last sticker returns the screen to no tool open and hides the collage tools.
        // The selection always resets to 0.
        if (layers != null && layers.containsKey(selectedLayerId)) {
            StickerView layer = (StickerView) layers.get(selectedLayerId);
            // The layer's view is removed from the overlay after its map entry, so both go
            // together.
            if (layer != null && layers.size() > 0) {
                layers.remove(selectedLayerId);
                selectedLayerId = 0;
                overlayLayout.removeView(layer);
                if (layers.size() == 0) {
                    editState = 3;
                    hideCollageTools();
                }
            }
        }
    }

    /**
     * Builds the screen in a fixed order: content view and nav fragments, then the photo view,
     * then the overlay above it (raised with translationZ 200 so stickers and tools draw over the
     * photo), then the collage tools and the loading view. LoadImageTask starts last, and
     * onBitmapLoaded fits the bitmap it delivers and hides the loading view.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        showNavFragments(getTitleText());
        // Creates the main image view.
        photoView = new MirrorEffectView(this);
        photoView.attachTo(this);
        addViewToContent(photoView);
        addOverlayLayout();
        clearSecondLevel();
        if (overlayLayout != null) {
            overlayLayout.setTranslationZ(200.0f);
            overlayLayout.bringToFront();
        }
        AppState.topZIndex = 0;
        addCollageTools();
        showLoadingFragment();
        new LoadImageTask(this, 1001).execute();
    }

    /**
     * Called when an image was loaded.
     *
     * @param type     Type of processing
     * @param resource Loaded image
     */
    @Override
    public void onBitmapLoaded(final int type, final Bitmap resource) {
        // A null bitmap is ignored and the loading view stays visible.
        if (resource != null) {
            new NonRecyclingCacheWriteTask(this, resource).execute();
            // Image size.
            int imageWidth = resource.getWidth();
            int imageHeight = resource.getHeight();
            // Fit zoom against the screen minus bottomBarHeight, using the same min-of-ratios
            // rule as resetToolbar.
            float zoom = Math.min(((float) shortSide) / imageWidth, ((float) longSide - bottomBarHeight) / imageHeight);
            if (photoView != null) {
                photoView.setBitmap(resource);
                photoView.setmScaleFactor(zoom);
                photoView.setAllowedToScale(false);
                photoView.setPeViewType(EffectType.OTHER);
                photoView.centerImage(shortSide, longSide);
                setLoadingHidden(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameLayout layout = (FrameLayout) findViewById(R.id.bottom_nav);
        // A new layout listener is added on every resume, and the bar heights it measures fill
        // bottomBarHeight.
        layout.addOnLayoutChangeListener(new ToolsLayoutListener(this));
        applyPendingText();
    }

    @Override
    public void onDestroy() {
        // Views and layers are released after the base teardown, and each reference is nulled.
        super.onDestroy();
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
            overlayLayout = null;
        }
        clearLayers();
        if (layers != null) {
            layers.clear();
        }
        if (photoView != null) {
            photoView.release();
            photoView = null;
        }
        if (paintOverlay != null) {
            paintOverlay.release();
            paintOverlay = null;
        }
    }

    @Override
    public final void initViews() {
        // Opaque black status bar.
        try {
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
    public final void onTextSelected(int selectionResult) {
    }

    @Override
    public final void onColorSelected(int aColor) {
        // Colour picker result; ignored once the paint layer has been released.
        if (paintOverlay != null) paintOverlay.setPaintColor(aColor);
    }

    @Override
    public final void replaceSecondLevel(BaseFragment fragment, int container) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (manager.findFragmentById(container) != null) {
            transaction.replace(container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void selectLayer(int id) {
        selectedLayerId = id;
        selectCurrentLayer();
        showCollageTools();
    }

    /**
     * Returns the tool shown in the second level: 39 main menu, 9 tools, 15 paint, 18 flip,
     * 19 rotate, 20 brightness, 21 contrast, 22 saturation, 38 crop.
     */
    public final int getCurrentToolId() {
        // Returns -1 when the second level is missing; a tag that is not an integer would throw
        // from parseInt.
        FrameLayout layout = (FrameLayout) findViewById(R.id.second_level);
        if (layout != null) {
            return Integer.parseInt(layout.getTag().toString());
        } else {
            return -1;
        }
    }

    /**
     * Clear the second level view.
     */
    public final void clearSecondLevel() {
        // Tag 39 marks the main menu, the state read by getCurrentToolId after a reset.
        FrameLayout layout = (FrameLayout) findViewById(R.id.second_level);
        if (layout != null) {
            layout.setTag(39);
            layout.removeAllViews();
            layout.invalidate();
        }
    }

    /**
     * Called when a new overlay is attached to the canvas.
     *
     * @param overlay the overlay object to be attached
     */
    @Override
    public final void addLayer(StickerView overlay) {
        // Every new sticker also shows the collage tools when they are hidden.
        super.addLayer(overlay);
        showCollageTools();
    }
}
