/*
 * Runs the media creation screen. onCreate builds a three-tab pager (covers, camera, text) that an
 * "additionalParams" extra can steer, and analytics events are sent on create and destroy.
 * openEditor turns a picked image into a blurred, saved copy, buildEditorSettings configures the
 * photo editor, and launchEditor starts CustomPhotoEditorActivity with request code 2.
 * onActivityResult writes the returned settings to JSON, counts stickers and collects text
 * sprites, then either shows a warning dialog for unmet minimums or finishes with a ZapImageInfo
 * extra. Fields such as coverProperty, imageInput, selectedOverlays and tempFile carry state
 * between these steps.
 */
package com.example.turnip_media_creator.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import android.hardware.camera2.CameraCharacteristics
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.analytics3.EventTracker
import app.dispatch3.MultiCallback
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.data.ZapImageInfo
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonObject
import creator.MediaPagerAdapter
import creator.ToolClickListener
import databinding.ActivityMediaCreatorBinding
import app.creator.overlay.CameraCaptureFragment
import app.creator.overlay.CoverSelectionFragment
import app.creator.overlay.NoTagsWarningDialog
import app.creator.overlay.StickerPickerFragment
import app.creator.overlay.TextBackgroundFragment
import gg.veldafen.android.R
import java.io.File
import kotlin.jvm.internal.Ref
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.MultiImageStickerAsset
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.CustomStickerCategoryItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.serializer._3.IMGLYFileWriter
import com.pixplicity.easyprefs.library.Prefs
import appupdate.AppState
import sticker.TaggingSticker
import app.util3.AnalyticsTracker
import app.util3.BitmapUtils

class MediaCreatorActivity : FragmentActivity(), PermissionRequest.Response {

    companion object {
        /**
         * Result code set on back press; it has the same value as Activity.RESULT_CANCELED.
         */
        const val NO_RESULT = 0

        /**
         * Entry point for code that holds an activity reference; it passes everything straight to
         * openEditor with isAnonymous fixed to false.
         */
        fun selectImage(
            mediaCreatorActivity: MediaCreatorActivity,
            uri: Uri?,
            coverProperty: String,
            imageInput: String,
            selectedOverlays: List<Pair<CustomZapAsset, File>>?
        ) {
            mediaCreatorActivity.openEditor(uri, coverProperty, imageInput, selectedOverlays, false)
        }
    }

    /**
     * Input label passed to the last buildEditorSettings call, for example "camera" from the
     * request-code-1 path; every build overwrites it.
     */
    var imageInput: String? = null
    /**
     * Overlay list of the last build; null means the overlay menu was filled from
     * AppState.customZapAssets instead.
     */
    private var selectedOverlays: List<Pair<CustomZapAsset, File>>? = null
    /**
     * Asset and image file to preload as the active overlay; buildEditorSettings reads it but this
     * class never assigns it. Its asset takes priority over selectedAsset for analytics and for
     * the imageRequired filter.
     */
    var pendingAsset: Pair<CustomZapAsset, File>? = null
    var coverProperty: String? = null
    /**
     * Asset chosen by the caller; this class only reads it. In onActivityResult it wins over the
     * tag lookup when the minimum tag and image counts are decided.
     */
    var selectedAsset: CustomZapAsset? = null
    /**
     * JSON settings file from the last request-code-2 result that failed a minimum-count check; it
     * is set only on those warning paths.
     */
    var tempFile: File? = null
    // The names app.observers.ActionClickListener 3 uses to reopen the editor after the tags warning.
    fun buildSettings(uri: Uri?, coverProperty: String, imageInput: String, overlays: List<Pair<CustomZapAsset, File>>?) = buildEditorSettings(uri, coverProperty, imageInput, overlays)
    /**
     * Read-only aliases over the fields above, so each reports whatever the last build or warning
     * path stored.
     */
    val zapAudioId get() = coverProperty
    val zapIdFallback get() = imageInput
    val overlays get() = selectedOverlays
    val outputFile get() = tempFile

    /**
     * Editor result kept together with tempFile when a warning dialog interrupts the
     * request-code-2 path.
     */
    var editorResult: EditorSDKResult? = null
    lateinit var binding: ActivityMediaCreatorBinding

