package app.ui.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.pm.PackageInfoCompat
import java.util.Locale

/** What the request headers and connectivity checks read about the installed app and device. */
object AppInfo {
    /** The version name and the build number (version code) of the installed app. */
    fun getVersionInfo(context: Context): Pair<String, String> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return Pair(info.versionName ?: "", PackageInfoCompat.getLongVersionCode(info).toString())
    }

    fun appVersionAndBuild(context: Context): Pair<String, String> = getVersionInfo(context)

    /** The default locale as language-country, e.g. "en-US". */
    fun getLanguage(): String = Locale.getDefault().language + "-" + Locale.getDefault().country

    fun getAcceptLanguage(): String = getLanguage()

    /** True when the active network goes over cellular, Wi-Fi or Ethernet. */
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    fun isInternetAvailable(context: Context): Boolean = isConnected(context)
}
