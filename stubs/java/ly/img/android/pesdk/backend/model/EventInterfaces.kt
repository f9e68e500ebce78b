// Stand-in for the photo editor library (not served): the interfaces of its generated event tables.
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

interface EventSetInterface {
  fun <T : StateObservable<*>> getStateModel(clazz: Class<T>): T
  /** True when the named event has been dispatched in this set. */
  fun hasInitCall(event: String): Boolean
}

interface EventAccessorInterface {
  fun interface Call {
    fun call(eventSet: EventSetInterface?, caller: Any?, firstPass: Boolean)
  }
  val synchronyCalls: Map<String, Call>
  val mainThreadCalls: Map<String, Call>
  val workerThreadCalls: Map<String, Call>
  val initCall: Call
}
