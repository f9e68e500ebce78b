/*
 * Wraps a list of Android view-state attribute IDs so it can be carried in a Parcel and matched
 * against other state lists. The companion collects every `state_` attribute of `android.R.attr`
 * by name and, given a list of candidates, picks the one whose state spec matches the requested
 * states.
 */
package ly.img.android.pesdk.backend.model.constant

import android.R
import android.os.Parcel
import android.os.Parcelable
import android.util.StateSet

class DrawableState(vararg val stateList: Int) : Parcelable {
    /**
     * The boxed `Array<Int>` is turned into a primitive `IntArray` and spread into the vararg
     * primary constructor.
     */
    constructor(array: Array<Int>) : this(*array.toIntArray())
    override fun describeContents() = 0

    /**
     * Reads back the array written by `writeToParcel`; the `!!` throws if the parcel held a null
     * array.
     */
    constructor(source: Parcel) : this(*source.createIntArray()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntArray(stateList)
    }

    companion object {
        // All "state_" attributes of android.R.attr, mapped by their field name
        @JvmField
        val androidStates: HashMap<String, Int> = HashMap<String, Int>().also { states ->
            val androidAttributesClass = R.attr::class.java
            // Each field of `R.attr` is a static int constant, so `getInt(null)` reads its value
            // without an instance.
            androidAttributesClass.fields.forEach {
                if (it.name.startsWith("state_")) {
                    states[it.name] = it.getInt(null)
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DrawableState> = object : Parcelable.Creator<DrawableState> {
            override fun createFromParcel(source: Parcel): DrawableState = DrawableState(source)

            override fun newArray(size: Int): Array<DrawableState?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun findBestMatch(state: DrawableState, available: Array<DrawableState>): DrawableState? =
            findBestMatch(state.stateList, available)

        /**
         * Each candidate is checked with `StateSet.stateSetMatches(candidateSpec, state)`; `fold`
         * replaces the result on every match, so the last matching candidate in `available` is
         * returned, or null if none match.
         */
        @JvmStatic
        fun findBestMatch(state: IntArray, available: Array<DrawableState>): DrawableState? =
            available.fold<DrawableState, DrawableState?>(null) { result, drawableState ->
                if (StateSet.stateSetMatches(drawableState.stateList, state)) {
                    drawableState.stateList.any { it !in state }
                    // Overwrites the earlier result, e.g. when candidates 0 and 2 both match,
                    // candidate 2 is returned.
                    drawableState
                } else result
            }
    }
}
