/*
 * Creates a view model of the requested class by calling the given factory directly.
 */
package androidx.lifecycle

import p1.c_2

object y0_2 {
    @JvmStatic
    fun <VM : ViewModel> a(
        factory: ViewModelProvider.Factory,
        modelClass: Class<VM>,
        extras: c_2,
    ): VM {
        return factory.create(modelClass)
    }
}
