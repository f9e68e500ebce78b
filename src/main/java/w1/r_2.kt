/*
 * Holds several unrelated deferred actions in one Runnable. a picks the branch, and b, c and d are
 * cast to that branch's types, so a caller must pair a with matching arguments or run throws
 * ClassCastException. The branches include refreshing cached Facebook settings and gatekeepers,
 * submitting tasks, loading a chat image with Glide and showing an ErrorDialog.
 */
package w1

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.appsflyer.internal.AFc1iSDK
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import errors.ErrorDetails
import errors.ErrorDialog
import gg.veldafen.android.R
import gg.veldafen.chat.ui.widgets.OtherImageFileMessageView
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.streamer.network.remote.ErrorCTA
import listener.ImageRequestListener
import org.json.JSONException
import org.json.JSONObject
import u6.h0_2

class r_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : Runnable {
    override fun run() {
        // Any value of a outside 0 to 7 falls through to the error-dialog branch.
        when (a) {
            0 -> {
                val source = b as t_2
                val query = c as a2.e_2
                val arguments = d as u_2
                query.c()
                arguments.b
                throw NullPointerException()
            }

            1 -> {
                b as t_2
                throw NullPointerException()
            }

            2 -> {
                AFc1iSDK.d(b as AFc1iSDK, c as Throwable, d as String)
            }

            3 -> {
                val context = b as Context
                val settingsKey = c as String
                val applicationId = d as String
                var curResponse: u6.p_2? = null
                val preferences = context.getSharedPreferences(
                    "com.facebook.internal.preferences.APP_SETTINGS",
                    Context.MODE_PRIVATE
                )

                val setting = preferences.getString(settingsKey, null)

                // Parse the previously cached settings first.
                if (!h0_2.B(setting)) {
                    // checkNotNull throws IllegalStateException if the stored string is null here.
                    val cachedSetting = checkNotNull(setting)
                    var resultJSONObject: JSONObject? = null
                    // Malformed JSON goes to h0_2.F and leaves curResponse null, so the message
                    // logging below is skipped.
                    try {
                        resultJSONObject = JSONObject(cachedSetting)
                    } catch (je: JSONException) {
                        h0_2.F("FacebookSDK", je)
                    }

                    if (resultJSONObject != null) {
                        curResponse = u6.q_2.d(applicationId, resultJSONObject)
                    }
                }

                val responseJSONObject = u6.q_2.a()
                u6.q_2.d(applicationId, responseJSONObject)
                // The fresh object replaces the cached copy under the same settingsKey, after the
                // old copy was parsed.
                preferences.edit()
                    .putString(settingsKey, responseJSONObject.toString())
                    .apply()

                // Log the message of the cached settings only once.
                if (curResponse != null) {
                    val errorMessage: String? = curResponse.j
                    // u6.q_2.g is set before logging, so later runs never log again, even with a
                    // different message; a null or empty message neither logs nor sets the flag.
                    if (!u6.q_2.g && errorMessage != null && errorMessage.length > 0) {
                        u6.q_2.g = true
                        Log.w(u6.q_2.b, errorMessage)
                    }
                }

                val availableGatekeepers = u6.o_2.a()
                val applicationContext = FacebookSdk.getApplicationContext()
                // Gatekeepers are stored per application id, e.g. id 123 gives key
                // com.facebook.internal.APP_GATEKEEPERS.123, in a separate preferences file.
                val name = String.format(
                    "com.facebook.internal.APP_GATEKEEPERS.%s",
                    applicationId
                )

                applicationContext.getSharedPreferences(
                    "com.facebook.internal.preferences.APP_GATEKEEPERS",
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putString(name, availableGatekeepers.toString())
                    .apply()

                u6.o_2.d(applicationId, availableGatekeepers)

                val context1 = FacebookSdk.getApplicationContext()
                val applicationId2: String? = FacebookSdk.getApplicationId()

                // With auto logging on, a non-Application context only logs a warning, while an
                // uninitialized SDK throws FacebookException, which run does not catch.
                if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                    if (context1 is Application) {
                        if (!FacebookSdk.isInitialized()) {
                            throw FacebookException(
                                "The Facebook sdk must be initialized before calling " +
                                        "activateApp"
                            )
                        }
                        if (!g6.c_2.e) {
                            // If g6.n_2.b() is null, g6.n_2.a_2.d() is called, and checkNotNull
                            // then throws if b() is still null.
                            if (g6.n_2.b() == null) {
                                g6.n_2.a_2.d()
                            }
                            val executor = checkNotNull(g6.n_2.b())
                            executor.execute(g6.b_2(0))
                        }
                        // The block is skipped when z6.a_2.b returns true for g6.w; any Throwable
                        // from it goes to z6.a_2.a, so it cannot stop the steps after it.
                        if (!z6.a_2.b(g6.w::class.java)) {
                            try {
                                if (!g6.w.d.get()) {
                                    g6.w.a.b()
                                }
                            } catch (e: Throwable) {
                                z6.a_2.a(g6.w::class.java, e)
                            }
                        }
                        @Suppress("NAME_SHADOWING")
                        val applicationId2 = applicationId2 ?: FacebookSdk.getApplicationId()
                        FacebookSdk.publishInstallAsync(
                            context1, applicationId2
                        )
                        o6.d_2.b(context1, applicationId2)
                    } else {
                        Log.w(
                            o6.g_2.b,
                            "Automatic logging of basic events will not happen, because FacebookSdk.getApplicationContext() " +
                                    "returns object that is not instance of android.app.Application. Make sure you call " +
                                    "FacebookSdk.sdkInitialize() from Application class and pass application context."
                        )
                    }
                }

                // Records SUCCESS only if u6.q_2.d now holds this applicationId, and ERROR
                // otherwise.
                u6.q_2.e.set(if (u6.q_2.d.containsKey(applicationId)) u6.q_2.a_2.SUCCESS else u6.q_2.a_2.ERROR)

                u6.q_2.a.e()
            }

            4 -> {
                val worker_x: x8.i_2.a_2 = b as x8.i_2.a_2
                val workspec: x8.i_2 = c as x8.i_2
                val pendingWork: x8.e_2.a_2 = d as x8.e_2.a_2
                // O also needs workspec to be a c8.a_2, or the cast throws ClassCastException.
                val workId: Int = worker_x.a

                (workspec as c8.a_2).O(workId, pendingWork)
            }

            5 -> {
                val dispatcher = b as zb.g_2
                val runnable = c as Runnable
                val callback = d as zb.h_2.b_2

                val futureTask = g.w(runnable, callback)
                // The combined task runs on dispatcher.a's executor, so run returns without
                // waiting for it.
                dispatcher.a.execute(futureTask)
            }

            6 -> {
                val manager = b as ie.d_2
                val message = c as je.m_2
                val callback = d as je.d_2

                val resultProvider = je.i_2.D()
                resultProvider.n()
                je.i_2.z(resultProvider.b, message)
                manager.d(resultProvider, callback)
            }

            7 -> {
                val context = b as Context
                val imageChatMessageData: ImageChatMessageData? = c as ImageChatMessageData?
                val otherImageFileMessageView = d as OtherImageFileMessageView

                val requestManager = com.bumptech.glide.b_2.c(context).f(context)
                // Load the image URL without its query part.
                val imageUrl = imageChatMessageData?.imageUrl?.split("?")?.get(0)
                // imageUrl keeps only the text before the first '?', e.g. img/a.png?t=1 becomes
                // img/a.png. A URL without '?' is unchanged, and a null message or URL passes null
                // to q.
                val requestBuilder = requestManager
                    .q(imageUrl)
                    .g(R.drawable.ic_turnip_icon_rounded)
                    .E(ImageRequestListener(otherImageFileMessageView))
                    .f(t3.l_2.a)
                // binding!! throws NullPointerException if the view is not yet bound.
                val binding = otherImageFileMessageView.binding!!
                requestBuilder
                    .C(binding.ivImageFile)
                    .g(ni.c_2(1))
            }

            else -> {
                val error = b as ErrorDetails
                @Suppress("UNCHECKED_CAST")
                val actionButtonClickListener = c as () -> Unit
                val activity = d as FragmentActivity

                val errorDialog = ErrorDialog()

                val bundle = Bundle()
                bundle.putString("title", error.title)
                bundle.putString("desc", error.desc)
                bundle.putString("actionText", error.actionText)
                val cta: Array<ErrorCTA>? = error.cta
                // Only the first CTA is passed on, as its toString(); a null or empty array stores
                // an empty string.
                val ctaValue = if (cta == null || cta.isEmpty()) "" else cta[0].toString()
                bundle.putString("cta", ctaValue)
                errorDialog.arguments = bundle
                // The listener is set on the dialog's field and is not part of its arguments
                // bundle.
                errorDialog.actionButtonClickListener = actionButtonClickListener
                val supportFragmentManager = activity.supportFragmentManager
                errorDialog.show(supportFragmentManager, errorDialog.tag)
            }
        }
    }
}
