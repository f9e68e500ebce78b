/*
 * Builds a SipAddressRow from the current SipAddressCursor position, copying its id, timestamps,
 * primary flags and address unchanged, with isModified set to false for a row just read.
 */
package app.contacts.cursor

import app.contacts.entities.ContactRow
import app.contacts.entities.SipAddressRow
import app.cursor.SipAddressCursor

class SipAddressRowMapper(val sipAddressCursor: SipAddressCursor) : CursorRowMapper {
    override fun getValue(): ContactRow = SipAddressRow(
        id = sipAddressCursor.id,
        createdAt = sipAddressCursor.createdAt,
        updatedAt = sipAddressCursor.updatedAt,
        isPrimary = sipAddressCursor.isPrimary,
        isSuperPrimary = sipAddressCursor.isSuperPrimary,
        address = sipAddressCursor.address,
        isModified = false,
    )
}
