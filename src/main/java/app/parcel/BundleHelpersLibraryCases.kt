// Library helpers R8 merged into app.parcel.BundleHelpers (the media player's timeline listener, the
// fragment view-model lazy, Kotlin property references), kept aside out of the build because the served
// libraries carry their own copies.
import androidx.fragment.app.w0_2
import app.reflect.PropertyRef
import kotlin.jvm.internal.f0_2
import kotlin.jvm.internal.q_2

    @JvmStatic
    fun onSingleItem(listener: ListenerHost.EventListener, timeline: Timeline, code: Int) {
        // Only a timeline with exactly one window gets the extra window lookup. The listener is
        // notified for every timeline.
        if (timeline.l() == 1) {
            timeline.j(0, Timeline.Window()).c
        }
        listener.o(timeline)
    }

    @JvmStatic
    fun viewModelStoreOf(ownerLazy: Lazy<*>, message: String): ViewModelStore {
        val viewModelStore = w0_2.a(ownerLazy).viewModelStore
        return viewModelStore
    }

    @JvmStatic
    fun reflectClass(c: Class<*>, name: String, signature: String): PropertyRef {
        return f0_2.b(q_2(c, name, signature))
    }
