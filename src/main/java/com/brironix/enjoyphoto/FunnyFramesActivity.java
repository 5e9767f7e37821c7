package com.brironix.enjoyphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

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
import app.editor.FitImageItem;
import app.editor.StickerView;
import app.editor.OpacityViewBase;
import app.folders.NotifyTask;
import app.folders.SaveImageTask;
import app.fragments.FfMaskFragment;
import app.handlers.FunnyFramesFetchHandler;
import app.handlers.FunnyFramesRetryTask;
import app.handlers.HideViewTask;

import app.util.UrlBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Editor that lays a downloaded frame or stickers ("ffs") over the photo and saves the flattened
 * result. Request codes: 76 frames, 86 ffs, 24 effects.
 */
public class FunnyFramesActivity extends BasicToolsActivity
{
	public FitImageItem frameView;

	public String userKey = "";

	public boolean showLoadingMask = true;

	public static final int INITIAL_STATE = 0;

	// Show, delay-hide or hide the loading mask
	public static void setMaskState(FunnyFramesActivity activity, int state)
	{
		// State 1 shows the mask and sets busy. State 2 hides it after AppState.requestTimeout ms.
		// State 3 hides it at once and clears busy. Other values do nothing, as does a missing
		// fragment, mask view or overlayLayout.
		FfMaskFragment maskFragment = (FfMaskFragment) activity.getSupportFragmentManager().
				findFragmentById(R.id.mask_fragment);

		if (maskFragment != null)
		{
			final View loadingScreen = maskFragment.getView();
			if (loadingScreen != null)
			{
				if (activity.overlayLayout == null)
				{
					return;
				}

				if (state == 1)
				{
					loadingScreen.setVisibility(View.VISIBLE);
					activity.bringMaskToFront();
					activity.overlayLayout.setVisibility(View.INVISIBLE);
					activity.onMaskToggled();
					// While busy, onBackPressed and the second-level buttons are ignored until
					// state 3.
					activity.busy = true;
				}

				// Request succeeded state
				else if (state == 2)
				{
					// Hide loading mask display shortly
					new Handler().postDelayed(new HideViewTask(activity, loadingScreen), AppState.requestTimeout);
				}

				// Hide loading mask state
				else if (state == 3)
				{
					loadingScreen.setVisibility(View.INVISIBLE);
					activity.overlayLayout.setVisibility(View.VISIBLE);
					activity.onMaskToggled();
					activity.busy = false;
				}
			}
		}
	}

	/**
	 * Resetting the indices to -1 makes the next pick of any position count as new, because
	 * onItemClick skips a repeat of the stored index.
	 */
	@Override
	public void onBitmapLoaded(int requestCode, Bitmap bitmap)
	{
		toolChanged = true;
		BaseActivity.resetSelectionIndices();
		super.onBitmapLoaded(requestCode, bitmap);

		// Reset selected frame index.
		AppState2.selectedFrameIndex = -1;

		// Reset selected FFs index.
		AppState2.selectedFfsIndex = -1;

		// Reset applied filter index
		AppState2.selectedEffectIndex = 0;

		// Check if we should make request for frames
		if (AppState.downloadedEffects.size() <= 1 &&
				AppState.downloadedStickers.size() <= 1)
		{
			// Nothing cached yet, so download the thumb images of frames.
			// Fetching runs only when both caches hold at most one entry. The frames level opens
			// only when both hold more. If the two sizes fall on different sides, neither branch
			// runs.
			String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_ff_thumb.php");

			RequestParams params = new RequestParams();
			params.put("key", userKey);

			AsyncHttpClient client = new AsyncHttpClient();

			// Use the app's SSL socket factory
			client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));

			// set Timeout
			client.setTimeout(15000);

