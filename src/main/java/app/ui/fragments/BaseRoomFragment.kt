package app.ui.fragments

import androidx.fragment.app.Fragment

/**
 * Base fragment for room screens, holding the optional [Refreshable] passed by its host.
 */
open class BaseRoomFragment(
    val component: Refreshable? = null
) : Fragment()
