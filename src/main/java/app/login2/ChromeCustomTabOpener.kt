package app.login2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.fragment.app.Fragment

import j0.h_2

import r.d_2

/**
 * Built once, so every open reuses one intent and only replaces its data and package.
 */
class ChromeCustomTabOpener {

    private val intentBuilder: d_2
    private var fragment: Fragment? = null

    init {
        // Custom tabs VIEW intent without a session, with instant apps enabled
        val intent = Intent("android.intent.action.VIEW")
        // A new intent never has this extra, so the session key is always stored with a null
        // value.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val bundle = Bundle()
            h_2.b(bundle, "android.support.customtabs.extra.SESSION", null)
            intent.putExtras(bundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        intentBuilder = d_2(intent)
    }

    companion object {

        /**
         * Nothing in this class assigns instance.
         */
        var instance: ChromeCustomTabOpener? = null
    }

    fun open(fragment: Fragment?, url: String) {
        this.fragment = fragment
        val intentBuilder = this.intentBuilder
        intentBuilder.a.data = Uri.parse(url)

        this.fragment?.let { fragment ->
            val packageName = ChromePackageResolver.findChromePackage(fragment.requireContext())?.also { packageName ->
                intentBuilder.a.setPackage(packageName)
                // Request code 1113 is separate from ChromeCustomTabLauncher's 1111, so the
                // fragment can tell the two results apart.
                fragment.startActivityForResult(intentBuilder.a, 1113, null)
            }
            // The toast shows when no installed browser offers the Custom Tabs service. A null
            // fragment opens nothing.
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
