/*
 * Builds a WebsiteRow from the current WebsiteCursor position, copying id, timestamps, primary
 * flags and url as read, and marking the row unmodified.
 */
package app.contacts.cursor

import app.contacts.entities.ContactRow
import app.contacts.entities.WebsiteRow
import app.cursor.WebsiteCursor

class WebsiteRowMapper(val websiteCursor: WebsiteCursor) : CursorRowMapper {
    override fun getValue(): ContactRow = WebsiteRow(
        id = websiteCursor.id,
        createdAt = websiteCursor.createdAt,
        updatedAt = websiteCursor.updatedAt,
        isPrimary = websiteCursor.isPrimary,
        isSuperPrimary = websiteCursor.isSuperPrimary,
        url = websiteCursor.url,
        isModified = false,
    )
}
