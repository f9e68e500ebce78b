package app.polls;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Ascending order, exactly as ComparisonsKt.compareValues(a, b) returns it.
 */
public final class AscendingStringComparator implements Comparator<String> {

    @Override
    public final int compare(final String a, final String b) {
        return ComparisonsKt.compareValues(a, b);
    }
}
