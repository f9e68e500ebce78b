/*
 * Mutable pair of ints kept as a DataStore, with no behaviour of its own.
 */
package counters;

import store.DataStore;

public final class IntPairHolder implements DataStore {

	public int first;
	public int second;
}
