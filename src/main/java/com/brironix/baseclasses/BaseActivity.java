/*
 * Base activity for the photo editor screens, holding shared setup, panel switching, sticker
 * layers, the ad and VIP gate, and save helpers. onCreate fixes orientation and screen sides,
 * builds a non-cancelable processing dialog and registers the image picker. Fragments are swapped
 * into fixed containers: the second-level panel, the nav bars, the loading mask, the ratio pane
 * and the ad mask. State is shared through public fields, the static AppState and AppState2
 * holders, and view tags where 2000 marks a shown item and 1000 a hidden one. The busy flag makes
 * clicks and Back do nothing while a mask or loader is up.
 */
package com.brironix.baseclasses;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.BitmapDiskCache;
import app.cache.NonRecyclingCacheWriteTask;

import callbacks.AdMaskListener;
import callbacks.BitmapCallback;
import callbacks.BitmapDisplay;
import callbacks.EditorCallback;
import callbacks.EffectDisplay;
import callbacks.StickerListener;
import callbacks.TextSelectionListener;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TheCSE;

import app.colorpicker.AppState;
import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.EditTool;
import app.colorpicker.ExitAction;
import app.colorpicker.LayerData;
import app.colorpicker.SmoothPaint;

import app.folders.DecodeBitmapsTask;

import dialogs.ConfirmDialog;

import app.editor.InfoToast;
import app.editor.StickerBaseView;
import app.editor.StickerView;
import app.editor.TextSticker;

import app.fragments.AdMaskFragment;
import app.fragments.AppDialogFragment;
import app.fragments.BottomNavFragment;
import app.fragments.LoadingMaskFragment;
import fragments.RatioFragment;
import app.fragments.SecondLayerFragment;
import app.fragments.SecondLayerToolFragment;
import app.fragments.ToolbarFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ui.click.FilterImageView;
import app.ui.click.ImagePickResultCallback;
import app.ui.click.AlphaUpClickListener;
import app.ui.click.SFSelectionClickListener;
import app.ui.click.SFSelectionRetryClickListener;
import app.ui.click.AlphaDownClickListener;
import app.ui.click.PhotoSettingsClickListener;
import app.ui.click.PurchaseUpdateListener;
import app.ui.click.ActionClickListener;
import app.ui.click.RotateRightClickListener;
import app.ui.click.SaveButtonUpdater;
import app.ui.click.SubscriptionListener;
import app.ui.click.TextEntryClickListener;
import app.ui.click.ZoomInClickListener;
import app.ui.click.ZoomOutClickListener;

