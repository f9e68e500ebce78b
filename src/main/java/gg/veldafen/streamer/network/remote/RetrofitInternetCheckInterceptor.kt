/*
 * Blocks outgoing OkHttp requests when the active network has no cellular, Wi-Fi or Ethernet
 * transport. Before each request, intercept checks the capabilities of the active network. If none
 * of these transports is present, it posts a toast to the main looper and throws NetworkException
 * instead of calling chain.proceed, so the call fails with that IOException.
 */
package gg.veldafen.streamer.network.remote

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RetrofitInternetCheckInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Null capabilities, meaning no active network, count as offline, and so does a network
        // offering only other transports.
        val isConnected =
            capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || capabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ))
        if (!isConnected) {
            // intercept can run off the main thread, so the toast must be posted to the main
            // looper.
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                Toast.makeText(
                    context,
                    "The host was unreachable! Please connect to the internet.",
                    Toast.LENGTH_SHORT
                ).show()
            }
            throw NetworkException()
        }
        return chain.proceed(chain.request())
    }


    /**
     * Because it subclasses IOException, it can be thrown from intercept and surface as an
     * ordinary call failure; its localized message is fixed.
     */
    class NetworkException : IOException() {
        override fun getLocalizedMessage(): String = "No network available."
    }
}
