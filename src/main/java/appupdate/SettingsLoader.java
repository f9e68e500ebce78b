/*
 * One class serves several roles picked by kind, with payload holding a different object in each:
 * a Clock for parsing settings JSON, a URL for toString, a ComponentHolder for get, and a provider
 * of AppUpdateManagerImpl for provide. Each method casts payload to the type it needs, so it only
 * works when the constructor stored that type.
 */
package appupdate;

import android.util.Log;

import clock.Clock;

import components.ComponentHolder;

import identity.IdProvider;

import inject.Provider;

import ipc.RefreshEarningsAction;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import settings.DefaultSettingsJsonTransform;
import settings.Settings;
import settings.SettingsJsonTransform;
import settings.SettingsV3JsonTransform;

import system.Clocks;

import timing.Interval;

public final class SettingsLoader implements RefreshEarningsAction, Provider {
    public int kind;
    public Object payload;

    /**
     * Kind 3 stores the default clock and kind 6 an interval in minutes; any other kind leaves
     * payload null.
     */
    public SettingsLoader(int i2) {
        this.kind = i2;
        if (i2 != 3) {
            if (i2 != 6) {
                return;
            }
            this.payload = new Interval(TimeUnit.MINUTES);
        } else {
            this.payload = Clocks.DEFAULT;
        }
    }

    public Settings parseSettings(JSONObject jSONObject) {
        try {
            SettingsJsonTransform gVar;
            // Version 3 gets the V3 transform; any other version logs an error and falls back to
            // default values. A missing or non-integer settings_version throws JSONException,
            // which is rethrown unchecked.
            int i2 = jSONObject.getInt("settings_version");
            if (i2 != 3) {
                Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + i2 + ". Using default settings values.", null);
                gVar = new DefaultSettingsJsonTransform();
            } else {
                gVar = new SettingsV3JsonTransform();
            }
            return gVar.toSettings((Clock) this.payload, jSONObject);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object get() {
        IdProvider bVar = ((ComponentHolder) this.payload).idProvider;
        androidx.databinding.a_2.c(bVar);
        return bVar;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Only kind 5 prints its payload as a URL.
            case 5 -> {
                return ((URL) this.payload).toString();
            }
            default -> {
                return super.toString();
            }
        }
    }

    public SettingsLoader(Object obj, int i2) {
        this.kind = i2;
        this.payload = obj;
    }

    public SettingsLoader(TimeUnit timeUnit) {
        this.kind = 6;
        this.payload = new Interval(timeUnit);
    }

    @Override
    public Object provide() {
        // Unwraps the manager built by the provider stored in payload.
        AppUpdateManagerImpl icVar = (AppUpdateManagerImpl) ((RefreshEarningsAction) payload).provide();
        androidx.activity.p_2.k(icVar);
        return icVar;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
