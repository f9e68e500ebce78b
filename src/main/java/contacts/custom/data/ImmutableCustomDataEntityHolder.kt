/*
 * Holds a list of custom data entities with their LimitMode and a redaction flag, and exposes the
 * list as items for ItemsProvider. redact builds a new holder from the chain w.s, w1_2.b, d0_2.s
 * applied to the entities. The parcel layout, which writeToParcel and CREATOR must keep in the
 * same order, is: entity count, each entity as a Parcelable, LimitMode name, and redaction flag as
 * 1 or 0.
 */
package contacts.custom.data

import android.os.Parcel
import android.os.Parcelable

import ik.w1_2

import rq.d0_2

import vt.w

/**
 * A holder of an immutable list of custom data entities.
 * @param entities the held entities.
 * @param countRestriction the [LimitMode] of the held entities.
 * @param isRedacted whether this holder and all underlying items are redacted.
 */
data class ImmutableCustomDataEntityHolder
internal constructor(
    val entities: List<Any>,
    val countRestriction: LimitMode,
    val isRedacted: Boolean
) : ItemsProvider(), Parcelable {

    override val items get() = entities

    // This returns a new holder and leaves this one unchanged; countRestriction is kept, and
    // isRedacted is always true.
    override fun redact(): ImmutableCustomDataEntityHolder {
        val redactedEntities = w.s(w1_2.b(d0_2.s(entities)))

        return ImmutableCustomDataEntityHolder(redactedEntities, countRestriction, true)
    }

    //region Parcelable
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many entities to read, and every
        // entity must implement Parcelable or the cast throws ClassCastException.
        dest.writeInt(entities.size)
        for (item in entities) {
            dest.writeParcelable(item as Parcelable, flags)
        }

        dest.writeString(countRestriction.name)
        dest.writeInt(if (isRedacted) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImmutableCustomDataEntityHolder> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ImmutableCustomDataEntityHolder {
            val entitiesSize = parcel.readInt()

            val entities = ArrayList<Any?>(entitiesSize)
            for (i in 0 until entitiesSize) {
                entities.add(
                    parcel.readParcelable(ImmutableCustomDataEntityHolder::class.java.classLoader)
                )
            }

            // valueOf throws on a name that matches no LimitMode constant.
            val limitMode = LimitMode.valueOf(parcel.readString()!!)

            val isRedacted = parcel.readInt() != 0

            // Entities are read as nullable and cast to List<Any> unchecked.
            return ImmutableCustomDataEntityHolder(entities as List<Any>, limitMode, isRedacted)
        }

        override fun newArray(size: Int): Array<ImmutableCustomDataEntityHolder?> {
            return arrayOfNulls(size)
        }
    }
    //endregion Parcelable
}
