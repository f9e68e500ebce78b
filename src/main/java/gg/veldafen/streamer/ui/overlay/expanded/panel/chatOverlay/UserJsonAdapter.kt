/*
 * Reads and writes a User as a JSON object with the keys "name" and "profilePicUrl", and one
 * String adapter serves both keys. Reading accepts the keys in any order, skips unknown keys and
 * leaves a missing key null. Writing always emits both keys in that fixed order.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "profilePicUrl")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  override fun fromJson(reader: JsonReader): User {
    var name: String? = null
    var profilePicUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, which is 0 for "name" and 1 for
      // "profilePicUrl", or -1 for any other key; if a key repeats, its last value is kept.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader)
        1 -> profilePicUrl = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return User(
        name = name,
        profilePicUrl = profilePicUrl
    )
  }

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("User").append(')') }

  override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      throw NullPointerException("User value was null, use nullSafe() to write nulls.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("profilePicUrl")
    stringAdapter.toJson(writer, value.profilePicUrl)
    writer.endObject()
  }
}
