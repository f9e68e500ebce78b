/*
 * Ties a model object to the holder that manages it and resolves other models through that holder.
 * Binding through either onBind overload stores the holder weakly, takes its product, rejects a
 * product mismatch, then runs onCreate and afterCreate; only the StateHandler overload also
 * registers the model as a settings event listener. Events reach the holder only when it is a
 * StateHandler, and are then passed to the local listeners. The model is parceled as its class
 * followed by its product, and the parcel constructor reads them back in that order.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.util.Log

import java.lang.ref.WeakReference

import kotlin.concurrent.withLock
import kotlin.reflect.KClass

import ly.img.android.FeatureType
import ly.img.android.Product
import ly.img.android.pesdk.utils.WeakCallSet


/**
 * Settings, SettingsList and its subclasses implement this class
 */
abstract class StateObservable<EventEnum : Enum<*>> {

    /**
     * Held weakly so the model does not keep its holder alive; it starts empty until a bind or
     * preset stores a holder.
     */
    private var settingsHolderWeakReference = WeakReference<SettingsHolderInterface>(null)
    /**
     * Set by both onBind overloads and cleared by presetStateHandlerReference; lookups use it to
     * tell a model that was never bound (they throw) from one whose holder is gone.
     */
    private var wasBoundToStateHandler: Boolean = false
    @JvmField
    protected var isConfigObject = false
    /**
     * Local listeners; dispatchEvent notifies them after the StateHandler has handled the event.
     */
    private var eventCallSet = EventCallSet()
    /**
     * UNKNOWN means no product is known yet; the parcel constructor or onBind fills it in.
     */
    private var product: Product = Product.UNKNOWN

    constructor() {}

    @Deprecated("")
    constructor(c: Class<out Enum<*>>)

    constructor(parcel: Parcel?) {
        if (parcel != null) {
          val currentClass = javaClass
          // The class is written first, so a mismatch means the parcel is read out of order.
          val parceledClass = parcel.readSerializable() as Class<*>
          if (parceledClass != currentClass) {
            // Throwing inside the lock gives a consistent read of the registry, and the message
            // names the class this thread read last as the likely cause.
            ParcelThreadRegistry.lock.withLock {
              throw RuntimeException("Parcel Series is broken " + parceledClass + " != " + currentClass
                      + ", maybe an issue in " + ParcelThreadRegistry.lastClassByThread[Thread.currentThread()])
            }
          }
          ParcelThreadRegistry.lock.withLock {
            // Records this class per thread so a later mismatch on the same thread can name it.
            ParcelThreadRegistry.lastClassByThread[Thread.currentThread()] = currentClass
          }
          // Read second, matching the order in writeToParcel.
          product = parcel.readSerializable() as Product
        }
    }

    open fun describeContents() = 0

    @Synchronized
    open fun addCallback(eli: EventListenerInterface) {
        // A frozen model only logs a warning and skips the listener, whereas removeCallback throws
        // in the same state.
        if (isFrozen) {
            Log.w("Settings", javaClass.name + " Object is frozen and can not have an callback")
            return
        }
        eventCallSet.add(eli)
    }

    open fun onCreate() {

    }

    @Deprecated("")
    open class StateUnbindedException : RuntimeException("This stateClass model must be attached to a StateHandler before you can call this action")
    open class StateUnboundedException : StateUnbindedException() {}

    open fun dispatchEvent(eventName: String) {
        dispatchEvent(eventName, false)
    }

    open fun dispatchEvent(eventName: String, byPassHistory: Boolean) {
        if (isFrozen) {
            return
        }
        // With no StateHandler as holder the event is dropped entirely, and local listeners are
        // not notified either.
        val handler = settingsHandler
        if (handler != null) {
            handler.dispatchEvent(eventName, byPassHistory)
            eventCallSet.notifyPropertyChanged(eventName)
        }
    }

    open val isFrozen: Boolean
        get() = false

    /**
     * Returns the product to which this object belongs to.
     *
     * @see Product
     */
    fun getProduct(): Product {
        // A parceled or bound product wins; otherwise the holder is asked, and the !! throws if no
        // holder is set.
        return if (product != Product.UNKNOWN)
            product
        else
            settingsHolder!!.getProduct()
    }

  /**
   * Returns true if you can access a [StateObservable] with the given [FeatureType]
   * from this [Settings].
   */
    fun hasFeature(feature: FeatureType): Boolean {
        return getProduct().hasFeature(feature)
    }

    open val settingsHandler: StateHandler?
        get() {
            val holder = settingsHolder
            return if (holder is StateHandler) {
                holder
            } else {
                null
            }
        }

    open val settingsHolder: SettingsHolderInterface?
        get() = settingsHolderWeakReference.get()


    open fun <StateClass : StateObservable<*>> getStateModel(kClass: KClass<StateClass>): StateClass = getStateModel(kClass.java)

    open fun <StateClass : StateObservable<*>> getStateModel(c: Class<StateClass>): StateClass {
        // Cases are tried in order: never bound throws, a StateHandler resolves any model, any
        // other holder resolves Settings types, a SettingsList resolves the rest. Anything left,
        // including a bound model whose holder is gone, gets a new unattached instance.
        var shi = settingsHolderWeakReference.get()
        if (shi == null && !wasBoundToStateHandler) {
            throw StateUnboundedException()
        } else if (shi is StateHandler) {
            return shi.getStateModel(c)
            // returns a Settings object that is not independent, but could be accessed by this object
        } else if (shi != null && Settings::class.java.isAssignableFrom(c)) {
            return shi.getSettingsModel(c as Class<out Settings<*>>) as StateClass
        } else if (shi is SettingsList) {
            return shi.getStateModel(c)
        }

        return try {
            c.newInstance()
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InstantiationException) {
            throw RuntimeException(e)
        }

    }


