/*
 * Runs the artwork editor screen. onCreate builds the processed photo view and a raised overlay
 * for sticker layers, records a session name, the app signature and the upload URL, then shows a
 * loader and starts a LoadImageTask with code 1007. onBitmapLoaded fits the image into the free
 * area and opens the second-level list. Picking an effect of type 3000 adds the mask and ratio
 * fragments, parses the feature and purchase ids from the key and starts an UploadEffectTask.
 * uploadImage posts to uploadUrl and drives setEditMode through modes 3, then 1 or 4. imageReady,
 * AppState.retryCount and lastRequestCode together decide whether back and save finish, ask to
 * save or open the VIP screen.
 */
package com.brironix.enjoyphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.editor.ProcessedImageView;
import app.editor.StickerView;
import app.fragments.ArtRatioFragment;
import app.fragments.ArtworkMaskFragment;
import app.folders.LoadImageTask;
import app.folders.SaveImageTask;
import app.folders.UploadEffectTask;
import app.handlers.ArtWorkRetryTask;
import app.handlers.PreloadThread;
import app.util.UrlBuilder;

import com.brironix.baseclasses.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

// Activity cho tính năng Art (photo editor)
public class ArtWorkActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public ProcessedImageView photoView;    // View xử lý ảnh artwork
    /**
     * Starts at 125, but it only changes through onProgressChanged, and it reaches photoView only
     * when the user lifts the thumb in onStopTrackingTouch.
     */
    public int photoAlpha = 125;            // Độ trong suốt ảnh
    public static final int NO_VALUE = 0;   // Giá trị mặc định
    /**
     * Set true only when an upload succeeds, and false on failure or destroy. saveFinalBitmap and
     * onBackAction both read it.
     */
    public boolean imageReady = false;      // Ảnh đã được xử lý xong chưa

    /**
     * Empty until onCreate fills it with a generated image file name.
     */
    public String sessionToken = "";
    public String deviceInfo = "";          // Chữ ký ứng dụng
    public String uploadUrl = "";           // URL upload ảnh lên server

    //====================================================================
    // Lifecycle
    //====================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // Selection indices are reset before any layer or effect state is set up for this screen.
        resetSelectionIndices();
        // No effect is picked yet, so the first pick is never taken for a repeat.
        AppState2.currentEffectId = -1;
        // 3000 is the same code this screen passes to openSecondLevel, toggleSecondLevelState
        // and showFeatureFragment, and checks in onItemClick, so all of them must change
        // together.
        AppUtils.screenMode = 3000;
        showNavFragments(getResources().getString(R.string.welcome_art_button_text));

        // The photo view is added to the content before the overlay, so the overlay sits above it
        // even before its Z translation is raised.
        photoView = new ProcessedImageView(this);
        photoView.attachTo(this);
        addViewToContent(photoView);

        addOverlayLayout();
        if (overlayLayout != null) {
            // A translation Z of 200 keeps the sticker overlay drawn above the photo view, which
            // is itself brought to front after uploads.
            overlayLayout.setTranslationZ(200);
            overlayLayout.bringToFront();
            bringViewToFront(overlayLayout);
        }

        addCollageText(false);
        addCollageTools();

        // The layer stacking counter restarts at 0 for each new artwork screen.
        AppState.topZIndex = 0;
        sessionToken = AppUtils.generateImageFileName();
        deviceInfo = AppUtils.getSignatureSha1(this);
        uploadUrl = UrlBuilder.build(AppUtils.getBaseUrl(), "/upload_image.php");

        // The loader stays up until onBitmapLoaded hides it with setLoadingHidden(true). If the
        // bitmap arrives as null, that call never runs.
        showLoadingFragment();
        new LoadImageTask(this, 1007).execute();
    }

    @Override
    public final void onResume() {
        super.onResume();
        applyPendingText();
        initBilling();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The overlay's children are removed and the field is nulled before the layers are
        // cleared, so no sticker view stays attached to a dead layout.
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
            overlayLayout = null;
        }
        clearLayers();
        if (layers != null) layers.clear();
        if (photoView != null) photoView.release();
        // The cache clearing thread starts only after the photo view is released, and before the
        // field is nulled.
        new PreloadThread(this).start();
        imageReady = false;
        photoView = null;
        System.gc();
    }

    //====================================================================
    // BaseActivity overrides
    //====================================================================
    @Override
    public final void onItemClick(String key, int type, int position) {
        // Only options with code 3000 are handled. Any other type is ignored.
        if (type == 3000) {
            // processing is set true after the first pass and is not cleared anywhere in this
            // class, so the mask and ratio fragments are added only once per activity. Every fresh
            // fragment reports isAdded() false, so both add calls run on that pass.
            if (!processing) {
                try {
                    ArtworkMaskFragment maskFragment = new ArtworkMaskFragment();
                    ArtRatioFragment ratioFragment = new ArtRatioFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (!maskFragment.isAdded()) transaction.add(R.id.mask_fragment, maskFragment);
                    if (!ratioFragment.isAdded()) transaction.add(R.id.ratio_fragment, ratioFragment);
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the mask is raised even when building or committing the
                    // transaction throws.
                    bringMaskToFront();
                }
                processing = true;
            }

            // The fragment step above runs first. A repeat tap on the current effect stops here,
            // so no second upload starts for it.
            if (AppState2.currentEffectId == position) return;
            AppState2.currentEffectId = position;

            // The key must have at least four underscore-separated parts, with integers in the
            // third and fourth. For example, "a_b_12_5" gives featureId 12 and iapId 5. Anything
            // shorter or non-numeric throws here.
            String[] strings = key.split("_");
            int featureId = Integer.parseInt(strings[2]);
            int iapId = Integer.parseInt(strings[3]);
            showVipOrAd(iapId);

            // The feature id, as a string, becomes the shared cache key that the upload task is
            // started with.
            AppState2.cacheKey = String.valueOf(featureId);
            new UploadEffectTask(this, AppState2.cacheKey).execute();
        }
    }

    @Override
    public final void selectLayer(int index) {
        selectedLayerId = index;
        selectCurrentLayer();
    }

    @Override
    public final void removeSelectedLayer() {
        // Returns early when nothing is stored under the selected id, including the default id 0.
        if (layers == null || !layers.containsKey(selectedLayerId)) return;

        StickerView sv = (StickerView) layers.get(selectedLayerId);
        if (sv != null && layers.size() > 0) {
            layers.remove(selectedLayerId);
            // After a removal no layer is selected, and the id falls back to 0.
            selectedLayerId = 0;
            overlayLayout.removeView(sv);

            if (layers.size() == 0 && collageToolsView != null) {
                // The tools view's tag must already be an Integer. 2000 marks it as shown and 1000
                // as hidden, matching the switch in addLayer.
                if ((Integer) collageToolsView.getTag() == 2000) {
                    collageToolsView.setVisibility(View.INVISIBLE);
                    collageToolsView.setTag(1000);
                }
            }
        }
    }

    @Override
    public final void onBitmapLoaded(int requestCode, Bitmap bitmap) {
        if (bitmap != null) {
            measureNavHeights();

            int photoWidth = bitmap.getWidth();
            int photoHeight = bitmap.getHeight();

            // The image is scaled to fit the short side across and the long side minus
            // AppState.maxSize down, and the smaller ratio wins. For example, shortSide 1080,
            // longSide 1920, maxSize 320 and a 2000x3000 photo give 0.54 and 1600/3000 ≈ 0.533, so
            // the height limits it.
            float scaleX = (float) shortSide / photoWidth;
            float scaleY = (float) (longSide - AppState.maxSize) / photoHeight;
            float scaleFactor = Math.min(scaleX, scaleY);

            if (photoView != null) {
                photoView.setBitmap(bitmap);
                photoView.setmScaleFactor(scaleFactor);

                // On tablets the image is centered in the full long side. Phones center it in the
                // area above the maxSize band.
                if (isTablet) photoView.centerImage(shortSide, longSide);
                else photoView.centerImage(shortSide, longSide - AppState.maxSize);

                setLoadingHidden(true);

                View view = findViewInFragment(R.id.top_nav, R.id.list_button);
                if (view != null) openSecondLevel(view, 3000);

                // ArtWorkRetryTask runs once, 1000 ms later, on the looper of the thread that
                // created this Handler.
                new Handler().postDelayed(new ArtWorkRetryTask(this), 1000);
            } else finish();
        }
    }

    @Override
    public final void initViews() {
        try {
            // The status bar is made opaque and painted black. Any failure is only logged.
            Window window = this.getWindow();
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
    public void processToClickOnView(View view) {
        super.processToClickOnView(view);
        // The base handler runs first. While busy, which setEditMode(3) sets during an upload, the
        // no-internet and list buttons are ignored.
        if (busy) return;
        int id = view.getId();
        if (id == R.id.btnYes_NoInternet) {
            dismissDialogFragment();
            finish();
        } else if (id == R.id.list_button) {
            toggleSecondLevelState(view, 3000);
            toggleCollageText();
        }
    }

    @Override
    public final void onMaskToggled() {
        Button button = (Button) findViewInFragment(R.id.top_nav, R.id.list_button);
        if (button != null) toggleSecondLevelState(button, 3000);
        toggleCollageText();
        updateCollageTools();
    }

    @Override
    public final void onBackAction() {
        // The second clause is the exact opposite of onSaveClicked's save condition. With
        // retryCount 0 and lastRequestCode 1, back finishes at once and save would open the VIP
        // screen. In every other case with a ready image, back asks to save.
        if (!imageReady || (AppState.retryCount != 1 && lastRequestCode == 1)) finish();
        else showSavingConfirmation();
    }

    @Override
    public final void onSecondLevelHidden(View view) {
        showFeatureFragment(3000);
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

    //====================================================================
    // Layers & saving
    //====================================================================
    @Override
    public final void addLayer(StickerView stickerView) {
        super.addLayer(stickerView);
        // The tools view is shown only while the collage text is visible and its tag still says
        // hidden (1000). The tag then flips to 2000 so the removal path can undo it.
        if (collageToolsView != null && !collageTextHidden && (Integer) collageToolsView.getTag() == 1000) {
            collageToolsView.setVisibility(View.VISIBLE);
            collageToolsView.setTag(2000);
        }
    }

    @Override
    public final void onSaveClicked() {
        if (AppState.retryCount == 1 || lastRequestCode != 1) saveFinalBitmap();
        else startActivity(new Intent(this, VIPUpgradeActivity.class));
    }

    @Override
    public final void onCollageClicked(View view) {
        throw null;
    }

    public final void saveFinalBitmap() {
        // Does nothing until an upload has succeeded and the photo view still exists.
        if (!imageReady || photoView == null) return;
        Bitmap bitmap = photoView.getFinalBitmap();
        if (bitmap != null) {
            System.gc();
            // The layers are composed over the final bitmap using the view's current scale factor
            // and position. The result goes to SaveImageTask.
            Bitmap layered = renderLayers(bitmap, photoView.getmScaleFactor(),
                    photoView.getmPosX(), photoView.getmPosY(), layers);
            new SaveImageTask(this, layered).execute();
        }
    }

    //====================================================================
    // Edit mode
    //====================================================================
    // Chế độ: 1 - xử lý thành công, 2 - chỉ hiện thanh alpha, 3 - đang tải lên, 4 - thất bại
    public final void setEditMode(int mode) {
        // Both the mask container and the ratio seekbar must exist, or no mode is applied and busy
        // is left unchanged.
        RelativeLayout maskFragment = (RelativeLayout) findViewById(R.id.mask_fragment);
        SeekBar ratio = (SeekBar) findViewInFragment(R.id.ratio_fragment, R.id.ratio);

        if (maskFragment == null || ratio == null) return;

        switch (mode) {
            case 1:
                ratio.setVisibility(View.VISIBLE);
                ratio.setProgress(255);
                // The tag "1" marks that the listener is already attached, so repeat mode changes
                // don't set it again.
                if (ratio.getTag() == null) {
                    ratio.setTag("1");
                    ratio.setOnSeekBarChangeListener(this);
                }
                maskFragment.setVisibility(View.GONE);
                bringRatioFragmentToFront();
                onMaskToggled();
                break;
            case 3:
                maskFragment.setVisibility(View.VISIBLE);
                ratio.setVisibility(View.GONE);
                bringMaskToFront();
                onMaskToggled();
                busy = true;
                // Returns instead of breaking, so busy stays true for the whole upload. Modes 1, 2
                // and 4 fall through to clear it, and unknown modes leave it as it was.
                return;
            case 4:
                maskFragment.setVisibility(View.GONE);
                ratio.setVisibility(View.GONE);
                if (photoView != null) {
                    photoView.bringToFront();
                    bringViewToFront(photoView);
                }
                onMaskToggled();
                break;
            case 2:
                ratio.setVisibility(View.VISIBLE);
                ratio.setProgress(255);
                if (ratio.getTag() == null) {
                    ratio.setTag("1");
                    ratio.setOnSeekBarChangeListener(this);
                }
                maskFragment.setVisibility(View.GONE);
                bringRatioFragmentToFront();
                break;
            default:
                return;
        }
        busy = false;
    }

    //====================================================================
    // Upload & seekbar
    //====================================================================
    public final void uploadImage(final String effectKey, RequestParams params) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));
        client.setTimeout(30000);
        // Requests use a 30000 ms timeout and at most one retry, with a 30000 ms pause before it.
        client.setMaxRetriesAndTimeout(1, 30000);

        client.post(uploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Mode 3 shows the mask and sets busy before the request is sent.
                setEditMode(3);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If the body can't be decoded, decodeByteArray yields null and both the view
                // update and startSave are skipped.
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                if (bitmap != null) {
                    if (photoView != null) {
                        photoView.setProcessedBitmap(bitmap);
                        photoView.bringToFront();
                        bringViewToFront(photoView);
                    }
                    // The decoded result is also handed to startSave under code 3000 with the
                    // effect key this upload was started for.
                    startSave(3000, bitmap, effectKey);
                }
                setEditMode(1);
                imageReady = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failed effect can be picked again.
                AppState2.currentEffectId = -1;
                setEditMode(4);
                imageReady = false;
                // The status code is passed on to showErrorMessage for the user-facing message.
                showErrorMessage(statusCode);
            }
        });
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        photoAlpha = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        photoView.setPhotoAlpha(photoAlpha);
    }
}
