package host

import androidx.fragment.app.Fragment

/** A fragment whose request result is reported to its activity (DispatchingObserver 23). */
open class ResultFragment : Fragment() {
    interface ResultListener {
        fun onResultSuccess()
    }
}
