/*
 * Runs the effect screen on top of PhotoEditorActivity, using 11 as its screen code. Once the
 * parent has loaded the bitmap, it resets the selection and collage helpers and opens the
 * second-level effect list. Back asks to save only when editState is 2. Saving rasterizes the
 * current photo view in a way that depends on its effect type, draws the sticker layers over it
 * and hands the result to SaveImageTask. addLayer and removeSelectedLayer keep the collage tools
 * visible only while layers exist, using the 1000 and 2000 tag markers.
 */
package com.brironix.enjoyphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import app.colorpicker.AppState2;
import app.colorpicker.AppUtils;
import app.colorpicker.EffectType;
import app.editor.StickerView;
import app.folders.SaveImageTask;

// Activity cho chức năng Effect (chỉnh sửa hiệu ứng ảnh)
public class EffectActivity extends PhotoEditorActivity {

    //====================================================================
    // Lifecycle
    //====================================================================
    @Override
    public final void onResume() {
        super.onResume();
        applyPendingText(); // Áp dụng text đã chờ sau khi resume
    }

    //====================================================================
    // BaseActivity overrides
    //====================================================================
    @Override
    public final String getTitleText() {
        // 11 matches the code this screen passes to openSecondLevel, toggleSecondLevelState and
        // showFeatureFragment.
        AppUtils.screenMode = 11;
        return getResources().getString(R.string.bottom_nav_effect);
    }

    @Override
    public final void addLayer(StickerView stickerView) {
        super.addLayer(stickerView);
        // Hiển thị collage tools nếu có layers mới
        if (collageToolsView != null && !collageTextHidden && (Integer) collageToolsView.getTag() == 1000) {
            collageToolsView.setVisibility(View.VISIBLE);
            collageToolsView.setTag(2000);
        }
    }

    @Override
    public final void onBitmapLoaded(int requestCode, Bitmap bitmap) {
        // The parent handles the bitmap first. Everything below resets this screen's selection,
        // collage helpers and effect state afterwards.
        super.onBitmapLoaded(requestCode, bitmap);
        resetSelectionIndices();
        addCollageText(false);
        addCollageTools();
        setLoadingHidden(true);

        // Reset effect hiện tại
        AppState2.currentEffectId = 0;

        // Hiển thị second-level button
        View view = findViewInFragment(R.id.top_nav, R.id.list_button);
        if (view != null) openSecondLevel(view, 11);
    }

    @Override
    public final void onSecondLevelHidden(View view) {
        showFeatureFragment(11); // Hiển thị fragment hiệu ứng
    }

    @Override
    public final void onCollageClicked(View view) {
        toggleSecondLevelState(view, 11);
        toggleCollageText();
    }

    @Override
    public final void onMaskToggled() {
        Button button = (Button) findViewInFragment(R.id.top_nav, R.id.list_button);
        if (button != null) toggleSecondLevelState(button, 11);
        toggleCollageText();
        updateCollageTools();
    }

    @Override
    public final void onBackAction() {
        handleBackNavigation();
    }

    @Override
    public final void onYesClicked(View view) {
        // The save starts before the dialog is dismissed, the reverse of the artwork screen's
        // order.
        onSaveClicked();
        dismissDialogFragment();
    }

    @Override
    public final void onNoClicked(View view) {
        dismissDialogFragment();
        finish();
    }

    //====================================================================
    // Navigation & saving
    //====================================================================
    @Override
    public final void handleBackNavigation() {
        if (editState == 2) showSavingConfirmation(); // Hỏi lưu trước khi thoát
        else finish();
    }

    @Override
    public final void onSaveClicked() {
        if (photoView != null) {
            Bitmap bitmap = null;
            // For plain images, an ARGB_8888 bitmap the size of the view is drawn. Zero or
            // negative sizes leave the bitmap null, so nothing is saved.
            if (photoView.getPeViewType() == EffectType.OTHER) {
                float width = photoView.getmWidth();
                float height = photoView.getmHeight();
                if (!(width <= 0) && !(height <= 0)) {
                    bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    // scale & translate để vẽ đúng vị trí
                    float scale = photoView.getmScaleFactor();
                    float posX = photoView.getmPosX();
                    float posY = photoView.getmPosY();
                    float inverseScale = 1.0f / scale;
                    // The canvas is scaled by the inverse of the view scale around its center,
                    // then shifted by minus the position. With width 1000, height 800, scale 2 and
                    // position (50, 20), a point drawn at (50, 20) lands at (250, 200).
                    canvas.scale(inverseScale, inverseScale, width / 2.0f, height / 2.0f);
                    canvas.translate(-posX, -posY);
                    // save and restore wrap only drawOriginal, so any transform it adds is dropped
                    // while the scale and translate set above stay in place.
                    canvas.save();
                    photoView.drawOriginal(canvas);
                    canvas.restore();
                }
            } else if (photoView.getPeViewType() == EffectType.EFFECT_MIRROR
                    || photoView.getPeViewType() == EffectType.EFFECT_REFLECTION) {
                // Mirror and reflection views already hold their rendered image, so it is used
                // directly. Any other type leaves the bitmap null and nothing is saved.
                bitmap = photoView.getmImage();
            }

            if (bitmap != null) {
                System.gc();
                bitmap = renderLayers(bitmap, photoView.getmScaleFactor(),
                        photoView.getmPosX(), photoView.getmPosY(), layers);
                new SaveImageTask(this, bitmap).execute();
            }
        }
    }

    @Override
    public final void removeSelectedLayer() {
        super.removeSelectedLayer();
        if (layers != null && layers.size() == 0) {
            // Once the last layer is gone, the tools view is hidden and its tag is set back to
            // 1000. The tag must be an Integer.
            if (collageToolsView != null && (Integer) collageToolsView.getTag() == 2000) {
                collageToolsView.setVisibility(View.INVISIBLE);
                collageToolsView.setTag(1000);
            }
        }
    }
}
