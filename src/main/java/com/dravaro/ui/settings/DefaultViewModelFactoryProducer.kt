/*
 * Picks the factory for a lazily created view model. The store owner's default factory is used
 * when the owner provides one, and otherwise the fragment's own default factory. Reading
 * owner.value resolves the shared lazy owner.
 */
package com.dravaro.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class DefaultViewModelFactoryProducer(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val storeOwner = owner.value
        val defaultsOwner = storeOwner as? HasDefaultViewModelProviderFactory
        return defaultsOwner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
