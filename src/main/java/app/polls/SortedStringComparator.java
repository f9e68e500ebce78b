package app.polls;

import app.util.ComparisonUtils;

import java.util.Comparator;

/**
 * Ascending order, exactly as ComparisonUtils.compareValues(a, b) returns it.
 */
public final class SortedStringComparator implements Comparator<String> {
    @Override
    public final int compare(final String a, final String b) {
        return ComparisonUtils.compareValues(a, b);
    }
}
