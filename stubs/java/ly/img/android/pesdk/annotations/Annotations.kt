// Stand-in for the photo editor library (not served): the event annotations its classes carry.
package ly.img.android.pesdk.annotations

/** Marks a method the state handler calls when one of the named events is dispatched. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnEvent(
    vararg val value: String,
    val ignoreReverts: Boolean = false,
    val doInitCall: Boolean = true,
    val triggerDelay: Long = 0
)

/** Marks an object that holds event names. */
@Retention(AnnotationRetention.SOURCE)
annotation class ImglyEvents

@Retention(AnnotationRetention.SOURCE)
annotation class StateEvents
