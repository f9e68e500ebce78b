/*
 * Builds a RelationRow from the current RelationCursor position, copying id, timestamps, primary
 * flags, type, name and label straight from the cursor; the new row always starts with isModified
 * false.
 */
package app.contacts.cursor

import app.contacts.entities.ContactRow
import app.contacts.entities.RelationRow
import app.cursor.RelationCursor

class RelationRowMapper(val relationCursor: RelationCursor) : CursorRowMapper {
    override fun getValue(): ContactRow = RelationRow(
        id = relationCursor.id,
        createdAt = relationCursor.createdAt,
        updatedAt = relationCursor.updatedAt,
        isPrimary = relationCursor.isPrimary,
        isSuperPrimary = relationCursor.isSuperPrimary,
        type = relationCursor.type,
        name = relationCursor.name,
        label = relationCursor.label,
        isModified = false,
    )
}
