/*
 * Has no layout of its own. onCreate starts loading an ad into a static interstitial and launches
 * the system content picker. onActivityResult decodes the picked photo into the shared static
 * bitmap, starts the editor, and closes this screen on every outcome. The static fields are the
 * state that later screens read, and dpToPx converts units using the system display metrics.
 */
package com.midevex.bokeheffect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;

/**
 * The app's start: loads the interstitial that EditingActivity shows after a save, then asks the
 * system's image picker for a photo and opens the editor with it.
 */
public class SplashScreen extends Activity {

    /**
     * Request code checked in onActivityResult to tell this pick's result apart from others.
     */
    static final int PICK_IMAGE = 1;
    public static InterstitialAd interstitialAd;
    public static boolean adShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate replaces the static ad, so later screens always see the newest one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, PICK_IMAGE);
    }

    /**
     * A picked photo is decoded into SharedImage.bitmap and the editor opens; a cancelled pick, or
     * one that cannot be read, only closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check guards a later call: without a Uri, openInputStream would have nothing to
        // open.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream input = getContentResolver().openInputStream(data.getData());
                SharedImage.bitmap = BitmapFactory.decodeStream(input);
                input.close();
                startActivity(new Intent(this, EditingActivity.class));
            } catch (Exception e) {
                Log.e("Info", "SplashScreen pick error " + e.getMessage());
            }
        }
        // Reached on every path, so this screen never stays behind in the back stack.
        finish();
    }

    public static int dpToPx(int dp) {
        // Example: 16 dp at density 2.0 gives 32 px, and Math.round turns 1.5 into 2. System
        // resources are used, so no Context is needed.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
