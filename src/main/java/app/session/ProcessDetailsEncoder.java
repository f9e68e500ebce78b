/*
 * Writes a ProcessDetails object as four named fields, processName, pid, importance and
 * defaultProcess, in that order. The static block creates the single shared instance and the keys
 * before encode can run.
 */
package app.session;

import java.io.IOException;

public final class ProcessDetailsEncoder implements jd.c_2 {

    public static final ProcessDetailsEncoder INSTANCE;
    public static final jd.b_2 defaultProcessKey;
    public static final jd.b_2 importanceKey;
    public static final jd.b_2 pidKey;
    public static final jd.b_2 processNameKey;

    @Override
    public void encode(Object value, Object encoder) throws IOException {
        // Both arguments are cast without checks, so a wrong type throws ClassCastException; ctx
        // and objectEncoderContext are the same encoder object.
        ProcessDetails details = (ProcessDetails) value;
        jd.d_2 ctx = (jd.d_2) encoder;
        jd.d_2 objectEncoderContext = (jd.d_2) encoder;
        objectEncoderContext.add(processNameKey, details.processName);
        objectEncoderContext.add(pidKey, details.pid);
        objectEncoderContext.add(importanceKey, details.importance);
        ctx.add(defaultProcessKey, details.defaultProcess);
    }

    static {
        ProcessDetailsEncoder instance = new ProcessDetailsEncoder();
        INSTANCE = instance;
        processNameKey = jd.b_2.b("processName");
        pidKey = jd.b_2.b("pid");
        importanceKey = jd.b_2.b("importance");
        defaultProcessKey = jd.b_2.b("defaultProcess");
    }
}
