/*
 * Builds a PhotoRow from the current PhotoCursor position, copying id, timestamps and primary
 * flags, and filling photoUri with the Long that CursorUtils.getLong reads; the row starts
 * unmodified.
 */
package app.contacts.cursor

import app.contacts.entities.ContactRow
import app.contacts.entities.PhotoRow
import app.cursor.CursorUtils
import app.cursor.PhotoCursor
import app.recommended.LoadRecommendedCoroutine

class PhotoRowMapper(val photoCursor: PhotoCursor) : CursorRowMapper {
    /**
     * A null read and any value of zero or less both become a null photoUri; for example 0 gives
     * null and 17 gives 17.
     */
    override fun getValue(): ContactRow = PhotoRow(
        id = photoCursor.id,
        createdAt = photoCursor.createdAt,
        updatedAt = photoCursor.updatedAt,
        isPrimary = photoCursor.isPrimary,
        isSuperPrimary = photoCursor.isSuperPrimary,
        photoUri = CursorUtils
            .getLong(photoCursor, LoadRecommendedCoroutine.photo.fileId)
            ?.takeIf { it > 0L },
        isModified = false,
    )
}
