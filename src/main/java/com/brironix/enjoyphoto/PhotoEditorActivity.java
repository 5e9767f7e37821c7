/*
 * Runs the photo editor screen: it loads one photo into a MirrorEffectView and stacks an overlay
 * layout above it for stickers and collage pieces. Item clicks from the bottom fragments either
 * apply an effect at once, chosen by an index parsed from the item path, or queue a sticker path.
 * onPendingAction turns that path into per-part placements in stickerPositions and starts asset
 * loads, and addStickerView only builds a sticker whose location has an entry there. editState (3
 * initial or saved, 1 tool open, 2 unsaved edits) and busy, set while the ad mask shows, decide
 * what the back and cancel controls do. Static counters in AppState are reset in onCreate,
 * resetEditor and onDestroy.
 */
package com.brironix.enjoyphoto;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.baseclasses.BaseFragment;

import app.cache.NonRecyclingCacheWriteTask;
import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.EditTool;
import app.colorpicker.EffectType;
import app.colorpicker.ExitAction;
import app.colorpicker.ImageFilters;
import app.colorpicker.SmoothPaint;
import app.editor.InfoToast;
import app.editor.MirrorEffectView;
import app.editor.RotatableSticker;
import app.editor.StickerView;
import app.editor.OpacityViewBase;
import app.folders.LoadAssetTask;
import app.folders.LoadImageTask;
import app.folders.PhotoShaderTask;
import app.folders.SaveImageTask;
import app.folders.ShaderEffectTask;
import app.fragments.AdMaskFragment;
import app.fragments.BottomNavFragment;
import app.fragments.SecondLayerFragment;
import app.fragments.TabsFragment;
import app.fragments.ToolbarFactory;
import app.handlers.PhotoEditorLayoutListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PhotoEditorActivity extends BaseActivity {
    /**
     * Read by handleBackNavigation, the back/cancel buttons and the dialog handlers: 2 means
     * unsaved edits and asks for confirmation, 1 means a tool bar is open and resets the editor,
     * and 3 lets handleBackNavigation finish the activity.
     */
    public int editState = 3;
    public MirrorEffectView photoView;
    public boolean bottomMenuActive = true;
    /**
     * Subtracted from the usable height when resetEditor centers the photo vertically; the initial
     * -1 enters that formula as it stands, adding one pixel of height.
     */
    public int topOffset = -1;

    @Override
    public void onBitmapLoaded(int load_index, Bitmap bitmap) {
        if (bitmap != null) {
            float scalingFactor;
            (new NonRecyclingCacheWriteTask(this, bitmap)).execute();
            // The float casts keep the division from truncating to zero. Example: shortSide 1080,
            // longSide 1920, maxSize 320, bitmap 2000x1000 gives min(0.54, 1.6) = 0.54, so width
            // limits the scale.
            scalingFactor = Math.min(((float) shortSide / (float) bitmap.getWidth()),
                    ((float) (longSide - AppState.maxSize) / (float) bitmap.getHeight()));
            if (photoView != null) {
                photoView.setBitmap(bitmap);
                photoView.setmScaleFactor(scalingFactor);
                photoView.setAllowedToScale(false);
                photoView.setPeViewType(EffectType.OTHER);
                // On tablets the image is centered in the full long side, while the scale factor
                // above still uses the reduced height in both cases.
                if (isTablet) {
                    photoView.centerImage(shortSide, longSide);
                } else {
                    photoView.centerImage(shortSide, longSide - AppState.maxSize);
                }
            }
        }
    }
    /**
     * Keyed by the path of each sticker part; each value holds x, y and scale in that order, which
     * addStickerView reads by index 0, 1 and 2. A new sticker choice clears it, so placements from
     * an earlier choice no longer match.
     */
    public Hashtable<String, List<Float>> stickerPositions = new Hashtable<>(1);

    /**
     * 1 queues the left-right swipe hint for the mirror effects, 2 the up-down hint for the
     * reflection effects, and 3 means no hint is pending.
     */
    public int pendingToastType = 3;
    @Override
    public final void onAdStateChanged(boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        AdMaskFragment maskFragment = (AdMaskFragment) fm.findFragmentById(R.id.mask_fragment);
        if (maskFragment == null || maskFragment.getView() == null) return;

        if (show) {
            busy = true;
            maskFragment.getView().setVisibility(View.VISIBLE);
            bringMaskToFront();
            maskFragment.startCountdown();
            // Both branches call onMaskToggled, so the list button state follows each show and
            // hide of the mask.
            onMaskToggled();
            return;
        }
        busy = false;
        maskFragment.getView().setVisibility(View.INVISIBLE);
        onMaskToggled();
        if (pendingToastType == 1) {
            new InfoToast(this).showCustom(
                    this.getString(R.string.art_swipe_left_right_to_adjust_text),
                    R.layout.toast_layout_twin
            );
        } else if (pendingToastType == 2) {
            new InfoToast(this).showCustom(
                    this.getString(R.string.art_swipe_up_down_to_adjust_text),
                    R.layout.toast_layout_reflection
            );
        } else {
            // Any value other than 1 or 2 returns here and leaves pendingToastType as it is.
            return;
        }
        // Set back to 3 so a queued hint appears only once.
        pendingToastType = 3;
    }

    @Override
    public void onMaskToggled() {
        // When the top bar has no list button, the toggle is skipped.
        Button tool = (Button) findViewInFragment(R.id.top_nav, R.id.list_button);
        if (tool == null) return;
        toggleSecondLevelState(tool, 11);
    }

    @Override
    public final void selectLayer(int key) {
        selectedLayerId = key;
        selectCurrentLayer();
    }

    @Override
    public final void onItemClick(String path, int featureCode, int toolCode) {
        switch (featureCode) {
            case 10:
                path = path.replace("sticker_thumbs", "sticker").replace("jpeg", "png");
                // Old placements are dropped before the new path is queued, so parts of an earlier
                // sticker still loading find no entry in addStickerView.
                stickerPositions.clear();
                pendingAction = EditTool.STICKER;
                break;
            case 11: {
                // Choosing the same effect again returns before anything is enqueued.
                // currentEffectId is static; the effect screen resets it when its photo loads.
                if (AppState2.currentEffectId == toolCode) return;
                AppState2.currentEffectId = toolCode;
                String[] segments = path.split("_");
                // The path must have at least five underscore-separated parts with an integer in
                // the fifth. Otherwise parsing throws before any state changes except
                // currentEffectId.
                int index = Integer.parseInt(segments[4]);

                // Example: a path whose fifth part is 12 gives index 12 and runs the shader task.
                // A break out of this block skips only the immediate toast; pendingAction and
                // enqueueAction below still run, also for indices outside 0 to 39, which change
                // nothing on the view.
                applyEffect:
                if (index >= 0 && index <= 39) {
                    final EffectType bothType = EffectType.EFFECT_REFLECTION;
                    final EffectType singleType = EffectType.EFFECT_MIRROR;
                    // View type and queued hint are reset first, so a mirror type or hint from the
                    // previous choice does not carry over to a different effect.
                    photoView.setPeViewType(EffectType.OTHER);
                    pendingToastType = 3;
                    // Index 0 removes the effect and leaves editState at 1, so backing out needs
                    // no confirmation.
                    if (index == 0) {
                        photoView.clearShader();
                        editState = 1;
                    } else if (1 <= index && index <= 9) {
                        // mirror and reflection effects; other indices of this range use a shader task
                        editState = 2;
                        // Every mirror or reflection variant starts from unit scale and a 200
                        // offset; index 3 then flips X and index 5 flips Y, while 2 and 6 keep
                        // both scales at 1.
                        photoView.mirrorScaleX = 1.0f;
                        photoView.mirrorScaleY = 1.0f;
                        photoView.mirrorOffsetX = 200.0f;
                        photoView.mirrorOffsetY = 200.0f;

                        if (index == 2) {
                            photoView.setPeViewType(singleType);
                            // With pendingCount at zero or below, the hint is only recorded in
                            // pendingToastType and shown later, when onAdStateChanged hides
                            // the mask. Otherwise the toast after the branch shows at once.
                            if (pendingCount <= 0) {
                                pendingToastType = 1;
                                break applyEffect;
                            }
                        } else if (index == 3) {
                            photoView.mirrorScaleX = -1f;
                            photoView.setPeViewType(singleType);
                            if (pendingCount <= 0) {
                                pendingToastType = 1;
                                break applyEffect;
                            }
                        } else if (index == 5) {
                            photoView.mirrorScaleY = -1f;
                            photoView.setPeViewType(bothType);
                            if (pendingCount <= 0) {
                                pendingToastType = 2;
                                break applyEffect;
                            }
                        } else if (index == 6) {
                            photoView.setPeViewType(bothType);
                            if (pendingCount <= 0) {
                                pendingToastType = 2;
                                break applyEffect;
                            }
                        } else {
                            // Reached for indices 1, 4, 7, 8 and 9.
                            ShaderEffectTask task = new ShaderEffectTask(this, index);
                            task.execute();
                            break applyEffect;
                        }
                        InfoToast toast;
                        // Only reached when pendingCount is above zero, so the hint is shown
                        // immediately instead of being queued.
                        if (index == 2 || index == 3) {
                            toast = new InfoToast(this);
                            toast.showCustom(
                                    this.getString(R.string.art_swipe_left_right_to_adjust_text),
                                    R.layout.toast_layout_twin
                            );
                        } else if (index == 5 || index == 6) {
                            toast = new InfoToast(this);
                            toast.showCustom(
                                    this.getString(R.string.art_swipe_up_down_to_adjust_text),
                                    R.layout.toast_layout_reflection
                            );
                        }
                    } else if (10 <= index && index <= 27) {
                        editState = 2;
                        PhotoShaderTask task = new PhotoShaderTask(this, index);
                        task.execute();
                    } else if (28 <= index && index <= 39) {
                        // color matrix filters applied on the view's paint
                        editState = 2;
                        // A fresh SmoothPaint replaces the old one, so filters never stack:
                        // choosing 29 after 35 leaves only the sepia filter.
                        photoView.shaderActive = false;
                        photoView.paint = new SmoothPaint();

                        ImageFilters colorFilters = new ImageFilters();
                        ColorMatrixColorFilter colorMatrixColorFilter;
                        ColorMatrix toneMatrix = new ColorMatrix();
                        switch (index) {
                            case 28:
                                // All three color rows are equal, so each output channel is 1.287R
                                // - 0.2889G - 0.2889B. Gray (100,100,100) becomes about 71 in
                                // every channel; pure red gives 328, clamped to 255, so it turns
                                // white.
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        1.287f, -0.2889f, -0.2889f, 0f, 0f,
                                        1.287f, -0.2889f, -0.2889f, 0f, 0f,
                                        1.287f, -0.2889f, -0.2889f, 0f, 0f,
                                        0, 0, 0, 1f, 0f
                                })));

                                break;
                            case 29:
                                colorMatrixColorFilter = new ColorMatrixColorFilter(ImageFilters.sepiaMatrix());
                                photoView.paint.setColorFilter(colorMatrixColorFilter);
                                break;

                            case 30:
                                colorMatrixColorFilter = new ColorMatrixColorFilter(ImageFilters.saturationMatrix());
                                photoView.paint.setColorFilter(colorMatrixColorFilter);
                                break;

                            case 31:
                                // toneMatrix starts as identity and postConcat applies each added
                                // matrix after the ones before it, so here sepia comes first and
                                // the 1.5 saturation boost second.
                                toneMatrix.postConcat(ImageFilters.sepiaMatrix());
                                ColorMatrix saturationMatrix = new ColorMatrix();
                                saturationMatrix.setSaturation(1.5f);
                                toneMatrix.postConcat(saturationMatrix);
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(toneMatrix));
                                break;

                            case 32:
                                // Brightening is applied before sepia; in case 33 saturation is
                                // applied before sepia.
                                toneMatrix.postConcat(ImageFilters.brightenMatrix());
                                toneMatrix.postConcat(ImageFilters.sepiaMatrix());
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(toneMatrix));
                                break;

                            case 33:
                                toneMatrix.postConcat(ImageFilters.saturationMatrix());
                                toneMatrix.postConcat(ImageFilters.sepiaMatrix());
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(toneMatrix));
                                break;

                            case 34:
                                // Each channel becomes half the sum of red, green and blue:
                                // (100,50,30) turns into (90,90,90).
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        0.5f, 0.5f, 0.5f, 0, 0,
                                        0.5f, 0.5f, 0.5f, 0, 0,
                                        0.5f, 0.5f, 0.5f, 0, 0,
                                        0, 0, 0, 1f, 0
                                })));
                                break;

                            case 35:
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.warmthMatrix()));
                                break;
                            case 36:
                                // Red is kept while green and blue are scaled by 1.15:
                                // (200,200,200) becomes (200,230,230).
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        1f, 0f, 0f, 0, 0,
                                        0f, 1.15f, 0f, 0, 0,
                                        0f, 0f, 1.15f, 0, 0,
                                        0, 0, 0, 1f, 0
                                })));
                                break;
                            case 37:
                                // Red and green are scaled by 1.15 while blue is kept:
                                // (200,200,200) becomes (230,230,200).
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        1.15f, 0f, 0f, 0, 0,
                                        0f, 1.15f, 0f, 0, 0,
                                        0f, 0f, 1f, 0, 0,
                                        0, 0, 0, 1f, 0
                                })));
                                break;
                            case 38:
                                // Only red (×1.075) and blue (×1.05) are raised: (200,200,200)
                                // becomes (215,200,210).
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        1.075f, 0f, 0f, 0, 0,
                                        0f, 1f, 0f, 0, 0,
                                        0f, 0f, 1.05f, 0, 0,
                                        0, 0, 0, 1f, 0
                                })));
                                break;
                            case 39:
                                // Red and blue trade places with damping and alpha drops to 0.95:
                                // (200,100,50,255) becomes (42.5,85,110,242.25) before rounding.
                                photoView.paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                                        0f, 0f, 0.85f, 0, 0,
                                        0f, 0.85f, 0f, 0, 0,
                                        0.55f, 0f, 0f, 0, 0,
                                        0, 0, 0, 0.95f, 0
                                })));
                                break;
                            default:
                                break;
                        }
                        // The paint changed without a layout change, so the view is redrawn
                        // explicitly.
                        photoView.invalidate();
                    }
                }
                // Every path through case 11 ends here, including the branches that broke out of
                // applyEffect.
                pendingAction = EditTool.EFFECT;
                enqueueAction(toolCode);
                return;
            }
            case 35:
                path = path.replace("sticker_thumbs", "sticker").replace("jpeg", "png");
                stickerPositions.clear();
                pendingAction = EditTool.STICKER;
                break;
            default:
                return;
        }
        // Only the sticker cases reach this line, with the rewritten .png path.
        enqueueAction(path);
    }

    @Override
    public final void onPendingAction(EditTool currentTool, Object obj) {
        if (currentTool == EditTool.STICKER) {
            String path = (String) obj;
            // the third segment of the path holds the number of sticker parts
            String[] segments = path.split("_");
            int howMany = Integer.parseInt(segments[2]);
            Random generator = new Random();

            int min = shortSide / 3;
            int range = (shortSide * 2 / 3) - min;
            float posX = min + generator.nextInt(range + 1);

            min = longSide / 3;
            range = longSide * 2 / 3 - min;
            float posY = min + generator.nextInt(range + 1);

            String stickerPath = path;
            // A count of zero or less loads nothing and stores no placement.
            for (int i = 0; i <= howMany - 1; i++) {
                float factor;
                float stickerX;
                float stickerY;
                // multi-part stickers are loaded part by part around the random center
                if (howMany != 1) {
                    // Part i of "name.png" is "name_i.png". Paths from onItemClick already
                    // end in .png.
                    stickerPath = path.replace(".png", "_" + i + ".png");
                    // Multi-part stickers are placed at double scale; a single part keeps scale 1
                    // and sits exactly on the random center.
                    factor = 2.0f;
                    int offsetX = 0;
                    // The horizontal nudge applies only to parts other than the first. Later
                    // checks overwrite earlier ones, so a path matching mask_54 gets 150 even if
                    // it also matched this first list.
                    if (stickerPath.contains("mask_19") || stickerPath.contains("mask_7") ||
                            stickerPath.contains("mask_51") || stickerPath.contains("mask_100") ||
                            stickerPath.contains("mask_87") || stickerPath.contains("mask_46") ||
                            stickerPath.contains("mask_48")) {
                        offsetX = 50;
                    }
                    if (stickerPath.contains("mask_54")) {
                        offsetX = 150;
                    }
                    if (stickerPath.contains("mask_13") || stickerPath.contains("mask_01")) {
                        offsetX = -35;
                    }

                    // Two parts stack vertically. Example with center (500, 900) and offsetX 50:
                    // part 0 at (350, 700), part 1 at (400, 1100).
                    if (howMany == 2) {
                        if (i != 0) {
                            stickerX = offsetX + (posX - 150.0f);
                            stickerY = 200.0f + posY;
                        } else {
                            stickerX = posX - 150.0f;
                            stickerY = posY - 200.0f;
                        }
                    } else {
                        // With three or more parts, part 0 goes upper left and part 1 upper right;
                        // every part from index 2 on shares the same spot below the center, so
                        // those parts overlap.
                        if (i == 0) {
                            stickerX = posX - 200.0f;
                            stickerY = posY - 200.0f;
                        } else if (i != 1) {
                            stickerX = offsetX + (posX - 60.0f);
                            stickerY = posY + 150.0f;
                        } else {
                            stickerX = posX + 200.0f;
                            stickerY = posY - 200.0f;
                        }
                    }
                } else {
                    factor = 1.0f;
                    stickerY = posY;
                    stickerX = posX;
                }
                ArrayList<Float> placement = new ArrayList<>();

                placement.add(stickerX);
                placement.add(stickerY);
                placement.add(factor);
                // keeping track of the positions
                stickerPositions.put(stickerPath, placement);

                // loading the stickers
                LoadAssetTask task = new LoadAssetTask(this, stickerPath, 10);
                task.execute();
            }
        }
    }

    @Override
    public final void addStickerView(int featureKey, Bitmap bitmap, String location) {
        if (bitmap != null) {
            if (featureKey == 10) {
                List<Float> parts = stickerPositions.get(location);
                if (parts != null) {
                    Random generator = new Random();
                    int timeNumber = Integer.parseInt(new SimpleDateFormat(
                            "HHmmssSSS",
                            Locale.getDefault()
                    ).format(new Date()));
                    int key = generator.nextInt(1000) + timeNumber;
                    OpacityViewBase sticker = new OpacityViewBase(this, key);
                    sticker.attachTo(this);
                    sticker.setBitmap(bitmap);
                    sticker.setmPosX(parts.get(0));
                    sticker.setmPosY(parts.get(1));
                    sticker.setStickerScale(parts.get(2));
                    // Only a sticker without a z-index gets the next topZIndex. topZIndex goes
                    // back to 0 in onCreate and resetEditor.
                    if (sticker.getzIndex() == 0) {
                        sticker.setzIndex(++AppState.topZIndex);
                    }
                    layers.put(key, sticker);
                    addLayer(sticker);
                    selectedLayerId = sticker.getViewId();
                    selectCurrentLayer();
                    sticker.bringToFront();
                    bringViewToFront(sticker);
                    sticker.invalidate();
                    // A placed sticker counts as an unsaved edit, so back and cancel now ask for
                    // confirmation.
                    editState = 2;
                }
            }
        }
    }

    @Override
    public void addCollageViews(Hashtable<Integer, Bitmap> bitmaps) {
        if (overlayLayout != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            final String borderKey = "collage_border_style";
            boolean whiteBorder = sp.getBoolean(borderKey, true);
            Random generator = new Random();
            int startX, startY;
            StickerView sticker = null;
            // Hashtable key order is unspecified, so the piece that ends up selected is whichever
            // key the loop visits last.
            for (Integer key : bitmaps.keySet()) {
                startX = generator.nextInt(shortSide / 2);
                startY = generator.nextInt(longSide / 2);

                sticker = new StickerView(this, key);
                sticker.attachTo(this);
                sticker.setBitmap(bitmaps.get(key));
                sticker.setWhiteBorder(whiteBorder);
                sticker.setmPosX(startX);
                sticker.setmPosY(startY);
                if (sticker.getzIndex() == 0) {
                    sticker.setzIndex(++AppState.topZIndex);
                }
                layers.put(key, sticker);
                overlayLayout.addView(sticker);
            }
            // With an empty map no piece is selected and editState stays unchanged, but selection,
            // pendingUris and selectedIndex are still updated below.
            if (sticker != null) {
                editState = 2;
                selectedLayerId = sticker.getViewId();
                sticker.setmSelected(true);
                sticker.bringToFront();
                bringViewToFront(sticker);
                sticker.invalidate();
            }
            selectCurrentLayer();
            pendingUris.clear();
            // selectedIndex tracks the layer count here; removeSelectedLayer decrements it.
            AppState.selectedIndex = layers.size();
        }
    }

    @Override
    public void removeSelectedLayer() {
        // Returns when nothing valid is selected. selectedLayerId goes back to 0 after removal,
        // and editState falls back to 1 only when the last layer is gone.
        if (!layers.containsKey(selectedLayerId)) return;
        StickerView sticker = (StickerView) layers.get(selectedLayerId);
        if (sticker == null || layers.size() <= 0) return;
        layers.remove(selectedLayerId);
        selectedLayerId = 0;
        AppState.selectedIndex -= 1;
        overlayLayout.removeView(sticker);
        if (sticker instanceof RotatableSticker) {
            AppState.layerCount++;
        }
        if (layers.size() == 0) {
            editState = 1;
        }
    }

    @Override
    public void onSaveClicked() {
        Bitmap bitmap = photoView.getmImage();
        (new SaveImageTask(this, bitmap)).execute();
        editState = 3;
    }

    public final void showApplyCancelBar(int featureKey) {
        // Feature keys other than 10 and 11 get an empty title.
        String title = "";
        switch (featureKey) {
            case 10:
                title = this.getResources().getString(R.string.bottom_nav_photo_editor_sticker);
                break;
            case 11:
                title = this.getResources().getString(R.string.bottom_nav_effect);
                break;
        }
        BaseFragment topNavFragment = ToolbarFactory.create(title, ExitAction.CANCEL_APPLY);
        replaceSecondLevel(topNavFragment, R.id.top_nav);
        // A freshly opened tool counts as no change, so cancel resets without a dialog.
        editState = 1;
    }

    @Override
    public void processToClickOnView(View view) {
        // The superclass handler runs even while busy; only the handling below is blocked.
        super.processToClickOnView(view);

        if (busy) return;

        int id = view.getId();
        if (id == R.id.tool_button) {
            onSecondLevelHidden(view);
            BaseFragment topNavFragment = ToolbarFactory.create(this.getResources().getString(R.string.welcome_gallery_button_text), ExitAction.BACK);
            replaceSecondLevel(topNavFragment, R.id.top_nav);
            editState = 1;
        } else if (id == R.id.back_button || id == R.id.cancel_button) {
            // resetEditor does not change editState, so after a reset from this branch it stays at
            // 1 or 3.
            if (editState == 2) {
                showCancelConfirmation();
            } else {
                resetEditor();
            }
        } else if (id == R.id.effect_button) {
            onSecondLevelHidden(view);
            showApplyCancelBar(11);
        } else if (id == R.id.sticker_button) {
            onSecondLevelHidden(view);
            showApplyCancelBar(10);
        } else if (id == R.id.list_button) {
            // The list button is only routed here; onMaskToggled toggles its state separately.
            onCollageClicked(view);
        }
    }

    @Override
    public void onSecondLevelHidden(View selectedTool) {
        bottomMenuActive = true;

        int featureKey;
        int id = selectedTool.getId();
        if (id == R.id.effect_button) {
            featureKey = 11;
            resetSelectionIndices();
            BaseFragment fragment = new SecondLayerFragment();
            Bundle args = new Bundle();
            args.putInt("feature_key", featureKey);
            fragment.setArguments(args);
            showSecondLevelFragment(fragment, featureKey, R.id.bottom_nav);
        } else if (id == R.id.sticker_button) {
            featureKey = 10;
            resetSelectionIndices();
            BaseFragment fragment = new TabsFragment();
            Bundle args = new Bundle();
            args.putInt("feature_key", featureKey);
            fragment.setArguments(args);
            showSecondLevelFragment(fragment, featureKey, R.id.bottom_nav);
        }
    }

    /**
     * Back from state 1 resets and moves to 3, so the next back finishes the activity.
     */
    public void handleBackNavigation() {
        if (editState == 2) {
            showCancelConfirmation();
        } else if (editState == 1) {
            resetEditor();
            editState = 3;
        } else {
            finish();
        }
    }

    @Override
    public void onYesClicked(View dialog) {
        dismissDialogFragment();
        String tag = (String) dialog.getTag();
        // This is true when the tag is missing or belongs to any dialog other than the saving
        // one. Only the cancel dialog with unsaved edits resets the editor.
        boolean otherDialog = tag == null;
        otherDialog = otherDialog || !tag.equals("dialog_saving_confirmation");
        if (otherDialog) {
            if (tag != null && tag.equals("dialog_cancel_confirmation")) {
                if (editState == 2) {
                    editState = 3;
                    resetEditor();
                }
            }
        }
    }

    @Override
    public void onNoClicked(View dialog) {
        dismissDialogFragment();
        String tag = (String) dialog.getTag();
        boolean otherDialog = tag == null;
        otherDialog = otherDialog || !tag.equals("dialog_saving_confirmation");
        // exiting confirmation and need to finish
        if (!otherDialog) finish();
    }

    /**
     * Rebuilds both nav bars, removes every overlay child and layer, then recenters the photo.
     * Example: shortSide 1080, longSide 1920, topOffset 120, image 1080x1200 gives ratio 1, posX 0
     * and posY (1920 - 120 - 1200) / 2 = 300. Callers set editState themselves.
     */
    public final void resetEditor() {
        Resources res = this.getResources();
        String title = res.getString(R.string.welcome_gallery_button_text);
        BaseFragment topNavFragment = ToolbarFactory.create(title, ExitAction.DISCARD_SAVE);
        replaceSecondLevel(topNavFragment, R.id.top_nav);

        BaseFragment bottomNavFragment = new BottomNavFragment();
        replaceSecondLevel(bottomNavFragment, R.id.bottom_nav);

        // reset the view
        overlayLayout.removeAllViews();
        clearLayers();
        layers.clear();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int w = photoView.getmWidth();
        int h = photoView.getmHeight();

        int usableWidth = shortSide;
        int usableHeight = longSide;
        float ratio = (float) usableWidth / (float) w;
        float posY = (float) (usableHeight - topOffset - h) / 2;
        photoView.setVisibility(View.VISIBLE);
        photoView.setLayoutParams(params);
        photoView.setmScaleFactor(ratio);
        photoView.setmPosX((float) (usableWidth - w) / 2);
        photoView.setmPosY(posY);
        photoView.setAllowedToScale(false);
        photoView.setPeViewType(EffectType.OTHER);
        photoView.setmPaint(new SmoothPaint());

        // clear artistic images
        photoView.clearShader();

        // reset manipulation variables
        photoView.rotateDegree = 0f;
        photoView.hScaleX = 1f;
        photoView.hScaleY = 1f;
        photoView.invalidate();

        AppState.selectedIndex = 0;
        // The next sticker or collage piece gets z-index 1 again.
        AppState.topZIndex = 0;
    }

    public String getTitleText() {
        Resources res = this.getResources();
        // Every call also sets the static AppUtils.screenMode to 8.
        AppUtils.screenMode = 8;
        return res.getString(R.string.welcome_gallery_button_text);
    }

    @Override
    public void onBackAction() {
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while the ad mask is showing.
        if (busy) return;
        handleBackNavigation();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
            overlayLayout = null;
        }
        clearLayers();
        layers.clear();
        stickerPositions.clear();
        AppState.layerCount = 5;
        if (photoView != null) {
            photoView.release();
            photoView = null;
        }
        removeCachedImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        View mainContentView = findViewById(R.id.bottom_nav);
        // The bottom nav container must exist in the layout, or this line throws.
        mainContentView.addOnLayoutChangeListener(new PhotoEditorLayoutListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        String title = getTitleText();
        showNavFragments(title);

        photoView = new MirrorEffectView(this);
        photoView.attachTo(this);
        addViewToContent(photoView);
        addOverlayLayout();

        if (overlayLayout != null) {
            overlayLayout.setTranslationZ(200);
            overlayLayout.bringToFront();
            bringViewToFront(overlayLayout);
        }

        AppState.selectedIndex = 0;
        AppState.topZIndex = 0;

        pendingCountStart = 3;
        pendingCount = 3;
        showLoadingFragment();
        new LoadImageTask(this, 1001).execute();

    }

    @Override
    public final void initViews() {

        Window window;
        try {
            window = this.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.black_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
