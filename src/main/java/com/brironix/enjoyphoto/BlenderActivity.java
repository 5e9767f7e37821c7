/*
 * Builds a blended photo: the loaded picture is shown in photoView and downloaded overlay images
 * are stacked over it as movable sticker layers whose opacity a slider controls. Choosing an item
 * in a feature list either reuses a cached copy through NotifyTask or posts to the server with the
 * signature key, decodes the returned bytes, adds a layer and records the file in
 * SharedPreferences as cached. While a download runs, the mask fragment covers the overlay and the
 * busy flag blocks back presses and feature-button clicks. Saving draws the photo and every layer
 * in z-index order into one bitmap and hands it to SaveImageTask. State is shared through the
 * inherited layers map and selectedLayerId and through static fields of AppState, AppState2 and
 * AppUtils.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brironix.baseclasses.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.cache.NonRecyclingCacheWriteTask;

import app.handlers.BlenderSaveButtonUpdater;
import app.handlers.BlenderHideViewTask;
import app.handlers.BlenderConfigResponseHandler;

import app.fragments.BlenderMaskFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.folders.NotifyTask;
import app.folders.SaveImageTask;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.AppState2;
import app.colorpicker.EffectType;

import app.editor.OpacityView;
import app.editor.StickerBaseView;
import app.editor.StickerView;

import runnables.DeferredAction;

import app.util.UrlBuilder;

/**
 * Screen for blending overlay images onto a photo; it also listens to the opacity slider inside
 * the ratio fragment.
 */
