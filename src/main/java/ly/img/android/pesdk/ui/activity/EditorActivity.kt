/*
 * Hosts the editor screen and carries a session from start-up to a result. onCreate restores the
 * state handler, applies the configured orientation, inflates the layout and registers the
 * activity, so that @OnEvent methods react to state changes such as a loaded source, menu clicks
 * or orientation config changes. After the image rect is known, a queue of forced tools is opened
 * one per event. Saving runs from onSaveClicked through a worker task to the two
 * internalStartExport steps, and ends in onResultReady. Closing builds a CANCELED result instead,
 * and every result is sent as a broadcast when resultBroadcastAction is set, or as the activity
 * result otherwise.
 */
package ly.img.android.pesdk.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat

import java.util.concurrent.TimeUnit

import ly.img.android.FeatureType
import ly.img.android.Product
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.AndroidConfiguration
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import gg.veldafen.android.R
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import ly.img.android.pesdk.utils.OrientationSensor
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.ThreadUtils.SequencedThreadRunnable
import ly.img.android.pesdk.utils.TimeUtils

/**
 * Subclasses can swap the layout through layoutResource and can hook into export through
 * onExportStart and onExportDone.
 */
open class EditorActivity : ImgLyActivity() {
  /** The main layout @see setContentView */
  @LayoutRes
  open var layoutResource: Int = R.layout.imgly_activity_photo_editor
  /**
   * Called from internalStartExport before the output mode is read, and only when no broadcast
   * action is set; when the save comes from onSaveClicked it runs inside the worker task.
   */
  open fun onExportStart(stateHandler: StateHandler) {}
  /**
   * onResultReady uses the return value: true finishes the show state, delivers the result and
   * finishes the activity, while false only reports the export as finished.
   */
  open fun onExportDone(result: EditorSDKResult): Boolean {
    return true
  }

  /**
   * Assigned in loadContentView; onBackPressed, openForceTool and the click handlers read it, so
   * they must not run before the content view is loaded.
   */
  private lateinit var menuState: UiStateMenu

  /**
   * Anchor view for every popup; it is the layout's rootView when present, otherwise the window
   * decor view.
   */
  private lateinit var rootView: View

  /**
   * Reads the source and a settings list dump from the state handler before releasing it, then
   * delivers the result and finishes.
   */
  private fun closeEditor() {
    val loadSettings: LoadSettings = stateHandler[LoadSettings::class]
    val result = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)
    result.product = stateHandler.product
    result.sourceUri = loadSettings.source
    result.settingsList = stateHandler.createSettingsListDump()
    stateHandler.release()
    setResult(result)

