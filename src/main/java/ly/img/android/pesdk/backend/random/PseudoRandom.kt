/*
 * Holds one seed that each next call replaces with the value it returns, so equal seeds replay
 * equal sequences. Every other method reduces that single value to a range, element, bool or
 * float.
 */
package ly.img.android.pesdk.backend.random

/**
 * This class uses Park-Miller algorithm.
 */
class PseudoRandom(seedValue: Long = System.nanoTime()) : SeedRandom {

    override var seed: Long = seedValue

    fun next(): Int {
        val intSeed = seed.toInt()
        // Splitting the seed by the divider keeps 16807 times the remainder below Int.MAX_VALUE
        // for non-negative seeds, so that product cannot overflow.
        val higher = intSeed / SEED_DIVIDER
        val lower = intSeed % SEED_DIVIDER

        var value = SEED_LOW_MULTIPLY * lower - SEED_HIGH_MULTIPLY * higher
        if (value <= 0) value += Int.MAX_VALUE

        if (value == -1) value = MAX - 1

        seed = value.toLong()
        return value
    }

    fun <T> pickNext(from: Array<T>): T {
        return from[next(from.size)]
    }

    fun <T> pickNext(from: List<T>): T {
        return from[next(from.size)]
    }

    /**
     * Uses the remainder, so range 0 throws ArithmeticException, as does picking from an empty
     * array or list.
     */
    fun next(range: Int): Int {
        return next().rem(range)
    }

    /**
     * Both bounds are inclusive: from 3 and to 5 give rng 3, next(3) in 0..2, and a result in
     * 3..5.
     */
    fun next(from: Int = 0, to: Int): Int {
        val rng = (to - from) + 1

        return next(rng) + from
    }

    fun next(range: IntRange): Int {
        return next(range.first, range.last)
    }

    fun nextBool(): Boolean {
        return next().rem(2) == 0
    }

    fun nextFloat(): Float {
        return (next() / (MAX.toFloat() + 1))
    }

    companion object {
        const val SEED_LOW_MULTIPLY = 16807

        const val SEED_HIGH_MULTIPLY = 2836

        const val SEED_DIVIDER = 127773

        const val MAX = Integer.MAX_VALUE
    }
}
