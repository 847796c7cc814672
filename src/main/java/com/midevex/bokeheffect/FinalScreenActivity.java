/*
 * Shows one saved image full-screen by decoding the file whose path arrives as an intent extra.
 * The ImageView is built in code, so no layout resource is involved.
 */
package com.midevex.bokeheffect;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the image that EditingActivity saved, read from the path in "final_image_path".
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView finalImage = new ImageView(this);
        // decodeFile returns null for a file it cannot decode, which leaves the view empty.
        finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
        setContentView(finalImage);
    }
}
