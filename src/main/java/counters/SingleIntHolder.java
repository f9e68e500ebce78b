/*
 * Mutable single int kept as a DataStore, with no behaviour of its own.
 */
package counters;

import store.DataStore;

public final class SingleIntHolder implements DataStore {

	/**
	 * 存储的整数值。
	 */
	public int value;
}
