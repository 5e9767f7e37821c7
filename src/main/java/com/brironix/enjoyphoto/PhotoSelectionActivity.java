package com.brironix.enjoyphoto;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folders.FolderListLoader;

import app.colorpicker.AppState;

/*
* photo selection without the super frames step, limited to a maximum number of photos
* */
public class PhotoSelectionActivity extends SFSelectionActivity {

    // skip the super frames and go straight to the folder selection
    @Override
    public final void loadThumbnails(RecyclerView photoList, final TextView txtView) {
        // Replaces the base class request for super frame thumbnails. The selection starts empty
        // and goes straight to the folder list, so after this runs currentDialog holds the folder
        // key, not the super frames key set in onCreate.
        TextView titleText = (TextView) findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(getResources().getString(R.string.app_name));
        }

        // reset the global variables
        if (AppState.selectedUris != null) {
            AppState.selectedUris.clear();
            AppState.selectedIndex = 0;
            AppState.pickedIndex = 0;
        }

        // hide the status text view
        TextView statusText = (TextView) findViewById(R.id.txtView);
        if (statusText != null) {
            statusText.setVisibility(View.INVISIBLE);
        }

        // start the folder selection screen
        showFolderSelection();
    }

    /**
     * Only the folder and photo steps exist here. Leaving the folder list clears the shared
     * selection before finishing.
     */
    @Override
    public final void onBackPressed() {
        switch (currentDialog) {
            case "dialog_folder_selection":
                // reset the global variables
                if (AppState.selectedUris != null) {
                    AppState.selectedUris.clear();
                    AppState.selectedIndex = 0;
                    AppState.pickedIndex = 0;
                }
                // exit this screen
                finish();
                break;
            case "dialog_photo_selection":
                showFolderSelection();
                break;
        }
    }

    @Override
    public final void onItemClick(String message, int mode, int pos) {
        try {
            switch (mode) {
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
                    // Next stays visible while at least one photo is chosen. The base class hides
                    // it as soon as the count drops below pickedIndex.
                    if (AppState.selectedIndex <= 0) {
                        hideNextButton();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cap is AppState.layerCount, not pickedIndex, and Next appears from the first photo.
     * Example: with layerCount 3, the first tap shows Next and a fourth tap is ignored.
     */
    @Override
    public final void onPhotoAdded(int mode, Uri uri) {
        // a photo was clicked and the maximum limit is not reached yet
        if ((mode == 60) && (AppState.selectedIndex < AppState.layerCount)) {
            if (AppState.selectedUris != null) {
                AppState.selectedUris.add(uri);
                AppState.selectedIndex = AppState.selectedUris.size();
                notifySelectedChanged();
            }
            showNextButton();
        }
    }

    // when the photo list is shown, Next is there as soon as one photo is chosen
    @Override
    public final void updateNextButton() {
        if (AppState.selectedIndex > 0) {
            showNextButton();
        }
    }

    /**
     * Finishes instead of starting SuperFramesActivity, so no super frames screen is opened from
     * here.
     */
    @Override
    public void openSuperFrames() {
        finish();
    }

    /**
     * Same steps as the base version, but the limit shown is AppState.layerCount. With a limit of
     * 1, the change_button_text string replaces number_photos.
     */
    @Override
    public final void showFolderSelection() {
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
            String instructionMsg = getString(R.string.the_max_limit) + " " + AppState.layerCount + " " + getString(R.string.number_photos);
            if (AppState.layerCount == 1) {
                instructionMsg = getString(R.string.the_max_limit) + " " + AppState.layerCount + " "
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
}
