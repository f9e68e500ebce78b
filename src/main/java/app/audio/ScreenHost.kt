package app.audio

/** The overlay host's tab callback under the name ExpandedOverlayBase gives it (ExpandedTabBar reports panel picks to it). */
typealias ScreenHost = ExpandedTabBar.TabListener