public class BlenderActivity extends BasicToolsActivity implements
                                                        SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Sent as the "key" parameter of both server requests; it is empty until getTitleText fills it
     * from the app signature.
     */
    public String apiKey = "";
    /**
     * True until the first download, which adds the mask fragment once and then clears this flag,
     * so later downloads reuse the same fragment.
     */
    public boolean showMaskOnLoad = true;

    /**
     * Ids of stickers added while AppState.retryCount is 0 whose file name has 1 as its third '_'
     * part; cleared in onDestroy.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<>(1);

    /**
     * Toggles the ratio fragment between hidden and shown and moves the slider to match the given
     * layer's current opacity.
     */
    @Override
    public final void onViewChanged(int layerId) {
        View v = findViewById(R.id.ratio_fragment);
        if (v != null) {
            // The tag records the fragment state: 2000 means shown and 1000 means hidden; any
            // other value leaves visibility unchanged.
            int fragmentTag = (int)v.getTag();
            if (fragmentTag == 2000) {
                v.setTag(1000);
                v.setVisibility(View.INVISIBLE);
            } else if (fragmentTag == 1000) {
                v.setTag(2000);
                v.setVisibility(View.VISIBLE);
                bringRatioFragmentToFront();
            }
        }

        if (layers.containsKey(layerId)) {
            OpacityView stickerView = (OpacityView) layers.get(layerId);
            if (stickerView != null) {
                int alpha = stickerView.getOpacity();
                // Reverses the slider mapping of onProgressChanged: an opacity of 240 gives
                // progress 24, and a full 255 gives 25.
                int value = alpha/10;
                SeekBar seekBar = (SeekBar) findViewInFragment(R.id.ratio_fragment, R.id.ratio);
                if (seekBar != null) {
                    seekBar.setProgress(value);
                }
            }
        }
    }

    /**
     * Runs once the source photo is decoded: fits it to the screen, fetches the blender list if it
     * has not been loaded, resets the slider and ratio fragment, and marks the work as unsaved
     * even when the bitmap is null.
     */
    @Override
    public final void onBitmapLoaded(int requestCode, Bitmap original) {
        hasPendingChanges = true;
        BaseActivity.resetSelectionIndices();

        if (original != null) {
            new NonRecyclingCacheWriteTask(this, original).execute();
            int width = original.getWidth();
            int height = original.getHeight();

            // The image is fitted into the screen less a 52 px margin, and the height also loses
            // AppState.maxSize; for a 2000 px wide image on a 1080 px short side, scaleW is
            // 1028/2000 = 0.514, and the smaller of the two ratios wins so the whole image fits.
            float scaleW = ((float)(shortSide - 52))/width;
            float scaleH = ((float)(longSide - AppState.maxSize - 52))/height;
            float initialScale = Math.min(scaleW, scaleH);

            if (photoView != null) {
                photoView.setBitmap(original);
                photoView.setmScaleFactor(initialScale);
                // Scaling is switched off, which keeps the scale factor fixed for the later
                // mapping in flattenToBitmap.
                photoView.setAllowedToScale(false);
                photoView.setPeViewType(EffectType.OTHER);
                photoView.centerImage(shortSide, longSide - getStatusBarHeight());
                setLoadingHidden(true);
            }

            // The list request is sent only when every one of these lists holds at most one entry,
            // which is taken as the data not yet loaded.
            if ((AppState.downloadedFrames.size() <= 1) && (AppState.downloadedBgs.size() <= 1) &&
                    (AppState.effectUrls.size() <= 1) && (AppState.stickerUrls.size() <= 1) && (AppState.frameUrls.size() <= 1) &&
                    (AppState.bgUrls.size() <= 1) && (AppState.effectIds.size() <= 1) && (AppState.stickerIds.size() <= 1) &&
                    (AppState.frameIds.size() <= 1) && (AppState.bgIds.size() <= 1)) {

                final String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_blender_thumb.php");

                RequestParams params = new RequestParams();
                params.put("key", this.apiKey);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));
                client.setTimeout(15000);
                client.setMaxRetriesAndTimeout(1, 15000);
                // BlenderConfigResponseHandler receives the reply; the request times out after 15
                // s with one retry.
                client.post(url, params, new BlenderConfigResponseHandler(this));
            }
        }

        SeekBar seekBar = (SeekBar) findViewInFragment(R.id.ratio_fragment, R.id.ratio);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // Progress 25 is the lowest value that onProgressChanged turns into full opacity 255.
            seekBar.setProgress(25);
        }

        View v = findViewById(R.id.ratio_fragment);
        if (v != null) {
            // Starts in the hidden state, which onViewChanged and hideRatioFragment expect.
            v.setTag(1000);
            v.setVisibility(View.INVISIBLE);
        }

        AppState2.selectedIndex = -1; // no layer selected at start
        AppState2.selectedEffectIndex = 0;

        // Only when every list holds more than one entry is the glitter panel (feature 99) opened
        // at once; if some lists are loaded and others are not, neither this nor the request above
        // runs.
        if ((AppState.downloadedFrames.size() > 1) && (AppState.downloadedBgs.size() > 1) &&
                (AppState.effectUrls.size() > 1) && (AppState.stickerUrls.size() > 1) && (AppState.frameUrls.size() > 1) &&
                (AppState.bgUrls.size() > 1) && (AppState.effectIds.size() > 1) && (AppState.stickerIds.size() > 1) &&
                (AppState.frameIds.size() > 1) && (AppState.bgIds.size() > 1)) {
            View button = findViewInFragment(isTablet ? R.id.top_nav : R.id.bottom_nav, R.id.glitter_button);
            if (button != null) openSecondLevel(button, 99);
        }

        Handler handler = new Handler();
        // DeferredAction runs on this thread's handler one second after loading.
        handler.postDelayed(new DeferredAction(this, 1), 1000L);
    }

    /**
     * Called with a cached bitmap or with null; the null path drops the cache record before
     * downloading again.
     */
    @Override
    public final void showNotification(Bitmap bitmap, String downloadUrl, String fileName) {
        // If bitmap cached, add it directly; otherwise download
        if (bitmap != null) {
            this.addStickerView(bitmap, fileName);
        } else {
            SharedPreferences prefs = getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // Writing null removes the entry, so onItemClick will not treat this file as
                // cached and will download it again.
                editor.putString(fileName, null);
                editor.apply();
            }
            this.downloadBlenderImage(downloadUrl, fileName);
        }
    }

    /**
     * Handles a tap in a feature list: feature 24 applies a filter to the photo, and features 91
     * to 100 fetch an overlay image.
     */
    @Override
    public final void onItemClick(String downloadUrl, int featureId, int index) {
        switch (featureId) {
            case 24: {
                // Tapping the filter already applied is ignored, so it is not applied twice.
                if (AppState2.selectedEffectIndex == index) return;
                AppState2.selectedEffectIndex = index;
                if (photoView != null) {
                    photoView.applyFilter(index);
                }
                break;
            }
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100: {
                String[] segments = downloadUrl.split("/");
                if (segments.length >= 7) {
                    // Features 91, 95, 97, 98 and 99 are fetched as jpg and the others as png;
                    // every "jpeg" in the name is replaced, so with 91 the example becomes
                    // "n_x_3_1.jpg".
                    String extension = (featureId == 91) || (featureId == 95) || (featureId == 97) || (featureId == 98) || (featureId == 99) ? "jpg" : "png";
                    String fileName = segments[6].replace("jpeg", extension);
                    String[] nameParts = fileName.split("_");
                    // The third '_' part must be an integer (3 in the example); parseInt throws
                    // otherwise, and nothing in this method catches it.
                    showVipOrAd(Integer.parseInt(nameParts[2]));

                    String path = segments[5];
                    String remoteUrl = path + "/" + fileName;

                    SharedPreferences prefs = getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
                    // A stored value for this file name means a copy was saved before; the
                    // download handler writes it and showNotification removes it.
                    String existing = prefs != null ? prefs.getString(fileName, null) : null;

                    if (existing != null) {
                        AppState2.cacheKey = fileName;
                        // The cached copy is handled by NotifyTask with the file name as the cache
                        // key instead of a new request.
                        new NotifyTask(this, remoteUrl, fileName, 90).execute();
                    } else {
                        this.downloadBlenderImage(remoteUrl, fileName);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts the file path to the server, shows the mask while waiting, and on success adds the
     * decoded image as a new layer, saves it and records it as cached.
     */
    public final void downloadBlenderImage(String url, final String fileName) {
        if (showMaskOnLoad) {
            try {
                Fragment maskFragment = new BlenderMaskFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (!maskFragment.isAdded()) {
                    ft.add(R.id.mask_fragment, maskFragment);
                }
                ft.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs even if the fragment transaction throws, so the mask view is always raised
                // above the other views.
                bringMaskToFront();
            }
            showMaskOnLoad = false;
        }

        final String requestUrl = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_blender.php");

        RequestParams params = new RequestParams();
        params.put("key", this.apiKey);
        params.put("filename", url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));
        // Image downloads get 30 s and one retry, twice the budget of the list request.
        client.setTimeout(30000);
        client.setMaxRetriesAndTimeout(1, 30000);

        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Mode 1 covers the screen with the mask and sets busy, so back presses and
                // feature buttons are ignored until the mask is hidden.
                updateMaskVisibility(BlenderActivity.this, 1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                updateMaskVisibility(BlenderActivity.this, 2);
                // The mask is scheduled to hide before decoding, so a body that fails to decode
                // leaves no new layer and nothing is cached.
                Bitmap result = BitmapFactory.decodeByteArray(response, 0, response.length);
                if (result != null) {
                    addStickerView(result, fileName);
                    startSave(90, result, fileName);
                    SharedPreferences prefs = getSharedPreferences("com.brironix.enjoyphoto",
                            Context.MODE_PRIVATE);
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // The stored value is the cache key startSave has just set, so the
                        // file counts as cached from now on.
                        editor.putString(fileName, AppState2.cacheKey);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Mode 3 restores the overlay and clears busy before the error is shown, so the
                // user can retry at once.
                updateMaskVisibility(BlenderActivity.this, 3);
                BlenderActivity.this.showErrorMessage(statusCode);
            }
        });
    }

    /**
     * Switches the mask fragment by mode: 1 shows it and hides the overlay, 2 hides it after
     * AppState.requestTimeout ms through BlenderHideViewTask, and 3 hides it at once; nothing
     * happens without the fragment, its view or the overlay layout.
     */
    public static void updateMaskVisibility(BlenderActivity activity, int mode) {
        Fragment maskFragment = (BlenderMaskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mask_fragment);
        if (maskFragment != null) {
            View fragmentView = maskFragment.getView();
            if ((fragmentView != null) && (activity.overlayLayout != null)) {
                if (mode == 1) {
                    fragmentView.setVisibility(View.VISIBLE);
                    activity.bringMaskToFront();
                    activity.overlayLayout.setVisibility(View.INVISIBLE);
                    activity.onMaskToggled();
                    activity.busy = true;
                } else if (mode == 2) {
                    // Unlike mode 3, this path neither shows the overlay nor clears busy here.
                    new Handler().postDelayed(new BlenderHideViewTask(activity, fragmentView), AppState.requestTimeout);
                } else if (mode == 3) {
                    fragmentView.setVisibility(View.INVISIBLE);
                    activity.overlayLayout.setVisibility(View.VISIBLE);
                    activity.onMaskToggled();
                    activity.busy = false;
                }
            }
        }
    }

    /**
     * Renders the photo and every layer into one bitmap the size of photoView and saves it in the
     * background; with a zero width or height nothing is saved.
     */
    public final void flattenToBitmap() {
        if (photoView != null && layers != null) {
            int imgW = photoView.getmWidth();
            int imgH = photoView.getmHeight();

            Bitmap blendedBitmap = null;
            if (imgW > 0 && imgH > 0) {
                blendedBitmap = Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(blendedBitmap);

                float scaleFactor = photoView.getmScaleFactor();
                float panX = photoView.getmPosX();
                float panY = photoView.getmPosY();

                float inverseScale = 1f / scaleFactor;
                // The canvas is first given the inverse of the on-screen zoom and pan, so content
                // drawn with screen coordinates lands where it sits in the picture.
                canvas.scale(inverseScale, inverseScale, imgW / 2f, imgH / 2f);
                canvas.translate(-panX, -panY);
                // The saved state already includes the inverse transform, so the restore below
                // keeps it and layers are drawn in the same space as the photo.
                canvas.save();

                Matrix transform = new Matrix();
                // Puts the photo back to its on-screen size and position, scaled about the center
                // and offset to center it in the area below AppState.maxSize.
                transform.postScale(scaleFactor, scaleFactor, imgW / 2f, imgH / 2f);
                float offsetX, offsetY;
                if (isTablet) {
                    // For example, a short side of 1080 and an image width of 1000 give an offset
                    // of 40 px on each side.
                    offsetX = (shortSide - imgW)/2f;
                    offsetY = (longSide - imgH - AppState.maxSize)/2f;
                } else {
                    offsetX = (shortSide - imgW)/2f;
                    offsetY = (longSide - AppState.maxSize - imgH)/2f;
                }
                transform.postTranslate(offsetX, offsetY);

                canvas.drawBitmap(photoView.getmImage(), transform, photoView.getmPaint());
                canvas.restore();

                // Layers are drawn once per sorted z-index, so a higher index paints over a lower
                // one; layers that share an index are drawn in the map's key order.
                ArrayList<Integer> zOrder = AppUtils.getSortedZIndices(layers);
                for (Integer z : zOrder) {
                    for (Integer id : layers.keySet()) {
                        StickerView sticker = (StickerView) layers.get(id);
                        if (sticker != null && z == sticker.getzIndex()) {
                            sticker.drawOutline(canvas, sticker.whiteBorder);
                        }
                    }
                }
            }

            if (blendedBitmap != null) {
                new SaveImageTask(this, blendedBitmap).execute();
            }
        }
    }

    /**
     * Adds a downloaded image as a new, selected layer at a random position; the file name
     * supplies its mode and stack id, and any exception is caught and the layer dropped.
     */
    public final void addStickerView(Bitmap image, String fileName) {
        try {
            if (image != null && overlayLayout != null) {
                int minX = (shortSide) / 4;
                int maxX = (shortSide) / 3;
                Random random = new Random();
                // X is picked between a quarter and a third of the short side, e.g. 270 to 360
                // inclusive for 1080 px; Y uses the long side the same way.
                float randomX = random.nextInt(maxX-minX+1) + minX;
                int minY = (longSide) / 4;
                int maxY = (longSide) / 3;
                float randomY = random.nextInt(maxY-minY+1) + minY;

                SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());
                // The id is the time of day as HHmmssSSS plus 0 to 999, so it stays below 236
                // million and fits in an int; a leading zero in the hour is dropped by parseInt.
                int newId = Integer.parseInt(df.format(new Date())) + random.nextInt(1000);

                String fileNameNoExt = fileName.replaceFirst("\\.[^.]*$", "");
                // The name without its extension must have at least four '_' parts, with integers
                // in the third and fourth. Otherwise the exception is caught below and no sticker
                // is added.
                String[] nameParts = fileNameNoExt.split("_");
                int mode = Integer.parseInt(nameParts[3]);
                int layerStackId = Integer.parseInt(nameParts[2]);

                OpacityView stickerView = new OpacityView(this, newId);
                stickerView.attachTo(this);
                stickerView.setMode(mode);
                stickerView.setBitmap(image);
                stickerView.setmPosX(randomX);
                stickerView.setmPosY(randomY);
                stickerView.setStickerScale(1f);

                // Each new sticker gets the next topZIndex as its z-index, so later stickers draw
                // above earlier ones in flattenToBitmap.
                if (stickerView.getzIndex() == 0) {
                    AppState.topZIndex += 1;
                    stickerView.setzIndex(AppState.topZIndex);
                }

                layers.put(newId, stickerView);
                overlayLayout.addView(stickerView);

                // Only stack id 1 layers are recorded, and only while AppState.retryCount is 0.
                if ((layerStackId == 1) && (AppState.retryCount == 0))
                    stickerIds.add(newId);

                selectedLayerId = stickerView.getViewId();
                stickerView.setmSelected(true);
                stickerView.bringToFront();
                BaseActivity.bringViewToFront(stickerView);
                stickerView.invalidate();

                // selectCurrentLayer runs after the layer is in layers and selectedLayerId is set,
                // so the new layer becomes the active one.
                selectCurrentLayer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selecting a different layer hides the ratio fragment first; selecting the current one again
     * only reselects it.
     */
    @Override
    public final void selectLayer(int layerId) {
        if (selectedLayerId == layerId) {
            // if this is the same layer, nothing
        } else {
            hideRatioFragment();
            selectedLayerId = layerId; // just select
        }
        selectCurrentLayer();
    }

    @Override
    public final void removeSelectedLayer() {
        removeSticker(selectedLayerId);
    }

    /**
     * Once the second-level panel is hidden, opens the item list for the feature tied to the
     * tapped button; the ids match those used by processToClickOnView.
     */
    @Override
    public final void onSecondLevelHidden(View view) {
        int id = view.getId();
        if (id == R.id.wedding_button) {
            showFeatureFragment(91);
        } else if (id == R.id.effect_button) {
            showFeatureFragment(24);
        } else if (id == R.id.smoke_button) {
            showFeatureFragment(92);
        } else if (id == R.id.fire_button) {
            showFeatureFragment(93);
        } else if (id == R.id.firework_button) {
            showFeatureFragment(94);
        } else if (id == R.id.bokeh_button) {
            showFeatureFragment(95);
        } else if (id == R.id.winter_button) {
            showFeatureFragment(96);
        } else if (id == R.id.bubbles_button) {
            showFeatureFragment(97);
        } else if (id == R.id.fog_button) {
            showFeatureFragment(98);
        } else if (id == R.id.glitter_button) {
            showFeatureFragment(99);
        } else if (id == R.id.snow_button) {
            showFeatureFragment(100);
        }
    }

    /**
     * Saving is allowed when retryCount is 1 or the last chosen item's stack id is not 1;
     * otherwise the upgrade screen opens.
     */
    @Override
    public final void onSaveClicked() {
        if ((AppState.retryCount == 1) || (lastRequestCode != 1)) {
            flattenToBitmap();
        } else {
            startActivity(new Intent(this, VIPUpgradeActivity.class));
        }
    }

    @Override
    public final void applyPendingText() {
        // No-op on this screen
    }

    /**
     * Finds the navigation button for the feature stored in the second-level panel's tag and
     * toggles that panel; the top bar is searched on tablets and the bottom bar otherwise.
     */
    @Override
    public final void onMaskToggled() {
        Button button;
        FrameLayout frameLayout = findViewById(R.id.second_level);
        if (frameLayout != null) {
            // The tag must hold a numeric feature id; an unknown id, or a button that cannot be
            // found, ends the method without toggling.
            String selectedValue = frameLayout.getTag().toString();
            int selectedViewTag = Integer.parseInt(selectedValue);
            if (selectedViewTag == 91) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.wedding_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.wedding_button);
                if (button == null) return;
            } else if (selectedViewTag == 92) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.smoke_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.smoke_button);
                if (button == null) return;
            } else if (selectedViewTag == 24) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.effect_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.effect_button);
                if (button == null) return;
            } else if (selectedViewTag == 93) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.fire_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.fire_button);
                if (button == null) return;
            } else if (selectedViewTag == 94) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.firework_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.firework_button);
                if (button == null) return;
            } else if (selectedViewTag == 95) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.bokeh_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.bokeh_button);
                if (button == null) return;
            } else if (selectedViewTag == 96) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.winter_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.winter_button);
                if (button == null) return;
            } else if (selectedViewTag == 97) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.bubbles_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.bubbles_button);
                if (button == null) return;
            } else if (selectedViewTag == 98) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.fog_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.fog_button);
                if (button == null) return;
            } else if (selectedViewTag == 99) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.glitter_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.glitter_button);
                if (button == null) return;
            } else if (selectedViewTag == 100) {
                button = (Button) findViewInFragment(R.id.bottom_nav, R.id.snow_button);
                if (isTablet)
                    button = (Button) findViewInFragment(R.id.top_nav, R.id.snow_button);
                if (button == null) return;
            } else {
                return;
            }
            toggleSecondLevelState(button, selectedViewTag);
        }
    }

    /**
     * Besides returning the title, this sets up the screen: it computes apiKey, adds the overlay
     * layout and shows the ratio fragment, so the requests above send an empty key if they run
     * before it.
     */
    @Override
    public final String getTitleText() {
        this.apiKey = AppUtils.getSignatureSha1(this);
        addOverlayLayout();
        showRatioFragment();
        // Bring overlay layout to the front so stickers and filter views appear in front of the photo
        if (overlayLayout != null) {
            // Raising translationZ to 200 keeps the overlay above sibling views that have lower
            // elevation.
            overlayLayout.setTranslationZ(200f);
            overlayLayout.bringToFront();
            BaseActivity.bringViewToFront(overlayLayout);
        }
        AppUtils.screenMode = 90;
        return getResources().getString(R.string.blender_text);
    }

    /**
     * While a download holds busy, back presses are ignored.
     */
    @Override
    public final void onBackPressed() {
        if (!busy) this.onBackAction();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (stickerIds != null)
            stickerIds.clear();
    }

    /**
     * Only the selected layer changes; if selectedLayerId is not a key in layers the slider has no
     * effect.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps slider progress to alpha: below 25 it is progress*10, so 10 gives 100 and 24 gives
        // 240; 25 and above give full 255. onViewChanged reverses this with alpha/10, so 255
        // maps back to 25.
        int newValue = (progress < 25) ? progress*10 : 255;
        if (layers.containsKey(selectedLayerId)) {
            OpacityView stickerView = (OpacityView) layers.get(selectedLayerId);
            if (stickerView != null) {
                stickerView.setOpacity(newValue);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        initBilling();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The no-internet dialog button closes the screen even while busy; every other button is
     * ignored until busy is cleared.
     */
    @Override
    public void processToClickOnView(View view) {
        super.processToClickOnView(view);

        final int id = view.getId();
        if (id == R.id.btnYes_NoInternet) {
            dismissDialogFragment();
            this.finish();
        }

        if (busy) return;

        // Each feature button passes its own id (91 to 100, and 24 for effects) to
        // toggleSecondLevelState.
        if (id == R.id.wedding_button) {
            toggleSecondLevelState(view, 91);
        } else if (id == R.id.effect_button) {
            toggleSecondLevelState(view, 24);
        } else if (id == R.id.smoke_button) {
            toggleSecondLevelState(view, 92);
        } else if (id == R.id.fire_button) {
            toggleSecondLevelState(view, 93);
        } else if (id == R.id.firework_button) {
            toggleSecondLevelState(view, 94);
        } else if (id == R.id.bokeh_button) {
            toggleSecondLevelState(view, 95);
        } else if (id == R.id.winter_button) {
            toggleSecondLevelState(view, 96);
        } else if (id == R.id.bubbles_button) {
            toggleSecondLevelState(view, 97);
        } else if (id == R.id.fog_button) {
            toggleSecondLevelState(view, 98);
        } else if (id == R.id.glitter_button) {
            toggleSecondLevelState(view, 99);
        } else if (id == R.id.snow_button) {
            toggleSecondLevelState(view, 100);
        }
    }

    /**
     * When retryCount is not 1 the stack id is kept in lastRequestCode, which onSaveClicked and
     * onBackAction read, and the save button is refreshed on the main looper.
     */
    @Override
    public final void showVipOrAd(int layerStackId) {
        if (AppState.retryCount == 1) {
            showAd();
        } else {
            lastRequestCode = layerStackId;
            new Handler(Looper.getMainLooper()).post(new BlenderSaveButtonUpdater(this, layerStackId));
        }
    }

    /**
     * Asks to save only if changes exist and saving would be allowed; otherwise the screen closes
     * at once.
     */
    @Override
    public final void onBackAction() {
        if (hasPendingChanges && ((AppState.retryCount == 1) || (lastRequestCode != 1))) {
            showSavingConfirmation();
        } else {
            finish();
        }
    }

    /**
     * Removes the layer from both layers and the overlay layout and clears the selection to 0;
     * unknown ids are ignored.
     */
    public final void removeSticker(int id) {
        if (layers.containsKey(id)) {
            StickerBaseView stickerView = layers.get(id);
            if (stickerView != null) {
                int size = layers.size();
                if (size > 0) {
                    layers.remove(id);
                    selectedLayerId = 0;
                    overlayLayout.removeView(stickerView);
                    hideRatioFragment();
                }
            }
        }
    }

    /**
     * Only hides the ratio fragment, never shows it; it relies on the Integer tag that
     * onBitmapLoaded sets, since the cast fails on a missing tag.
     */
    public final void hideRatioFragment() {
        View v = findViewById(R.id.ratio_fragment);
        if (v != null) {
            int fragmentTag = (int)v.getTag();
            if (fragmentTag == 2000) {
                v.setTag(1000);
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

}
