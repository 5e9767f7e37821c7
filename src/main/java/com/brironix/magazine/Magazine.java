/*
 * Builds a magazine-cover collage from a user photo: the photo sits under a chosen cover frame,
 * can carry text overlays and a filter, and is finally rendered into one bitmap. onCreate reads
 * the image URI from the application object, adds a TouchView for the photo through LoadTouchTask,
 * and fills the horizontal cover gallery from asset thumbnails. Picking a thumbnail creates or
 * reuses the base FrameView through FrameLoadTask, and startEffect adds a second overlay FrameView
 * through ApplyEffectTask. Composing runs after an interstitial ad closes, or at once when none is
 * loaded, and hands the views to ComposeTask, which can call renderCollage. Views are found again
 * by fixed ids inside frameLayout, and the busy flag keeps a second frame load or compose from
 * starting while one runs.
 */
package com.brironix.magazine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brironix.util.SettingsStore;
import com.brironix.enjoyphoto.AppState;
import com.brironix.enjoyphoto.FilterListAdapter;
import com.brironix.enjoyphoto.FontItem;
import com.brironix.enjoyphoto.FrameView;
import com.brironix.enjoyphoto.ImagePathResolver;
import com.brironix.enjoyphoto.ImageInfo;
import com.brironix.enjoyphoto.PostcardItem;
import com.brironix.enjoyphoto.PostcardThumbAdapter;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TheCSE;
import com.brironix.enjoyphoto.TouchView;
import com.brironix.enjoyphoto.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sileria.android.view.HorzListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.colorpicker.SmoothPaint;

/**
 * Acts as item-click listener for the horizontal lists bound by setupHorzList; onItemClick only
 * reacts to the faces gallery.
 */
