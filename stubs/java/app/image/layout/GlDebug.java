// Stand-in for the GL library's error check that GlRenderer calls (the library is not served): the
// same check as GlUtil.checkGlError.
package app.image.layout;

public final class GlDebug {
    public static void checkGlError(String op) {
        GlUtil.checkGlError(op);
    }
}
