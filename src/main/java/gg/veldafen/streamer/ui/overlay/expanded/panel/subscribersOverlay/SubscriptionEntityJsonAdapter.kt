/*
 * Reads and writes a SubscriptionEntity as a flat JSON object with six keys. Three sub-adapters
 * come from the given Moshi instance: a shared String adapter for the four text keys, a Long
 * adapter for "timestamp" and a User adapter for "user". fromJson holds each value in a local and
 * skips unknown keys. It builds the entity only after endObject, so an absent key becomes null.
 * toJson writes all six keys in a fixed order and rejects a null entity.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.subscribersOverlay

import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.User
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscriptionEntityJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionEntity?>() {

    /**
     * Indices 0 to 5 must match the when branches in fromJson. "id" and "timestamp" are the JSON
     * names for eventId and timeStamp.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventType",
        "detailedEventType",
        "platform",
        "id",
        "timestamp",
        "user"
    )

    /**
     * This single adapter serves all four string keys, not only eventType.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "eventType")

    /**
     * javaObjectType requests the boxed Long, so the field type stays nullable rather than a
     * primitive long.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timeStamp")

    private val userAdapter: JsonAdapter<User?> =
        moshi.adapter(User::class.java, emptySet(), "user")

    override fun fromJson(reader: JsonReader): SubscriptionEntity? {
        var eventType: String? = null
        var detailedEventType: String? = null
        var platform: String? = null
        var id: String? = null
        var timeStamp: Long? = null
        var user: User? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventType = stringAdapter.fromJson(reader)
                1 -> detailedEventType = stringAdapter.fromJson(reader)
                2 -> platform = stringAdapter.fromJson(reader)
                3 -> id = stringAdapter.fromJson(reader)
                4 -> timeStamp = longAdapter.fromJson(reader)
                5 -> user = userAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The value read under "id" becomes eventId here, and toJson writes it back under "id".
        return SubscriptionEntity(
            eventType = eventType,
            detailedEventType = detailedEventType,
            platform = platform,
            eventId = id,
            timeStamp = timeStamp,
            user = user
        )
    }

    override fun toString(): String {
        return StringBuilder(40)
            .append("GeneratedJsonAdapter(SubscriptionEntity)")
            .toString()
    }

    /**
     * Output always has all six keys, with JSON nulls for empty fields. The entity itself must not
     * be null.
     */
    override fun toJson(writer: JsonWriter, value: SubscriptionEntity?) {
        if (value == null) {
            throw NullPointerException("SubscriptionEntity value was null, use nullSafe() to write nulls.")
        }
        writer.beginObject()
        writer.name("eventType")
        stringAdapter.toJson(writer, value.eventType)
        writer.name("detailedEventType")
        stringAdapter.toJson(writer, value.detailedEventType)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("id")
        stringAdapter.toJson(writer, value.eventId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timeStamp)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
