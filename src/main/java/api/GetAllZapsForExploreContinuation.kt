/*
 * Keeps the suspended state of ApiClient.getAllZapsForExplore between resumptions. Its fields hold
 * the call's arguments and progress across suspension, and invokeSuspend re-enters that method
 * with this object as the continuation.
 */
package api

import androidx.lifecycle.MutableLiveData
import com.dravaro.network.data.zap.ZapListForHome
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.utils.LiveEvent
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import android.content.Context

@DebugMetadata(
    c = "com.dravaro.network.remote.ApiClient",
    f = "ApiClient.kt",
    i = [],
    l = [264],
    m = "getAllZapsForExplore",
    n = [],
    s = []
)
class GetAllZapsForExploreContinuation(
    private val owner: ApiClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {


    lateinit var apiClient:ApiClient

    var nextToken:String?=null

    var feedId:String?=null
    var liveData: MutableLiveData<StatefulResult<LiveEvent<ZapListForHome>>>?=null
    var scope: CoroutineScope? = null
    var context: Context?=null
    var response: Ref.ObjectRef<*>? = null
    var page: Int = 0
    /**
     * The lower bits give the point reached in the owning method.
     */
    var label: Int = 0
    var result: Any? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the object as resumed while keeping the lower bits. For
        // example, label 1 becomes Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        // The other arguments are 0 or null, and the state reaches the method through this object
        // instead.
        return owner.getAllZapsForExplore(0, null, null, null, null, null, this)
    }
}
