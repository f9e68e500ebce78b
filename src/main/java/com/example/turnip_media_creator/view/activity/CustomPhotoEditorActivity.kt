/*
 * Extends the photo editor with a gallery sticker picker, a "who's zapping" banner pinned to the
 * top of the editor root view, and a text-entry fragment shown on the first tool entry. onCreate
 * registers the picker callback, inflates the banner and fills it through updateZapperView from
 * intent extras. After that, editor events drive the screen: entering a tool toggles the banner
 * and adds or removes the text fragment, and choosing a backdrop looks the asset up in
 * AppState.zapAssets to refresh the banner's verb and anonymous label. View lookups go through
 * findCachedView, which stores each view it finds by id.
 */
package com.example.turnip_media_creator.view.activity

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import appupdate.AppState
import com.bumptech.glide.Glide
import app.creator.overlay.AddTextFragment as AddTextDialog
import gg.veldafen.android.R
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CanvasSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.widgets.EditorRootView
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.pixplicity.easyprefs.library.Prefs
import ui.util.UiUtil

class CustomPhotoEditorActivity : PhotoEditorActivity() {
    var whosZappingView: View? = null
    lateinit var imagePicker: ImagePickerLauncher
    private var addTextDialog: AddTextDialog? = null
    /**
     * Stays true until the first ENTER_TOOL event and is never reset, so the text fragment is
     * added at most once; later events can only remove it.
     */
    private var firstToolEntry: Boolean = true
    /**
     * Holds only views that were found; entries are never removed for the life of the activity.
     */
    private val viewCache = mutableMapOf<Int, View>() // Cache for optimized view lookups

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imagePicker = registerImagePicker { imageModels ->
                if (imageModels.isNotEmpty()) {
                    // Only the first picked image is used; an empty result leaves the editor
                    // unchanged.
                    val imageUri = imageModels[0].uri
                    val imageSource = ImageSource.create(imageUri)
                    val sticker = ImageStickerAsset.createTemporaryStickerAsset(imageSource)
                    // The asset is registered in AssetConfig before a layer settings model is
                    // created from it.
                    stateHandler.get(AssetConfig::class.java).addAsset(sticker)
                    val settings = stateHandler
                        .getSettingsModel(LayerListSettings::class.java)

                    val settingsModel = stateHandler.createLayerSettingsModel(
                        ImageStickerLayerSettings::class.java, sticker
                    ) as SpriteLayerSettings

                    // With autoSelectSprites the new layer is added and selected; otherwise it is
                    // only added and the menu steps back one level.
                    if (stateHandler.getStateModel(CanvasSettings::class.java).autoSelectSprites) {
                        settings.addAndSelectLayer(settingsModel)
                    } else {
                        settings.addLayer(settingsModel)
                        stateHandler.getStateModel(UiStateMenu::class.java).goBackwards(false)
                    }
                }

            }

        // Inflate the "who's zapping" overlay
        whosZappingView = LayoutInflater.from(this).inflate(
            R.layout.whos_zapping_view,
            null
        )

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(
            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        // LayoutParams margins are in pixels, so this is 32 px regardless of screen density.
        layoutParams.topMargin = 32
        (findCachedView(R.id.rootView) as EditorRootView).addView(whosZappingView, layoutParams)
        // An empty action makes updateZapperView show the default verb text; the anonymous flag
        // defaults to false when the extra is absent.
        updateZapperView(
            "",
            intent.getBooleanExtra("is_zapping_anonymously", false)
        )
    }

    @OnEvent(value = ["UiStateMenu.ENTER_TOOL"], ignoreReverts = true)
    fun onToolEntered(menuState: UiStateMenu) {
        // Compares exact classes, so the banner is visible only while the current tool is exactly
        // OverlayToolPanel and is hidden for any other panel class.
        if (menuState.currentTool.javaClass == OverlayToolPanel::class.java) {
            whosZappingView?.visibility = View.VISIBLE
        } else {
            whosZappingView?.visibility = View.GONE
        }
        Log.d("CustomPhotoEditor", "someCustomMethodName2: ")
        if (firstToolEntry) {
            firstToolEntry = false
            addTextDialog = AddTextDialog()
            // The fragment goes into container_view, and a tap on that container removes it again.
            supportFragmentManager.beginTransaction().add(
                R.id.container_view,
                addTextDialog as AddTextDialog
            ).commit()
            findViewById<View>(R.id.container_view).setOnClickListener {
                removeAddTextView()
            }
        } else {
            if (addTextDialog != null) {
                removeAddTextView()
            }
        }
    }

