// Stand-in for the photo editor library (not served): the settings base classes of its state
// model. A settings value can be bound to a licence feature; without that feature it keeps its
// default.
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KProperty
import ly.img.android.FeatureType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

interface IDocumentSettings

interface EventListenerInterface {
  fun onStateChangeEvent(event: String)
}

abstract class Settings<E : Enum<*>> : StateObservable<E>, Parcelable, Cloneable {
  constructor() : super()
  @Suppress("DEPRECATION")
  constructor(eventClass: Class<out Enum<*>>) : super(eventClass)
  constructor(parcel: Parcel?) : super(parcel)

  /** Sets every value back to its default. */
  open fun reset() {}

  open fun hasNonDefaults(): Boolean = false

  /** Whether the user changed something in these settings. */
  open fun hasChanges(): Boolean = hasNonDefaults()

  /** Whether the licence of this settings' product covers the feature (a null feature always is). */
  open fun isAllowedWithLicensed(feature: FeatureType?): Boolean = feature == null || hasFeature(feature)

  public override fun clone(): Any = super.clone()

  override fun writeToParcel(parcel: Parcel, i: Int) = super.writeToParcel(parcel, i)

  /** A saved state of the settings, for undo. The stand-in keeps no undo history, so it holds nothing. */
  class SaveState

  /** Goes back to [saveState] (nothing to go back to without an undo history). */
  open fun revertState(@Suppress("UNUSED_PARAMETER") saveState: SaveState) {}

  /** Goes back to the last saved state (nothing to go back to without an undo history). */
  open fun revertState() {}
}

/** Settings whose values are declared with [ValueImp] delegates. */
abstract class ImglySettings : Settings<ImglySettings.NoEvent> {
  enum class NoEvent { }

  constructor() : super()
  constructor(parcel: Parcel?) : super(parcel)

  private val values = mutableListOf<ValueImp<*>>()

  interface Value<T> {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
  }

  /**
   * One settings value: its default, the events dispatched when it changes and the licence feature
   * (if any) that it needs.
   */
  open class ValueImp<T>(
      private val defaultValue: T,
      @Suppress("UNUSED_PARAMETER") type: Class<*>?,
      val revertStrategy: RevertStrategy,
      val isRevertible: Boolean,
      private val events: Array<String>,
      @Suppress("UNUSED_PARAMETER") a: Any?, @Suppress("UNUSED_PARAMETER") b: Any?,
      @Suppress("UNUSED_PARAMETER") c: Any?, @Suppress("UNUSED_PARAMETER") d: Any?,
      private val feature: FeatureType?
  ) : Value<T> {
    constructor(defaultValue: T, revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
                isRevertible: Boolean = true, vararg events: String, feature: FeatureType? = null) :
        this(defaultValue, null, revertStrategy, isRevertible, arrayOf(*events), null, null, null, null, feature)

    private var value: T = defaultValue
    private var owner: ImglySettings? = null

    val isDefault: Boolean get() = value == defaultValue

    fun reset() { value = defaultValue }

    private fun bind(thisRef: Any?) {
      if (owner == null && thisRef is ImglySettings) {
        owner = thisRef
        thisRef.values.add(this)
      }
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
      bind(thisRef)
      return value
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
      bind(thisRef)
      val settings = thisRef as? ImglySettings
      if (feature != null && settings != null && !settings.isAllowedWithLicensed(feature)) return
      val changed = this.value != value
      this.value = value
      if (changed && settings != null) events.forEach { settings.dispatchEvent(it) }
    }
  }

  override fun reset() {
    values.forEach { it.reset() }
  }

  override fun hasNonDefaults(): Boolean = values.any { !it.isDefault }

  override fun describeContents(): Int = 0
}

/** State that lives only while an editor runs. */
abstract class ImglyState : StateObservable<ImglySettings.NoEvent> {
  constructor() : super()
  constructor(parcel: Parcel?) : super(parcel)
}

interface StateHandlerContext {
  val stateHandler: StateHandler
}

/** Remembers per thread which class was read from a parcel last, for the error message of a broken parcel. */
object ParcelThreadRegistry {
  @JvmField val lock = java.util.concurrent.locks.ReentrantLock()
  @JvmField val lastClassByThread = java.util.WeakHashMap<Thread, Class<*>>()
}