    open fun getStateModel(s: String): StateObservable<*>? {
        // Unlike the Class overload, a holder that is not a StateHandler is never asked; the class
        // is created by name, or the call throws if the model was never bound.
        val shi = settingsHolderWeakReference.get()
        if (shi is StateHandler) {
            return shi.getStateModel(s)
        } else if (!wasBoundToStateHandler) {
            throw StateUnboundedException()
        } else {
            try {
                return Class.forName(s).newInstance() as StateObservable<*>
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            } catch (e: InstantiationException) {
                throw RuntimeException(e)
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(e)
            }

        }
    }

    /**
     * Indicates if the stateClass model is bound to a [SettingsHolderInterface].
     *
     * @return true if the stateClass model is not bound to a [SettingsHolderInterface]
     */
    open val isUnbound: Boolean
        get() = settingsHolderWeakReference.get() == null

    open fun hasStateHandler(): Boolean {
        return settingsHolder is StateHandler
    }

    open fun onBind(shi: SettingsHolderInterface) {
        val oldProduct = product
        product = shi.getProduct()
        // UNKNOWN accepts any holder, but a model already carrying a product cannot join a holder
        // of another product.
        if (oldProduct != Product.UNKNOWN && product != oldProduct) {
            throw IllegalArgumentException("Mixed Settings, found " + oldProduct
                    + " Settings in " + product + " config")
        }

        // Only this overload marks the model as a config object, and it registers no event
        // listener.
        isConfigObject = true
        settingsHolderWeakReference = WeakReference(shi)
        wasBoundToStateHandler = true
        onCreate()
        afterCreate()
    }

    /**
     * Unbinds this model from its [StateHandler].
     */
    open fun unBind() {
        presetStateHandlerReference(null)
    }

    open fun presetStateHandlerReference(handler: StateHandler?) {
        val holder = settingsHolderWeakReference.get()
        // The old handler is unregistered only when switching to a different one, so presetting
        // the same handler keeps its registration.
        if (holder is StateHandler && holder !== handler) {
            holder.unregisterSettingsEventListener(this)
        }
        // Clearing the flag makes later lookups throw StateUnboundedException until the model is
        // bound again.
        wasBoundToStateHandler = false
        settingsHolderWeakReference = WeakReference<SettingsHolderInterface>(handler)
    }

    /**
     * Binds this model to the given [StateHandler], calls [onCreate] and [afterCreate]
     * and registers this model as a settings event listener.
     */
    open fun onBind(stateHandler: StateHandler) {
        val oldProduct = product
        product = stateHandler.getProduct()
        if (oldProduct != Product.UNKNOWN && product != oldProduct) {
            throw IllegalArgumentException("Mixed Settings, found " + oldProduct
                    + " Settings in " + product + " config")
        }

        // The same order as the generic onBind, minus the config flag.
        settingsHolderWeakReference = WeakReference<SettingsHolderInterface>(stateHandler)
        wasBoundToStateHandler = true
        onCreate()
        afterCreate()
        // Registration comes last, after onCreate and afterCreate have run.
        stateHandler.registerSettingsEventListener(this)
    }

    /**
     * Is called after [onCreate] when the model was bound.
     */
    open fun afterCreate() {

    }

    @Synchronized
    open fun removeCallback(eli: EventListenerInterface) {
        if (isFrozen) {
            throw RuntimeException(this.javaClass.name + " is frozen and can not have an callback")
        }
        eventCallSet.remove(eli)
    }

  open fun writeToParcel(parcel: Parcel, i: Int) {
    // The class is written first, so the reading side can check the parcel order.
    parcel.writeSerializable(javaClass)
    // Must stay after the class so the parcel constructor reads both in order.
    parcel.writeSerializable(product)
  }

  open fun hasModelNonDefaultValue(s: String): Boolean {
    val holder = settingsHolderWeakReference.get()
    // A model whose holder is gone after binding does not throw; like one held by a
    // non-StateHandler holder, it reports false.
    if (holder == null && !wasBoundToStateHandler) {
      throw StateUnboundedException()
    } else if (holder is StateHandler) {
      return holder.hasModelNonDefaultValues(s)
    }
    return false
  }

  open fun hasModelNonDefaultValue(settingsClass : Class<out Settings<*>>) : Boolean {
    val holder = settingsHolderWeakReference.get()
    // The same checks as the String overload, keyed by class.
    if (holder == null && !wasBoundToStateHandler) {
      throw StateUnboundedException()
    } else if (holder is StateHandler) {
      return holder.hasModelNonDefaultValues(settingsClass)
    }
    return false
  }

  class EventCallSet : WeakCallSet<EventListenerInterface>() {
        fun notifyPropertyChanged(chainKey: String) {
            // Each listener in the weak set gets the event name unchanged.
            for (eli in this) {
                eli.onStateChangeEvent(chainKey)
            }
        }
    }
}
