package share

/** The share sheet under the name player.ViewClickListener 5 gives it. */
typealias ShareLinkBottomSheet = app.share.ShareLinkSheet
