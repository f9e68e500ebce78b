/*
 * Builds a PhoneRow from the current PhoneCursor position, copying id, timestamps, primary flags,
 * type, number, label and normalized number as read, and always marking the new row as not
 * modified.
 */
package app.contacts.cursor

import app.contacts.entities.ContactRow
import app.contacts.entities.PhoneRow
import app.cursor.PhoneCursor

class PhoneRowMapper(val phoneCursor: PhoneCursor) : CursorRowMapper {
    override fun getValue(): ContactRow = PhoneRow(
        id = phoneCursor.id,
        createdAt = phoneCursor.createdAt,
        updatedAt = phoneCursor.updatedAt,
        isPrimary = phoneCursor.isPrimary,
        isSuperPrimary = phoneCursor.isSuperPrimary,
        type = phoneCursor.type,
        number = phoneCursor.number,
        label = phoneCursor.label,
        normalizedNumber = phoneCursor.normalizedNumber,
        isModified = false,
    )
}
