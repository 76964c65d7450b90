package com.jalnerex.jinchangweather.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's screens; they use only what AppCompatActivity provides.
 */
public class BaseActivity extends AppCompatActivity {
}
