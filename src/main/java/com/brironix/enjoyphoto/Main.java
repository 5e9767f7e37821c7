/*
 * Activity that builds a photo composite from three stacked views inside frameLayout: a TouchView
 * holding the user's picture, a FrameView for the chosen frame and a FrameView for the chosen
 * background. Picking a thumbnail in the faces or background list starts a background task, and
 * the tasks call back into setFrameBitmap, applyPip and placePip. The flags loading, frameReady
 * and pipPlaced, together with the static AppState.selectedIndex, gate taps while a task runs.
 * Rendering goes through showAd, which leads to startRender and RenderResultTask, and that task
 * uses composeBitmap and ends with finishRender.
 */
package com.brironix.enjoyphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brironix.util.SettingsStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sileria.android.view.HorzListView;

import java.util.ArrayList;
import java.util.Hashtable;

import app.colorpicker.SmoothPaint;

public class Main extends Activity implements AdapterView.OnItemClickListener {
	String imagePath;
	Uri imageUri;
	TheCSE app;
	AppState appState;
	int screenWidth;
	int screenHeight;
	ImageLoader imageLoader;
	private DisplayMetrics metrics;
	private ProgressDialog progressDialog;
	private PostcardThumbAdapter thumbAdapter;
	boolean landscape = false;
	/**
	 * Thumbnail items keyed by list position, shared by both lists and emptied whenever
	 * selectGallery switches lists.
	 */
	Hashtable thumbs = new Hashtable(1);
	/**
	 * Maps an image file name to its raw layout string; loadPipInfo fills it from resources and
	 * parseInfo reads it.
	 */
	private Hashtable pipInfo = new Hashtable(1);
	boolean loading = false;
	private RelativeLayout frameLayout;
	/**
	 * Fixed ids that getPipView, getFrameView and getBackgroundView use to find the three layers
	 * inside frameLayout.
	 */
	private final int frameViewId = 1234, backgroundViewId = 91011,
			pipViewId = 10215;
	/**
	 * Id of the list now shown, or -1 before the first selectGallery call.
	 */
	private int selectedGallery = -1;
	private final String pipsFolder = "pips";
	private final String thumbsFolder = "pip_thumbs";
	private final String backgroundsFolder = "pip_backgrounds";
	private final String backgroundThumbsFolder = "pip_background_thumbs";
	private boolean frameReady = false, pipPlaced = false;
	private InterstitialAd interstitialAd = null;

