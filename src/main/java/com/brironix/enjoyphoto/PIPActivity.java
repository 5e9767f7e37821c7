/*
 * Builds a picture-in-picture edit from the picked photo, a decorative frame and a blurred
 * background, then saves them as one image. The photo, background and frame each live in their own
 * view. The picked bitmap arrives in onBitmapLoaded, and the frame second level then opens
 * automatically. Grid clicks in onItemClick record the selection in AppState2 and queue an action
 * that onPendingAction dispatches: frames and backgrounds load on worker tasks, effects apply at
 * once. A loaded frame must come first: it sets frameLoaded, builds the background canvas and
 * places the photo, and only then are the background button and saving enabled.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.cache.BitmapDiskCache;
import app.cache.CacheWriteTask;
import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.EditTool;
import app.colorpicker.FrameRenderer;
import app.colorpicker.SmoothPaint;
import app.colorpicker.TransformParams;
import app.editor.MaskView;
import app.editor.ScaledImageItem;
import app.editor.TransformImageView;
import app.folders.LoadAssetTask;
import app.folders.LoadImageTask;
import app.folders.SaveImageTask;
import app.fragments.AdMaskFragment;
import app.ui.click.BackgroundTask;

import com.brironix.baseclasses.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PIPActivity extends BaseActivity {
    /**
     * Holds the user's photo; composeBitmap draws it as the bottom layer.
     */
    public TransformImageView pipImageView;
    /**
     * Frame bitmap, drawn as the top layer; its scale and position define the mapping used when
     * saving.
     */
    public ScaledImageItem frameView;
    /**
     * Background layer whose 954 by 954 bitmap is built when the first frame with placement info
     * arrives; background assets are drawn into it.
     */
    public MaskView backgroundView;
    /**
     * Supplies the corner and repeat bitmaps that FrameLoadTask uses through addBorder to border
     * every loaded frame.
     */
    public FrameRenderer pipResources;
    /**
     * Placement parsed from pipInfo for the last chosen frame; null when the frame's file name has
     * no entry or an unknown type.
     */
    public TransformParams pipParams;
    /**
     * Set once a frame bitmap is shown; it gates saving, the back confirmation, the gray color of
     * the background button and repeated disabling of that button.
     */
    public boolean frameLoaded = false;
    /**
     * Set only by applyPipParams with non-null params; once true, later frames reuse the existing
     * background canvas and photo size.
     */
    public boolean backgroundApplied = false;
    /**
     * Maps a frame thumbnail's file name to its encoded placement string, parsed in onItemClick.
     */
    public Hashtable<String, String> pipInfo = new Hashtable<>(1);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_template);
        BaseActivity.resetSelectionIndices();
        AppUtils.screenMode = 1;
        showNavFragments(getResources().getString(R.string.main_tools_pip_button_text));

        // The views are added in the same order composeBitmap draws the layers: photo, background,
        // frame.
        pipImageView = new TransformImageView(this);
        pipImageView.attachTo(this);
        backgroundView = new MaskView(this);
        backgroundView.attachTo(this);
        frameView = new ScaledImageItem(this);
        frameView.attachTo(this);
        addViewToContent(pipImageView);
        addViewToContent(backgroundView);
        addViewToContent(frameView);

        pipResources = new FrameRenderer();
        pipResources.hEdges = true;

        // inScaled false decodes the resources at their stored pixel size, with no density
        // scaling.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap corner = BitmapFactory.decodeResource(getResources(), R.drawable.corner, opt);
        Bitmap repeat = BitmapFactory.decodeResource(getResources(), R.drawable.repeat, opt);
        if (pipResources != null) {
            pipResources.bitmap = corner;
            pipResources.hBitmap = repeat;
        }

        // Placement info of each PIP frame, keyed by file name
        String[] keys = getResources().getStringArray(R.array.pip_info_key);
        String[] values = getResources().getStringArray(R.array.pip_info_value);
        // Iterating to the shorter array keeps mismatched resource arrays from indexing out of
        // range; extras are dropped, so 10 keys and 9 values give 9 entries.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            pipInfo.put(keys[i], values[i]);
        }

        // Frame and background start at -1 so a first click on position 0 counts as a new choice;
        // the effect starts at 0, so choosing effect 0 first does nothing.
        AppState2.selectedFrame = -1;
        AppState2.selectedBackground = -1;
        AppState2.selectedEffect = 0;
        LoadImageTask task = new LoadImageTask(this, 1003);
        task.execute();
    }

    // Navigation
    public final void setNavButtonState(int drawableRes, int colorRes, boolean enabled, boolean setTop) {
        Button secondLevelButton;
        if (setTop) {
            secondLevelButton = (Button) findViewInFragment(R.id.top_nav, R.id.background_button);
        } else {
            secondLevelButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.background_button);
        }

        if (secondLevelButton != null) {
            secondLevelButton.setEnabled(enabled);
            secondLevelButton.setClickable(enabled);
            secondLevelButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            secondLevelButton.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    @Override
    public final void highlightButtons(View secondLevelButton, int idButton) {
        if (!isTablet) {
            ((Button)secondLevelButton).setTextColor(ContextCompat.getColor(this, R.color.color_accent));
        }

        Fragment navigationFragment = getSupportFragmentManager().findFragmentById(idButton);
        if (navigationFragment != null) {
            View view = navigationFragment.getView();
            if (view != null) {
                ConstraintLayout frameLayout = view.findViewById(R.id.container);
                if (frameLayout != null) {
                    int count = frameLayout.getChildCount();
                    int idButtonClick = secondLevelButton.getId();
                    for (int i=0; i<count; i++) {
                        View button = frameLayout.getChildAt(i);
                        if (button instanceof Button) {
                            int id = button.getId();
                            if (id != idButtonClick && id != R.id.save_button) {
                                button.setTag(1000);
                                if (id == R.id.background_button && !frameLoaded) {
                                    ((Button)button).setTextColor(ContextCompat.getColor(this, R.color.gray_color));
                                } else {
                                    ((Button)button).setTextColor(ContextCompat.getColor(this, R.color.white_color));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onSecondLevelHidden(View secondPartView) {
        int newIdFeature = -1;
        switch (secondPartView.getId()) {
            case R.id.effect_button:
                newIdFeature = 24;
                break;
            case R.id.frame_button:
                newIdFeature = 25;
                break;
            case R.id.background_button:
                newIdFeature = 26;
                break;
        }

        if (newIdFeature >=0) {
            showFeatureFragment(newIdFeature);
        }
    }

    @Override
    public final void onYesClicked(View view) {
        dismissDialogFragment();
        onSaveClicked();
    }

    @Override
    public final void onNoClicked(View view) {
        // No closes the dialog and leaves without saving.
        dismissDialogFragment();
        finish();
    }

    @Override
    public final void onAdStateChanged(boolean visible) {
        AdMaskFragment mask;
        if ((mask = (AdMaskFragment) getSupportFragmentManager().findFragmentById(R.id.mask_fragment)) != null) {
            View maskView = mask.getView();
            if (maskView != null) {
                if (visible) {
                    maskView.setVisibility(View.VISIBLE);
                    bringMaskToFront();
                    mask.startCountdown();
                    onMaskToggled();
                    busy = true;
                } else {
                    maskView.setVisibility(View.INVISIBLE);
                    onMaskToggled();
                    busy = false;
                }
            }
        }
    }

    // Status bar color
    @Override
    public final void initViews() {
        try {
            final Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Show the picked image
    @Override
    public final void onBitmapLoaded(int layerId, Bitmap newImage) {
        if (newImage != null) {
            try {
                measureNavHeights();

                // Disable background button
                setNavButtonState(R.drawable.background_circle_disabled, R.color.gray_color, false, isTablet);

                int originalWidth = newImage.getWidth();
                int originalHeight = newImage.getHeight();

                float scaleFactor = (float) shortSide / originalWidth;
                int newHeight = longSide - getStatusBarHeight();
                if (isTablet) {
                    newHeight = longSide - getStatusBarHeight();
                    scaleFactor = (float)(newHeight - AppState.maxSize) / originalHeight;
                }
                pipImageView.setBitmap(newImage);
                pipImageView.setmScaleFactor(scaleFactor);
                pipImageView.centerImage(shortSide, newHeight);
                setLoadingHidden(true);
                // A square crop of the rotated photo is blurred with radius 16 and handed to
                // CacheWriteTask with cache index 1.
                Bitmap blurring = pipImageView.cropRotatedSquare();
                if (blurring != null) {
                    blurring = AppUtils.stackBlur(16, blurring);
                    CacheWriteTask task = new CacheWriteTask(this, blurring, 1);
                    task.execute();
                }

                // Opens the frame level automatically, so the user picks a frame first; the frame
                // button sits in the top nav on tablets.
                View view = null;
                if (isTablet) {
                    view = findViewInFragment(R.id.top_nav, R.id.frame_button);
                }
                else {
                    view = findViewInFragment(R.id.bottom_nav, R.id.frame_button);
                }
                if (view != null) {
                    openSecondLevel(view, 25);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void processToClickOnView(View v) {
        super.processToClickOnView(v);
        if (busy) {
            return;
        }

        // Frame and effect clicks fall through to disable the background button again only while
        // no frame is loaded; background and other ids return at once.
        switch (v.getId()) {
            case R.id.frame_button:
                toggleSecondLevelState(v, 25);
                if (frameLoaded) {
                    return;
                }
                break;
            case R.id.effect_button:
                toggleSecondLevelState(v, 24);
                if (frameLoaded) {
                    return;
                }
                break;
            case R.id.background_button:
                toggleSecondLevelState(v, 26);
                return;
            default:
                return;
        }

        // Disable background button
        setNavButtonState(R.drawable.background_circle_disabled, R.color.gray_color, false, isTablet);
    }

    @Override
    public final void onItemClick(String path, int featureCode, int position) {
        switch (featureCode) {
            case 25:
                if (AppState2.selectedFrame != position) {
                    AppState2.selectedFrame = position;

                    // The key is the thumbnail's file name, e.g. "pip_thumb/f1.jpeg" gives
                    // "f1.jpeg", so pip_info_key entries must use thumbnail names.
                    String key = path.substring(path.lastIndexOf("/")+1);
                    key = key.substring(key.lastIndexOf("/")+1);
                    String value = null;
                    TransformParams parsed = null;
                    if (pipInfo != null && pipInfo.size() > 0) {
                        value = pipInfo.get(key);
                        if (value != null) {
                            TransformParams temp = new TransformParams();
                            // The value splits on "_" into a type and an "XxY" point. Type 0 adds
                            // a color, type 2 keeps the whole string as text, and type 1 adds
                            // "scalexrotation" and "alphaxshadow": "1_480x400_100x0_255x1" gives x
                            // 480, y 400, scale 100, rotation 0, alpha 255, shadow 1.
                            String[] parts = value.split("_");
                            temp.type = Integer.parseInt(parts[0]);
                            String[] parts2 = parts[1].split("x");
                            temp.x = Integer.parseInt(parts2[0]);
                            temp.y = Integer.parseInt(parts2[1]);
                            switch (temp.type) {
                                case 2:
                                    temp.text = value;
                                    parsed = temp;
                                    break;
                                case 0:
                                    temp.color = Integer.parseInt(parts[2]);
                                    parsed = temp;
                                    break;
                                case 1:
                                    parts2 = parts[2].split("x");
                                    temp.scale = Integer.parseInt(parts2[0]);
                                    temp.rotation = Integer.parseInt(parts2[1]);
                                    parts2 = parts[3].split("x");
                                    temp.alpha = Integer.parseInt(parts2[0]);
                                    temp.shadow = Integer.parseInt(parts2[1]);
                                    parsed = temp;
                                    break;
                            }
                        }
                    }
                    // Stored even when null; applyPipParams then does nothing, and
                    // backgroundApplied stays false.
                    pipParams = parsed;

                    pendingAction = EditTool.FRAME;
                    // Turns the thumbnail path into the full asset path: "pip_thumb/f1.jpeg"
                    // becomes "pip/f1.png".
                    enqueueAction(path.replace("pip_thumb", "pip").replace("jpeg","png"));
                }
                return;
            case 26:
                if (AppState2.selectedBackground != position) {
                    AppState2.selectedBackground = position;
                    pendingAction = EditTool.BG;
                    // "pip_background_thumb/b1.png" becomes "pip_background/b1.png".
                    enqueueAction(path.replace("pip_background_thumb", "pip_background"));
                }
                return;
            case 24:
                if (AppState2.selectedEffect != position) {
                    AppState2.selectedEffect = position;
                    pendingAction = EditTool.EFFECT;
                    // The position is boxed as an Integer, and onPendingAction unboxes it as the
                    // filter index.
                    enqueueAction(position);
                }
                return;
        }
    }

    @Override
    public final void onPendingAction(EditTool imageTool, Object obj) {
        BackgroundTask worker;
        if (imageTool == EditTool.FRAME) {
            worker = new FrameLoadTask(this, (String)obj);
            worker.execute();
        } else if (imageTool == EditTool.BG) {
            worker = new BackgroundLoadTask(this, (String)obj);
            worker.execute();
        } else if (imageTool == EditTool.EFFECT) {
            if (pipImageView != null) {
                pipImageView.applyFilter((Integer) obj);
            }
        }
    }

    @Override
    public final void addStickerView(int order, Bitmap bitmap, String filePath) {
        if (bitmap != null) {
            if (order == 25) {
                if (!frameLoaded) {
                    measureNavHeights();
                }
                frameView.setBitmap(bitmap);

                int newHeight = longSide - getStatusBarHeight();

                float scaleFactor = (float) shortSide / bitmap.getWidth();
                if (isTablet) {
                    newHeight = longSide - getStatusBarHeight();
                    scaleFactor = (float)(newHeight - AppState.maxSize) / bitmap.getHeight();
                }
                // Center the frame in the drawing area. Worked example: with a short side of 1080
                // and a frame width of 960, posX is 60.
                frameView.posX = (shortSide - frameView.bitmapWidth) / 2.0F;
                // Centers vertically in the height left after the status bar and maxSize: 2350,
                // 310 and a 960 frame give 540.
                frameView.posY = (newHeight - AppState.maxSize - frameView.bitmapHeight) / 2.0F;
                frameView.setmScaleFactor(scaleFactor);
                frameLoaded = true;
                float pipFactor = frameView.getmScaleFactor();
                TransformParams newParams = pipParams;
                // Only until params have been applied: rebuilds the 954 square background,
                // centered and scaled like the frame. It resizes the photo into a square of
                // pipFactor * 954 - 24: a factor of 1.125 gives 1073 - 24 = 1049. A 2000 by 1500
                // photo then scales by min(0.5245, 0.699) = 0.5245.
                if (!backgroundApplied) {
                    // Enable background button
                    setNavButtonState(R.drawable.background_circle, R.color.white_color, true, isTablet);

                    int validHeight = longSide - getStatusBarHeight();
                    if (isTablet) {
                        validHeight = longSide - getStatusBarHeight();
                    }
                    backgroundView.bitmap = Bitmap.createBitmap(954, 954, Bitmap.Config.ARGB_8888);
                    backgroundView.canvas = new Canvas(backgroundView.bitmap);
                    backgroundView.bitmapWidth = backgroundView.bitmap.getWidth();
                    backgroundView.bitmapHeight = backgroundView.bitmap.getHeight();
                    backgroundView.setmScaleFactor(pipFactor);
                    backgroundView.posX = (shortSide - backgroundView.bitmapWidth) / 2.0F;
                    backgroundView.posY = (validHeight - AppState.maxSize - backgroundView.bitmapHeight) / 2.0F;
                    // Reduce padding of PIP background
                    int pipSize = (int) (pipFactor * 954.0F) - 24;
                    float scale1 = (float)pipSize/pipImageView.getmWidth();
                    float scale2 = (float)pipSize/pipImageView.getmHeight();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pipSize, pipSize);
                    params.gravity = Gravity.CENTER;
                    pipImageView.setmScaleFactor(Math.min(scale1, scale2));
                    pipImageView.setLayoutParams(params);
                    applyPipParams(newParams);
                }
                else {
                    applyPipParams(newParams);
                }
            }
            else {
                // Backgrounds are blurred with radius 12, cached with index 1 and drawn into the
                // mask's stored shape; drawing errors are printed and the old background stays.
                bitmap = AppUtils.stackBlur(12, bitmap);
                CacheWriteTask task = new CacheWriteTask(this, bitmap, 1);
                task.execute();
                try {
                    backgroundView.drawStoredShape(bitmap);
                    backgroundView.invalidate();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Null params leave everything unchanged. x and y are in the 954 background's units, scaled by
     * its factor, and the photo is centered on that point: x 480, factor 1.125 and width 1000 give
     * 540 - 500 = 40.
     */
    public final void applyPipParams(TransformParams params) {
        if (params != null) {
            float pipFactor = backgroundView.getmScaleFactor();
            float validX = params.x * pipFactor;
            float validY = params.y * pipFactor;
            pipImageView.setmPosX(validX - pipImageView.getmWidth() / 2.0F);
            pipImageView.setmPosY(validY - pipImageView.getmHeight() / 2.0F);
            pipImageView.invalidate();

            // The mask redraws on a worker task only when it has kept the params.
            backgroundView.setStoreParams(params);
            if (backgroundView.storeParams != null) {
                MaskView.WeakRedrawTask task = new MaskView.WeakRedrawTask(this, backgroundView);
                task.execute();
            }
            frameView.invalidate();
            backgroundApplied = true;
        }
    }

    // Save image
    @Override
    public final void onSaveClicked() {
        if (frameLoaded) {
            try {
                Bitmap template = composeBitmap(pipImageView, frameView, backgroundView);
                if (template != null) {
                    SaveImageTask task = new SaveImageTask(this, template);
                    task.execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws photo, background and frame, in that order, into a 960 by 960 bitmap. The base
     * transform undoes the frame's scale about its center and its position, so the frame's screen
     * area fills the output; a frame scale of 1.125 gives a canvas scale of about 0.889.
     */
    public final Bitmap composeBitmap(TransformImageView pip, ScaledImageItem frame, MaskView mask) {
        Bitmap newImage;
        Canvas canvas;
        Matrix matrix = null;
        Paint paint;
        float frameScaleFactor;
        float validScaleFactor;

        // Create the output image
        newImage = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(newImage);

        // Map the canvas to frame coordinates
        frameScaleFactor = frame.getmScaleFactor();
        float frameWidth = frame.getmWidth();
        float frameHeight = frame.getmHeight();
        validScaleFactor = 1.0F / frameScaleFactor;
        canvas.scale(validScaleFactor, validScaleFactor, frameWidth / 2.0F, frameHeight / 2.0F);
        canvas.translate(-frame.getmPosX(), -frame.getmPosY());

        // Draw pip
        canvas.save();
        matrix = new Matrix();
        int newHeight = longSide - getStatusBarHeight();
        if (isTablet) {
            newHeight = longSide - getStatusBarHeight();
        }
        matrix.postScale(pip.getmScaleFactor(), pip.getmScaleFactor(), pip.getmWidth() / 2.0F, pip.getmHeight() / 2.0F);
        matrix.postRotate(pip.getmRotateDegree(), pip.getmWidth() / 2.0F, pip.getmHeight() / 2.0F);

        // The photo's screen offset is the frame's left or top edge plus the photo position plus
        // 12, which is half the 24 pixels taken off pipSize in addStickerView.
        float validX = (shortSide - frameWidth * frameScaleFactor) / 2.0F + pip.getmPosX() + 12.0F;
        float validY = (newHeight - frameHeight * frameScaleFactor - AppState.maxSize) / 2.0F + pip.getmPosY() + 12.0F;
        matrix.postTranslate(validX, validY);

        paint = pip.getmPaint();
        canvas.drawBitmap(pip.getmImage(), matrix, paint);

        // Draw background
        canvas.restore();
        canvas.save();
        matrix = new Matrix();
        // This SmoothPaint and the identity matrix are reused for the frame layer.
        paint = new SmoothPaint();
        canvas.translate(mask.getmPosX(), mask.getmPosY());
        canvas.scale(mask.getmScaleFactor(), mask.getmScaleFactor(), mask.getmWidth() / 2.0F, mask.getmHeight() / 2.0F);
        canvas.drawBitmap(mask.getmImage(), matrix, paint);

        // Draw frame
        canvas.restore();
        canvas.translate(frame.getmPosX(), frame.getmPosY());
        canvas.scale(frameScaleFactor, frameScaleFactor, frameWidth / 2.0F, frameHeight / 2.0F);
        canvas.drawBitmap(frame.getmImage(), matrix, paint);

        return newImage;
    }

    // Re-highlight the button of the open second level
    @Override
    public final void onMaskToggled() {
        FrameLayout secondLevel = findViewById(R.id.second_level);
        if (secondLevel != null) {
            Button secondButton = null;
            int order = Integer.parseInt(secondLevel.getTag().toString());
            switch (order) {
                case 25:
                    secondButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.frame_button);
                    if (isTablet) {
                        secondButton = (Button) findViewInFragment(R.id.top_nav, R.id.frame_button);
                    }
                    if (secondButton == null) return;
                    break;
                case 26:
                    secondButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.background_button);
                    if (isTablet) {
                        secondButton = (Button) findViewInFragment(R.id.top_nav, R.id.background_button);
                    }
                    if (secondButton == null) return;
                    break;
                case 24:
                    secondButton = (Button) findViewInFragment(R.id.bottom_nav, R.id.effect_button);
                    if (isTablet) {
                        secondButton = (Button) findViewInFragment(R.id.top_nav, R.id.effect_button);
                    }
                    if (secondButton == null) return;
                    break;
                default:
                    return;
            }
            toggleSecondLevelState(secondButton, order);
        }
    }

    @Override
    public final void onBackAction() {
        if (!frameLoaded) {
            finish();
        }
        else {
            showSavingConfirmation();
        }
    }

    // Resume and destroy
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (pipImageView != null) {
            pipImageView.release();
            pipImageView = null;
        }
        if (frameView != null) {
            frameView.release();
            frameView = null;
        }
        if (backgroundView != null) {
            backgroundView.release();
            backgroundView = null;
        }
        pipInfo.clear();
        BitmapDiskCache cache = new BitmapDiskCache(PIPActivity.this, 1);
        cache.remove(AppState2.cacheKey);
    }

    /**
     * Loads a background asset under order 26.
     */
    public static final class BackgroundLoadTask extends LoadAssetTask {
        public BackgroundLoadTask(BaseActivity activity, String path) {
            super(activity, path, 26);
        }

        @Override
        public final void doInBackground() {
            // activityRef.get() may return null; then nothing is loaded.
            PIPActivity activity = (PIPActivity) activityRef.get();
            if (activity != null) {
                try {
                    // A null or empty path, or an asset that cannot be opened, leaves the bitmap
                    // unset, and addStickerView ignores a null bitmap.
                    if (assetPath != null && !assetPath.equals("")) {
                        Bitmap temp = null;
                        try (InputStream is = activity.getAssets().open(assetPath)) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inScaled = false;
                            temp = BitmapFactory.decodeStream(is, null, opt);
                        } catch (IOException e) {
                        }
                        if (temp != null) {
                            // Copying into a new ARGB_8888 bitmap gives a mutable copy in that
                            // format whatever config was decoded; the decoded source is then
                            // recycled.
                            this.bitmap = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(this.bitmap);
                            canvas.drawBitmap(temp, 0, 0, new Paint());
                            temp.recycle();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads a frame asset under order 25 and adds the border from the activity's pipResources; a
     * failed decode leaves the bitmap unset.
     */
    public static final class FrameLoadTask extends LoadAssetTask {
        public FrameLoadTask(BaseActivity activity, String path) {
            super(activity, path, 25);
        }

        @Override
        public final void doInBackground() {
            PIPActivity activity = (PIPActivity) activityRef.get();
            if (activity != null) {
                try {
                    if (assetPath != null && !assetPath.equals("")) {
                        Bitmap frame = null;
                        try (InputStream is = activity.getAssets().open(assetPath)) {
                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inScaled = false;
                            frame = BitmapFactory.decodeStream(is, null, opt);
                        } catch (IOException e) {
                        }
                        if (frame != null) {
                            this.bitmap = activity.pipResources.addBorder(frame);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
