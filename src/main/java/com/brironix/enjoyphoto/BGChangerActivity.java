/*
 * Lets the user erase a photo's background, either by hand in an EraseView or by uploading the
 * photo for removal, and then place the cut-out as a sticker over a chosen background. onCreate
 * loads the photo with request code 1015; onBitmapLoaded fits it into the EraseView, and the
 * confirm dialog's yes button picks the next step from its PendingAction tag. showBackgroundTabs
 * copies the eraser's result into a ResizableStickerView, discards the EraseView and creates a
 * CanvasBackground, which onItemClick, downloadBackground and gallery loads (code 1016) fill.
 * exportComposite draws the background and layers into one bitmap. State is shared through static
 * AppUtils and AppState fields, the busy flag set by updateState, and a SharedPreferences file
 * that marks which background keys are already cached.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brironix.baseclasses.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.ExitAction;
import app.colorpicker.PendingAction;

import app.editor.CanvasBackground;
import app.editor.EraseView;
import app.editor.InfoToast;
import app.editor.ResizableStickerView;
import app.editor.StickerView;

import app.fragments.BgMaskFragment;
import app.fragments.BottomNavFragment;
import app.fragments.TabsFragment;
import app.fragments.ToolbarFactory;

import app.folders.LoadImageTask;
import app.folders.NotifyTask;
import app.folders.SaveImageTask;

import app.handlers.BackgroundConfirmTask;
import app.handlers.BackgroundListHandler;
import app.handlers.BackgroundRevealTask;
import app.handlers.ExportBitmapTask;
import app.handlers.GuideToastTask;
import app.handlers.RemoveBackgroundHandler;

import app.ui.click.AlphaUpClickListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.util.UrlBuilder;
import dialogs.ConfirmDialog;

/**
 * Screen mode is kept in the static AppUtils.screenMode: 50 after onCreate, 52 after showEditMode,
 * 51 after showBackgroundTabs and -1 after onDestroy. onBackAction and onSaveClicked branch on it,
 * so a new mode value must be handled in both.
 */
public class BGChangerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, EraseView.EraseListener
{
    public static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * Set true by onEraseComplete, by showBackgroundTabs and by updateUndoRedo while there is
     * history. Set false by a failed download, by an empty undo history and by onDestroy. When
     * false, onBackAction just finishes and onSaveClicked in modes 50 and 52 does nothing.
     */
    public boolean canExport = false;
    /**
     * Generated once per activity and sent as the "filename" parameter of the background-removal
     * upload.
     */
    public String fileName = "";
    /**
     * Sent as the "key" parameter of every request built in this class.
     */
    public String signature = "";
    public String uploadUrl = "";

    /**
     * Created in onCreate. Set to null once showBackgroundTabs has copied its bitmap into a
     * sticker, and again in onDestroy, so every use checks for null first.
     */
    public EraseView eraserView;
    /**
     * Stays null until showBackgroundTabs, so background bitmaps that arrive earlier are dropped.
     */
    public CanvasBackground canvasBackground = null;
    /**
     * Lets downloadBackground add the mask fragment only on the first download; later downloads
     * only show and hide it through updateState.
     */
    public boolean firstDownload = true;
    /**
     * The first call to onCollageClicked always hides the nav and gallery button, whatever the
     * view's tag.
     */
    public boolean firstTap = true;

    /**
     * Created in showBackgroundTabs; until then setGalleryVisible does nothing.
     */
    public ImageView galleryButton = null;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        resetSelectionIndices();

        AppUtils.screenMode = 50;
        showNavFragments(getResources().getString(R.string.funny_bg_changer_text));

        // The EraseView is in place before the photo load starts, because the 1015 branch of
        // onBitmapLoaded fills it and finishes the activity if it is null.
        eraserView = new EraseView(this);
        eraserView.attachTo(this);
        addViewToContent(eraserView);

        // The file name, upload URL and signature are all set before any request below is built,
        // since each request reads them.
        fileName = AppUtils.generateImageFileName();
        uploadUrl = UrlBuilder.build(AppUtils.getBaseUrl(), "/upload_bg.php");
        signature = AppUtils.getSignatureSha1(this);

        AppState2.bgIndex = -1;

        // Thumbnails are requested only when no list has been loaded yet
        if (AppState.effectNames.size() <= 1
                && AppState.stickerNames.size() <= 1
                && AppState.bgNames.size() <= 1
                && AppState.frameNames.size() <= 1
                && AppState.recentEffects.size() <= 1
                && AppState.recentFrames.size() <= 1
                && AppState.recentStickers.size() <= 1)
        {
            // Posts the signature to the thumbnail endpoint with a 15 s timeout and at most one
            // retry; BackgroundListHandler receives the response.
            String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_thumb.php");
            RequestParams params = new RequestParams();
            params.put("key", signature);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setSSLSocketFactory(AppUtils.createSslSocketFactory(BGChangerActivity.this));
            client.setTimeout(15000);
            client.setMaxRetriesAndTimeout(1, 15000);

            client.post(url, params, new BackgroundListHandler(BGChangerActivity.this));
        }

