/*
 * One class implements many callback and factory interfaces, and the constructor value kind picks
 * which behaviour setEnabled, parseJson and getComponent follow. The other overrides ignore kind.
 * apply maps rows from a SQLite join, and parseJson turns one JSON object into either an
 * EventPayload or a BinaryImage through its builder. setEnabled either forwards the flag or sends
 * a Graph GET request for cloudbridge settings.
 */
package app.startup

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.JsonReader
import android.util.Log
import com.facebook.FacebookSdk
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import app.dispatch3.CursorMapper
import cloudbridge.CloudBridgeSettings
import cloudbridge.SettingsCallback
import common.Utility
import components.ComponentFactory
import components.Registrar
import components.RequestContext
import executors.CreateClubFragment
import features.Logging
import features.Sink
import formats.FollowZapCoroutine
import graph.GraphRequest
import graph.HttpMethod
import graph.LogCategory
import media.Module
import media.OverlayViewModel
import org.json.JSONException
import persistence.AppConstants
import platform.Dependency
import platform.Holder
import platform.Provider
import platform.SessionEvents
import report.BinaryImage
import report.EventPayload
import report.ReportEncoding
import report.RolloutVariant
import resources.Resource
import serialization.Defaults
import sorting.AddOrPickFriendFragment
import java.io.IOException

/**
 * kind is checked against 1 in setEnabled, 9 in parseJson, and 0, 1 and 2 in getComponent; any
 * other value takes each method's else branch.
 */
