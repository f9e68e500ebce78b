/*
 * Keeps inserted raw contacts and data rows in two in-memory lists and builds every query answer
 * from them. Each query first joins every phone data row with its raw contact's first name row and
 * starred flag, then serves those rows whole or narrowed to one number. Columns are looked up by
 * name in the joined rows.
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.telephony.PhoneNumberUtils

/**
 * The device's contacts provider (ContactsContract), which Robolectric lacks: a contacts app inserts raw
 * contacts and their data rows (a name, phone numbers); apps read each phone number with its contact's name
 * (`data/phones`) and a number's contacts (`phone_lookup/NUMBER`), each asked column by its name.
 */
class Contacts : ContentProvider() {
    private val raw = ArrayList<ContentValues>()
    private val data = ArrayList<ContentValues>()

    override fun onCreate() = true

    /**
     * Insert and query both lock the provider, so a query never sees a list halfway through an
     * insert.
     */
    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val list = when (uri.pathSegments.singleOrNull()) { "raw_contacts" -> raw; "data" -> data; else -> return null }
        // The row is copied, so later changes to the caller's values leave the stored row as it
        // was.
        list += ContentValues(values ?: ContentValues())
        // The id is the row's 1-based place in its list: the first raw contact gets 1, and
        // raw_contact_id 1 finds it again at index 0 below.
        return ContentUris.withAppendedId(uri, list.size.toLong())
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
        fun rowsOf(id: Long, type: String) = data.filter { it.getAsLong("raw_contact_id") == id && it.getAsString("mimetype") == type }
        val phones = data.mapIndexedNotNull { i, row ->
            if (row.getAsString("mimetype") != Phone.CONTENT_ITEM_TYPE) return@mapIndexedNotNull null
            val contact = row.getAsLong("raw_contact_id")
            // The computed columns overwrite any stored ones. _id is the row's 1-based place among
            // all data rows, so it matches the id that insert returned.
            row.valueSet().associate { it.key to it.value } + mapOf("_id" to i + 1L, "contact_id" to contact, "number" to row.getAsString("data1"),
                "display_name" to rowsOf(contact, StructuredName.CONTENT_ITEM_TYPE).firstOrNull()?.getAsString("data1"),
                "starred" to (raw.getOrNull(contact.toInt() - 1)?.getAsInteger("starred") ?: 0))
        }
        // A lookup gives one row per matching contact, with _id set to the contact's id. Only the
        // sort's first word, a column name, is used, and values are compared as strings.
        val rows = when (uri.pathSegments.firstOrNull()) {
            "data" -> if (uri.pathSegments.getOrNull(1) == "phones") phones else return null
            "phone_lookup" -> phones.filter { PhoneNumberUtils.compare(it["number"] as String?, uri.lastPathSegment) }
                .map { it + ("_id" to it["contact_id"]) }.distinctBy { it["_id"] }
            else -> return null
        }.sortedBy { row -> sort?.substringBefore(' ')?.let { row[it]?.toString() } }
        // With no projection and no rows, a lone _id column still gives the cursor a shape.
        val columns = projection ?: rows.firstOrNull()?.keys?.toTypedArray() ?: arrayOf("_id")
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
