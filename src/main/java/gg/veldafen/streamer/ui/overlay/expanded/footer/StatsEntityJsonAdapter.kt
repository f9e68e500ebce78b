/*
 * Reads and writes StatsEntity JSON objects, mapping the keys id and timestamp onto eventId and
 * timeStamp. fromJson matches each key against options by index and hands the value to the string,
 * long or Payload adapter. It builds the entity once the object closes, and toJson emits all five
 * keys in a fixed order.
 */
package gg.veldafen.streamer.ui.overlay.expanded.footer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StatsEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatsEntity>() {
  /**
   * Index order here must match the when branches in fromJson: 2 is id and 3 is timestamp.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventType", "detailedEventType",
      "id", "timestamp", "payload")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "eventType")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "timeStamp")

  /**
   * Payload here is the viewer-count class from this package.
   */
  private val payloadAdapter: JsonAdapter<Payload?> = moshi.adapter(Payload::class.java, emptySet(),
      "payload")

  /**
   * Capacity 33 equals the result length: 21 prefix characters, 11 for the name, 1 parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StatsEntity").append(')') }

  override fun fromJson(reader: JsonReader): StatsEntity {
    var eventType: String? = null
    var detailedEventType: String? = null
    var eventId: String? = null
    var timeStamp: Long? = null
    var payload: Payload? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventType = stringAdapter.fromJson(reader)
        1 -> detailedEventType = stringAdapter.fromJson(reader)
        2 -> eventId = stringAdapter.fromJson(reader)
        3 -> timeStamp = longAdapter.fromJson(reader)
        4 -> payload = payloadAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops the whole value, so an unknown nested object or array is passed over
          // entirely.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StatsEntity(
        eventType = eventType,
        detailedEventType = detailedEventType,
        eventId = eventId,
        timeStamp = timeStamp,
        payload = payload
    )
  }

  /**
   * Every key is written even when its value is null; whether null entries appear depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: StatsEntity?) {
    if (value == null) {
      throw NullPointerException("StatsEntity value was null, use nullSafe() to write nulls.")
    }
    writer.beginObject()
    writer.name("eventType")
    stringAdapter.toJson(writer, value.eventType)
    writer.name("detailedEventType")
    stringAdapter.toJson(writer, value.detailedEventType)
    writer.name("id")
    stringAdapter.toJson(writer, value.eventId)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timeStamp)
    writer.name("payload")
    payloadAdapter.toJson(writer, value.payload)
    writer.endObject()
  }
}
