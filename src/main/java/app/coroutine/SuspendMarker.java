/*
 * Gives static access to the COROUTINE_SUSPENDED state constant, on top of ConnectChecker.
 */
package app.coroutine;

import org.jetbrains.annotations.NotNull;

public class SuspendMarker extends ConnectChecker {

    @NotNull
    public static final CoroutineState getCoroutineSuspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
