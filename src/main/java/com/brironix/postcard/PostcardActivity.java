/*
 * Runs a postcard editing screen. On create it resolves a file path from the application's current
 * Uri and starts a background load into the PostcardView, then wires each toolbar button either to
 * its own listener class or to onClick here. Text overlays are drawn from a TextView into a bitmap
 * and kept as TouchViews in touchViews under an int key; selectedId names the one that edit, move,
 * scale, rotate and delete act on. Each onStart rebuilds the filter list and the postcard
 * thumbnail strip from assets, refreshes toolbar icons and reapplies the filter. Saving goes
 * through showAd, and the modified flag decides whether Back asks before leaving.
 */
package com.brironix.postcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TheCSE;
import com.brironix.enjoyphoto.TouchView;
import com.brironix.enjoyphoto.ImagePathResolver;
import com.brironix.enjoyphoto.PostcardThumbAdapter;
import com.brironix.enjoyphoto.PostcardItem;
import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.ImageInfo;
import com.brironix.enjoyphoto.FontItem;
import com.brironix.enjoyphoto.TextEditDialog;
import com.brironix.enjoyphoto.FontList;
import com.brironix.enjoyphoto.FilterListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sileria.android.view.HorzListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

public class PostcardActivity extends Activity implements View.OnClickListener {	
	
	/**
	 * Filled by loadPostcardImage from imageUri; set to the empty string if resolving throws.
	 */
	String imagePath;
	/**
	 * Taken from the application's currentUri in loadInitialState.
	 */
	Uri imageUri;
	
	private RelativeLayout frameLayout;
	/**
	 * The application object cast in loadInitialState and cleared in onDestroy; when the cast
	 * yields null, loadInitialState sets up none of the screen's state.
	 */
	TheCSE likepicsApp;
		
	/**
	 * Filled from the default display in loadInitialState; setupFilterList reads its density, so
	 * it must run after that, which onStart following onCreate ensures.
	 */
	protected DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;
	
	ImagePathResolver pathResolver;
	
	private PostcardThumbAdapter thumbAdapter;
	private ProgressDialog progressDialog;

	private boolean isInitialized = false;
	/**
	 * Set true by saveInBackground before it starts the save thread; while it stays true, further
	 * calls start no other thread.
	 */
	boolean saving = false;
	/**
	 * Set by addOrUpdateText; onKeyDown shows the exit question only when this is true.
	 */
	boolean modified = false;
	/**
	 * Shown by showSavedToast from onDestroy when it holds a path.
	 */
	String savedPath = "";
	
	/**
	 * Key into touchViews for the overlay that toolbar commands act on; reset to 0 after a delete.
	 */
	private int selectedId = 0;
	
	
	/**
	 * Maps the asset index to its PostcardItem; the same table is handed to the thumbnail adapter
	 * in resetThumbAdapter.
	 */
	Hashtable postcardItems = new Hashtable(1);
	
	/**
	 * Maps the time-derived key from addOrUpdateText to its TouchView overlay.
	 */
	Hashtable touchViews = new Hashtable(1);

	
	
	/**
	 * Splits the spec on underscores: field 2 is the id and field 3 is a size written as width x
	 * height. For "a_b_12_640x480" the result has id 12, width 640 and height 480. Fewer than four
	 * fields throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	ImageInfo parseSpec(String spec){
		ImageInfo info = new ImageInfo();
		
		String[] fields = spec.split("_");		
		String[] size = fields[3].split("x");
		
		info.id = Integer.parseInt(fields[2]);
		
		info.width = Integer.parseInt(size[0]);
		info.height = Integer.parseInt(size[1]);
		
		return info;
		
	}
	

	
	private InterstitialAd interstitialAd = null;
	
	/**
	 * Turns the background postcard image, not an overlay; onClick passes -3 or 3 degrees per
	 * press.
	 */
	private void rotateImage(float degrees){
		PostcardView pv = getPostcardView();
		
		if(pv != null){
			pv.setImageRotateDegrees(degrees);
		}
	}

	

