/*
 * Holds a table, built once when the class loads, that maps each HandleType ordinal to a case
 * number: 1 to 5 for the five listed types.
 */
package analytics;

import app.profile.HandleType;

public final class PaymentProviderOrdinals {
    public static final int[] $SwitchMap$app$profile$HandleType;

    // Maps each handle type's ordinal to the branch it selects.
    static {
        // The array is sized to every HandleType constant, so types not set below read 0.
        int[] ordinals = new int[HandleType.values().length];
        ordinals[HandleType.PAYTM.ordinal()] = 1;
        ordinals[HandleType.UPI_HANDLE.ordinal()] = 2;
        ordinals[HandleType.TWITTER_HANDLE.ordinal()] = 3;
        ordinals[HandleType.FACEBOOK_HANDLE.ordinal()] = 4;
        ordinals[HandleType.INSTAGRAM_HANDLER.ordinal()] = 5;
        $SwitchMap$app$profile$HandleType = ordinals;
    }
}