    /**
     * Created in onCreate, where its pages list is read once to find the camera fragment.
     */
    var pagerAdapter: MediaPagerAdapter? = null

    override fun onBackPressed() {
        Log.d("MediaCreatorActivity", "onBackPressed: ")
        super.onBackPressed()

        setResult(NO_RESULT)
        finish()
    }

    /**
     * Set in onCreate; onDestroy sends the view event only when it is non-null, passing this start
     * time.
     */
    var startTime: Long? = null

    // Shared preferences of the app's Prefs store; fails if the store was never initialised
    private fun requirePrefs(): SharedPreferences = Prefs.getPreferences()
        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_media_creator)

        // Hide the action bar
        actionBar?.hide()


        startTime = System.currentTimeMillis()

        // The page view is reported with the stored primary_club and user_id preferences, each
        // defaulting to an empty string.
        val eventTracker = EventTracker(baseContext)

        eventTracker.trackPageView(
            "creation_page",
            requirePrefs().getString("primary_club", "")!!,
            requirePrefs().getString("user_id", "") ?: ""
        )

        // Titles and fragments are filled in the same order, so index 0 is Covers, 1 is Camera and
        // 2 is Text. Both lists go to the tab callback as one pair, and the camera tab index below
        // depends on this order.
        val titles = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()

        titles.add("Covers")
        fragments.add(CoverSelectionFragment())

        titles.add("Camera")
        fragments.add(CameraCaptureFragment())

        titles.add("Text")
        fragments.add(TextBackgroundFragment())


        val tabTitleFragments = Pair(titles, fragments)

        pagerAdapter = MediaPagerAdapter(this, fragments)

        binding.viewPager.adapter = pagerAdapter

        TabLayoutMediator(binding.tabLayout, binding.viewPager, false,
            MultiCallback(tabTitleFragments, 1)
        ).attach()


        // Takes the page at the adapter's current position; the as? cast gives null unless that
        // page is a CameraCaptureFragment. Every later use goes through ?., so a null just skips
        // the lens and asset steps.
        val camFragment =
            pagerAdapter!!.pages[pagerAdapter!!.currentPosition()] as? CameraCaptureFragment


        // The action button's listener receives this same fragment reference, which may be null.
        binding.actionButton.setOnClickListener(
            ToolClickListener(
                 0,this, camFragment
            )
        )

        // Filled from additionalParams; for "tab=camera&coverId=x1&coverCategory=c" the three
        // values become "camera", "x1" and "c".
        var tabIntent: String? = null
        var coverId: String? = null
        var coverCategory: String? = null


        intent.getStringExtra("additionalParams")?.let { params ->
            params.split("&").forEach {
                // Only pieces that split into exactly two parts are used: "tab=camera" passes,
                // while "tab" or "a=b=c" is skipped. A repeated key keeps its last value, and
                // unknown keys are ignored.
                val keyValue = it.split("=")
                if (keyValue.size == 2) {
                    when (keyValue.first()) {
                        "coverCategory" -> coverCategory = keyValue.last()
                        "cameraTab" -> {
                            // Only the value "front" changes the lens; any other cameraTab value
                            // leaves the fragment's default.
                            if (keyValue.last() == "front"){
                                camFragment?.lensFacing = CameraCharacteristics.LENS_FACING_FRONT
                            }
                        }
                        "tab" -> tabIntent = keyValue.last()
                        "coverId" -> coverId = keyValue.last()
                    }
                }
            }
        }

        // Posted so that the page switch runs after onCreate returns and the pager and tabs are
        // attached. With three fragments, size - 2 is 1, the Camera page.
        binding.viewPager.post {
            if (tabIntent == "camera") {
                binding.viewPager.setCurrentItem(fragments.size - 2, true)
            }
        }

        // The coverId is trimmed and compared with _id in AppState.customZapAssets; nothing
        // happens when that list is null or no asset matches.
        val zapId = coverId?.trim()
        AppState.run {
            customZapAssets?.firstOrNull { it._id == zapId }?.let {
                val mediaDir = getExternalFilesDir(Environment.DIRECTORY_DCIM)!!

                // The image is the first file in the app's external DCIM files directory whose
                // path contains the asset's tag. The asset and that file go to the camera
                // fragment, which then refreshes its asset UI.
                File(mediaDir.path).listFiles()?.firstOrNull { img ->
                    img.path.contains(it.tag)
                }?.let { temp ->
                    camFragment?.run {
                        zapAssetWithFile = Pair(it, temp)
                        updateZapUi()
                    }
                }
            }
        }

        // A coverCategory value is passed to the first CoverSelectionFragment among the pages.
        coverCategory?.run {
            tabTitleFragments.second.filterIsInstance<CoverSelectionFragment>().firstOrNull()?.selectCategory(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Sends the creation-page view event with the start time from onCreate, using the same
        // preference values as the page view.
        startTime?.let {
            val eventTracker = EventTracker(baseContext)

            eventTracker.trackEvent(
                "view_creation_page", requirePrefs().getString("primary_club", "")!!, it,
                requirePrefs().getString("user_id", "") ?: ""
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The permission helper gets the result before the framework's default handling runs.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Suppress("SameParameterValue")
    @SuppressLint("StringFormatMatches")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1: the returned image is opened again in the editor as a camera input. It
        // uses the fixed cover property, no explicit overlay list (so overlays come from AppState)
        // and is not anonymous.
        if (resultCode == RESULT_OK && requestCode == 1) {
            val result = EditorSDKResult(data!!)
            val resultUri = result.resultUri

            Log.i("PESDK", "Selected image is located here " + resultUri)

            openEditor(resultUri, "non_image_non_text_cover", "camera",null, false)

            return
        }

        // Request code 2 is the code launchEditor uses, so this branch handles the editor's
        // finished output.
        if (resultCode == RESULT_OK && requestCode == 2) {
            val result = EditorSDKResult(data!!)

            // The overlay the user ended with; its id is an asset tag, because buildEditorSettings
            // registers overlays under asset.tag.
            val currentOverlay = result.settingsList.get(OverlaySettings::class.java).overlayAsset

            // selectedAsset wins; otherwise the asset whose tag equals that overlay id is used.
            // With neither, zapConfig is null and both minimums below become 0.
            val zapConfig = selectedAsset ?: AppState.customZapAssets?.firstOrNull { customZapAsset -> customZapAsset.tag == currentOverlay.id }

            Log.i("PESDK", "Result image is located here " + result.resultUri)

            val cacheDir = getExternalFilesDir(null)

            // The name starts with elapsedRealtime in milliseconds, giving a new file per result
            // in the app's external files directory. An existing file with the same name is
            // deleted first.
            val tempFile = File(cacheDir, "${SystemClock.elapsedRealtime()}pesdk_temp.json")

            // Holder that is filled inside the use block and read after it.
            val stringBuilder = Ref.ObjectRef<StringBuilder>()

            // use closes the settings list when the block ends, also when it throws. Errors while
            // writing or reading the file are only printed.
            result.settingsList.use {
                try {
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }

                    tempFile.createNewFile()

                    IMGLYFileWriter(it).writeJson(tempFile)

                    stringBuilder.element = StringBuilder()

                    // Lines are appended without separators; line breaks in JSON are only
                    // whitespace, so the parsed content is unchanged.
                    tempFile.forEachLine {
                        stringBuilder.element!!.append(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A missing config or a null minimum counts as 0, which is already satisfied before
            // any parsing.
            val requiredTagCount = zapConfig?.minimumTagCount ?: 0
            val requiredImageCount = zapConfig?.minimumImageCount ?: 0

            var selectedTagCount = 0
            // If the sticker parse below throws, these flags keep their initial values, so any
            // non-zero minimum stays unmet.
            var hasMinimumRequiredTags = requiredTagCount == 0

            var selectedImageCount = 0
            var hasMinimumRequiredImages = requiredImageCount == 0

            val mentionedPeopleNames = ArrayList<String>()

            val jsonObject = Gson().fromJson(stringBuilder.element.toString(), JsonObject::class.java)

            try {
                // Walks assetLibrary.assets.stickers. A sticker whose raster type contains "image"
                // counts as an image; any other counts as a tag. toString keeps the JSON quotes,
                // so the text is "\"image\"" and still matches. Example: one image and two other
                // stickers, with minimumTagCount 2 and minimumImageCount 0, give tags 2 and images
                // 1, so both checks pass.
                val resultStickers = jsonObject.get("assetLibrary").asJsonObject.get("assets").asJsonObject.get("stickers").asJsonArray

                for (data1 in resultStickers) {
                    val raster = data1.asJsonObject.get("raster").asJsonObject.get("type").toString()
                    if (raster.contains("image")) selectedImageCount++ else selectedTagCount++
                }

                hasMinimumRequiredTags = requiredTagCount <= selectedTagCount
                hasMinimumRequiredImages = requiredImageCount <= selectedImageCount
            } catch (exception: Exception) {
                Log.e("MediaCreatorActivity", "onActivityResult: ", exception)
            }
            try {
                // Collects, in order, the text of each text sprite inside sprite operations; these
                // become the texts array of ZapImageInfo. An exception silently stops the
                // collecting but keeps the names already added.
                val operations = jsonObject.get("operations").asJsonArray
                for (data1 in operations) {
                    if (data1.asJsonObject.get("type").asString == "sprite") {
                        val sprites = data1.asJsonObject.get("options").asJsonObject.get("sprites").asJsonArray
                        for (sprite in sprites) {
                            if (sprite.asJsonObject.get("type").asString == "text") {
                                val text = sprite.asJsonObject.get("options").asJsonObject.get("text").asString
                                mentionedPeopleNames.add(text)
                            }
                        }
                    }
                }
            } catch (e: Exception) {

            }
            // The tag check comes first, so when both minimums fail only the tag dialog appears.
            // The result and JSON file are stored in the fields, and the method returns without
            // setting a result, which leaves this activity open.
            if (!hasMinimumRequiredTags) {
                this.editorResult = result
                this.tempFile = tempFile


                // Counts above 1 use the formatted plural strings with the count; a count of
                // exactly 1 uses the singular texts. With requiredTagCount 3, the title comes from
                // tag_multiple_friend formatted with 3.
                val tagDialog = NoTagsWarningDialog.newInstance(
                    title = if (requiredTagCount > 1) getString(
                        R.string.tag_multiple_friend,
                        requiredTagCount
                    ) else getString(R.string.tag_a_friend),
                    content = if (requiredTagCount > 1) getString(
                        R.string.desc_multiple_invisible_friends,
                        requiredTagCount
                    ) else getString(R.string.desc_invisible_friends)
                )

                tagDialog.show(supportFragmentManager, "no_tags")

                return
            } else if (!hasMinimumRequiredImages) {

                // Same pattern for images; this branch is reached only when the tag minimum is
                // met.
                this.editorResult = result
                this.tempFile = tempFile


                val tagDialog = NoTagsWarningDialog.newInstance(
                    title = if (requiredImageCount > 1) getString(
                        R.string.add_multiple_image,
                        requiredImageCount
                    ) else getString(R.string.add_an_image),
                    content = if (requiredImageCount > 1) getString(
                        R.string.add_multiple_image_desc,
                        requiredImageCount
                    ) else getString(R.string.add_an_image_desc)
                )

                tagDialog.show(supportFragmentManager, "no_images")

                return
            }

            // On success the caller gets the editor's output URI, the asset's id, type and
            // attributes string, the JSON settings path and the collected texts. sourceZapId and
            // sourceCtaSubType are null.
            val returningIntent = Intent().apply {
                putExtra(
                    "meta_info",
                    ZapImageInfo(
                        result.resultUri,
                        zapConfig?._id,
                        tempFile.path,
                        zapConfig?.type,
                        zapConfig?.getAttributesString(),
                        sourceZapId = null,
                        sourceCtaSubType = null,
                        texts = mentionedPeopleNames.toTypedArray()
                    )
                )
            }

            setResult(RESULT_OK, returningIntent)
            finish()

        } else if (resultCode == RESULT_CANCELED && (requestCode == 2 || requestCode == 1)) {
            // A cancelled editor run is only logged, so the user stays on the tabs.
            Log.d("MediaCreatorActivity", "onActivityResult: ")
        } else if (resultCode == RESULT_OK && requestCode == 77) {
            // Request code 77 results are passed on unchanged as this activity's own result.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Builds a fresh editor configuration and records the cover property, input and overlay list
     * in the fields. launchEditor releases the returned list after starting the editor.
     */
    private fun buildEditorSettings(
        imagePhotoEditUri: Uri?,
        _coverProperty: String,
        _imageInput: String,
        selectedOverlays: List<Pair<CustomZapAsset, File>>?
    ): PhotoEditorSettingsList {
        val settingsList = PhotoEditorSettingsList(true)


        val textSettings =
            settingsList.getSettingsModel(UiConfigText::class.java)

        // This font list replaces whatever list the text settings model starts with.
        textSettings.fontList =
            arrayListOf(
                FontItem("imgly_font_galano_grotesque_bold", "Galano"),
                FontItem("imgly_font_imgly_font_archivo_black", "Archivo"),
                FontItem("imgly_font_aleo_bold", "Aleo"),
                FontItem("imgly_font_yeseva_one", "Yeseva"),
                FontItem("imgly_font_roboto_black_italic", "RobotoBlk"),
                FontItem(
                    "imgly_font_notable", "Notable"
                ),
                FontItem(
                    "imgly_font_bungee_inline", "Bungee"
                ),
                FontItem(
                    "imgly_font_lobster", "Lobster"
                ),
                FontItem(
                    "imgly_font_amaticsc", "Amaticsc"
                ),
                FontItem(
                    "imgly_font_oswald_semi_bold", "Oswald"
                )
            )




        val save =
            settingsList.getSettingsModel(PhotoEditorSaveSettings::class.java)

        // Saved output goes to the public Pictures directory.
        save.setOutputToGallery(Environment.DIRECTORY_PICTURES)


        //Menu
        val menuItems = settingsList.getSettingsModel(
            UiConfigMainMenu::class.java
        )
        // Eight tools in display order; this list replaces the default main menu.
        menuItems.toolList = DataSourceIdItemList(arrayListOf(
            ToolItem(
                "imgly_tool_text",
                "Text", ImageSource.create(R.drawable.ic_text_icon)
            ),
            ToolItem(
                "imgly_tool_text_design",
                "Stylish Text", ImageSource.create(R.drawable.ic_styletext_icon)
            ),
            ToolItem(
                "imgly_tool_overlay",
                "Covers", ImageSource.create(R.drawable.ic_overlay_icon)
            ),
            ToolItem(
                "mention",
                "Tag Friends", ImageSource.create(R.drawable.ic_zap_mention)
            ),
            ToolItem(
                "imgly_tool_sticker_selection",
                "Sticker", ImageSource.create(R.drawable.ic_sticker_icon)
            ),
            ToolItem(
                "addFromGallery",
                "Gallery", ImageSource.create(R.drawable.ic_gallary_tool)
            ),
            ToolItem(
                "imgly_tool_transform",
                "Crop", ImageSource.create(R.drawable.ic_crop_icon)
            ),
            ToolItem(
                "imgly_tool_brush",
                "Draw", ImageSource.create(R.drawable.ic_draw_icon)
            )
        ))


        val crop = settingsList.getSettingsModel(
            UiConfigAspect::class.java
        )

        // Only the single 3:4 aspect is offered, and setForceCrop below makes the editor apply it.
        crop.aspectList.run {
            clear()
            add(CropAspectItem("imgly_crop_3_4", "Standard"))
        }

        val transformSettings =
            settingsList.getSettingsModel(TransformSettings::class.java)

        transformSettings.setForceCrop("imgly_crop_3_4", "my_crop_3_4")


        val brushSettings =
            settingsList.getSettingsModel(BrushSettings::class.java)

        brushSettings.brushSize = .01f

        // A null URI leaves LoadSettings untouched.
        if (imagePhotoEditUri != null) {
            val loadSettings =
                settingsList.getSettingsModel(LoadSettings::class.java)

            loadSettings.source = imagePhotoEditUri
        }

        // A pending asset becomes the active overlay at full opacity. It is registered under its
        // tag, the same id that onActivityResult later matches against.
        pendingAsset?.let { pair ->
            val overlaySettings =
                settingsList.getSettingsModel(OverlaySettings::class.java)

            val asset = OverlayAsset(
                pair.first.tag,
                ImageSource.create(pair.second),
                BlendMode.NORMAL,
                1f
            )

            overlaySettings.overlayAsset = asset
            overlaySettings.intensity = 1f // set default to full opacity


        }


        // Stored before the overlay list is built; the getters zapAudioId, zapIdFallback and
        // overlays read these values.
        coverProperty = _coverProperty
        imageInput = _imageInput
        this.selectedOverlays = selectedOverlays


        // Analytics uses pendingAsset's asset before selectedAsset, and sends "false" when the
        // anonymous attribute is absent.
        AnalyticsTracker(baseContext).trackOpenEditor(
            _coverProperty,
            _imageInput,
            (pendingAsset?.first ?: selectedAsset)?._id ?: "",
            (pendingAsset?.first ?: selectedAsset)?.type ?: "",
            (pendingAsset?.first ?: selectedAsset)?.attributes?.get("anonymous")?.toString() ?: "false"
        )

        // Without an explicit list, overlays come from AppState.customZapAssets; if that is null,
        // the overlay menu keeps its default.
        if (selectedOverlays == null) {
            val customAssets = AppState.customZapAssets

            customAssets?.let {

                // True when neither pendingAsset nor selectedAsset is set; otherwise it copies
                // imageRequired of pendingAsset's asset, falling back to selectedAsset. At least one of
                // them is non-null here, so the !! cannot throw.
                val status =
                    if (pendingAsset == null && selectedAsset == null) true else (pendingAsset?.first
                        ?: selectedAsset)!!.imageRequired == true


                val stickers = mutableListOf<OverlayItem>()


                val mediaDir = getExternalFilesDir(Environment.DIRECTORY_DCIM)!!


                val allImages = File(mediaDir.path).listFiles()

                // Keeps non-text covers whose imageRequired matches status. When status is true,
                // only assets with imageRequired == true are kept; when false, those where it is
                // false or null. Each kept asset also needs a file whose name before the first dot
                // equals its tag, so "abc.png" and "abc.v2.png" both match tag "abc". Assets with
                // no such file are dropped.
                customAssets.forEach { asset ->
                    if (asset.textCover != true &&
                        (if (status) asset.imageRequired == true else asset.imageRequired != true)
                    ) {


                        val file = allImages?.firstOrNull {
                            it.name.split(".")[0] == asset.tag
                        }
                        if (file != null) {
                            val id = asset.tag

                            val image = ImageSource.create(file)



                            // Each overlay is registered both as an asset and as a menu item under
                            // the same tag, so a pick from the menu resolves to the registered
                            // image.
                            settingsList.config.addAsset(
                                OverlayAsset(id, image, BlendMode.NORMAL, 1f)
                            )

                            stickers.add(
                                OverlayItem(
                                    id,
                                    id,
                                    image
                                )
                            )
                        }
                    }
                }

                // A copy of the list in the same order.
                val modifiedStickers = mutableListOf<OverlayItem>()

                modifiedStickers.addAll(0, stickers)

                val overlaySettings =
                    settingsList.getSettingsModel(UiConfigOverlay::class.java)


                overlaySettings.overlayList = modifiedStickers

            }
        } else {
            // An explicit list is used as given and in order, with no filtering and no file
            // lookup; the file in each pair is the overlay image.
            val availableCoverTexts: MutableList<OverlayItem> =
                selectedOverlays.map { selectedOverlay ->
                    val id = selectedOverlay.first.tag

                    val image = ImageSource.create(selectedOverlay.second)

                    settingsList.config.addAsset(
                        OverlayAsset(
                            id,
                            image,
                            BlendMode.NORMAL,
                            1f
                        )
                    )

                    OverlayItem(id, id, image)
                }.toMutableList()

            val modifiedCoverList = mutableListOf<OverlayItem>()

            modifiedCoverList.addAll(0, availableCoverTexts)

            val overlaySettings =
                settingsList.getSettingsModel(UiConfigOverlay::class.java)

            overlaySettings.overlayList = modifiedCoverList

        }

        val stickerLists =
            settingsList.getSettingsModel(UiConfigSticker::class.java)

        // The sticker tool shows one custom category, whose content comes from
        // StickerPickerFragment.
        stickerLists.setStickerLists(
            CustomStickerCategoryItem(
                "turnip_sticker_category",
                StickerPickerFragment::class.java,
                "Acme Custom Stickers",
                ImageSource.create(R.drawable.sticker_icon)
            )
        )

        // An image source built from the TaggingSticker class rather than from a file.
        val tagsSticker =
            ImageSource.create(TaggingSticker::class.java)


        // Registers the tagging smart sticker, drawn by TaggingSticker.
        settingsList.config.addAsset(
            *arrayOf(
                MultiImageStickerAsset("imgly_smart_sticker_custom_text", arrayListOf(
                    ImageStickerAsset("imgly_smart_sticker_custom_text_0", tagsSticker)
                ))
            )
        )

        // These are static flags on the text layer class, so they apply to every text layer in the
        // process, not only to this settings list.
        ly.img.android.pesdk.backend.layer.TextGlLayer.ALLOW_SYSTEM_EMOJI = true
        ly.img.android.pesdk.backend.layer.TextGlLayer.BOUNDING_BOX_WIDTH_AUTO_FIT = false

        return settingsList
    }

    fun launchEditor(
        settingsList: PhotoEditorSettingsList,
        isAnonymous: Boolean
    ) {
        // First create an Intent with the target Activity
        val intent = Intent(this, CustomPhotoEditorActivity::class.java)

        // The zapping user extras are copied from this activity's own intent; missing extras are
        // passed on as null.
        val zappingUserName = getIntent().getStringExtra("zapping_user_name")
        val zappingUserImage = getIntent().getStringExtra("zapping_user_image")

        intent.putExtra("zapping_user_name", zappingUserName)
        intent.putExtra("zapping_user_image", zappingUserImage)

        intent.putExtra("is_zapping_anonymously", isAnonymous)


        // Request code 2 sends the editor's result to the second branch of onActivityResult.
        PhotoEditorBuilder(intent)
            // Set the settingsList
            .setSettingsList(settingsList)
            // Start the Activity with a request code
            .startActivityForResult(this, 2)

        // Released only after the builder has been given the list and the activity start has been
        // requested.
        settingsList.release()
    }


    /**
     * Prepares the picked image before launch; a null URI only shows an error toast. Otherwise the
     * image is decoded, its orientation is corrected, and a blurred-background version is made and
     * saved. The editor then loads the URI of that saved file.
     */
    fun openEditor(
        uri: Uri?,
        _coverProperty: String,
        _imageInput: String,
        selectedOverlays: List<Pair<CustomZapAsset, File>>?,
        isAnonymous: Boolean
    ) {
        Log.d("MediaCreatorActivity", "onImageSelected: ")

        if (uri == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show()
            return
        }

        // The descriptor is closed right after decoding, because the decoded bitmap no longer
        // needs it.
        val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor?.fileDescriptor
        val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor?.close()

        val blurredImage = image.run {

            BitmapUtils.correctOrientation(this@MediaCreatorActivity, this, uri)
        }.run {

            // The !! throws if the blur step returns null.
            BitmapUtils.createBlurredBackground(this, this@MediaCreatorActivity)
        }!!

        val selectedBitmap1 =
            BitmapUtils.saveZapImage(this@MediaCreatorActivity, blurredImage)

        Log.d("MediaCreatorActivity", "onImageSelected: 2")

        val croppedImage = Uri.fromFile(selectedBitmap1)


        launchEditor(
            buildEditorSettings(
                croppedImage,
                _coverProperty,
                _imageInput,
                selectedOverlays
            ),
            isAnonymous
        )
    }


    /**
     * Both permission callbacks do nothing; results reach the helper through
     * onRequestPermissionsResult.
     */
    override fun permissionDenied() {
    }

    override fun permissionGranted() {
    }
}