	private void setupGallery(final int resourceId, BaseAdapter theAdapter) {
		HorzListView gridView = (HorzListView) findViewById(resourceId);
		// The adapter, listener and spacing are bound only while the list has no child views.
		if (gridView != null && gridView.getChildCount() == 0) {
			gridView.setAdapter(theAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setSpacing(7);
		}
	}

	private void selectFace(AdapterView adapterView, View view, int position) {
		// If nothing has loaded yet, a pending loading flag is dropped so that a first choice is
		// not blocked.
		if (!this.frameReady && !this.pipPlaced && this.loading) {
			this.loading = false;
		}

		// Taps on the selected item or during a load are ignored; loading stays true until a task
		// callback such as placePip clears it.
		if (AppState.selectedIndex != position && !loading) {
			new AppState().clearSelection(adapterView, R.drawable.item_normal_bg);
			view.setBackgroundResource(R.drawable.item_selected_bg);
			AppState.selectedIndex = position;
			loading = true;

			FrameView fv = getFrameView();
			// The first pick creates the frame layer with its fixed id and hands it to
			// PipLoadTask; later picks use the constructor without a view and reuse the existing
			// layer.
			if (fv == null) {
				fv = new FrameView(this);
				fv.setId(frameViewId);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (layoutParams != null) {
					fv.setLayoutParams(layoutParams);
					frameLayout.addView(fv);
					PipLoadTask task = new PipLoadTask(this, fv);
					task.execute();
				}
			} else {
				PipLoadTask task = new PipLoadTask(this);
				task.execute();
			}
		}
	}

	void setFrameBitmap(FrameView frame, Bitmap result) {
		frame.setmBitmap(result);
		// landscape decides which fitToScreen branch sizes the frame to this activity's screen.
		frame.fitToScreen(this.screenWidth, this.screenHeight, this.landscape);
		frameReady = true;
	}

	void applyPip(TouchView pip, float bgScaleFactor, final ImageInfo info) {
		// The first call enables the background button and adds the background layer before
		// ApplyPipTask runs; later calls only reposition the pip.
		if (!this.pipPlaced) {
			ImageButton backgroundButton = (ImageButton) findViewById(R.id.background_Button);
			backgroundButton.setEnabled(true);
			backgroundButton.setClickable(true);
			backgroundButton.setImageResource(R.drawable.collage_back);
			FrameView bg = new FrameView(this);
			bg.setId(backgroundViewId);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (layoutParams != null) {
				bg.setLayoutParams(layoutParams);
				frameLayout.addView(bg);

				ApplyPipTask task = new ApplyPipTask(this, pip, bg,
						bgScaleFactor, info);
				task.execute();
			}
		} else {
			this.placePip(pip, info);
		}
	}

	void placePip(TouchView pip, final ImageInfo params) {
		FrameView background = getBackgroundView();
		if (background != null) {
			if (pip != null) {
				float scale = background.getmScaleFactor();
				// Centres the pip on the info point scaled by the background: centre x 200, scale
				// 1.5, pip width 100 give px = 300 - 50 = 250.
				float px = params.centerX * scale - pip.getmWidth() / 2f;
				float py = params.centerY * scale - pip.getmHeight() / 2f;
				pip.setmPosX(px);
				pip.setmPosY(py);
				// The background keeps the params so that saveFrame has info to save; without them
				// saveFrame does nothing.
				background.setStoreParams(params);
				background.saveFrame(this);
			}
		}
		// Both flags change even when the background or pip is missing, which unblocks further
		// picks.
		this.loading = false;
		this.pipPlaced = true;
	}

	private void selectGallery(int whichOne) {
		// Choosing the list already shown only toggles its visibility and keeps the current
		// thumbnails.
		if (this.selectedGallery == whichOne) {
			toggleList(false);
		} else {
			ImageButton backgroundListButton = (ImageButton) findViewById(R.id.background_Button);
			ImageButton showingListButton = (ImageButton) findViewById(R.id.show_Button);
			if (whichOne == R.id.faces_gallery) {
				// Each list's selected index is parked in the other list's button tag: switching
				// to faces saves the background index and restores the face index unless it is -1.
				// The tags start as -1 in onCreate, which Integer.valueOf needs to parse.
				backgroundListButton.setTag(AppState.selectedIndex);
				int index = Integer.valueOf(String.valueOf(showingListButton.getTag()));
				if (index != -1) {
					AppState.selectedIndex = index;
				}
			} else if (whichOne == R.id.background_listview) {
				showingListButton.setTag(AppState.selectedIndex);
				AppState.selectedIndex = Integer.valueOf(String.valueOf(backgroundListButton.getTag()));
			}

			toggleList(true);

			// A fresh adapter over the emptied table is made here; the caller fills thumbs
			// afterwards.
			thumbs.clear();
			thumbAdapter = new PostcardThumbAdapter(this, thumbs);
			thumbAdapter.setDisplayOptions(displayOptions());

			this.selectedGallery = whichOne;
		}
	}

	private void selectBackground(AdapterView adapterView, View view,
			int position) {
		// Same guard as selectFace: repeated taps or taps during a load start no second task.
		if (AppState.selectedIndex != position && !loading) {
			new AppState().clearSelection(adapterView, R.drawable.item_normal_bg);
			view.setBackgroundResource(R.drawable.item_selected_bg);
			AppState.selectedIndex = position;
			loading = true;
			BackgroundSelectTask task = new BackgroundSelectTask(this);
			task.execute();
		}
	}

	private void toggleList(boolean showOnly) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_lisview);
		if (ll != null) {
			// showOnly forces the list visible; otherwise VISIBLE turns GONE and any other state,
			// including INVISIBLE, turns VISIBLE.
			if (showOnly) {
				ll.setVisibility(View.VISIBLE);
			} else {
				if (ll.getVisibility() == View.GONE) {
					ll.setVisibility(View.VISIBLE);
				} else {
					ll.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The key is the file name after the last '/'. Values look like "type_WxH_...";
	 * "1_640x480_10x20_300x200" gives pos 10,20 and, from the right and bottom edges 300,200, box
	 * 290x180. Type 0 adds one value, type 2 keeps the raw text, other types and missing keys give
	 * null, and malformed values throw.
	 */
	ImageInfo parseInfo(String thumbPath) {
		// Only the name matters, so "pip_thumbs/a.jpg" and "pips/a.jpg" both look up "a.jpg".
		String imagePath = thumbPath.substring(thumbPath.lastIndexOf("/") + 1,
				thumbPath.length());
		if (pipInfo != null && pipInfo.size() > 0) {
			String rawInfo = (String) pipInfo.get(imagePath);
			if (rawInfo != null) {
				ImageInfo info = new ImageInfo();
				String[] parts = rawInfo.split("_");
				info.type = Integer.parseInt(parts[0]);
				String[] dim = parts[1].split("x");
				info.centerX = Integer.parseInt(dim[0]);
				info.centerY = Integer.parseInt(dim[1]);

				switch (info.type) {
					case 0:
						info.size = Integer.parseInt(parts[2]);
						break;
					case 1:
						String[] pos = parts[2].split("x");
						info.frameX = Integer.parseInt(pos[0]);
						info.frameY = Integer.parseInt(pos[1]);
						String[] box = parts[3].split("x");
						info.frameWidth = Integer.parseInt(box[0]) - info.frameX;
						info.frameHeight = Integer.parseInt(box[1]) - info.frameY;
						break;
					case 2:
						info.collageInfo = rawInfo;
						break;
					default:
						return null;
				}
				return info;
			}
			return null;
		}
		return null;
	}

	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Dispatch depends on which list was tapped; taps from any other list are ignored.
		switch (adapterView.getId()) {
			case R.id.faces_gallery:
				selectFace(adapterView, view, position);
				break;
			case R.id.background_listview:
				selectBackground(adapterView, view, position);
				break;
			default:
				return;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call below.
		setContentView(R.layout.main);
		initAd();
		app = (TheCSE) getApplication();
		if (app != null) {
			imageUri = app.currentUri;
			frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
			appState = new AppState();
			metrics = new DisplayMetrics();
			imageLoader = new ImageLoader(this);
			imageLoader.setCacheEnabled(true);
			createProgressDialog();
			// The info table is filled before any list or task can call parseInfo.
			this.loadPipInfo();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screen size is read before loadImage and before any task starts; setFrameBitmap and
			// composeBitmap use these fields.
			this.screenHeight = metrics.heightPixels;
			this.screenWidth = metrics.widthPixels;
			loadImage();

			final ImageButton backgroundListButton = (ImageButton) findViewById(R.id.background_Button);
			final ImageButton showingListButton = (ImageButton) findViewById(R.id.show_Button);
			// -1 in the tags means no remembered selection for selectGallery to restore.
			showingListButton.setTag(-1);
			showingListButton.setOnClickListener(new ShowButtonListener(this));

			final ImageButton cancel = (ImageButton) findViewById(R.id.cancel_Button);
			cancel.setOnClickListener(new CancelButtonListener(this));

			final ImageButton ok = (ImageButton) findViewById(R.id.ok_Button);
			ok.setOnClickListener(new OkButtonListener(this));

			final ImageButton effect = (ImageButton) findViewById(R.id.effect_Button);
			effect.setOnClickListener(new EffectButtonListener(this));

			// The background button stays disabled until applyPip adds the background layer.
			backgroundListButton.setEnabled(false);
			backgroundListButton.setClickable(false);
			backgroundListButton
					.setImageResource(R.drawable.collage_back_disabled);
			backgroundListButton.setTag(-1);
			backgroundListButton
					.setOnClickListener(new BackgroundButtonListener(this));
			showFaces();
			// The filter list reads metrics.density, which was filled above.
			setupFilterList();
		}
	}

	

	private void startRender() {
		if (!loading) {
			TouchView pip = getPipView();
			FrameView frame = getFrameView();
			FrameView background = getBackgroundView();
			// Rendering starts only when all three layers exist; loading then blocks list taps
			// until finishRender clears it.
			if (frame != null && background != null && pip != null) {
				loading = true;
				renderResult(pip, frame, background);
			}
		}
	}

	final Bitmap composeBitmap(TouchView pip, FrameView frame,
			FrameView background, boolean landscape) {
		// Output is a fixed 960x960 image on white, whatever the screen size.
		Bitmap resultBitmap = Bitmap.createBitmap(960, 960,
				Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(resultBitmap);
		tempCanvas.drawColor(Color.WHITE);
		float frameScaleFactor = frame.getmScaleFactor();
		float w = frame.getmWidth();
		float h = frame.getmHeight();

		// reset frame scale
		tempCanvas.scale(1.f / frameScaleFactor, 1.f / frameScaleFactor, w / 2f, h / 2f);
		tempCanvas.translate(-frame.getmPosX(), -frame.getmPosY());

		// draw pip
		tempCanvas.save();
		Matrix tempMatrix = new Matrix();
		// The pip is scaled, then rotated about its own centre, then moved; with post-operations
		// this order keeps the rotation around the scaled centre.
		tempMatrix.postScale(pip.getmScaleFactor(), pip.getmScaleFactor(),  pip.getmWidth() / 2f, pip.getmHeight() / 2f);
		tempMatrix.postRotate(pip.getmRotateDegree(), pip.getmWidth() / 2f, pip.getmHeight() / 2f);
		float px, py;
		if (!landscape) {
			// The offset adds where the scaled frame starts on screen: screenWidth 1080, width 540
			// and scale 2 give 0, and scale 1.5 gives 135.
			px = pip.getmPosX() + ((float) this.screenWidth - w * frameScaleFactor) / 2f;
			py = pip.getmPosY() + ((float) this.screenHeight - h * frameScaleFactor) / 2f;
			tempMatrix.postTranslate(px, py);
		} else {
			// Landscape measures along the longer and shorter screen sides, matching the centring
			// in FrameView.fitToScreen.
			px = pip.getmPosX() + ((float) Math.max(this.screenWidth, this.screenHeight) - w * frameScaleFactor) / 2f;
			py = pip.getmPosY() + ((float) Math.min(this.screenWidth, this.screenHeight) - h * frameScaleFactor) / 2f;
			tempMatrix.postTranslate(px, py);
		}
		tempCanvas.drawBitmap(pip.getmImage(), tempMatrix, pip.getPaint());
		tempCanvas.restore();

		// draw bg
		tempCanvas.save();
		Matrix tempBgMatrix = new Matrix();
		SmoothPaint tempBgPaint = new SmoothPaint();
		// The background is drawn with its own position and scale after the pip, so its opaque
		// pixels cover the pip.
		tempCanvas.translate(background.getmPosX(), background.getmPosY());
		tempCanvas.scale(background.getmScaleFactor(), background.getmScaleFactor(), background.getmWidth() / 2f, background.getmHeight() / 2f);
		tempCanvas.drawBitmap(background.getmBitmap(), tempBgMatrix, tempBgPaint);
		tempCanvas.restore();

		// restore frame scale and draw frame
		tempCanvas.translate(frame.getmPosX(), frame.getmPosY());
		tempCanvas.scale(frameScaleFactor, frameScaleFactor, w / 2f, h / 2f);
		tempCanvas.drawBitmap(frame.getmBitmap(), tempBgMatrix, tempBgPaint);
		return resultBitmap;
	}

	private void renderResult(TouchView pip, FrameView frame, FrameView background) {
		RenderResultTask task = new RenderResultTask(this, pip, frame, background);
		task.execute();
	}
	
	final void showFaces() {
		// selectGallery must run before loading thumbnails because it empties thumbs when the list
		// changes; put then overwrites any entries with the same ids.
		findViewById(R.id.background_listview).setVisibility(View.GONE);
		findViewById(R.id.faces_gallery).setVisibility(View.VISIBLE);
		selectGallery(R.id.faces_gallery);
		this.loadFaceThumbs();
		setupGallery(R.id.faces_gallery, this.thumbAdapter);
	}

	final void showBackgrounds() {
		HorzListView backgroundListView = (HorzListView) findViewById(R.id.faces_gallery);
		backgroundListView.setVisibility(View.GONE);
		backgroundListView = (HorzListView) findViewById(R.id.background_listview);
		backgroundListView.setVisibility(View.VISIBLE);
		selectGallery(R.id.background_listview);
		this.loadBackgroundThumbs();
		setupGallery(R.id.background_listview, this.thumbAdapter);
	}

	void toggleTools(boolean hideOnly) {
		LinearLayout ll = (LinearLayout) findViewById(R.id.view_tools);
		if (ll != null) {
			// hideOnly only hides; otherwise the tools flip between visible and gone, and
			// bringToFront lifts them above their siblings before they show.
			if (hideOnly) {
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				}
			} else {
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				} else if (ll.getVisibility() == View.GONE) {
					ll.bringToFront();
					ll.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void loadFaceThumbs() {
		ArrayList assets = new AppState().listFiles(this, thumbsFolder);
		if (assets != null) {
			for (int i = 0; i < assets.size(); i++) {
				PostcardItem item = new PostcardItem();
				item.id = i;
				// Thumbnail and full image share a file name; replace swaps every "jpg" in the
				// path, so "pips/a.jpg" becomes "pips/a.png".
				item.thumbPath = thumbsFolder + "/" + (String) assets.get(i);
				item.imagePath = pipsFolder + "/" + (String) assets.get(i);
				item.imagePath = item.imagePath.replace("jpg", "png");
				thumbs.put(item.id, item);
			}
		}
	}

	private void loadBackgroundThumbs() {
		ArrayList assets = new AppState().listFiles(this, backgroundThumbsFolder);
		if (assets != null) {
			for (int i = 0; i < assets.size(); i++) {
				PostcardItem item = new PostcardItem();
				item.id = i;
				item.thumbPath = backgroundThumbsFolder + "/"
						+ (String) assets.get(i);
				// Background images keep the thumbnail's file name and extension unchanged.
				item.imagePath = backgroundsFolder + "/" + (String) assets.get(i);
				thumbs.put(item.id, item);
			}
		}
	}

	private void loadPipInfo() {
		if (pipInfo != null) {
			// The table is filled only while empty, so a second call keeps the existing entries.
			if (pipInfo.size() <= 0) {
				String[] keys = getResources().getStringArray(R.array.pip_info_key);
				String[] values = getResources().getStringArray(R.array.pip_info_value);
				// Keys and values pair by index up to the shorter array: 5 keys and 4 values give
				// 4 entries.
				for (int i = 0; i < Math.min(keys.length, values.length);
						i++) {
					pipInfo.put(keys[i], values[i]);
				}
			}
		}
	}

	private void clearCaches() {
		if (pipInfo != null) {
			pipInfo.clear();
		}
		if (thumbs != null) {
			thumbs.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppState as = new AppState();
		int screenSize = as.getScreenSize(this);
		// An extra large screen forces landscape; otherwise landscape stays false.
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCaches();
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
		removeFrameView();
		removeBackgroundView();
		removePipView();
		// The settings entry and the static selection are reset because static state outlives this
		// activity and would carry into the next session.
		final String settingsKey = AppState.settingsKey;
		final SettingsStore sStore = new SettingsStore(this);
		sStore.remove(settingsKey);
		AppState.selectedIndex = -1;
	}

	@SuppressLint("InflateParams") final void confirmExit() {
		// The question is asked only after a frame or pip has loaded; with nothing loaded, back
		// goes straight home.
		if (pipPlaced || frameReady) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final LayoutInflater li = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View myDialog = li.inflate(R.layout.alertdialog, null, false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(myDialog);
			// A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			TextView title = (TextView) dialog
					.findViewById(R.id.txt_dialog_title);
			title.setText(getString(R.string.app_name));
			final Button btn_yes = (Button) dialog.findViewById(R.id.btnYes);
			btn_yes.setOnClickListener(new ConfirmClickListener(this, dialog));
			final Button btn_no = (Button) dialog.findViewById(R.id.btnNo);
			btn_no.setOnClickListener(new CancelDialogListener(this, dialog));
			dialog.show();
		} else {
			goToWelcome();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			// Handled here: the default would finish the screen on key up, past the question.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final TouchView getPipView() {
		// Each lookup returns null until its layer has been added to frameLayout.
		return (TouchView) frameLayout.findViewById(pipViewId);
	}

	final FrameView getFrameView() {
		return (FrameView) frameLayout.findViewById(frameViewId);
	}

	final FrameView getBackgroundView() {
		return (FrameView) frameLayout.findViewById(backgroundViewId);
	}

	final void loadMaskBitmaps() {
		if (!pipPlaced) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled false decodes the masks at their pixel size, without density scaling.
			options.inScaled = false;
			Bitmap corner = BitmapFactory.decodeResource(getResources(),
					R.drawable.corner, options);
			Bitmap repeat = BitmapFactory.decodeResource(getResources(),
					R.drawable.repeat, options);
			if (null != imageLoader) {
				imageLoader.setCornerMask(corner);
				imageLoader.setRepeatMask(repeat);
			}
		}
	}

	private void removeFrameView() {
		FrameView fv = getFrameView();
		if (fv != null) {
			frameLayout.removeView(fv);
			fv.release();
		}
	}

	private void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// An indeterminate, non-cancelable dialog means the back key cannot dismiss it while a
			// task runs.
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
	}

	private void removeBackgroundView() {
		FrameView bv = getBackgroundView();
		if (bv != null) {
			frameLayout.removeView(bv);
			bv.release();
		}
	}

	private void removePipView() {
		TouchView pip = getPipView();
		// frameLayout is null if onCreate stopped early because the application object was
		// missing.
		if (frameLayout != null) {
			if (pip != null) {
				frameLayout.removeView(pip);
				pip.release();
			}
		}
	}

	final void goToWelcome() {
		Intent i = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes any activities stacked above an existing home screen.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		// System.gc only hints that memory should be reclaimed after the bitmaps have been
		// released.
		System.gc();
	}

	protected DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Loading and empty-URI placeholders come from drawables, and decoded thumbnails are
		// cached in memory and on disk.
		return builder
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.empty)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

	}

	public void showProgress(int aResourceId) {
		// While the dialog is showing, a second call neither changes its message nor shows it
		// again.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(getString(aResourceId));
			progressDialog.show();
		}
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void finishRender() {
		FrameView frame = getFrameView();
		if (frame != null) {
			// The frame is raised above the other layers once rendering ends, and clearing loading
			// lets list taps work again.
			frame.bringToFront();
		}
		TouchView pip = getPipView();
		if (pip != null) {
			pip.setMask(false);
		}
		hideProgress();
		loading = false;
	}

	protected void loadAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	protected void initAd() {
		// Loading starts during onCreate so that an ad may be ready by the time the user renders.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		loadAdRequest();
		interstitialAd.setAdListener(new InterstitialAdListener(this));
	}

	protected void proceedWithoutAd() {
		startRender();
	}

	protected void showAd() {
		// If no ad has loaded, rendering starts at once, so it never waits on the ad.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			proceedWithoutAd();
		}
	}

	private void setupFilterList() {
		// Titles are passed in this order, so a row's position maps to the filter its title names.
		String[] titles = new String[] { getString(R.string.filter_original),
				getString(R.string.filter_saturation),
				getString(R.string.filter_contrast),
				getString(R.string.filter_autumn),
				getString(R.string.filter_polaroid),
				getString(R.string.filter_sunset),
				getString(R.string.filter_eventide),
				getString(R.string.filter_sunrise) };
		ListView listView = (ListView) findViewById(R.id.list1);
		listView.setCacheColorHint(0);
		listView.setDrawSelectorOnTop(true);
		listView.setAdapter(new FilterListAdapter(this, this.metrics.density, titles));

		listView.setOnItemClickListener(new FilterClickListener(this));
	}

	private void loadImage() {
		try {
			final ImagePathResolver pathResolver = new ImagePathResolver(this);
			// if OS below kitkat
			if (android.os.Build.VERSION.SDK_INT < 19) {
				imagePath = pathResolver.getPath(imageUri);
			} else {
				imagePath = pathResolver.getDocumentPath(imageUri);
				if (imagePath == null || imagePath.isEmpty()) {
					imagePath = pathResolver.getPath(imageUri);
				}
			}
		} catch (Exception e) {
			// Any resolver failure leaves an empty path instead of ending onCreate.
			imagePath = "";
		}
		// The pip layer is created and added under its fixed id before LoadImageTask starts, so
		// getPipView can find it.
		final TouchView pip = new TouchView(this);
		pip.setId(pipViewId);
		this.frameLayout.addView(pip);
		final LoadImageTask loadImageTask = new LoadImageTask(this, pip);
		loadImageTask.execute();
	}
}
