/*
 * Lets the user stretch the middle band of a loaded photo to make it taller, then saves the
 * result. onCreate adds a ThreePartSticker and starts loading the image. onBitmapLoaded then fits
 * the photo to the screen, adds two hidden RangeBarView handles with fixed ids and slices the
 * photo on a worker thread. The ratio SeekBar drives the stretch from 1.00 to 1.25, hiding the
 * handles while dragging and placing them again on release, when ratioChanged is set. That flag
 * decides whether back asks to save and whether save writes anything.
 */
package com.brironix.enjoyphoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.EditTool;
import app.editor.InfoToast;
import app.editor.RangeBarView;
import app.editor.ThreePartSticker;
import app.folders.LoadImageTask;
import app.folders.SaveImageTask;
import app.fragments.AdMaskFragment;
import app.handlers.TallerCropTask;

public class TallerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Three-part view that shows the photo; created in onCreate, released and nulled in onDestroy,
     * so the other methods check it for null.
     */
    public ThreePartSticker photoView;

    /**
     * Loaded photo, kept so its size can lay out the view and the handles; recycled when a
     * stretched result is saved, and in onDestroy.
     */
    public Bitmap sourceBitmap = null;
    /**
     * Set only when the user releases the ratio bar; it gates both onSaveClicked and the back
     * confirmation.
     */
    public boolean ratioChanged = false;

    /* Opaque black status bar */
    @Override
    public void initViews()
    {
        // The status bar colour is set inside try, so a failure here is only printed and does not
        // stop the activity.
        try {
            Window window = getWindow();
            if(window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the loaded photo into the view, adds the two resize bars
     * and slices the photo on a worker thread
     * @param index
     * @param bmp
     */
    @Override
    public void onBitmapLoaded(int index, Bitmap bmp)
    {
        if(bmp != null) {
            sourceBitmap = bmp;
            measureNavHeights();
            // The ratio bar lives in a fragment, and listening starts only here, after a photo has
            // arrived, so progress changes act on a loaded view.
            SeekBar seek = (SeekBar)findViewInFragment(R.id.ratio_fragment,R.id.ratio);
            if(seek != null) {
                seek.setOnSeekBarChangeListener(this);
                bringRatioFragmentToFront();
            }
            if(photoView != null) {
                if(sourceBitmap != null) {
                    /* Measure/set size of photoView */
                    int w = sourceBitmap.getWidth();
                    int h = sourceBitmap.getHeight();
                    int nh = getStatusBarHeight();
                    // Centres the unscaled size. With shortSide 1080 and w 540, dx is 270.
                    float dx = (shortSide-w)/2.0f;
                    // Vertical centring uses the screen height less the status bar and
                    // AppState.maxSize, the same free height used for the scale below.
                    float dy = (longSide-nh-AppState.maxSize-h)/2.0f;
                    photoView.setmPosX(dx);
                    photoView.setmPosY(dy);
                    // The scale fits the whole photo in the free area by taking the smaller of the
                    // width and height factors. For example, with shortSide 1080, a free height of
                    // 1660, w 2160 and h 1440, the factors are 0.5 and about 1.15, so 0.5 is used.
                    photoView.setmScaleFactor(Math.min(shortSide/(float)w,(longSide-nh-AppState.maxSize)/(float)h));
                    // The stretchable band starts two thirds of the way down the photo and is a
                    // quarter of that offset tall: h 900 gives midStart 600 and midHeight 150.
                    photoView.setMidStart((int)(h/1.5));
                    photoView.setMidHeight(photoView.getMidStart()/4);
                }
                /* set-up the 2 range bars */
                int rangebarId = 1234;
                int rangebarId2 = 5678;

                Bitmap bar = BitmapFactory.decodeResource(getResources(), R.drawable.resize);

                RangeBarView upbar = new RangeBarView(this);
                upbar.attachTo(this);
                upbar.setId(rangebarId);
                upbar.setBitmap(bar);
                upbar.setmPosX(0);
                upbar.setmPosY(0);
                // Both bars start hidden at fixed spots; setHandlesVisible positions them when the
                // ratio bar is released.
                upbar.setVisibility(View.INVISIBLE);

                RangeBarView downbar = new RangeBarView(this);
                downbar.attachTo(this);
                downbar.setId(rangebarId2);
                downbar.setBitmap(bar);
                downbar.setmPosX(0);
                downbar.setmPosY(100);
                downbar.setVisibility(View.INVISIBLE);

                addViewToContent(upbar);
                addViewToContent(downbar);

                /* set up slice in a thread */
                int startMidY = photoView.getMidStart();
                int midHeight = photoView.getMidHeight();
                Thread thread = new Thread(new TallerCropTask(this,startMidY,midHeight,photoView));
                thread.start();
                photoView.invalidate();
            }
            // The loading screen is hidden whenever a bitmap arrived, even if photoView is null.
            setLoadingHidden(true);

            /* Give a toast */
            InfoToast infoToast = new InfoToast(this);
            String text = getString(R.string.welcome_taller_toast_text);
            // The welcome toast is built only if the weakly held context is still alive.
            Context context = infoToast.contextRef.get();
            if(context != null) {
                View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.toast_layout_taller, null, false);
                TextView label = (Button)layout.findViewById(R.id.btn_toast);
                if(label != null) {
                    label.setText(text);
                    Toast toast = new Toast(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onAdStateChanged(boolean busy)
    {
        // Shows the mask fragment and starts its countdown while an ad is busy, and hides it
        // otherwise; busy changes only when both the fragment and its view exist.
        AdMaskFragment frag = (AdMaskFragment)getSupportFragmentManager().findFragmentById(R.id.mask_fragment);
        if(frag!=null) {
            View view = frag.getView();
            if(view!=null) {
                if(busy) {
                    view.setVisibility(View.VISIBLE);
                    bringMaskToFront();
                    frag.startCountdown();
                    this.busy = true;
                } else {
                    view.setVisibility(View.INVISIBLE);
                    this.busy = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        AppUtils.screenMode = 63;
        showNavFragments(getResources().getString(R.string.welcome_taller_button_text));
        // photoView is created and added before the load task starts, so onBitmapLoaded finds it
        // in place.
        photoView = new ThreePartSticker(this);
        photoView.attachTo(this);
        addViewToContent(photoView);
        showRatioFragment();
        pendingCountStart = 1;
        pendingCount = 1;
        showLoadingFragment();
        new LoadImageTask(this,1001).execute();
    }

    @Override
    public void onSaveClicked()
    {
        /*
         * With an unchanged ratio the source bitmap is saved as it is,
         * otherwise the stretched photoView is rendered to a bitmap.
         */
        if(ratioChanged) {
            Bitmap bmp = null;
            if (photoView != null) {
                if(photoView.getRatio()==1.0f) {
                    bmp = sourceBitmap;
                } else {
                    if(sourceBitmap != null) {
                        // The source is recycled before the view is rendered. After this,
                        // sourceBitmap is null, so setHandlesVisible skips placing the bars and
                        // onDestroy skips its recycle.
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    bmp = photoView.getBitmap();
                }
            }
            // A null result or a recycled bitmap is not handed to the save task.
            if(bmp!=null && !bmp.isRecycled()) {
                new SaveImageTask(this,bmp).execute();
            }
        }
    }

    @Override
    public void onPendingAction(EditTool tool,Object obj)
    {
    }

    @Override
    public void onBackAction()
    {
        // With no ratio change there is nothing to lose, so the screen closes; otherwise the user
        // is asked whether to save.
        if(!ratioChanged) {
            finish();
        } else {
            showSavingConfirmation();
        }
    }

    @Override
    public void onYesClicked(View view)
    {
        dismissDialogFragment();

        /** saving in this case */
        onSaveClicked();
    }

    @Override
    public void onNoClicked(View view)
    {
        dismissDialogFragment();
        // Choosing no leaves the screen without saving.
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Bitmap and view are freed after the base teardown and nulled, so any late callback sees
        // null.
        if(sourceBitmap!=null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if(photoView!=null) {
            photoView.release();
            photoView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /* ---------------- SeekBar interface -------------------- */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
    {
        // scale factor kept within 1.00 ===> 1.25
        float ratio = 1.0f+progress*0.01f;
        // Progress maps at 0.01 per step: progress 10 gives 1.10, progress 30 would give 1.30 and
        // is clamped to 1.25, and a negative value is clamped to 1.00.
        if(ratio<1.0f) {
            ratio = 1.0f;
        }
        if(ratio>1.25f) {
            ratio = 1.25f;
        }
        if(photoView!=null) {
            photoView.setRatio(ratio);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Handles hide while dragging because their positions depend on the ratio and are
        // recomputed only on release.
        setHandlesVisible(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Handles are placed with the final ratio first; then the change is recorded and the
        // TALLER action is queued.
        setHandlesVisible(true);

        ratioChanged = true;
        pendingAction = EditTool.TALLER;
        enqueueAction(0);
    }

    @Override
    public void processToClickOnView(View view)
    {
        super.processToClickOnView(view);
    }

    /**
     * Set the visibility of the resize triangles
     * @param visible
     */
    public void setHandlesVisible(boolean visible)
    {
        // Must equal the ids given to the bars in onBitmapLoaded.
        final int TALLER_ID = 1234;
        final int TALLER_ID2 = 5678;

        RangeBarView upbar = (RangeBarView)findHandleById(TALLER_ID);
        RangeBarView downbar = (RangeBarView)findHandleById(TALLER_ID2);

        if(upbar!=null && downbar!=null) {
            /** Ensure the sticker is here */
            boolean flag = visible && photoView!=null && sourceBitmap!=null;
            if(flag) {
                RangeBarView upRangebar = (RangeBarView) findHandleById(TALLER_ID);
                RangeBarView downRangebar = (RangeBarView) findHandleById(TALLER_ID2);

                flag = upRangebar != null && downRangebar != null;
                if (flag) {
                    flag = photoView.getTopBitmap() != null;
                    if (flag) {
                        /* Position the upper resize bar */
                        final float fudge = -2.0f;
                        float midH = photoView.getMiddleBitmap().getHeight();
                        float midHnew = midH * photoView.getmScaleFactor();
                        // midInc is half the extra height the band gains from the ratio, so each
                        // bar moves outward by the same amount. With a band 150 high, scale 0.5
                        // and ratio 1.2, midHnew is 75 and midInc is 7.5.
                        float midInc = midHnew * (photoView.getRatio() - 1.0f) / 2.0f;
                        float longH = sourceBitmap.getHeight();
                        // dwn is half the source height lost by scaling. The upper bar sits at the
                        // scaled bottom edge of the top part, centred on the bar's own height.
                        float dwn = longH * (1.0f - photoView.getmScaleFactor()) / 2.0f;
                        float topH = photoView.getTopBitmap().getHeight();
                        float topNew = topH * photoView.getmScaleFactor();
                        float y = dwn + topNew - upRangebar.getmHeight() / 2.0f + photoView.getmPosY();
                        float rightEdge = shortSide;

                        // Both bars sit against the right edge of the screen.
                        upRangebar.setmPosX(rightEdge - upRangebar.getmWidth());
                        upRangebar.setmPosY(y - midInc + fudge);

                        /* Now the lower resize bar */
                        float ybot = photoView.getMidHeight() * photoView.getmScaleFactor();
                        // The lower bar sits one scaled band height below the upper one, pushed
                        // down by the same midInc.
                        downRangebar.setmPosX(rightEdge - upRangebar.getmWidth());
                        downRangebar.setmPosY(y + midInc + fudge + ybot);
                        /* Measure vertical limits once and once only */
                        if (!boundsSet) {
                            // Limits come from the first placement only, while boundsSet is false.
                            // Both bars share one range, from the top part's top edge to the
                            // bottom part's bottom edge.
                            float top = upRangebar.getmPosY() - photoView.getTopBitmap().getHeight() * photoView.getmScaleFactor();
                            float botHeight = photoView.getBottomBitmap().getHeight() * photoView.getmScaleFactor();
                            float bottom = downRangebar.getmPosY() + botHeight;

                            upRangebar.setmMinPosY(top);
                            upRangebar.setmMaxPosY(bottom);
                            downRangebar.setmMinPosY(top);
                            downRangebar.setmMaxPosY(bottom);
                            boundsSet = true;
                        }
                    }
                }
            }
            /* show or hide */
            int vis = visible ? View.VISIBLE : View.INVISIBLE;

            upbar.setVisibility(vis);
            downbar.setVisibility(vis);
        }
    }

    /**
     * Looks up a bar among the views of the content layout; returns null if that layout or the id
     * is absent.
     */
    public View findHandleById(int id)
    {
        View view = null;
        FrameLayout content = (FrameLayout)findViewById(R.id.content);
        if(content!=null) {
            view = content.findViewById(id);
        }
        return view;
    }

    /**
     * Set once the bar limits have been measured; no shown method resets it.
     */
    public boolean boundsSet = false;

    public void resetRatioBar()
    {
        // Puts the bar back to progress 0, which maps to ratio 1.0, and also sets that ratio on
        // the view directly.
        SeekBar seek = (SeekBar)findViewInFragment(R.id.ratio_fragment,R.id.ratio);
        if(seek!=null) {
            // scale factor 1.00 ===> 1.25
            seek.setProgress(0);
            bringRatioFragmentToFront();
        }
        if(photoView!=null) {
            photoView.setRatio(1.0f);
        }
    }

    @Override
    public void onMaskToggled()
    {

    }
}
