/*
 * Keeps the suspended state of ApiClient.getAllZapsForHome between resumptions. invokeSuspend
 * stores the result and re-enters that method with this object as its continuation.
 */
package api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

@DebugMetadata(
    c = "com.dravaro.network.remote.ApiClient",
    f = "ApiClient.kt",
    i = [],
    l = [164],
    m = "getAllZapsForHome",
    n = [],
    s = []
)
class GetAllZapsForHomeContinuation(
    private val owner: ApiClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {


    lateinit var apiClient:ApiClient

    var token:String?=null
    /**
     * Unlike the explore state, this live data is typed with Any?.
     */
    var liveData: MutableLiveData<Any?>?=null
    var scope: CoroutineScope? = null
    var context: Context?=null
    var response: Ref.ObjectRef<*>? = null
    var page: Int = 0
    var label: Int = 0
    var result: Any? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit while keeping the lower bits, so label 2 becomes Int.MIN_VALUE + 2.
        label = label or Int.MIN_VALUE
        return owner.getAllZapsForHome(0, null, null, null, null, this)
    }
}
