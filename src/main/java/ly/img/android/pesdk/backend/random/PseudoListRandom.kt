/*
 * Returns a seeded pseudo-random element of the list that the lambda yields anew on each get call.
 */
package ly.img.android.pesdk.backend.random

class PseudoListRandom<T>(var list: () -> List<T>) : SeedRandom {
    val pseudoRandom = PseudoRandom()

    fun get(): T {
        return pseudoRandom.pickNext(list())
    }

    override var seed: Long
        get() = pseudoRandom.seed
        set(value) {
            pseudoRandom.seed = value
        }
}
