/*
 * Robolectric tests of the app's start path, with native graphics so bitmaps are really encoded
 * and decoded. Each test writes a solid red 30 by 20 image into a temporary folder and hands it to
 * a screen the way the picker or a previous screen would. It then checks what the screen shows.
 * The picker tests rely on SharedImage.bitmap, the static field the splash fills and the editor
 * displays.
 */
package com.midevex.bokeheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes at quality 90, so JPEG copies are lossy and the tests check sizes, never pixel
     * colours.
     */
    private File writeImage(Bitmap.CompressFormat format, String name) throws Exception {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoOpensTheEditorWithIt() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The stub ad reports loaded as soon as loadAd runs, so this holds right after setup.
        assertTrue(SplashScreen.interstitialAd.isLoaded());

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writeImage(Bitmap.CompressFormat.PNG, "photo.png"))));
        // 30 is writeImage's width, so this shows the picked file was decoded into
        // SharedImage.bitmap.
        assertEquals(30, SharedImage.bitmap.getWidth());
        assertTrue(splash.isFinishing());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), next.getComponent().getClassName());

        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class, next).setup().get();
        ImageView photo = editor.findViewById(R.id.galleryImage);
        // assertSame demands the very bitmap object the splash stored, not a fresh decode of the
        // file.
        assertSame(SharedImage.bitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void cancelledPickOpensNoEditor() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Cancelling passes null data; the splash must finish without starting the editor.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void finalScreenShowsTheSavedImage() throws Exception {
        File saved = writeImage(Bitmap.CompressFormat.JPEG, "Image-151226_101010.jpg");
        Intent intent = new Intent().putExtra("final_image_path", saved.getAbsolutePath());
        FinalScreenActivity screen = Robolectric.buildActivity(FinalScreenActivity.class, intent).setup().get();
        // Finds the image as the first child of the content frame, not by id.
        ImageView image = (ImageView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Matching 30 by 20 shows the JPEG was decoded at full size, without scaling.
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }
}
