/*
 * Runs the photo editing screen: it shows the image held in SharedImage.bitmap, lets the user lay
 * a bokeh overlay with adjustable opacity, a frame and text clip arts over it, then flattens the
 * rel_saved layout into a JPEG. Four bottom options route through onClick, which toggles the
 * shared galleryPanel and its recyclers, swaps the bokeh view's touch listener and calls
 * setActiveTab to recolor the matching label. Text goes through gotoOpenTextEffect, whose OK
 * handler renders the input with textAsBitmap into a ClipArt that replaces the previous one. save
 * writes the snapshot under a folder named after the app on external storage, registers it in
 * MediaStore and opens FinalScreenActivity, after an interstitial ad when online and one is
 * loaded. onCreate must run first, since it sets the static appContext and screen size that the
 * dialogs, adapters and sizing code read.
 */
package com.midevex.bokeheffect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midevex.bokeheffect.colorPicker.ColorGridAdapter;
import com.midevex.bokeheffect.colorPicker.ColorPickerDialog;
import com.midevex.bokeheffect.colorPicker.ColorPickerDialog.ColorSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("unused")
public class EditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and read by the adapters, the text fallback lookup, the
     * gallery registration and startIntent; being static, it keeps whatever instance assigned it
     * last.
     */
    static Context appContext;
    /**
     * Display size in pixels, filled in onCreate; the dynamic sizing here divides these, e.g. a
     * 1080-pixel width gives 135-pixel OK and cancel buttons (1080/8) and a 67-pixel seek thumb
     * (1080/16).
     */
    static int screenWidth, screenHeight;
    Toolbar toolbar;
    String saveFolderPath;
    /**
     * The text clip art added last by either text OK handler; each handler removes it from
     * savedLayout before adding the new one, so new text replaces the previous text instead of
     * stacking.
     */
    ClipArt currentClipArt;
    File saveFolder;
    String imageFileName;
    FileOutputStream outputStream;
    File savedImageFile;
    ImageView frameImageView, bokehImageView, galleryImageView;
    ImageGridAdapter frameAdapter, effectAdapter;
    /**
     * savedLayout is the view that save captures, so everything that should appear in the output
     * image is added to it.
     */
    RelativeLayout textPanel, galleryPanel, savedLayout;
    Bitmap resultBitmap;
    /**
     * Set in onCreate to frame.jpg directly under the external storage root.
     */
    public static File frameFile;
    TextView textInput, effectsLabel, frameLabel, textLabel, saveLabel;
    LinearLayout saveOption, textOption, frameOption, effectsOption;
    RecyclerView colorRecycler, effectRecycler, frameRecycler;
    SeekBar effectSeekBar;
    ColorGridAdapter colorAdapter;

    private NetworkChecker networkChecker;
    /**
     * Read once in onCreate and never refreshed; it gates the banner in onResume and the
     * interstitial in save.
     */
    private Boolean isOnline = false;

    /**
     * Swatches for colorRecycler, indexed by adapter position; index 0 is never passed to
     * Color.parseColor because a tap there opens the color picker dialog, and the other entries
     * are #RRGGBB strings.
     */
    String[] colorValues = {"", "#293375", "#4f70b0", "#489ebf", "#87ccde", "#a4cde3", "#ef5a24", "#f5911e", "#000000", "#333333", "#65b200"};
    /**
     * Index into fontPaths, kept in the field so reopening the text panel restores both the
     * spinner and the preview font.
     */
    int fontIndex = 0;

    /**
     * Asset paths loaded with Typeface.createFromAsset; a font spinner position is used directly
     * as an index here, and FontFileAdapter draws each row in its own face.
     */
    String[] fontPaths = {
            "fonts/AlanisHand.ttf",
            "fonts/Architex.ttf",
            "fonts/Aspire-DemiBold.ttf",
            "fonts/AvenirLTStdRoman.otf",
            "fonts/BendyStraw.ttf",
            "fonts/Bradley Gratis.ttf",
            "fonts/comic_andy.ttf",
            "fonts/DelicateSansBold.ttf",
            "fonts/Eutemia.ttf",
            "fonts/FatCow-Italic.otf",
            "fonts/Flatstock.ttf",
            "fonts/GelPenHeavy.ttf",
            "fonts/GOODDP__.TTF",
            "fonts/HOMOARAK.TTF",
            "fonts/James Almacen.ttf",
            "fonts/JeanSunHo.ttf",
            "fonts/KODYZ.ttf",
            "fonts/LemonCookieSans.ttf",
            "fonts/LemonCookieSansBold.ttf",
            "fonts/LemonCookieSansBoldCondensed.ttf",
            "fonts/maiden.TTF",
            "fonts/NegativeSpace.ttf",
            "fonts/PajamaPantsLight.ttf",
            "fonts/peach-sundress.ttf",
            "fonts/Peterbuilt.ttf",
            "fonts/Precious.ttf",
            "fonts/Quikhand.ttf",
            "fonts/Scrappy-looking_demo.ttf",
            "fonts/TeamSpiritNF.otf",
            "fonts/UndergroundNF.otf"
    };

    /**
     * Inserts a row into the external images table of MediaStore holding the file path, a JPEG
     * MIME type and the current time as the date taken, so the saved file is listed in the media
     * store; the file itself is not written here.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Indexed by effectSeekBar progress and passed to ImageView.setAlpha(int), which takes 0 to
     * 255; e.g. progress 7 gives 100, about 39% opacity. With eleven entries, the seek bar
     * progress must stay within 0 to 10.
     */
    int[] alphaValues = {40, 50, 60, 70, 80, 90, 95, 100, 130, 150, 250};
    /**
     * Color of new text until a swatch or the picker changes it; the text OK handlers pass this
     * field, not the view's color, into textAsBitmap, so both must be kept in step.
     */
    int textColor = Color.parseColor("#ff0099");

    /**
     * Resets all four labels to grey, then highlights one: 1 effects, 2 frames, 3 text; 0 or any
     * other value leaves all grey, and no case highlights saveLabel.
     */
    private void setActiveTab(int option) {
        effectsLabel.setTextColor(getResources().getColor(R.color.greyuse));
        frameLabel.setTextColor(getResources().getColor(R.color.greyuse));
        textLabel.setTextColor(getResources().getColor(R.color.greyuse));
        saveLabel.setTextColor(getResources().getColor(R.color.greyuse));

        switch (option) {
            case 0:
                break;
            case 1:
                effectsLabel.setTextColor(getResources().getColor(R.color.appclrclk));
                break;
            case 2:
                frameLabel.setTextColor(getResources().getColor(R.color.appclrclk));
                break;
            case 3:
                textLabel.setTextColor(getResources().getColor(R.color.appclrclk));
                break;

        }

    }

    //ADMOB BANNER
    private void showBannerAd() {
        // Any failure while building the banner is only logged, and the screen carries on without
        // an ad.
        try {
            LinearLayout banner_lin = findViewById(R.id.banner_lin_edit);
            banner_lin.setVisibility(View.VISIBLE);
            RelativeLayout bannerSpace = findViewById(R.id.bannerspace_edit);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) bannerSpace.getLayoutParams();
            // Gives the banner area a bottom margin of 5 dp, converted to pixels by
            // SplashScreen.dpToPx.
            marginParams.bottomMargin = SplashScreen.dpToPx(5);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(this.getResources().getString(R.string.Banner_Ad_id));
            FrameLayout banneradmob = findViewById(R.id.banner_edit);
            // onResume calls this on every resume, so the old AdView is cleared first; otherwise
            // each resume would add another banner to the container.
            banneradmob.removeAllViews();
            banneradmob.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            Log.e("adview", adView.getAdUnitId());
        } catch (Exception exce) {
            Log.e("Info", "MainActivity Ad Display Error" + exce.getMessage());
        }
    }

    // hiding big views
    void hideOptionPanels() {

        galleryPanel.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);
        setActiveTab(0);
    }

    /**
     * Hides both recyclers and the seek bar and installs a BokehTouchListener built with false,
     * the same value onClick installs whenever the effects panel is closed.
     */
    void resetPanels() {
        frameRecycler.setVisibility(View.GONE);
        effectRecycler.setVisibility(View.GONE);
        bokehImageView.setOnTouchListener(new BokehTouchListener(false));
        effectSeekBar.setVisibility(View.GONE);
        setActiveTab(0);
    }

    // disables all clip arts on the saved layout
    public void disableall() {
        // Only ClipArt children are touched; any other child of savedLayout is skipped.
        for (int i = 0; i < savedLayout.getChildCount(); i++) {
            if (savedLayout.getChildAt(i) instanceof ClipArt) {
                ClipArt t = (ClipArt) savedLayout.getChildAt(i);
                t.disableAll();
            }
        }
    }

    Dialog dialog;
    Button btncancel, btnexit;
    TextView txtTitle;

    /**
     * Builds a confirmation dialog sized to screenWidth/1.2 (900 pixels on a 1080-pixel screen);
     * Exit clears the static ClipArt.current before finishing, and Cancel only closes the dialog.
     */
    public void exitDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        // With cancelable off, back presses and outside taps do not dismiss it; only the two
        // buttons close it.
        dialog.setCancelable(false);
        txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("Do you want to exit?");
        btncancel = dialog.findViewById(R.id.btn_cancel);
        btncancel.setText("Cancel");
        btnexit = dialog.findViewById(R.id.btn_exit);
        btnexit.setText("Exit");
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipArt.current = null;
                finish();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Runs each time the text option is tapped: it looks the views up again, resizes them from
     * screenWidth and installs fresh adapters and listeners, replacing those from any earlier
     * call.
     */
    public void gotoOpenTextEffect() {
        textInput = findViewById(R.id.userText);
        textInput.getLayoutParams().height = screenWidth / 6;
        // The preview uses the saved fontIndex and fontStyle, so reopening shows the last choice
        // rather than the default.
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[fontIndex]), fontStyle);
        RelativeLayout fontLayout = findViewById(R.id.fontstylelayoutface);
        Spinner fontSpinner = findViewById(R.id.textfontstyle);
        fontSpinner.setSelection(fontIndex);
        RelativeLayout fontStyleLayout = findViewById(R.id.fontstylelayout);
        Spinner fontStyleSpinner = findViewById(R.id.textfontstyleboldoritealic);
        ImageView textOk = findViewById(R.id.textOk);
        ImageView textCancel = findViewById(R.id.textCancel);
        textOk.getLayoutParams().width = screenWidth / 8;
        textOk.getLayoutParams().height = screenWidth / 8;
        textCancel.getLayoutParams().width = screenWidth / 8;
        textCancel.getLayoutParams().height = screenWidth / 8;

        fontLayout.getLayoutParams().width = screenWidth / 2;
        // Widths are derived from screenWidth, e.g. on a 1080-pixel screen the font area is 540
        // and the style area 490 pixels.
        fontStyleLayout.getLayoutParams().width = screenWidth / 2 - 50;
        fontSpinner.getLayoutParams().width = screenWidth / 2 - 5;
        fontStyleSpinner.getLayoutParams().width = screenWidth / 2;

        fontSpinner.setAdapter(new FontFileAdapter());

        // Restores the saved font on the adapter just installed above.
        fontSpinner.setSelection(fontIndex);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Updates the preview and remembers the position, which later reopenings and the
                // style spinner read.
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]), fontStyle);
                fontIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fontStyleSpinner.setAdapter(new FontStyleAdapter());
        // Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC are 0 to 3, matching the order of
        // fontStyleNames, so the style constant doubles as the spinner position here and the
        // switch below maps it back.
        fontStyleSpinner.setSelection(fontStyle);
        fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        fontStyle = Typeface.NORMAL;
                        break;
                    case 1:
                        fontStyle = Typeface.BOLD;
                        break;
                    case 2:
                        fontStyle = Typeface.ITALIC;
                        break;
                    case 3:
                        fontStyle = Typeface.BOLD_ITALIC;
                        break;
                }
                // Reapplies the current font file with the new style, since a style alone is
                // applied together with a Typeface.
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[fontIndex]), fontStyle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        textOk.setOnClickListener(new View.OnClickListener() {

            private Bitmap bitmap;

            @Override
            public void onClick(View v) {
                keypadHide();
                galleryPanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);
                disableall();
                // Empty input falls back to a string resource, so textAsBitmap never gets an empty
                // string.
                String inputText = textInput.getText().toString();
                if (inputText.length() == 0) {
                    inputText = appContext.getString(R.string.textstyltext);
                }
                // The typeface is taken from the preview view, so the rendered text matches the
                // font and style the user saw.
                bitmap = textAsBitmap(inputText, textColor, textInput.getTypeface());
                keypadHide();

                try {
                    // Removes the previous text clip art so the new text replaces it; any
                    // exception here is ignored and the new one is still added.
                    savedLayout.removeViewInLayout(currentClipArt);
                } catch (Exception e) {

                }

                currentClipArt = new ClipArt(EditingActivity.this, bitmap);
                savedLayout.addView(currentClipArt);
                // Requests a redraw so the new clip art shows at once.
                savedLayout.invalidate();
                textPanel.setVisibility(View.GONE);

            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keypadHide();
                galleryPanel.setVisibility(View.GONE);
                textPanel.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Only acts when some view has focus, using that view's window token to close the soft
     * keyboard.
     */
    public void keypadHide() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Back always goes through the exit confirmation rather than closing the screen directly.
     */
    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * Each tab works as a toggle on the shared galleryPanel: tapping the tab whose content is
     * already showing closes the panel, while tapping another tab switches the panel's contents.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.linedit_effects:
                // The effects tab gives the panel a semi-transparent background, so the photo
                // stays visible while overlays are chosen; the other tabs set it back to white.
                galleryPanel.setBackgroundColor(Color.parseColor("#80000000"));
                textPanel.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);

                // E.g. effects already showing: the panel closes, the bokeh listener is reset to
                // false and the method returns early; if frames were showing instead, it falls
                // through and switches to effects.
                if (galleryPanel.getVisibility() == View.VISIBLE) {

                    if (effectRecycler.getVisibility() == View.VISIBLE) {

                        galleryPanel.setVisibility(View.GONE);
                        setActiveTab(0);

                        bokehImageView.setOnTouchListener(new BokehTouchListener(false));
                        return;
                    }

                } else {
                    galleryPanel.setVisibility(View.VISIBLE);
                    effectSeekBar.setVisibility(View.VISIBLE);
                }
                effectSeekBar.setVisibility(View.VISIBLE);
                effectRecycler.setVisibility(View.VISIBLE);
                // The bokeh view gets a listener built with true only while the effects panel is
                // open; every path that closes or leaves effects installs one built with false.
                bokehImageView.setOnTouchListener(new BokehTouchListener(true));
                setActiveTab(1);

                break;

            case R.id.linedit_frm:
                galleryPanel.setBackgroundColor(Color.WHITE);
                effectSeekBar.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                bokehImageView.setOnTouchListener(new BokehTouchListener(false));
                textPanel.setVisibility(View.GONE);

                // Same toggle as effects: a second tap on frames closes the panel and clears the
                // highlight.
                if (galleryPanel.getVisibility() == View.VISIBLE) {

                    if (frameRecycler.getVisibility() == View.VISIBLE) {

                        galleryPanel.setVisibility(View.GONE);
                        setActiveTab(0);
                        return;
                    }

                } else
                    galleryPanel.setVisibility(View.VISIBLE);
                setActiveTab(2);
                frameRecycler.setVisibility(View.VISIBLE);

                break;

            // Resets every panel and the bokeh listener and clears the highlight, then runs save.
            case R.id.linedit_save:
                setActiveTab(0);
                galleryPanel.setBackgroundColor(Color.WHITE);
                galleryPanel.setVisibility(View.GONE);
                effectSeekBar.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);

                textPanel.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);

                bokehImageView.setOnTouchListener(new BokehTouchListener(false));
                save();
                break;

            // The text tab always opens its panel, with no toggle, and rebuilds it through
            // gotoOpenTextEffect.
            case R.id.linedit_text:
                setActiveTab(3);
                galleryPanel.setBackgroundColor(Color.WHITE);

                galleryPanel.setVisibility(View.VISIBLE);
                frameRecycler.setVisibility(View.GONE);
                effectSeekBar.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                bokehImageView.setOnTouchListener(new BokehTouchListener(false));
                textPanel.setVisibility(View.VISIBLE);
                gotoOpenTextEffect();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_act);
        // Must be set before the color adapter below and the font adapters, which take their
        // context from it.
        appContext = EditingActivity.this;

        // getting screen dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size is read before scalethumb and the adapters, which all size themselves from
        // it.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        networkChecker = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once here; later changes do not affect the banner or the
        // interstitial.
        isOnline = networkChecker.isConnectingToInternet();

        savedLayout = findViewById(R.id.rel_saved);
        toolbar = findViewById(R.id.toolbar_edit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up button finishes directly, skipping the exit dialog that back
                // shows.
                finish();
            }
        });

        frameImageView = findViewById(R.id.frame_img);
        bokehImageView = findViewById(R.id.bokehImage);
        galleryImageView = findViewById(R.id.galleryImage);
        effectsLabel = findViewById(R.id.efects_txt_edit);
        frameLabel = findViewById(R.id.frm_txt_edit);
        textLabel = findViewById(R.id.txt_txt_edit);
        saveLabel = findViewById(R.id.sav_txt_edit);

        setActiveTab(0);

        textPanel = findViewById(R.id.textDialogLinear);
        galleryPanel = findViewById(R.id.rel_galvalsshow);
        textInput = findViewById(R.id.userText);
        effectSeekBar = findViewById(R.id.seek_effect);
        scalethumb(effectSeekBar);
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the slider position through alphaValues to the overlay's opacity.
                bokehImageView.setAlpha(alphaValues[progress]);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saveOption = findViewById(R.id.linedit_save);
        textOption = findViewById(R.id.linedit_text);
        frameOption = findViewById(R.id.linedit_frm);
        effectsOption = findViewById(R.id.linedit_effects);

        saveOption.setOnClickListener(this);
        textOption.setOnClickListener(this);
        frameOption.setOnClickListener(this);
        effectsOption.setOnClickListener(this);
        // Starts with no current clip art, so save only calls ClipArt.disableAll once one has been
        // set.
        ClipArt.current = null;

        colorRecycler = findViewById(R.id.colorrecyclerview);

        effectRecycler = findViewById(R.id.efctrecyl);
        frameRecycler = findViewById(R.id.framegallery);
        colorAdapter = new ColorGridAdapter(appContext, colorValues, screenWidth, screenHeight);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        colorRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), colorRecycler, new RecyclerItemTouchListener.ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Position 0 opens the full color picker; any other position applies that swatch
                // to both the field and the preview.
                if (position > 0) {
                    String selectedColor = colorValues[position];
                    textColor = Color.parseColor(selectedColor);
                    textInput.setTextColor(Color.parseColor(selectedColor));
                } else
                    openColorDialog(view);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        try {
            // The image to edit comes from the static SharedImage.bitmap; when it is null the
            // gallery view stays empty and gets no touch listener.
            if (SharedImage.bitmap != null) {
                galleryImageView.setImageBitmap(SharedImage.bitmap);
                galleryImageView.setOnTouchListener(new GalleryTouchListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Frames pass their resource ids as the third argument with false last, while effects
        // below pass theirs as the second with true.
        frameAdapter = new ImageGridAdapter(this, null, frameResIds, screenHeight, screenWidth, false);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        effectAdapter = new ImageGridAdapter(this, imageResIds, null, screenWidth, screenHeight, true);
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.setHasFixedSize(true);
        effectRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        effectRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), effectRecycler, new RecyclerItemTouchListener.ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Each pick resets the overlay to fill its parent and turns its touch listener
                // back on before loading the new image.
                bokehImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                bokehImageView.setOnTouchListener(new BokehTouchListener(true));
                try {
                    // A bad position or resource is printed and the previous overlay stays.
                    bokehImageView.setImageResource(imageResIds[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Applies the current slider opacity, so a newly picked overlay keeps the chosen
                // strength.
                bokehImageView.setAlpha(alphaValues[effectSeekBar.getProgress()]);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        frameRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), frameRecycler, new RecyclerItemTouchListener.ItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                frameImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                try {
                    // A frame position indexes frameResIds, so the adapter order must match that
                    // array.
                    frameImageView.setImageResource(frameResIds[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The output folder is named after the app on external storage; if it cannot be created,
        // the FileOutputStream in save fails and the failure toast appears.
        saveFolderPath = Environment.getExternalStorageDirectory().toString();
        saveFolderPath = saveFolderPath + File.separator + getString(R.string.app_name);
        saveFolder = new File(saveFolderPath);
        if (!saveFolder.isDirectory())
            saveFolder.mkdirs();
        File bokehFolder = new File(Environment.getExternalStorageDirectory() + File.separator);
        frameFile = new File(bokehFolder, "frame.jpg");
        // Loads the same font file as fontPaths[0].
        defaultFont = Typeface.createFromAsset(getAssets(), "fonts/AlanisHand.ttf");
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the banner is rebuilt each time when online.
        super.onResume();
        if (isOnline) {
            showBannerAd();
        }
    }

    /**
     * Opens the picker at the current textColor; both callbacks set the field and the preview
     * alike, whatever the second argument says.
     */
    public void openColorDialog(View view) {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, textColor, new ColorSelectListener() {

            @Override
            public void onColorSelected(int color) {
                textColor = color;
                textInput.setTextColor(color);
            }

            @Override
            public void onColorSelected(int color, Boolean userSelected) {
                textColor = color;
                textInput.setTextColor(color);
            }
        });

        colorPickerDialog.show();
    }

    public void save() {
        // Whenever a clip art is current, the static ClipArt.disableAll is called before the
        // capture.
        if (ClipArt.current != null)
            ClipArt.disableAll();

        // The drawing cache is enabled just long enough to copy the layout's rendered pixels into
        // resultBitmap.
        savedLayout.setDrawingCacheEnabled(true);
        resultBitmap = Bitmap.createBitmap(savedLayout.getDrawingCache());
        savedLayout.setDrawingCacheEnabled(false);

        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy_HHmmss");
        Calendar calendar = Calendar.getInstance();

        // Names follow ddMMyy_HHmmss, so they are unique only to the second; a second save within
        // the same second gets the same name and the file is deleted below, then rewritten.
        imageFileName = "Image-" + (dateFormat.format(calendar.getTime())) + ".jpg";

        savedImageFile = new File(saveFolder, imageFileName);
        if (savedImageFile.exists()) {
            savedImageFile.delete();
        }
        outputStream = null;
        Log.e("Info", " Path==> " + savedImageFile);
        // On any exception, the success toast, the gallery registration and the final screen are
        // all skipped, and a failure toast is shown instead.
        try {
            outputStream = new FileOutputStream(savedImageFile);
            // Writes at JPEG quality 90 out of 100.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();

            Toast.makeText(getApplicationContext(), "Image saved successfully", Toast.LENGTH_SHORT).show();
            addImageToGallery(savedImageFile.getAbsolutePath(), appContext);
            Albums.update(savedImageFile.getAbsolutePath(), false);

            // When online and an interstitial is loaded, the final screen opens only after the ad
            // closes; in every other case it opens at once.
            if (isOnline) {

                if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                    SplashScreen.interstitialAd.show();
                    SplashScreen.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Clears the shared ad flag before moving on to the final screen.
                            SplashScreen.adShowing = false;
                            startIntent();
                        }
                    });
                } else
                    startIntent();
            } else
                startIntent();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the ic_seek drawable to a square of screenWidth/16 pixels for the thumb; the cast
     * requires that drawable to be a bitmap.
     */
    public void scalethumb(SeekBar seek) {
        Resources res = getResources();
        int width = screenWidth / 16;
        Bitmap thumb = ((BitmapDrawable) res.getDrawable(R.drawable.ic_seek)).getBitmap();
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, width, width, true);
        Drawable indicator = new BitmapDrawable(res, scaledThumb);
        // Bounds are set to the scaled size so the thumb is drawn at that size.
        indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
        seek.setThumb(indicator);
    }

    /**
     * Relies on save having set savedImageFile first and passes its absolute path under the
     * final_image_path extra.
     */
    public void startIntent() {
        Intent intent = new Intent(appContext, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedImageFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * With shadowDx at its default 0 and a radius of 1, the black text shadow sits straight under
     * the glyphs with a 1-pixel blur.
     */
    int shadowDx;
    Typeface defaultFont;
    int shadowRadius = 1;

    // This method is used to Write text to Image
    public Bitmap textAsBitmap(String text, int textColor, Typeface tf) {
        int textSize = 45;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShadowLayer(shadowRadius, shadowDx, 0, Color.BLACK);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    // These fields are used for managing Font styles

    String[] fontStyleNames = {"Regular", "Bold", "Italic", "BoldItalic"};
    /**
     * Holds a Typeface style constant, which is also the style spinner's position (see
     * gotoOpenTextEffect).
     */
    int fontStyle = Typeface.NORMAL;

    /**
     * Lists fontStyleNames for the style spinner, inflating a new row for every call instead of
     * reusing convertView; each id is 0.
     */
    public class FontStyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontStyleNames.length;
        }

        @Override
        public Object getItem(int position) {

            return fontStyleNames[position];
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.fonstylelayout, parent, false);
            TextView text = rowView.findViewById(R.id.fontstyle);
            text.setText(fontStyleNames[position]);
            return rowView;
        }

    }

    /**
     * Lists fontPaths for the font spinner; rows set only the typeface, so each shows the row
     * layout's own text drawn in that font.
     */
    public class FontFileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontPaths.length;
        }

        @Override
        public Object getItem(int position) {

            return fontPaths[position];
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.fonstylelayout, parent, false);
            TextView text = rowView.findViewById(R.id.fontstyle);
            // The font is loaded from assets every time a row is built.
            text.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths[position]));
            return rowView;

        }

    }

    /**
     * The View parameter matches the signature Android requires for XML onClick handlers; this
     * closes the text panel and clears the tab highlight.
     */
    public void textStyleCancel(View view) {
        setActiveTab(0);
        galleryPanel.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);
    }

    /**
     * Does the same replace-the-previous-clip-art step as the text OK button in
     * gotoOpenTextEffect, but keeps the bitmap in resultBitmap, does not hide the keyboard or
     * disable other clip arts, and clears the tab highlight.
     */
    public void textStyleOk(View view) {
        String inputText = textInput.getText().toString();
        if (inputText.length() == 0) {
            inputText = appContext.getString(R.string.textstyltext);
        }
        resultBitmap = textAsBitmap(inputText, textColor, textInput.getTypeface());

        try {
            savedLayout.removeViewInLayout(currentClipArt);
        } catch (Exception e) {

        }

        currentClipArt = new ClipArt(this, resultBitmap);
        savedLayout.addView(currentClipArt);
        setActiveTab(0);
        galleryPanel.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);
    }

    /**
     * A frame's position in this array is its position in the frame gallery.
     */
    int[] frameResIds = {R.drawable.frame1, R.drawable.frame2,
            R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11};

    /**
     * A tapped effect's position indexes these 20 overlays, so their order must match the effect
     * adapter's items.
     */
    int[] imageResIds = {
            R.drawable.img26,
            R.drawable.img27,
            R.drawable.img28,
            R.drawable.img29,
            R.drawable.img30,
            R.drawable.img31,
            R.drawable.img32,
            R.drawable.img33,
            R.drawable.img34,
            R.drawable.img35,

            R.drawable.img16,
            R.drawable.img17,
            R.drawable.img18,
            R.drawable.img19,
            R.drawable.img20,
            R.drawable.img21,
            R.drawable.img22,
            R.drawable.img23,
            R.drawable.img24,
            R.drawable.img25,};
}
