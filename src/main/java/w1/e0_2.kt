/*
 * Declares a coroutine context element whose key is always the shared companion instance a.
 */
package w1

import kotlin.coroutines.CoroutineContext

class e0_2 : CoroutineContext.Element {
    override val key: CoroutineContext.Key<e0_2>
        get() = a

    class a_2 : CoroutineContext.Key<e0_2>

    companion object {
        @JvmField
        val a = a_2()
    }
}
