/*
 * Static helpers for Java callers that read one Parcelable into a list, wrap a single string in a
 * Bundle, and call zzh.zzh with a type name before returning a list element.
 */
package app.parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModelStore
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh

object BundleHelpers {

    @JvmStatic
    fun addFromParcel(creator: Parcelable.Creator<*>, parcel: Parcel, list: ArrayList<Any?>, offset: Int, step: Int): Int {
        list.add(creator.createFromParcel(parcel))
        // Returns offset plus step, so offset 4 and step 8 give 12; the parcel itself is read by
        // the creator.
        return offset + step
    }

    @JvmStatic
    fun bundleOf(key: String, value: String): Bundle {
        val bundle = Bundle()
        bundle.putString(key, value)
        return bundle
    }

    @JvmStatic
    fun getValidatedItem(type: zzbl, i: Int, list: List<*>, index: Int): Any? {
        zzh.zzh(type.name, i, list)
        // Throws IndexOutOfBoundsException when index is outside the list.
        return list[index]
    }
}