class StartupHandler(val kind:Int) :
    Sink.Listener, AppConstants.ScoredItem, AddOrPickFriendFragment.Callback, OverlayViewModel,
    SessionEvents.Listener, Registrar,
    OnSuccessListener<Void>, ComponentFactory, Defaults.Listener,
    OnFailureListener{

    override fun getRegistrars(): Array<out Module?>? {
        // Each call returns a new one-element array holding a fresh FollowZapCoroutine.
        return arrayOf<Module>(FollowZapCoroutine())
    }

    /**
     * The cast throws ClassCastException when the argument is not a Resource.
     */
    override fun release(resource: Any) {
        (resource as Resource<*>).release()
    }

    override fun apply(o: Any): List<*>? {
       // o must be a SQLiteDatabase or the cast fails. DISTINCT over the join gives each transport
       // context that has at least one event exactly once. The empty argument array matches the
       // query having no placeholders.
       val database = o as SQLiteDatabase
       return AppConstants.withCursor(
           database.rawQuery(
               "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
               arrayOf<String>()
           ),
           CursorMapper(3)
       ) as List<*>
    }

    override fun getTargetSdkVersion(context:Context): String? {
        val information: ApplicationInfo? = context.getApplicationInfo()
        // The target SDK number becomes a decimal string, for example 34 becomes "34". A null
        // ApplicationInfo gives the empty string.
        return if (information != null) information.targetSdkVersion.toString() else ""
    }

    override fun getComponents(registrar: ComponentRegistrar): List<*> {
        return registrar.components
    }


    override fun setEnabled(enabled: Boolean) {
        when(kind){
            // With kind 1 the flag goes straight to FacebookSdk.b. For other kinds only true sends
            // a request, and false does nothing.
            1-> FacebookSdk.b(enabled)
            else -> if (enabled) {
                val tag = CloudBridgeSettings.tag
                try {
                    val callback = SettingsCallback()
                    // The path is built from the application id, giving
                    // "/<id>/cloudbridge_settings". The response is handled by the new
                    // SettingsCallback.
                    val request = GraphRequest(
                        null, "/" + FacebookSdk.getApplicationId() + "/cloudbridge_settings",
                        null, HttpMethod.GET, callback, 32
                    )
                    // The request is logged before it is sent, so it shows up in the log even if
                    // execute fails.
                    Logging.log(
                        LogCategory.APP_EVENTS, tag as String,
                        " \n\nCreating Graph Request: \n=============\n%s\n\n ", request
                    )
                    request.execute()
                } catch (e: JSONException) {
                    // Only JSONException is caught and logged with its stack trace. Any other
                    // exception leaves setEnabled.
                    Logging.log(
                        LogCategory.APP_EVENTS, tag as String,
                        " \n\nGraph Request Exception: \n=============\n%s\n\n ", Utility.stackTraceOf(e)
                    )
                }
            }
        }
    }


    @Throws(IOException::class)
    override fun parseJson(reader: JsonReader): Any? {
       when(kind){

           9 -> {
               val builder = EventPayload.Builder()
               reader.beginObject()
               while (reader.hasNext()) {
                   when (reader.nextName()) {
                       "parameterKey" -> builder.parameterKey =
                           reader.nextString() ?: throw NullPointerException("Null parameterKey")
                       "templateVersion" -> builder.templateVersion = reader.nextLong()
                       "rolloutVariant" -> {
                           // The nested rolloutVariant object needs both ids. If only variantId is
                           // present, missing becomes " rolloutId" and the message reads "Missing
                           // required properties: rolloutId". If both are absent, it lists "
                           // rolloutId variantId".
                           reader.beginObject()
                           var rolloutId: String? = null
                           var variantId: String? = null
                           while (reader.hasNext()) {
                               when (reader.nextName()) {
                                   "variantId" -> variantId =
                                       reader.nextString() ?: throw NullPointerException("Null variantId")
                                   "rolloutId" -> rolloutId =
                                       reader.nextString() ?: throw NullPointerException("Null rolloutId")
                                   else -> reader.skipValue()
                               }
                           }
                           reader.endObject()
                           var missing = if (rolloutId == null) " rolloutId" else ""
                           if (variantId == null) {
                               missing += " variantId"
                           }
                           if (missing.isNotEmpty()) {
                               throw IllegalStateException("Missing required properties:$missing")
                           }
                           builder.rolloutVariant = RolloutVariant(rolloutId, variantId)
                       }
                       "parameterValue" -> builder.parameterValue =
                           reader.nextString() ?: throw NullPointerException("Null parameterValue")
                       else -> reader.skipValue()
                   }
               }
               reader.endObject()
               // Any checks for fields the loop never set are left to build.
               return builder.build()
           }
           else -> {
               val builder = BinaryImage.Builder()
               reader.beginObject()
               while (reader.hasNext()) {
                   // uuid arrives Base64-encoded without line wrapping. The decoded bytes are
                   // turned into text with ReportEncoding.charset.
                   when (reader.nextName()) {
                       "name" -> builder.name =
                           reader.nextString() ?: throw NullPointerException("Null name")
                       "size" -> builder.size = reader.nextLong()
                       "uuid" -> builder.uuid =
                           String(Base64.decode(reader.nextString(), Base64.NO_WRAP), ReportEncoding.charset)
                       "baseAddress" -> builder.baseAddress = reader.nextLong()
                       else -> reader.skipValue()
                   }
               }
               reader.endObject()
               return builder.build()
           }

       }

    }

    override fun getComponent(s: RequestContext): Any {
        when(kind){

            0 -> return CreateClubFragment.INSTANCE
            // Kind 0 returns the shared CreateClubFragment.INSTANCE, while kind 1 hands the
            // context on to FirebaseMessagingRegistrar.a.
            1 -> return FirebaseMessagingRegistrar.a(s)

            2 -> {
                // This collects every Dependency the request context offers.
                val set = s.setOf(Dependency::class.java)
                // Lazily creates the shared holder with double-checked locking.
                val holder = Holder.instance ?: synchronized(Holder::class.java) {
                    // The second null check, made under the lock, stops two racing threads from
                    // each creating a Holder.
                    Holder.instance ?: Holder().also { Holder.instance = it }
                }
                // Every kind 2 Provider shares the same Holder but gets its own dependency set.
                return Provider(set, holder)
            }
            else-> return FirebaseSessionsRegistrar.d(s)
        }

    }


    override fun onSuccess(result: Void?) {
        // Nothing to do on success.
    }
    override fun onFailure(exception: Exception) {
        // The exception message is only written at debug level, and nothing is rethrown.
        Log.d("ExampleRemoteConfigs","### FirebaseRemoteconfig success ${exception.message}")
    }


}
