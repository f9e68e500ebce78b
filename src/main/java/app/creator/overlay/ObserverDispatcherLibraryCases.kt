// Cases that R8 merged into ObserverDispatcher from libraries (their own copies are in the served jars), moved here
// verbatim from ObserverDispatcher. This file stays out of the build (README, "Left out").

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil

import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.config.RemoteConfigManager

import crashlytics.NativeComponent
import crashlytics.NativeComponentProxy

import connectors.Connector
import deferred.ComponentProvider
import deferred.DeferredComponent

import interop.ConnectorHolder
import interop.ProviderHolder

    /**
     * Posts the request body as gzip-compressed JSON and turns the outcome into an HttpResponse.
     */
    override fun apply(input: Any?): Any? {
        val backend = target as TransportBackend
        val request = input as TransportBackend.HttpRequest
        val url: URL = request.url

        val tag = Logging.getTag("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }

        // Connecting waits at most 30 seconds, while reading uses the backend's own timeout.
        val connection = request.url.openConnection() as HttpURLConnection
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.readTimeout)
        connection.setDoOutput(true)
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the check further
        // down and is handed back with its Location.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty(
            "User-Agent",
            String.format("datatransport/%s android/", "3.1.9")
        )
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        // A failed connect or an unresolvable host yields 500, while a failure to encode or write
        // yields 400, each with no redirect and 0 as the next-request time. The two connection
        // catches must stay ahead of the IOException catch, or those failures would come back as
        // 400.
        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.encoder.encode(request.body, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
        } catch (e: ConnectException) {
            Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportBackend.HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return TransportBackend.HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportBackend.HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return TransportBackend.HttpResponse(400, null, 0L)
        }

        val responseCode = connection.getResponseCode()

        val statusTag = Logging.getTag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }

        Logging.debug(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s")
        Logging.debug(
            connection.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )

        // A redirect returns its code with the Location header as a URL, and the body is not read.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = connection.getHeaderField("Location")
            return TransportBackend.HttpResponse(responseCode, URL(location), 0L)
        }
        // Any other non-200 code is returned as is, with no body parsed.
        if (responseCode != 200) {
            return TransportBackend.HttpResponse(responseCode, null, 0L)
        }
        // The response is decompressed only when the server labels it gzip. The nextRequestMillis
        // that LogResponse parses from the JSON is the only value taken from the body, and both
        // streams are closed by use.
        return connection.getInputStream().use { inputStream ->
            val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            stream.use { responseStream ->
                val nextRequestMillis =
                    LogResponse.fromJson(BufferedReader(InputStreamReader(responseStream))).nextRequestMillis
                TransportBackend.HttpResponse(responseCode, null, nextRequestMillis)
            }
        }
    }


    override fun onAvailable(provider: ComponentProvider) {
        // The selector decides which holder's reference receives the newly available component: 7
        // fills the native-component proxy, 9 a connector holder, and anything else an interop
        // provider holder.
        when (selector) {
            7 -> {
                val proxy = target as NativeComponentProxy
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d(
                        "FirebaseCrashlytics",
                        "Crashlytics native component now available.",
                        null
                    )
                }
                val component = provider.get() as NativeComponent
                proxy.reference.set(component)
            }

            9 -> {
                val holder = target as ConnectorHolder
                val connector = provider.get() as Connector
                holder.reference.set(connector)
            }

            else -> {
                val holder = target as ProviderHolder
                val interopProvider = provider.get() as InteropProvider
                holder.reference.set(interopProvider)
            }
        }
    }


                    /**
                     * Runs RefreshMembersTask on the background dispatcher in the view model's
                     * scope.
                     */
                    CoroutineBuilders.launchJob(
                        viewModel.scope,
                        AppDispatchers.background,
                        null,
                        RefreshMembersTask(viewModel, context, clubId, null),
                        2
                    )

                    /**
                     * ShowReactionsTask runs in the fragment's lifecycle scope, so it is cancelled
                     * when that lifecycle is destroyed.
                     */
                    CoroutineBuilders.launchJob(
                        fragment.lifecycleScope,
                        null,
                        null,
                        ShowReactionsTask(reactions, fragment, null),
                        3
                    )

    /**
     * Scores a codec for the target format: 1 when the check passes, 0 when it fails, and -1 when
     * the decoder query throws.
     */
    override fun getScore(t: Any?): Int {
        val format = target as TrackFormat
        val codecInfo = t as MediaCodecInfo
        return try {
            if (codecInfo.b(format)) 1 else 0
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            -1
        }
    }


    /**
     * Only opens the transaction on the target database and returns null. The caller still has to
     * mark it successful and end it.
     */
    override fun beginTransaction(): Any? {
        val database = target as SQLiteDatabase
        database.beginTransaction()
        return null
    }


                val firebaseMessaging = target as FirebaseMessaging
                val subscriber = result as com.google.firebase.messaging.i0

                /**
                 * Both conditions must hold before the flag is checked at all.
                 */
                if (firebaseMessaging.e() && subscriber.h.a() != null) {
                    val syncing: Boolean
                    // The flag is read under the subscriber's own lock so that the value is
                    // consistent with writes made under that lock. h(0L) runs only when the flag
                    // is false.
                    synchronized(subscriber) {
                        syncing = subscriber.g
                    }
                    if (!syncing) {
                        subscriber.h(0L)
                    }
                }
