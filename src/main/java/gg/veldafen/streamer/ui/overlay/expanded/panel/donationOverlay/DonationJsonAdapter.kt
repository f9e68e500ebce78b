/*
 * Converts a Donation to and from a JSON object with six keys. "amount" goes through a nullable
 * Double adapter, and the other five keys share one String adapter from the Moshi instance.
 * Reading takes the keys in any order, ignores unknown keys and leaves missing ones null. Writing
 * emits all six keys in declaration order.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DonationJsonAdapter(moshi: Moshi) : JsonAdapter<Donation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "currency", "amountText",
      "imageUrlStream", "imageUrlApp", "donationText")
  /**
   * Double::class.javaObjectType is the boxed java.lang.Double, so a JSON null amount can be read
   * instead of a primitive number being required.
   */
  private val doubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "currency")

  override fun fromJson(reader: JsonReader): Donation {
    var amount: Double? = null
    var currency: String? = null
    var amountText: String? = null
    var imageUrlStream: String? = null
    var imageUrlApp: String? = null
    var donationText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The index follows options: 0 amount, 1 currency, 2 amountText, 3 imageUrlStream, 4
        // imageUrlApp, 5 donationText. For example, {"currency":"EUR","x":1} hits 1 and then -1,
        // so only currency is set.
        0 -> amount = doubleAdapter.fromJson(reader)
        1 -> currency = stringAdapter.fromJson(reader)
        2 -> amountText = stringAdapter.fromJson(reader)
        3 -> imageUrlStream = stringAdapter.fromJson(reader)
        4 -> imageUrlApp = stringAdapter.fromJson(reader)
        5 -> donationText = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Donation(
        amount = amount,
        currency = currency,
        amountText = amountText,
        imageUrlStream = imageUrlStream,
        imageUrlApp = imageUrlApp,
        donationText = donationText
    )
  }

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Donation").append(')') }

  override fun toJson(writer: JsonWriter, value: Donation?) {
    // Rejects null, so a caller that may hold a null Donation must wrap this adapter with
    // nullSafe(), which writes JSON null without calling this method.
    if (value == null) {
      throw NullPointerException("Donation value was null, use nullSafe() to write nulls.")
    }
    writer.beginObject()
    writer.name("amount")
    doubleAdapter.toJson(writer, value.amount)
    writer.name("currency")
    stringAdapter.toJson(writer, value.currency)
    writer.name("amountText")
    stringAdapter.toJson(writer, value.amountText)
    writer.name("imageUrlStream")
    stringAdapter.toJson(writer, value.imageUrlStream)
    writer.name("imageUrlApp")
    stringAdapter.toJson(writer, value.imageUrlApp)
    writer.name("donationText")
    stringAdapter.toJson(writer, value.donationText)
    writer.endObject()
  }
}
