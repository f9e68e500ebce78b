/*
 * Opens the photo editor with an overlay that matches filter types passed in the intent, then
 * checks and returns what the user made. onCreate matches the intent's filter types against
 * AppState.overlays and against files in the DCIM external files folder, comparing the part of
 * each file name before the first dot with the overlay tag. presentActivity decodes that file,
 * runs it through BitmapUtils, saves it, and starts CustomPhotoEditorActivity with request code 2,
 * using the settings from buildSettings. onActivityResult writes the editor settings to a JSON
 * file and counts stickers against the selected asset's minimums, then either shows a warning
 * dialog or returns a ZapImageInfo. selectedAsset is shared state: onCreate sets it, buildSettings
 * overwrites it, and onActivityResult overwrites it again from the overlay the editor reports.
 */
package com.example.turnip_media_creator.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import app.analytics3.EventTracker
import com.pixplicity.easyprefs.library.Prefs
import app.creator.overlay.NoTagsWarningDialog
import app.creator.overlay.StickerPickerFragment
import app.util3.AnalyticsTracker
import app.util3.BitmapUtils

import appupdate.AppState

import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.data.ZapImageInfo
import com.google.gson.Gson
import com.google.gson.JsonObject

import gg.veldafen.android.R

import java.io.File
import java.io.IOException

import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.MultiImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.CustomStickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.serializer._3.IMGLYFileWriter

import sticker.TaggingSticker
import sticker.createToolItems
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * Implements PermissionRequest.Response so the editor library can deliver permission outcomes
 * here; both callbacks are empty.
 */
