/*
 * Builds by hand the view tree the binding reads: a root tagged
 * "layout/follow_user_list_view_item_0", four children tagged binding_1 to binding_4, and two
 * children found by id. The binding is constructed from that root with a null first argument. It
 * then gets a FollowUserData through setVariable and is flushed with executePendingBindings before
 * the TextViews are read.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A follow-recommendation row bound through the data-binding runtime: only variable 7 is taken, and a rebind writes its texts. */
@RunWith(RobolectricTestRunner::class)
class FollowUserListViewItemBindingTest {

    @Test
    fun followUserIsBoundIntoTheRowAndOtherVariablesAreRefused() {
        // SwitchCompat and the other AppCompat widgets need an AppCompat theme on their context.
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light
        )
        val root = ConstraintLayout(context).apply { tag = "layout/follow_user_list_view_item_0" }
        // Adds a child to the root with the given tag and id. A view given no tag keeps a null
        // tag, and a view given no id keeps View.NO_ID.
        fun <V : View> add(view: V, tag: String? = null, id: Int = View.NO_ID): V =
            view.also { it.tag = tag; it.id = id; root.addView(it) }
        add(ImageView(context), "binding_1")
        val name = add(TextView(context), "binding_2")
        val subText = add(TextView(context), "binding_3")
        add(ImageView(context), "binding_4")
        add(LinearLayout(context), id = R.id.user_info_container)
        val toggle = add(SwitchCompat(context), id = R.id.follow_button)

        val binding = FollowUserListViewItemBinding(null, root)
        assertSame(toggle, binding.followToggle)
        // A new binding reports pending work until its first executePendingBindings.
        assertTrue(binding.hasPendingBindings())

        assertFalse(binding.setVariable(3, null))
        // The name "Asha" and the sub-text "3 mutual friends" are the only fields checked after
        // the rebind.
        assertTrue(binding.setVariable(7, FollowUserData("u1", "p1", "asha", "Asha", "", "3 mutual friends", null)))
        binding.executePendingBindings()

        assertEquals("Asha", name.text.toString())
        assertEquals("3 mutual friends", subText.text.toString())
        assertFalse(binding.hasPendingBindings())
    }
}
