/*
 * Pairs a call-to-action label with its link.
 */
package gg.veldafen.streamer.network.remote

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class ErrorCTA(val text: String, val link: String) {
  /**
   * Renders as a JSON object with "text" and "link" keys.
   */
  override fun toString(): String {
    val json = JSONObject()
    json.put("text", text)
    json.put("link", link)
    return json.toString()
  }
}
