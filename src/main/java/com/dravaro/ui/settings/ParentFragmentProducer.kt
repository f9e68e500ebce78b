/*
 * Returns the members fragment's parent fragment, and throws IllegalStateException when there is
 * no parent fragment.
 */
package com.dravaro.ui.settings

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class ParentFragmentProducer(private val fragment: RoomMembersFragment) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment {
        return fragment.requireParentFragment()
    }
}
