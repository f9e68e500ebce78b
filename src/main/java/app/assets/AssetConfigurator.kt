/*
 * Builds the photo editor's asset catalogue in two separate stages. On first access to the object,
 * its initialiser copies the entries of 22 per-letter map objects into one shared HashMap. When a
 * shared key appears in more than one of them, the map copied later replaces the earlier value.
 * registerAssets takes a settings holder and reads marker fields of the setup objects. It passes
 * the holder to SettingsSetup and StickerSetup, fills the AssetConfig's typed asset maps with
 * fonts, text designs, frames, stickers, filters and blend modes, and sets the UI theme.
 * registerAssets never reads assetMaps, so the two stages share no state here.
 */
package app.assets

import java.util.HashMap

import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetAD1920
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetAncient
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBW
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBleached
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBleachedBlue
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBlueShadows
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBlues
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetBreeze
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCelsius
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetChest
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetClassic
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetColorful
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCool
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCottonCandy
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetCreamy
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetEighties
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetElder
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetEvening
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetFall
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetFixie
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetFood
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetFridge
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetFront
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetGlam
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetGobblin
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetHighCarb
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetHighContrast
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetK1
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetK2
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetK6
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetKDynamic
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetKeen
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLenin
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLitho
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLomo
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLomo100
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetLucid
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetMellow
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetNeat
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetNoGreen
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetOrchid
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPale
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPitched
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPlate
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPola669
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPolaSx
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetPro400
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetQuozi
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSepiahigh
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSettled
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSeventies
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSin
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSoft
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSteel
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSummer
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetSunset
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetTender
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetTexas
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetTwilight
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetWinter
import ly.img.android.pesdk.assets.filter.basic.ColorFilterAssetX400
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetBreezy
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetClash
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetDeepBlue
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetDesert
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetFrog
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetPeach
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetPlum
import ly.img.android.pesdk.assets.filter.basic.DuotoneFilterAssetSunset
import ly.img.android.pesdk.assets.frame.basic.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset
import ly.img.android.pesdk.backend.frame.FrameImageGroup
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.FrameTileMode
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.BlendModeAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.config.MultiImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker3
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker4
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker5
import ly.img.android.pesdk.backend.sticker_smart.SmartDateSticker6
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeClockSticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeClockSticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeClockSticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeClockSticker3
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker3
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker4
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker5
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker6
import ly.img.android.pesdk.backend.sticker_smart.SmartTimeSticker7
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherCloudSticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherCloudSticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherCloudSticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherThermostatSticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherThermostatSticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherThermostatSticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker0
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker1
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker2
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker3
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker4
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker5
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker6
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrate
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubble
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubbleComic
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor
import ly.img.android.pesdk.backend.text_design.layout.legacy.TextDesignBlocksLight_V3_5_0
import ly.img.android.pesdk.backend.text_design.layout.legacy.TextDesignSunshine_V3_5_0
import ly.img.android.pesdk.ui.model.state.UiConfigTheme

import assetmaps.AssetMapsB
import assetmaps.AssetMapsC
import assetmaps.AssetMapsD
import assetmaps.AssetMapsE
import assetmaps.AssetMapsF
import assetmaps.AssetMapsG
import assetmaps.AssetMapsH
import assetmaps.AssetMapsI
import assetmaps.AssetMapsJ
import assetmaps.AssetMapsK
import assetmaps.AssetMapsL
import assetmaps.AssetMapsM
import assetmaps.AssetMapsN
import assetmaps.AssetMapsO
import assetmaps.AssetMapsP
import assetmaps.AssetMapsQ
import assetmaps.AssetMapsR
import assetmaps.AssetMapsS
import assetmaps.AssetMapsT
import assetmaps.AssetMapsU
import assetmaps.AssetMapsV
import assetmaps.AssetMapsCore

import setup.BackendSetup
import setup.BlendModeSetup
import setup.CoreSetup
import setup.EditorSetup
import setup.FontSetup
import setup.FrameSetup
import setup.PatchFrameSetup
import setup.SettingsSetup
import setup.SmartStickerSetup
import setup.StickerSetup
import setup.StickerShapeSetup
import setup.ThemeSetup

