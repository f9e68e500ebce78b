/*
 * Converts ChatEntity to and from JSON objects, with the keys id and timestamp standing for
 * eventId and timeStamp. fromJson starts every field as null and fills it from whichever key
 * arrives. It skips unknown keys together with their values and constructs the entity after
 * endObject, while toJson writes all seven keys in declaration order.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChatEntity>() {
  /**
   * Positions 0 to 6 are the indexes selectName returns and the when branches in fromJson use, so
   * reordering one means reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "detailedEventType",
      "platform", "id", "timestamp", "payload", "user")

  /**
   * Shared by the four string fields: eventType, detailedEventType, platform and id.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "eventType")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "timeStamp")

  /**
   * This Payload is the chat one holding a Message, not the footer viewer-count Payload.
   */
  private val payloadAdapter: JsonAdapter<Payload?> = moshi.adapter(Payload::class.java, emptySet(),
      "payload")

  private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(),
      "user")

  /**
   * Capacity 32 matches the result length: 21 prefix characters, 10 for the name, 1 parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ChatEntity").append(')') }

  override fun fromJson(reader: JsonReader): ChatEntity {
    var eventType: String? = null
    var detailedEventType: String? = null
    var platform: String? = null
    var eventId: String? = null
    var timeStamp: Long? = null
    var payload: Payload? = null
    var user: User? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventType = stringAdapter.fromJson(reader)
        1 -> detailedEventType = stringAdapter.fromJson(reader)
        2 -> platform = stringAdapter.fromJson(reader)
        3 -> eventId = stringAdapter.fromJson(reader)
        4 -> timeStamp = longAdapter.fromJson(reader)
        5 -> payload = payloadAdapter.fromJson(reader)
        // A key that appears twice is read twice, and the later value replaces the earlier one.
        6 -> user = userAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatEntity(
        eventType = eventType,
        detailedEventType = detailedEventType,
        platform = platform,
        eventId = eventId,
        timeStamp = timeStamp,
        payload = payload,
        user = user
    )
  }

  override fun toJson(writer: JsonWriter, value: ChatEntity?) {
    if (value == null) {
      throw NullPointerException("ChatEntity value was null, use nullSafe() to write nulls.")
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
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.name("user")
    userAdapter.toJson(writer, value.user)
    writer.endObject()
  }
}
