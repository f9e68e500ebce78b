package app.tour

import androidx.fragment.app.FragmentActivity

/** The navigation service screens look up in the ServiceRegistry (implemented by navigation.AppNavigator). */
interface NewFeatureTour {
    /** Picks the home tab (0 friends feed .. 4 streaming) that home opens on next. */
    fun selectHomeTab(tabIndex: Int)

    /** Starts the app again from the splash screen. */
    fun restartApp(context: FragmentActivity)
}
