/*
 * Shows a splash layout, waits two seconds, then opens either the onboarding or the home screen
 * and finishes itself so the splash is not left on the back stack. The choice rests on the boolean
 * stored under key "2" in the static preferences field, which OnBoardingActivity sets to false
 * when its button is clicked. That field must be set before the delay ends, or the posted task
 * throws.
 */
package gg.veldafen.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import gg.veldafen.android.R;
import gg.veldafen.android.ui.home.HomeActivity;
import gg.veldafen.android.ui.onBoarding.OnBoardingActivity;

import i0.b.c.h;

public final class SplashScreenActivity extends h {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window's content extend past the system bar limits, so the splash layout can
        // fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_screen);

        int SPLASH_TIME_OUT = 2000;
        // A Handler built with no looper argument uses the looper of the calling thread, here the
        // main thread, so the lambda runs on the UI thread once 2000 ms have passed.
        new Handler().postDelayed(() -> {
            SharedPreferences preferences = j.a.a.c0.h.a;
            if (preferences == null) {
                throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
            }
            // The key defaults to true, so on a first launch, when nothing is stored yet,
            // onboarding opens; only a stored false leads to home.
            if (!preferences.getBoolean("2", true)) {
                Activity activity = SplashScreenActivity.this;
                activity.startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            } else {
                Activity activity = SplashScreenActivity.this;
                activity.startActivity(new Intent(activity, OnBoardingActivity.class));
                activity.finish();
            }
        }, (long)SPLASH_TIME_OUT);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The settings item is consumed and returns true without doing anything; any other item
        // goes to the superclass.
        return itemId == R.id.action_settings ? true : super.onOptionsItemSelected(item);
    }
}