			// Set Retry Policy
			client.setMaxRetriesAndTimeout(1, 15000);
			// 15 s timeout with one retry. FunnyFramesFetchHandler handles the reply.
			client.post(url, params, new FunnyFramesFetchHandler(this));
		}

		// We have Downloaded Effects and Stickers.
		if (AppState.downloadedEffects.size() > 1 && AppState.downloadedStickers.size() > 1)
		{
			// Data is already there, so open the frames level
			View relatedView = isTablet ? findViewInFragment(R.id.top_nav, R.id.frame_button) :
					findViewInFragment(R.id.bottom_nav, R.id.frame_button);
			
			if (relatedView != null)
			{
				openSecondLevel(relatedView, 76);
			}
		}

		// check if we can perform retry downloads
		// The retry check is posted one second later whichever branch ran.
		new Handler().postDelayed(new FunnyFramesRetryTask(this), 1000);
	}

	@Override
	public void showNotification(Bitmap bitmap,
										 String frameFileName,
										 String relativeFileName)
	{
		// A null bitmap means the cached file could not be used. Clearing its prefs entry marks it
		// as not downloaded, and downloadFrame then fetches it again.
		if (bitmap != null)
		{
			// Apply the downloaded Frame image as new overlay.
			// Don't worry if it's a frame image or an FFs image
			// as function parameters are enough in processing
			addOverlay(bitmap, frameFileName, relativeFileName);
		}
		else
		{
			// Get our saved shared data
			SharedPreferences sharedPreferences = this.
					getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);

			// Remove the saved file so we can download it later
			if (sharedPreferences != null)
			{
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(relativeFileName, null);
				editor.apply();
			}

			downloadFrame(frameFileName, relativeFileName);
		}
	}

	@Override
	public void onItemClick(String itemPath,
									  int requestCode,
									  int position)
	{
		// Select frames requested
		if (requestCode == 76)
		{
			// The same Frame.
			if (AppState2.selectedFrameIndex == position)
			{
				return;
			}

			// Save Frame index
			AppState2.selectedFrameIndex = position;

			String fileName = "";
			String[] segments = itemPath.split("/");
			if (segments.length >= 7)
			{
				fileName = segments[6];
				// Every "jpeg" in the name becomes "png". The result is the prefs key and the name
				// passed on.
				fileName = fileName.replace("jpeg", "png");

				String[] nameParts = fileName.split("_");
				// The second "_" part is the price: 5 in "f_5_600x800_1.png". A non-numeric part
				// throws NumberFormatException.
				int itemPrice = Integer.parseInt(nameParts[1]);
				showVipOrAd(itemPrice);
				
				itemPath = "frame/" + fileName;
				SharedPreferences sharedPreferences = this.
						getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);

				// A non-null entry under the bare file name means it was already downloaded.
				String returnedValue = sharedPreferences != null ?
						sharedPreferences.getString(fileName, null) : null;

				// We have download the Frame file,
				// so we don't need to download it again.
				// Instead show it using bitmap.
				if (returnedValue != null)
				{
					// Save the frameFileName
					AppState2.cacheKey = fileName;
					NotifyTask task = new NotifyTask(this, itemPath, fileName, 16);
					task.execute();
				}
				else
				{
					downloadFrame(itemPath, fileName);
				}
			}				
		}

		// Select FFs requested
		else if (requestCode == 86)
		{
			// Unlike frames, there is no repeat check and no price step. Picking the same item
			// again adds another sticker.
			String fileName = "";
			String[] segments = itemPath.split("/");
			if (segments.length >= 7)
			{
				fileName = segments[6];
				fileName = fileName.replace("jpeg", "png");

				itemPath = UrlBuilder.build("ffs/", fileName);
				SharedPreferences sharedPreferences = this.
						getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);

				String returnedValue = sharedPreferences != null ?
						sharedPreferences.getString(fileName, null) : null;

				// We have download the Frame file,
				// so we don't need to download it again.
				// Instead show it using bitmap.
				if (returnedValue != null)
				{
					// Save the frameFileName
					AppState2.cacheKey = fileName;
					NotifyTask task = new NotifyTask(this, itemPath, fileName, 16);
					task.execute();
				}
				else
				{
					downloadFrame(itemPath, fileName);
				}
			}
		}

		else if (requestCode == 24)
		{
			// When last selected effect is same as current effect applied over it
			// No need to apply any effect
			if (AppState2.selectedEffectIndex == position)
			{
				return;
			}

			// Remember last filter selection
			AppState2.selectedEffectIndex = position;

			if (photoView != null)
			{
				// Apply the selected effect in Image View
				photoView.applyFilter(position);
			}			
		}
	}

	/**
	 * The mask fragment is added only on the first call (showLoadingMask). Each call posts key and
	 * filename to get_ff.php with a 30 s timeout and one retry. onStart shows the mask, success
	 * hides it after a delay, failure hides it at once.
	 */
	public void downloadFrame(final String frameFileName, final String relativeFileName)
	{
		if (showLoadingMask)
		{
			try
			{
				FfMaskFragment maskFragment = new FfMaskFragment();
				FragmentManager fManager = getSupportFragmentManager();
				FragmentTransaction fTransaction = fManager.beginTransaction();
				if (!maskFragment.isAdded())
				{
					fTransaction.add(R.id.mask_fragment, maskFragment);
				}
				fTransaction.commit();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// Runs even if adding the fragment failed.
				bringMaskToFront();
			}

			showLoadingMask = false;
		}
  
		String url = UrlBuilder.build(AppUtils.getBaseUrl(), "/get_ff.php");

		RequestParams params = new RequestParams();
		params.put("key", userKey);
		params.put("filename", frameFileName);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));
		client.setTimeout(30000);
		client.setMaxRetriesAndTimeout(1, 30000);
		client.post(url, params, new AsyncHttpResponseHandler()
		{
			// The frame image was downloaded
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				setMaskState(FunnyFramesActivity.this, 2);
				
				// Undecodable bytes give null. Nothing is then applied or recorded, though the
				// mask still hides through state 2.
				Bitmap frameImage =
						BitmapFactory.decodeByteArray(response, 0, response.length);
			
				if (frameImage != null)
				{
					// Apply the downloaded Frame image as new png.
					addOverlay(frameImage, frameFileName, relativeFileName);
				
					startSave(16, frameImage, relativeFileName);

					// Save this file so just redirect
		    		SharedPreferences sharedPreferences = getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
		    		if (sharedPreferences != null)
		    		{
				        SharedPreferences.Editor editor = sharedPreferences.edit();
				        // This entry, keyed by relativeFileName, is what onItemClick checks to
				        // skip the download next time.
				        editor.putString(relativeFileName, AppState2.cacheKey);
				        editor.apply();
		    		}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
			{
				// Hide the Loading Mask
				setMaskState(FunnyFramesActivity.this, 3);			
				// The failed frame can be picked again.
				AppState2.selectedFrameIndex = -1;
				showErrorMessage(statusCode);
			}

			@Override
			public void onStart()
			{
				setMaskState(FunnyFramesActivity.this, 1);
			}
		});
	}

	/**
	 * The output has the frame's size. The canvas undoes the frame's on-screen scale and offset,
	 * and frameMatrix reapplies them, so the frame is drawn at its own size with the photo in the
	 * same space.
	 */
	public void saveCollage()
	{
		if (photoView == null || frameView == null || layers == null)
		{
			return;
		}

		float width = frameView.getmWidth();
		float height = frameView.getmHeight();

		Bitmap combinedBitmap = Bitmap.createBitmap(
				(int)(width), (int)(height), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(combinedBitmap);
		
		float frameScale = frameView.getmScaleFactor();
		float frameTransX = frameView.getmPosX();
		float frameTransY = frameView.getmPosY();
		
		canvas.drawColor(Color.WHITE);		
		canvas.scale(1/frameScale, 1/frameScale, width/2, height/2);
		canvas.translate(-frameTransX, -frameTransY);
		canvas.save();

		float scaleFactor = photoView.getmScaleFactor();
		float rotateDegree = photoView.getmRotateDegree();
		int originalWidth = photoView.getmWidth();
		int originalHeight = photoView.getmHeight();
		float transX = photoView.getmPosX();
		float transY = photoView.getmPosY();

		Matrix matrix = new Matrix();

        //Transpose: Center Scale Rotate then Transform Image View
		matrix.postScale(scaleFactor, scaleFactor, originalWidth / 2f, originalHeight / 2f);
        matrix.postRotate(rotateDegree, originalWidth / 2f, originalHeight / 2f);
        // The first term is the gap between screen and scaled frame. With shortSide 1080, width
        // 900 and frameScale 1, it is 90 + transX. The vertical term also subtracts half of
        // AppState.maxSize.
        matrix.postTranslate((shortSide - (width*frameScale))/2 + transX, ((longSide - (height*frameScale))/2 + transY) - AppState.maxSize/2f);
		
		// Returning here skips the save entirely.
		if (photoView.getmImage() == null || photoView.getmPaint() == null || layers == null)
		{
			return;
		}

        canvas.drawBitmap(photoView.getmImage(), matrix, photoView.getmPaint());

        canvas.restore();
        Matrix frameMatrix = new Matrix();
        frameMatrix.postScale(frameScale, frameScale, width/2, height/2);
        frameMatrix.postTranslate(frameTransX, frameTransY);
        canvas.drawBitmap(frameView.getmImage(), frameMatrix, frameView.getmPaint());        

		// Draw the stickers in z-index order
		ArrayList<Integer> stackedIndex = AppUtils.getSortedZIndices(layers);        
		
		// The outer loop walks the sorted z values and the inner loop finds matching layers, so
		// lower z is drawn first.
		for (Integer currentIndex : stackedIndex)
		{
			for (Integer key : layers.keySet())
			{
				StickerView sticker = (StickerView)layers.get(key);
				if (sticker == null)
				{
					continue;
				}

				if (currentIndex == sticker.getzIndex())
				{
					sticker.drawOutline(canvas, sticker.whiteBorder);
				}				
			}
		}

		if (combinedBitmap != null)
		{
			SaveImageTask saveTask = new SaveImageTask(this, combinedBitmap);
			saveTask.execute();
		}
	}

	@Override
	public void selectLayer(int viewId)
	{
		selectedLayerId = viewId;
		selectCurrentLayer();
	}

	@Override
	public void removeSelectedLayer()
	{
		if (layers.containsKey(selectedLayerId))
		{
			StickerView currentLayer = (StickerView)layers.get(selectedLayerId);
			if (currentLayer == null)
			{
				return;
			}
			
			if (layers.size()>0)
			{
				currentLayer = (StickerView)layers.remove(selectedLayerId);
				// 0 leaves no layer selected.
				selectedLayerId = 0;
				if (currentLayer!=null)
				{
					overlayLayout.removeView(currentLayer);
				}
			}
		}
	}

	@Override
	public void onSecondLevelHidden(View v)
	{
		int id = v.getId();

		// Reopens the feature list for the hidden level's button. Other buttons are ignored.
		int requestCode = -1;
		if (id == R.id.frame_button)
		{
			requestCode = 76;
		}

		else if (id == R.id.effect_button)
		{
			requestCode = 24;
		}

		else if (id == R.id.ffs_button)
		{
			requestCode = 86;
		}
		else
		{
			return;
		}

		showFeatureFragment(requestCode);
	}

	@Override
	public void applyPendingText()
	{		
	}
	
	@Override
	public void onSaveClicked()
	{
		// Apply draw and save action
		if (AppState.retryCount == 1 || lastRequestCode != 1)
		{
			saveCollage();
			return;
		}

		// Otherwise offer the VIP upgrade
		Intent resultIntent = new Intent(FunnyFramesActivity.this, VIPUpgradeActivity.class);
		FunnyFramesActivity.this.startActivity(resultIntent);
	}
	
	@Override
	public void onMaskToggled()
	{
		FrameLayout secondLevel = (FrameLayout) findViewById(R.id.second_level);
		if (secondLevel != null)
		{	
			// Extract the Data Bound to it
			int lastReqCode = Integer.parseInt(secondLevel.getTag().toString());

			Button button = null;

			// Case we need to show Frames
			if (lastReqCode == 76)
			{
				button = (Button) findViewInFragment(R.id.bottom_nav, R.id.frame_button);
				if (isTablet)
				{
					button = (Button) findViewInFragment(R.id.top_nav, R.id.frame_button);
				}
			}
			else if (lastReqCode == 86)
			{
				button = (Button) findViewInFragment(R.id.bottom_nav, R.id.ffs_button);
				if (isTablet)
				{
					button = (Button) findViewInFragment(R.id.top_nav, R.id.ffs_button);
				}
			}
			else if (lastReqCode == 24)
			{
				button = (Button) findViewInFragment(R.id.bottom_nav, R.id.effect_button);
				if (isTablet)
				{
					button = (Button) findViewInFragment(R.id.top_nav, R.id.effect_button);
				}
			}

			// Ignore if Button is Null
			if (button == null)
			{
				return;
			}

			toggleSecondLevelState(button, lastReqCode);
		}
	}
	
	@Override
	public String getTitleText()
	{
		// The key used in every request is set here, so requests depend on this running first. The
		// overlay is raised to Z 200 above the photo.
		userKey = AppUtils.getSignatureSha1(this);
		addOverlayLayout();
		
		if (overlayLayout != null)
		{
			overlayLayout.setTranslationZ(200f);
			overlayLayout.bringToFront();
			BaseActivity.bringViewToFront(overlayLayout);
		}

    	AppUtils.screenMode = 16;
		
		return getResources().getString(R.string.funny_frames_text);
	}
	
	@Override
	public void onBackPressed()
	{
		// Ignore it if the activity will be busy
		if (busy)
		{
			return;
		}

		onBackAction();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		initBilling();
	}
	
	@Override
	public void processToClickOnView(View v)
	{
		super.processToClickOnView(v);

		int id = v.getId();
		// The dialog's Yes closes the activity. This id matches none of the level buttons, so the
		// method returns below.
		if (id == R.id.btnYes_NoInternet)
		{
			dismissDialogFragment();
			finish();
		}

		// Ignore it if the activity will be busy
		if (busy)
		{
			return;
		}

		// Map the button to the second level it leads to
		int requestCode = 0;
		if (id == R.id.frame_button)
		{
			requestCode = 76;
		}

		else if (id == R.id.effect_button)
		{
			requestCode = 24;
		}

		else if (id == R.id.ffs_button)
		{
			requestCode = 86;
		}
		else
		{
			return;
		}

		// Toggle the Visibility of Second Level
		toggleSecondLevelState(v, requestCode);
	}
	
	@Override
	public void onBackAction()
	{
		// Ask about saving only when there are changes that may be saved
		if (hasPendingChanges && (AppState.retryCount == 1 || lastRequestCode != 1))
		{
			showSavingConfirmation();
		}
		else
		{
			// Navigate to parent
			finish();
		}
	}

	/**
	 * A URL containing "ffs" is checked first, so one containing both "ffs" and "frame" becomes a
	 * sticker. A URL with neither is ignored.
	 */
	public void addOverlay(Bitmap overlayImage, String fileUrl, String fileName)
	{
		if (overlayImage == null || overlayLayout == null)
		{
			return;
		}
		
		if (fileUrl.contains("ffs"))
		{
			// Random position in the middle third. With shortSide 1080, X falls in 360..720.
			int minWidth = (shortSide / 3);
			int maxWidth = (shortSide * 2 / 3);
			Random r = new Random();
			float transX = r.nextInt(maxWidth - minWidth + 1) + minWidth;
			int minHeight = (longSide / 3);
			int maxHeight = (longSide * 2 / 3);
			float transY = r.nextInt(maxHeight - minHeight + 1) + minHeight;

			SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());

			// The id comes from the time: 13:45:10.123 gives 134510123, plus 0..999, which stays
			// within int. An equal id replaces the earlier entry in layers.
			int savedId = Integer.parseInt(sdf.format(new Date())) + r.nextInt(1000);
			OpacityViewBase stickerView = new OpacityViewBase(this, savedId);
			stickerView.attachTo(this);

			stickerView.setBitmap(overlayImage);
			stickerView.setmPosX(transX);
			stickerView.setmPosY(transY);
			stickerView.setStickerScale(1.0f);

			// Each new sticker takes the next global topZIndex, so the newest sits on top.
			if (stickerView.getzIndex() == 0)
			{
				AppState.topZIndex++;
				stickerView.setzIndex(AppState.topZIndex);
			}

			layers.put(savedId, stickerView);

			overlayLayout.addView(stickerView);
			selectedLayerId = stickerView.getViewId();

			stickerView.setmSelected(true);
			stickerView.bringToFront();
			BaseActivity.bringViewToFront(stickerView);
			stickerView.invalidate();

			selectCurrentLayer();
		}
		else if (fileUrl.contains("frame"))
		{
			// The frame view is created once. Later frames only swap its bitmap.
			if (frameView == null)
			{
				frameView = new FitImageItem(this);
				frameView.attachTo(this);
				overlayLayout.addView(frameView);
				frameView.bringToFront();

				// track this state
				hasPendingChanges = true;

				// Allow Transformation for Photo View
				photoView.setAllowedToScale(true);
			}

			frameView.setBitmap(overlayImage);
			// The fit height leaves out AppState.maxSize and the status bar.
			frameView.fitToView(shortSide,	longSide - AppState.maxSize - getStatusBarHeight());
			frameView.invalidate();

			// Let Photo View Fit Overlay View
			// Create scale factor
			float scaleFactor = Math.max((float) frameView.getmWidth() / photoView.getmWidth(),
					(float) frameView.getmHeight() / photoView.getmHeight()) * frameView.getmScaleFactor();
			// Taking the larger ratio makes the photo cover the frame as shown. A 900x1200 frame
			// at scale 1 over a 600x600 photo gives max(1.5, 2.0) = 2.0.
			photoView.setmScaleFactor(scaleFactor);
			photoView.invalidate();

			// Relayout Photo View based on dimension and scaling factor
			scaleFactor = frameView.getmScaleFactor();
			// The photo view is laid out 6 px smaller than the scaled frame in each direction and
			// centered.
			int width = (int) (frameView.getmWidth() * scaleFactor) - 6;
			int height = (int) (frameView.getmHeight() * scaleFactor) - 6;
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
			frameParams.gravity = Gravity.CENTER;
			photoView.setLayoutParams(frameParams);

			System.gc();

			// Re-center after layout
			String dimension = fileName.split("_")[2];
			String[] dimensionParts = dimension.split("x");
			// The third "_" part must be exactly WIDTHxHEIGHT, so the name needs a further "_"
			// part. For "f_5_600x800_1.png", centers are 600 and 800 times scaleFactor.
			float centerX = Integer.parseInt(dimensionParts[0]) * scaleFactor;
			float centerY = Integer.parseInt(dimensionParts[1]) * scaleFactor;
			photoView.setmPosX(centerX - (photoView.getmWidth() / 2f));
			photoView.setmPosY(centerY - (photoView.getmHeight() / 2f));
			photoView.invalidate();
		}
	}
}
