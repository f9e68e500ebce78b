// Stand-in for the photo editor library (not served): the state handler that holds one editor's
// settings and state models and delivers their events to the @OnEvent methods of its listeners.
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import java.io.Closeable
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass
import ly.img.android.FeatureType
import ly.img.android.Product
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.EventSetInterface

/** Holds settings models by class; an editor starts from one (see [StateHandler]). */
open class SettingsList(private val product: Product) : SettingsHolderInterface, Parcelable, Closeable {
  private val models = LinkedHashMap<Class<*>, Settings<*>>()
  private var saveUriPermissions = false

  @Deprecated("")
  fun setSaveUriPermissions(save: Boolean) { saveUriPermissions = save }

  val size: Int get() = models.size

  /** The assets (fonts, stickers, covers, ...) the editor may use. */
  val config: ly.img.android.pesdk.backend.model.state.AssetConfig
    get() = getSettingsModel(ly.img.android.pesdk.backend.model.state.AssetConfig::class.java)

  fun forEach(action: (Settings<*>) -> Unit) = models.values.toList().forEach(action)

  override fun hasFeature(feature: FeatureType) = product.hasFeature(feature)

  @Suppress("UNCHECKED_CAST")
  @Synchronized
  override fun <StateClass : Settings<*>> getSettingsModel(stateClass: Class<StateClass>): StateClass =
      models[stateClass] as StateClass? ?: stateClass.newInstance().also {
        models[stateClass] = it
        it.onBind(this as SettingsHolderInterface)
      }

  override fun <StateClass : Settings<*>> getSettingsModel(stateClass: KClass<StateClass>) = getSettingsModel(stateClass.java)

  operator fun <StateClass : Settings<*>> get(stateClass: Class<StateClass>) = getSettingsModel(stateClass)
  operator fun <StateClass : Settings<*>> get(stateClass: KClass<StateClass>) = getSettingsModel(stateClass.java)

  @Suppress("UNCHECKED_CAST")
  fun <StateClass : StateObservable<*>> getStateModel(c: Class<StateClass>): StateClass =
      if (Settings::class.java.isAssignableFrom(c)) getSettingsModel(c as Class<Settings<*>>) as StateClass
      else c.newInstance()

  internal fun put(settings: Settings<*>) { models[settings.javaClass] = settings }

  override fun reset(settingsClass: Class<out Settings<*>>) { models[settingsClass]?.reset() }

  override fun getProduct() = product

  override fun acquireReference(): SettingsHolderInterface = this

  fun release() { ownRegistry.values.remove(this) }

  override fun close() = release()

  override fun describeContents() = 0

  /** The editor runs in this process, so the list travels in an intent by its registry key. */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    val key = nextKey.incrementAndGet()
    ownRegistry[key] = this
    dest.writeInt(key)
  }

  companion object {
    private val nextKey = AtomicInteger()
    private val ownRegistry = ConcurrentHashMap<Int, SettingsList>()

    @JvmField
    val CREATOR = object : Parcelable.Creator<SettingsList> {
      override fun createFromParcel(source: Parcel): SettingsList =
          ownRegistry[source.readInt()] ?: throw IllegalStateException("SettingsList was released")
      override fun newArray(size: Int) = arrayOfNulls<SettingsList>(size)
    }
  }
}

