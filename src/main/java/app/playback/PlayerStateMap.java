/*
 * Gives each listed PlaybackState ordinal a case number: ENDED 1, PAUSED 2, PLAYING 3, UNSTARTED
 * 4. The array is sized from values(), so every ordinal indexes it, and slots not assigned here
 * stay 0.
 */
package app.playback;

import uf.PlaybackState;

public final class PlayerStateMap {
    // Ordinal lookup used by switch statements over PlaybackState
    public static final int[] $SwitchMap$uf$PlaybackState = new int[PlaybackState.values().length];

    static {
        $SwitchMap$uf$PlaybackState[PlaybackState.ENDED.ordinal()] = 1;
        $SwitchMap$uf$PlaybackState[PlaybackState.PAUSED.ordinal()] = 2;
        $SwitchMap$uf$PlaybackState[PlaybackState.PLAYING.ordinal()] = 3;
        $SwitchMap$uf$PlaybackState[PlaybackState.UNSTARTED.ordinal()] = 4;
    }
}
