/*
 * Returns true with chance trueChance/(falseChance+trueChance): with 1 and 3 it draws 0..3, and
 * values 1, 2 and 3 give true.
 */
package ly.img.android.pesdk.backend.random

class PseudoBoolRandom(val falseChance: Int = 1, val trueChance: Int = 1) :
        SeedRandom {
    val pseudoRandom = PseudoRandom()

    fun get(): Boolean {
        return pseudoRandom.next(falseChance + trueChance) >= falseChance
    }

    override var seed: Long
        get() = pseudoRandom.seed
        set(value) {
            pseudoRandom.seed = value
        }
}
