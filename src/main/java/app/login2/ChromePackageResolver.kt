package app.login2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object ChromePackageResolver {

    /**
     * Returns "com.android.chrome" when it handles http VIEW intents and offers the Custom Tabs
     * service. Otherwise it returns the last such package in query order, or null when there is
     * none.
     */
    fun findChromePackage(context: Context): String? {
        val pm = context.packageManager

        // Get default VIEW intent handler.
        val activityIntent = Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.fromParts("http", "", null))

        var defaultViewHandlerPackageName: String? = null
        var deafultChromePackageName: String? = null

        // Get all apps that can handle VIEW intents.

        val resolvedActivityList = pm.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL)
        // With MATCH_ALL, every handler is listed, not only the default.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)

            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) == null) {
                // Browsers that do not resolve the Custom Tabs service are skipped.
                continue
            }

            // Set chrome as default VIEW package
            if (info.activityInfo.packageName == "com.android.chrome") {
                deafultChromePackageName = info.activityInfo.packageName
            }
            // This is overwritten on every match, so the last qualifying package wins.
            defaultViewHandlerPackageName = info.activityInfo.packageName
        }

        return deafultChromePackageName ?: defaultViewHandlerPackageName
    }
}
