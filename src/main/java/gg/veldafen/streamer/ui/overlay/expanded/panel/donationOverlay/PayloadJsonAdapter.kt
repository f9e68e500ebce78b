/*
 * Converts a Payload to and from a JSON object with the keys "message" and "donation". Each value
 * is passed to a sub-adapter that the given Moshi instance supplies at construction. Reading keeps
 * the value of each key and skips any other key, so a missing key leaves that field null. Writing
 * emits both keys every time and throws if given a null Payload.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.Message
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PayloadJsonAdapter(moshi: Moshi) : JsonAdapter<Payload?>() {

    /**
     * The option indices must follow the when branches in fromJson: 0 is "message" and 1 is
     * "donation".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "donation")

    private val messageAdapter: JsonAdapter<Message> = moshi.adapter(Message::class.java, emptySet(), "message")


    private val donationAdapter: JsonAdapter<Donation?> =
        moshi.adapter(Donation::class.java, emptySet(), "donation")

    override fun fromJson(reader: JsonReader): Payload? {
        var donationEntity: Donation? = null
        var messageEntity: Message? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> messageEntity = messageAdapter.fromJson(reader)
                1 -> donationEntity = donationAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Payload(message = messageEntity, donation = donationEntity)
    }

    override fun toString(): String {
        return StringBuilder(29)
            .append("GeneratedJsonAdapter(Payload)")
            .toString()
    }

    /**
     * A null value throws instead of writing JSON null, so callers that may hold null need the
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value: Payload?) {
        if (value == null) {
            throw NullPointerException("Payload value was null, use nullSafe() to write nulls.")
        }
        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("donation")
        donationAdapter.toJson(writer, value.donation)
        writer.endObject()
    }
}
