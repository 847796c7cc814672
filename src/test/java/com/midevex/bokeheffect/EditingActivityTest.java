/*
 * Robolectric tests that drive EditingActivity the way a user would and check what the screen
 * shows and saves. Each test builds a fresh activity through open(), which sets it up and drains
 * the main looper. Helpers create taps, drags and pinches as real MotionEvents, so the app's own
 * touch listeners run end to end. setUp resets the static state the editor reads: a small blue
 * photo in SharedImage and no interstitial.
 */
package com.midevex.bokeheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.midevex.bokeheffect.colorPicker.ColorPickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * NATIVE graphics mode does real drawing, which the sameAs, getPixel and JPEG checks in these
 * tests depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {

    /**
     * Set by open(), so each test works on its own activity.
     */
    private EditingActivity editor;

    @Before
    public void setUp() {
        // A solid blue photo lets the save test check that the middle of the saved image is still
        // blue.
        SharedImage.bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        SharedImage.bitmap.eraseColor(Color.BLUE);
        // Tests that need an interstitial create and load their own after this.
        SplashScreen.interstitialAd = null;
        // Robolectric's media store refuses the _data column, which the device lets an app that
        // targets SDK 28 write; with no provider, the insert is only recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    private void open() {
        // setup() runs create, start and resume and makes the window visible. idle() then runs
        // whatever those steps posted, such as layout.
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper right now. Tests call it after clicks so
        // posted work and layout finish before they assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int id) {
        // performClick calls the click listener directly; the idle afterwards lets the panel
        // changes settle.
        editor.findViewById(id).performClick();
        idle();
    }

    /** Taps the list item at position as a finger does, through the list's touch handling. */
    private static void tapItem(RecyclerView list, int position) {
        // The item must already be laid out, or findViewByPosition returns null.
        View item = list.getLayoutManager().findViewByPosition(position);
        // Touching the centre of the item, in the list's coordinates, lets findChildViewUnder find
        // it.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same spot count as a single tap for GestureDetector,
        // well before a long press. RecyclerItemTouchListener therefore calls onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** One finger from (x, y) moved by (dx, dy) and lifted. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // GalleryTouchListener works from changes in screen position, so only (dx, dy) decides the
        // move. Where (x, y) falls on the view does not matter.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The DOWN before this sets dragging, so this single MOVE applies the whole offset.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // UP clears dragging, so later events start a new drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Builds a two-pointer event with pointer 0 at (50, 50) and pointer 1 spacing px to its right,
     * so spacing() measures exactly spacing.
     */
    private static MotionEvent twoFingers(int action, float spacing) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 + i * spacing;
            coords[i].y = 50;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers put down 40 px apart and spread to 80 px apart. */
    private static void pinchOut(View view) {
        long now = SystemClock.uptimeMillis();
        // A single DOWN comes first, as on a device, to set the listener's last position before
        // the second finger arrives.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The pointer index goes in the action's index bits, so getActionMasked still reads
        // POINTER_DOWN. The listener records a 40 px spacing and the current size.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40));
        // A spacing of 80 over 40 gives scale 2, so the view doubles about its centre.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 80));
    }

    private static ViewGroup.MarginLayoutParams params(View view) {
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    private static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable, which is what setImageBitmap puts in the view.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private boolean shows(ImageView view, int drawable) {
        // sameAs compares pixels, so this checks that the content matches, not that the two
        // bitmaps are the same object.
        return shown(view).sameAs(BitmapFactory.decodeResource(editor.getResources(), drawable));
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void photoIsShownAndCanBeDraggedAndPinchZoomed() {
        open();
        ImageView photo = editor.findViewById(R.id.galleryImage);
        // assertSame checks that the editor shows the SharedImage bitmap object itself.
        assertSame(SharedImage.bitmap, shown(photo));
        // The laid-out width is the base that the drag and pinch checks compare against.
        int width = photo.getWidth();

        // The margins start at 0, so a (30, 20) drag lands at (30, 20) and keeps the width.
        drag(photo, 100, 100, 30, 20);
        assertEquals(30, params(photo).leftMargin);
        assertEquals(20, params(photo).topMargin);
        assertEquals(width, params(photo).width);

        // Lets the layout from the drag apply before the pinch records the view's size.
        idle();
        pinchOut(photo);
        // Scale 2 gives width 2w, and the left margin becomes 30 - (2w - w) / 2 = 30 - w / 2.
        assertEquals(2 * width, params(photo).width);
        assertEquals(30 - width / 2, params(photo).leftMargin);
    }

    @Test
    public void effectThumbnailLaysTheBokehOverThePhotoAtTheSeekBarAlpha() {
        open();
        SeekBar seek = editor.findViewById(R.id.seek_effect);
        // Progress is set before an effect is chosen, so the overlay has to pick up the current
        // value when it appears.
        seek.setProgress(4);
        tab(R.id.linedit_effects);
        // Effects shows the values row, the seek bar and the effect list together.
        assertTrue(visible(editor.findViewById(R.id.rel_galvalsshow)) && visible(seek) && visible(editor.effectRecycler));
        assertEquals(20, editor.effectRecycler.getAdapter().getItemCount());

        // Tapped through real touch events, so the list's RecyclerItemTouchListener chooses the
        // effect.
        tapItem(editor.effectRecycler, 2);
        ImageView bokeh = editor.findViewById(R.id.bokehImage);
        assertTrue(shows(bokeh, R.drawable.img28));
        assertEquals(80, bokeh.getImageAlpha());
        // A new overlay starts out filling its parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(bokeh).width);

        // Transparency: the seek bar's progress picks the alpha at that index.
        seek.setProgress(10);
        assertEquals(250, bokeh.getImageAlpha());
    }

    @Test
    public void bokehOverlayMovesOnlyWhileTheEffectListIsOpen() {
        open();
        tab(R.id.linedit_effects);
        tapItem(editor.effectRecycler, 0);
        ImageView bokeh = editor.findViewById(R.id.bokehImage);
        // Lets the overlay lay out with its new image before it is dragged.
        idle();
        // With the effect panel open, the overlay is expected to move by the drag from margin 0.
        drag(bokeh, 60, 60, -15, 25);
        assertEquals(-15, params(bokeh).leftMargin);
        assertEquals(25, params(bokeh).topMargin);

        // A new effect starts over at full size.
        tapItem(editor.effectRecycler, 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(bokeh).width);
        assertEquals(0, params(bokeh).leftMargin);

        // A second tap on Effects closes the panel, and the overlay takes no touches.
        tab(R.id.linedit_effects);
        assertFalse(visible(editor.galleryPanel));
        // With the panel closed, the overlay is expected to refuse the touch, so its margin stays
        // at 0.
        drag(bokeh, 60, 60, 30, 30);
        assertEquals(0, params(bokeh).leftMargin);
    }

    @Test
    public void frameThumbnailLaysTheFrameOverTheWholePhoto() {
        open();
        tab(R.id.linedit_frm);
        // Frames use the same gallery panel, with the frame list shown in place of the effect
        // list.
        assertTrue(visible(editor.galleryPanel) && visible(editor.frameRecycler));
        assertFalse(visible(editor.effectRecycler));
        assertEquals(8, editor.frameRecycler.getAdapter().getItemCount());

        tapItem(editor.frameRecycler, 4);
        ImageView frame = editor.findViewById(R.id.frame_img);
        assertTrue(shows(frame, R.drawable.frame8));
        // MATCH_PARENT height means the frame spans the whole photo area.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params(frame).height);

        tab(R.id.linedit_frm);
        assertFalse(visible(editor.galleryPanel));
    }

    @Test
    public void textPanelStylesTheInputAndOkAddsOneClipArt() {
        open();
        tab(R.id.linedit_text);
        assertTrue(visible(editor.textPanel) && visible(editor.galleryPanel));
        Spinner fonts = editor.findViewById(R.id.textfontstyle);
        Spinner styles = editor.findViewById(R.id.textfontstyleboldoritealic);
        assertEquals(30, fonts.getAdapter().getCount());
        fonts.setSelection(5);
        styles.setSelection(2);
        // Spinner selection listeners fire after the next layout pass, so the looper has to run
        // before fontIndex and fontStyle change.
        idle();
        assertEquals(5, editor.fontIndex);
        assertEquals(Typeface.ITALIC, editor.fontStyle);
        TextView input = editor.findViewById(R.id.userText);
        assertTrue(input.getTypeface().isItalic());

        // Each font row is drawn in its own font.
        TextView row = (TextView) fonts.getAdapter().getView(5, null, fonts);
        assertNotNull(row.getTypeface());
        assertEquals("Abc", row.getText().toString());

        // Empty input is expected to fall back to the default text string, which the bitmap check
        // below renders.
        input.setText("");
        // OK should close both panels and add exactly one ClipArt to savedLayout.
        editor.findViewById(R.id.textOk).performClick();
        assertFalse(visible(editor.textPanel) || visible(editor.galleryPanel));
        ClipArt first = onlyClipArt();
        // The expected bitmap is drawn with the same text, colour and typeface, so sameAs can
        // compare them pixel by pixel.
        Bitmap expected = editor.textAsBitmap(editor.getString(R.string.textstyltext), editor.textColor, input.getTypeface());
        assertTrue(shown((ImageView) first.getChildAt(0)).sameAs(expected));

        // Reopened, the panel keeps the chosen font and style.
        tab(R.id.linedit_text);
        assertEquals(5, fonts.getSelectedItemPosition());
        assertEquals(2, styles.getSelectedItemPosition());
        assertEquals(5, editor.fontIndex);
        input.setText("Hello");
        editor.findViewById(R.id.textOk).performClick();
        // onlyClipArt asserts there is still exactly one, and here it is a new object, so a second
        // OK replaces the first instead of adding to it.
        assertFalse(onlyClipArt() == first);

        tab(R.id.linedit_text);
        // Cancel should close both panels without adding anything.
        editor.findViewById(R.id.textCancel).performClick();
        assertFalse(visible(editor.textPanel) || visible(editor.galleryPanel));
    }

    /**
     * Fails if savedLayout holds no ClipArt or more than one; otherwise returns the single one.
     */
    private ClipArt onlyClipArt() {
        ClipArt found = null;
        for (int i = 0; i < editor.savedLayout.getChildCount(); i++) {
            if (editor.savedLayout.getChildAt(i) instanceof ClipArt) {
                // A second match trips this assertion, which enforces exactly one.
                assertNull(found);
                found = (ClipArt) editor.savedLayout.getChildAt(i);
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void colourSlotSetsItsColourAndSlotZeroOpensThePicker() {
        open();
        tab(R.id.linedit_text);
        TextView input = editor.findViewById(R.id.userText);
        // Slot 3 is expected to hold #489ebf. Both the stored text colour and the input's colour
        // should follow it.
        tapItem(editor.colorRecycler, 3);
        assertEquals(Color.parseColor("#489ebf"), editor.textColor);
        assertEquals(editor.textColor, input.getCurrentTextColor());
        // Slot 0 carries the Pick label set by ColorGridAdapter.
        assertEquals("Pick", ((TextView) editor.colorRecycler.getLayoutManager().findViewByPosition(0)).getText().toString());

        // Tapping slot 0 should open a ColorPickerDialog instead of setting a colour.
        tapItem(editor.colorRecycler, 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog && picker.isShowing());
        // The dialog's content child is its LinearLayout: child 0 is the preview, 1 to 3 are the
        // red, green and blue bars, and 4 is OK.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((SeekBar) content.getChildAt(1)).setProgress(255);
        ((SeekBar) content.getChildAt(2)).setProgress(0);
        ((SeekBar) content.getChildAt(3)).setProgress(16);
        // OK sends Color.rgb(255, 0, 16) through onColorSelected and dismisses the dialog.
        content.getChildAt(4).performClick();
        assertEquals(Color.rgb(255, 0, 16), editor.textColor);
        assertEquals(editor.textColor, input.getCurrentTextColor());
        assertFalse(picker.isShowing());
    }

    @Test
    public void clipArtMovesAndShowsItsMarkWhileCurrent() {
        open();
        tab(R.id.linedit_text);
        editor.findViewById(R.id.textOk).performClick();
        idle();
        ClipArt clipArt = onlyClipArt();
        // Nothing has been touched yet, so no clip art is current and no mark shows.
        assertNull(ClipArt.current);
        assertNull(clipArt.getBackground());

        // The touches reach ClipArt.onTouchEvent, which makes it current, shows its mark and moves
        // its margins by (25, 35).
        drag(clipArt, 10, 10, 25, 35);
        assertSame(clipArt, ClipArt.current);
        assertNotNull(clipArt.getBackground());
        assertEquals(25, params(clipArt).leftMargin);
        assertEquals(35, params(clipArt).topMargin);

        // disableAll hides the mark only; current stays set.
        ClipArt.disableAll();
        assertNull(clipArt.getBackground());
    }

    @Test
    public void saveWritesAJpegOfThePictureAndOpensTheFinalScreenAfterTheInterstitial() {
        // A loaded interstitial is put in place before opening, so the save has to wait for it.
        SplashScreen.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        SplashScreen.interstitialAd.loadAd(new AdRequest.Builder().build());
        open();
        tab(R.id.linedit_text);
        editor.findViewById(R.id.textOk).performClick();
        idle();
        ClipArt clipArt = onlyClipArt();
        // The drag makes the clip art current and marked, so the save must clear the mark.
        drag(clipArt, 5, 5, 1, 1);
        // Opens the effect panel so the check below can see the save close it.
        tab(R.id.linedit_effects);

        editor.findViewById(R.id.linedit_save).performClick();
        assertFalse(visible(editor.galleryPanel));
        assertNull(clipArt.getBackground());
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        File saved = editor.savedImageFile;
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Bokeh Effect"), saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the file's type and size, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // A JPEG with the same size as savedLayout shows that the capture is of that layout.
        assertEquals(editor.savedLayout.getWidth(), options.outWidth);
        assertEquals(editor.savedLayout.getHeight(), options.outHeight);
        // The middle pixel should still be mostly blue, the photo's colour, with room for JPEG
        // loss.
        int middle = BitmapFactory.decodeFile(saved.getPath()).getPixel(options.outWidth / 2, options.outHeight / 2);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
        assertTrue(Albums.images.contains(saved.getAbsolutePath()));
        // The media store insert records the file path in the DATA column. The null provider set
        // in setUp keeps it as a recorded statement.
        assertEquals(saved.getAbsolutePath(), shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));

        // The final screen waits for the interstitial to close.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // Running the queued work is expected to close the interstitial, after which the final
        // screen starts.
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), next.getStringExtra("final_image_path"));
    }

    @Test
    public void offlineShowsNoBannerAndSaveOpensTheFinalScreenAtOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes NetworkChecker report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        SplashScreen.interstitialAd.loadAd(new AdRequest.Builder().build());
        open();
        // Offline, the banner row is hidden and no ad view is added to it.
        assertFalse(visible(editor.findViewById(R.id.banner_lin_edit)));
        assertEquals(0, ((FrameLayout) editor.findViewById(R.id.banner_edit)).getChildCount());

        tab(R.id.linedit_save);
        // The interstitial is loaded, yet the final screen starts without any idle, so an offline
        // save goes straight on.
        assertTrue(SplashScreen.interstitialAd.isLoaded());
        assertEquals(editor.savedImageFile.getAbsolutePath(), shadowOf(editor).getNextStartedActivity().getStringExtra("final_image_path"));
    }

    @Test
    public void onlineShowsTheBannerRow() {
        open();
        // With the default network left in place, NetworkChecker reports connected, so the row
        // shows with an AdView in it.
        assertTrue(visible(editor.findViewById(R.id.banner_lin_edit)));
        assertTrue(((FrameLayout) editor.findViewById(R.id.banner_edit)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backAsksBeforeExitingAndExitClearsTheCurrentClipArt() {
        open();
        // Back should show an exit dialog instead of finishing.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // The dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and leaves the editor running.
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // A current clip art is set by hand to check that exit clears it.
        ClipArt.current = new ClipArt(editor, SharedImage.bitmap);
        dialog.findViewById(R.id.btn_exit).performClick();
        assertNull(ClipArt.current);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void toolbarArrowFinishes() {
        open();
        // Clicks every ImageButton child of the toolbar, the navigation arrow among them.
        for (int i = 0; i < editor.toolbar.getChildCount(); i++) {
            if (editor.toolbar.getChildAt(i) instanceof ImageButton)
                editor.toolbar.getChildAt(i).performClick();
        }
        assertTrue(editor.isFinishing());
    }
}
