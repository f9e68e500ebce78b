/*
 * Tests true only for null, and a non-null argument that is not a Class throws ClassCastException.
 */
package ly.img.android.pesdk.ui.panels;

import java.util.function.Predicate;

public final
class NullClassPredicate implements Predicate {
    @Override
    public final
    boolean test(Object t) {
        return (Class)t == null;
    }
}
