package tooltips

import androidx.fragment.app.Fragment
import com.skydoves.balloon.Balloon
import kotlin.reflect.KClass

/**
 * A balloon made on first use by the given factory and kept for the fragment (what the balloon
 * library's Fragment.balloon<T>() does; its own lazy class is internal to the library).
 */
class StreamerOverlayHelper<T : Balloon.Factory>(
    private val fragment: Fragment,
    private val factory: KClass<T>
) : Lazy<Balloon> {
    private var cached: Balloon? = null

    override val value: Balloon
        get() = cached ?: factory.java.getDeclaredConstructor().newInstance().create(
            fragment.requireActivity(),
            if (fragment.view != null) fragment.viewLifecycleOwner else fragment
        ).also { cached = it }

    override fun isInitialized(): Boolean = cached != null
}
