// Stand-in for the photo editor library (not served): the base of a tool panel. A panel has a
// layout; attached to a parent it inflates it and calls onAttached, and before it goes it runs
// onBeforeDetach. What it changed is saved in the settings its historySettings name.
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.ImgLyActivity

open class AbstractToolPanel(private val handler: StateHandler?) {
  /** A panel with no editor (the main menu's place holder). */
  constructor() : this(null)

  open val isCancelable: Boolean get() = true
  open val isAcceptable: Boolean get() = true
  open var isAttached: Boolean = false

  val stateHandler: StateHandler
    get() = handler ?: throw IllegalStateException("The panel belongs to no editor")

  /** The editor activity the panel is shown in. */
  val activity: ImgLyActivity get() = stateHandler.context as ImgLyActivity

  /** The panel's view while attached. */
  lateinit var panelView: View
    private set

  /** The layout the panel shows (0: none). */
  open val layoutResource: Int get() = 0

  /** The settings whose changes the panel's undo covers. */
  open val historySettings: Array<out Class<out Settings<*>>> get() = arrayOf()

  /** Inflates the panel's layout into [parent] and attaches it. */
  fun attach(context: Context, parent: ViewGroup): View {
    val view = if (layoutResource != 0) LayoutInflater.from(context).inflate(layoutResource, parent, false) else View(context)
    parent.addView(view)
    panelView = view
    isAttached = true
    onAttached(context, view)
    createShowAnimator(view).start()
    return view
  }

  /** Takes the panel off its parent ([revertChanges]: the user cancelled). */
  fun detach(revertChanges: Boolean) {
    if (!isAttached) return
    onBeforeDetach(panelView, revertChanges)
    (panelView.parent as? ViewGroup)?.removeView(panelView)
    isAttached = false
    onDetached()
  }

  protected open fun onAttached(context: Context, panelView: View) {}

  protected open fun onDetached() {}

  /** Runs before the panel goes; returns how long (ms) its exit takes. */
  protected open fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    val exit = createExitAnimator(panelView)
    exit.start()
    return exit.duration.toInt()
  }

  protected open fun createShowAnimator(panelView: View): Animator = AnimatorSet()

  protected open fun createExitAnimator(panelView: View): Animator = AnimatorSet()
}

/** The panel of the covers (overlays) tool. */
open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler)

/** The panel of the sticker tool: a chosen sticker becomes a new, selected sticker layer. */
open class StickerToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
  fun onStickerSelected(stickerSource: ly.img.android.pesdk.backend.decoder.ImageSource) {
    val asset = ly.img.android.pesdk.backend.model.config.ImageStickerAsset.createTemporaryStickerAsset(stickerSource)
    stateHandler.getStateModel(ly.img.android.pesdk.backend.model.state.AssetConfig::class.java).addAsset(asset)
    val layer = stateHandler.createLayerSettingsModel(
        ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings::class.java, asset)
    stateHandler.getStateModel(ly.img.android.pesdk.backend.model.state.LayerListSettings::class.java).addAndSelectLayer(layer)
  }
}
