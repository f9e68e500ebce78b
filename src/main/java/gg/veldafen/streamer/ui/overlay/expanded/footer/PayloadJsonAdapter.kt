/*
 * Converts footer Payload objects to and from JSON objects with the keys totalViewers and
 * currentViewers. fromJson reads the keys in any order into locals and builds the Payload only
 * after the object closes, while toJson writes both keys in a fixed order.
 */
package gg.veldafen.streamer.ui.overlay.expanded.footer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("totalViewers", "currentViewers")

  /**
   * One integer adapter serves both count fields.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "totalViewers")

  /**
   * Capacity 29 is the exact result length: 21 for the prefix, 7 for the name, 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Payload").append(')') }

  override fun fromJson(reader: JsonReader): Payload {
    var totalViewers: Int? = null
    var currentViewers: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key leaves its count null, and a repeated key keeps the last value read.
        0 -> totalViewers = integerAdapter.fromJson(reader)
        1 -> currentViewers = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Payload(
        totalViewers = totalViewers,
        currentViewers = currentViewers
    )
  }

  override fun toJson(writer: JsonWriter, value: Payload?) {
    if (value == null) {
      throw NullPointerException("Payload value was null, use nullSafe() to write nulls.")
    }
    writer.beginObject()
    writer.name("totalViewers")
    integerAdapter.toJson(writer, value.totalViewers)
    writer.name("currentViewers")
    integerAdapter.toJson(writer, value.currentViewers)
    writer.endObject()
  }
}
