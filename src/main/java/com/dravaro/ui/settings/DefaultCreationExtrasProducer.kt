/*
 * Resolves the lazy store owner and returns its default view model creation extras when it
 * supplies defaults, or CreationExtras.Empty when it does not.
 */
package com.dravaro.ui.settings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class DefaultCreationExtrasProducer(private val owner: Lazy<ViewModelStoreOwner>) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val storeOwner = owner.value
        val defaultsOwner = storeOwner as? HasDefaultViewModelProviderFactory
        return defaultsOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
