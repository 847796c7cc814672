/*
 * One static Bitmap field, written when a photo is picked and read by the editor. It holds only
 * the latest photo and lasts as long as the process.
 */
package com.midevex.bokeheffect;

import android.graphics.Bitmap;

/**
 * Hands the photo picked on the start screen to EditingActivity.
 */
public class SharedImage {
    public static Bitmap bitmap;
}
