// Cases that R8 merged into CallbackAdapter from libraries (their own copies are in the served jars), moved here
// verbatim from CallbackAdapter. This file stays out of the build (README, "Left out").

import android.content.ClipData
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo

import app.analytics3.Analytics
import app.config.ActivateContinuation
import app.config.RemoteConfigClient
import app.content.ContentPayload
import app.content.ViewContent

import app.download.DownloadTask
import app.events.DroppedEvent
import app.extensions.CollegeViewModel
import app.media.drm.DrmEventListener
import app.media.events.ListenerDispatcher
import app.ml.ModelRegistry
import app.ml.ModelUtils
import app.ml.PredictionModel
import app.ml.RuleFileCallback
import app.ml.Tensor
import app.parcel.ParcelDispatcher
import app.parcel.ParcelEvents
import app.parcel.ParcelItem

import app.rx.EventConsumer
import app.safety.CrashGuard
import app.storage.AppConstants
import app.utils.StringHelper
import com.appsflyer.internal.AFa1cSDK
import com.appsflyer.internal.AFe1kSDK
import com.appsflyer.internal.AFe1lSDK

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ly.img.android.pesdk.backend.model.state.ProgressState
import org.json.JSONObject

class CallbackAdapter(val delegate: Any) : FollowZapCoroutine,
    AFe1lSDK,
    DownloadTask.Callback,
    AppConstants.ScoredItem,
    ParcelDispatcher.Listener,
    ListenerDispatcher.Action,
    SuccessContinuation<Void?, Any?>,

    EventConsumer,
    ActivityResultCallback<ActivityResult>,
    ProgressState.OnResultSaveProgress {
    override fun onRuleFileReady(file: File) {
        // The delegate must be the list of model tasks that each receive the built model.
        val slaves = delegate as List<ModelRegistry.ModelTask>

        // File layout: 4-byte little-endian JSON length, JSON of tensor shapes, then float data
        var weights: HashMap<String, Tensor>? = null
        // While CrashGuard flags ModelUtils, reading is skipped and weights stay null.
        if (!CrashGuard.isCrashing(ModelUtils::class.java)) {
            try {
                try {
                    val stream: InputStream = FileInputStream(file)
                    val dataStream = DataInputStream(stream)
                    val bytes = dataStream.use {
                        ByteArray(stream.available()).also { buffer -> it.readFully(buffer) }
                    }
                    val available = bytes.size
                    // Files shorter than the 4-byte header yield no weights.
                    if (available >= 4) {
                        val header = ByteBuffer.wrap(bytes, 0, 4)
                        header.order(ByteOrder.LITTLE_ENDIAN)
                        val jsonLength = header.int
                        // For example, a 20-byte JSON header puts tensor data at offset 24.
                        var offset = jsonLength + 4
                        if (available >= offset) {
                            // The JSON maps each tensor name to an array of its dimensions.
                            val json = JSONObject(String(bytes, 4, jsonLength, Charsets.UTF_8))
                            val names = json.names()!!
                            val length = names.length()
                            val keys = arrayOfNulls<String>(length)
                            for (index in 0 until length) {
                                keys[index] = names.getString(index)
                            }
                            // Sorting fixes the read order, so float blocks must be stored in
                            // ascending key order.
                            keys.sort()
                            val parsed = HashMap<String, Tensor>()
                            var complete = true
                            for (key in keys) {
                                if (key == null) continue
                                val shapeJson = json.getJSONArray(key)
                                val shape = IntArray(shapeJson.length())
                                // An empty shape gives size 1, a single scalar.
                                var size = 1
                                for (dim in shape.indices) {
                                    shape[dim] = shapeJson.getInt(dim)
                                    size *= shape[dim]
                                }
                                // Each value is a 4-byte float. Shape [2, 3] gives 6 values and 24
                                // bytes, so data starting at 24 ends at 48.
                                val byteCount = size * 4
                                val end = offset + byteCount
                                // Truncated data leaves the weights unset
                                if (end > available) {
                                    complete = false
                                    break
                                }
                                val data = ByteBuffer.wrap(bytes, offset, byteCount)
                                data.order(ByteOrder.LITTLE_ENDIAN)
                                val tensor = Tensor(shape)
                                data.asFloatBuffer().get(tensor.data, 0, size)
                                parsed[key] = tensor
                                offset = end
                            }
                            if (complete) {
                                weights = parsed
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } catch (e: Throwable) {
                // Exceptions are already swallowed by the inner catch, so only other Throwables
                // reach CrashGuard.
                CrashGuard.handleThrowable(ModelUtils::class.java, e)
            }
        }

        // Rename the weight keys through the model's key mapping
        var renamed: HashMap<String, Tensor>? = null
        if (weights != null) {
            // While CrashGuard flags PredictionModel, or reading keyMapping throws, the mapping is
            // null.
            val mapping: Map<String, String>? = if (!CrashGuard.isCrashing(PredictionModel::class.java)) {
                try {
                    PredictionModel.keyMapping
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(PredictionModel::class.java, e)
                    null
                }
            } else {
                null
            }
            val result = HashMap<String, Tensor>()
            var valid = mapping != null
            for ((entryKey, value) in weights) {
                if (mapping == null) break
                var key: String = entryKey
                // Keys absent from the mapping keep their name. A key mapped to null discards all
                // the weights.
                if (mapping.containsKey(entryKey)) {
                    val mapped = mapping[entryKey]
                    if (mapped == null) {
                        valid = false
                        break
                    }
                    key = mapped
                }
                result[key] = value
            }
            if (valid) {
                renamed = result
            }
        }

        // Without renamed weights, or if the constructor throws, no task is processed.
        val model = if (renamed != null) {
            try {
                PredictionModel(renamed)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (model != null) {
            for (task in slaves) {
                // The cached rule file name is built from the task's name and version with a
                // "_rule" suffix.
                val ruleFileName = StringHelper.appendAndBuild(
                    StringBuilder().append(task.name).append('_'), task.version, "_rule"
                )
                // Each task's callback receives this same model.
                val callback = RuleFileCallback(task, model)
                val ruleFile = File(ModelUtils.getModelDir(), ruleFileName)
                val ruleUrl = task.ruleUrl
                // A rule file is downloaded only when a URL exists and no cached copy is present.
                // Otherwise the callback runs at once on the local path, whether or not that file
                // exists.
                if (ruleUrl != null && !ruleFile.exists()) {
                    DownloadTask(ruleUrl, ruleFile, callback).execute()
                    continue
                }
                callback.onRuleFileReady(ruleFile)
            }
        }
    }


        (delegate as RoomViewModel).roomEvents.emit(o as RoomEvent)

    }

    override fun apply(o: Any): Any? {
        val store = delegate as AppConstants
        o as Cursor

        // Each row records one dropped event, with column 0 as the int and column 1 as the message
        // id.
        while (o.moveToNext()) {
            val int = o.getInt(0)
            val messageId = o.getString(1)
            store.recordDroppedEvent(int, DroppedEvent.Reason.MESSAGE_TOO_OLD, messageId)
        }
        return null

    override fun bindItem(listener: ParcelEvents.EventListener) {
        val holder = delegate as ParcelItem.Holder
        listener.onEvent(holder.owner.id, holder.payload)
    }

    override fun performReceiveContent(
        receiverWrapper: CollegeViewModel,
        flags: Int,
        payload: Bundle?,
    ): Boolean {
        val view = delegate as View
        val sdkInt = Build.VERSION.SDK_INT
        var extras = payload

        // When the lowest flag bit is set on API 25 or later, permission must be granted first. A
        // failed request rejects the content.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and 1) != 0) {
            try {
                receiverWrapper.impl.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e
                )
                return false
            }
            val info = receiverWrapper.impl.getInputContentInfo() as InputContentInfo
            // The incoming bundle is copied so the caller's extras are not modified.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val impl = receiverWrapper.impl
        val clip = ClipData(impl.getDescription(), ClipData.Item(impl.getContentUri()))
        // API 31 and later use a separate builder.
        val builder: ContentPayload.Builder = if (sdkInt >= Build.VERSION_CODES.S) {
            ContentPayload.ApiBuilder31(clip, 2)
        } else {
            ContentPayload.DefaultBuilder(clip, 2)
        }
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(extras)
        // Returns true only when receiveContent returns null.
        return ViewContent.receiveContent(view, builder.build()) == null
    }



    /**
     * Passes the delegate exception to the given listener.
     */
    override fun reportMissingSchemeData(parameter: Any) {
        (parameter as DrmEventListener).onSessionManagerError(
            delegate as DefaultDrmSessionManager.MissingSchemeDataException
        )
    }

    /**
     * The delegate must be a RemoteConfigClient.
     */
    override fun then(parameter: Void?): Task<Any?> {
        val client = delegate as RemoteConfigClient
        val fetchedTask = client.fetchedConfigs.get()
        val activatedTask = client.activatedConfigs.get()
        // whenAllComplete waits for both tasks to finish, whether they succeed or fail. Activation
        // then runs on the client's executor.
        val allComplete = Tasks.whenAllComplete(fetchedTask, activatedTask)
        val continuation = ActivateContinuation(client, fetchedTask, activatedTask)
        return allComplete.continueWithTask(client.executor, continuation) as Task<Any?>
    }

    override fun onRemoteConfigUpdateFinished(installConversionData: AFe1kSDK) {
        AFa1cSDK.g(delegate as AFa1cSDK, installConversionData)

    }

    /**
     * Forwards progress unchanged to the delegate listener.
     */
    override fun onResultSaveProgress(progress: Float) {

        (delegate as ProgressState.OnResultSaveProgress).onResultSaveProgress(progress)
    }
