package gg.veldafen.android

import android.os.Looper
import android.provider.Settings
import com.google.gson.JsonParser
import gg.veldafen.stub.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** What the feed tests share: zaps that users post, and waiting for the app's background work. */
object FeedsFixture {
    /** Posts a zap as [profile] (a zap-back when [parent] is given); returns its id. */
    fun postZap(backend: Backend, profile: String, file: String, parent: String? = null, text: String? = null): String {
        val extra = (if (parent == null) "" else ""","parentZapId":"$parent"""") +
            (if (text == null) "" else ""","texts":["$text"]""")
        val request = HttpRequest.newBuilder(URI.create(backend.url() + "/api/v1/zaps"))
            .header("x-profile", profile)
            .POST(HttpRequest.BodyPublishers.ofString("""{"data":{"contentType":"image","fileUrl":"$file","metadata":{}$extra}}"""))
            .build()
        val body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
        return JsonParser.parseString(body).asJsonObject["data"].asJsonObject["_id"].asString
    }

    /** A device always has an ANDROID_ID, which the app sends; Robolectric starts without one. */
    fun deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-feeds")
    }

    /** Runs the main looper until [until] gives a value (at most 10 s). */
    fun <T> settle(until: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (until() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return until() ?: error("nothing arrived in 10 s")
    }
}
