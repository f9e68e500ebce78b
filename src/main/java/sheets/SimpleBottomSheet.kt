package sheets

/** The delete-room sheet under the name player.ViewClickListener 1 (its cancel button) gives it. */
typealias SimpleBottomSheet = app.clicks2.DeleteRoomBottomSheet
