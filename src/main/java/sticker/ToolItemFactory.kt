/*
 * Turns string keys into editor tool bar items, each pairing a tool id with a label and an icon.
 * Unknown keys are skipped. A null or empty array gets a fixed fallback that depends on
 * AppState.coversEnabled.
 */
package sticker

import appupdate.AppState
import gg.veldafen.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.panels.item.ToolItem

fun createToolItems(stickers: Array<String>?): ArrayList<ToolItem> {

    // The fallback is Covers then Tag Friends when covers are enabled, otherwise Tag Friends
    // alone.
    if(stickers.isNullOrEmpty()){
        if(AppState.coversEnabled) {
            return ArrayList(listOf(
                ToolItem(
                    "imgly_tool_overlay",
                    "Covers",
                    ImageSource.create(R.drawable.ic_overlay_icon)
                ),
                ToolItem(
                    "mention",
                    "Tag Friends",
                    ImageSource.create(R.drawable.ic_zap_mention)
                )
            ))
        }else{
            return ArrayList(
                listOf(
                    ToolItem(
                        "mention",
                        "Tag Friends",
                        ImageSource.create(R.drawable.ic_zap_mention)
                    )
                )
            )
        }
    }

    // Keeps input order. An unmatched key yields null and is dropped, and a repeated key gives a
    // repeated item, so ["text", "x", "text"] yields two Text items.
    val ls = stickers.mapNotNull {
        when (it) {
            "gallery" -> {
                ToolItem(
                    "addFromGallery",
                    "Gallery",
                    ImageSource.create(R.drawable.ic_gallary_tool)
                )
            }
            "overlay" -> {
                // Uses the same id, label and icon as the Covers item in the fallback.
                ToolItem(
                    "imgly_tool_overlay",
                    "Covers",
                    ImageSource.create(R.drawable.ic_overlay_icon)
                )
            }
            "text" -> {

                ToolItem(
                    "imgly_tool_text",
                    "Text",
                    ImageSource.create(R.drawable.ic_text_icon)
                )
            }
            "textDesign" -> {
                ToolItem(
                    "imgly_tool_text_design",
                    "Stylish Text",
                    ImageSource.create(R.drawable.ic_styletext_icon)
                )
            }
            "sticker" -> {

                ToolItem(
                    "imgly_tool_sticker_selection",
                    "Sticker",
                    ImageSource.create(R.drawable.ic_sticker_icon)
                )
            }
            "brush" -> {
                ToolItem(
                    "imgly_tool_brush",
                    "Draw",
                    ImageSource.create(R.drawable.ic_draw_icon)
                )
            }
            "transform" -> {
                ToolItem(
                    "imgly_tool_transform",
                    "Crop",
                    ImageSource.create(R.drawable.ic_crop_icon)
                )
            }
            "tagFriends" -> {
                // The key tagFriends maps to the id mention, which is the same item the fallback
                // always includes.
                ToolItem(
                    "mention",
                    "Tag Friends",
                    ImageSource.create(R.drawable.ic_zap_mention)
                )
            }
            else -> null
        }
    }

    // Copies into a new ArrayList, the mutable type the signature returns.
    return ArrayList(ls)
}
