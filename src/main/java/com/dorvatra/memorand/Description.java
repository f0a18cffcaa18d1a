/*
 * Displays the activity_description layout full screen, and Back_onClick closes it with finish(),
 * returning to whichever activity started it.
 */
package com.dorvatra.memorand;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class Description extends AppCompatActivity {

    public void Back_onClick(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_description);
    }
}
