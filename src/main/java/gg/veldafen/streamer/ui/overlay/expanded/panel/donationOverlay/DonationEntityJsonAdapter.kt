/*
 * Converts a DonationEntity to and from a JSON object with seven keys. Reading walks the object
 * once and sends each known key through the matching adapter taken from the Moshi instance
 * (String, boxed Long, Payload, User). It skips unknown keys and builds the entity at the end, so
 * any absent key stays null. Writing emits all seven keys in a fixed order and uses the JSON names
 * "id" and "timestamp" for eventId and timeStamp.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.User

class DonationEntityJsonAdapter(moshi: Moshi) : JsonAdapter<DonationEntity>() {
  /**
   * The order of these names sets the indexes that fromJson matches on: "id" is 3 and "timestamp"
   * is 4, so inserting a name here shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "detailedEventType",
      "platform", "id", "timestamp", "payload", "user")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "eventType")
  /**
   * Uses the boxed java.lang.Long so that the adapter matches the nullable timeStamp property.
   */
  private val longAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timeStamp")
  private val payloadAdapter: JsonAdapter<Payload?> =
      moshi.adapter(Payload::class.java, emptySet(), "payload")
  private val userAdapter: JsonAdapter<User?> =
      moshi.adapter(User::class.java, emptySet(), "user")

  override fun fromJson(reader: JsonReader): DonationEntity {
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
        6 -> user = userAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DonationEntity(
        eventType = eventType,
        detailedEventType = detailedEventType,
        platform = platform,
        eventId = eventId,
        timeStamp = timeStamp,
        payload = payload,
        user = user
    )
  }

  /**
   * 36 is the exact length of the text: 21 for "GeneratedJsonAdapter(", 14 for "DonationEntity"
   * and 1 for ')'.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("DonationEntity").append(')') }

  override fun toJson(writer: JsonWriter, value: DonationEntity?) {
    if (value == null) {
      throw NullPointerException("DonationEntity value was null, use nullSafe() to write nulls.")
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
