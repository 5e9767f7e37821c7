package com.brironix.enjoyphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.baseclasses.ImageAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.gallery.list.GridSuperFrameAdapter;
import app.gallery.list.ChosenPhotoAdapter;

import app.ui.click.SFSelectionClickListener;
import app.ui.click.SFSelectionRetryClickListener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Hashtable;

import app.folders.FolderListLoader;
import app.folders.ImageListLoader;

import app.colorpicker.AppState;
import app.colorpicker.AppUtils;
import app.colorpicker.AppState2;
import app.colorpicker.PhotoItem2;

/**
 * Three-step picker: super frames, then folders, then the photos of one folder. currentDialog
 * holds the key of the current step, and onBackPressed steps back one level. Selection state lives
 * in the static AppState and AppState2 fields, not in this activity.
 */
public class SFSelectionActivity extends BaseActivity {
    public static final int FIRST_INDEX = 0;
    public String currentDialog; // the current dialog shown (super frames, photo folder, and photo list)
    /**
     * Overwritten in onCreate by the "folderName" intent extra, which is null when the extra is
     * absent.
     */
    public String folderName = ""; // the name of the folder contains photos

    // folder selection background task
    public FolderListLoader folderLoader;

    // photo selection background task
    public ImageListLoader photoLoader;

    // UI components
    public Button nextButton = null;
    public TextView selectionInfo;
    public RecyclerView photoList, selectedList;
    public RelativeLayout selectionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_sf_photo_selection);

        RelativeLayout rlBanner = (RelativeLayout) findViewById(R.id.parent);
        if (rlBanner != null) {
            AppUtils.loadBannerAd(rlBanner);
        }

        // reference the main UI elements
        photoList = (RecyclerView) findViewById(R.id.list);
        selectedList = (RecyclerView) findViewById(R.id.selected_list);
        selectionLayout = (RelativeLayout) findViewById(R.id.selection);
        selectionInfo = (TextView) findViewById(R.id.selection_info);

        // hide the next button
        nextButton = (Button) findViewById(R.id.next_button);
        if (nextButton != null) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // back button click listener
        Button btnBack = (Button) findViewById(R.id.back_button);
        if (btnBack != null) {
            btnBack.setOnClickListener(new SFSelectionClickListener(this, 1));
        }

        // next button click listener
        if (nextButton != null) {
            nextButton.setOnClickListener(new SFSelectionRetryClickListener(this, 1));
        }

        // showing the super frames selection on the collection view
        currentDialog = "dialog_super_frames_selection";
        TextView txtView = (TextView) findViewById(R.id.txtView);
        // The super frames key is assigned before this call, so an override that jumps to folder
        // selection leaves its own key in place.
        if (photoList != null && txtView != null) {
            loadThumbnails(photoList, txtView);
        }

        // get the input intent
        Intent intent = getIntent();
        if (intent != null) {
            // Read after loadThumbnails, so an override that starts a loader there sees the old
            // folderName value.
            folderName = intent.getStringExtra("folderName");
        }
    }

    // setup the selected photo list
    public final void setupSelectedList() {
        // The adapter receives the AppState.selectedUris list object itself, so adds and removals
        // made there show after notifySelectedChanged. Mode 61 matches the remove case in
        // onItemClick.
        if (AppState.selectedUris != null) {
            // set up the click events
            ChosenPhotoAdapter photoListAdapter = new ChosenPhotoAdapter(this);
            photoListAdapter.uris = AppState.selectedUris;
            photoListAdapter.selectionType = 61;

            // set up the number of columns
            int columns = AppUtils.screenWidthDividedBy(this, getResources().getDimensionPixelSize(R.dimen.folder_image_width));
            GridLayoutManager layoutManager = new GridLayoutManager(this, columns);

            if (selectedList != null) {
                selectedList.setLayoutManager(layoutManager);
                selectedList.setAdapter(photoListAdapter);
            }
        }
    }

    @Override
    public final void initViews() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load thumbnails in the background
    public void loadThumbnails(final RecyclerView photoList, final TextView txtView) {
        // if the recent backgrounds were loaded, then don't load it again for the quality enhancement
        if (AppState.recentBgs.size() <= 1) {
            // initialize the http client
            String url = AppUtils.getBaseUrl() + "/get_sf_thumb.php";
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams requestParams = new RequestParams();
            // The request carries the app signature SHA-1 as "key".
            requestParams.put("key", AppUtils.getSignatureSha1(this));
            client.setSSLSocketFactory(AppUtils.createSslSocketFactory(this));

            // set timeout in milliseconds
            client.setTimeout(15000);
            client.setMaxRetriesAndTimeout(1, 15000);

            client.post(url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody, StandardCharsets.UTF_8);
                    // One file name per line. String.split drops trailing empty strings, so a
                    // final newline adds no empty entry.
                    String[] recentBgs = response.split("\n");
                    if (recentBgs.length >= 1) {
                        Collections.addAll(AppState.recentBgs, recentBgs);
                        populateSuperFrames(photoList, txtView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showErrorMessage(statusCode);
                }
            });
        } else {
            populateSuperFrames(photoList, txtView);
        }
    }

    // show the thumbnails on the GridView
    public final void populateSuperFrames(final RecyclerView photoList, final TextView txtView) {
        // Example: 5 cached names give items keyed 0 to 4. With fewer than 2 names nothing is
        // shown and the status text stays visible.
        int max = AppState.recentBgs.size();
        if (max > FIRST_INDEX + 1) {
            // setup data source
            Hashtable<Integer, PhotoItem2> superFrames = new Hashtable<>(1);
            String sourceUrl = AppUtils.getBaseUrl() + "/Data/super_frames_thumbs";
            for (int v = FIRST_INDEX; v < max; v++) {
                String photoPath = AppState.recentBgs.get(v);
                PhotoItem2 item = new PhotoItem2();
                item.kind = v;
                item.path = sourceUrl + "/" + photoPath;
                // The grid shows the .png form of each .jpeg name, while path keeps the server
                // file name.
                item.displayName = photoPath.replace(".jpeg", ".png");
                superFrames.put(item.kind, item);
            }

            // hide the status text view
            if (txtView != null) {
                txtView.setVisibility(View.INVISIBLE);
            }

            // set up the click events
            ImageAdapter superFrameAdapter = new GridSuperFrameAdapter(this);
            superFrameAdapter.items = superFrames;
            // Mode 43 routes clicks to the super frame case of onItemClick.
            superFrameAdapter.selectionType = 43;
            // Highlights the frame picked earlier. The value is the position stored in
            // onItemClick, or -1 after cancelling.
            superFrameAdapter.selectedPosition = AppState2.selectedIndex;

            // set up the number of columns
            int columns = AppUtils.screenWidthDividedBy(this, getResources().getDimensionPixelSize(R.dimen.super_frame_image_width));
            GridLayoutManager layoutManager = new GridLayoutManager(this, columns);

            photoList.setLayoutManager(layoutManager);
            photoList.setAdapter(superFrameAdapter);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Loaders are stopped through their running flag, so they can outlive this activity until
        // they check it.
        if (folderLoader != null) {
            folderLoader.running = false;
        }

        if (photoLoader != null) {
            photoLoader.running = false;
        }

        if (photoList != null) {
            photoList.setAdapter(null);
            photoList.removeAllViewsInLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Super frames exits and resets the pick to -1. Folders returns to super frames and clears
        // photos but keeps pickedIndex. Photos returns to folders.
        switch (currentDialog) {
            case "dialog_super_frames_selection":
                // cancel selection, then exit
                AppState.pickedIndex = -1;
                AppState.selectedIndex = 0;
                AppState.selectedUris.clear();
                AppState2.selectedIndex = -1;
                finish();
                break;
            case "dialog_folder_selection":
                // stop the folder loader
                if (folderLoader != null) {
                    folderLoader.running = false;
                }

                // go back to Super Frames Selection dialog
                currentDialog = "dialog_super_frames_selection";
                if (photoList != null) {
                    // reset the parameters of the main collection view
                    RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    gridViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    gridViewParams.addRule(RelativeLayout.BELOW, R.id.adView);
                    photoList.setLayoutParams(gridViewParams);
                    photoList.setAdapter(null);
                    photoList.removeAllViewsInLayout();

                    // txtView is null here. populateSuperFrames checks for that, and with names
                    // already cached no new request is made.
                    loadThumbnails(photoList, null);
                }

                if (selectionLayout != null) {
                    selectionLayout.setVisibility(View.GONE);
                }

                // clear the selected photos
                if (AppState.selectedUris != null) {
                    AppState.selectedUris.clear();
                    AppState.selectedIndex = 0;
                    notifySelectedChanged();
                }
                break;
            case "dialog_photo_selection":
                showFolderSelection();
                break;
        }
    }

    // do action with the selected super frame item
    @Override
    public void onItemClick(String message, int mode, int pos) {
        try {
            switch (mode) {
                case 43: { // a super frame was clicked, its file name holds the number of photos
                    // currentTag points at the full frame: the thumbnail folder name is swapped
                    // and every "jpeg" becomes "png".
                    String tag = message.replace("super_frames_thumbs", "super_frames_cse_sample");
                    AppState.currentTag = tag.replace("jpeg", "png");

                    String indexStr = message.split("/")[5]; // 6th position
                    String[] items = indexStr.split("_");
                    int numberOfLayers = Integer.parseInt(items[3]); // 4th position
                    AppState.pickedIndex = numberOfLayers;
                    AppState2.selectedIndex = pos;
                    showFolderSelection();
                    break;
                }
                case 59: // a photo folder was clicked
                    folderName = message;
                    showPhotoSelection();
                    break;
                case 61: // a selected photo was clicked
                    if (AppState.selectedUris != null) {
                        AppState.selectedUris.remove(pos);
                        AppState.selectedIndex = AppState.selectedUris.size();
                        notifySelectedChanged();
                    }
                    // Next hides as soon as the count drops below the required number.
                    if (AppState.selectedIndex < AppState.pickedIndex) {
                        hideNextButton();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // show the photo selection
    public final void showPhotoSelection() {
        // Runs first, so Next reflects the current count before the photo grid loads. Subclasses
        // may show Next at another count.
        updateNextButton();
        // stop the folder selection
        if (folderLoader != null) {
            folderLoader.running = false;
        }

        // reset the parameters of the main collection view
        if (photoList != null) {
            RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridViewParams.addRule(RelativeLayout.BELOW, R.id.adView);
            photoList.setLayoutParams(gridViewParams);
            photoList.setAdapter(null);
            photoList.removeAllViewsInLayout();
        }

        // show the photos of the selected folder
        currentDialog = "dialog_photo_selection";
        // folderName comes from the last folder click or the intent extra and may be null.
        photoLoader = new ImageListLoader(this, folderName);
        photoLoader.execute();
    }

    // show the folder selection
    public void showFolderSelection() {
        hideNextButton();
        // stop the photo loader
        if (photoLoader != null) {
            photoLoader.running = false;
        }

        // reset the parameters of the main collection view
        if (photoList != null) {
            RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridViewParams.addRule(RelativeLayout.BELOW, R.id.adView);
            photoList.setLayoutParams(gridViewParams);
            photoList.setAdapter(null);
            photoList.removeAllViewsInLayout();
        }

        // show the instruction view for the end-user
        if (selectionLayout != null) {
            selectionLayout.setVisibility(View.VISIBLE);
            // With pickedIndex 1, the change_button_text string replaces number_photos.
            String instructionMsg = getString(R.string.please_choose_photos) + " " + AppState.pickedIndex
                    + " " + getString(R.string.number_photos);
            if (AppState.pickedIndex == 1) {
                instructionMsg = getString(R.string.please_choose_photos) + " " + AppState.pickedIndex + " "
                        + getString(R.string.change_button_text).toLowerCase();
            }
            if (selectionInfo != null) {
                selectionInfo.setText(instructionMsg);
            }
        }

        // select folders
        currentDialog = "dialog_folder_selection";
        folderLoader = new FolderListLoader(this);
        folderLoader.execute();

        // show the selected photos
        setupSelectedList();
    }

    // when a photo was added, add it to the list and check to see if we need to show the Next button
    @Override
    public void onPhotoAdded(int mode, Uri uri) {
        // Adds are ignored once pickedIndex photos are chosen. Example: with pickedIndex 3, the
        // third add shows Next and a fourth is dropped.
        if ((mode == 60) && (AppState.selectedIndex < AppState.pickedIndex)) {
            if (AppState.selectedUris != null) {
                AppState.selectedUris.add(uri);
                AppState.selectedIndex = AppState.selectedUris.size();
                notifySelectedChanged();
            }
            if (AppState.selectedIndex >= AppState.pickedIndex) {
                showNextButton();
            }
        }
    }

    public void updateNextButton() {
        if (AppState.selectedIndex >= AppState.pickedIndex) {
            showNextButton();
        } else {
            hideNextButton();
        }
    }

    public final void showNextButton() {
        // Acts only on INVISIBLE, so the fade-in runs once per transition and a GONE button stays
        // hidden.
        if (nextButton != null && nextButton.getVisibility() == View.INVISIBLE) {
            nextButton.setVisibility(View.VISIBLE);
            AppUtils.startFadeInAnimation(this, nextButton);
        }
    }

    public final void notifySelectedChanged() {
        if (selectedList != null) {
            ChosenPhotoAdapter adapter = (ChosenPhotoAdapter) selectedList.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void hideNextButton() {
        if (nextButton != null && nextButton.getVisibility() == View.VISIBLE) {
            // Stops a fade-in still running before hiding.
            nextButton.clearAnimation();
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    public void openSuperFrames() {
        // Finishes this screen after starting the super frames screen, so back does not return
        // here.
        startActivity(new Intent(this, SuperFramesActivity.class));
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