class CustomOverlayZapActivity : FragmentActivity(), PermissionRequest.Response {
    /**
     * Read from the intent in onCreate and passed back unchanged in ZapImageInfo on success.
     */
    private var ctaSubType: String? = null
    private var sourceZapId: String? = null
    /**
     * Overlay types from the "overlay_filers" extra. Their order sets matching priority in
     * onCreate and buildSettings.
     */
    var overlayFilters: Array<String>? = null
    /**
     * Asset whose _id, type and attributes go into analytics and the returned ZapImageInfo, and
     * whose minimum counts gate the result.
     */
    private var selectedAsset: CustomZapAsset? = null
    /**
     * Set only on the two warning-dialog paths of onActivityResult, together with outputFile, and
     * kept until the next result.
     */
    var editorResult: EditorSDKResult? = null
    var outputFile: File? = null
    /**
     * Null until onCreate runs; onDestroy sends its duration event only when this is set.
     */
    private var startTimeMillis: Long? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_zap_overlay)
        if (actionBar != null) {
            actionBar!!.hide()
        }
        startTimeMillis = System.currentTimeMillis()

        // Page view is tied to the stored primary_club and user_id, each defaulting to an empty
        // string.
        val tracker = app.analytics3.EventTracker(baseContext)
        tracker.trackPageView(
            pageType = "creation_page",
            profile = requirePrefs().getString("primary_club", "")!!,
            user = requirePrefs().getString("user_id", "") ?: ""
        )
        ctaSubType = intent.getStringExtra("ctaSubType")
        sourceZapId = intent.getStringExtra("sourceZapID")
        // Creates an app-named folder inside the first external media directory, if the device
        // reports one.
        val mediaFolder = externalMediaDirs.firstOrNull()?.run {
            File(this, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        // Falls back to internal filesDir when there is no external media folder or it could not
        // be created.
        val outputDirectory = if (mediaFolder != null && mediaFolder.exists()) mediaFolder else filesDir
        overlayFilters = intent.getStringArrayExtra("overlay_filers")

        // Throws if the overlay catalogue has not been loaded into AppState.
        val overlays = AppState.overlays!!
        // listFiles returns null when the folder is missing or unreadable; the match below then
        // finds nothing.
        val overlayImages =
            File(baseContext.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path).listFiles()
        // Filters are tried in order, and each is checked against every overlay. Example: filter
        // "frame" and an overlay of type "frame" with tag "abc" match file "abc.png" or
        // "abc.v2.png". The first such pair wins.
        val asset = overlayFilters?.firstNotNullOfOrNull { filter ->
            overlays.firstNotNullOfOrNull { overlay ->
                if (overlay.type == filter && overlayImages != null) {
                    overlayImages
                        .firstOrNull { it.name.split(".")[0] == overlay.tag }
                        ?.let { Pair(it, overlay) }
                } else null
            }
        }
        // Cleared to null when nothing matched.
        selectedAsset = asset?.second
        // Without a matching file no editor is started, and the activity stays on its own layout.
        asset?.first?.let {
            presentActivity(
                source = Uri.fromFile(it),
                tags = overlayFilters
            )
        }
    }

    // Fails when the preferences holder has not been set up by the application.
    private fun requirePrefs(): SharedPreferences =
        Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    private fun presentActivity(source: Uri?, tags: Array<String>?) {
        Log.d("MediaCreatorActivity", "onImageSelected: ")
        // A null source shows an error toast and launches nothing.
        if (source == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
            return
        }
        // The descriptor is closed right after decoding because the bitmap is then held in memory.
        val imageParcelFileDescriptor:ParcelFileDescriptor? =
            contentResolver.openFileDescriptor(source, "r")
        var image: Bitmap = BitmapFactory.decodeFileDescriptor(imageParcelFileDescriptor?.fileDescriptor)
        imageParcelFileDescriptor?.close()

        // Orientation is corrected before the blurred background step. The saved file, not the
        // original Uri, becomes the editor input.
        image = BitmapUtils.correctOrientation(this, image, source);
        image = BitmapUtils.createBlurredBackground(image, this)!!;
        val folder= BitmapUtils.saveZapImage(this, image)
        Log.d("MediaCreatorActivity", "onImageSelected: 2")
        val uri = Uri.fromFile(folder)
        val settingsList = buildSettings(uri, tags)

        // Request code 2 is the one onActivityResult treats as an editor result.
        PhotoEditorBuilder(this,CustomPhotoEditorActivity::class.java)
            .setSettingsList(settingsList)
            .startActivityForResult(this@CustomOverlayZapActivity, 2)

        // The settings list is released after the builder has taken it to start the editor.
        settingsList.release()

    }

    override fun onBackPressed() {
        // Reports RESULT_CANCELED to the caller on back navigation.
        Log.d("MediaCreatorActivity", "onBackPressed: ")
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @SuppressLint("StringFormatMatches")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Editor has saved an Image.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // Assumes an OK result always carries an Intent.
            val result = EditorSDKResult(data!!)


            Log.i(
                "PESDK",
                "Result image is located here " + result.resultUri
            )

            // The elapsedRealtime prefix gives each result its own file, for example
            // "845123pesdk_temp.json", in the app's external files root.
            val file = File(
                getExternalFilesDir(null),
                SystemClock.elapsedRealtime().toString() + "pesdk_temp.json"
            )
            // The editor's chosen overlay id is matched against overlay tags. selectedAsset
            // changes only when a match exists, so a user's switch of overlay in the editor is
            // honoured.
            val selectedOverlay =
                result.settingsList.get(OverlaySettings::class.java).overlayAsset

            AppState.overlays?.find {
                it.tag == selectedOverlay.id
            }?.let { selectedAsset = it }

            var outputJson: StringBuilder? = null
            // use releases the settings list once the JSON has been written and read back.
            result.settingsList.use { settings ->
                try {
                    // The file is deleted and recreated so the writer starts from an empty file.
                    if (file.exists())
                        file.delete()
                    file.createNewFile()
                    val jsonWriter = IMGLYFileWriter(settings)
                    jsonWriter.writeJson(file)
                    outputJson = StringBuilder()
                    // Lines are joined without separators; this is harmless for JSON because line
                    // breaks are only whitespace.
                    file.forEachLine {
                        outputJson!!.append(
                            it
                        )
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
            }
            // A missing asset means minimums of zero, and a zero minimum counts as met before any
            // parsing.
            val minimumTagCount = selectedAsset?.minimumTagCount ?: 0
            val minimumImageCount = selectedAsset?.minimumImageCount ?: 0
            var allTagsPresent = minimumTagCount == 0
            var allImagesPresent = minimumImageCount == 0
            val friendIds = ArrayList<String>()
            val metaData =
                Gson().fromJson(outputJson.toString(), JsonObject::class.java)
            // Stickers whose raster type starts with "image" count as images, and all others count
            // as tags. Example: types text, text and image give 2 tags and 1 image, so a minimum
            // of 2 tags passes. Any missing key throws, and the initial values stay.
            try {
                allTagsPresent = metaData.get("assetLibrary").asJsonObject
                    .get("assets").asJsonObject
                    .get("stickers").asJsonArray
                    .filter { sticker ->
                        val type = sticker.asJsonObject.get("raster").asJsonObject.get("type")
                        type.asString.startsWith("image").not()
                    }.size >= minimumTagCount
                allImagesPresent = metaData.get("assetLibrary").asJsonObject
                    .get("assets").asJsonObject
                    .get("stickers").asJsonArray
                    .filter { sticker ->
                        val type = sticker.asJsonObject.get("raster").asJsonObject.get("type")
                        type.asString.startsWith("image")
                    }.size >= minimumImageCount
            } catch (e: Exception) {
            }
            try {
                // Collects the text of every text sprite in sprite operations as friendIds. An
                // exception stops collection and keeps whatever was gathered.
                metaData.get("operations").asJsonArray.forEach { operation ->
                    if (operation.asJsonObject.get("type").asString == "sprite") {
                        operation.asJsonObject.get("options").asJsonObject.get("sprites").asJsonArray.forEach { sprite ->
                            if (sprite.asJsonObject.get("type").asString == "text") {
                                friendIds.add(sprite.asJsonObject.get("options").asJsonObject.get("text").asString)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }

            // Tags are checked before images, so at most one dialog appears, and the activity
            // stays open without setting a result.
            if (!allTagsPresent) {
                editorResult = result
                outputFile = file

                val title: String
                val desc: String
                // Counts above 1 use the plural strings formatted with the count.
                if (minimumTagCount > 1) {
                    title = getString(R.string.tag_multiple_friend, minimumTagCount)
                    desc = getString(R.string.desc_multiple_invisible_friends, minimumTagCount)
                } else {
                    title = getString(R.string.tag_a_friend)
                    desc = getString(R.string.desc_invisible_friends)
                }
                val dialog = app.creator.overlay.NoTagsWarningDialog.newInstance(
                    title = title, content = desc
                )
                dialog.show(supportFragmentManager, "no_tags")
            } else if (!allImagesPresent) {
                editorResult = result
                outputFile = file
                val title: String
                val desc: String
                if (minimumImageCount > 1) {
                    title = getString(R.string.add_multiple_image, minimumImageCount)
                    desc = getString(R.string.add_multiple_image_desc, minimumImageCount)
                } else {
                    title = getString(R.string.add_an_image)
                    desc = getString(R.string.add_an_image_desc)
                }
                val dialog = app.creator.overlay.NoTagsWarningDialog.newInstance(
                    title = title, content = desc
                )
                dialog.show(supportFragmentManager, "no_images")
            } else {
                // Success returns the editor's output Uri and the JSON file path in a ZapImageInfo
                // under "meta_info", then closes.
                val resultIntent = Intent()


                resultIntent.putExtra(
                    "meta_info", ZapImageInfo(
                        uri = result.resultUri,
                        coverId = selectedAsset?._id,
                        metaDataPath = file.path,
                        coverType = selectedAsset?.type,
                        attributes = selectedAsset?.getAttributesString(),
                        sourceZapId = sourceZapId,
                        sourceCtaSubType = ctaSubType,
                        texts = friendIds.toTypedArray()

                    )
                )
                setResult(RESULT_OK, resultIntent)
                finish()

            }
        } else if (resultCode == RESULT_CANCELED && (requestCode == 2 || requestCode == 1)) {
            finish()
            Log.d("MediaCreatorActivity", "onActivityResult: ")
        }

    }

    /**
     * Results are forwarded to PermissionRequest first so the library's pending request gets its
     * answer.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults:
        IntArray
    ) {
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun permissionGranted() {}

    override fun permissionDenied() {}

    override fun onDestroy() {
        super.onDestroy()
        if (startTimeMillis != null) {
            val tracker = app.analytics3.EventTracker(baseContext)
            // Sends the creation-page view event with the start time recorded in onCreate.
            tracker.trackEvent(
                eventName = "view_creation_page",
                profile = requirePrefs().getString("primary_club", "")!!,
                startTime = startTimeMillis,
                user = requirePrefs().getString("user_id", "") ?: ""
            )
        }
    }

    /**
     * Builds the editor configuration for the given source image and tag types. It registers every
     * matching overlay as an asset and list item, and sets the menu tools from the "allowedModule"
     * extra. When at least one overlay matched, it also sets the load source, sends analytics, and
     * adds the custom sticker category and text sticker.
     */
    fun buildSettings(
        sourceUri: Uri,
        tagsList: Array<String>?
    ): PhotoEditorSettingsList {
        val settingsList = PhotoEditorSettingsList(true)

        val textSettings = settingsList.getSettingsModel(
            UiConfigText::class.java
        )
        val fontPack = FontPackBasic.getFontPack()
        // Text tool offers the basic font pack.
        textSettings.fontList = fontPack

        val saveSettings = settingsList.getSettingsModel(
            PhotoEditorSaveSettings::class.java
        )
        // Saved results are written to the gallery's Pictures directory.
        saveSettings.setOutputToGallery(Environment.DIRECTORY_PICTURES)

        val model = settingsList.getSettingsModel(BrushSettings::class.java)
        model.brushSize = 0.01f

        val tools = intent.getStringArrayExtra("allowedModule")
        val overlays = AppState.overlays!!

        val overlayItems = ArrayList<OverlayItem>()
        val imageList =
            File(baseContext.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path).listFiles()
        var selectedAssetBundle: Pair<File, CustomZapAsset>? = null
        // For each tag and each overlay of that type with a matching image file, the overlay is
        // added both as an OverlayAsset and as an OverlayItem under its tag. The first such file
        // becomes selectedAssetBundle. A tag repeated in tagsList adds the same overlays again.
        tagsList?.forEach {
            if (imageList != null) {
                overlays.forEach { asset ->
                    if (it == asset.type) {
                        val imageFile = imageList.firstOrNull { image ->
                            image.name.split(".")[0] == asset.tag
                        }

                        imageFile?.let { image ->
                            if (selectedAssetBundle == null) {
                                selectedAssetBundle = Pair(imageFile, asset)
                            }
                            val imageSource = ImageSource.create(image)
                            settingsList.config.addAsset(
                                OverlayAsset(
                                    asset.tag,
                                    imageSource,
                                    BlendMode.NORMAL,
                                    1.0f
                                )
                            )
                            overlayItems.add(OverlayItem(asset.tag, asset.tag, imageSource))
                        }
                    }
                }
            }
        }
        // Reset on every build and set to true only when more than one overlay item was added.
        AppState.multipleOverlays = false
        selectedAssetBundle?.let {
            val overlayModel = settingsList.getSettingsModel(
                UiConfigOverlay::class.java
            )
            // The overlay panel lists only the matched overlays.
            overlayModel.overlayList = overlayItems

            if (overlayItems.size > 1)
                AppState.multipleOverlays = true
        }


        // When nothing matched, only the tool list is set and the settings return early, without a
        // load source, analytics or stickers.
        if (selectedAssetBundle == null) {
            val menuModel = settingsList.getSettingsModel(
                UiConfigMainMenu::class.java
            )
            menuModel.toolList = DataSourceIdItemList(createToolItems(tools))
            return settingsList
        } else {
            val loadModel = settingsList.getSettingsModel(
                LoadSettings::class.java
            )
            // The later assignment to the same LoadSettings model replaces this, so the editor
            // opens sourceUri.
            loadModel.source = Uri.fromFile(selectedAssetBundle!!.first)

            val menuModel = settingsList.getSettingsModel(
                UiConfigMainMenu::class.java
            )
            menuModel.toolList = DataSourceIdItemList(createToolItems(tools))
            // selectedAsset becomes the first matched overlay, replacing what onCreate chose.
            selectedAsset = selectedAssetBundle!!.second
        }



        val load = settingsList.getSettingsModel(
            LoadSettings::class.java
        )
        load.source = sourceUri
        // The anonymous attribute is sent as its string form, or "false" when it is absent.
        val tracker = app.util3.AnalyticsTracker(baseContext)
        tracker.trackOpenEditor(
            coverProperty = "image_based_cover",
            imageInput = "",
            coverId = selectedAsset?._id ?: "",
            coverType = selectedAsset?.type ?: "",
            anonymous = selectedAsset?.attributes?.get("anonymous")?.toString() ?: "false"
        )

        val stickerSettings =
            settingsList.getSettingsModel(UiConfigSticker::class.java)
        // Adds a sticker category whose contents come from StickerPickerFragment.
        stickerSettings.setStickerLists(
            CustomStickerCategoryItem(
                "turnip_sticker_category",
                StickerPickerFragment::class.java,
                "Acme Custom Stickers",
                ImageSource.create(
                    gg.veldafen.android.R.drawable.sticker_icon
                )
            )
        )

        // Registers a smart sticker with a single image, rendered by the TaggingSticker class.
        settingsList.config.addAsset(

            MultiImageStickerAsset(
                "imgly_smart_sticker_custom_text",
                arrayListOf(ImageStickerAsset(
                    "imgly_smart_sticker_custom_text_0",
                    ImageSource.create(
                        TaggingSticker::class.java
                    )
                ))
            )
        )
        // These are static flags on TextGlLayer, so they apply to every text layer in the process,
        // not just this editor session.
        TextGlLayer.ALLOW_SYSTEM_EMOJI = true
        TextGlLayer.BOUNDING_BOX_WIDTH_AUTO_FIT = false
        return settingsList
    }


}
