package contacts.custom.data

import contacts.core.entities.custom.CustomDataException

import ik.a_2

import java.util.LinkedHashMap

import kk.s_2

/**
 * Registry of [CustomDataEntry]s keyed by their MIME type value.
 */
class CustomDataRegistry {

    /**
     * LinkedHashMap iterates in insertion order. Putting an existing MIME type replaces the
     * earlier entry.
     */
    val entries = LinkedHashMap<String, CustomDataEntry<*, *, *, *>>()

    /**
     * Returns the [CustomDataEntry] registered for [mimeTypeValue].
     *
     * @throws CustomDataException if no entry is registered for [mimeTypeValue].
     */
    @Suppress("UNCHECKED_CAST")
    fun getEntryForMimeType(mimeTypeValue: String): CustomDataEntry<Any, Any, Any, Any> {
        // Erasure means this cast never fails here. A type mismatch surfaces only where the
        // entry's values are used.
        return entries[mimeTypeValue] as CustomDataEntry<Any, Any, Any, Any>?
            ?: throw CustomDataException("Missing custom data entry for $mimeTypeValue")
    }

    /**
     * A definition of a custom MIME type.
     */
    interface CustomDataEntry<F, C, E, I> {

        val fields: a_2<F>

        /**
         * The [LimitMode] of this custom data entry.
         */
        val countRestriction: LimitMode

        /**
         * The [CustomDataConverter] for this [CustomDataEntry].
         */
        val converter: CustomDataConverter<F, C, I>

        val settings: s_2.b_2
    }
}
