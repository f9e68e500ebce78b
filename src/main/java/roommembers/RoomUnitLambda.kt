/*
 * A no-argument callback that holds the host but performs no action.
 */
package roommembers

class RoomUnitLambda(private val owner: AudioChannelHost) : Function0<Unit> {
    @Override
    override fun invoke() {
        // Intentionally does nothing
    }
}
