/*
 * Converts a JSON object to and from a Payload that holds one message: reading passes the value of
 * the "message" key to the Message adapter taken from the Moshi instance and discards every other
 * key, and writing emits an object with only that key.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayloadJsonAdapter(moshi: Moshi) : JsonAdapter<Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")
  private val messageAdapter: JsonAdapter<Message> =
      moshi.adapter(Message::class.java, emptySet(), "message")

  override fun fromJson(reader: JsonReader): Payload {
    var message: Message? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> message = messageAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Payload(
        message = message
    )
  }

  /**
   * The capacity 29 is the exact length of "GeneratedJsonAdapter(Payload)": 21 + 7 + 1.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Payload").append(')') }

  override fun toJson(writer: JsonWriter, value: Payload?) {
    if (value == null) {
      throw NullPointerException("Payload value was null, use nullSafe() to write nulls.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
