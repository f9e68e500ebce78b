/*
 * Makes a Dialog its own lifecycle owner and sends back presses through an
 * OnBackPressedDispatcher, whose fallback, g_2 selector 0, runs the plain Dialog back behaviour.
 * Every content-setting override first calls b(), so views in the window can find this dialog as
 * their owner. The LifecycleRegistry is created lazily and dropped in onStop, so the next
 * lifecycle call builds a new one.
 */
package androidx.activity

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.razorpay.R

open class h_2(context: Context, theme: Int) :
    Dialog(context, theme), LifecycleOwner, OnBackPressedDispatcherOwner {
    @JvmField
    var a: LifecycleRegistry? = null

    @JvmField
    val b = OnBackPressedDispatcher(g_2(this, 0))


    final override fun getOnBackPressedDispatcher(): OnBackPressedDispatcher = b

    @Deprecated("Deprecated in Java")
    final override fun onBackPressed() {
        b.b()
    }

    /**
     * Gives the companion, and through it g_2, a way to reach the superclass back behaviour, which
     * it could not call directly.
     */
    private fun invokeSuperOnBackPressed() {
        super.onBackPressed()
    }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams?) {
        b()
        super.addContentView(view, params)
    }

    // Registers this dialog as lifecycle and back-press owner of its window's view tree.
    fun b() {
        window!!.decorView.setTag(R.id.view_tree_lifecycle_owner, this)
        val decorView = window!!.decorView
        q_2.a(decorView, this)
    }

    final override fun getLifecycle(): Lifecycle {
        // Creates and stores the registry on first use, including after onStop has cleared it.
        return a ?: LifecycleRegistry(this).also { a = it }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // On API 33 and later, the platform's back-invoked dispatcher is handed to the
        // OnBackPressedDispatcher before the ON_CREATE event.
        if (Build.VERSION.SDK_INT >= 33) {
            val dispatcher = b
            dispatcher.e = onBackInvokedDispatcher
            dispatcher.c()
        }
        (a ?: LifecycleRegistry(this).also { a = it }).handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    public override fun onStart() {
        super.onStart()
        (a ?: LifecycleRegistry(this).also { a = it }).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    public override fun onStop() {
        (a ?: LifecycleRegistry(this).also { a = it }).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Clearing the field means that any later lifecycle call starts with a fresh registry.
        a = null
        super.onStop()
    }

    override fun setContentView(layoutResID: Int) {
        b()
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        b()
        super.setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        b()
        super.setContentView(view, params)
    }

    companion object {
        @JvmStatic
        fun a(dialog: h_2) {
            dialog.invokeSuperOnBackPressed()
        }
    }
}
