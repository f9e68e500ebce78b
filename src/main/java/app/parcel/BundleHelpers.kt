package app.parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.w0_2
import androidx.lifecycle.ViewModelStore
import app.reflect.PropertyRef
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import kotlin.jvm.internal.f0_2
import kotlin.jvm.internal.q_2

/**
 * Each helper runs a small fixed sequence of steps so that callers can invoke it as a single
 * static call.
 */
object BundleHelpers {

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
    fun addFromParcel(creator: Parcelable.Creator<*>, parcel: Parcel, list: ArrayList<Any?>, offset: Int, step: Int): Int {
        // Reads one object from the parcel and returns the advanced offset, e.g. offset 8 with
        // step 4 returns 12.
        list.add(creator.createFromParcel(parcel))
        return offset + step
    }

    @JvmStatic
    fun bundleOf(key: String, value: String): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    @JvmStatic
    fun viewModelStoreOf(ownerLazy: Lazy<*>, message: String): ViewModelStore {
        val viewModelStore = w0_2.a(ownerLazy).viewModelStore
        return viewModelStore
    }

    @JvmStatic
    fun getValidatedItem(type: zzbl, i: Int, list: List<*>, index: Int): Any? {
        // The check on the list runs before the element is read, so list[index] is reached only
        // after it returns.
        zzh.zzh(type.name, i, list)
        return list[index]
    }

    @JvmStatic
    fun reflectClass(c: Class<*>, name: String, signature: String): PropertyRef {
        return f0_2.b(q_2(c, name, signature))
    }
}
