/*
 * Returns a seeded pseudo-random int within the inclusive range that the lambda yields anew on
 * each get call.
 */
package ly.img.android.pesdk.backend.random

class PseudoRangeRandom(var range: () -> IntRange) : SeedRandom {
    val pseudoRandom = PseudoRandom()

    fun get(): Int {
        return pseudoRandom.next(range())
    }

    override var seed: Long
        get() = pseudoRandom.seed
        set(value) {
            pseudoRandom.seed = value
        }
}