public class Magazine extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Size of the last bitmap given to setFrameBitmap; renderCollage uses it as the output size,
	 * so a frame must be set first.
	 */
	int bitmapWidth, bitmapHeight;
	/**
	 * Display size in pixels, read once in onCreate; used to fit frames and to find where the
	 * frame was centred on screen.
	 */
	int screenWidth, screenHeight;
	AppState utils;
	RelativeLayout frameLayout;
	private DisplayMetrics metrics;
	Uri imageUri;
	String imagePath;
	/**
	 * Maps the Integer index set in loadThumbs to its PostcardItem; the gallery adapter is built
	 * over this table.
	 */
	Hashtable thumbItems = new Hashtable(1);
	private ProgressDialog progressDialog;
	private PostcardThumbAdapter adapter;
	/**
	 * Fixed ids for the base frame, overlay frame and photo views in frameLayout; text overlays
	 * use ids 11 to 13, so these must stay out of that range.
	 */
	private final int frameViewId = 1234;
	private final int overlayViewId = 91011;
	private final int touchViewId = 10215;
	boolean landscape = false;
	/**
	 * Id of the list last opened by selectFace, or -1; selecting the same id again toggles the
	 * list instead of rebuilding it.
	 */
	private int selectedListId = -1;
	private final String magFolder = "mag";
	private final String thumbFolder = "mag_thumbs";
	/**
	 * Cover file name to its info string, filled from resource arrays by loadMagInfo and read by
	 * parseItemInfo.
	 */
	private Hashtable magInfo = new Hashtable(1);
	TheCSE app;
	/**
	 * Set while a frame load, effect or compose is in flight; onFaceSelected and composeCollage do
	 * nothing while it is set, and applyStoreParams clears it.
	 */
	boolean busy = false;
	/**
	 * Maps each magid text from mag_data.xml to the list of FontItems parsed inside its mag
	 * element.
	 */
	Hashtable magazineIds = new Hashtable(1);
	/**
	 * Either flag set means the user has changed something, so the back key asks before leaving.
	 */
	private boolean hasImage = false;
	private boolean effectApplied = false;
	private InterstitialAd interstitialAd = null;
	
	/**
	 * Measuring with UNSPECIFIED specs and calling layout gives a TextView that is not attached to
	 * any window its natural size, so the drawing cache has nonzero bounds; returns null for a
	 * null view.
	 */
	private Bitmap captureView(TextView view) {
		Bitmap bitmap = null;
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache(true);
			bitmap = new AppState().captureView(view);
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	/**
	 * Output is the size of the base frame bitmap. The canvas first undoes the frame's on-screen
	 * scale and offset, so the photo's screen transform lands in frame pixels. The photo is offset
	 * by the margin where the frame was centred on screen: screenWidth 1080, frame width 800 at
	 * scale 1 gives (1080 - 800) / 2 = 140 added to its X.
	 */
	final Bitmap renderCollage(TouchView touchView, FrameView currentFrameView, FrameView overlayFrameView, boolean landscape) {
		Bitmap output  = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.WHITE);
		float baseFrameScale = currentFrameView.getmScaleFactor();
		float baseFrameWidth = currentFrameView.getmWidth();
		float baseFrameHeight = currentFrameView.getmHeight();
		/* Keep the below 3 lines order. */
		canvas.scale(1 / baseFrameScale, 1 / baseFrameScale, baseFrameWidth / 2, baseFrameHeight / 2);
		canvas.translate(-currentFrameView.getmPosX(), -currentFrameView.getmPosY());
		// This saved state holds the inverse frame transform; the restore after the photo returns
		// to it so both frames start from the same mapping.
		canvas.save();

		Matrix matrix = new Matrix();
		matrix.postScale(touchView.getmScaleFactor(), touchView.getmScaleFactor(), touchView.getmWidth() / 2f, touchView.getmHeight() / 2f);
		matrix.postRotate(touchView.getmRotateDegree(), touchView.getmWidth() / 2f, touchView.getmHeight() / 2f);
		// In landscape, max and min take the longer side as the horizontal span whatever order the
		// metrics were read in, and the X offset gets an extra 12 px.
		if (!landscape) {
			matrix.postTranslate(touchView.getmPosX() + (screenWidth - baseFrameWidth * baseFrameScale) / 2, touchView.getmPosY()
					+ (screenHeight - baseFrameHeight * baseFrameScale) / 2);
		} else {
			matrix.postTranslate(
					touchView.getmPosX() + (Math.max(screenWidth, screenHeight) - baseFrameWidth * baseFrameScale) / 2 + 12, touchView.getmPosY()
							+ (Math.min(screenWidth, screenHeight) - baseFrameHeight * baseFrameScale) / 2);
		}
		// Layering follows draw order: photo first, then overlay frame, base frame, and text
		// overlays on top.
		canvas.drawBitmap(touchView.getmImage(), matrix, touchView.getPaint());
		canvas.restore();

		canvas.save();
		Matrix frameMatrix = new Matrix();
		SmoothPaint paint = new SmoothPaint();

		// draw overlay frame
		canvas.translate(overlayFrameView.getmPosX(), overlayFrameView.getmPosY());
		canvas.scale(overlayFrameView.getmScaleFactor(), overlayFrameView.getmScaleFactor(), overlayFrameView.getmWidth() / 2f, overlayFrameView.getmHeight() / 2f);
		canvas.drawBitmap(overlayFrameView.getmBitmap(), frameMatrix, paint);
		canvas.restore();

		// draw base frame
		canvas.save();
		canvas.translate(currentFrameView.getmPosX(), currentFrameView.getmPosY());
		canvas.scale(baseFrameScale, baseFrameScale, baseFrameWidth / 2, baseFrameHeight / 2);
		canvas.drawBitmap(currentFrameView.getmBitmap(), frameMatrix, paint);
		canvas.restore();

		// Text overlays are drawn under the same inverse transform as the frames, so their screen
		// positions map into frame pixels too.
		drawOverlays(frameLayout, canvas);
		return output;
	}

	/**
	 * Binds only while the list has no children, so calling it again leaves a filled list and its
	 * adapter untouched.
	 */
	private void setupHorzList(int listId, BaseAdapter adapter) {
		HorzListView listView = (HorzListView) findViewById(listId);
		if (listView != null && listView.getChildCount() == 0) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setSpacing(7);
		}
	}

	private void onFaceSelected(AdapterView parent, View v, int position) {
		// Before any cover layer, image or effect exists, a leftover busy flag is cleared so the
		// first pick goes through; once a pick has made the layer, busy holds until its load ends.
		if (!hasImage && !effectApplied && getFrameView() == null)
			if (busy) {
				busy = false;
			}
		// Tapping the index already selected does nothing, and a pick made while busy is dropped
		// without changing the highlight.
		if (AppState.selectedIndex != position) {
			if (!busy) {
				new AppState().clearSelection(parent, R.drawable.item_normal_bg);
				v.setBackgroundResource(R.drawable.item_selected_bg);
				AppState.selectedIndex = position;
				busy = true;
				// The first pick creates the base frame view and hands it to the task; later picks
				// reuse the view already in the layout.
				FrameView fv = this.getFrameView();
				if (fv == null) {
					fv = new FrameView(this);
					fv.setId(frameViewId);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					fv.setLayoutParams(params);
					frameLayout.addView(fv);
					new FrameLoadTask(this, fv).execute();
				} else {
					FrameLoadTask task = new FrameLoadTask(this);
					task.execute();
				}
			}
		}
	}

	/**
	 * Text overlays use ids 11 to 13 inclusive; each is detached from the layout before dispose
	 * frees it.
	 */
	void removeAllOverlays(RelativeLayout mainLayout) {
		if (mainLayout != null) {
			for (int id = 11; id < 14; id++) {
				TextOverlayView overlayView = (TextOverlayView) mainLayout.findViewById(id);
				if (overlayView != null) {
					mainLayout.removeView(overlayView);
					overlayView.dispose();
				}
			}
		}
	}

	/**
	 * Does nothing when no view with that id is present.
	 */
	void removeOverlay(RelativeLayout mainLayout, int id) {
		if (mainLayout != null) {

			TextOverlayView overlayView = (TextOverlayView) mainLayout.findViewById(id);
			if (overlayView != null) {
				mainLayout.removeView(overlayView);
				overlayView.dispose();
			}
		}
	}

	/**
	 * Mirrors how an overlay is shown: translate to its position, then scale about the bitmap
	 * centre; save and restore keep each overlay's transform from touching the next.
	 */
	private void drawOverlays(RelativeLayout mainLayout, Canvas canvas) {
		if (mainLayout != null) {
			SmoothPaint paint = new SmoothPaint();
			for (int id = 11; id < 14; id++) {
				TextOverlayView overlayView = (TextOverlayView) mainLayout.findViewById(id);
				if (overlayView != null) {
					canvas.save();
					canvas.translate(overlayView.getmPosX(), overlayView.getmPosY());
					canvas.scale(overlayView.getScaleFactor(), overlayView.getScaleFactor(), overlayView.getBitmapWidth() / 2f, overlayView.getBitmapHeight() / 2f);
					canvas.drawBitmap(overlayView.getTextBitmap(), 0, 0, paint);
					canvas.restore();
				}
			}
		}
	}
	
	/**
	 * Measures the trimmed text at the view's pixel size and typeface and lowers the size 1 px at
	 * a time until the width fits maxWidth; text 520 px wide at size 40 with maxWidth 480 is
	 * retried at 39, 38 and so on. The result is set in pixels because getTextSize returns pixels.
	 */
	private void fitTextSize(TextView textView, FontItem fontItem) {
		Paint paint = new Paint();
		Rect bounds = new Rect();

		float fontSize = textView.getTextSize();
		String text = fontItem.text.trim();

		paint.setTypeface(textView.getTypeface());
		paint.setTextSize(fontSize);
		paint.getTextBounds(text, 0, text.length(), bounds);

		while (bounds.width() > fontItem.maxWidth) {
			// Shrink the font until the text fits the maximum width.
			paint.setTextSize(--fontSize);
			paint.getTextBounds(text, 0, text.length(), bounds);
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
	}

	/**
	 * Records the frame bitmap size as the collage size, fits the frame to the screen, and marks
	 * that the user has a cover in place.
	 */
	void setFrameBitmap(FrameView fv, Bitmap bitmap) {
		fv.setmBitmap(bitmap);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		fv.fitToScreen(screenWidth, screenHeight, landscape);
		hasImage = true;
	}

	/**
	 * Only the first call creates the overlay frame view and runs ApplyEffectTask; later calls
	 * just reposition the photo through applyStoreParams.
	 */
	void startEffect(TouchView tv, float frameScale, ImageInfo storeParams) {
		
		if (!effectApplied) {
			FrameView fv = new FrameView(this);
			fv.setId(overlayViewId);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			fv.setLayoutParams(params);
			frameLayout.addView(fv);
			new ApplyEffectTask(this, tv, fv, frameScale, storeParams).execute();
		} else {
			applyStoreParams(tv, storeParams);
		}
	}
	
	
	private void startCompose(TouchView tv, FrameView currentFrameView, FrameView overlayFrameView) {
		ComposeTask task = new ComposeTask(this, tv, currentFrameView, overlayFrameView);
		task.execute();
	}

	/**
	 * Maps the stored centre from frame pixels to screen by the overlay scale and centres the
	 * photo on it: centreX 300 at scale 0.5 gives 150, and a 200 px wide photo gets posX 50. busy
	 * is cleared and effectApplied set even when a view is missing.
	 */
	void applyStoreParams(TouchView tv, ImageInfo storeParams) {
		FrameView fv = this.getOverlayFrameView();
		if (fv != null) {
			if (tv != null) {
				float overlayScale = fv.getmScaleFactor();
				float posX = storeParams.centerX * overlayScale;
				float posY = storeParams.centerY * overlayScale;
				tv.setmPosX(posX - tv.getmWidth() / 2f);
				tv.setmPosY(posY - tv.getmHeight() / 2f);
				fv.setStoreParams(storeParams);
				fv.saveFrame(this);
			}
		}
		busy = false;
		effectApplied = true;
	}

	/**
	 * Walks pull events: mag starts a new list, magid keys magazineIds to that list, text starts a
	 * FontItem whose child tags fill its fields, and the closing text tag appends it. nextText
	 * leaves the parser on the child's end tag, so next continues after it. A magid before any mag
	 * would put a null list, which Hashtable rejects; a bad number or colour throws out of this
	 * method.
	 */
	private void parseMagazineXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		List list = null;
		FontItem item = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null, element = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				if (name.equals("mag")) {
					list = new ArrayList();
				} else if (name.equals("magid")) {
					element = parser.nextText();
					magazineIds.put(element, list);
				} else if (name.equals("text")) {
					item = new FontItem();
				} else if (item != null) {
					if (name.equals("textid")) {
						element = parser.nextText();
						item.id = Integer.valueOf(element);
					} else if (name.equals("textdemo")) {
						element = parser.nextText();
						item.text = element;
					} else if (name.equals("textcolor")) {
						element = parser.nextText();
						item.color = Color.parseColor(element);
					} else if (name.equals("textsize")) {
						element = parser.nextText();
						item.textSize = Float.valueOf(element);
					} else if (name.equals("width")) {
						element = parser.nextText();
						item.maxWidth = Integer.valueOf(element);
					} else if (name.equals("font")) {
						element = parser.nextText();
						item.fontPath = element;
					} else if (name.equals("x")) {
						element = parser.nextText();
						item.x = Float.valueOf(element);
					} else if (name.equals("y")) {
						element = parser.nextText();
						item.y = Float.valueOf(element);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				name = parser.getName();
				if (name.equals("text") && item != null) {
					list.add(item);
				}
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * true shows the list; false toggles it between shown and gone.
	 */
	private void setListVisible(boolean visible) {
		LinearLayout lay = (LinearLayout) findViewById(R.id.ll_lisview);
		if (lay != null) {
			if (visible) {
				lay.setVisibility(View.VISIBLE);
			} else {
				if (lay.getVisibility() == View.GONE) {
					lay.setVisibility(View.VISIBLE);
				} else {
					lay.setVisibility(View.GONE);

				}
			}
		}
	}

	/**
	 * Looks up by the name after the last '/'. For example "1_300x400_20x30_500x600" gives type 1,
	 * centre 300,400, frame at 20,30 with size 500x600, and "0_300x400_250" gives type 0 with size
	 * 250. Type 2 keeps the whole string; an unknown name or type yields null.
	 */
	ImageInfo parseItemInfo(String demo) {
		String filename = demo.substring(demo.lastIndexOf("/") + 1, demo.length());
		if (magInfo != null && magInfo.size() > 0) {
			String info = (String) magInfo.get(filename);
			if (info != null) {
				// Info is "type_XxY" followed by type-specific fields, separated by '_'.
				ImageInfo iInfo = new ImageInfo();
				iInfo.fileName = filename;
				String[] fields = info.split("_");
				int type = Integer.parseInt(fields[0]);
				iInfo.type = type;
				String[] center = fields[1].split("x");
				iInfo.centerX = Integer.parseInt(center[0]);
				iInfo.centerY = Integer.parseInt(center[1]);
				switch (type) {
				case 0:
					iInfo.size = Integer.parseInt(fields[2]);
					break;
				case 1:
					String[] position = fields[2].split("x");
					iInfo.frameX = Integer.parseInt(position[0]);
					iInfo.frameY = Integer.parseInt(position[1]);
					String[] size = fields[3].split("x");
					iInfo.frameWidth = Integer.parseInt(size[0]);
					iInfo.frameHeight = Integer.parseInt(size[1]);
					break;
				case 2:
					iInfo.collageInfo = info;
					break;
				default:
					return null;
				}
				return iInfo;
			}
		}
		return null;
	}

	/**
	 * A new list id resets the shared static selection and builds a fresh adapter over thumbItems;
	 * the same id only toggles visibility.
	 */
	private void selectFace(int id) {
		if (selectedListId == id) {
			setListVisible(false);
		} else {
			setListVisible(true);
			AppState.selectedIndex = -1;
			adapter = new PostcardThumbAdapter(this, thumbItems);
			adapter.setDisplayOptions(buildDisplayOptions());
			selectedListId = id;
		}
	}

	/**
	 * The overlay takes fontItem.id as its view id, and only ids 11 to 13 are drawn into the
	 * collage or removed. Adding (scale - 1) * width / 2 to X sets the left edge of a bitmap
	 * scaled about its centre: scale 2 and width 100 add 50. Y also adds offsetY and lifts the
	 * text by a third of its scaled height. Nothing is added when capture fails.
	 */
	void drawTextOverlay(FontItem fontItem) {
		Typeface tf = Typeface.createFromAsset(getAssets(), fontItem.fontPath);
		TextView tv = new TextView(this);
		tv.setText(fontItem.text);
		tv.setTextSize(fontItem.textSize);
		tv.setTextColor(fontItem.color);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTypeface(tf, Typeface.BOLD);
		this.fitTextSize(tv, fontItem);
		Bitmap textBitmap = captureView(tv);
		if (textBitmap != null) {
			TextOverlayView tov = new TextOverlayView(this);
			tov.setId(fontItem.id);
			tov.setMagazine(this);
			tov.setTextBitmap(textBitmap);
			tov.setScaleFactor(fontItem.scale);
			tov.setIsBorder(true);
			tov.setmPosX(fontItem.x * fontItem.scale + (fontItem.scale - 1) * textBitmap.getWidth() / 2);
			tov.setmPosY(fontItem.y * fontItem.scale + fontItem.offsetY + (fontItem.scale - 1) * textBitmap.getHeight() / 2 - fontItem.scale * textBitmap.getHeight() / 3f);
			tov.setTextArt(fontItem);
			tov.bringToFront();
			frameLayout.addView(tov);
			tv.destroyDrawingCache();
		}
		System.gc();
	}
	
	/**
	 * true hides the toolbar if shown; false toggles it, bringing it to front when showing.
	 */
	void setToolbarVisible(boolean hide){
		LinearLayout lay = (LinearLayout) findViewById(R.id.view_tools);
		if (lay != null) {
			if(hide){
				if (lay.getVisibility() == View.VISIBLE) {
					lay.setVisibility(View.GONE);
				}
			}else{
				if (lay.getVisibility() == View.VISIBLE) {
					lay.setVisibility(View.GONE);
				} else if(lay.getVisibility() == View.GONE){
					lay.bringToFront();
					lay.setVisibility(View.VISIBLE);
				}
			}
		} 
	}
	
	void startTextRender(FontItem fontItem){
		TextRenderTask task = new TextRenderTask(this, fontItem);
		task.execute();
	}
	
	private void loadBitmapAsync(String path) {
		LoadBitmapTask task = new LoadBitmapTask(this, path);
		task.execute();
	}

	/**
	 * Each thumbnail name yields a full image path under the mag folder with every "jpg" replaced
	 * by "png", so "a.jpg" maps to "mag/a.png"; indices follow the listing order.
	 */
	private void loadThumbs() {
		ArrayList<String> list = new AppState().listFiles(this, thumbFolder);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				PostcardItem item = new PostcardItem();
				item.index = i;
				item.thumbPath = thumbFolder + "/" + list.get(i);
				item.imagePath = magFolder + "/" + list.get(i);
				item.imagePath = item.imagePath.replace("jpg", "png");
				thumbItems.put(item.index, item);
			}
		}
	}

	/**
	 * selectFace must run first, because it creates the adapter that setupHorzList binds.
	 */
	final void initGallery() {
		selectFace(R.id.faces_gallery);
		loadThumbs();
		setupHorzList(R.id.faces_gallery, adapter);
	}

	/**
	 * Fills only while the table is empty, pairing keys and values by index; entries past the
	 * shorter array are ignored.
	 */
	private void loadMagInfo() {
		if (magInfo != null) {
			if (magInfo.size() <= 0) {
				String[] keys = getResources().getStringArray(R.array.mag_info_key);
				String[] values = getResources().getStringArray(R.array.mag_info_value);
				for (int i = 0; i < Math.min(keys.length, values.length); i++) {
					magInfo.put(keys[i], values[i]);
				}
			}
		}
	}

	private void clearCaches() {
		if (magInfo != null) {
			magInfo.clear();
		}
		if (thumbItems != null) {
			thumbItems.clear();
		}
	}

	/**
	 * A null encoding lets the parser detect it; parse and I/O errors are printed and swallowed,
	 * keeping whatever was parsed before the failure. The stream is closed by try-with-resources.
	 */
	final void loadXmlData() {
		try (InputStream in = getApplicationContext().getAssets().open("mag_data.xml")) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);

			parseMagazineXml(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * List positions follow this title order, position 0 being the unfiltered original, and reach
	 * FilterClickListener as the filter choice.
	 */
	private void setupFilterList(){
		String[] filterTitles={getString(R.string.filter_original),
				getString(R.string.filter_saturation),
				getString(R.string.filter_contrast),
				getString(R.string.filter_autumn),
				getString(R.string.filter_polaroid),
				getString(R.string.filter_sunset),
				getString(R.string.filter_eventide),
				getString(R.string.filter_sunrise)
		};

		ListView filterList = (ListView) findViewById(R.id.list1);
		filterList.setCacheColorHint(0);
		filterList.setDrawSelectorOnTop(true);
		filterList.setAdapter(new FilterListAdapter(this, metrics.density, filterTitles));
		filterList.setOnItemClickListener(new FilterClickListener(this));
		
	}
	
	/**
	 * Below API 19 only getPath is used; from 19 the document path is tried first, with getPath as
	 * fallback when it is null or empty. Any exception leaves an empty path, and the photo view is
	 * still added and loaded.
	 */
	private void initPhoto(){
		try {
			ImagePathResolver resolver = new ImagePathResolver(this);
			if (android.os.Build.VERSION.SDK_INT < 19) {
				imagePath = resolver.getPath(imageUri);
			} else {
				imagePath = resolver.getDocumentPath(imageUri);
				if (imagePath == null || imagePath.isEmpty()) {
					imagePath = resolver.getPath(imageUri);
				}
			}
		} catch (Exception e) {
			imagePath = "";
		}

		final TouchView tv = new TouchView(this);
		tv.setId(touchViewId);
		frameLayout.addView(tv);
		
		final LoadTouchTask task = new LoadTouchTask(this, tv);
		task.execute();
	}

	/**
	 * These lookups return null when the view is not in the layout.
	 */
	final TouchView getTouchView() {
		return (TouchView) frameLayout.findViewById(touchViewId);
	}

	final FrameView getFrameView() {
		return (FrameView) frameLayout.findViewById(frameViewId);
	}

	private FrameView getOverlayFrameView() {
		return (FrameView) frameLayout.findViewById(overlayViewId);
	}

	/**
	 * The view is detached before release, so the layout never draws a released frame.
	 */
	private void removeFrameView() {
		FrameView fv = getFrameView();
		if (fv != null) {
			frameLayout.removeView(fv);
			fv.release();
		}
	}

	/**
	 * Created once, indeterminate and not cancelable; showProgress does nothing while it is null.
	 */
	private void ensureProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Leaves magazineIds null, so it must be the last use of the table.
	 */
	private void releaseMagazineIds() {
		magazineIds.clear();
		magazineIds = null;
	}

	private void removeOverlayFrame() {
		FrameView fv = getOverlayFrameView();
		if (fv != null) {
			frameLayout.removeView(fv);
			fv.release();
		}
	}

	private void removeTouchView() {
		TouchView tv = getTouchView();
		if (frameLayout != null && tv != null) {
			frameLayout.removeView(tv);
			tv.recycle();
		}
	}

	/**
	 * Asks only when a cover or effect is in place; otherwise leaves at once.
	 */
	@SuppressLint("InflateParams")
	final void showExitDialog() {
		if (effectApplied || hasImage) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.alertdialog, null, false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tv = (TextView) dialog.findViewById(R.id.txt_dialog_title);
			tv.setText(getString(R.string.app_name));

			Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
			btnYes.setOnClickListener(new ConfirmExitListener(this, dialog));

			Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
			btnNo.setOnClickListener(new CancelExitListener(this, dialog));
			dialog.show();
		} else {
			goToWelcome();
		}
	}
	
	/**
	 * Needs the photo and both frames; busy is set before the task starts, so a second call does
	 * not start another compose.
	 */
	private void composeCollage(){
		if (!busy) {
			final TouchView tv = getTouchView();
			final FrameView currentFrameView = getFrameView();
			final FrameView overlayFrameView = getOverlayFrameView();
			if (currentFrameView != null && overlayFrameView != null && tv != null) {
				busy = true;
				startCompose(tv, currentFrameView, overlayFrameView);
			}
		}
	}
	
	final void goToWelcome(){
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP closes any activities above an existing home screen instead of stacking a new
		// screen on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		System.gc();
	}
	
	/**
	 * Shows a loading image while fetching, an empty image for an empty URI, and caches in memory
	 * and on disk.
	 */
	protected DisplayImageOptions buildDisplayOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.empty)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}
	
	
	/**
	 * Takes a string resource id; ignored while the dialog is missing or already showing.
	 */
	public void showProgress(int message){
    	if(progressDialog!=null && !progressDialog.isShowing()){
			progressDialog.setMessage(getString(message));
    		progressDialog.show();		
    	}
	}
	
	/**
	 * Hides the toolbar, shows the editor filled with the item's text and forces the keyboard
	 * open; the OK listener is replaced on each call so it edits this fontItem.
	 */
	public void showTextEditor(final FontItem fontItem){
		final RelativeLayout lay = (RelativeLayout) findViewById(R.id.edittext_Layout);
		if (lay != null) {
			setToolbarVisible(true);
			String tag = (String)lay.getTag();
			// With tag "0", the show/hide button is clicked so its own listener runs. Otherwise
			// the face gallery is hidden, and selectedListId is reset so the next selectFace
			// rebuilds it.
			if(tag.equals("0")){
				final ImageButton showHideButton = (ImageButton) findViewById(R.id.show_hide_Button);
				if(showHideButton!=null)
					showHideButton.performClick();
			} else {
				final HorzListView face = (HorzListView) findViewById(R.id.faces_gallery);
				if (face != null) {
					face.setVisibility(View.GONE);
					selectedListId = -1;
				}
			}
			lay.setVisibility(View.VISIBLE);
			EditText et = (EditText) lay.findViewById(R.id.edit_mag);
			if (et != null) {
				et.setText(fontItem.text);
				et.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			final Button ok = (Button) lay.findViewById(R.id.ok_button);
			if (ok != null) {
				ok.setOnClickListener(new TextEditOkListener(this, lay,
						et, fontItem));
			}
		}
	}
	
	 /**
	  * Brings the frame to front so it covers the photo and turns the photo mask off before the
	  * new bitmap loads.
	  */
	 public void loadSelectedImage(String selectedImagePath){
		 FrameView frame = getFrameView();
		 if(frame!=null){
			 frame.bringToFront();
		 }
		 final TouchView touchView = getTouchView();
		 if(touchView!=null){
			 touchView.setMask(false);
		 }
		 hideProgress();
		 loadBitmapAsync(selectedImagePath);
	 }
	
	public void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	protected void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	protected void initAd(){
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		loadAd();
		interstitialAd.setAdListener(new AdEventListener(this));
	}
	
	protected void onAdClosed(){
		composeCollage();
	}
	
	/**
	 * When no ad is loaded the collage is composed at once instead of after the ad.
	 */
	protected void showAdOrCompose(){
		if (interstitialAd.isLoaded()) {
		    	    interstitialAd.show();
		} else {
			onAdClosed();
		}
	}
	
	/**
	 * Screen metrics must be read before initPhoto and initGallery, and the progress dialog
	 * created before any task shows it; when the application object is null, nothing beyond the ad
	 * is set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine);
		
		initAd();
		
		app = (TheCSE)getApplication();
		if(app!=null){
			imageUri = app.currentUri;	
			
			frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
			utils = new AppState();
			metrics = new DisplayMetrics();
			
			ensureProgressDialog();
			loadMagInfo();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
			initPhoto();
			initGallery();
			

			ImageButton showButton = (ImageButton) findViewById(R.id.show_Button);
			showButton.setOnClickListener(new ShowClickListener(this));

			ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_Button);
			cancelButton.setOnClickListener(new CancelClickListener(this));

			ImageButton okButton = (ImageButton) findViewById(R.id.ok_Button);
			okButton.setOnClickListener(new OkClickListener(this));

			ImageButton showHideButton = (ImageButton) findViewById(R.id.show_hide_Button);
			showHideButton.setOnClickListener(new ToggleClickListener(this));

			ImageButton effectButton = (ImageButton) findViewById(R.id.effect_Button);
			effectButton.setOnClickListener(new EffectClickListener(this));
			
			setupFilterList();
		}
	}

	/**
	 * Clears the tables, detaches and releases the three views and the text overlays, drops the
	 * magazine ids and removes the stored settings key.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCaches();
		removeFrameView();
		removeOverlayFrame();
		removeTouchView();
		releaseMagazineIds();
		this.removeAllOverlays(frameLayout);
		new SettingsStore(this).remove(AppState.settingsKey);
		// selectedIndex is static and outlives the activity, so it is reset for the next
		// instance.
		AppState.selectedIndex = -1;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.faces_gallery:
			onFaceSelected(parent, v, position);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// Handled here: the default would finish the screen on key up, past the question.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
