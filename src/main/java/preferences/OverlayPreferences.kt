package preferences

/** The overlay rooms panel state under the package app.audio.ExpandedOverlay imports it from. */
typealias OverlayPreferences = rooms.OverlayPreferences
