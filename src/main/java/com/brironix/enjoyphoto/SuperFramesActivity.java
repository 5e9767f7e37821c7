/*
 * Builds a photo collage on a frame image that is downloaded or reloaded from a local cache, and
 * cuts the user's photos into the rectangles encoded in the frame's file name. loadFrameFromPath
 * chooses between the cached route through NotifyTask and loadSuperFrame, whose HTTP handler moves
 * the loading mask through updateMask modes 1, 2 and 3 and passes the decoded bitmap to
 * onBitmapReady. onBitmapReady fits the frame view, then lays out the layers in the shared layers
 * map by index against the parsed rectangles. applyTransform edits the selected layer, including a
 * two-tap swap kept in swapMode and swapPoints. renderCollage flattens the layers under the frame
 * for saving, and the busy flag set by updateMask makes processToClickOnView ignore clicks.
 */
package com.brironix.enjoyphoto;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brironix.baseclasses.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.handlers.SuperFramesHideTask;

import app.fragments.LoadingMaskFragment;

import app.fragments.MiddleSfMaskFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.folders.LoadImageTask;

import app.colorpicker.AppState;
import app.colorpicker.TransformParams;
import app.colorpicker.Answer;
import app.colorpicker.AppUtils;
import app.colorpicker.AppState2;
import app.colorpicker.SmoothPaint;
import app.colorpicker.ShapeBounds;
import app.colorpicker.PhotoItem2;

import app.editor.PlainStickerView;
import app.editor.OutlineView;
import app.editor.ClipPathStickerView;
import app.editor.InfoToast;
import app.folders.NotifyTask;
import app.folders.SaveImageTask;

import app.util.UrlBuilder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity for the frame collage screen. Layers, the overlay layout, the selected layer id and the
 * busy flag come from BaseActivity. This class handles layout, editing, downloading and saving.
 */
public class SuperFramesActivity extends BaseActivity {

    /**
     * Marks an empty swap slot in swapPoints.
     */
    public static final int NO_ID = 0;
    /**
     * Shows the frame bitmap. Its scale factor, position and size are the reference for every
     * layer's layout and for renderCollage.
     */
    public PlainStickerView stickerView;
    /**
     * Draws the selected layer's rectangle over the frame, using the same position and scale as
     * stickerView.
     */
    public OutlineView outlineView = null;
    /**
     * Holds the two layer ids chosen for a swap: x is the first tap and y is the second. Both are
     * NO_ID when nothing is pending.
     */
    public Point swapPoints;
    /**
     * While true, each layer selection made through applyTransform action 6 fills a swapPoints
     * slot rather than just moving the outline.
     */
    public boolean swapMode = false;
    /**
     * Ensures the MiddleSfMaskFragment is added only once, even across several downloads.
     */
    public boolean maskShown = false;
    /**
     * Chooses what updateMask mode 3 does after a failed download. When true the activity
     * finishes, and when false the views are brought back and the frame button is shown again.
     */
    public boolean canFinish = true;

    /**
     * Drives the loading mask from the download callbacks. Mode 1 is sent from onStart, mode 2
     * from onSuccess and mode 3 from onFailure. Any other value, or a layout without
     * mask_fragment, does nothing.
     */
    public static void updateMask(SuperFramesActivity activity, int mask_mode) {
        RelativeLayout maskFragment = activity.findViewById(R.id.mask_fragment);
        if (maskFragment != null) {
            // Shows the mask above everything, hides the frame button's second level and sets busy
            // so processToClickOnView drops clicks during the request.
            if (mask_mode == 1) {
                maskFragment.setVisibility(View.VISIBLE);
                activity.bringMaskToFront();
                activity.setFrameButtonVisible(false);
                activity.busy = true;
            } else if (mask_mode == 2) {
                // Hiding after success is deferred by AppState.requestTimeout milliseconds and
                // handed to SuperFramesHideTask. busy is not reset here.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new SuperFramesHideTask(activity, maskFragment), AppState.requestTimeout);
            } else if (mask_mode == 3) {
                // On failure, canFinish decides whether to leave the screen or to restore the
                // editor with the frame button visible again. busy is cleared in both cases.
                if (activity.canFinish)
                    activity.finish();
                else {
                    activity.bringViewsToFront();
                    maskFragment.setVisibility(View.GONE);
                    activity.setFrameButtonVisible(true);
                }
                activity.busy = false;
            }
        }
    }

