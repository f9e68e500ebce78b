/*
 * Shared DialogFragment base whose onDestroyView simply calls the superclass.
 */
package app.interest

import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
