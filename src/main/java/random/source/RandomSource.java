package random.source;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class RandomSource extends NotificationIdProvider {

    @NotNull
    public abstract Random getRandom();

    /**
     * Takes the upper bitCount bits of a random int; yields 0 when bitCount is 0.
     */
    @Override
    public final int nextBits(int bitCount) {
        // For bitCount 3, shifting right by 29 leaves the top three bits (0..7). The mask
        // -bitCount >> 31 is all ones for positive counts and 0 for zero.
        return getRandom().nextInt() >>> (32 - bitCount) & -bitCount >> 31;
    }

    @Override
    public final int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public final int nextIntBounded(int bound) {
        // bound must be positive, as Random.nextInt requires.
        return getRandom().nextInt(bound);
    }
}