    finish()
  }

  /**
   * With a broadcast action, the builder's intent is broadcast, guarded by
   * resultBroadcastPermission. Otherwise CANCELED maps to RESULT_CANCELED, both
   * DONE_WITHOUT_EXPORT and EXPORT_DONE map to RESULT_OK, and any other status sets no result.
   */
  open fun setResult(result: EditorSDKResult.Builder) {
    if (resultBroadcastAction != null) {
      val intent = result.intent
      intent.action = resultBroadcastAction
      this.sendBroadcast(intent, resultBroadcastPermission)
    } else {
      when (result.status) {
        EditorSDKResult.Status.CANCELED -> {
          setResult(Activity.RESULT_CANCELED, result.intent)
        }
        EditorSDKResult.Status.DONE_WITHOUT_EXPORT ->
          setResult(Activity.RESULT_OK, result.intent)
        EditorSDKResult.Status.EXPORT_DONE -> setResult(Activity.RESULT_OK, result.intent)
        else -> {}
      }
    }
  }

  /** Here you can change the layout of the editor if needed.*/
  @CallSuper
  open fun loadContentView() {
    // The theme is applied before setContentView so that the inflated views use it.
    setTheme(stateHandler[UiConfigTheme::class].theme)

    val settingsList: LayerListSettings = stateHandler[LayerListSettings::class]
    settingsList.initBackground()

    setContentView(layoutResource)

    // Layouts without a view with id rootView still get a popup anchor through the decor view.
    rootView = findViewById<View>(R.id.rootView) ?: window.decorView
    menuState = stateHandler[UiStateMenu::class]

    // Registration comes last, after rootView and menuState are assigned, because the event
    // handlers read both.
    stateHandler.registerSettingsEventListener(this@EditorActivity)
  }

  override fun onRequestPermissionsResult(requestCode: Int,
                                          permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwards the answer so that pending PermissionRequest callbacks, such as the notification
    // request in internalStartExport, are resolved.
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The state handler is read before setScreenOrientation, which looks up its orientation
    // config, and both happen before super.onCreate.
    readStateHandler(savedInstanceState)
    setScreenOrientation()
    super.onCreate(savedInstanceState)

    loadContentView()

    // will call ready, if it is not a activity recreate.
    if (lastCustomNonConfigurationInstance == null) {
      stateHandler[EditorShowState::class].callReady()
    }
  }

  override fun onDestroy() {
    // Mirrors the registration done in loadContentView.
    stateHandler.unregisterSettingsEventListener(this@EditorActivity)
    super.onDestroy()
  }

  @CallSuper
  override fun onPause() {
    super.onPause()
    try {
      // The smart sticker provider is stopped here and started in onResume. Missing classes and
      // any other exception are swallowed so that the lifecycle goes on.
      stateHandler[SmartStickerConfig::class].stopProvider()
    } catch (e: NoClassDefFoundError) {
      // Smart sticker classes may be missing
    } catch (e: Exception) {
    }
    // Paired with the acquire in onResume, so low priority background encoding is held only while
    // the editor is in the foreground.
    RoxSaveOperation.releaseLowPriorityBackgroundEncoding()
    OrientationSensor.getInstance().stop()
  }

  @CallSuper
  override fun onResume() {
    super.onResume()
    RoxSaveOperation.acquireLowPriorityBackgroundEncoding()
    try {
      stateHandler[SmartStickerConfig::class].startProvider()
    } catch (e: NoClassDefFoundError) {
      // Smart sticker classes may be missing
    } catch (e: Exception) {
    }
  }

  override fun onBackPressed() {
    // An open confirm popup consumes the back press first. Otherwise, at the ground tool the close
    // flow starts, a cancelable tool is cancelled through goBackwards(true), and any other tool is
    // accepted through goBackwards(false).
    if (!ConfirmPopupView.onBackPressed(rootView)) {
      if (menuState.currentPanelData.id == menuState.groundToolId) {
        menuState.notifyCloseClicked()
      } else if (menuState.currentTool.isCancelable) {
        menuState.notifyCancelClicked()
      } else {
        menuState.notifyAcceptClicked()
      }
    }
  }

  /**
   * Each IMAGE_RECT or LEAVE_TOOL event opens the next queued tool and advances the round. For
   * example, with trim, transform and an initial tool queued, three events open them in that
   * order; later events find no entry and do nothing. Single-tool mode skips the queue entirely.
   */
  @OnEvent(value = ["EditorShowState.IMAGE_RECT", "UiStateMenu.LEAVE_TOOL"])
  open fun openForceTool() {
    if (stateHandler[UiConfigMainMenu::class].isInSingleToolMode) {
      return
    }

    initialTools.getOrNull(initialToolRound)?.let {
      menuState.openMainTool(it)
      initialToolRound++
    }
  }

  /**
   * Index of the next tool in initialTools; it is never reset, so each queued tool is opened at
   * most once per activity instance.
   */
  private var initialToolRound: Int = 0

  /**
   * Built on the first openForceTool call, in the order trim or composition, then transform, then
   * the configured initial tool. A NoClassDefFoundError from a missing feature skips only that
   * block.
   */
  private val initialTools by lazy {
    mutableListOf<String>().apply {
      try {
        if (stateHandler.hasFeature(FeatureType.TRIM)) {
          // With composition enabled, the composition tool id is used if it is in the tool list,
          // otherwise the trim id if it is listed, and otherwise the literal composition id.
          // Without composition, the trim id is used.
          val preTool by lazy {
            val mainMenuConfig: UiConfigMainMenu = stateHandler[UiConfigMainMenu::class]

            if (stateHandler.hasFeature(FeatureType.COMPOSITION)) {
              var tool = mainMenuConfig.toolList.findById("imgly_tool_composition")
                  ?.id
              if (tool == null) {
                tool = mainMenuConfig.toolList.findById("imgly_tool_trim")
                    ?.id ?: "imgly_tool_composition"
              }
              tool
            } else {
              "imgly_tool_trim"
            }
          }

          val settings: TrimSettings = stateHandler[TrimSettings::class]
          // ALWAYS queues the tool unconditionally. IF_NEEDED queues it only when the video is
          // longer than the maximum; for example, a 90 s video with a 60 s maximum gets it. Any
          // other mode queues nothing.
          if (settings.forceTrimMode == TrimSettings.ForceTrim.ALWAYS) {
            preTool?.let { add(it) }
          } else if (settings.forceTrimMode == TrimSettings.ForceTrim.IF_NEEDED) {
            preTool?.takeIf {
              stateHandler[VideoState::class]
                  .durationInNano > settings.maximumVideoLengthInNanoseconds
            }?.let { add(it) }
          }
        }
      } catch (e: NoClassDefFoundError) {
        // Trim classes may be missing
      }

      try {
        if (stateHandler.hasFeature(FeatureType.TRANSFORM)) {
          val settings: UiConfigAspect = stateHandler[UiConfigAspect::class]
          // Transform is queued always, or only when the current crop needs forcing, depending on
          // forceCropMode.
          if (settings.forceCropMode == UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS) {
            add(UiConfigMainMenu.TRANSFORM_TOOL_ID)
          } else if (settings.forceCropMode == UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED) {
            val transform: TransformSettings = stateHandler[TransformSettings::class]
            if (transform.needForceCrop()) {
              add(UiConfigMainMenu.TRANSFORM_TOOL_ID)
            }
          }
        }
      } catch (e: NoClassDefFoundError) {
        // Transform classes may be missing
      }

      // The configured initial tool goes last, so forced trim and crop steps open before it.
      stateHandler[UiConfigMainMenu::class].initialTool?.let { add(it) }
    }
  }

  /**
   * Once export rendering continues in the background, the activity closes right away.
   */
  @OnEvent(value = ["EditorSaveState.EXPORT_START_IN_BACKGROUND"])
  open fun onExportRenderingStarts() = finish()


  @OnEvent(value = ["LoadState.SOURCE_IS_BROKEN", "LoadState.SOURCE_IS_UNSUPPORTED"])
  open fun showLoadingErrorDialogIfNecessary() {
    // A true button index closes the editor with a CANCELED result; otherwise the popup just
    // closes.
    ErrorPopupView(this).setListener { buttonIndex ->
      if (buttonIndex) {
        closeEditor()
      }
    }.apply {
      show(
          getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
          getString(R.string.pesdk_editor_text_somethingWentWrongAlert),
          this@EditorActivity.rootView
      )
    }
  }

  /**
   * This @OnEvent call showContentToShortError shows an error, which closes the editor on confirmation,
   * if product === VideoEditorSDK and the source is too short to use it.
   */
  @OnEvent(value = ["LoadState.IS_READY"])
  open fun onSourceInfoReady() {
    // Passing true makes confirming the too-short popup close the editor.
    showContentToShortError(true)
  }

  /**
   * Shows an error if the video is shorter than the minimal video length
   */
  open fun showContentToShortError(closeEditor: Boolean): Boolean {
    // Applies only to the video product with a supported source. A video shorter than the minimum
    // shows the popup unless composition is enabled and allows adding clips, because clips can
    // then make up the length. For example, a 2 s video with a 5 s minimum and no composition
    // returns true; every other path returns false.
    if (product == Product.VESDK &&
        !stateHandler[LoadState::class].isSourceTypeUnsupported) {
      val trimSettings: TrimSettings = stateHandler[TrimSettings::class]
      val videoDuration: VideoState = stateHandler[VideoState::class]

      if (videoDuration.durationInNano < trimSettings.minimalVideoLengthInNanoseconds) {
        val hasComposition = try {
          val compositionConfig: UiConfigComposition = stateHandler[UiConfigComposition::class]
          stateHandler.hasFeature(FeatureType.COMPOSITION)
              && compositionConfig.allowAddVideoClips
        } catch (e: NoClassDefFoundError) {
          false
        }
        if (!hasComposition) {
          ErrorPopupView(this).setListener { buttonIndex ->
            if (buttonIndex && closeEditor) {
              closeEditor()
            }

          }.apply {
            show(
                getString(R.string.pesdk_editor_title_videoTooShortAlert),
                getString(R.string.pesdk_editor_text_videoTooShortAlert,
                    TimeUtils.convertDurationInText(trimSettings.minimalVideoLengthInNanoseconds,
                        TimeUnit.NANOSECONDS)),
                this@EditorActivity.rootView)
          }
          return true
        }
      }
    }
    return false
  }

  /** Is called on user click onSave button */
  @OnEvent(value = ["UiStateMenu.SAVE_CLICKED"])
  open fun onSaveClicked() {
    // If export classes are missing, the click is swallowed and nothing starts.
    try {
      if (checkIfExportCanStart()) {
        // Locks orientation while exporting; exportUriError restores it through
        // setScreenOrientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        ThreadUtils.worker.addTask(startExportRunnable)
      }
    } catch (e: NoClassDefFoundError) {
    }
  }

  /**
   * Non-video sources pass at once. A video whose trimmed length is below the minimum returns
   * false, for example 3 s against 5 s. The too-short error is shown if it applies; otherwise,
   * because composition is available, a popup offers to open the composition tool.
   */
  private fun checkIfExportCanStart(): Boolean {
    val loadState: LoadState = stateHandler[LoadState::class]
    return loadState.sourceType != LoadState.SourceType.VIDEO ||
        (stateHandler[TrimSettings::class]).let {
          if (it.trimDurationInNanoseconds < it.minimalVideoLengthInNanoseconds) {
            if (!showContentToShortError(false)) {
              ConfirmPopupView(this).setListener { choice: Boolean ->
                if (choice) {
                  menuState.openMainTool("imgly_tool_composition")
                }
              }.apply {
                show(this@EditorActivity.rootView,
                    getString(R.string.pesdk_editor_title_compositionTooShort),
                    getString(R.string.pesdk_editor_text_compositionTooShort,
                        TimeUtils.convertDurationInText(
                            it.minimalVideoLengthInNanoseconds,
                            TimeUnit.NANOSECONDS)),
                    getString(R.string.pesdk_editor_compositionToShort_ok),
                    getString(R.string.pesdk_editor_compositionToShort_cancel))
              }
            }
            false
          } else true
        }
  }

  /** Is called on user wants to leave the editor */
  @OnEvent(value = ["UiStateMenu.CLOSE_CLICKED"], doInitCall = false)
  open fun onCloseClicked() {
    // With changes, confirmation is asked first, using close text for video or image; without
    // changes the editor closes at once.
    if (stateHandler.hasChanges(stateHandler[UiConfigMainMenu::class].isInSingleToolMode)) {
      ConfirmPopupView(this).setListener { exit ->
        if (exit) {
          closeEditor()
        }
      }.apply {
        show(this@EditorActivity.rootView, text = getString(
            if (product == Product.VESDK) R.string.pesdk_editor_text_closeVideoEditorAlert
            else R.string.pesdk_editor_text_closeImageEditorAlert))
      }
    } else {
      closeEditor()
    }
  }

  @OnEvent(value = ["UiStateMenu.ACCEPT_CLICKED"], doInitCall = false)
  open fun onAcceptClicked() {
    // false keeps the tool's changes, unlike onCancelClicked.
    menuState.goBackwards(false)
  }

  @OnEvent(value = ["UiStateMenu.CANCEL_CLICKED"], doInitCall = false)
  open fun onCancelClicked() {
    menuState.goBackwards(true)
  }

  @OnEvent(value = ["UiStateMenu.ENTER_GROUND"], doInitCall = false)
  open fun onEnterMainMenu(layerListSettings: LayerListSettings) {
    if (stateHandler[UiConfigMainMenu::class].isInSingleToolMode) {
      return
    }
    // Returning to the main menu clears the layer selection, except in single-tool mode.
    layerListSettings.selected = null
  }

  /**
   * Runs on the worker queue. If a previous export is still running, it logs and returns, so
   * repeated save clicks don't start a second export.
   */
  private var startExportRunnable: SequencedThreadRunnable = object :
      SequencedThreadRunnable("${System.identityHashCode(null)}" + "startExport") {
    override fun run() {
      val stateHandler = stateHandler
      val editorSaveState = stateHandler[EditorSaveState::class]
      if (editorSaveState.isInExportMode) {
        Log.e("IMGLY", "Still in export")
        return
      }
      this@EditorActivity.internalStartExport(stateHandler)
    }
  }

  /**
   * Last part of the export start.
   * Here we check for the outputmode and for the exportUri if needed.
   */
  internal fun internalStartExport(stateHandler: StateHandler) {
    // Stays false on the broadcast path, where the export is started anyway.
    var needExport = false
    val editorSaveState = stateHandler[EditorSaveState::class]
    if (resultBroadcastAction == null) {
      onExportStart(stateHandler)
      // EXPORT_ALWAYS always exports, EXPORT_IF_NECESSARY exports only when the save state reports
      // operations, and EXPORT_ONLY_SETTINGS_LIST never exports.
      needExport = when (stateHandler[SaveSettings::class].outputMode) {
        OutputMode.EXPORT_ALWAYS -> true
        OutputMode.EXPORT_IF_NECESSARY -> editorSaveState.hasOperations(false)
        OutputMode.EXPORT_ONLY_SETTINGS_LIST -> false
      }

      if (!needExport) {
        val loadSettings = stateHandler[LoadSettings::class]
        // Without an export, the source serves as both input and result, and the result becomes
        // DONE_WITHOUT_EXPORT.
        onResultReady(loadSettings.source, loadSettings.source, false)
      }
    }

    // No broadcast and no export -> early exit
    // Broadcast -> export anyway
    if (resultBroadcastAction != null || needExport) {
      // The first callback reports a failure to get an output Uri on the main thread. The second
      // continues the export, asking on Android 13 and later for notification permission when
      // configured; granted and denied both go on the same way.
      editorSaveState.prepareOutputUri(this, {
        ThreadUtils.runOnMainThread { exportUriError() }
      }, {
        // Need notification permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && AndroidConfiguration.askNotificationPermission) {
          PermissionRequest.getPermission(
                  ImgLyIntent.ResultDelegator(this),
                  PermissionRequest.NEEDED_EXPORT_NOTIFICATION_PERMISSION,
                  object : PermissionRequest.Response {
                    override fun permissionGranted() {
                      internalStartExport(editorSaveState, needExport)
                    }

                    override fun permissionDenied() {
                      internalStartExport(editorSaveState, needExport)
                    }
                  })
        } else {
          internalStartExport(editorSaveState, needExport)
        }
      })
    }
  }

  /** Start the export */
  internal fun internalStartExport(editorSaveState: EditorSaveState, needExport: Boolean) {
    val stateHandler = stateHandler
    // The render service is started on every call. The save result and progress start happen only
    // when needExport is true, so the broadcast path with needExport false relies on the
    // dispatcher alone.
    RenderServiceDispatcher.startExport(this, stateHandler,
        resultBroadcastAction, resultBroadcastPermission)
    if (needExport) {
      stateHandler[ProgressState::class].notifyExportStart()

      editorSaveState.saveResult(this) { _, inputUri, exportUri ->
        onResultReady(inputUri, exportUri, true)
      }
    }
  }

  /**
   * after all is done the activity or broadcast will be called
   */
  open fun onResultReady(inputUri: Uri?, resultUri: Uri?, hasExported: Boolean) {
    // Builds EXPORT_DONE or DONE_WITHOUT_EXPORT with the settings dump and both Uris, and lets
    // onExportDone decide whether to close. The export-finish notice is always posted to the main
    // thread, while setResult and finish run there only when closing.
    object : SequencedThreadRunnable("${System.identityHashCode(null)}OnResultSaving") {
      override fun run() {
        val result = EditorSDKResult.Builder(
            if (hasExported) EditorSDKResult.Status.EXPORT_DONE else EditorSDKResult.Status.DONE_WITHOUT_EXPORT)
        val settingsList = stateHandler.createSettingsListDump()
        result.settingsList = settingsList
        result.sourceUri = inputUri
        result.resultUri = resultUri
        val closeEditorNow = onExportDone(result.result)
        if (closeEditorNow) {
          stateHandler[EditorShowState::class].finishNow()
        }
        ThreadUtils.postToMainThread {
          stateHandler[ProgressState::class].notifyExportFinish()
          if (closeEditorNow) {
            setResult(result)
            finish()
          }
        }
      }
    }.invoke()
  }

  /**
   * Restores the orientation that onSaveClicked locked. When the platform suggests a rationale for
   * the storage permission, a toast is shown; otherwise a popup offers to open this app's settings
   * page.
   */
  open fun exportUriError() {
    setScreenOrientation()
    if (ActivityCompat
            .shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      Toast.makeText(this,
          getString(R.string.pesdk_editor_write_permission_denied), Toast.LENGTH_LONG).show()
    } else {
      ConfirmPopupView(this)
          .setListener { positive: Boolean ->
            if (positive) {
              startActivity(Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                data = uri
              })
            }
          }.apply {
            show(this@EditorActivity.rootView,
                getString(R.string.pesdk_editor_goto_settings_title),
                getString(R.string.pesdk_editor_goto_settings_message),
                getString(R.string.pesdk_editor_goto_settings_ok),
                getString(R.string.pesdk_editor_goto_settings_cancel))
          }


    }
  }

  @CallSuper
  @OnEvent(value = ["UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"], doInitCall = false)
  open fun setScreenOrientation() {
    // The first call stores the orientation requested by the manifest and throws if a non-MANIFEST
    // mode disagrees with a specified manifest value. After that, MANIFEST mode uses the stored
    // value and other modes use their own id; requestedOrientation is written only when it
    // differs.
    val config: UIConfigScreenOrientation = stateHandler[UIConfigScreenOrientation::class]

    val mode = config.mode
    if (config.manifestValue == null) {
      config.manifestValue = requestedOrientation

      if (config.manifestValue != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
          mode !== UIConfigScreenOrientation.Mode.MANIFEST &&
          mode.activityInfoId != config.manifestValue) {
        throw RuntimeException(
            "You have specified an orientation in the manifest, that differs the value in the " +
                "settings. Please remove the orientation from the manifest")
      }
    }

    val newOrientation = when (mode) {
      UIConfigScreenOrientation.Mode.MANIFEST -> config.manifestValue ?: requestedOrientation
      else -> mode.activityInfoId
    }

    if (newOrientation !== requestedOrientation) {
      requestedOrientation = newOrientation
    }
  }
}
