package gg.veldafen.streamer

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/**
 * Base for fragments whose back press calls popBackStackOrFinish and whose clearViewCache runs
 * when the view is destroyed.
 */
open class BaseNavFragment : Fragment() {

    open fun clearViewCache() {
        // Meant to be overridden
    }

    /**
     * Navigate back, if there are no more backstack entries finish the activity
     */
    open fun popBackStackOrFinish() {
        // The activity is finished only when popBackStack() returns false.
        val nav = NavHostFragment.findNavController(this)
        if (!nav.popBackStack()) {
            requireActivity().finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed with the view and recreating the
        // view does not stack callbacks.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    popBackStackOrFinish()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, after super.onDestroyView.
        clearViewCache()
    }
}
