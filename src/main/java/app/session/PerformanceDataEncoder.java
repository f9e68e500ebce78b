/*
 * Writes a PerformanceData object as three named fields. The static block builds the one shared
 * instance and the three field keys once, and encode casts its arguments and adds each field value
 * under its key.
 */
package app.session;

import java.io.IOException;

public final class PerformanceDataEncoder implements jd.c_2 {

    public static final PerformanceDataEncoder INSTANCE;
    public static final jd.b_2 crashlyticsKey;
    public static final jd.b_2 performanceKey;
    public static final jd.b_2 samplingRateKey;

    @Override
    public void encode(Object value, Object encoder) throws IOException {
        // A value that is not PerformanceData, or an encoder that is not jd.d_2, fails here with
        // ClassCastException.
        PerformanceData data = (PerformanceData) value;
        jd.d_2 ctx = (jd.d_2) encoder;
        ((jd.d_2) encoder).add(performanceKey, data.performance);
        ctx.add(crashlyticsKey, data.crashlytics);
        ctx.add(samplingRateKey, data.sessionSamplingRate);
    }

    static {
        PerformanceDataEncoder instance = new PerformanceDataEncoder();
        INSTANCE = instance;
        performanceKey = jd.b_2.b("performance");
        crashlyticsKey = jd.b_2.b("crashlytics");
        samplingRateKey = jd.b_2.b("sessionSamplingRate");
    }
}