        // setLoadingHidden(true) in onBitmapLoaded later hides this loading fragment.
        showLoadingFragment();
        // Request code 1015 sends the decoded photo to the eraser branch of onBitmapLoaded.
        new LoadImageTask(this, 1015).execute();
    }

    @Override
    public void processToClickOnView(View v)
    {
        super.processToClickOnView(v);
        // updateState sets busy while a removal or a background download is running, so every
        // click handled below is ignored during that time.
        if (busy) return;

        int id = v.getId();

        if (id == R.id.btnYesBg)
        {
            dismissDialogFragment();
            PendingAction action = (PendingAction)v.getTag();
            // A button with no tag only closes the dialog.
            if (action == null) return;

            // The confirmed action is chosen by the tag's ordinal
            switch (action.ordinal())
            {
                // Ordinal 0 shows the mask, then uploads the eraser's bitmap for background
                // removal.
                case 0:
                    showMaskFragment();
                    RequestParams params = new RequestParams();
                    params.put("key", signature);
                    params.put("filename", fileName);

                    Bitmap src = eraserView.getBitmapForUpload();
                    // With no bitmap, no request is sent.
                    if (src == null) return;

                    // The bitmap is compressed as JPEG at quality 100, and the bytes are
                    // Base64-encoded with DEFAULT flags, which insert line breaks, before they go
                    // into the "image" form field.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    params.put("image", encoded);

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setSSLSocketFactory(AppUtils.createSslSocketFactory(BGChangerActivity.this));
                    // The upload uses a 30 s timeout with at most one retry, twice the thumbnail
                    // request's timeout.
                    client.setTimeout(30000);
                    client.setMaxRetriesAndTimeout(1, 30000);

                    client.post(uploadUrl, params, new RemoveBackgroundHandler(BGChangerActivity.this));
                    break;
                case 1:
                    showEditMode();
                    break;
                case 2:
                    showBackgroundTabs();
                    break;
                default:
                    break;
            }
        }
        else if (id == R.id.btnNoBg || id == R.id.btnYes_NoInternet)
        {
            // Both "no" buttons close the dialog and end the activity.
            dismissDialogFragment();
            finish();
        }
        else if (id == R.id.export_bg_button)
        {
            // The second level is hidden before the export starts.
            setSecondLevelVisible(false);
            // The highlight goes to the bottom nav on phones and the top nav on tablets.
            // setSecondLevelVisible and onBitmapLoaded make the same choice.
            highlightButtons(v, !isTablet ? R.id.bottom_nav : R.id.top_nav);
            exportAndShare();
        }
        else if (id == R.id.tool_bg_button)
        {
            highlightButtons(v, !isTablet ? R.id.bottom_nav : R.id.top_nav);
            // 52 is the same value used for edit mode in showEditMode and onSecondLevelHidden.
            toggleSecondLevelState(v, 52);
        }
        else if (id == R.id.bg_button)
        {
            showBackgroundTabs();
        }
        else if (id == R.id.edit_bg_button)
        {
            showEditMode();
        }
        else if (id == R.id.undo_button)
        {
            if (eraserView != null)
            {
                eraserView.undo();
                updateUndoRedo();
            }
        }
        else if (id == R.id.redo_button)
        {
            if (eraserView != null)
            {
                eraserView.redo();
                updateUndoRedo();
            }
        }
        else if (id == R.id.zoom_in_button)
        {
            if (eraserView != null)
            {
                // Zooms in by 0.5. Once the scale is above minScale, the zoom-out and the four pan
                // buttons are enabled.
                eraserView.setZoomValue(0.5f);
                if (eraserView.scaleFactor > eraserView.minScale)
                {
                    setSecondLevelButtonState(R.id.zoom_out_button, R.drawable.zoom_out_normal, R.color.white_color, true);
                    setSecondLevelButtonState(R.id.up_button, R.drawable.up_normal, R.color.white_color, true);
                    setSecondLevelButtonState(R.id.down_button, R.drawable.down_normal, R.color.white_color, true);
                    setSecondLevelButtonState(R.id.left_button, R.drawable.left_normal, R.color.white_color, true);
                    setSecondLevelButtonState(R.id.right_button, R.drawable.right_normal, R.color.white_color, true);
                }
            }
        }
        else if (id == R.id.zoom_out_button)
        {
            if (eraserView != null)
            {
                // Zooms out by 0.5. While the scale is still above minScale nothing else changes.
                // At or below minScale the image is recentred, and zoom-out and panning are
                // disabled.
                eraserView.setZoomValue(-0.5f);
                if (eraserView.scaleFactor > eraserView.minScale)
                    return;

                eraserView.centerImage(shortSide, longSide);
                setSecondLevelButtonState(R.id.zoom_out_button, R.drawable.zoom_out_disabled, R.color.gray_color, false);
                setSecondLevelButtonState(R.id.up_button, R.drawable.up_disabled, R.color.gray_color, false);
                setSecondLevelButtonState(R.id.down_button, R.drawable.down_disabled, R.color.gray_color, false);
                setSecondLevelButtonState(R.id.left_button, R.drawable.left_disabled, R.color.gray_color, false);
                setSecondLevelButtonState(R.id.right_button, R.drawable.right_disabled, R.color.gray_color, false);
            }
        }
        else if (id == R.id.up_button)
        {
            // Each pan step moves the view 200; negative values move up or left.
            if (eraserView != null)
                eraserView.setMoveV(-200);
        }
        else if (id == R.id.down_button)
        {
            if (eraserView != null)
                eraserView.setMoveV(200);
        }
        else if (id == R.id.left_button)
        {
            if (eraserView != null)
                eraserView.setMoveH(-200);
        }
        else if (id == R.id.right_button)
        {
            if (eraserView != null)
                eraserView.setMoveH(200);
        }
        else if (id == R.id.back_button)
        {
            onBackAction();
        }
        else if (id == R.id.list_button)
        {
            onCollageClicked(v);
        }
    }

    @Override
    public final void onImagePicked(int requestCode, Uri uri)
    {
        // Only request code 1001 is handled. The picked image is loaded with code 1016, which
        // onBitmapLoaded sends to the canvas background.
        if (requestCode != 1001) return;

        try
        {
            // The URI is stored on the activity and on the app object before the load task starts.
            sourceUri = uri;
            app.currentUri = uri;
            setLoadingHidden(false);
            new LoadImageTask(this, 1016).execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBitmapLoaded(int requestCode, Bitmap result)
    {
        // A null or recycled bitmap is ignored, and the loading indicator stays up.
        if (result == null || result.isRecycled()) return;

        if (requestCode == 1015)
        {
            // The nav bars stay hidden until updateState gets REMOVE_BG_SUCCEEDED or
            // REMOVE_BG_FAILED.
            setNavBarsVisible(false);
            updateState(PendingAction.NONE);
            measureNavHeights();

            int width = result.getWidth();
            int height = result.getHeight();

            // Fits the photo to the screen width and to the height left after AppState.maxSize.
            // For example, with shortSide 1080, longSide 1920 and maxSize 240, a 2000×3000 photo
            // gives 0.54 and 1680/3000 = 0.56, so the scale is 0.54.
            float scaleX = (float)shortSide / width;
            float scaleY = (float)(longSide - AppState.maxSize) / height;
            float scaleFactor = Math.min(scaleX, scaleY);
            if (eraserView == null)
            {
                finish();
                return;
            }

            View bottomLayout = findViewById(R.id.bottom_nav);
            int bottomHeight = bottomLayout == null ? 0 : bottomLayout.getHeight();
            View topLayout = findViewById(R.id.top_nav);
            int topHeight = topLayout == null ? 0 : topLayout.getHeight();
            // Vertical padding comes from the top nav on tablets and the bottom nav on phones,
            // matching where the tool buttons are highlighted.
            int yGap = isTablet ? topHeight : bottomHeight;

            eraserView.setBitmap(result);
            eraserView.setmScaleFactor(scaleFactor);
            eraserView.centerImage(shortSide, longSide);
            // Panning offsets are bounded by the screen's short and long sides; the top nav height
            // is the smallest vertical offset.
            eraserView.maxOffsetX = shortSide;
            eraserView.maxOffsetY = longSide;
            eraserView.paddingY = yGap;
            eraserView.minOffsetY = topHeight;

            setLoadingHidden(true);

            Handler handler = new Handler();
            // BackgroundConfirmTask runs 2000 ms after the photo is shown.
            handler.postDelayed(new BackgroundConfirmTask(BGChangerActivity.this), 2000);
        }
        else if (requestCode == 1016 && canvasBackground != null)
        {
            showVipOrAd(0);
            canvasBackground.setBackgroundBitmap(result, shortSide, longSide);
            setLoadingHidden(true);
        }
    }

    @Override
    public final void onLoadingReshown()
    {
        // Hides the nav and gallery button while the loading indicator is shown again;
        // onLoadingHidden reverses this.
        setNavVisible(false);
        setGalleryVisible(false);
    }

    @Override
    public final void onLoadingHidden()
    {
        setNavVisible(true);
        setGalleryVisible(true);
    }

    @Override
    public final void onEraseComplete()
    {
        // Each finished erase enables undo and allows export. The redo state is left to
        // updateUndoRedo.
        setSecondLevelButtonState(R.id.undo_button, R.drawable.undo_normal, R.color.white_color, true);
        canExport = true;
    }

    @Override
    public final void removeSelectedLayer()
    {
        // Does nothing unless the selected id is a key in layers.
        if (layers == null || !layers.containsKey(selectedLayerId))
            return;

        StickerView stickerView = (StickerView)layers.get(selectedLayerId);
        if (stickerView != null && layers.size() > 0)
        {
            layers.remove(selectedLayerId);
            // The selection is cleared to 0 and the layer count goes down by one.
            // AppState.topZIndex is not changed.
            selectedLayerId = 0;
            AppState.layerCount--;
            overlayLayout.removeView(stickerView);
        }
    }

    @Override
    public final void onSecondLevelHidden(View v)
    {
        // Always restores the edit-mode feature fragment (52), whatever view is passed.
        showFragmentForFeature(52);
    }

    @Override
    public final void onAddClicked(int viewId)
    {
        try
        {
            // Duplicates an existing sticker. Missing views, missing or recycled images, and any
            // exception leave the layers unchanged.
            if (layers == null || !layers.containsKey(viewId))
                return;

            StickerView stickerView = (StickerView)layers.get(viewId);
            if (stickerView == null) return;

            Bitmap src = stickerView.getmImage();
            if (src == null || src.isRecycled()) return;
            // A mutable copy is made, so the duplicate does not share its bitmap with the source
            // sticker.
            Bitmap dst = src.copy(src.getConfig(), true);

            // The copy is placed 10 px right of and below the original, and keeps its rotation and
            // scale values.
            float posX = stickerView.getmPosX() + 10f;
            float posY = stickerView.getmPosY() + 10f;
            float rotationDegrees = stickerView.getmRotateDegree();
            float scaleFactor = stickerView.getmScaleFactor();
            float horizonScaleX = stickerView.getHScaleX();
            float horizonScaleY = stickerView.getHScaleY();

            addSticker(dst, posX, posY, scaleFactor, rotationDegrees,
                    horizonScaleX, horizonScaleY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackAction()
    {
        // Trace: if canExport is false, the activity finishes. In modes 50 and 52 the exporting
        // confirmation dialog opens. Any mode other than 51 returns and nothing happens. In mode
        // 51 the saving confirmation is shown when retryCount is 1 or lastRequestCode is not 1;
        // otherwise the activity finishes.
        if (canExport)
        {
            if (AppUtils.screenMode == 52 || AppUtils.screenMode == 50)
            {
                FragmentManager manager = getSupportFragmentManager();
                ConfirmDialog dialog = new ConfirmDialog(manager, "dialog_exporting_confirmation");
                dialog.prepare();
                dialog.show();
                return;
            }
            else if (AppUtils.screenMode != 51)
            {
                return;
            }
            else if (AppState.retryCount == 1 || lastRequestCode != 1)
            {
                showSavingConfirmation();
                return;
            }
        }
        finish();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // The eraser's resources are released before the reference is dropped.
        if (eraserView != null)
            eraserView.release();

        canExport = false;
        eraserView = null;
        // The static mode and cache key outlive this activity instance, so they are reset here for
        // the next screen that reads them.
        AppUtils.screenMode = -1;
        AppState2.cacheKey = "com.brironix.enjoyphoto";
        System.gc();
    }

    @Override
    public final void onYesClicked(View v)
    {
        dismissDialogFragment();
        // The save path that runs depends on AppUtils.screenMode; see onSaveClicked.
        onSaveClicked();
    }

    @Override
    public final void onNoClicked(View v)
    {
        dismissDialogFragment();
        finish();
    }

    @Override
    public final void onItemClick(String itemPath, int requestCode, int index)
    {
        // Only request codes 53 to 58 and 63 are handled; all others are ignored.
        if (requestCode != 63 && (requestCode < 53 || requestCode > 58))
            return;

        // The item path needs at least 7 "/" segments: segment 6 is the key and segment 5 its
        // folder. For "a/b/c/d/e/f/x_y_3" the key is "x_y_3", the path "f/x_y_3" and
        // showVipOrAd(3). A key with fewer than three "_" parts, or a non-numeric third part,
        // throws here.
        String[] parts = itemPath.split("/");
        if (parts.length < 7) return;

        String bgKey = parts[6];
        String[] keyParts = bgKey.split("_");
        showVipOrAd(Integer.parseInt(keyParts[2]));

        String bgPath = parts[5] + "/" + bgKey;

        // Only whether the key has a non-null value matters here. downloadBackground stores a
        // value after a successful download, and showNotification removes it.
        SharedPreferences pref = getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
        String existingFile = pref == null ? null : pref.getString(bgKey, null);

        if (existingFile == null)
        {
            downloadBackground(bgPath, bgKey);
            return;
        }

        // For a cached key, the cache key is recorded and NotifyTask runs with code 62 instead of
        // a network request.
        AppState2.cacheKey = bgKey;
        new NotifyTask(this, bgPath, bgKey, 62).execute();
    }

    public final void exportComposite()
    {
        // Needs both a canvas background and a layers map. Without either, nothing is drawn or
        // saved.
        if (canvasBackground == null || layers == null) return;

        Bitmap result = null;
        int width = canvasBackground.getmWidth();
        int height = canvasBackground.getmHeight();
        // With a zero or negative size, no bitmap is created and the save is skipped.
        if (width > 0 && height > 0)
        {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            float scale = canvasBackground.getmScaleFactor();
            float posX = canvasBackground.getmPosX();
            float posY = canvasBackground.getmPosY();
            boolean hasBg = canvasBackground.bgLoaded;
            // Undoes the on-screen view transform so that layers drawn in screen coordinates land
            // in background pixels. The background block reapplies that transform, so the rect
            // fills the bitmap exactly. With scale 0.5 the canvas is scaled by 2 around the
            // centre, and the background is then scaled back by 0.5.
            canvas.scale(1f / scale, 1f / scale, width / 2f, height / 2f);
            canvas.translate(-posX, -posY);
            if (hasBg)
            {
                canvas.save();
                canvas.translate(posX, posY);
                canvas.scale(scale, scale, width / 2f, height / 2f);
                canvas.drawRect(0, 0, width, height, canvasBackground.getBgPaint());
                canvas.restore();
            }
            // Layers are drawn in ascending z-order
            ArrayList<Integer> indexes = AppUtils.getSortedZIndices(layers);
            // For each sorted z-index, every layer is scanned. Layers that share a z-index are
            // drawn in keySet order.
            for (Integer i : indexes)
            {
                for (Integer key : layers.keySet())
                {
                    StickerView stickerView = (StickerView)layers.get(key);
                    if (stickerView == null) continue;

                    if (i == stickerView.getzIndex())
                        stickerView.drawOutline(canvas, stickerView.whiteBorder);
                }
            }
        }
        if (result != null && !result.isRecycled())
            new SaveImageTask(this, result).execute();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Billing is set up again on every resume.
        initBilling();
    }

    @Override
    public final void onSaveClicked()
    {
        if (AppUtils.screenMode == 52 || AppUtils.screenMode == 50)
        {
            // In modes 50 and 52 the export needs canExport. The activity finishes right away
            // while ExportBitmapTask is still running on its own thread.
            if (!canExport) return;
            exportAndShare();
            finish();
        }
        else if (AppUtils.screenMode == 51)
        {
            // This uses the same condition as onBackAction in mode 51. When it holds, the
            // composite is exported; otherwise VIPUpgradeActivity opens.
            if (AppState.retryCount == 1 || lastRequestCode != 1)
            {
                exportComposite();
            }
            else
            {
                startActivity(new Intent(this, VIPUpgradeActivity.class));
            }
        }
    }

    @Override
    public final void showNotification(Bitmap result, String prevFileName, String key)
    {
        // A non-null bitmap becomes the canvas background; nothing is cached or downloaded.
        if (result != null)
        {
            if (canvasBackground != null)
            {
                canvasBackground.setBackgroundBitmap(result, shortSide, longSide);
            }
            return;
        }

        SharedPreferences pref = getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
        if (pref != null)
        {
            SharedPreferences.Editor editor = pref.edit();
            // Storing null removes the key, so onItemClick will download again next time.
            editor.putString(key, null);
            editor.apply();
        }
        downloadBackground(prevFileName, key);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        // The erase preview is on only while the radius slider is being dragged.
        if (eraserView != null)
            eraserView.setPreviewErase(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        if (eraserView != null)
            eraserView.setPreviewErase(false);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The slider progress is used directly as the erase radius.
        if (eraserView != null)
            eraserView.setRadius(progress);
    }

    public final void downloadBackground(final String filePath, final String key)
    {
        if (firstDownload)
        {
            showMaskFragment();
            firstDownload = false;
        }

        // Posts the signature and file path to the background endpoint with a 30 s timeout and at
        // most one retry.
        String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_bg.php");
        RequestParams params = new RequestParams();
        params.put("key", signature);
        params.put("filename", filePath);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(AppUtils.createSslSocketFactory(BGChangerActivity.this));
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(1, 30000);

        client.post(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public final void onStart()
            {
                // GET_NEW_BG shows the mask, hides the nav and gallery button, and sets busy for
                // the whole request.
                updateState(PendingAction.GET_NEW_BG);
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] bytes)
            {
                // The success state is set before decoding, so the delayed reveal is posted even
                // when the bytes do not decode. In that case nothing is drawn, saved or marked as
                // cached.
                updateState(PendingAction.GET_NEW_BG_SUCCEEDED);
                Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (result != null)
                {
                    if (canvasBackground != null)
                    {
                        canvasBackground.setBackgroundBitmap(result, shortSide, longSide);
                    }
                    // The decoded bitmap is shown first, then saved under code 62, then its key is
                    // marked as cached.
                    startSave(62, result, key);
                    SharedPreferences pref = BGChangerActivity.this.getSharedPreferences("com.brironix.enjoyphoto",
                            Context.MODE_PRIVATE);
                    if (pref != null)
                    {
                        SharedPreferences.Editor editor = pref.edit();
                        // onItemClick only checks that the stored value is non-null, so any
                        // stored value marks the key as cached.
                        editor.putString(key, AppState2.cacheKey);
                        editor.apply();
                    }
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
            {
                // A failure hides the mask, clears busy, turns off export, and shows an error
                // chosen from the HTTP status code.
                updateState(PendingAction.GET_NEW_BG_FAILED);
                canExport = false;
                showErrorMessage(statusCode);
            }
        });
    }

    public final void exportAndShare()
    {
        // ExportBitmapTask runs on a new thread, and the toast appears at once without waiting for
        // it to finish.
        ExportBitmapTask task = new ExportBitmapTask(this);
        new Thread(task).start();

        new InfoToast(this).showInfo(getString(R.string.funny_bg_changer_exported_text));
    }

    public final void setNavVisible(boolean isVisible)
    {
        // Works on the list button inside the top nav; if it isn't there, nothing happens.
        View view = findViewInFragment(R.id.top_nav, R.id.list_button);
        if (view == null) return;

        if (isVisible)
            showSecondLevel(view);
        else
            hideSecondLevel(view);
    }

    public final void setGalleryVisible(boolean isVisible)
    {
        if (galleryButton == null) return;
        galleryButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setNavBarsVisible(boolean isVisible)
    {
        View topLayout = findViewById(R.id.top_nav);
        View bottomLayout = findViewById(R.id.bottom_nav);

        // Both nav frames must exist, or neither container changes. INVISIBLE rather than GONE
        // keeps their layout space.
        if (topLayout == null || bottomLayout == null) return;

        ConstraintLayout parentLayout = (ConstraintLayout)topLayout.findViewById(R.id.container);
        if (parentLayout != null)
            parentLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        parentLayout = (ConstraintLayout)bottomLayout.findViewById(R.id.container);
        if (parentLayout != null)
            parentLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setSecondLevelVisible(boolean isVisible)
    {
        View view = findViewInFragment(
                !isTablet ? R.id.bottom_nav : R.id.top_nav,
                R.id.tool_bg_button);
        if (view == null) return;

        if (isVisible)
        {
            showSecondLevel(view);
            return;
        }

        // The button's tag must be an Integer. A value of 1000 means the second level is already
        // hidden, so the slide-down runs only while the tag is something else.
        if ((int)view.getTag() == 1000)
            return;

        FrameLayout secondLayout = (FrameLayout)findViewById(R.id.second_level);
        if (secondLayout == null) return;
        view.setTag(1000);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.second_layer_down);
        secondLayout.startAnimation(animation);
        // Fill-after is off, so the animation does not hold the frame. The view is made INVISIBLE
        // straight away.
        animation.setFillAfter(false);
        secondLayout.setVisibility(View.INVISIBLE);
    }

    public final void showMaskFragment()
    {
        try
        {
            // A new fragment is created on every call, so isAdded() is false here and each call
            // adds another one. Calls are limited by firstDownload and by the REMOVE_BG dialog
            // path.
            Fragment fragment = new BgMaskFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (!fragment.isAdded())
                transaction.add(R.id.mask_fragment, fragment);
            transaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The mask is brought to the front even if the transaction throws.
            bringMaskToFront();
        }
    }

    /**
     * REMOVE_BG and GET_NEW_BG show the mask and set busy. NONE and the failure or
     * REMOVE_BG_SUCCEEDED states hide it and clear busy. GET_NEW_BG_SUCCEEDED leaves busy
     * unchanged here and posts the reveal after AppState.requestTimeout.
     */
    public final void updateState(PendingAction action)
    {
        RelativeLayout maskLayout = (RelativeLayout) findViewById(R.id.mask_fragment);
        // Without the mask layout, nothing changes, including busy.
        if (maskLayout == null) return;

        if (action == PendingAction.REMOVE_BG)
        {
            maskLayout.setVisibility(View.VISIBLE);
            bringMaskToFront();
            busy = true;
            return;
        }
        if (action == PendingAction.REMOVE_BG_FAILED || action == PendingAction.NONE)
        {
            maskLayout.setVisibility(View.GONE);
            if (eraserView != null)
            {
                eraserView.bringToFront();
                bringViewToFront(eraserView);
            }
            // After a failed removal the navs hidden while the photo loaded come back, as after a
            // successful one.
            if (action == PendingAction.REMOVE_BG_FAILED)
                setNavBarsVisible(true);
            busy = false;
            return;
        }

        if (action == PendingAction.REMOVE_BG_SUCCEEDED)
        {
            if (eraserView != null)
            {
                eraserView.bringToFront();
                bringViewToFront(eraserView);
            }
            maskLayout.setVisibility(View.GONE);
            setNavBarsVisible(true);
            busy = false;
            return;
        }

        if (action == PendingAction.GET_NEW_BG)
        {
            maskLayout.setVisibility(View.VISIBLE);
            bringMaskToFront();
            setNavVisible(false);
            setGalleryVisible(false);
            busy = true;
        }
        else if (action == PendingAction.GET_NEW_BG_SUCCEEDED)
        {
            // BackgroundRevealTask gets the mask layout and runs after AppState.requestTimeout
            // milliseconds.
            new Handler().postDelayed(new BackgroundRevealTask(BGChangerActivity.this, maskLayout), AppState.requestTimeout);
        }
        else
        {
            // Any action not handled above returns with no change.
            if (action != PendingAction.GET_NEW_BG_FAILED) return;

            maskLayout.setVisibility(View.GONE);
            if (canvasBackground != null)
            {
                canvasBackground.bringToFront();
                bringViewToFront(canvasBackground);
            }
            if (overlayLayout != null)
            {
                overlayLayout.bringToFront();
                bringViewToFront(overlayLayout);
            }
            setNavVisible(true);
            setGalleryVisible(true);
            busy = false;
        }
    }

    public final void showBackgroundTabs()
    {
        // Clears the bottom nav, switches to mode 51, and replaces both toolbars before the tabs
        // fragment for feature 51 is shown.
        FrameLayout bottomLayout = (FrameLayout)findViewById(R.id.bottom_nav);
        if (bottomLayout != null)
            bottomLayout.removeAllViews();

        AppUtils.screenMode = 51;
        replaceSecondLevel(ToolbarFactory.create(getResources().getString(R.string.funny_bg_changer_text), ExitAction.DISCARD_SAVE), R.id.top_nav);
        replaceSecondLevel(new BottomNavFragment(), R.id.bottom_nav);
        resetSelectionIndices();

        TabsFragment fragment = new TabsFragment();
        Bundle args = new Bundle();
        args.putInt("feature_key", 51);
        fragment.setArguments(args);
        showSecondLevelFragment(fragment, 51, R.id.second_level);
        setSecondLevelVisible(true);

        if (eraserView != null)
        {
            // The eraser is switched to tool 0 before its export bitmap is read.
            eraserView.selectTool(0);
            Bitmap cutout = eraserView.getBitmapToExport();
            if (cutout != null && !cutout.isRecycled())
            {
                // The cut-out is copied before the EraseView is dropped below, so the sticker
                // keeps a bitmap of its own.
                Bitmap copy = cutout.copy(cutout.getConfig(), true);
                addOverlayLayout();

                // Resetting topZIndex gives the first sticker zIndex 1.
                AppState.topZIndex = 0;
                int originWidth = copy.getWidth();
                int originHeight = copy.getHeight();
                // The sticker scale fits the cut-out into 600×400. A 1200×800 cut-out gives
                // min(0.5, 0.5) = 0.5, and a 300×600 one gives min(2, 0.667) = 0.667. It is
                // centred on the raw size: with shortSide 1080, longSide 1920 and maxSize 240, the
                // 1200×800 one starts at left −60, top 440.
                float scaleX = 600f / originWidth;
                float scaleY = 400f / originHeight;
                float scaleFactor = Math.min(scaleX, scaleY);
                float left = (shortSide - originWidth) / 2f;
                float top = (longSide - AppState.maxSize - originHeight) / 2f;
                addSticker(copy, left, top,
                        scaleFactor, 0, 1, 1);
            }
            try
            {
                FrameLayout contentLayout = (FrameLayout)findViewById(R.id.content);
                if (contentLayout != null && eraserView != null)
                    contentLayout.removeView(eraserView);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // eraserView becomes null even if removing it throws, so every later eraser path
                // is skipped.
                eraserView = null;
            }
        }

        canvasBackground = new CanvasBackground(this);
        canvasBackground.attachTo(this);

        int width = canvasBackground.getmWidth();
        int height = canvasBackground.getmHeight();

        // The background is fitted with the same width and height limits used for the photo in
        // onBitmapLoaded.
        float scaleX = (float)shortSide / width;
        float scaleY = (float)(longSide - AppState.maxSize) / height;
        float scaleFactor = Math.min(scaleX, scaleY);

        canvasBackground.setmScaleFactor(scaleFactor);
        canvasBackground.centerImage(shortSide, longSide);
        addViewToContent(canvasBackground);
        // The overlay goes above the new background so the stickers stay visible.
        if (overlayLayout != null)
        {
            overlayLayout.bringToFront();
            bringViewToFront(overlayLayout);
        }
        // Export is allowed as soon as the background screen is built, even before a background is
        // chosen.
        canExport = true;

        int galleryPadding = getResources().getDimensionPixelOffset(R.dimen.bg_gallery_button_padding);
        galleryButton = new ImageView(BGChangerActivity.this);
        galleryButton.setImageDrawable(ContextCompat.getDrawable(BGChangerActivity.this, R.drawable.gallery));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gallery button sits above the second level, aligned to the parent's end edge.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.second_level);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        galleryButton.setLayoutParams(layoutParams);
        galleryButton.setPadding(galleryPadding, galleryPadding, galleryPadding, galleryPadding);

        RelativeLayout parentLayout = (RelativeLayout)findViewById(R.id.parent);
        if (parentLayout != null)
        {
            parentLayout.addView(galleryButton);
            galleryButton.bringToFront();
            bringViewToFront(galleryButton);
        }

        galleryButton.setOnClickListener(new AlphaUpClickListener(BGChangerActivity.this, 1));
    }

    public final void updateUndoRedo()
    {
        if (eraserView == null) return;

        // Undo and export depend on the history position, redo on the number of entries after it.
        // With 3 entries at index 1, both are enabled; at index 2, redo is disabled; at index 0,
        // undo is disabled and canExport is false.
        if (eraserView.historyIndex > 0)
        {
            setSecondLevelButtonState(R.id.undo_button, R.drawable.undo_normal, R.color.white_color, true);
            canExport = true;
        }
        else
        {
            setSecondLevelButtonState(R.id.undo_button, R.drawable.undo_disabled, R.color.gray_color, false);
            canExport = false;
        }

        if (eraserView.historyIndex + 1 < eraserView.getUndoListSize())
        {
            setSecondLevelButtonState(R.id.redo_button, R.drawable.redo_normal, R.color.white_color, true);
            return;
        }
        setSecondLevelButtonState(R.id.redo_button, R.drawable.redo_disabled, R.color.gray_color, false);
    }

    public final void showEditMode()
    {
        AppUtils.screenMode = 52;
        replaceSecondLevel(ToolbarFactory.create(getResources().getString(R.string.funny_bg_changer_text), ExitAction.DISCARD_SAVE), R.id.top_nav);
        replaceSecondLevel(new BottomNavFragment(), R.id.bottom_nav);

        Handler handler = new Handler();
        // GuideToastTask runs 500 ms after the edit toolbars are set up.
        handler.postDelayed(new GuideToastTask(BGChangerActivity.this), 500);

        if (eraserView != null)
            eraserView.enterEditMode();
    }

    @Override
    public final void initViews()
    {
        try
        {
            Window window = getWindow();
            if (window != null)
            {
                // Turns off the translucent status bar and paints it black. Any exception is only
                // printed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void addSticker(Bitmap src, float posX, float posY,
                            float scaleFactor, float rotationDegrees, float horizonScaleX, float horizonScaleY)
    {
        // The view id is the time as HHmmssSSS plus a random 0 to 999. At 14:05:09.123 this gives
        // 140509123 + r; the largest value, 235959999 + 999, still fits in an int.
        Random random = new Random();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());
        String format = sdf.format(new Date());
        int viewId = Integer.parseInt(format) + random.nextInt(1000);

        ResizableStickerView sticker = new ResizableStickerView(this, viewId);
        sticker.attachTo(this);
        sticker.setBitmap(src);
        sticker.setmPosX(posX);
        sticker.setmPosY(posY);
        sticker.setStickerScale(scaleFactor);
        sticker.setmRotationDegrees(rotationDegrees);
        sticker.setHScaleX(horizonScaleX);
        sticker.setHScaleY(horizonScaleY);

        // Only a new view with zIndex 0 takes the next topZIndex value.
        if (sticker.getzIndex() == 0)
            sticker.setzIndex(++AppState.topZIndex);

        layers.put(viewId, sticker);
        overlayLayout.addView(sticker);
        // The new sticker becomes the selected layer and is brought above the other stickers.
        selectedLayerId = sticker.getViewId();
        sticker.setmSelected(true);

        sticker.bringToFront();
        bringViewToFront(sticker);
        sticker.invalidate();

        selectCurrentLayer();
    }

    @Override
    public final void selectLayer(int id)
    {
        // Only the id is stored; selectCurrentLayer applies the selection.
        selectedLayerId = id;
        selectCurrentLayer();
    }

    @Override
    public final void onCollageClicked(View v)
    {
        // The first tap always hides the nav and gallery button. After that, a tag of 2000 hides
        // them and any other Integer tag shows them.
        if (firstTap)
        {
            setNavVisible(false);
            setGalleryVisible(false);
            firstTap = false;
            return;
        }
        if ((int)v.getTag() == 2000)
        {
            setNavVisible(false);
            setGalleryVisible(false);
            return;
        }
        setNavVisible(true);
        setGalleryVisible(true);
    }
}