    @OnEvent(value = ["ProgressState.EXPORT_START"])
    fun onExportStarted(settings: LayerListSettings) {
        // The loop logs the sticker config id of each image sticker layer under the tag "Catalog";
        // other layer types and null ids are skipped.
        editorPreview.onResume()
        Log.d("CustomPhotoEditor", "onExportStarted: ")
        for (layerSettings in settings.layerSettingsList) {
            if (layerSettings is ImageStickerLayerSettings) {
                val id = layerSettings.stickerConfig?.id
                id?.let { Log.d("Catalog", it) }
            }
        }
    }

    @OnEvent(value = ["OverlaySettings.BACKDROP"])
    fun onBackdropSelected(
        overlaySettings: OverlaySettings,
        uiConfigOverlay: UiConfigOverlay
    ) {
        val selectedAsset = overlaySettings.overlayAsset
        // The selected overlay's id is matched against each zap asset's tag and the first match
        // wins. The anonymous branch runs only when the attribute's string form is exactly "true";
        // a missing asset, attribute map or key gives "null" and takes the other branch.
        if (AppState.zapAssets
                ?.firstOrNull { selectedAsset.id == it.tag }?.attributes?.get("anonymous").toString() == "true"
        ) {
            val actionVerb = AppState.zapAssets
                ?.firstOrNull { selectedAsset.id == it.tag }?.presentVerb ?: ""
            updateZapperView(actionVerb, true)
        } else {
            val actionVerb = AppState.zapAssets
                ?.firstOrNull { selectedAsset.id == it.tag }?.presentVerb ?: ""
            updateZapperView(
                action = actionVerb,
                false
            )
        }
    }

    fun removeAddTextView() {
        try {
            // Clickability is cleared first so the container stops taking taps. A failure in the
            // cast (for example a null fragment) or in the transaction is logged and swallowed,
            // and addTextDialog still ends up null.
            findViewById<View>(R.id.container_view).isClickable = false
            supportFragmentManager.beginTransaction().remove(addTextDialog as AddTextDialog).commit()
        } catch (e: Exception) {
            Log.e("CustomPhotoEditor", "removeAddTextView: ", e)
        }
        addTextDialog = null
    }

    private fun updateZapperView(action: String?, anonymousZapping: Boolean) {
        val zappingUserName = intent.getStringExtra("zapping_user_name")
        val zappingUserImage = intent.getStringExtra("zapping_user_image")
        // The user's own thumbnail comes from the "primary_club_thumbnail" preference and skips
        // Glide's memory cache; if Prefs was never built, this throws a RuntimeException.
        Glide.with(baseContext)
            .load(
                (Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                    .getString("primary_club_thumbnail", "")!!
            )
            .skipMemoryCache(true)
            .into(findCachedView(R.id.zapper_profile_mine) as ImageView)
        // Without a zapping user name only the user's own line is shown and the other-user views
        // are hidden.
        if (zappingUserName.isNullOrEmpty()) {
            // The verb is used unless it is empty or contains "zapping" in any case. For example,
            // "hugging" is formatted into are_text, while "Zapping" or "" fall back to the emoji
            // text.
            if (!action.isNullOrEmpty() && !action.contains("zapping", ignoreCase = true)) {
                val text = getString(R.string.are_text, action)
                UiUtil.setBoldText("You", text, findCachedView(R.id.zap_action_verb) as TextView)
            } else {
                val text = resources?.getString(R.string.user_zapping_with_emoji) ?: "are zapping 💥"
                UiUtil.setBoldText("You", text, findCachedView(R.id.zap_action_verb) as TextView)
            }
            (findCachedView(R.id.zapper_profile_others) as ImageView).visibility = View.GONE
            (findCachedView(R.id.zapper_profile_others_name) as TextView).visibility = View.GONE
        } else {
            // When another user is named, the fixed text without emoji is used and that user's
            // name and image are shown, with the image also skipping the memory cache.
            val text = resources?.getString(R.string.user_zapping_without_emoji) ?: "are zapping"
            UiUtil.setBoldText("You", text, findCachedView(R.id.zap_action_verb) as TextView)
            (findCachedView(R.id.zapper_profile_others) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.zapper_profile_others_name) as TextView).visibility = View.VISIBLE
            UiUtil.setBoldText(
                zappingUserName,
                "",
                findCachedView(R.id.zapper_profile_others_name) as TextView
            )
            Glide.with(baseContext)
                .load(zappingUserImage)
                .skipMemoryCache(true)
                .into(findCachedView(R.id.zapper_profile_others) as ImageView)
        }
        // The zappingSecretly label follows the anonymous flag on every call, so a later backdrop
        // change can hide it again.
        if (anonymousZapping) {
            (findCachedView(R.id.zappingSecretly) as TextView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.zappingSecretly) as TextView).visibility = View.GONE
        }
    }

    // Optimized view lookup with caching
    private fun findCachedView(id: Int): View? {
        // The first call for an id searches with findViewById and caches the result only if it is
        // non-null. Later calls return the cached view, and a missing id is searched again on each
        // call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
