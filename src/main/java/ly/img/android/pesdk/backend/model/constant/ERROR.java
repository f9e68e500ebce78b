package ly.img.android.pesdk.backend.model.constant;

import ly.img.android.FeatureType;

public class ERROR {

    /**
     * featureType must not be null; name() is called on it, so null throws NullPointerException
     * instead of the licence exception.
     */
    private static String FEATURE_NOT_AVAILABLE_TEXT(FeatureType featureType) {
        return "Sorry but your licence do not cover the feature: \"" + featureType.name() + "\"";
    }


    /**
     * See: {@link #throwIfNotAvailableFeature(FeatureType)}
     */
    public static class LicenceDoNotCoverFeatureException extends RuntimeException {
        public LicenceDoNotCoverFeatureException(String string) {
            super(string);
        }
    }


    /**
     * This Method will throw a new {@link ERROR.LicenceDoNotCoverFeatureException}
     *
     * @param featureType the feature type to that it do not have a licence for
     * @see ERROR.LicenceDoNotCoverFeatureException
     */
    public static void throwIfNotAvailableFeature(FeatureType featureType) {
        // Throws on every call; nothing here checks whether the feature is covered.
        throw new ERROR.LicenceDoNotCoverFeatureException(ERROR.FEATURE_NOT_AVAILABLE_TEXT(featureType));
    }
}
