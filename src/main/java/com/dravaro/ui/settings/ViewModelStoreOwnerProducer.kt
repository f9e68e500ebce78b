/*
 * Turns a fragment supplier into a ViewModelStoreOwner supplier, which works because every
 * Fragment is a ViewModelStoreOwner.
 */
package com.dravaro.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreOwnerProducer(private val producer: () -> Fragment) : Lambda<ViewModelStoreOwner>(0), () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return producer()
    }
}
