/*
 * Drives SplashScreen through its launch path: setup() makes the splash start the picker, the test
 * answers with a file URI, and whichever activity the splash starts next is built from that
 * intent. The final screen's decor view is then drawn into a bitmap and saved; nothing is
 * asserted.
 */
package com.midevex.bokeheffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher does and plays the host's part: it answers the image picker
 * with the photo given as -Dphoto, opens the screen that the app asks for and writes a PNG of it to
 * target/screen.png. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        ShadowActivity splash = shadowOf(screen);
        Intent pick = splash.getNextStartedActivity();
        // Without -Dphoto, getProperty gives null and new File throws NullPointerException.
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
        splash.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent next = splash.getNextStartedActivity();
        // If the splash starts nothing, screen stays the splash and that is what gets captured.
        if (next != null)
            screen = Robolectric.buildActivity(EditingActivity.class, next).setup().get();
        // Runs tasks waiting on the main looper, such as the stub interstitial's close callback,
        // before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View content = screen.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + screen.getClass().getSimpleName() + "; screenshot: target/screen.png");
    }
}
