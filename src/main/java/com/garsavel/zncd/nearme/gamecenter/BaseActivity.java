package com.garsavel.zncd.nearme.gamecenter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so that the screens host androidx fragments.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