open class StateHandler @JvmOverloads constructor(
    val context: Context,
    private val productType: Product = Product.PESDK,
    settingsList: SettingsList? = null
) : SettingsHolderInterface, EventSetInterface {

  /** The product this editor runs as (its licence decides the features). */
  @get:JvmName("productValue")
  val product: Product get() = productType

  constructor(context: Context, settingsList: SettingsList) : this(context, settingsList.getProduct(), settingsList)

  class StateHandlerNotFoundException : Exception("No StateHandler in this context")

  val id: Int = nextId.incrementAndGet()
  private val models = ConcurrentHashMap<Class<*>, StateObservable<*>>()
  private val listeners = LinkedHashSet<Any>()
  private val dispatched = ConcurrentHashMap.newKeySet<String>()
  private val mainHandler = Handler(Looper.getMainLooper())

  init {
    // The library's start-up gives the SDK its context; an editor brings one too.
    if (ly.img.android.EditorSdk.context == null) ly.img.android.EditorSdk.context = context.applicationContext
    handlers[id] = this
    settingsList?.forEach { models[it.javaClass] = it }
    settingsList?.forEach { it.onBind(this) }
    // The load state is there from the start, so it reads the source when the editor is ready.
    getStateModel(ly.img.android.pesdk.backend.model.state.LoadState::class.java)
  }

  override fun hasFeature(feature: FeatureType) = productType.hasFeature(feature)

  override fun getProduct() = productType

  override fun acquireReference(): SettingsHolderInterface = this

  @Suppress("UNCHECKED_CAST")
  override fun <T : StateObservable<*>> getStateModel(clazz: Class<T>): T {
    models[clazz]?.let { return it as T }
    synchronized(models) {
      models[clazz]?.let { return it as T }
      if (java.lang.reflect.Modifier.isAbstract(clazz.modifiers)) {
        // An abstract model (e.g. SaveSettings) is the product's own subclass.
        models.values.firstOrNull { clazz.isInstance(it) }?.let { return it as T }
        val concrete = if (clazz == ly.img.android.pesdk.backend.model.state.SaveSettings::class.java)
          ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings::class.java else clazz
        return getStateModel(concrete) as T
      }
      val model = clazz.newInstance()
      models[clazz] = model
      model.onBind(this)
      return model
    }
  }

  fun <T : StateObservable<*>> getStateModel(clazz: KClass<T>): T = getStateModel(clazz.java)

  fun getStateModel(className: String): StateObservable<*>? =
      @Suppress("UNCHECKED_CAST")
      getStateModel(Class.forName(className) as Class<StateObservable<*>>)

  override fun <StateClass : Settings<*>> getSettingsModel(stateClass: Class<StateClass>) = getStateModel(stateClass)
  override fun <StateClass : Settings<*>> getSettingsModel(stateClass: KClass<StateClass>) = getStateModel(stateClass.java)

  operator fun <T : StateObservable<*>> get(clazz: KClass<T>): T = getStateModel(clazz.java)
  operator fun <T : StateObservable<*>> get(clazz: Class<T>): T = getStateModel(clazz)

  /** Makes a layer settings model of the given class, bound to this handler, from its constructor arguments. */
  fun <T : StateObservable<*>> createLayerSettingsModel(clazz: Class<T>, vararg args: Any?): T {
    val constructor = clazz.constructors.first { c ->
      c.parameterTypes.size == args.size && c.parameterTypes.zip(args).all { (t, a) -> a == null || boxed(t).isInstance(a) }
    }
    @Suppress("UNCHECKED_CAST")
    return (constructor.newInstance(*args) as T).also { it.onBind(this) }
  }

  override fun reset(settingsClass: Class<out Settings<*>>) {
    (models[settingsClass] as? Settings<*>)?.reset()
  }

  fun hasModelNonDefaultValues(className: String): Boolean =
      (models[Class.forName(className)] as? Settings<*>)?.hasNonDefaults() ?: false

  fun hasModelNonDefaultValues(settingsClass: Class<out Settings<*>>): Boolean =
      (models[settingsClass] as? Settings<*>)?.hasNonDefaults() ?: false

  /** True when a settings model was changed from its defaults. */
  @Suppress("UNUSED_PARAMETER")
  fun hasChanges(singleToolMode: Boolean): Boolean = models.values.any { it is Settings<*> && it.hasChanges() }

  /** A list of the settings as they are now, for the editor's result. */
  fun createSettingsListDump(): SettingsList = SettingsList(product).also { list ->
    models.values.forEach { if (it is Settings<*>) list.put(it) }
  }

  fun release() {
    synchronized(listeners) { listeners.clear() }
    handlers.remove(id)
  }

  override fun hasInitCall(event: String) = event in dispatched

  fun registerSettingsEventListener(listener: Any) {
    synchronized(listeners) { if (!listeners.add(listener)) return }
    // Methods that want an init call get one for the events that already happened.
    for ((method, annotation) in eventMethods(listener.javaClass)) {
      if (annotation.doInitCall && annotation.value.any { it in dispatched }) invoke(listener, method)
    }
  }

  fun unregisterSettingsEventListener(listener: Any) {
    synchronized(listeners) { listeners.remove(listener) }
  }

  /** Calls the @OnEvent methods that name this event: on the main thread, now if already there. */
  fun dispatchEvent(event: String, byPassHistory: Boolean = false) {
    dispatched.add(event)
    val targets = synchronized(listeners) { listeners.toList() }
    for (listener in targets) {
      for ((method, annotation) in eventMethods(listener.javaClass)) {
        if (event !in annotation.value) continue
        if (Looper.myLooper() == Looper.getMainLooper()) invoke(listener, method)
        else mainHandler.post { if (synchronized(listeners) { listener in listeners }) invoke(listener, method) }
      }
    }
  }

  private fun invoke(listener: Any, method: Method) {
    val args = method.parameterTypes.map { type ->
      @Suppress("UNCHECKED_CAST")
      when {
        StateObservable::class.java.isAssignableFrom(type) -> getStateModel(type as Class<StateObservable<*>>)
        type.isInstance(this) -> this
        else -> null
      }
    }
    try {
      method.invoke(listener, *args.toTypedArray())
    } catch (e: java.lang.reflect.InvocationTargetException) {
      throw e.targetException
    }
  }

  companion object {
    private val nextId = AtomicInteger()
    private val handlers = ConcurrentHashMap<Int, StateHandler>()
    private val methodCache = ConcurrentHashMap<Class<*>, List<Pair<Method, OnEvent>>>()

    private fun eventMethods(clazz: Class<*>): List<Pair<Method, OnEvent>> = methodCache.getOrPut(clazz) {
      val found = LinkedHashMap<String, Pair<Method, OnEvent>>()
      var c: Class<*>? = clazz
      while (c != null && c != Any::class.java) {
        for (m in c.declaredMethods) {
          val a = m.getAnnotation(OnEvent::class.java) ?: continue
          val key = m.name + m.parameterTypes.joinToString()
          if (key !in found) { m.isAccessible = true; found[key] = m to a }
        }
        c = c.superclass
      }
      found.values.toList()
    }

    private fun boxed(t: Class<*>): Class<*> = if (!t.isPrimitive) t else when (t) {
      java.lang.Integer.TYPE -> Int::class.javaObjectType
      java.lang.Float.TYPE -> Float::class.javaObjectType
      java.lang.Long.TYPE -> Long::class.javaObjectType
      java.lang.Double.TYPE -> Double::class.javaObjectType
      java.lang.Boolean.TYPE -> Boolean::class.javaObjectType
      else -> t
    }

    /** The handler by its id (the headless export passes it so). */
    @JvmStatic
    fun findById(id: Int): StateHandler? = handlers[id]

    /** The handler of the editor that this context (an editor activity or a wrapper of it) belongs to. */
    @JvmStatic
    @Throws(StateHandlerNotFoundException::class)
    fun findInViewContext(context: Context): StateHandler {
      var c: Context? = context
      while (c != null) {
        if (c is StateHandlerContext) return c.stateHandler
        c = (c as? ContextWrapper)?.baseContext
      }
      throw StateHandlerNotFoundException()
    }
  }
}
