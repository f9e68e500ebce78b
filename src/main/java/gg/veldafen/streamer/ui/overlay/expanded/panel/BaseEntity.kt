/*
 * Open base type that takes event fields as constructor parameters without storing any of them.
 */
package gg.veldafen.streamer.ui.overlay.expanded.panel

import com.squareup.moshi.Json

open class BaseEntity(
  eventType: String,
  detailedEventType: String,
  platform: String,
  @Json(name = "id") eventId: String,
  @Json(name = "timestamp") timeStamp: Long
)
