/*
 * Runs one deferred action chosen by kind, casting target and argument per kind. Kind 0 makes a
 * fragment strict-mode violation fatal, kind 9 opens a zap list, kind 10 shows a room
 * notification, and any kind outside 0 to 10 may hide an overlay. The remaining kinds do nothing.
 */
package app.dispatch2

import androidx.core.os.bundleOf
import android.util.Log
import androidx.fragment.app.strictmode.Violation
import app.zap3.ZapContainerFragment
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R
import kotlin.jvm.internal.Ref
import overlay.OverlayController

// Runs one of several small tasks, selected by kind.
class MultiTaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val message = target as String?
                val runtimeException = argument as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $message", runtimeException)
                // Rethrowing after logging makes the violation crash whichever thread runs this
                // runnable.
                throw runtimeException
            }
            2 -> { }
            1 -> { }
            9 -> {
                // Here the fragment comes from the argument and the zap id from the target.
                val fragment = argument as ZapContainerFragment
                val zapId = target as String
                val nav = fragment.navController
                if (nav != null) {
                    val args = bundleOf(Pair("zapId", zapId))
                    nav.navigate(R.id.homeAllBriraRioListFragment, args)
                }
            }
            6 -> { }
            3 -> { }
            8 -> { }
            5 -> { }
            7 -> { }
            10 -> {
                val fragment = target as RoomDetailsContainerFragment
                val event = argument as RoomPusherEvent
                // The toast text is null when the event carries no payload.
                fragment.showNotification(R.color.green_internal_notification_background, event.payload?.toast)
            }
            4 -> { }
            else -> {
                val flag = target as Ref.BooleanRef
                val overlay = argument as OverlayController
                // The flag is a shared mutable holder, so its value is read only when this runs;
                // if it is true by then, the overlay stays shown.
                if (!flag.element) {
                    overlay.hideDndOverlay()
                }
            }
        }
    }

    /**
     * Takes the string target first and only reorders it into the primary constructor.
     */
    constructor(target: String, kind: Int, argument: Any?) : this(kind, target, argument)
}
