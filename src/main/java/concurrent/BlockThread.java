/*
 * Runs a Kotlin no-argument function on its own thread when that thread is started.
 */
package concurrent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BlockThread extends Thread {

	public final Function0<Unit> block;

	public BlockThread(Function0<Unit> block) {
		this.block = block;
	}

	@Override
	public void run() {
		this.block.invoke();
	}
}
