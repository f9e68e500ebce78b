/*
 * Three stability levels: stable, or unstable in FIR or in IR.
 */
package stream.descriptor;

public enum StabilityState {

    STABLE,

    FIR_UNSTABLE,

    IR_UNSTABLE
}