/**
 * As a Kotlin object, its initialiser runs once, on first access from Kotlin or first use of its
 * static members from Java, and always before assetMaps can be read.
 */
object AssetConfigurator{
    @JvmField
    val assetMaps: HashMap<Any,Any?> = HashMap()
    /**
     * Merges every per-letter map into assetMaps with putAll, in the fixed order below rather than
     * alphabetical order. putAll replaces the value on an equal key, so the map copied later wins.
     * For example, a key present in both AssetMapsM and AssetMapsE ends up with AssetMapsE's
     * value, since E is copied last. Reordering these lines can change what a shared key resolves
     * to. Reading each .assetMaps also triggers that object's own initialisation at this point.
     */
    init{
        // AssetMapsM goes first, so any key it shares with a later map loses its value to that
        // map.
        assetMaps.putAll(AssetMapsM.assetMaps)
        assetMaps.putAll(AssetMapsI.assetMaps)
        assetMaps.putAll(AssetMapsD.assetMaps)
        assetMaps.putAll(AssetMapsF.assetMaps)
        // AssetMapsCore sits fifth rather than first or last. Its values override the four maps
        // copied before it and are overridden by the 17 copied after it on shared keys.
        assetMaps.putAll(AssetMapsCore.assetMaps)
        assetMaps.putAll(AssetMapsG.assetMaps)
        assetMaps.putAll(AssetMapsB.assetMaps)
        assetMaps.putAll(AssetMapsV.assetMaps)
        assetMaps.putAll(AssetMapsH.assetMaps)
        assetMaps.putAll(AssetMapsS.assetMaps)
        assetMaps.putAll(AssetMapsC.assetMaps)
        assetMaps.putAll(AssetMapsL.assetMaps)
        assetMaps.putAll(AssetMapsK.assetMaps)
        assetMaps.putAll(AssetMapsU.assetMaps)
        assetMaps.putAll(AssetMapsP.assetMaps)
        assetMaps.putAll(AssetMapsO.assetMaps)
        assetMaps.putAll(AssetMapsQ.assetMaps)
        assetMaps.putAll(AssetMapsR.assetMaps)
        assetMaps.putAll(AssetMapsT.assetMaps)
        assetMaps.putAll(AssetMapsJ.assetMaps)
        assetMaps.putAll(AssetMapsN.assetMaps)
        // AssetMapsE is copied last, so its values take precedence over every other map on any key
        // they share.
        assetMaps.putAll(AssetMapsE.assetMaps)
    }
    @JvmStatic
    public fun registerAssets(settingsModel: Any):Unit{
        // Rebinds the name to the cast value, shadowing the parameter. An argument of another type
        // throws ClassCastException here, before any setup object or asset map is touched. A null
        // passed from Java is rejected earlier, by Kotlin's parameter check on the non-null Any
        // type.
        val settingsModel = settingsModel as SettingsHolderInterface
        // The marker reads only make sure the setup classes are initialised.
        BackendSetup.marker
        CoreSetup.marker
        EditorSetup.marker
        // Unlike the markers around it, SettingsSetup is handed the holder itself, and this
        // happens before any asset is added below.
        SettingsSetup.configure(settingsModel)
        // FontSetup is read right before the first font batch. Later setup objects follow the same
        // pattern of being read just ahead of their own kind of asset, so keep each marker with
        // its group when moving code.
        FontSetup.marker

        // Fetches the FontAsset map from the AssetConfig model. Fonts are added in four batches,
        // each with a separate call of this same lookup. Every FontAsset pairs an id string with a
        // path under fonts/.
        val assetConfigModel = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FontAsset::class.java)
        val fonttext = FontAsset.currentPreviewText
        // Both arguments are plain strings: the first is the id, the second the file path. A typo
        // in either one is not caught at compile time.
        assetConfigModel.add(FontAsset("imgly_font_aleo_bold" , "fonts/imgly_font_aleo_bold.otf"))
        assetConfigModel.add(FontAsset("imgly_font_ostrich_sans_black" , "fonts/imgly_font_ostrich_sans_black.otf"))
        // Paths give the full file name, and the ending varies between .otf and .ttf from font to
        // font, so it has to match the bundled file exactly.
        assetConfigModel.add(FontAsset("imgly_font_amaticsc" , "fonts/imgly_font_amaticsc.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_sancreek" , "fonts/imgly_font_sancreek.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_kumar_one_outline" , "fonts/imgly_font_kumar_one_outline.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_fira_sans_regular" , "fonts/imgly_font_fira_sans_regular.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_nixie_one" , "fonts/imgly_font_nixie_one.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_lobster" , "fonts/imgly_font_lobster.otf"))
        assetConfigModel.add(FontAsset("imgly_font_molle" , "fonts/imgly_font_molle.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_ostrich_sans_bold" , "fonts/imgly_font_ostrich_sans_bold.otf"))
        assetConfigModel.add(FontAsset("imgly_font_oswald_semi_bold" , "fonts/imgly_font_oswald_semi_bold.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_codystar" , "fonts/imgly_font_codystar.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_poppins" , "fonts/imgly_font_poppins.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_trash_hand" , "fonts/imgly_font_trash_hand.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_imgly_font_archivo_black" , "fonts/imgly_font_archivo_black.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_carter_one" , "fonts/imgly_font_carter_one.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_krona_one" , "fonts/imgly_font_krona_one.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_monoton" , "fonts/imgly_font_monoton.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_notable" , "fonts/imgly_font_notable.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_palanquin_dark_semi_bold" , "fonts/imgly_font_palanquin_dark_semi_bold.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_stint_ultra_expanded" , "fonts/imgly_font_stint_ultra_expanded.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_yeseva_one" , "fonts/imgly_font_yeseva_one.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_vt323" , "fonts/imgly_font_vt323.ttf"))
        // From here to the end of this batch, each id reuses the file of another entry.
        // bernier_regular loads the sancreek file, cheque_regular the kumar_one_outline file and
        // gagalin_regular the permanent_marker file. hagin_caps_thin loads the nixie_one file,
        // nexa_script the molle file and perfograma the codystar file. Replacing one of those
        // shared files changes every id that points at it.
        assetConfigModel.add(FontAsset("imgly_font_bernier_regular" , "fonts/imgly_font_sancreek.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_cheque_regular" , "fonts/imgly_font_kumar_one_outline.ttf"))
        // The permanent_marker file gets an id of its own only later, in the third batch.
        assetConfigModel.add(FontAsset("imgly_font_gagalin_regular" , "fonts/imgly_font_permanent_marker.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_hagin_caps_thin" , "fonts/imgly_font_nixie_one.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_nexa_script" , "fonts/imgly_font_molle.ttf"))
        assetConfigModel.add(FontAsset("imgly_font_perfograma" , "fonts/imgly_font_codystar.ttf"))
        // Text designs go through addAsset instead of a typed map. arrayOf<AbstractAsset> builds
        // one array of 18 layouts, and the spread operator passes it as varargs. BlocksLight and
        // Sunshine are each registered twice: as the current layout and as its _V3_5_0 layout,
        // each one its own asset.
        settingsModel.getSettingsModel(AssetConfig::class.java)
                .addAsset(*arrayOf<AbstractAsset>(TextDesignBlocks(), TextDesignBlocksCondensed(),
                        TextDesignBlocksLight(), TextDesignBlocksLight_V3_5_0(), TextDesignCelebrate(),
                        TextDesignCelebrateSimple(), TextDesignEqualWidth(), TextDesignEqualWidthFat(),
                        TextDesignMasked(), TextDesignMaskedBadge(), TextDesignMaskedSpeechBubble(),
                        TextDesignMaskedSpeechBubbleComic(), TextDesignMultiline(), TextDesignParticles(),
                        TextDesignRotated(), TextDesignSunshine(), TextDesignSunshine_V3_5_0(),
                        TextDesignWatercolor()))
        // Second font batch, fetched again from the AssetConfig. hello_sunshine and
        // hello_sunshine_italic both load the wolesbro file, which is registered under
        // imgly_font_wolesbro a few lines down. hello_sunshine_marker loads the permanent_marker
        // file.
        val assetConfigModel1 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FontAsset::class.java)
        assetConfigModel1.add(FontAsset("imgly_font_abril_fatface_regular" , "fonts/imgly_font_abril_fatface_regular.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_amberlight" , "fonts/imgly_font_amberlight.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_handycheera_regular" , "fonts/imgly_font_handycheera_regular.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_hello_sunshine" , "fonts/imgly_font_wolesbro.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_hello_sunshine_italic" , "fonts/imgly_font_wolesbro.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_hello_sunshine_marker" , "fonts/imgly_font_permanent_marker.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_montserrat_light" , "fonts/imgly_font_montserrat_light.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_ostrich_sans_heavy" , "fonts/imgly_font_ostrich_sans_heavy.otf"))
        assetConfigModel1.add(FontAsset("imgly_font_roboto_black" , "fonts/imgly_font_roboto_black.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_roboto_light" , "fonts/imgly_font_roboto_light.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_petit_formal_script" , "fonts/imgly_font_petit_formal_script.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_rasa_500" , "fonts/imgly_font_rasa_500.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_rasa_regular" , "fonts/imgly_font_rasa_regular.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_sue_ellen_francisco" , "fonts/imgly_font_sue_ellen_francisco.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_ultra" , "fonts/imgly_font_ultra.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_wolesbro" , "fonts/imgly_font_wolesbro.otf"))
        // The panton caps ids and summer_font_light reuse the roboto_black, roboto_light and
        // sue_ellen_francisco files registered just above, so each of those files now backs two
        // ids.
        assetConfigModel1.add(FontAsset("imgly_font_panton_black_caps" , "fonts/imgly_font_roboto_black.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_panton_light_caps" , "fonts/imgly_font_roboto_light.ttf"))
        assetConfigModel1.add(FontAsset("imgly_font_summer_font_light" , "fonts/imgly_font_sue_ellen_francisco.ttf"))
        // Third font batch. This is where imgly_font_permanent_marker is registered under its own
        // id, the same file that gagalin_regular and hello_sunshine_marker already point to.
        val assetConfigModel2 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FontAsset::class.java)
        assetConfigModel2.add(FontAsset("imgly_font_open_sans_bold" , "fonts/imgly_font_open_sans_bold.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_bungee_inline" , "fonts/imgly_font_bungee_inline.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_campton_bold" , "fonts/imgly_font_campton_bold.otf"))
        assetConfigModel2.add(FontAsset("imgly_font_galano_grotesque_bold" , "fonts/imgly_font_galano_grotesque_bold.otf"))
        assetConfigModel2.add(FontAsset("imgly_font_permanent_marker" , "fonts/imgly_font_permanent_marker.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_roboto_black_italic" , "fonts/imgly_font_roboto_black_italic.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_roboto_light_italic" , "fonts/imgly_font_roboto_light_italic.ttf"))
        // intro_inline reuses the bungee_inline file, and the two panton italic caps ids reuse the
        // roboto italic files registered earlier in this batch.
        assetConfigModel2.add(FontAsset("imgly_font_intro_inline" , "fonts/imgly_font_bungee_inline.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_panton_black_italic_caps" , "fonts/imgly_font_roboto_black_italic.ttf"))
        assetConfigModel2.add(FontAsset("imgly_font_panton_light_italic_caps" , "fonts/imgly_font_roboto_light_italic.ttf"))
        // Both frame setup objects are read before the first FrameAsset is built, like the earlier
        // markers.
        FrameSetup.marker
        PatchFrameSetup.marker
        // Fetches the FrameAsset map. The four patch frames are added here, and the NONE_FRAME
        // entry is added only later, after the blend mode setup marker.
        val assetConfigModel3 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FrameAsset::class.java)
        // A bare reference to the FrameAsset companion object whose value is discarded. Naming it
        // loads FrameAsset's static state before the constructors below run.
        FrameAsset.Companion
        // Each patch frame is built from a layout mode, four FrameImageGroups and a trailing
        // float. Going by the drawable names, the groups come in top, left, right, bottom order.
        // The top and bottom groups hold one edge image plus a tile mode. The side groups hold a
        // start corner, an edge image, the tile mode and an end corner. This dia frame uses
        // HorizontalInside, repeats its top and bottom edges and passes 0.075f.
        assetConfigModel3.add(FrameAsset("imgly_frame_dia", CustomPatchFrameAsset(FrameLayoutMode.HorizontalInside, FrameImageGroup(
                ImageSource.create(R.drawable.imgly_frame_dia_top),
                FrameTileMode.Repeat),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_dia_top_left),
                        ImageSource.create(R.drawable.imgly_frame_dia_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_dia_bottom_left)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_dia_top_right),
                        ImageSource.create(R.drawable.imgly_frame_dia_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_dia_bottom_right)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_dia_bottom),
                        FrameTileMode.Repeat)),
                0.075f))
        // Same four-group shape as the dia frame, but with VerticalInside, every edge stretched,
        // and 0.1f. The id and all eight drawable references share the imgly_frame_art_decor
        // prefix, so renaming the assets means changing them together.
        assetConfigModel3.add(FrameAsset("imgly_frame_art_decor", CustomPatchFrameAsset(FrameLayoutMode.VerticalInside, FrameImageGroup(
                ImageSource.create(R.drawable.imgly_frame_art_decor_top),
                FrameTileMode.Stretch),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_art_decor_top_left),
                        ImageSource.create(R.drawable.imgly_frame_art_decor_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_art_decor_bottom_left)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_art_decor_top_right),
                        ImageSource.create(R.drawable.imgly_frame_art_decor_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_art_decor_bottom_right)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_art_decor_bottom),
                        FrameTileMode.Stretch)),
                0.1f))
        // The black passepartout frame repeats the art decor layout mode, tile modes and float
        // exactly, and differs only in its id and drawables. Each frame builds its own
        // CustomPatchFrameAsset, so editing one leaves the others untouched.
        assetConfigModel3.add(FrameAsset("imgly_frame_black_passepartout", CustomPatchFrameAsset(FrameLayoutMode.VerticalInside, FrameImageGroup(
                ImageSource.create(R.drawable.imgly_frame_black_passepartout_top),
                FrameTileMode.Stretch),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_top_left),
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom_left)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_top_right),
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom_right)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom),
                        FrameTileMode.Stretch)),
                0.1f))
        // Wood passepartout, again identical in structure to the two before it. All four frames
        // take their drawables from the frame module's R, imported at the top as plain R. The
        // theme and sticker resources further down name their own R by full path.
        assetConfigModel3.add(FrameAsset("imgly_frame_wood_passepartout", CustomPatchFrameAsset(FrameLayoutMode.VerticalInside, FrameImageGroup(
                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top),
                FrameTileMode.Stretch),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top_left),
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_left),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom_left)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top_right),
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_right),
                        FrameTileMode.Stretch,
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom_right)),
                FrameImageGroup(
                        ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom),
                        FrameTileMode.Stretch)),
                0.1f))
        // ThemeSetup is read just ahead of the theme assignment below.
        ThemeSetup.marker
        // StickerShapeSetup is read before the shape stickers, even though the theme assignment
        // sits between them.
        StickerShapeSetup.marker

        // Sets the editor UI theme to Theme_Imgly from the UI module's R. That R is named by full
        // path because the imported R belongs to the frame module. This is a setting on
        // UiConfigTheme, not an entry in any asset map.
        settingsModel.getSettingsModel(UiConfigTheme::class.java).setTheme(ly.img.android.pesdk.ui.R.style.Theme_Imgly)

        // Fetches the ImageStickerAsset map and adds 20 shape stickers: 15 badges, two arrows and
        // three sprays. Every one uses the COLORIZED_STICKER option mode. The badge numbers run
        // 01, 04, 12, 06 and so on rather than in numeric order.
        val assetConfigModel4 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(ImageStickerAsset::class.java)
        // Each sticker takes an id, a drawable from the shapes module's R and an option mode. In
        // every row the id equals the drawable name, so keep the two in step when adding a
        // sticker.
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_01" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_01,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_04" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_04,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_12" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_12,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_06" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_06,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_13" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_13,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_36" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_36,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_08" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_08,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_11" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_11,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_35" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_35,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_28" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_28,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_32" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_32,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_15" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_15,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_20" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_20,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_18" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_18,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_badge_19" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_badge_19,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_arrow_02" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_arrow_02,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_arrow_03" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_arrow_03,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_spray_01" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_spray_01,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_spray_04" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_spray_04,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        assetConfigModel4.add(ImageStickerAsset("imgly_sticker_shapes_spray_03" , ly.img.android.pesdk.assets.sticker.shapes.R.drawable.imgly_sticker_shapes_spray_03,ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER))
        // Fetches the FilterAsset map and adds 70 filters: NONE_FILER first, then eight duotone
        // filters, then 61 color filters. Every filter except NONE_FILER is a new instance from a
        // no-argument constructor; NONE_FILER is read from FilterAsset rather than constructed
        // here.
        val assetConfigModel5 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FilterAsset::class.java)
        assetConfigModel5.add(FilterAsset.NONE_FILER)
        // The duotone block comes before all color filters. Within each block the classes are
        // listed alphabetically by name, ignoring letter case, so a new filter slots in by name;
        // for example, Blues comes before BlueShadows.
        assetConfigModel5.add(DuotoneFilterAssetBreezy())
        assetConfigModel5.add(DuotoneFilterAssetClash())
        assetConfigModel5.add(DuotoneFilterAssetDeepBlue())
        assetConfigModel5.add(DuotoneFilterAssetDesert())
        assetConfigModel5.add(DuotoneFilterAssetFrog())
        assetConfigModel5.add(DuotoneFilterAssetPeach())
        assetConfigModel5.add(DuotoneFilterAssetPlum())
        assetConfigModel5.add(DuotoneFilterAssetSunset())
        // Start of the 61 color filters. ColorFilterAssetSunset here and DuotoneFilterAssetSunset
        // above are different classes, so both are registered.
        assetConfigModel5.add(ColorFilterAssetAD1920())
        assetConfigModel5.add(ColorFilterAssetAncient())
        assetConfigModel5.add(ColorFilterAssetBleached())
        assetConfigModel5.add(ColorFilterAssetBleachedBlue())
        assetConfigModel5.add(ColorFilterAssetBlues())
        assetConfigModel5.add(ColorFilterAssetBlueShadows())
        assetConfigModel5.add(ColorFilterAssetBreeze())
        assetConfigModel5.add(ColorFilterAssetBW())
        assetConfigModel5.add(ColorFilterAssetCelsius())
        assetConfigModel5.add(ColorFilterAssetChest())
        assetConfigModel5.add(ColorFilterAssetClassic())
        assetConfigModel5.add(ColorFilterAssetColorful())
        assetConfigModel5.add(ColorFilterAssetCool())
        assetConfigModel5.add(ColorFilterAssetCottonCandy())
        assetConfigModel5.add(ColorFilterAssetCreamy())
        assetConfigModel5.add(ColorFilterAssetEighties())
        assetConfigModel5.add(ColorFilterAssetElder())
        assetConfigModel5.add(ColorFilterAssetEvening())
        assetConfigModel5.add(ColorFilterAssetFall())
        assetConfigModel5.add(ColorFilterAssetFixie())
        assetConfigModel5.add(ColorFilterAssetFood())
        assetConfigModel5.add(ColorFilterAssetFridge())
        assetConfigModel5.add(ColorFilterAssetFront())
        assetConfigModel5.add(ColorFilterAssetGlam())
        assetConfigModel5.add(ColorFilterAssetGobblin())
        assetConfigModel5.add(ColorFilterAssetHighCarb())
        assetConfigModel5.add(ColorFilterAssetHighContrast())
        assetConfigModel5.add(ColorFilterAssetK1())
        assetConfigModel5.add(ColorFilterAssetK2())
        assetConfigModel5.add(ColorFilterAssetK6())
        assetConfigModel5.add(ColorFilterAssetKDynamic())
        assetConfigModel5.add(ColorFilterAssetKeen())
        assetConfigModel5.add(ColorFilterAssetLenin())
        assetConfigModel5.add(ColorFilterAssetLitho())
        assetConfigModel5.add(ColorFilterAssetLomo())
        assetConfigModel5.add(ColorFilterAssetLomo100())
        assetConfigModel5.add(ColorFilterAssetLucid())
        assetConfigModel5.add(ColorFilterAssetMellow())
        assetConfigModel5.add(ColorFilterAssetNeat())
        assetConfigModel5.add(ColorFilterAssetNoGreen())
        assetConfigModel5.add(ColorFilterAssetOrchid())
        assetConfigModel5.add(ColorFilterAssetPale())
        assetConfigModel5.add(ColorFilterAssetPitched())
        assetConfigModel5.add(ColorFilterAssetPlate())
        assetConfigModel5.add(ColorFilterAssetPola669())
        assetConfigModel5.add(ColorFilterAssetPolaSx())
        assetConfigModel5.add(ColorFilterAssetPro400())
        assetConfigModel5.add(ColorFilterAssetQuozi())
        assetConfigModel5.add(ColorFilterAssetSepiahigh())
        assetConfigModel5.add(ColorFilterAssetSettled())
        assetConfigModel5.add(ColorFilterAssetSeventies())
        assetConfigModel5.add(ColorFilterAssetSin())
        assetConfigModel5.add(ColorFilterAssetSoft())
        assetConfigModel5.add(ColorFilterAssetSteel())
        assetConfigModel5.add(ColorFilterAssetSummer())
        assetConfigModel5.add(ColorFilterAssetSunset())
        assetConfigModel5.add(ColorFilterAssetTender())
        assetConfigModel5.add(ColorFilterAssetTexas())
        assetConfigModel5.add(ColorFilterAssetTwilight())
        assetConfigModel5.add(ColorFilterAssetWinter())
        assetConfigModel5.add(ColorFilterAssetX400())
        // SmartStickerSetup is read before the smart sticker groups are built.
        SmartStickerSetup.marker
        // Registers six MultiImageStickerAsset groups through addAsset as one AbstractAsset vararg
        // array. Each group holds an ArrayList of ImageStickerAssets; every id is the group id
        // plus an underscore and a zero-based index. Their images come from ImageSource.create
        // given a class rather than a drawable. The groups hold 7 weekday, 7 date, 8 time, 4 time
        // clock, 3 weather cloud and 3 weather thermostat entries, 32 in all. In every row the
        // index suffix matches the class number, so extend both when adding one.
        settingsModel.getSettingsModel(AssetConfig::class.java)
                .addAsset(
                        *arrayOf<AbstractAsset>(
                        MultiImageStickerAsset("imgly_smart_sticker_weekday",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_weekday_0",ImageSource.create(SmartWeekdaySticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_1",ImageSource.create(SmartWeekdaySticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_2",ImageSource.create(SmartWeekdaySticker2::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_3",ImageSource.create(SmartWeekdaySticker3::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_4",ImageSource.create(SmartWeekdaySticker4::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_5",ImageSource.create(SmartWeekdaySticker5::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weekday_6",ImageSource.create(SmartWeekdaySticker6::class.java))
                        )),
                        MultiImageStickerAsset("imgly_smart_sticker_date",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_date_0",ImageSource.create(SmartDateSticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_1",ImageSource.create(SmartDateSticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_2",ImageSource.create(SmartDateSticker2::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_3",ImageSource.create(SmartDateSticker3::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_4",ImageSource.create(SmartDateSticker4::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_5",ImageSource.create(SmartDateSticker5::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_date_6",ImageSource.create(SmartDateSticker6::class.java))
                        )),
                        MultiImageStickerAsset("imgly_smart_sticker_time",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_time_0",ImageSource.create(SmartTimeSticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_1",ImageSource.create(SmartTimeSticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_2",ImageSource.create(SmartTimeSticker2::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_3",ImageSource.create(SmartTimeSticker3::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_4",ImageSource.create(SmartTimeSticker4::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_5",ImageSource.create(SmartTimeSticker5::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_6",ImageSource.create(SmartTimeSticker6::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_7",ImageSource.create(SmartTimeSticker7::class.java))
                        )),
                        MultiImageStickerAsset("imgly_smart_sticker_time_clock",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_time_clock_0",ImageSource.create(SmartTimeClockSticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_clock_1",ImageSource.create(SmartTimeClockSticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_clock_2",ImageSource.create(SmartTimeClockSticker2::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_time_clock_3",ImageSource.create(SmartTimeClockSticker3::class.java))
                        )),
                        MultiImageStickerAsset("imgly_smart_sticker_weather_cloud",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_weather_cloud_0",ImageSource.create(SmartWeatherCloudSticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weather_cloud_1",ImageSource.create(SmartWeatherCloudSticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weather_cloud_2",ImageSource.create(SmartWeatherCloudSticker2::class.java))
                        )),
                        MultiImageStickerAsset("imgly_smart_sticker_weather_thermostat",arrayListOf(
                                ImageStickerAsset("imgly_smart_sticker_weather_thermostat_0",ImageSource.create(SmartWeatherThermostatSticker0::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weather_thermostat_1",ImageSource.create(SmartWeatherThermostatSticker1::class.java)),
                                ImageStickerAsset("imgly_smart_sticker_weather_thermostat_2",ImageSource.create(SmartWeatherThermostatSticker2::class.java))
                        ))))
        // StickerSetup receives the holder only after both the shape and smart stickers are
        // registered. It is the second setup object, after SettingsSetup, to be handed the holder
        // rather than just read.
        StickerSetup.configure(settingsModel)

        // Fourth font batch, also fetched afresh. imgly_font_nunito_bold and
        // imgly_font_static_bold both load the nunito_bold file, so they differ only in id.
        val assetConfigModel6 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FontAsset::class.java)
        assetConfigModel6.add(FontAsset("imgly_font_nunito_bold" , "fonts/imgly_font_nunito_bold.ttf"))
        assetConfigModel6.add(FontAsset("imgly_font_static_bold" , "fonts/imgly_font_nunito_bold.ttf"))
        // BlendModeSetup is read before the frame and blend mode additions that follow it.
        BlendModeSetup.marker
        // Adds the NONE_FRAME constant only now, after the four patch frames. It is added through
        // a fresh lookup of the FrameAsset map rather than through assetConfigModel3.
        settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(FrameAsset::class.java).add(FrameAsset.NONE_FRAME)

        // Fetches the BlendModeAsset map; nine blend modes are added to it below.
        val assetConfigModel7 = settingsModel.getSettingsModel(AssetConfig::class.java).getAssetMap(BlendModeAsset::class.java)

        // Each asset's id is read from the BlendMode constant it wraps, so the id and the mode
        // cannot drift apart. Adding a mode takes one more line of this shape, with the same
        // constant named twice.
        assetConfigModel7.add(BlendModeAsset(BlendMode.NORMAL.id, BlendMode.NORMAL))
        assetConfigModel7.add(BlendModeAsset(BlendMode.SCREEN.id, BlendMode.SCREEN))
        assetConfigModel7.add(BlendModeAsset(BlendMode.DARKEN.id, BlendMode.DARKEN))
        assetConfigModel7.add(BlendModeAsset(BlendMode.LIGHTEN.id, BlendMode.LIGHTEN))
        assetConfigModel7.add(BlendModeAsset(BlendMode.OVERLAY.id, BlendMode.OVERLAY))
        assetConfigModel7.add(BlendModeAsset(BlendMode.MULTIPLY.id, BlendMode.MULTIPLY))
        assetConfigModel7.add(BlendModeAsset(BlendMode.COLOR_BURN.id, BlendMode.COLOR_BURN))
        assetConfigModel7.add(BlendModeAsset(BlendMode.HARD_LIGHT.id, BlendMode.HARD_LIGHT))
        // SOFT_LIGHT is the last registration. registerAssets returns Unit and leaves all its
        // additions in the holder's settings models.
        assetConfigModel7.add(BlendModeAsset(BlendMode.SOFT_LIGHT.id, BlendMode.SOFT_LIGHT))
    }
}
