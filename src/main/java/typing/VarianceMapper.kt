/*
 * Maps each Variance constant one to one onto a MicrophoneState constant.
 */
package typing

import variance.Variance

fun Variance.toVariance() = when (this) {
    Variance.INVARIANT -> MicrophoneState.INV
    Variance.IN_VARIANCE -> MicrophoneState.IN
    Variance.OUT_VARIANCE -> MicrophoneState.OUT
}