	/**
	 * Scales the background postcard image; onClick passes -0.1 or 0.1 per press.
	 */
	private void scaleImage(float value){
		PostcardView pv = getPostcardView();
		
		if(pv != null){
			pv.setImageScaletor(value);
		}
		
	}

	
	/**
	 * show true forces the text toolbar visible, while false flips it between shown and hidden;
	 * nothing happens if the layout lacks the toolbar.
	 */
	void toggleTextToolbar(boolean show){
		LinearLayout ll = (LinearLayout)findViewById(R.id.edit_tool_text_postcard);
		
		if(ll != null){
			if(show){				
				ll.setVisibility(View.VISIBLE);
			}
			else{
				if(ll.getVisibility() == View.GONE){					
					ll.setVisibility(View.VISIBLE);
				}
				else{					
					ll.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Needs interstitialAd to exist already, which setupAd provides by creating it before calling
	 * here.
	 */
	private void loadAd(){
		AdRequest ad = new AdRequest.Builder().build();			
		interstitialAd.loadAd(ad);
	}
	
	/**
	 * Does nothing when no overlay is stored under selectedId; zoom buttons pass 0.1 or -0.1.
	 */
	private void scaleSelectedView(float step){
		if(touchViews != null){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){
				tv.setScaletor(step);
			}			
		}
	}

	
	void toggleFilterList(boolean hide){
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_listview_filter);
		
		// hide true always hides the list. Otherwise the list toggles, and it is brought in
		// front of other views when shown.
		if(hide){
			ll.setVisibility(View.GONE);
		}
		else{			
			if(ll.getVisibility() == View.GONE){
				ll.setVisibility(View.VISIBLE);				
				ll.bringToFront();				
			}
			else{
				ll.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Creates the interstitial, sets its unit id, starts the first load, and then attaches
	 * AdEventListener, which is given this activity.
	 */
	private void setupAd(){
		interstitialAd = new InterstitialAd(this);
	    // Add your specific ad unit here.
	    interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

	    loadAd();
	    
	    interstitialAd.setAdListener(new AdEventListener(this));
	    
	}
	
	private void moveSelectedHorizontally(float value){
		if(touchViews != null){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){
				tv.moveHorizontally(value);
			}			
		}
		
	}
	
	/**
	 * hasUpdate false adds a new overlay and true edits the selected one; editSelectedText fills
	 * the AppState text fields before calling with true.
	 */
	private void openTextEditor(boolean hasUpdate){
		System.gc();
		
		TextEditDialog dialog = new TextEditDialog(this);
		
		dialog.init(this, 6);
		dialog.setUpdateMode(hasUpdate);
		dialog.show();
	}
	
	/**
	 * If no ad is loaded yet, this call does not show one and starts saveInBackground instead.
	 */
	final void showAd(){
		// When an ad is loaded, only the ad is shown here and no save thread is started by this
		// call.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
	    } 
		else {
	    	saveInBackground();
	    }
	}

	
	/**
	 * Negative values move up and positive move down; onClick passes -2 or 2 per press.
	 */
	private void moveSelectedVertically(float value){
		if(touchViews != null){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){
				tv.moveVertically(value);
			}			
		}
	}
	
	/**
	 * Showing acts only when the toolbar is GONE, so repeated selections do not bring it forward
	 * or refresh icons again; hiding always sets GONE.
	 */
	private void setTextToolbarVisible(boolean visible){
		LinearLayout ll = (LinearLayout)findViewById(R.id.edit_tool_text_postcard);
		
		if(ll != null){
			if(visible){
				if(ll.getVisibility() == View.GONE){
					ll.setVisibility(View.VISIBLE);
					ll.bringToFront();
				
					updateToolbarButtons();
				}
			}
			else{
				ll.setVisibility(View.GONE);
			}	
		}

	}
	
	/**
	 * Runs ApplyFilterTask on the postcard view; since onStart calls this, the filter is reapplied
	 * each time the screen comes back to the foreground.
	 */
	final void applyFilter(){
		PostcardView pv = getPostcardView();
		
		if(pv != null){
			ApplyFilterTask applyFilterTask = new ApplyFilterTask(this, pv);
			applyFilterTask.execute();
		}
	}
	
	private void rotateSelectedView(float value){
		if(touchViews != null){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){
				tv.setRotateDegrees(value);
			}			
		}
	}
	
	/**
	 * hide true always hides the image toolbar; otherwise it flips between shown and hidden.
	 */
	void toggleImageToolbar(boolean hide){
		LinearLayout ll = (LinearLayout)findViewById(R.id.edit_tool_image_postcard);
		
		if(ll != null){
			if(hide){
				ll.setVisibility(View.GONE);
			}
			else{				
				if(ll.getVisibility() == View.GONE){					
					ll.setVisibility(View.VISIBLE);
				}
				else{					
					ll.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Each press flips the multiply mode of the postcard view.
	 */
	private void fillImage(){
		PostcardView pv = getPostcardView();
		
		if(pv != null){
			pv.toggleMultiply();
		}
	}
	
	/**
	 * The overlay leaves both the layout and the map only when frameLayout exists; then selectedId
	 * returns to 0 and the shared overlay count drops by one.
	 */
	private void deleteSelectedView(){
		if(touchViews.size() > 0){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){		
				if(frameLayout != null){
					frameLayout.removeView(tv);		
					touchViews.remove(selectedId);
					
					selectedId = 0;
					AppState.touchViewCount = AppState.touchViewCount - 1;					
				}
				
			}
			
		}
		
		// Runs even when nothing was deleted, so an empty overlay map always ends with the text
		// toolbar hidden.
		if(touchViews.size() == 0){
			setTextToolbarVisible(false);
		}
	}
	
	/**
	 * Copies the selected overlay's text, color and style index into the static AppState fields so
	 * the editor opens with them.
	 */
	private void editSelectedText(){
		if(touchViews != null){
			TouchView tv = (TouchView)touchViews.get(selectedId);
			
			if(tv != null){
				AppState.textValue = tv.getText();
				AppState.textColor = tv.getTextColor();
				AppState.textStyleIndex = tv.getTextStyleIndex();
				
				openTextEditor(true);					
				
			}
		}
	}
	
	/**
	 * Returns early if any of the first four buttons is missing from the layout. With no overlays,
	 * the edit, delete and rotate buttons get their disabled drawables and the zoom and arrow
	 * buttons get the disabled-looking ones; otherwise all ten get their normal drawables.
	 */
	final void updateToolbarButtons(){
		
		if(touchViews != null){
			
			ImageButton editTextButton=(ImageButton)findViewById(R.id.edit_text_button);
            ImageButton deleteButton=(ImageButton)findViewById(R.id.delete_Button);            
            ImageButton rotateLeftButton = (ImageButton)findViewById(R.id.rotate_add_button);
            ImageButton rotateRightButton = (ImageButton)findViewById(R.id.rotate_right_add_button);
            
            ImageButton zoomInButton = (ImageButton)findViewById(R.id.zoom_in_button);
			ImageButton zoomOutButton = (ImageButton)findViewById(R.id.zoom_out_button);
			ImageButton arrowLeftButton = (ImageButton)findViewById(R.id.arrow_left_button);
			ImageButton arrowRightButton = (ImageButton)findViewById(R.id.arrow_right_button);
			ImageButton arrowUpButton = (ImageButton)findViewById(R.id.arrow_up_button);
			ImageButton arrowDownButton = (ImageButton)findViewById(R.id.arrow_down_button);
            
            if(editTextButton == null || deleteButton == null || rotateLeftButton == null || rotateRightButton == null) return;
            
            AppState state = new AppState();
            
            if(touchViews.size() == 0){            	
            	state.setIconDisabled(editTextButton, R.drawable.edit_text_disabled);
            	state.setIconDisabled(deleteButton, R.drawable.delete_disabled);
            	state.setIconDisabled(rotateLeftButton, R.drawable.l_rotate_disabled);
            	state.setIconDisabled(rotateRightButton, R.drawable.r_rotate_disabled);
            	
            	state.setIconEnabled(zoomInButton, R.drawable.zoom_in_disabled);
				state.setIconEnabled(zoomOutButton, R.drawable.zoom_out_disabled);
				state.setIconEnabled(arrowLeftButton, R.drawable.arrow_left_disabled);
				state.setIconEnabled(arrowRightButton, R.drawable.arrow_right_disabled);
				state.setIconEnabled(arrowUpButton, R.drawable.arrow_up_disabled);
				state.setIconEnabled(arrowDownButton, R.drawable.arrow_down_disabled);
            	
            }
            else{
            	state.setIconEnabled(editTextButton, R.drawable.edit_text_normal);
            	state.setIconEnabled(deleteButton, R.drawable.delete_normal);
            	state.setIconEnabled(rotateLeftButton, R.drawable.l_rotate);
            	state.setIconEnabled(rotateRightButton, R.drawable.r_rotate);
            	
            	state.setIconEnabled(zoomInButton, R.drawable.zoom_in_normal);
				state.setIconEnabled(zoomOutButton, R.drawable.zoom_out_normal);
				state.setIconEnabled(arrowLeftButton, R.drawable.arrow_left_normal);
				state.setIconEnabled(arrowRightButton, R.drawable.arrow_right_normal);
				state.setIconEnabled(arrowUpButton, R.drawable.arrow_up_normal);
				state.setIconEnabled(arrowDownButton, R.drawable.arrow_down_normal);
            }
		}
	}	
	
	/**
	 * The eleven titles appear as list rows in this order; clicks on the rows go to
	 * FilterItemClickListener.
	 */
	private void setupFilterList(){
		String[] filterTitles = 
			{
			getString(R.string.filter_original),
			getString(R.string.filter_autumn),
			getString(R.string.filter_contrast),
			getString(R.string.filter_desert),
			getString(R.string.filter_eventide),
			getString(R.string.filter_gb),
			getString(R.string.filter_sunset),
			getString(R.string.filter_rb),
			getString(R.string.filter_rg),
			getString(R.string.filter_saturation),
			getString(R.string.filter_thepast)
			};
		
		
		ListView lv = (ListView)findViewById(R.id.list1);
		
		lv.setCacheColorHint(0);
		lv.setDrawSelectorOnTop(true);
		
		FilterListAdapter adapter = new FilterListAdapter(this, displayMetrics.density, filterTitles);
		lv.setAdapter(adapter);
		
		FilterItemClickListener listener = new FilterItemClickListener(this);
		lv.setOnItemClickListener(listener);
		
		
	}
	
	/**
	 * Thumbnails show a loading drawable while loading and an empty drawable for an empty Uri, and
	 * are cached both in memory and on disk.
	 */
	private DisplayImageOptions buildDisplayOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.empty).cacheInMemory(true).cacheOnDisk(true).build();
	    
	}
	
	/**
	 * The progress dialog is created before the image load starts, so showProgress and
	 * dismissProgress have a dialog to act on.
	 */
	private void loadInitialState(){
		likepicsApp = (TheCSE)getApplication();
		
		if(likepicsApp != null){
			imageUri = likepicsApp.currentUri;
			frameLayout = (RelativeLayout)findViewById(R.id.frame_layout);
			
			displayMetrics = new DisplayMetrics();
			
			pathResolver = new ImagePathResolver(this);
			
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			screenHeight = displayMetrics.heightPixels;
			screenWidth = displayMetrics.widthPixels;
			
			// Marks the screen as active; onDestroy sets this to -1.
			AppState.activityState = 0;
			
			ensureProgressDialog();			
			loadPostcardImage();
			
		}
	}
	
	/**
	 * resetThumbAdapter empties postcardItems first, so the size check finds an empty table and
	 * the postcards asset folder is read again on each onStart.
	 */
	private void setupPostcardList(){
		resetThumbAdapter();
		
		if(postcardItems.size() == 0){
			loadPostcardItems();
		}
		
		HorzListView lv = (HorzListView)findViewById(R.id.postcard_list);
		
		lv.setAdapter(thumbAdapter);
		lv.setSpacing(7);
		
		PostcardItemClickListener listener = new PostcardItemClickListener(this);
		lv.setOnItemClickListener(listener);
	}
	
	/**
	 * Each file name under the postcards asset folder becomes an item whose id is its index. For
	 * example, a second file "b.png" gets id 1, thumbnail "postcard_thumbs/b.png" and full path
	 * "postcards/b.png". A null listing adds nothing, and a rerun overwrites entries with the same
	 * index keys.
	 */
	private void loadPostcardItems(){
		AppState state = new AppState();
		
		ArrayList assets = state.listFiles(this, "postcards");		
		
		if(assets != null){
			for(int i =0; i < assets.size(); i++){
				
				PostcardItem pi = new PostcardItem();
				
				String fn = (String)assets.get(i);
				pi.id = i;
				pi.thumbPath = "postcard_thumbs/" + fn;
				pi.postcardPath = "postcards/" + fn;
				
				
				postcardItems.put(pi.id, pi);
				
			}
		}
	}

	
	/**
	 * Creates a fresh adapter around the emptied table; setupPostcardList fills the table
	 * afterwards.
	 */
	private void resetThumbAdapter(){
		
		postcardItems.clear();
		
		thumbAdapter = new PostcardThumbAdapter(this, postcardItems);
		
		thumbAdapter.setDisplayOptions(buildDisplayOptions());
	}
	
	/**
	 * Created once and reused; it cannot be cancelled by the user, so dismissProgress has to close
	 * it.
	 */
	private void ensureProgressDialog(){
		if(progressDialog == null){			
			
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
	}

	
	/**
	 * Below API 19 the path comes from getPath. From API 19 on, getDocumentPath is tried first and
	 * getPath is the fallback when that gives null or empty. Any exception leaves the path empty.
	 * initPaints is called before the load task starts.
	 */
	private void loadPostcardImage(){
		try{
			
			ImagePathResolver ipr = new ImagePathResolver(this);
	       	
           	if(Build.VERSION.SDK_INT < 19){
           		imagePath = ipr.getPath(imageUri);           		
           	}
           	else{
           		imagePath = ipr.getDocumentPath(imageUri);
           		
           		if(imagePath == null || imagePath == ""){
           			imagePath = ipr.getPath(imageUri);
           		}
           	}
			
		}
		catch(Exception ex1){
			imagePath = "";
		}
		
		PostcardView pv = (PostcardView)findViewById(R.id.postcard);
		
		pv.initPaints();
		
		LoadPostcardImageTask loadImageTask = new LoadPostcardImageTask(this, pv);					
		loadImageTask.execute();		
	}

	
	/**
	 * Looks the view up again on each call; callers check for null.
	 */
	final PostcardView getPostcardView(){
		return (PostcardView)findViewById(R.id.postcard);
	}
	
	private void showSavedToast(){
		
		if(savedPath != ""){
			Toast t = Toast.makeText(this,  getString(R.string.photo_saved)+ " " + savedPath, Toast.LENGTH_SHORT);			
			t.show();
		}	
	}
	
	/**
	 * Recycles each overlay and then empties the map; removing the views from the layout is left
	 * to onDestroy.
	 */
	private void clearTouchViews(){
		if(touchViews != null){
			if(touchViews.size() > 0){
				Set<Integer> keys = touchViews.keySet();

				for(Integer idx : keys){
					TouchView tv = (TouchView)touchViews.get(idx);

					if(tv != null){
						tv.recycle();
					}
				}

				touchViews.clear();
			}	
		}
		
	}
	
	final void exitActivity(){
		finish();
		System.gc();
	}

	/**
	 * The dialog has no title, ignores touches outside it and has a transparent background; the
	 * Yes and No listeners receive both this activity and the dialog.
	 */
	@SuppressLint("InflateParams")
	final void showExitDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alertdialog, null, false);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
		Button btnNo = (Button)dialog.findViewById(R.id.btnNo);

		btnYes.setOnClickListener(new ConfirmExitListener(this, dialog));
		btnNo.setOnClickListener(new CancelExitListener(this, dialog));		
		
		dialog.show();
	}
	
	final void saveInBackground(){
		
		// The saving flag lets only one background thread start. It is set true here.
		if(saving == false){
			saving = true;
			// SaveImageRunnable runs on its own thread and gets this activity.
			Thread tr = new Thread(new SaveImageRunnable(this));
			tr.start();
		}
	}
	
	/**
	 * All overlays are unselected first, then only the one under selectedId is marked. It is
	 * brought to the front so it draws above the others, and its parent is asked for a new layout
	 * so the new order takes effect.
	 */
	public void refreshSelection(){
		Set<Integer> keys = touchViews.keySet();

		for(Integer key : keys){
			TouchView tv = (TouchView)touchViews.get(key);

			if(tv != null){
				tv.setmSelected(false);
			}
		}

		TouchView stv = (TouchView)touchViews.get(selectedId);

		if(stv != null){
			stv.setmSelected(true);
			stv.bringToFront();

			ViewParent vp = stv.getParent();

			if(vp != null){
				vp.requestLayout();
			}			
		}
	}
	
	/**
	 * Selecting an overlay shows the text toolbar and always hides the filter list.
	 */
	public void selectTouchView(int id){
		this.selectedId = id;		
		
		setTextToolbarVisible(true);
		toggleFilterList(true);		
	}
	
	
	/**
	 * The font at AppState.textStyleIndex is either a ready Typeface or is loaded from its asset
	 * path, and it is applied in bold. The TextView is measured with no size limit, laid out at
	 * the origin and captured into a bitmap. A new overlay gets a time-based key and becomes the
	 * selection, while an update swaps the bitmap and text fields of the selected overlay. Both
	 * paths set modified and refresh the toolbar icons.
	 */
	public void addOrUpdateText(boolean hasUpdate){
		FontList fl = new FontList();
		ArrayList fonts = fl.getFonts();
		
		FontItem fi = (FontItem)fonts.get(AppState.textStyleIndex);
		
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(AppState.textValue);
		textView.setTextSize(AppState.textSize);
		textView.setTextColor(AppState.textColor);
		textView.setBackgroundColor(Color.TRANSPARENT);
		
		Typeface tf;
		
		if(fi.hasTypeface){
			tf = fi.typeface;			
		}
		else{
			tf = Typeface.createFromAsset(getAssets(), fi.assetPath);
		}
		
		textView.setTypeface(tf , Typeface.BOLD);				
		
		fonts.clear();
		
		System.gc();
		
		textView.setDrawingCacheEnabled(true);
		
		// UNSPECIFIED lets the text take its natural width and height, so the bitmap fits the text
		// exactly.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		textView.measure(widthSpec, heightSpec);
		textView.layout(0,  0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
		
		textView.buildDrawingCache(true);
		
		AppState appState = new AppState();		
		Bitmap bm = appState.captureView(textView);
				
		textView.setDrawingCacheEnabled(false);
		
		if(!hasUpdate){	
			
			// The key is the time of day as digits: 14:03:27.045 gives "140327045", which is
			// 140327045. The largest value, 235959999, fits in an int. A second overlay created in
			// the same millisecond would replace the first in touchViews.
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS", Locale.US);	        	        
	        int idx = Integer.parseInt(sdf.format(new Date()));
			
			TouchView tv = new TouchView(this, bm, idx, 1f);
			tv.init(this, 6);
			tv.setText(AppState.textValue);					
			tv.setTextStyleIndex(AppState.textStyleIndex);
			tv.setTextColor(AppState.textColor);
			
			touchViews.put(idx, tv);
			
			frameLayout.addView(tv);
							
			selectedId = idx;
			
			refreshSelection();
						
		}
		else{
			
			if(touchViews != null){
				TouchView tv = (TouchView)touchViews.get(selectedId);
				
				if(tv != null){
					tv.setmImage(bm);
					tv.setText(AppState.textValue);					
					tv.setTextStyleIndex(AppState.textStyleIndex);
					tv.setTextColor(AppState.textColor);
					
					tv.invalidate();
					
				}
			}
		}
				
		modified = true;
		updateToolbarButtons();
	}
	
	/**
	 * Closes the dialog only if it is showing.
	 */
	public void dismissProgress(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * The message is set only when the dialog is hidden, so a second call while it is shown keeps
	 * the first message.
	 */
	public void showProgress(int resId){
		if(progressDialog != null){
			if(progressDialog.isShowing() == false){
				progressDialog.setMessage(getString(resId));
				progressDialog.show();
			}
		}
	}

	/**
	 * The first group of buttons acts on the selected overlay: rotate by 3 degrees, zoom by 0.1
	 * and move by 2. The image buttons act on the background picture instead.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.add_view_button:{
				openTextEditor(false);
				break;
			}
			
			case R.id.rotate_add_button:{
				rotateSelectedView(-3f);
				break;
			}
			
			case R.id.rotate_right_add_button:{
				rotateSelectedView(3f);
				break;
			}
			
			case R.id.delete_Button:{
				deleteSelectedView();
				break;
			}
			
			case R.id.edit_text_button:{
				editSelectedText();
				break;
			}
			
			case R.id.zoom_in_button:{
				scaleSelectedView(0.1f);
				break;
			}
			
			case R.id.zoom_out_button:{
				scaleSelectedView(-0.1f);
				break;
			}
			
			case R.id.arrow_left_button:{
				moveSelectedHorizontally(-2f);
				break;
			}
			
			case R.id.arrow_right_button:{
				moveSelectedHorizontally(2f);
				break;
			}
			
			case R.id.arrow_up_button:{
				moveSelectedVertically(-2f);
				break;
			}
			
			case R.id.arrow_down_button:{
				moveSelectedVertically(2f);
				break;
			}
			
			case R.id.rotate_left_image_button:{
				rotateImage(-3f);
				break;
			}
			
			case R.id.rotate_right_image_button:{
				rotateImage(3f);
				break;
			}
			
			case R.id.zoom_in_image_button:{
				scaleImage(0.1f);
				break;
			}
			
			case R.id.zoom_out_image_button:{
				scaleImage(-0.1f);
				break;
			}
			
			case R.id.image_fill_button:{
				fillImage();
				break;
			}
			
		}
	}
	
	/**
	 * The layout must be set before loadInitialState, which looks up views in it. Cancel, Ok,
	 * image tool, effect and text buttons get their own listener classes, and every other button
	 * is routed to onClick.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_postcard);
		
		loadInitialState();
		setupAd();
		
		ImageButton btnCancel = (ImageButton)findViewById(R.id.cancel_Button);
		btnCancel.setOnClickListener(new CancelClickListener(this));

		ImageButton btnOk = (ImageButton)findViewById(R.id.ok_Button);
		btnOk.setOnClickListener(new OkClickListener(this));
		
		ImageButton imageToolButton = (ImageButton)findViewById(R.id.image_tool_Button);
		imageToolButton.setOnClickListener(new ImageToolClickListener(this));
		
		ImageButton effectButton = (ImageButton)findViewById(R.id.effect_Button);
		effectButton.setOnClickListener(new EffectClickListener(this));
		
		ImageButton textButton = (ImageButton)findViewById(R.id.text_button);
		textButton.setOnClickListener(new TextClickListener(this));
		
		
		ImageButton editTextButton=(ImageButton)findViewById(R.id.edit_text_button);
        editTextButton.setOnClickListener(this);
        
        ImageButton addTextViewButton = (ImageButton)findViewById(R.id.add_view_button);
        addTextViewButton.setOnClickListener(this);
        
        ImageButton rotateLeftButton = (ImageButton)findViewById(R.id.rotate_add_button);
        rotateLeftButton.setOnClickListener(this);
        
        ImageButton rotateRightButton = (ImageButton)findViewById(R.id.rotate_right_add_button);        
        rotateRightButton.setOnClickListener(this);
        
        ImageButton zoomInButton = (ImageButton)findViewById(R.id.zoom_in_button);
		zoomInButton.setOnClickListener(this);
		
		ImageButton zoomOutButton = (ImageButton)findViewById(R.id.zoom_out_button);
		zoomOutButton.setOnClickListener(this);
		
		ImageButton arrowLeftButton = (ImageButton)findViewById(R.id.arrow_left_button);
		arrowLeftButton.setOnClickListener(this);
		
		ImageButton arrowRightButton = (ImageButton)findViewById(R.id.arrow_right_button);
		arrowRightButton.setOnClickListener(this);
		
		ImageButton arrowUpButton = (ImageButton)findViewById(R.id.arrow_up_button);
		arrowUpButton.setOnClickListener(this);
		
		ImageButton arrowDownButton = (ImageButton)findViewById(R.id.arrow_down_button);
		arrowDownButton.setOnClickListener(this);
		
		ImageButton deleteButton = (ImageButton)findViewById(R.id.delete_Button);
        deleteButton.setOnClickListener(this);  
        
        
        // image tools.            
        ImageButton rotateLeftImageButton = (ImageButton)findViewById(R.id.rotate_left_image_button);
        rotateLeftImageButton.setOnClickListener(this);
        
        ImageButton rotateRightImageButton = (ImageButton)findViewById(R.id.rotate_right_image_button);
        rotateRightImageButton.setOnClickListener(this);
        
        ImageButton zoomInImageButton = (ImageButton)findViewById(R.id.zoom_in_image_button);        
		zoomInImageButton.setOnClickListener(this);
		
		ImageButton zoomOutImageButton = (ImageButton)findViewById(R.id.zoom_out_image_button);		
		zoomOutImageButton.setOnClickListener(this);		
		
		ImageButton imageFillButton = (ImageButton)findViewById(R.id.image_fill_button);
		imageFillButton.setOnClickListener(this);	
		
	}
	

	@Override
	protected void onDestroy(){
		super.onDestroy();	
		
		// Runs after super.onDestroy, and only shows a toast when a saved path was recorded.
		showSavedToast();		
		
		displayMetrics = null;		
				
		AppState.touchViewCount = 0;
				
		PostcardView pv = (PostcardView)findViewById(R.id.postcard);		
		if(pv != null){
			pv.release();
		}
		
		if(postcardItems != null){
			postcardItems.clear();
		}
		
		if(likepicsApp != null){			
			likepicsApp = null;
		}
		
		if(thumbAdapter != null){
			thumbAdapter = null;
		}
		
		// Overlays are recycled while still attached, and then the layout's children are all
		// removed.
		clearTouchViews();
		
		if(frameLayout != null){
			frameLayout.removeAllViews();
		}
		
		
		pathResolver.release();
		pathResolver = null;
		
		// Marks the screen as gone, mirroring the 0 set in loadInitialState.
		AppState.activityState = -1;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves at once when there are no changes; otherwise it asks first through
        // showExitDialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(modified){
        		showExitDialog();	
        	}
        	else{
        		exitActivity();
        	}
        	// Handled here: the default would finish the screen on key up, past the question.
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The lists are rebuilt before the icons are refreshed, and the filter is applied last.
     */
    @Override
    public void onStart(){
    	super.onStart();
    	
    	setupFilterList();
		setupPostcardList();    	
		updateToolbarButtons();
		
		applyFilter();
    }
}
