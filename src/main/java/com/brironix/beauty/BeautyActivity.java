/*
 * Runs a photo editor screen that stretches the middle horizontal band of one image. onCreate
 * reads the image Uri from the application object and resolves its file path. It then places a
 * ThreePartSticker under the id containerId and hands it to LoadImageTask. enterTallerMode fits
 * the image to the screen, picks its middle third as the band, adds two HandleView markers and
 * starts a background resize. The ratio SeekBar hides the handles while dragged, starts a
 * ProgressRunnable for each change, and on release shows them again and marks the edit as
 * adjusted. The static AppState.currentMode gates enterTallerMode and is reset in onDestroy, and
 * saveResult writes either the untouched bitmap or the sticker's composed one.
 */
package com.brironix.beauty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TheCSE;
import com.brironix.enjoyphoto.ImagePathResolver;
import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ViewMode;
import com.google.android.gms.ads.AdRequest;
import com.brironix.util.SaveBitmapTask;
import com.google.android.gms.ads.InterstitialAd;

import app.colorpicker.SmoothPaint;
import app.editor.ThreePartSticker;

/**
 * Listens to its own ratio SeekBar; the onClick override is empty, so button clicks go through the
 * separate listener classes set in onCreate.
 */
public class BeautyActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	protected DisplayMetrics displayMetrics;
	private RelativeLayout frameLayout;
	private boolean landscape = false;
	/**
	 * containerId is the view id under which getPhotoView finds the ThreePartSticker inside
	 * frameLayout.
	 */
	private int screenHeight, screenWidth, containerId = 12345;
	boolean saving = false;
	Uri imageUri;
	Bitmap bitmap = null;
	String imagePath, lastPath;
	ImagePathResolver pathHelper;
	TheCSE app;
	private ProgressDialog progressDialog;
	/**
	 * Fit-to-screen factor set by positionPhoto; updateHandles and applyCrop use it to convert
	 * between bitmap and screen pixels.
	 */
	private float scale = 1;
	/**
	 * Latches after the first updateHandles call, so the handles' drag limits are computed only
	 * once, from their starting positions.
	 */
	private boolean handlesPositioned = false;
	/**
	 * Set only when the ratio bar is released, and read by the back key to decide whether to ask
	 * before leaving.
	 */
	boolean adjusted = false;
	private InterstitialAd interstitialAd = null;

	private void saveBitmap(Bitmap bitmap) {
		new SaveBitmapTask(this, bitmap).execute();
	}

	private void resizeInBackground(ThreePartSticker p, int bandStart, int bandHeight) {
		new Thread(new ResizeRunnable(this, bandStart, bandHeight, p)).start();
	}

	final void enterTallerMode(ThreePartSticker p) {
		// The mode check makes repeated calls do nothing, so the listener, handles and resize are
		// set up only once per screen; onDestroy resets the mode to NONE for the next visit.
		if (AppState.currentMode != ViewMode.TALLER) {
			SeekBar ratioBar = (SeekBar) findViewById(R.id.ratio);
			if (ratioBar != null) {
				ratioBar.setOnSeekBarChangeListener(this);
			}
			// positionPhoto must run before resizeInBackground, because it sets p.mMidStart and
			// p.mMidHeight, which are then passed in.
			positionPhoto(p, ViewMode.TALLER);
			addHandles(p);
			resizeInBackground(p, p.mMidStart, p.mMidHeight);
			p.invalidate();
			AppState.currentMode = ViewMode.TALLER;
		}
	}

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	private void updateHandles(ThreePartSticker p) {
		// 1234 and 5678 are the view ids of the top and bottom resize handles
		HandleView top = (HandleView) findViewById(1234);
		HandleView bottom = (HandleView) findViewById(5678);
		if (top != null && bottom != null) {
			if (p != null) {
				if (p.getTopBitmap() != null) {
					Bitmap middle = p.getMiddleBitmap();
					// Half of the extra screen height the stretched middle band adds, for example
					// zero when the ratio is 1.
					float midHeight = (middle.getHeight() * p.getmScaleFactor() * (p.getRatio() - 1)) / 2.0f;
					// Screen y of the top handle's centre at the band's unstretched top edge: the
					// vertical offset of the scaled bitmap, plus the scaled top band, minus half a
					// handle, plus the sticker's y. Example: height 900, scale 0.5, top band 300,
					// handle 40, posY 100 gives 225 + 150 - 20 + 100 = 455.
					float midTop = (bitmap.getHeight() * (1 - scale)) / 2.0f + (p.getTopBitmap().getHeight() * scale) - top.getBitmapHeight() / 2f + p.getmPosY();
					float posX = screenWidth - top.getBitmapWidth();
					top.setmPosX(posX);
					top.setmPosY(midTop - midHeight - 2.0f);
					bottom.setmPosX(posX);
					// The bottom handle sits one scaled middle band below the top one, for example
					// 300 * 0.5 = 150 pixels lower, plus the stretch.
					bottom.setmPosY(midTop + midHeight - 2.0f + p.mMidHeight * p.getmScaleFactor());
					if (!handlesPositioned) {
						// Both handles share one range, from the top of the scaled top band to the
						// bottom of the scaled bottom band.
						float topEdge = top.getmPosY() - p.getTopBitmap().getHeight() * p.getmScaleFactor();
						float bottomEdge = bottom.getmPosY() + p.getBottomBitmap().getHeight() * p.getmScaleFactor();
						top.setmMinPosY(topEdge);
						top.setmMaxPosY(bottomEdge);
						bottom.setmMinPosY(topEdge);
						bottom.setmMaxPosY(bottomEdge);
						handlesPositioned = true;
					}
				}
			}
		}
	}

	private void initAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		loadAd();
		interstitialAd.setAdListener(new AdStateListener(this));
	}

	final void showInterstitial() {
		// Falls back to saving at once when no ad is ready, so the save never waits on an ad.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			saveResult();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_main);
		initFromApplication();
		initAds();
		findViewById(R.id.cancel_Button).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.ok_Button).setOnClickListener(new OkClickListener(this));
	}

	private void initFromApplication() {
		app = (TheCSE) getApplication();
		if (app != null) {
			imageUri = app.currentUri;
			frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
			displayMetrics = new DisplayMetrics();
			pathHelper = new ImagePathResolver(this);
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenHeight = displayMetrics.heightPixels;
			screenWidth = displayMetrics.widthPixels;
			initProgressDialog();
			loadImage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppState.currentMode = ViewMode.NONE;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		ThreePartSticker p = getPhotoView();
		if (p != null) {
			p.release();
		}
		displayMetrics = null;
		pathHelper = null;
		frameLayout.removeAllViews();
	}

	private void loadImage() {
		try {
			ImagePathResolver pathHelper = new ImagePathResolver(this);
			// Below API 19 only the plain path lookup is used; from 19 on the document path is
			// tried first, and a null or empty result falls back to the plain lookup.
			if (Build.VERSION.SDK_INT < 19) {
				imagePath = pathHelper.getPath(imageUri);
			} else {
				imagePath = pathHelper.getDocumentPath(imageUri);
				if (imagePath == null || imagePath.isEmpty()) {
					imagePath = pathHelper.getPath(imageUri);
				}
			}
		} catch (Exception e) {
			// Any failure while resolving leaves an empty path instead of stopping the load.
			imagePath = "";
		}
		ThreePartSticker p = new ThreePartSticker(this);
		p.setId(containerId);
		frameLayout.removeAllViews();
		// Added at index 0 so the handle views added later by addHandles draw above the photo.
		frameLayout.addView(p, 0);
		frameLayout.invalidate();
		new LoadImageTask(this, p).execute();
	}

	@Override
	public void onClick(final View view) {
	}

	final void exitActivity() {
		finish();
		// Asks the runtime to collect the bitmaps and views left behind by the finished screen.
		System.gc();
	}

	@SuppressLint("InflateParams")
	final void showExitDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alertdialog, null, false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		// A transparent window background lets the shape of the inflated alertdialog layout show
		// without the default frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		((Button) dialog.findViewById(R.id.btnYes)).setOnClickListener(new YesClickListener(this, dialog));
		((Button) dialog.findViewById(R.id.btnNo)).setOnClickListener(new NoClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.adjusted) {
				showExitDialog();
			} else {
				exitActivity();
			}
			// Handled here: the default would finish the screen on key up, past the question.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void saveResult() {
		if (!saving) {
			ThreePartSticker p = getPhotoView();
			if (p != null) {
				saving = true;
				// A ratio of 1 means the middle band is not stretched, so the loaded bitmap is
				// written as is.
				if (p.getRatio() == 1.0f) {
					saveBitmap(bitmap);
				} else {
					// The original is recycled before the field is reassigned to the sticker's
					// composed bitmap, so only the result stays in memory.
					bitmap.recycle();
					bitmap = null;
					pathHelper.release();
					bitmap = p.getBitmap();
					saveBitmap(bitmap);
				}
			}
		}
	}

	final ThreePartSticker getPhotoView() {
		// Returns null before loadImage has added the sticker, and callers check for that.
		return (ThreePartSticker) frameLayout.findViewById(containerId);
	}

	public Bitmap cropTop(Bitmap bitmap, int height) {
		return Bitmap.createBitmap(bitmap,
				// x
				0,
				// y
				0,
				// width
				bitmap.getWidth(),
				// height
				height);
	}

	public Bitmap cropMiddle(Bitmap bitmap, int y, int height) {
		return Bitmap.createBitmap(bitmap,
				// x
				0,
				// y
				y,
				// width
				bitmap.getWidth(),
				// height
				height);
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(final int stringResId) {
		if (progressDialog != null && !progressDialog.isShowing()) {
			// Both progress methods do nothing before initProgressDialog has run, and calls that
			// repeat the current state do nothing.
			progressDialog.setMessage(getString(stringResId));
			progressDialog.show();
		}
	}

	private void initProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the back key cannot dismiss it while work runs.
			progressDialog.setCancelable(false);
		}
	}

	public void addHandles(ThreePartSticker p) {
		HandleView top = (HandleView) findViewById(1234);
		HandleView bottom = (HandleView) findViewById(5678);
		if (top == null && bottom == null) {
			// Both handles share one decoded bitmap, and they stay hidden until
			// setHandlesVisible(true) places them with updateHandles.
			Bitmap handle = BitmapFactory.decodeResource(getResources(), R.drawable.resize);
			top = new HandleView(this);
			frameLayout.addView(top);
			top.setId(1234);
			top.setActivity(this);
			top.setBitmap(handle);
			top.setmPosX(0);
			top.setmPosY(0);
			top.setVisibility(View.INVISIBLE);
			bottom = new HandleView(this);
			frameLayout.addView(bottom);
			bottom.setId(5678);
			bottom.setActivity(this);
			bottom.setBitmap(handle);
			bottom.setmPosX(0);
			bottom.setmPosY(100);
			bottom.setVisibility(View.INVISIBLE);
		}
	}

	public void positionPhoto(ThreePartSticker p, ViewMode mode) {
		float[] pos = computeCenter(bitmap.getWidth(), bitmap.getHeight());
		float scaleW = (float) screenWidth / bitmap.getWidth();
		float scaleH = (float) (screenHeight - AppState.barHeight * 2) / bitmap.getHeight();
		if (mode == ViewMode.TALLER) {
			if (p != null) {
				p.setmPosX(pos[0]);
				p.setmPosY(pos[1]);
				p.setmPaint(new SmoothPaint());
				// The smaller factor fits the whole image. Example: a 1000x2000 bitmap on a
				// 1080x1920 screen with bars of 100 gives 1.08 and 1720 / 2000 = 0.86, so 0.86.
				scale = scaleW > scaleH ? scaleH : scaleW;
				p.setmScaleFactor(scale);
				// The band starts as the middle third in bitmap pixels, e.g. rows 666 to 1332 of a
				// 2000-row image, due to integer division.
				p.mMidStart = bitmap.getHeight() / 3;
				p.mMidHeight = p.mMidStart;
			}
		}
	}

	public void setHandlesVisible(boolean visible) {
		ThreePartSticker p = getPhotoView();
		if (p != null) {
			HandleView top = (HandleView) findViewById(1234);
			HandleView bottom = (HandleView) findViewById(5678);
			if (top != null && bottom != null) {
				if (visible) {
					updateHandles(p);
					top.setVisibility(View.VISIBLE);
					bottom.setVisibility(View.VISIBLE);
				} else {
					top.setVisibility(View.INVISIBLE);
					bottom.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public float[] computeCenter(int width, int height) {
		float[] pos = new float[2];
		if (!landscape) {
			pos[0] = ((screenWidth - width) / 2.0f);
			// Centres within the screen minus a bar at the top and bottom; the landscape branch
			// swaps width and height.
			pos[1] = ((screenHeight - AppState.barHeight * 2 - height) / 2.0f);
		} else {
			pos[0] = ((screenHeight - width) / 2.0f);
			pos[1] = ((screenWidth - AppState.barHeight * 2 - height) / 2.0f);
		}
		return pos;
	}

	public int[] computeCropSize(ThreePartSticker p, float scaleFactor) {
		int[] vals = new int[2];
		HandleView top = (HandleView) findViewById(1234);
		HandleView bottom = (HandleView) findViewById(5678);
		if (top != null && bottom != null) {
			// Band position is measured from the top handle's minY and converted to bitmap pixels
			// at the end.
			float absoluteHeight = top.maxY - top.minY;
			float startY = Math.min(top.getmPosY(), bottom.getmPosY()) - top.minY;
			// startY is kept at least 2 and at most span - 4, so a band always starts inside the
			// image.
			if (startY < 2.0f) {
				startY = 2.0f;
			}
			if (startY > absoluteHeight - 2.0f * 2) {
				startY = absoluteHeight - 2.0f * 2;
			}
			float realHeight = Math.abs(top.getmPosY() - bottom.getmPosY());
			// The band is at least 4 pixels tall, but the upper limit below is applied last and
			// wins when the two disagree.
			if (realHeight < 2.0f * 2) {
				realHeight = 2.0f * 2;
			}
			if (realHeight > absoluteHeight - startY - 2.0f) {
				realHeight = absoluteHeight - startY - 2.0f;
			}
			// Example: minY 100, maxY 700, handles at 250 and 400, scale 0.5 give startY 150 and
			// height 150, so {300, 300}. Without both handles the result stays {0, 0}.
			vals[0] = (int) (startY / scaleFactor);
			vals[1] = (int) (realHeight / scaleFactor);
		}
		return vals;
	}

	public Bitmap cropBottom(Bitmap bitmap, int y, int height) {
		return Bitmap.createBitmap(bitmap,
				// x
				0,
				// y
				y + height,
				// width
				bitmap.getWidth(),
				// height
				bitmap.getHeight() - (y + height));
	}

	public void refreshPhoto() {
		ThreePartSticker p = getPhotoView();
		if (p != null) {
			// applyCrop must update p.mMidStart and p.mMidHeight before they are passed to the
			// resize.
			applyCrop(p);
			resizeInBackground(p, p.mMidStart, p.mMidHeight);
			p.invalidate();
		}
	}

	public void applyCrop(ThreePartSticker p) {
		int[] vals = computeCropSize(p, scale);
		p.mMidStart = vals[0];
		p.mMidHeight = vals[1];
		// A new band restarts the stretch at ratio 1 and moves the bar back to 0.
		resetRatio();
	}

	public void resetRatio() {
		SeekBar ratio = (SeekBar) findViewById(R.id.ratio);
		if (ratio != null) {
			// Setting the progress may fire onProgressChanged, which starts a ProgressRunnable for
			// progress 0 as well.
			ratio.setProgress(0);
		}
		ThreePartSticker p = getPhotoView();
		if (p != null) {
			p.setRatio(1.0f);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		// fromUser is ignored, so programmatic changes start a thread too, one thread per change.
		new Thread(new ProgressRunnable(this, progress)).start();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Handles are hidden during the drag and re-placed on release, because the stretch moves
		// the band edges.
		setHandlesVisible(false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		setHandlesVisible(true);
		// From this point the back key asks before leaving.
		adjusted = true;
	}
}
