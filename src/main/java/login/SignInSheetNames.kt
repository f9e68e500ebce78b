package login

/** The sign-in sheet under the names the switch classes give it (app.player.ViewClickListener, app.mute.ClickDispatcher). */
typealias LoginBottomSheet = signin.SignInBottomSheet
typealias FacebookSignInHandler = signin.SignInBottomSheet
