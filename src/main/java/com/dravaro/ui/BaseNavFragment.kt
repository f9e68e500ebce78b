/*
 * Gives navigation fragments a shared back-press handler and a view lookup cache. The handler pops
 * the navigation back stack, or finishes the activity when nothing is left to pop. The cache is
 * emptied in onDestroyView, so it never holds views from a destroyed layout.
 */
package com.dravaro.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

open class BaseNavFragment : Fragment() {

    val viewCache = mutableMapOf<Any, Any>()

    private fun handleBack() {
        try {

            // popBackStack returns false when there is nothing to pop, and in that case the back
            // press closes the whole activity.
            if (!NavHostFragment.findNavController(this@BaseNavFragment).popBackStack()) {
                requireActivity().finish()
            }

        } catch (e: Exception) {
            Log.e("BaseNavFragment", "onBackPressed: ")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed, so
        // a recreated view does not add a second callback.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBack()
                }
            }
        )
    }

    var lastSeenId: Long? = null

    open fun onInitialize() {
    }

    /** The view with this id in this fragment's view, kept in viewCache until the view is destroyed. */
    fun findCachedViewById(id: Int): View? =
        (viewCache[id] as View?) ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
