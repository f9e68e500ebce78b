/*
 * Formats one map entry as key=value, using contentToString for every primitive array type and for
 * object arrays so their elements appear instead of an identity string.
 */
package reflect2

/**
 * Formats a map entry as `key=value`, spelling out the contents of array values.
 */
internal object EntryStringifier : (Map.Entry<String, Any>) -> String {
    override fun invoke(entry: Map.Entry<String, Any>): String {
        val theValue = entry.value
        // For example, key "ids" with intArrayOf(1, 2) gives ids=[1, 2], and arrays nested inside
        // an Array are not expanded.
        val valueString = when (theValue) {
            is BooleanArray -> theValue.contentToString()
            is CharArray -> theValue.contentToString()
            is ByteArray -> theValue.contentToString()
            is ShortArray -> theValue.contentToString()
            is IntArray -> theValue.contentToString()
            is FloatArray -> theValue.contentToString()
            is LongArray -> theValue.contentToString()
            is DoubleArray -> theValue.contentToString()
            is Array<*> -> theValue.contentToString()
            else -> theValue.toString()
        }
        return entry.key + "=" + valueString
    }
}
