/*
 * Screen for writing and styling a text. It reads edit-mode extras from the intent, builds 30
 * style options, and shows a preview, an edit field, a grid of styles and four buttons. Each
 * option is either an asset font path or, when bold is set, a built-in typeface, and sizeIndex
 * holds the colour the option starts with. updatePreview applies an option to the preview and
 * resets textColor to that colour; onColorSelected can later override it. styleIndex, textColor
 * and the weakly held views are the state shared by the callbacks and button handlers, and
 * onDestroy clears them.
 */
package com.brironix.enjoyphoto;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.views.MyEditText;

import app.colorpicker.AppUtils;
import app.colorpicker.ColorPickerDialog;
import app.colorpicker.FontOption;
import app.gallery.list.TextDialogAdapter;

import app.handlers.TextCancelClickListener;
import app.handlers.TextDoneClickListener;
import app.handlers.TextFontDialogClickListener;
import app.handlers.TextColorDialogClickListener;
import app.handlers.TextWatcherAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TextActivity extends BaseActivity implements ColorPickerDialog.OnColorSelectedListener
{
    /**
     * Held weakly; every reader checks both the reference and its target for null.
     */
    public WeakReference<MyEditText> editTextRef;
    public WeakReference<TextView> previewRef;

    public boolean isEditMode = false;
    public String initialText = "";
    public int textColor = Color.WHITE;
    /**
     * Index into fontItems in add order, not declaration order; it must lie in 0..29, or get()
     * throws.
     */
    public int styleIndex = -1;
    public ArrayList<FontOption> fontItems;

    public int lineCount = 1;
    public float textSizeValue = 34f;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        Intent intent = getIntent();
        // Without the isEdit extra the screen opens in new-text mode.
        isEditMode = intent.getBooleanExtra("isEdit",false);
        if(isEditMode) {
            initialText = intent.getStringExtra("text");
            textColor = intent.getIntExtra("color",Color.WHITE);
            // Edit mode falls back to the first style when no index is passed.
            styleIndex = intent.getIntExtra("styleIndex",0);
        } else {
            initialText = getResources().getString(R.string.preview_text);
            textColor = Color.WHITE;
            // New text starts on index 21, the entry whose label is fonts/Oswald-Stencil.otf.
            styleIndex = 21;
        }
        /* make a list (font/color/isBold) - 30 choices */
        fontItems = new ArrayList<>(30);

        // Options with bold false are loaded from the asset path in label. The three with bold
        // true use the typeface field instead and have no label. sizeIndex carries a colour, not a
        // size.
        FontOption itemArm = new FontOption();
        itemArm.label = "fonts/ARMMOD.TTF";
        itemArm.bold = false;
        itemArm.sizeIndex = Color.RED;
        FontOption itemChildren = new FontOption();
        itemChildren.label = "fonts/title.ttf";
        itemChildren.bold = false;
        itemChildren.sizeIndex = Color.BLUE;
        FontOption itemKentra = new FontOption();
        itemKentra.label = "fonts/RAVIE.TTF";
        itemKentra.bold = false;
        itemKentra.sizeIndex = Color.GREEN;
        FontOption itemPortfolio = new FontOption();
        itemPortfolio.label = "fonts/UVNLYDO.TTF";
        itemPortfolio.bold = false;
        itemPortfolio.sizeIndex = Color.parseColor("#ff1493");
        FontOption itemBeacon = new FontOption();
        itemBeacon.label = "fonts/PORKY'S.TTF";
        itemBeacon.bold = false;
        itemBeacon.sizeIndex = Color.parseColor("#8b4513");
        FontOption itemArrows = new FontOption();
        itemArrows.label = "fonts/SHOWG.TTF";
        itemArrows.bold = false;
        itemArrows.sizeIndex = Color.YELLOW;
        FontOption itemShinyHappyPeople = new FontOption();
        itemShinyHappyPeople.label = "fonts/ARLRDBD.TTF";
        itemShinyHappyPeople.bold = false;
        itemShinyHappyPeople.sizeIndex = Color.parseColor("#708090");
        FontOption itemGreenbook = new FontOption();
        itemGreenbook.bold = true;
        itemGreenbook.typeface = Typeface.SANS_SERIF;
        itemGreenbook.sizeIndex = Color.parseColor("#f5deb3");
        FontOption itemEmployeeOfTheYear = new FontOption();
        itemEmployeeOfTheYear.bold = true;
        itemEmployeeOfTheYear.typeface = Typeface.SERIF;
        itemEmployeeOfTheYear.sizeIndex = Color.parseColor("#ff8c00");
        FontOption itemTypewriter = new FontOption();
        itemTypewriter.bold = true;
        itemTypewriter.typeface = Typeface.MONOSPACE;
        itemTypewriter.sizeIndex = Color.parseColor("#99cccc");
        FontOption itemHartington = new FontOption();
        itemHartington.label = "fonts/HARNGTON.TTF";
        itemHartington.bold = false;
        itemHartington.sizeIndex = Color.parseColor("#008080");
        FontOption itemJokerman = new FontOption();
        itemJokerman.label = "fonts/JOKERMAN.TTF";
        itemJokerman.bold = false;
        itemJokerman.sizeIndex = Color.parseColor("#ff6347");
        FontOption itemYahooSerif= new FontOption();
        itemYahooSerif.label = "fonts/UVNKeChuyen3.TTF";
        itemYahooSerif.bold = false;
        itemYahooSerif.sizeIndex = Color.parseColor("#cc66cc");
        FontOption itemGoogleMadScientist = new FontOption();
        itemGoogleMadScientist.label = "fonts/UVNBayBuom_N.TTF";
        itemGoogleMadScientist.bold = false;
        itemGoogleMadScientist.sizeIndex = Color.parseColor("#9240cc");
        FontOption itemDzing = new FontOption();
        itemDzing.label = "fonts/UVNConThuy.TTF";
        itemDzing.bold = false;
        itemDzing.sizeIndex = Color.parseColor("#cb5f16");
        FontOption itemInvader = new FontOption();
        itemInvader.label = "fonts/UVNBuiDoi.TTF";
        itemInvader.bold = false;
        itemInvader.sizeIndex = Color.parseColor("#6aea9a");
        FontOption itemYahooKeychuyen1 = new FontOption();
        itemYahooKeychuyen1.label = "fonts/vnithufap.ttf";
        itemYahooKeychuyen1.bold = false;
        itemYahooKeychuyen1.sizeIndex = Color.parseColor("#8d908e");
        FontOption itemVtruck = new FontOption();
        itemVtruck.label = "fonts/VNITruck.ttf";
        itemVtruck.bold = false;
        itemVtruck.sizeIndex = Color.parseColor("#7354c1");
        FontOption itemDoiKhat = new FontOption();
        itemDoiKhat.label = "fonts/VNIYH.ttf";
        itemDoiKhat.bold = false;
        itemDoiKhat.sizeIndex = Color.parseColor("#00ffff");
        FontOption itemCartoon = new FontOption();
        itemCartoon.label = "fonts/Vnwhimsy.ttf";
        itemCartoon.bold = false;
        itemCartoon.sizeIndex = Color.parseColor("#7bbf38");
        FontOption itemScript = new FontOption();
        itemScript.label = "fonts/HARLOWSI.TTF";
        itemScript.bold = false;
        itemScript.sizeIndex = Color.parseColor("#d15f37");
        FontOption itemDream = new FontOption();
        itemDream.label = "fonts/Oswald-Stencil.otf";
        itemDream.bold = false;
        itemDream.sizeIndex = Color.parseColor("#62d3d4");
        FontOption itemView = new FontOption();
        itemView.label = "fonts/palab.ttf";
        itemView.bold = false;
        itemView.sizeIndex = Color.parseColor("#b379ee");
        FontOption itemNiceThingsToDo = new FontOption();
        itemNiceThingsToDo.label = "fonts/Noteworthy-Light.ttf";
        itemNiceThingsToDo.bold = false;
        itemNiceThingsToDo.sizeIndex = Color.parseColor("#48e0d7");
        FontOption itemSupport = new FontOption();
        itemSupport.label = "fonts/mvboli.ttf";
        itemSupport.bold = false;
        itemSupport.sizeIndex = Color.parseColor("#ee6992");
        FontOption itemPasta = new FontOption();
        itemPasta.label = "fonts/DejaVuSerif-BoldItalic.ttf";
        itemPasta.bold = false;
        itemPasta.sizeIndex = Color.parseColor("#1ba35e");
        FontOption itemDad = new FontOption();
        itemDad.label = "fonts/UVNMauTim1.TTF";
        itemDad.bold = false;
        itemDad.sizeIndex = Color.parseColor("#b2a1d3");
        FontOption itemGap_2013 = new FontOption();
        itemGap_2013.label = "fonts/UVNSangSong.TTF";
        itemGap_2013.bold = false;
        itemGap_2013.sizeIndex = Color.parseColor("#10c81d");
        FontOption itemCrazyAboutArt = new FontOption();
        itemCrazyAboutArt.label = "fonts/UVNVienDu.TTF";
        itemCrazyAboutArt.bold = false;
        itemCrazyAboutArt.sizeIndex = Color.parseColor("#f679b1");
        FontOption itemFridgeMagnet = new FontOption();
        itemFridgeMagnet.label = "fonts/UVNViVi.TTF";
        itemFridgeMagnet.bold = false;
        itemFridgeMagnet.sizeIndex = Color.parseColor("#d79429");

        // This add order defines the style indices: the first add is index 0, the
        // fonts/Oswald-Stencil.otf entry is 21, and the last is 29.
        fontItems.add(itemYahooSerif);
        fontItems.add(itemGoogleMadScientist);
        fontItems.add(itemDzing);
        fontItems.add(itemArm);
        fontItems.add(itemChildren);
        fontItems.add(itemKentra);
        fontItems.add(itemPortfolio);
        fontItems.add(itemBeacon);
        fontItems.add(itemArrows);
        fontItems.add(itemShinyHappyPeople);
        fontItems.add(itemGreenbook);
        fontItems.add(itemEmployeeOfTheYear);
        fontItems.add(itemTypewriter);
        fontItems.add(itemHartington);
        fontItems.add(itemJokerman);
        fontItems.add(itemInvader);
        fontItems.add(itemYahooKeychuyen1);
        fontItems.add(itemVtruck);
        fontItems.add(itemDoiKhat);
        fontItems.add(itemCartoon);
        fontItems.add(itemScript);
        fontItems.add(itemDream);
        fontItems.add(itemView);
        fontItems.add(itemNiceThingsToDo);
        fontItems.add(itemSupport);
        fontItems.add(itemPasta);
        fontItems.add(itemDad);
        fontItems.add(itemGap_2013);
        fontItems.add(itemCrazyAboutArt);
        fontItems.add(itemFridgeMagnet);

        RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
        if(parent!=null) {
            // The banner ad is loaded only if the parent layout is found.
            AppUtils.loadBannerAd(parent);
        }
        TextView preview = (TextView)findViewById(R.id.txt);
        /* hold preview weakly */
        previewRef = new WeakReference<>(preview);
        // Applies the style's own colour; in edit mode the colour read from the intent is put back.
        updatePreview(styleIndex,initialText);
        if(isEditMode) {
            onColorSelected(intent.getIntExtra("color",Color.WHITE));
        }
        /* Finish EdittextView init */
        MyEditText edit = (MyEditText)findViewById(R.id.text_edit_id);
        /* weakly held edit text */
        editTextRef = new WeakReference<>(edit);
        if(edit!=null) {
            // The field starts with the same text as the preview. The watcher is added after
            // setText, so it is not notified of that initial text.
            edit.setText(initialText);
            edit.addTextChangedListener(new TextWatcherAdapter(this));
        }
        RecyclerView view = (RecyclerView)findViewById(R.id.list);
        if(view!=null) {
            TextDialogAdapter adapter = new TextDialogAdapter(this);
            // The adapter shares this same list, so the grid shows the options in index order.
            adapter.items = fontItems;
            int dim = getResources().getDimensionPixelSize(R.dimen.text_example_width);
            // The column count is derived from the width of one example item.
            int cols = AppUtils.screenWidthDividedBy(this,dim);
            GridLayoutManager mgr = new GridLayoutManager(this,cols);
            view.setLayoutManager(mgr);
            view.setAdapter(adapter);
        }
        /* ========= Buttons ========== */

        Button button = (Button)findViewById(R.id.back_button);
        // Each of the four buttons gets a listener built around this activity.
        button.setOnClickListener(new TextCancelClickListener(this));
        button = (Button)findViewById(R.id.apply_button);
        button.setOnClickListener(new TextDoneClickListener(this));
        button = (Button)findViewById(R.id.add_text_button);
        button.setOnClickListener(new TextFontDialogClickListener(this));
        button = (Button)findViewById(R.id.color_text_button);
        button.setOnClickListener(new TextColorDialogClickListener(this));
    }

    /* ------------- ColorPickerDialog callback --------------- */
    @Override
    public void onColorSelected(int newColor)
    {
        // The colour is stored even when the preview is gone.
        textColor = newColor;

        if(previewRef!=null) {
            TextView preview = previewRef.get();
            if (preview != null) {
                preview.setTextColor(newColor);
            }
        }
    }

    /* ---------------- Use this for all onCreate path ---------------- */
    public void updatePreview(final int styleIndex,final String label)
    {
        // Styles the preview at a fixed 24 sp, centred, on a transparent background; it does
        // nothing if previewRef was cleared or the view is gone.
        if(previewRef!=null) {
            TextView txt = previewRef.get();
            if(txt!=null) {
                txt.setGravity(Gravity.CENTER);
                txt.setText(label);
                txt.setTextSize(24.0f);
                txt.setBackgroundColor(Color.TRANSPARENT);

                // Throws if styleIndex is outside the list. The style's colour replaces any colour
                // picked earlier, so a pick made before a style change is lost.
                FontOption fontOption = fontItems.get(styleIndex);
                txt.setTextColor(fontOption.sizeIndex);
                textColor = fontOption.sizeIndex;

                Typeface tf = null;
                // Bold options use their built-in typeface; the others load from assets, and
                // Typeface.createFromAsset throws a RuntimeException if the path is not found.
                if (fontOption.bold) {
                    tf = fontOption.typeface;
                } else {
                    AssetManager asset = getAssets();
                    final String fontPath = fontOption.label;
                    tf = Typeface.createFromAsset(asset, fontPath);
                }
                txt.setTypeface(tf);
            }
        }
    }

    @Override
    public void onTextSelected(int styleIndex)
    {
        /* Build font */
        this.styleIndex = styleIndex;
        // The preview shows the text currently typed, not initialText.
        String label = readEditText();

        updatePreview(styleIndex,label);
    }

    /**
     * Read edit text
     */
    public String readEditText()
    {
        // Returns an empty string when the reference was cleared, the view was collected or its
        // text is null.
        String result = "";
        if(editTextRef!=null) {
            MyEditText edit = editTextRef.get();
            if (edit != null) {
                Editable ed = edit.getText();
                if (ed != null) {
                    result = ed.toString();
                }
            }
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the screen directly, with no confirmation.
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clearing the list and nulling the references after teardown makes later updatePreview
        // calls return early and readEditText return an empty string.
        fontItems.clear();
        previewRef = null;
        editTextRef = null;
    }

    /* Opaque black status bar */
    @Override
    public void initViews()
    {
        // Same status bar setup as TallerActivity.initViews; a failure is only printed.
        try {
            Window window = getWindow();
            if(window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
