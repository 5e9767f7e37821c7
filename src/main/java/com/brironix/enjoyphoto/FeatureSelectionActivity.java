/*
 * Lets the user choose which editing feature to open for an image. onCreate posts a thumbnail
 * loader, places a banner ad and wires the back and next buttons to click handlers. On tablets it
 * also gives each feature's radio button a FeatureRadioListener carrying that feature's code and
 * all eleven buttons. The image to edit comes from the intent's data URI or, failing that, from
 * its "filePath" extra. Back simply finishes the screen.
 */
package com.brironix.enjoyphoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.colorpicker.AppUtils;
import app.handlers.ClickDispatcher;
import app.handlers.FeatureRadioListener;
import app.handlers.FeatureSelectionClickListener;
import app.handlers.FeatureSelectionThumbLoader;

import com.brironix.baseclasses.BaseActivity;

// Activity lựa chọn tính năng (feature selection) sau khi chọn ảnh
public class FeatureSelectionActivity extends BaseActivity {

    public static final int NO_FEATURE = 0;
    /**
     * Set to "1007" only on tablets, the same code ArtWorkActivity passes to LoadImageTask. On
     * phones it stays null.
     */
    public String tabletFeatureId;            // Lưu feature ID dành cho tablet
    public Uri imageUri = null;               // URI ảnh đã chọn

    //====================================================================
    // Lifecycle
    //====================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_selection);

        // A zero delay still defers the thumbnail loader to a later pass of the main looper, after
        // onCreate returns.
        new Handler().postDelayed(new FeatureSelectionThumbLoader(this), 0);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent);
        if (parentLayout != null) AppUtils.loadBannerAd(parentLayout);

        // Xử lý nút Back
        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            // Both the back and next handlers are built with the code 0 and this activity.
            backButton.setOnClickListener(new ClickDispatcher(0, this));
        }

        // Xử lý nút Next
        View nextButton = findViewById(R.id.next_button);
        if (nextButton != null) {
            nextButton.setOnClickListener(new FeatureSelectionClickListener(0, this));
        }

        // Xử lý radio buttons cho tablet
        try {
            // A missing isTab resource throws into the catch below, which logs it. The intent is
            // still read afterwards.
            boolean isTablet = getResources().getBoolean(R.bool.isTab);
            if (isTablet) {
                tabletFeatureId = String.valueOf(1007);

                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
                if (radioGroup != null) {
                    // Lấy tham chiếu tới các radio button của các feature
                    final RadioButton artworkButton = (RadioButton) findViewById(R.id.artwork_button);
                    final RadioButton stickerButton = (RadioButton) findViewById(R.id.sticker_button);
                    final RadioButton bgChangerButton = (RadioButton) findViewById(R.id.bg_changer_button);
                    final RadioButton sfSelectionButton = (RadioButton) findViewById(R.id.sf_selection_button);
                    final RadioButton photoEffectsButton = (RadioButton) findViewById(R.id.photo_effects_button);
                    final RadioButton gridButton = (RadioButton) findViewById(R.id.grid_button);
                    final RadioButton pipButton = (RadioButton) findViewById(R.id.pip_button);
                    final RadioButton tallerButton = (RadioButton) findViewById(R.id.taller_button);
                    final RadioButton bstButton = (RadioButton) findViewById(R.id.bst_button);
                    final RadioButton funnyFramesButton = (RadioButton) findViewById(R.id.funny_frames_button);
                    final RadioButton blenderButton = (RadioButton) findViewById(R.id.blender_button);

                    // Listeners are attached only if all eleven buttons are found. If any one is
                    // missing, none of them respond.
                    if (artworkButton != null && stickerButton != null && bgChangerButton != null
                            && sfSelectionButton != null && photoEffectsButton != null
                            && gridButton != null && pipButton != null && tallerButton != null
                            && bstButton != null && funnyFramesButton != null && blenderButton != null) {

                        // Gán listener cho mỗi radio button
                        artworkButton.setOnClickListener(new FeatureRadioListener(1007,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                photoEffectsButton, gridButton, pipButton, tallerButton,
                                artworkButton, bstButton, funnyFramesButton, blenderButton));

                        stickerButton.setOnClickListener(new FeatureRadioListener(1001,
                                this, artworkButton, bgChangerButton, sfSelectionButton,
                                photoEffectsButton, gridButton, pipButton, tallerButton,
                                stickerButton, bstButton, funnyFramesButton, blenderButton));

                        bgChangerButton.setOnClickListener(new FeatureRadioListener(1015,
                                this, stickerButton, artworkButton, sfSelectionButton,
                                photoEffectsButton, gridButton, pipButton, tallerButton,
                                bgChangerButton, bstButton, funnyFramesButton, blenderButton));

                        sfSelectionButton.setOnClickListener(new FeatureRadioListener(1009,
                                this, stickerButton, bgChangerButton, artworkButton,
                                photoEffectsButton, gridButton, pipButton, tallerButton,
                                sfSelectionButton, bstButton, funnyFramesButton, blenderButton));

                        photoEffectsButton.setOnClickListener(new FeatureRadioListener(1012,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        // This listener and the five after it share one argument order, the same
                        // as the photo effects listener's.
                        gridButton.setOnClickListener(new FeatureRadioListener(1017,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        pipButton.setOnClickListener(new FeatureRadioListener(1003,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        tallerButton.setOnClickListener(new FeatureRadioListener(1008,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        bstButton.setOnClickListener(new FeatureRadioListener(1100,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        funnyFramesButton.setOnClickListener(new FeatureRadioListener(1110,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));

                        blenderButton.setOnClickListener(new FeatureRadioListener(1111,
                                this, stickerButton, bgChangerButton, sfSelectionButton,
                                artworkButton, gridButton, pipButton, tallerButton,
                                photoEffectsButton, bstButton, funnyFramesButton, blenderButton));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lấy URI hoặc file path từ intent
        Intent intent = getIntent();
        if (intent != null) {
            // Data URI first. Only when it is absent is the "filePath" extra parsed as a URI. With
            // no intent, imageUri stays null.
            imageUri = intent.getData();
            if (imageUri == null) {
                String filePath = intent.getStringExtra("filePath");
                imageUri = Uri.parse(filePath);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    //====================================================================
    // BaseActivity overrides
    //====================================================================
    @Override
    public final void initViews() {
        try {
            Window window = this.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Finishes directly, without calling the base back handling.
        finish();
    }
}
