package com.blongho.country_data;

import android.content.Context;

/**
 * Stand-in for the country-data library's World (blongho country_data, not served here): the
 * screens ask it only for a country's flag. It has no flag art, so every country gets the same
 * plain placeholder drawable of the app.
 */
public final class World {
    private World() {
    }

    public static void init(Context context) {
    }

    /** The drawable of the flag of the country with this ISO code (the one placeholder). */
    public static int getFlagOf(String countryCode) {
        return gg.veldafen.android.R.drawable.ic_country_flag_placeholder;
    }
}
