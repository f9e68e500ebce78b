/*
 * Orders Fields objects by ascending index; elements of any other type fail with
 * ClassCastException.
 */
package app.ui.fragments;

import com.dravaro.network.data.roomdetails.Fields;

import java.util.Comparator;

public final class FieldIndexComparator<T> implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Fields)o).getIndex(),((Fields)t1).getIndex());
    }
}