public class BaseActivity extends AppCompatActivity implements BaseFragment.Callback,
		ImageAdapter.Listener, AppDialogFragment.DialogListener, EffectDisplay, BitmapDisplay,
		StickerListener, BitmapCallback, EditorCallback, TextSelectionListener, AdMaskListener {
	public static final int DEFAULT_MODE = 0;
	public boolean isTablet = false;
	public Uri sourceUri;
	public View collageTextView;
	public View collageToolsView;
	public RelativeLayout overlayLayout;
	public int longSide;
	public int shortSide;
	/**
	 * Sticker layers keyed by the id from applyPendingText (a time-of-day key). selectedLayerId
	 * picks one of these keys.
	 */
	public Hashtable<Integer, StickerBaseView> layers = new Hashtable<>(1);
	/**
	 * Uris waiting to be decoded, keyed by the ids from saveAllPendingUris. Earlier entries are
	 * not cleared there, so they stay in the map.
	 */
	public Hashtable<Integer, Uri> pendingUris = new Hashtable<>(1);
	public int selectedLayerId = 0;
	/**
	 * Countdown used by enqueueAction. It starts at -1 so the first non-VIP call goes straight to
	 * the reset branch and shows the mask.
	 */
	public int pendingCount = -1;
	public int pendingCountStart = -1;
	public boolean processing = false;
	public Object pendingData;
	public TheCSE app;
	public EditTool pendingAction;
	public e2.b_2 billingClient;
	public Dialog processingDialog;
	public Hashtable<String, List<String>> itemPaths = new Hashtable<>(1);
	/**
	 * While true, processToClickOnView and onBackPressed return at once. showLoadingFragment,
	 * setLoadingHidden(false) and enqueueAction set it, and setLoadingHidden(true) clears it.
	 */
	public boolean busy = false;
	public int lastRequestCode = 0;
	public boolean collageTextHidden = false;
	/**
	 * Action code of the latest pickImage call, or -1 when no picker was launched.
	 */
	public int pendingImageRequest = -1;
	public ActivityResultLauncher<String> imagePickerLauncher;

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs before app, sourceUri, the dialog and the screen sides are set, so an
		// override sees those fields still unset.
		initViews();
		// finish() only asks for the activity to close, so the rest of onCreate still runs after
		// it.
		if (!getPackageName().equals("com.brironix.enjoyphoto")) {
			finish();
		}
		isTablet = getResources().getBoolean(R.bool.isTab);
		if (isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		app = (TheCSE) getApplication();
		sourceUri = app.currentUri;
		// The dialog has no title, cannot be cancelled by Back or by an outside touch, and gets a
		// transparent window so only the inflated layout shows.
		processingDialog = new Dialog(BaseActivity.this);
		processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater!=null) {
			View dialogView = inflater.inflate(R.layout.fragment_dialog_processing, null, false);
			processingDialog.setCanceledOnTouchOutside(false);
			processingDialog.setCancelable(false);
			processingDialog.setContentView(dialogView);
			Window dialogWindow = processingDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Stored statically so code without a Context can read the screen density.
		AppState.densityDpi = metrics.densityDpi;

		// On phones longSide becomes the larger dimension. For a 1080x2340 reading, longSide=2340
		// and shortSide=1080, and the swap covers a reading taken while sideways.
		if (!isTablet) {
			int h = metrics.heightPixels;
			longSide = h;
			int w = metrics.widthPixels;
			shortSide = w;
			if (shortSide > longSide) {
				longSide = shortSide;
				shortSide = h;
			}
		} else {
			// On tablets the names are reversed. For 2560x1600, longSide starts at 2560 and
			// shortSide at 1600. Since 1600 < 2560, longSide becomes 1600 and shortSide 2560.
			// shortSide therefore holds the width of the forced orientation on both device types,
			// and applyPendingText relies on that.
			int w = metrics.widthPixels;
			longSide = w;
			int h = metrics.heightPixels;
			shortSide = h;
			if (shortSide < longSide) {
				longSide = shortSide;
				shortSide = w;
			}
		}

		// registerForActivityResult has to be called before the activity reaches STARTED, which is
		// why the launcher is created here and not inside pickImage.
		ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
		imagePickerLauncher = registerForActivityResult(contract, new ImagePickResultCallback(BaseActivity.this));
	}


	/**
	 * Launches the system content picker for any image MIME type. The request code is cleared
	 * first, so it stays -1 if there is no launcher. If no app can handle the request, the
	 * exception is only printed.
	 */
	public final void pickImage(int actionType){
		try{
			pendingImageRequest = -1;
			if(imagePickerLauncher!=null) {
				pendingImageRequest = actionType;
				imagePickerLauncher.launch("image/*");
			}
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
		}
	}
	public void initViews() {
	}

	/**
	 * Swaps the fragment only if the container already holds one. With an empty container no
	 * transaction is committed and the new fragment is never shown.
	 */
	public void replaceSecondLevel(BaseFragment fragment, int containerId) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment oldFragment = manager.findFragmentById(containerId);
		if (oldFragment != null) {
			transaction.replace(containerId, fragment);
			transaction.commit();
		}
	}

	/**
	 * Builds the billing client and keeps it in billingClient before the connection listener is
	 * attached, because BillingListener.a reads activity.billingClient when the connection
	 * answers.
	 */
	public final void initBilling(){
		try {
			PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener();
			final e2.b_2 setupClient = new e2.b_2(true, BaseActivity.this, purchaseUpdateListener);
			billingClient = setupClient;
			setupClient.m(new BillingListener(BaseActivity.this));
		} catch (Throwable thrown) {
			throw thrown;
		}
	}

	/**
	 * Once the billing client is connected, queries the subscriptions. SubscriptionListener stores
	 * the VIP state from the answer.
	 */
	public static final class BillingListener implements e2.c_2 {
		public final BaseActivity activity;

		public BillingListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void b() {
		}

		@Override
		public final void a(e2.e_2 billingResult) {
			// The subscription query runs only when the result's a field is 0. Any other result
			// does nothing.
			if (billingResult.a == 0) {
				e2.j_2 params = new e2.j_2();
				params.a = "subs";
				SubscriptionListener listener = new SubscriptionListener(this);
				activity.billingClient.queryPurchasesAsync(params, listener);
			}
		}
	}
	/**
	 * Reads the flag that saveVipState writes as a decimal string. A missing key counts as "0",
	 * and a non-numeric stored value throws NumberFormatException. VIP sets retryCount=1 and
	 * requestTimeout=0 and calls showAd. Any other value sets retryCount=0 and
	 * requestTimeout=2000, which turns on the ad path in enqueueAction and showVipOrAd.
	 */
	public void loadVipState(){
		SharedPreferences preferences = getSharedPreferences("com.brironix.enjoyphoto",MODE_PRIVATE);
		int isVip = 0;
		if(preferences!=null) {
			isVip = Integer.parseInt(preferences.getString("isVIP", "0"));
		}
		if(isVip==1){
			AppState.retryCount = 1;
			AppState.requestTimeout = 0;
			showAd();
		}else{
			AppState.retryCount = 0;
			AppState.requestTimeout = 2000;
		}
	}
	/**
	 * Both show helpers pass the feature code to the fragment under "feature_key" and always
	 * target the second_level container. They differ only in which fragment class is created.
	 */
	public final void showFeatureFragment(int featureCode) {
		final SecondLayerFragment secondLayerFragment = new SecondLayerFragment();
		final Bundle arguments = new Bundle();
		arguments.putInt("feature_key", featureCode);
		secondLayerFragment.setArguments(arguments);
		showSecondLevelFragment(secondLayerFragment, featureCode, R.id.second_level);
	}
	public final void showFragmentForFeature(int featureCode) {

		final SecondLayerToolFragment secondLayerToolFragment = new SecondLayerToolFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("feature_key", featureCode);
		secondLayerToolFragment.setArguments(bundle);
		showSecondLevelFragment(secondLayerToolFragment, featureCode, R.id.second_level);
	}
	/**
	 * The panel toggle compares against feature code 11, so a second tap on this button with the
	 * panel already on 11 hides or reshows it.
	 */
	public void onCollageClicked(View currentView){
		toggleSecondLevelState(currentView, 11);
	}
	public void onSaveClicked(){
	}

	public void onNoClicked(View v) {
		this.dismissDialogFragment();
	}

	public void onYesClicked(View v) {
		this.dismissDialogFragment();
	}

	/**
	 * Tags the panel with the feature code so the toggle methods can tell which feature is open.
	 * The fragment replaces one that is already added and is otherwise added. Errors, such as
	 * committing after state was saved, are printed and leave the panel unchanged.
	 */
	public final void showSecondLevelFragment(BaseFragment newFragment, int featureCode, int containerId) {
		try {
			FrameLayout secondLevel = findViewById(R.id.second_level);
			if (secondLevel != null) {
				secondLevel.setTag(featureCode);
			}
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment oldFragment = manager.findFragmentById(containerId);
			if (oldFragment != null && oldFragment.isAdded()) {
				transaction.replace(containerId, newFragment);
			} else {
				transaction.add(containerId, newFragment);
			}
			transaction.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the container has no fragment or its view is not created yet. A fragment
	 * that is not a BaseFragment throws ClassCastException.
	 */
	public final View findViewInFragment(int containerId, int viewId){
		final BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(containerId);
		if(fragment!=null && fragment.getView()!=null){
			return fragment.getView().findViewById(viewId);
		}
		return null;

	}

	@Override
	public void onAddClicked(int layerId) {

	}

	public void onBackAction() {
	}

	/**
	 * Dispatches nav and dialog buttons by view id. While busy, every click is ignored, and ids
	 * not listed here do nothing.
	 */
	@Override
	public void processToClickOnView(View currentView) {
		if(busy)
			return;
		int viewId = currentView.getId();
		if (viewId == R.id.save_button) {
			onSaveClicked();
		} else if (viewId == R.id.btnNo) {
			this.onNoClicked(currentView);
		} else if (viewId == R.id.btnYes) {
			this.onYesClicked(currentView);
		} else if (viewId == R.id.discard_button) {
			this.onBackAction();
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void showNotification(Bitmap result, String filePath, String name) {
	}

	@Override
	public void onItemClick(String path, int type, int position) {
	}

	public void onPendingAction(EditTool tool, Object data) {
	}

	@Override
	public void onFragmentReady() {
	}

	@Override
	public void removeSelectedLayer() {
	}
	/**
	 * Both heights are 0 until the nav frames have been laid out, so calling this too early stores
	 * 0 in AppState.maxSize.
	 */
	public final void measureNavHeights(){
		FrameLayout topNav = findViewById(R.id.top_nav);
		FrameLayout bottomNav = findViewById(R.id.bottom_nav);
		if(topNav!=null && bottomNav!=null) {
			int topHeight = topNav.getHeight();
			int bottomHeight = bottomNav.getHeight();
			AppState.maxSize = topHeight + bottomHeight;
		}
	}
	@Override
	public void onBackPressed(){
		if(busy)
			return;
		onBackAction();

	}

	/**
	 * The three confirm helpers differ only in the tag string passed to ConfirmDialog, which
	 * prepare() and show() then use.
	 */
	public final void showSavingConfirmation() {
		final FragmentManager manager = getSupportFragmentManager();
		final ConfirmDialog confirmDialog = new ConfirmDialog(manager, "dialog_saving_confirmation");
		confirmDialog.prepare();
		confirmDialog.show();
	}

	public final void showCancelConfirmation() {
		final FragmentManager manager = getSupportFragmentManager();
		final ConfirmDialog confirmDialog = new ConfirmDialog(manager, "dialog_cancel_confirmation");
		confirmDialog.prepare();
		confirmDialog.show();
	}

	public final void showInternetDialog() {
		final FragmentManager manager = getSupportFragmentManager();
		final ConfirmDialog confirmDialog = new ConfirmDialog(manager, "dialog_internet_connection");
		confirmDialog.prepare();
		confirmDialog.show();
	}
	/**
	 * Pending transactions are run first so a dialog that was just committed can be found by
	 * "dialog_tag". dismissAllowingStateLoss lets the dismiss work even after the activity's state
	 * has been saved.
	 */
	public final void dismissDialogFragment() {
		final FragmentManager manager = getSupportFragmentManager();
		manager.executePendingTransactions();
		try {
			Fragment fragment = manager.findFragmentByTag("dialog_tag");
			if (fragment != null) {
				final DialogFragment dialogFragment = (DialogFragment) fragment;
				if (dialogFragment.isAdded()) {
					dialogFragment.dismissAllowingStateLoss();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	public final void addCollageText(boolean dimScreen) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater!=null) {
			collageTextView = inflater.inflate(R.layout.fragment_collage_text, null, false);
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ABOVE, R.id.second_level);
			if (collageTextView != null) {
				collageTextView.setLayoutParams(params);
				collageTextView.setTag(2000);
				RelativeLayout parent = findViewById(R.id.parent);
				if (parent != null) {
					parent.addView(collageTextView);
					collageTextView.bringToFront();
					bringViewToFront(collageTextView);
				}
				Button collageButton = collageTextView.findViewById(R.id.collage_button);
				if (collageButton != null) {
					if(!dimScreen){
						collageButton.clearAnimation();
						collageButton.setVisibility(View.INVISIBLE);
					}
					else
						collageButton.setOnClickListener(new PhotoSettingsClickListener(BaseActivity.this, 0));
				}

				Button textButton = collageTextView.findViewById(R.id.add_text_button);
				if (textButton != null) {
					textButton.setOnClickListener(new TextEntryClickListener(BaseActivity.this, 0));
				}

			}
		}
	}

	@SuppressLint("InflateParams")
	public final void addCollageTools() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater!=null) {
			collageToolsView = inflater.inflate(R.layout.fragment_photo_collage_tools, null, false);
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.parent);
			if (collageToolsView != null) {
				collageToolsView.setLayoutParams(params);
				collageToolsView.setTag(1000);
				collageToolsView.setVisibility(View.INVISIBLE);

				RelativeLayout parent = findViewById(R.id.parent);
				if (parent != null) {
					parent.addView(collageToolsView);
					collageToolsView.bringToFront();
					bringViewToFront(collageToolsView);
				}

				Button zoomInButton =
						collageToolsView.findViewById(R.id.pc_zoom_in);
				if (zoomInButton != null) {
					zoomInButton.setOnClickListener(new ZoomInClickListener(BaseActivity.this, 0));
				}

				Button zoomOutButton =
						collageToolsView.findViewById(R.id.pc_zoom_out);
				if (zoomOutButton != null) {
					zoomOutButton.setOnClickListener(new ZoomOutClickListener(BaseActivity.this));
				}

				Button rotateLeftButton =
						collageToolsView.findViewById(R.id.pc_left_rotate);
				if (rotateLeftButton != null) {
					rotateLeftButton.setOnClickListener(new ActionClickListener(0, BaseActivity.this));
				}

				Button rotateRightButton =
						collageToolsView.findViewById(R.id.pc_right_rotate);
				if (rotateRightButton != null) {
					rotateRightButton.setOnClickListener(new RotateRightClickListener(BaseActivity.this, 0));
				}

				Button upButton =
						collageToolsView.findViewById(R.id.pc_up);
				if (upButton != null) {
					upButton.setOnClickListener(new AlphaDownClickListener(BaseActivity.this));
				}

				Button downButton =
						collageToolsView.findViewById(R.id.pc_down);
				if (downButton != null) {
					downButton.setOnClickListener(new AlphaUpClickListener(BaseActivity.this, 0));
				}

				Button leftButton =
						collageToolsView.findViewById(R.id.pc_left);
				if (leftButton != null) {
					leftButton.setOnClickListener(new SFSelectionClickListener(BaseActivity.this, 0));
				}

				Button rightButton =
						collageToolsView.findViewById(R.id.pc_right);
				if (rightButton != null) {
					rightButton.setOnClickListener(new SFSelectionRetryClickListener(BaseActivity.this, 0));
				}

			}
		}
	}
	/**
	 * Maps 401, 404 and 500 to their messages, and any other code, such as 503 or 0, to the
	 * server-down text.
	 */
	public final void showErrorMessage(int msgCode){
		InfoToast toast = new InfoToast(BaseActivity.this);
		int defId;
		switch (msgCode){
			case 401:
				defId = R.string.error_not_authorized_text;
				break;
			case 404:
				defId = R.string.error_not_found_text;
				break;
			case 500:
				defId = R.string.error_something_went_wrong_text;
				break;
			default:
				defId = R.string.error_server_down_text;
				break;

		}
		String strMessage = getString(defId);
		toast.showServerMessage(strMessage);
	}

	/**
	 * The button's tag must already be an Integer and the panel's tag must parse as an int, or
	 * this throws. A different feature code on the panel switches to that feature: the hook runs,
	 * the panel slides up, and the nav buttons are highlighted. With the same code, a button
	 * tagged 1000 reopens the panel and a button tagged 2000 closes it. For example, panel 39 with
	 * code 11 switches, and panel 11 with a button at 2000 hides the panel.
	 */
	public final void toggleSecondLevelState(View v, int featureCode){
		final int buttonTag = (Integer)v.getTag();
		FrameLayout secondLevel = findViewById(R.id.second_level);

		if (secondLevel != null) {
			final int tag = Integer.parseInt(secondLevel.getTag().toString());
			if (tag != featureCode) {
				secondLevel.setTag(featureCode);
				onSecondLevelHidden(v);
				v.setTag(2000);
				Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_up);
				secondLevel.startAnimation(slideAnimation);
				secondLevel.setVisibility(View.VISIBLE);
				highlightButtons(v,isTablet ? R.id.top_nav : R.id.bottom_nav);
			} else if(buttonTag == 1000) {
				v.setTag(2000);
				Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_up);
				secondLevel.startAnimation(slideAnimation);
				secondLevel.setVisibility(View.VISIBLE);
			}else {
				v.setTag(1000);
				Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_down);
				secondLevel.startAnimation(slideAnimation);
				slideAnimation.setFillAfter(false);
				secondLevel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Same as toggleSecondLevelState without the close branch. A button already at 2000 returns at
	 * once, so repeated taps never hide the panel.
	 */
	public final void openSecondLevel(View v, int featureCode){
		final int buttonTag = (Integer)v.getTag();
		if(buttonTag == 2000)
			return;
		FrameLayout secondLevel = findViewById(R.id.second_level);

		if (secondLevel != null) {
			final int tag = Integer.parseInt(secondLevel.getTag().toString());
			if (tag != featureCode) {
				secondLevel.setTag(featureCode);
				onSecondLevelHidden(v);
				v.setTag(2000);
				Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_up);
				secondLevel.startAnimation(slideAnimation);
				secondLevel.setVisibility(View.VISIBLE);
				highlightButtons(v,isTablet ? R.id.top_nav : R.id.bottom_nav);
			} else if(buttonTag == 1000) {
				v.setTag(2000);
				Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_up);
				secondLevel.startAnimation(slideAnimation);
				secondLevel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Flips between shown (2000) and hidden (1000). collageTextHidden follows the flip, and
	 * updateCollageTools reads it to hide the tools along with the text.
	 */
	public final void toggleCollageText(){

		if (collageTextView != null){
			final int viewTag = (Integer)collageTextView.getTag();
			if(viewTag==2000) {
				collageTextHidden = true;
				collageTextView.setVisibility(View.INVISIBLE);
				collageTextView.setTag(1000);
			}else{
				collageTextHidden = false;
				collageTextView.setVisibility(View.VISIBLE);
				collageTextView.setTag(2000);
			}
		}
	}

	/**
	 * Returns early when the button already shows the panel as open, so the slide-up animation is
	 * not replayed.
	 */
	public final void showSecondLevel(View v){
		final int buttonTag = (Integer)v.getTag();

		if(buttonTag == 2000)
			return;
		FrameLayout secondLevel = findViewById(R.id.second_level);
		if (secondLevel != null) {
			// Both show and hide reset the panel tag to 39. A later toggle with any other
			// featureCode therefore takes the switch branch.
			secondLevel.setTag(39);
			v.setTag(2000);
			Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_up);
			secondLevel.startAnimation(slideAnimation);
			slideAnimation.setFillAfter(false);
			secondLevel.setVisibility(View.VISIBLE);
		}
	}

	public final void hideSecondLevel(View v){
		FrameLayout secondLevel = findViewById(R.id.second_level);
		if (secondLevel != null) {
			secondLevel.setTag(39);
			v.setTag(1000);
			Animation slideAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.second_layer_down);
			secondLevel.startAnimation(slideAnimation);
			slideAnimation.setFillAfter(false);
			secondLevel.setVisibility(View.INVISIBLE);
		}
	}

	public void onSecondLevelHidden(View v) {

	}
	/**
	 * A freshly created fragment is never added yet, so the add branch always runs. The mask pane
	 * is then raised above the other content.
	 */
	public final void showLoadingFragment(){
		try{
			Fragment newFragment = new LoadingMaskFragment();

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			if (!newFragment.isAdded()) {
				transaction.add(R.id.loading_fragment, newFragment);
			}
			transaction.commit();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			// busy is set even if the transaction failed, so only setLoadingHidden(true) clears
			// it.
			busy = true;
			bringMaskToFront();
		}

	}
	/**
	 * Only changes the visibility of a loader that showLoadingFragment already added. With no
	 * loader, busy stays as it was. Hiding calls onLoadingHidden before busy is cleared, and
	 * reshowing sets busy before the view appears.
	 */
	public final void setLoadingHidden(boolean hidden){
		try{
			LoadingMaskFragment fragment = (LoadingMaskFragment)getSupportFragmentManager().findFragmentById(R.id.loading_fragment);
			if(fragment!=null && fragment.getView()!=null){
				if(hidden){
					fragment.getView().setVisibility(View.INVISIBLE);
					onLoadingHidden();
					busy = false;
				}else{
					busy = true;
					fragment.getView().setVisibility(View.VISIBLE);
					bringMaskToFront();
					onLoadingReshown();
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void onLoadingHidden(){

	}
	public void onLoadingReshown(){

	}
	public final void showRatioFragment(){
		try{
			Fragment newFragment = new RatioFragment();

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			if (!newFragment.isAdded()) {
				transaction.add(R.id.ratio_fragment, newFragment);
			}
			transaction.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * bringToFront changes the order among siblings, and bringViewToFront also raises the
	 * elevation so the pane draws over elevated siblings.
	 */
	public final void bringRatioFragmentToFront(){
		RelativeLayout maskPane = findViewById(R.id.ratio_fragment);
		if(maskPane!=null) {
			maskPane.bringToFront();
			bringViewToFront(maskPane);
		}
	}

	/**
	 * The bottom nav is added only on phones. Tablets use top_nav alone, which is why
	 * highlightButtons targets top_nav there.
	 */
	public final void showNavFragments(String title){
		Fragment topNav = ToolbarFactory.create(title, ExitAction.DISCARD_SAVE);
		Fragment bottomNav = new BottomNavFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (!topNav.isAdded()) {
			transaction.add(R.id.top_nav, topNav);
		}
		if (!bottomNav.isAdded() && !isTablet) {
			transaction.add(R.id.bottom_nav, bottomNav);
		}
		transaction.commit();
	}

	public final void bringMaskToFront(){
		RelativeLayout maskPane = findViewById(R.id.mask_fragment);
		if(maskPane!=null) {
			maskPane.bringToFront();
		}
	}
	/**
	 * addOverlayLayout has to run first. Before that, overlayLayout is null and the sticker is
	 * neither attached nor selected.
	 */
	public void addLayer(StickerView layer) {
		if (overlayLayout != null) {
			overlayLayout.addView(layer);
			selectCurrentLayer();

		}
	}

	/**
	 * Asks the parent for a new layout and lifts the view to translationZ 20, so it draws above
	 * siblings with lower elevation whatever their child order.
	 */
	public static void bringViewToFront(View targetView){
		if(targetView!=null) {
			ViewParent targetParent = targetView.getParent();
			if(targetParent!=null)
				targetParent.requestLayout();
			final float z = 20;
			targetView.setTranslationZ(z);
			targetView.invalidate();
		}
	}

	public static void resetSelectionIndices(){
		AppState2.selectedIndex = -1;
		AppState2.selectedSubIndex = -1;
		AppState2.selectedOptionIndex = -1;
	}

	/**
	 * Removes the entry stored under AppState2.cacheKey, which startSave sets. Failures are only
	 * printed.
	 */
	public final void removeCachedImage(){
		try {
			BitmapDiskCache diskCache = new BitmapDiskCache(BaseActivity.this, 8);
			diskCache.remove(AppState2.cacheKey);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAdStateChanged(boolean visibility) {
	}

	public void showAd(){
		// VIP: there is no ad to show or hide.
	}

	public final void saveVipState(int isVip){
		SharedPreferences preferences = getSharedPreferences("com.brironix.enjoyphoto",MODE_PRIVATE);
		if(preferences!=null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("isVIP", String.valueOf(isVip));
			editor.apply();
		}
	}
	/**
	 * VIP users (retryCount 1) go straight to showAd. Others have the action code kept in
	 * lastRequestCode, and a SaveButtonUpdater is posted to the main looper, so it runs after the
	 * current message rather than inside this call.
	 */
	public void showVipOrAd(int actionType){
		if(AppState.retryCount==1)
			showAd();
		else {
			lastRequestCode = actionType;
			Handler mainHandler = new Handler(Looper.getMainLooper());
			Runnable myRunnable = new SaveButtonUpdater(BaseActivity.this, actionType);
			mainHandler.post(myRunnable);
		}

	}

	/**
	 * Draws src at its own size, then scales the canvas by 1/scale about the bitmap centre and
	 * shifts it by (-dx,-dy), so sticker coordinates from the zoomed view map onto the full image.
	 * For example, with scale 2 on a 1000x800 bitmap, the canvas shrinks by 0.5 about (500,400).
	 * Stickers are drawn in the order of AppUtils.getSortedZIndices, and each z value scans every
	 * layer, so stickers sharing a z all draw. A zero-sized source returns null.
	 */
	public static Bitmap renderLayers(Bitmap src, float scale, float dx, float dy, Hashtable layers) {
		int w = src.getWidth();
		int h = src.getHeight();
		if (w > 0 && h > 0) {
			Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0,0, new SmoothPaint());
			float inverseScale = 1 / scale;
			canvas.scale(inverseScale, inverseScale, w / (float)2, h / (float)2);
			canvas.translate(-dx, -dy);
			final ArrayList<Integer> sortedZIndices = (ArrayList<Integer>) AppUtils.getSortedZIndices(layers);
			for(Integer zOrder : sortedZIndices) {
				for (Object key : layers.keySet()) {
					StickerView stickerView = (StickerView) layers.get((Integer)key);
					if (stickerView == null)
						continue;
					if (zOrder == stickerView.getzIndex()) {
						stickerView.drawOutline(canvas, stickerView.whiteBorder);
					}
				}
			}
			return bitmap;
		}
		return null;
	}
	public final void startSave(final int sizeFormat, Bitmap bitmap, String fileName){

		// The key is set before the task starts; removeCachedImage later removes the entry under this
		// same key.
		AppState2.cacheKey = fileName;
		new NonRecyclingCacheWriteTask(BaseActivity.this, bitmap,sizeFormat).execute();
	}
	@Override
	public void addStickerView(int requestCode, Bitmap bitmap, String filePath){
	}
	@Override
	public void addCollageViews(Hashtable<Integer, Bitmap> bitmaps){

	}

	/**
	 * Looks for the button in the panel fragment's view, then inside first_line_button, then
	 * inside second_line_button, and applies enabled, clickable, top icon and text colour to the
	 * first one found. A match that is not a Button is left unchanged.
	 */
	public final void setSecondLevelButtonState(int elementId, int iconId, int colorId, boolean state){
		SecondLayerToolFragment fragment = (SecondLayerToolFragment) getSupportFragmentManager().findFragmentById(R.id.second_level);
		if(fragment!=null && fragment.getView()!=null){
			View adjustButton = fragment.getView().findViewById(elementId);
			if(adjustButton == null){
				View firstLevel = fragment.getView().findViewById(R.id.first_line_button);
				Button btn = null;
				if(firstLevel!=null){
					btn = (Button) firstLevel.findViewById(elementId);
				}
				if(btn == null){
					View secondLevel = fragment.getView().findViewById(R.id.second_line_button);
					if(secondLevel!=null){
						Button secondBtn = (Button) secondLevel.findViewById(elementId);
						if(secondBtn!=null){
							secondBtn.setEnabled(state);
							secondBtn.setClickable(state);
							secondBtn.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
							secondBtn.setTextColor(ContextCompat.getColor(BaseActivity.this,colorId));
						}
					}
				}else{
					btn.setEnabled(state);
					btn.setClickable(state);
					btn.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
					btn.setTextColor(ContextCompat.getColor(BaseActivity.this,colorId));
				}
			}else{
				if(adjustButton instanceof Button) {
					adjustButton.setEnabled(state);
					adjustButton.setClickable(state);
					Button btn = (Button) adjustButton;
					btn.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
					btn.setTextColor(ContextCompat.getColor(BaseActivity.this,colorId));
				}
			}
		}
	}


	/**
	 * When layers is empty, the tools keep their current visibility rather than being hidden. The
	 * overlay is raised each time so stickers stay above the tools pane.
	 */
	public final void updateCollageTools(){

		if(collageToolsView!=null) {
			if (collageTextHidden) {
				collageToolsView.clearAnimation();
				collageToolsView.setVisibility(View.INVISIBLE);
				collageToolsView.setTag(1000);
			} else {
				//display tools only when layers exits
				if(layers!=null && layers.size()>0) {
					collageToolsView.clearAnimation();
					collageToolsView.setVisibility(View.VISIBLE);
					collageToolsView.setTag(2000);
				}

				if (overlayLayout != null){
					overlayLayout.bringToFront();
					bringViewToFront(overlayLayout);
				}
			}
		}
	}
	/**
	 * On phones the tapped button turns accent-coloured. Every other Button in the nav container
	 * except the save button is reset to white with tag 1000, so only the tapped entry can be read
	 * as open. On tablets the tapped button keeps its colour.
	 */
	public void highlightButtons(View v, int targetId){
		Button pressedButton;
		if(!isTablet) {
			pressedButton = (Button) v;
			pressedButton.setTextColor(ContextCompat.getColor(BaseActivity.this, R.color.color_accent));
		}
		Fragment fragment = getSupportFragmentManager().findFragmentById(targetId);
		if(fragment!=null && fragment.getView()!=null) {
			ConstraintLayout nav = fragment.getView().findViewById(R.id.container);
			if (nav != null) {
				int btnCount = nav.getChildCount();
				for (int i = 0; i < btnCount; i++) {
					View view = nav.getChildAt(i);
					if (view instanceof Button && view.getId() != v.getId() && view.getId()!=R.id.save_button) {
						view.setTag(1000);
						pressedButton = (Button) view;
						pressedButton.setTextColor(ContextCompat.getColor(BaseActivity.this, R.color.white_color));
					}
				}
			}
		}
	}
	@Override
	public  void selectLayer(int layerId){
	}

	@Override
	public  void onViewChanged(int layerId){
	}

	@Override
	public void onTextSelected(int position){
	}
	/**
	 * Clears the selection on every layer, then selects and raises the one under selectedLayerId.
	 * An unknown id leaves every layer unselected.
	 */
	public final void selectCurrentLayer(){
		if(layers==null)
			return;
		for (Integer key : layers.keySet()) {
			StickerView stickerView = (StickerView) layers.get(key);
			if (stickerView != null){
				stickerView.setmSelected(false);
			}
		}
		StickerView stickerView = (StickerView) layers.get(selectedLayerId);
		if (stickerView != null){
			stickerView.setmSelected(true);
			stickerView.bringToFront();
			bringViewToFront(stickerView);
		}
	}
	public final StickerView getCurrentLayer(){

		if(layers!=null && layers.containsKey(selectedLayerId)) {
			return (StickerView) layers.get(selectedLayerId);
		}
		return null;
	}

	/**
	 * Calls release() on each layer but leaves every entry in the map, so layers.size() and the
	 * lookups still see them.
	 */
	public final void clearLayers(){

		for (Integer key : layers.keySet()) {
			final StickerBaseView view = layers.get(key);
			if(view!=null)
				view.release();
		}
	}
	/**
	 * Consumes the pending text in AppState.currentLayer and clears it afterwards. A new text gets
	 * a key from the time of day as HHmmssSSS, so 14:05:09.123 gives 140509123. The largest value,
	 * 235959999, still fits in an int. Two stickers made in the same millisecond share a key, and
	 * the later put replaces the first. Editing updates the selected sticker in place with a copy
	 * of the new bitmap.
	 */
	public void applyPendingText() {

		if (AppState.currentLayer != null) {
			final LayerData currentLayer = AppState.currentLayer;

			if (!currentLayer.isEditing) {
				@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS", Locale.US);
				String formattedDate = df.format(new Date());
				final int zIndex = Integer.parseInt(formattedDate);
				final TextSticker textSticker = new TextSticker(BaseActivity.this, zIndex);
				textSticker.attachTo(BaseActivity.this);
				final Bitmap bmSticker = currentLayer.bitmap;
				textSticker.setBitmap(bmSticker.copy(bmSticker.getConfig(), true));
				// Centres the sticker at (shortSide/2, longSide/2). Given the side values set in
				// onCreate, this is the middle of the screen in the forced orientation.
				textSticker.setmPosX((float) shortSide / 2);
				textSticker.setmPosY((float) longSide / 2);
				textSticker.setText(currentLayer.text);
				textSticker.setTextStyleIndex(currentLayer.textStyleIndex);
				textSticker.setTextColor(currentLayer.textColor);
				textSticker.invalidate();
				if(layers!=null) {
					// At exactly midnight the time key is 0. The sticker's z then comes from
					// topZIndex, but the map key stays 0.
					if(textSticker.getzIndex() == 0) {
						textSticker.setzIndex(++AppState.topZIndex);
					}
					layers.put(zIndex, textSticker);
					selectedLayerId = zIndex;
					addLayer(textSticker);
				}
			} else {
				if(layers!=null) {
					TextSticker curStickerText = (TextSticker) layers.get(selectedLayerId);
					if (curStickerText != null) {
						Bitmap bmSticker = currentLayer.bitmap;
						curStickerText.setBitmap(bmSticker.copy(bmSticker.getConfig(), true));
						curStickerText.setText(currentLayer.text);
						curStickerText.setTextStyleIndex(currentLayer.textStyleIndex);
						curStickerText.setTextColor(currentLayer.textColor);
						curStickerText.invalidate();
					}
				}
			}

			AppState.currentLayer = null;
			System.gc();
		}
	}
	/**
	 * Non-VIP calls count down from pendingCountStart and show the ad mask only when the count
	 * runs out. With pendingCountStart 2, the first call shows the mask and sets the count to 2,
	 * the next two calls bring it to 0, and the fourth shows the mask again. While processing is
	 * true, a due mask instead calls onAdStateChanged(true). Every call, VIP or not, ends by
	 * passing the data to onPendingAction.
	 */
	public final void enqueueAction(Object localData){
		if (AppState.retryCount == 0) {
			if(pendingCount > 0){
				pendingCount--;
			}else{
				pendingCount = pendingCountStart;
				pendingData = localData;
				if (!processing) {
					try{
					Fragment newFragment = new AdMaskFragment();
					FragmentManager manager = getSupportFragmentManager();
					FragmentTransaction transaction = manager.beginTransaction();
					if (!newFragment.isAdded()) {
						transaction.add(R.id.mask_fragment, newFragment);
						((AdMaskFragment) newFragment).startCountdown();
						onMaskToggled();

					}
					transaction.commit();
					}catch (Exception e){
						e.printStackTrace();
					}finally {
						bringMaskToFront();
					}
					// These flags are set even if adding the mask threw. From then on, clicks and
					// Back are ignored and later due masks take the onAdStateChanged path.
					processing = true;
					busy = true;
				} else {
					onAdStateChanged(true);
				}
			}
		}
		onPendingAction(pendingAction, localData);
	}
	public void onMaskToggled() {
	}
	@Override
	public void onBitmapLoaded(int requestCode, Bitmap bitmap){
	}
	@Override
	public void onPhotoAdded(int type, Uri uri){
	}
	public void onImagePicked(int requestCode, Uri uri){
	}

	/**
	 * Each uri's id is a time key plus a random 0 to 999 plus its position, so at 101500250 the
	 * first uri gets 101500251 plus the random part. Ids that collide replace the earlier uri. The
	 * sample size comes from the total size of pendingUris, including entries left from earlier
	 * calls. selectedUris is cleared before decoding starts.
	 */
	public final void saveAllPendingUris(){
		if(AppState.selectedUris!=null && AppState.selectedUris.size()!=0) {
			Random random = new Random();
			int pos = 1;
			for (Uri uri : AppState.selectedUris) {
				int timeStamp = Integer.parseInt(new SimpleDateFormat("HHmmssSSS", Locale.getDefault()).format(
						new Date()));
				int id = random.nextInt(1000) + pos + timeStamp;
				pendingUris.put(id, uri);
				pos++;
			}
			int outputSize = pendingUris.size();
			AppState.selectedUris.clear();
			final DecodeBitmapsTask task = new DecodeBitmapsTask(BaseActivity.this, pendingUris);
			task.maxSize = getSampleSize(outputSize);
			task.execute();
		}
	}

	/**
	 * Returns the top of the visible frame minus the top safe inset of any display cutout (API
	 * 28+). For example, a top of 96 with a 96 cutout inset gives 0. If the root insets are not
	 * available yet, the inner catch leaves the cutout part at 0, and any other failure returns 0.
	 */
	public final int getStatusBarHeight() {
		int result = 0;
		try {
			Rect rectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			int top = rectangle.top;
			int cutoutHeight = 0;
			try {
				if (Build.VERSION.SDK_INT >= 28) {
					DisplayCutout cutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
					if (cutout != null) {
						cutoutHeight = cutout.getSafeInsetTop();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			result = top - cutoutHeight;
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Creates the centred, wrap-content layer that addLayer attaches stickers to and
	 * updateCollageTools raises. If content is missing, the layout exists but is never attached.
	 */
	public final void addOverlayLayout() {
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		overlayLayout = new RelativeLayout(BaseActivity.this);
		overlayLayout.setLayoutParams(layoutParams);
		FrameLayout container = findViewById(R.id.content);
		if(container!=null) {
			container.addView(overlayLayout);
		}
	}
	public final void addViewToContent(FilterImageView view){
		FrameLayout content = findViewById(R.id.content);
		if(content!=null && view!=null){
			content.addView(view);
			view.bringToFront();
			bringViewToFront(view);
		}
	}
	public int getSampleSize(int sizeFormat){
		return AppUtils.getSizeForIndex(sizeFormat);
	}

	public final boolean isNetworkUnavailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Reports unavailable when there is no connectivity service, no active network, or a
			// network that is neither connected nor connecting.
			return !(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
		}
		return true;
	}

	// Each <item> collects its <value>/<path> texts and is stored under its <itemid>
	public final void parseItemPaths(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The parser is read from its current event, so it may already be part way through the
		// document. The values list is stored by reference when <itemid> is met, so <value>
		// entries after the id still land in that item's list. An <itemid> before any <item>
		// passes null, which Hashtable rejects with NullPointerException, and a repeated id
		// replaces the earlier list.
		int eventType = parser.getEventType();
		List<String> values = null;
		String path = "";
		for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				switch (name) {
					case "itemid":
						String itemId = parser.nextText();
						itemPaths.put(itemId, values);
						break;
					case "item":
						values = new ArrayList<>();
						break;
					case "value":
						// path is reset at each <value> start, so a value with no <path> adds
						// nothing when it closes.
						path = "";
						break;
					default:
						if (name.equals("path")) {
							// nextText leaves the parser on the closing </path>, so the loop's
							// next() moves on to the element after it.
							path = parser.nextText();
						}
						break;
				}
			} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("value") && !path.equals("")) {
				values.add(path);
			}
		}
	}
}
