/*
 * Runs the onboarding screen, choosing its layout from two stored flags and, on button click,
 * storing "2" as false before opening the home screen. If "isFirstTimeUser" is true, which is also
 * its default, a three-page pager with a worm-style indicator is shown and the fragment container
 * is hidden. Otherwise, if "2" is true, the pager and indicator are hidden and a FeatureFragment
 * is put into the container. If both flags are false, neither branch runs and the layout stays as
 * inflated. The button listener is attached in all three cases.
 */
package gg.veldafen.android.ui.onBoarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.core.ui.onboarding.pages.FeatureFragment;
import app.core.ui.onboarding.pages.OnBoardingPageChangeListener;
import app.core.ui.onboarding.pages.OnBoardingPagerAdapter;

import com.rd.PageIndicatorView;

import gg.veldafen.android.R;
import gg.veldafen.android.ui.home.HomeActivity;
import gg.veldafen.android.util.ViewPagerFixed;

import i0.b.c.h;
import i0.n.b.p;

import java.util.HashMap;

import n0.n;

public final class OnBoardingActivity extends h {
    /**
     * The map is created on first use and keyed by view id. A miss calls findViewById and stores
     * the result; a null result is stored as well, but the next get still returns null, so the
     * lookup is repeated.
     */
    public View findViewCached(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("AnalyticsApiImpl screen", "Onboarding" + " " + "Onboarding-1");
        d.l.a.b.g(this).e("Onboarding", "Onboarding-1", null, null);
        // The argument is a color resource id; it is resolved to a color value inside
        // applyStatusBarColor.
        applyStatusBarColor(R.color.colorSelected);
        setContentView(R.layout.activity_onboarding);
        // Fails fast if the static preferences field has not been initialised.
        SharedPreferences preferences = j.a.a.c0.h.a;
        if (preferences == null) {
            throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
        }
        if (preferences.getBoolean("isFirstTimeUser", true)) {
            AppCompatButton button = (AppCompatButton) findViewCached(R.id.btnGetStarted);
            button.setText(getResources().getString(R.string.get_started));

            FrameLayout feature_fragment_container = (FrameLayout) findViewCached(R.id.feature_fragment_container);
            feature_fragment_container.setVisibility(View.GONE);

            ViewPagerFixed pager = (ViewPagerFixed) findViewCached(R.id.pager);
            p supportFragmentManager = getSupportFragmentManager();
            pager.setAdapter(new OnBoardingPagerAdapter(supportFragmentManager, true));
            ((PageIndicatorView) findViewCached(R.id.pageindicator)).setViewPager((ViewPagerFixed) findViewCached(R.id.pager));
            ((ViewPagerFixed) findViewCached(R.id.pager)).b(new OnBoardingPageChangeListener(this));

            PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewCached(R.id.pageindicator);
            // The dot count is fixed at 3 here.
            pageIndicatorView.setCount(3);
            ((PageIndicatorView) findViewCached(R.id.pageindicator)).setAnimationType(d.k.b.d.a.WORM);
        } else {
            SharedPreferences featurePreferences = j.a.a.c0.h.a;
            if (featurePreferences == null) {
                throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
            }
            // Only reached when "isFirstTimeUser" is false; a missing "2" counts as true.
            if (featurePreferences.getBoolean("2", true)) {
                AppCompatButton button = (AppCompatButton) findViewCached(R.id.btnGetStarted);
                button.setText(getResources().getString(R.string.try_it));

                ViewPagerFixed viewPagerFixed = (ViewPagerFixed) findViewCached(R.id.pager);
                viewPagerFixed.setVisibility(View.GONE);

                PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewCached(R.id.pageindicator);
                pageIndicatorView.setVisibility(View.GONE);

                // The FeatureFragment goes into feature_fragment_container, the one view left
                // shown in this branch.
                i0.n.b.p supportFragmentManager = getSupportFragmentManager();
                i0.n.b.a transaction = new i0.n.b.a(supportFragmentManager);
                transaction.f(R.id.feature_fragment_container, new FeatureFragment(), null, 1);
                transaction.c();
            }
        }
        ((AppCompatButton)(this.findViewCached(R.id.btnGetStarted))).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SharedPreferences prefs = j.a.a.c0.h.a;
                    if (prefs == null) {
                        throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background, so SplashScreenActivity reads false on the next launch and
                    // opens home.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("2", false);
                    editor.apply();
                    OnBoardingActivity activity = OnBoardingActivity.this;
                    Log.e("AnalyticsApiImpl ", "track - " + "Complete Onboarding");
                    // The call is wrapped so that a failure is only logged and navigation to home
                    // still happens.
                    try {
                        d.l.a.b.g(activity).f("Complete Onboarding", null, null);
                    } catch (Exception e) {
                        d.b.a.a.a.J(d.b.a.a.a.z("Analytics track exception ", e), n.a, "AnalyticsApiImpl");
                    }
                    OnBoardingActivity.this.startActivity(new Intent(OnBoardingActivity.this, HomeActivity.class));
                    // Finishing removes onboarding from the back stack, so Back from home does not
                    // return here.
                    OnBoardingActivity.this.finish();
                }
        }));
    }

    /**
     * Stays null until the first findViewCached call creates it.
     */
    public HashMap viewCache;

    public final void applyStatusBarColor(int color) {
        // Any exception is swallowed, so on failure the status bar keeps its current color and
        // onCreate goes on.
        try {
            Window window = getWindow();
            window.setStatusBarColor(i0.i.c.a.b(this, color));
        } catch (Exception e) {
        }

    }
}