    @Override
    public final void onNoClicked(View v) {
        // Answer to the save prompt: the dialog closes and the activity exits without saving.
        dismissDialogFragment();
        finish();
    }

    @Override
    public final void onImagePicked(int from, Uri srcUri) {
        // Only the 1001 request code, which processToClickOnView passes to pickImage, is handled.
        // Other sources are ignored.
        if (from == 1001) {
            try {
                sourceUri = srcUri;
                // The picked uri is stored both on the activity and on the app object before the
                // image load starts.
                app.currentUri = srcUri;
                try {
                    LoadingMaskFragment fragment = (LoadingMaskFragment) getSupportFragmentManager().findFragmentById(R.id.loading_fragment);
                    // The loading fragment is reused if already present. Otherwise it is created
                    // and the tool level is hidden so it cannot be used during the load.
                    if (fragment != null)
                        setLoadingHidden(false);
                    else {
                        showLoadingFragment();
                        setNavVisible(false);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Loads the picked image in the background under code 1009. onBitmapLoaded places
                // a loaded bitmap into the selected layer.
                new LoadImageTask(this, 1009).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies a frame bitmap whose tag encodes the layout. Nothing happens unless the bitmap and
     * both views exist, so it must run after addCollageViews. The tag is split on "_": part 2 set
     * to "1" turns clip mode on, and parts 4 onward each give one rectangle. For example
     * "a_b_1_c_10x20x110x220.png" yields one rectangle (10, 20, 110, 220) with clip mode on.
     */
    public final void onBitmapReady(int from, Bitmap src, String tag) {
        if (null != src && stickerView != null && outlineView != null) {
            int bitmapWidth = src.getWidth();
            int bitmapHeight = src.getHeight();
            stickerView.setBitmap(src);
            measureNavHeights();
            // The space available to the frame is the long screen side minus the status bar.
            // AppState.maxSize is taken off it again when fitting and centring.
            int contentHeight = (longSide - getStatusBarHeight());
            if (isTablet)
                contentHeight = longSide - getStatusBarHeight();
            stickerView.fitToView(shortSide, contentHeight - AppState.maxSize);
            stickerView.invalidate();

            // These values centre the bitmap horizontally. For example, shortSide 1080 and width
            // 800 give posX 140.
            outlineView.posX = (shortSide - bitmapWidth) / 2.f;
            // Centres the frame vertically in the reduced content area. For example, contentHeight
            // 1800, bitmapHeight 1200 and maxSize 200 give posY 200.
            outlineView.posY = ((contentHeight - bitmapHeight - AppState.maxSize) / 2.f);
            outlineView.bitmapWidth = bitmapWidth;
            outlineView.bitmapHeight = bitmapHeight;
            // The outline takes the frame's scale so that its rectangles line up with the scaled
            // frame.
            outlineView.setmScaleFactor(stickerView.getmScaleFactor());
            outlineView.invalidate();


            String cleanTag = tag.replace(".png", "");
            // Throws ArrayIndexOutOfBoundsException if the tag has fewer than three "_" parts.
            String xmlInfo = cleanTag.split("_")[2];
            List<ShapeBounds> rects = new ArrayList<>();
            String[] tagParts = cleanTag.split("_");
            int size = tagParts.length;
            // Each part after the fourth holds one "left x top x right x bottom" rectangle
            for (int i = 4; i <= size - 1; i++) {
                // Each rectangle part needs four "x"-separated numbers, or parsing throws.
                String[] str_rect = tagParts[i].split("x");
                float l = Float.parseFloat(str_rect[0]);
                float t = Float.parseFloat(str_rect[1]);
                float r = Float.parseFloat(str_rect[2]);
                float b = Float.parseFloat(str_rect[3]);
                ShapeBounds rect = new ShapeBounds(l, t, r, b, 0);

                rects.add(rect);
            }
            // Per-slot path strings for this frame, looked up by the tag without ".png". They are
            // read only in clip mode, one for each layer index.
            List<String> mPathParams = this.itemPaths.get(cleanTag);

            Answer answer = Answer.NO;
            if (xmlInfo.equals("1"))
                answer = Answer.YES;

            // Layers are detached and then re-added below, so a new frame replaces the previous
            // layout without duplicating views.
            overlayLayout.removeAllViews();
            float scale = stickerView.getmScaleFactor();
            int padding = (int) (0 * scale);
            int index = 0;
            // Pairs layers with rectangles by iteration order. Any layers left over once the
            // rectangles run out are not added back to the overlay.
            for (Integer id : layers.keySet()) {
                if (index >= rects.size())
                    break;
                ShapeBounds rect = rects.get(index);
                ClipPathStickerView layer = (ClipPathStickerView) layers.get(id);
                if (rect == null || layer == null)
                    continue;
                layer.setMyRect(rect);

                layer.setClipMode(answer);

                // The first placed layer becomes the selection, and the outline is moved to its
                // rectangle.
                if (index == 0) {
                    selectedLayerId = layer.getViewId();
                    if (outlineView != null) {
                        ShapeBounds rect1 = layer.getRect();
                        if (rect1 != null) {
                            outlineView.setMyRect(rect1);
                            outlineView.invalidate();
                        }
                    }
                }

                // The margins place the layer inside the scaled frame. For example, bitmapWidth
                // 800, scale 0.5, left 100 and right 500 give l 50, width 200 and r 150, which
                // together span the scaled width of 400.
                int l = (int) ((rect.left * scale) - padding);
                int t = (int) ((rect.top * scale) - padding);
                int r = (int) (bitmapWidth * scale - rect.right * scale - padding * 4);
                int b = (int) (bitmapHeight * scale - rect.bottom * scale - padding * 4);

                int rectWidth = (int) (rect.width() * scale + padding * 2);
                int rectHeight = (int) (rect.height() * scale + padding * 2);
                float bmWidth = layer.getmWidth();
                float bmHeight = layer.getmHeight();
                // Cover fit: the larger ratio makes the bitmap fill the slot in both directions,
                // and the bitmap is centred. A 150x200 bitmap in a 300x200 slot gets scale 2 and
                // posX 75. Scale is applied only above 1, so bitmaps that are already large enough
                // are not shrunk here.
                float scaleFactor1 = Math.max(rectWidth / bmWidth, rectHeight / bmHeight);
                layer.setmPosX((rectWidth - bmWidth) / 2.f);
                layer.setmPosY((rectHeight - bmHeight) / 2.f);
                if (scaleFactor1 > 1) {
                    layer.setmScaleFactor(scaleFactor1);
                }
                RelativeLayout.LayoutParams view_lp = new RelativeLayout.LayoutParams(rectWidth, rectHeight);
                view_lp.setMargins(l, t, r, b);
                layer.setLayoutParams(view_lp);

                if (answer == Answer.YES) {
                    // In clip mode the layer records the scale and slot offset so that its clip
                    // path can be mapped into view coordinates.
                    layer.pathScale = scale;
                    layer.offsetX = l;
                    layer.offsetY = t;
                    String mPathParam = mPathParams.get(index);
                    TransformParams tp = new TransformParams();
                    // Each path string is "type_XxY" followed by type-specific parts. For example
                    // "1_100x200_5x30_80x1" gives type 1, x 100, y 200, scale 5, rotation 30,
                    // alpha 80 and shadow 1. Type 0 reads a color from part 2, and type 2 keeps
                    // the whole string as text.
                    String[] type_params = mPathParam.split("_");
                    tp.type = Integer.parseInt(type_params[0]);
                    String[] w_h = type_params[1].split("x");
                    tp.x = Integer.parseInt(w_h[0]);
                    tp.y = Integer.parseInt(w_h[1]);
                    switch (tp.type) {
                        case 2: {
                            tp.text = mPathParam;
                            break;
                        }
                        case 1: {
                            w_h = type_params[2].split("x");
                            tp.scale = Integer.parseInt(w_h[0]);
                            tp.rotation = Integer.parseInt(w_h[1]);
                            w_h = type_params[3].split("x");
                            tp.alpha = Integer.parseInt(w_h[0]);
                            tp.shadow = Integer.parseInt(w_h[1]);
                            break;
                        }
                        case 0: {
                            tp.color = Integer.parseInt(type_params[2]);
                            break;
                        }
                    }
                    layer.setPathParams(tp);
                }

                overlayLayout.addView(layer);

                // In right-to-left locales the overlay is forced to left-to-right so that the
                // margins computed from the left edge stay correct.
                if (getResources().getBoolean(R.bool.is_right_to_left))
                    overlayLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                ++index;
            }
        }
    }

    @Override
    public final void onYesClicked(View v) {
        // Answer to the save prompt: the dialog closes and the collage is rendered and saved.
        dismissDialogFragment();
        onSaveClicked();
    }

    /**
     * Edits the layer at selectedLayerId and does nothing if that id is not in layers. Actions: 1
     * applies filter (int) value, 2 sets rotation degrees, 3 negates hScaleX and resets hScaleY, 4
     * negates hScaleY and resets hScaleX, 5 sets zoom, and 6 handles selection and swapping.
     */
    public final void applyTransform(float value, int action) {
        if (layers.size() > 0 && layers.containsKey(selectedLayerId)) {
            ClipPathStickerView layer = (ClipPathStickerView) layers.get(selectedLayerId);
            if (layer != null) {
                switch (action) {
                    case 2: {
                        layer.setmRotationDegrees(value);
                        break;
                    }
                    case 5: {
                        layer.setZoomValue(value);
                        break;
                    }
                    case 3: {
                        layer.hScaleX *= -1;
                        layer.hScaleY = 1;
                        layer.invalidate();
                        break;
                    }
                    case 4: {
                        layer.hScaleX = 1;
                        layer.hScaleY *= -1;
                        layer.invalidate();
                        break;
                    }
                    case 1: {
                        layer.applyFilter((int) value);
                        break;
                    }
                    case 6: {
                        // Action 6 always moves the outline to the newly selected layer, even when
                        // not swapping.
                        if (outlineView != null) {
                            ShapeBounds rect = layer.getRect();
                            if (rect != null) {
                                outlineView.setMyRect(rect);
                                outlineView.invalidate();
                            }
                        }
                        int layerId = selectedLayerId;
                        // The first tap fills x, and the second fills y and performs the exchange.
                        // Tapping the same layer twice puts one id in both slots, so that layer
                        // gets its own params back.
                        if (swapMode) {
                            if (swapPoints.x == NO_ID) {
                                swapPoints.x = layerId;
                            } else {
                                if (swapPoints.y == NO_ID) {
                                    swapPoints.y = layerId;
                                }
                                if (swapPoints.y != NO_ID) {
                                    // The first layer's params are saved before being overwritten,
                                    // so the exchange does not lose them.
                                    PhotoItem2 tmpItem = getLayerParams(swapPoints.x);
                                    applyParams(getLayerParams(swapPoints.y), swapPoints.x);
                                    applyParams(tmpItem, swapPoints.y);
                                    if (layers.size() > 0) {
                                        if (layers.containsKey(swapPoints.x)) {
                                            ClipPathStickerView swapped = (ClipPathStickerView) layers.get(swapPoints.x);
                                            if (swapped != null)
                                                swapped.invalidate();
                                        }
                                        if (layers.containsKey(swapPoints.y)) {
                                            ClipPathStickerView swapped = (ClipPathStickerView) layers.get(swapPoints.y);
                                            if (swapped != null)
                                                swapped.invalidate();
                                        }
                                    }
                                    // Both slots are cleared, but swapMode stays on, so later taps
                                    // start a new pair.
                                    swapPoints.x = NO_ID;
                                    swapPoints.y = NO_ID;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // The frame and effect indices are reset to 0, so the first onItemClick for index 0 is
        // skipped as a repeat.
        resetSelectionIndices();
        AppState2.frameIndex = 0;
        AppState2.cornerIndex = 0;
        AppUtils.screenMode = 40;

        showNavFragments(getResources().getString(R.string.super_frames_text));
        // swapPoints must exist before any click, because applyTransform and processToClickOnView
        // read its fields directly.
        swapPoints = new Point();

        addOverlayLayout();

        XmlPullParserFactory parserFactory;
        // The asset stream is closed by try-with-resources. Parse or read errors are only printed,
        // and the activity keeps running.
        try (InputStream stream = getAssets().open("super_frames_data.xml")) {
            parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parseItemPaths(parser);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        saveAllPendingUris();
    }

    @Override
    public final void showNotification(Bitmap bitmap, String dirName, String fileName) {
        if (bitmap != null)
            onBitmapReady(-1, bitmap, fileName);
        else {
            SharedPreferences prefs = getSharedPreferences("com.brironix.enjoyphoto", MODE_PRIVATE);
            if (null != prefs) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(fileName, null);
                editor.apply();
            }
            loadSuperFrame(dirName, fileName);
        }
    }

    @Override
    public void processToClickOnView(View v) {
        super.processToClickOnView(v);

        // Clicks are dropped while busy, which updateMask sets in mode 1 and clears in mode 3. The
        // super call still runs first.
        if (busy)
            return;
        int id = v.getId();
        int secondLevelFeature;
        if (id == R.id.frame_button)
            secondLevelFeature = 43;
        else if (id == R.id.effect_button)
            secondLevelFeature = 24;
        else if (id == R.id.tool_button) {
            secondLevelFeature = 42;
            toggleSecondLevelState(v, secondLevelFeature);
            return;
        } else if (id == R.id.change_button) {
            // Every editing button ends any pending swap first, so a half-chosen pair never
            // carries over into another edit.
            clearSwapSelection();
            pickImage(1001);
            return;
        } else if (id == R.id.v_flip_button) {
            clearSwapSelection();
            applyTransform(0, 3);
            return;
        } else if (id == R.id.h_flip_button) {
            clearSwapSelection();
            applyTransform(0, 4);
            return;
        } else if (id == R.id.rotate_left_button) {
            clearSwapSelection();
            applyTransform(-3, 2);
            return;
        } else if (id == R.id.rotate_right_button) {
            clearSwapSelection();
            applyTransform(3, 2);
            return;
        } else if (id == R.id.swap_button) {
            // The swap button toggles: pressing it again cancels. Starting a swap shows a hint and
            // empties both slots.
            if (swapMode)
                clearSwapSelection();
            else {
                new InfoToast(this).showInfo(getString(R.string.grid_tools_choose_image_to_swap));
                swapMode = true;
                swapPoints.x = NO_ID;
                swapPoints.y = NO_ID;
            }
            return;
        } else if (id == R.id.zoom_in_super_frames_button) {
            clearSwapSelection();
            applyTransform(0.1f, 5);
            return;
        } else if (id == R.id.zoom_out_super_frames_button) {
            clearSwapSelection();
            applyTransform(-0.1f, 5);
            return;
        } else if (id == R.id.btnYes_NoInternet) {
            dismissDialogFragment();
            finish();
            return;
        } else {
            return;
        }

        // Reached only by the frame and effect buttons, which map to features 43 and 24.
        toggleSecondLevelState(v, secondLevelFeature);
        clearSwapSelection();
    }

    /**
     * Downloads a frame and applies it. dirName is sent as the "filename" parameter, while
     * fileName becomes the layout tag and the cache key. With no network, only the internet dialog
     * is shown.
     */
    public final void loadSuperFrame(String dirName, final String fileName) {
        if (isNetworkUnavailable()) {
            showInternetDialog();
            return;
        }
        if (!maskShown) {
            try {
                Fragment mAddFragment = new MiddleSfMaskFragment();
                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                if (!mAddFragment.isAdded()) {
                    mFragmentTransaction.add(R.id.mask_fragment, mAddFragment);
                }
                mFragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bringMaskToFront();
            }
            maskShown = true;
        }
        String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_sf.php");

        RequestParams params = new RequestParams();
        // The request carries the app's signing-certificate SHA-1 as "key".
        params.put("key", AppUtils.getSignatureSha1(this));
        params.put("filename", dirName);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));
        // Each attempt times out after 30000 ms, and one retry is allowed.
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(1, 30000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                updateMask(SuperFramesActivity.this, 1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // decodeByteArray returns null for bytes it cannot decode. In that case only the
                // mask-hide step runs.
                Bitmap newBitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                if (newBitmap != null) {
                    onBitmapReady(-1, newBitmap, fileName);
                    // After success the frame is shown, saved through startSave, and its file name
                    // is recorded in preferences. loadFrameFromPath treats that entry as a cache
                    // hit.
                    startSave(40, newBitmap, fileName);
                    SharedPreferences prefs = SuperFramesActivity.this.getSharedPreferences("com.brironix.enjoyphoto", MODE_PRIVATE);
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(fileName, AppState2.cacheKey);
                        editor.apply();
                    }
                }
                updateMask(SuperFramesActivity.this, 2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorMessage(statusCode);
                updateMask(SuperFramesActivity.this, 3);
            }
        });
    }

    @Override
    public final void onItemClick(String tag, int featureCode, int itemIndex) {
        switch (featureCode) {
            case 43: {
                if (AppState2.frameIndex == itemIndex)
                    return;
                AppState2.frameIndex = itemIndex;
                // Maps a thumbnail path to its sample image. For example
                // ".../super_frames_thumbs/x.jpeg" becomes ".../super_frames_cse_sample/x.png".
                String fPath = tag.replace("super_frames_thumbs", "super_frames_cse_sample").replace("jpeg", "png");
                loadFrameFromPath(fPath);
                break;
            }
            case 24: {
                if (AppState2.cornerIndex == itemIndex)
                    return;
                AppState2.cornerIndex = itemIndex;
                // The effect value is the third "_" part of the tag. For example "e_f_7" applies
                // filter 7. A non-numeric part throws NumberFormatException.
                String[] parts = tag.split("_");
                if (parts.length >= 3) {
                    int val = Integer.parseInt(parts[2]);
                    applyTransform(val, 1);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Needs at least six "/" parts, and shorter paths are ignored. For example "a/b/c/d/dir/f.png"
     * gives thumbName "dir/f.png" and file name "f.png".
     */
    public final void loadFrameFromPath(String fPath) {
        String[] pathParts = fPath.split("/");
        if (pathParts.length >= 6) {
            String mDirName = pathParts[4];
            String mFileName = pathParts[5];
            String thumbName = mDirName + "/" + mFileName;
            SharedPreferences prefs = getSharedPreferences("com.brironix.enjoyphoto", MODE_PRIVATE);
            String folderPath = null;
            if (null != prefs)
                folderPath = prefs.getString(mFileName, null);
            // A stored preference for the file name means a cached copy exists, so NotifyTask
            // loads it. Otherwise the frame is downloaded.
            if (folderPath != null) {
                AppState2.cacheKey = mFileName;
                new NotifyTask(this, thumbName, mFileName, 40).execute();
            } else {
                loadSuperFrame(thumbName, mFileName);
            }
        }
    }

    @Override
    public final void onSecondLevelHidden(View v) {
        int id = v.getId();
        int secondLevelFeature;
        if (id == R.id.frame_button)
            secondLevelFeature = 43;
        else if (id == R.id.effect_button)
            secondLevelFeature = 24;
        else {
            if (id == R.id.tool_button)
                showFragmentForFeature(42);
            return;
        }
        showFeatureFragment(secondLevelFeature);
    }

    @Override
    public final void onSaveClicked() {
        try {
            Bitmap resultBitmap = renderCollage();
            new SaveImageTask(this, resultBitmap).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onFragmentReady() {
        FrameLayout fl_second_level = findViewById(R.id.second_level);
        // The second-level tag must be a numeric string, or parsing throws. setNavVisible sets it
        // to 42.
        int curTag = Integer.parseInt(fl_second_level.getTag().toString());
        if (curTag == 42) {
            // selectedIndex holds the layer count set in addCollageViews. With a single layer
            // there is nothing to swap, so the swap button is disabled.
            if (AppState.selectedIndex == 1) {
                setSecondLevelButtonState(R.id.swap_button, R.drawable.swap_disabled, R.color.gray_color, false);
            } else {
                setSecondLevelButtonState(R.id.swap_button, R.drawable.swap_normal, R.color.white_color, true);
            }
        }
    }

    @Override
    public final void onLoadingHidden() {
        setNavVisible(true);
    }

    @Override
    public final void selectLayer(int layerTag) {
        selectedLayerId = layerTag;

        applyTransform(0, 6);
        int navId = isTablet ? R.id.top_nav : R.id.bottom_nav;
        View mView = findViewInFragment(navId, R.id.tool_button);
        if (mView != null)
            openSecondLevel(mView, 42);
    }

    public final void clearSwapSelection() {
        swapMode = false;
        if (swapPoints != null) {
            swapPoints.x = NO_ID;
            swapPoints.y = NO_ID;
        }
    }

    /**
     * Showing the tool level also tags second_level with 42, which onFragmentReady reads to update
     * the swap button.
     */
    public final void setNavVisible(boolean visible) {
        int navId = isTablet ? R.id.top_nav : R.id.bottom_nav;
        View mView = findViewInFragment(navId, R.id.tool_button);
        if (mView != null) {
            if (visible) {
                showSecondLevel(mView);
                FrameLayout secondLevel = findViewById(R.id.second_level);
                if (secondLevel != null)
                    secondLevel.setTag(42);
            } else {
                hideSecondLevel(mView);
            }
        }
    }

    /**
     * Renders at the frame bitmap's own size. The canvas is scaled by 1/scale around its centre
     * and shifted by the view position, so on-screen layer positions map back to frame pixels. The
     * frame is drawn last, unscaled, over the layers.
     */
    public final Bitmap renderCollage() {
        SmoothPaint mPaint = new SmoothPaint();
        float scale = stickerView.getmScaleFactor();
        float offsetX = stickerView.getmPosX();
        float offsetY = stickerView.getmPosY();
        int canvasWidth = stickerView.getmWidth();
        int canvasHeight = stickerView.getmHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        resultCanvas.save();
        resultCanvas.scale(1 / scale, 1 / scale, canvasWidth / 2.f, canvasHeight / 2.f);
        resultCanvas.translate(-offsetX, -offsetY);

        int contentHeight = (longSide - getStatusBarHeight());
        if (isTablet)
            contentHeight = longSide - getStatusBarHeight();
        float mOffset = 0;
        for (Integer id : layers.keySet()) {
            ClipPathStickerView layer = (ClipPathStickerView) layers.get(id);
            if (null == layer)
                continue;
            ShapeBounds rect;
            rect = layer.getRect();
            if (rect == null)
                continue;
            Bitmap layerBitmap = layer.renderToBitmap(0, scale);


            resultCanvas.save();
            // Each layer's screen position is the slot offset plus the frame's centring margin.
            // For example, left 100, scale 0.5, shortSide 1080 and canvasWidth 800 give 50 + 340 =
            // 390.
            float desX = rect.left * scale + (shortSide - (canvasWidth * scale)) / 2.f;
            float desY = rect.top * scale + (contentHeight - (AppState.maxSize * 2) / 2.f - (canvasHeight * scale) + mOffset) / 2.f;
            resultCanvas.translate(desX, desY);
            // Each layer is drawn inside its own save and restore, so one layer's translation does
            // not shift the next.
            resultCanvas.drawBitmap(layerBitmap, 0, 0, mPaint);
            resultCanvas.restore();
        }
        resultCanvas.restore();

        Bitmap frameBitmap = stickerView.getmImage();
        resultCanvas.drawBitmap(frameBitmap, 0, 0, mPaint);
        return resultBitmap;
    }

    /**
     * layers and pendingUris are set to null. addCollageViews returns early when layers is null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (stickerView != null) {
            stickerView.release();
            stickerView = null;
        }

        if (outlineView != null) {
            outlineView.release();
            outlineView = null;
        }
        // Static selection state is reset so that a later instance starts clean.
        AppState.selectedIndex = 0;
        clearLayers();
        AppState.selectedUris.clear();
        layers.clear();
        layers = null;
        pendingUris.clear();
        pendingUris = null;
        clearSwapSelection();
        overlayLayout = null;

        // The cache key is set back to its default for the next session.
        AppState2.cacheKey = "com.brironix.enjoyphoto";
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackAction() {
        // Back always opens the save confirmation rather than leaving at once.
        showSavingConfirmation();
    }

    @Override
    public final void onLoadingReshown() {
        setNavVisible(false);
    }

    @Override
    public final void onBitmapLoaded(int layerTag, Bitmap bitmap) {
        if (null != bitmap) {
            // The bitmap goes to the current selection, not to layerTag. The layer's rectangle
            // must already be set by onBitmapReady, because its width is read without a null
            // check.
            if (layers.size() > 0 && layers.containsKey(selectedLayerId)) {
                ClipPathStickerView layer = (ClipPathStickerView) layers.get(selectedLayerId);
                if (null != layer) {
                    layer.setBitmap(bitmap);

                    float scale = stickerView.getmScaleFactor();
                    ShapeBounds rect = layer.getRect();

                    int viewWidth = (int) (rect.width() * scale);
                    int viewHeight = (int) (rect.height() * scale);

                    float bmWidth = layer.getmWidth();
                    float bmHeight = layer.getmHeight();
                    // Uses the same cover fit as onBitmapReady, but the slot size is taken
                    // straight from the rectangle.
                    float scaleFactor1 = Math.max(viewWidth / bmWidth, viewHeight / bmHeight);
                    layer.setmPosX((viewWidth - bmWidth) / 2.f);
                    layer.setmPosY((viewHeight - bmHeight) / 2.f);
                    if (scaleFactor1 > 1) {
                        layer.setmScaleFactor(scaleFactor1);
                    }

                    layer.invalidate();
                    // The loading mask is hidden only after a bitmap is placed, so a null bitmap
                    // or a missing layer leaves it showing.
                    setLoadingHidden(true);
                }
            }
        }
    }

    @Override
    public final void initViews()
    {
        try {
            Window window = getWindow();
            if (null != window) {
                // Makes the status bar opaque black. Errors here are printed and otherwise
                // ignored.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates one layer per loaded sticker. selectedIndex takes the layer count, which
     * onFragmentReady reads. The frame and outline views are created only once.
     */
    @Override
    public final void addCollageViews(Hashtable<Integer, Bitmap> stickersTable) {
        // Runs only while layers exists. Ids already in layers are replaced by the new views.
        if (stickersTable != null && layers != null) {
            for (Integer id : stickersTable.keySet()) {
                ClipPathStickerView layer = new ClipPathStickerView(this, id);
                layer.attachTo(this);
                layer.setBitmap(stickersTable.get(id));
                layers.put(id, layer);
            }
            AppState.selectedIndex = layers.size();

            if (stickerView == null) {
                stickerView = new PlainStickerView(this);
                stickerView.attachTo(this);
                outlineView = new OutlineView(this);
                outlineView.attachTo(this);

                addViewToContent(stickerView);
                addViewToContent(outlineView);
            }

            // Starts loading the frame for the current tag once the layers exist, because
            // onBitmapReady needs them.
            loadFrameFromPath(AppState.currentTag);
        }
    }

    /**
     * Shows or hides the frame button's second level. On tablets the button is found in top_nav,
     * otherwise in bottom_nav.
     */
    public final void setFrameButtonVisible(boolean visible) {
        View mView;
        int navId = R.id.top_nav;
        if (isTablet)
            mView = findViewInFragment(R.id.top_nav, R.id.frame_button);
        else
            mView = findViewInFragment(R.id.bottom_nav, R.id.frame_button);
        if (mView != null) {
            if (visible) {
                // The button's tag must be an Integer, or the cast throws. A tag of 2000 also
                // highlights the button in its nav.
                int tag = (int) mView.getTag();
                if (tag == 2000)
                    highlightButtons(mView, isTablet ? navId : R.id.bottom_nav);
                showSecondLevel(mView);
            } else
                hideSecondLevel(mView);
        }
    }

    /**
     * Returns null when the id is missing or its layer is null. applyParams then skips that side
     * of a swap.
     */
    public final PhotoItem2 getLayerParams(int layerId) {
        if (layers.size() > 0 && layers.containsKey(layerId)) {
            ClipPathStickerView layer = (ClipPathStickerView) layers.get(layerId);
            if (layer != null)
                return layer.getParams();
        }
        return null;
    }

    /**
     * Copies params into a layer and recomputes the cover fit for its slot. A null mItem or a
     * missing layer leaves everything unchanged.
     */
    public final void applyParams(PhotoItem2 mItem, int layerId) {
        if (layers.size() > 0 && layers.containsKey(layerId)) {
            ClipPathStickerView layer = (ClipPathStickerView) layers.get(layerId);
            if (layer != null) {
                if (mItem != null) {
                    layer.setParams(mItem);
                    ShapeBounds rect = layer.getRect();
                    if (null != rect) {
                        float scale = stickerView.getmScaleFactor();
                        int viewWidth = (int) (rect.width() * scale);
                        int viewHeight = (int) (rect.height() * scale);

                        // mItem.thumbnail must be non-null. Cover fit is recomputed because the
                        // swapped bitmap may have a different aspect from the slot.
                        float bmWidth = mItem.thumbnail.getWidth();
                        float bmHeight = mItem.thumbnail.getHeight();
                        float scaleFactor1 = Math.max(viewWidth / bmWidth, viewHeight / bmHeight);
                        layer.setmPosX((viewWidth - bmWidth) / 2.f);
                        layer.setmPosY((viewHeight - bmHeight) / 2.f);
                        if (scaleFactor1 > 1)
                            layer.setmScaleFactor(scaleFactor1);
                    }
                }
            }
        }
    }

    /**
     * The order matters: overlay, then frame, then outline. As a result the outline ends on top,
     * the frame covers the photo layers, and the photos sit beneath it.
     */
    public final void bringViewsToFront() {
        if (overlayLayout != null) {
            overlayLayout.bringToFront();
            bringViewToFront(overlayLayout);
        }
        if (stickerView != null) {
            stickerView.bringToFront();
            bringViewToFront(stickerView);
        }
        if (outlineView != null) {
            outlineView.bringToFront();
            bringViewToFront(outlineView);
        }
    }
}
