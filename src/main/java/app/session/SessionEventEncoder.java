/*
 * Writes a SessionEvent as three named fields, eventType, sessionData and applicationInfo, reading
 * each through the event's getters. The static block builds the shared instance and the keys once.
 */
package app.session;

import java.io.IOException;

public final class SessionEventEncoder implements jd.c_2 {

    public static final SessionEventEncoder INSTANCE;
    public static final jd.b_2 applicationInfoKey;
    public static final jd.b_2 eventTypeKey;
    public static final jd.b_2 sessionDataKey;

    @Override
    public void encode(Object value, Object encoder) throws IOException {
        SessionEvent event = (SessionEvent) value;
        jd.d_2 ctx = (jd.d_2) encoder;
        // ctx and objectEncoderContext cast the same encoder, so all three fields go to one object
        // in the order written.
        jd.d_2 objectEncoderContext = (jd.d_2) encoder;
        objectEncoderContext.add(eventTypeKey, event.getEventType());
        objectEncoderContext.add(sessionDataKey, event.getSessionData());
        ctx.add(applicationInfoKey, event.getApplicationInfo());
    }

    static {
        SessionEventEncoder instance = new SessionEventEncoder();
        INSTANCE = instance;
        eventTypeKey = jd.b_2.b("eventType");
        sessionDataKey = jd.b_2.b("sessionData");
        applicationInfoKey = jd.b_2.b("applicationInfo");
    }
}
