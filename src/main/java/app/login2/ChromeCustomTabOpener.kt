/*
 * Opens a URL in a Custom Tab from a fragment, pinned to the package ChromePackageResolver
 * returns, and starts it for a result under request code 1113, so the host can tell it apart from
 * other launches. The CustomTabsIntent is built once and reused, so each open rewrites its data
 * and package.
 */
package app.login2

import android.net.Uri
import android.widget.Toast

import androidx.fragment.app.Fragment

import androidx.browser.customtabs.CustomTabsIntent

class ChromeCustomTabOpener {

    private val intentBuilder: CustomTabsIntent
    private var fragment: Fragment? = null

    init {
        // Custom tabs VIEW intent without a session, with instant apps enabled
        intentBuilder = CustomTabsIntent.Builder().build()
    }

    companion object {

        var instance: ChromeCustomTabOpener? = null
    }

    fun open(fragment: Fragment?, url: String) {
        this.fragment = fragment
        val intentBuilder = this.intentBuilder
        intentBuilder.intent.data = Uri.parse(url)

        // A null fragment skips both the launch and the toast.
        this.fragment?.let { fragment ->
            val packageName = ChromePackageResolver.findChromePackage(fragment.requireContext())?.also { packageName ->
                intentBuilder.intent.setPackage(packageName)
                fragment.startActivityForResult(intentBuilder.intent, 1113, null)
            }
            // Reached only when the resolver found no browser that offers the Custom Tabs service.
            if (packageName == null) {
                Toast.makeText(
                    fragment.requireContext(),
                    "Please download Google Chrome web browser application.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
