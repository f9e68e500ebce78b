/*
 * Adds a photo-editor tool panel that, once attached, sends the editor back to its main menu and
 * launches the host activity's image picker. The companion's init block registers the panel class
 * and its title with UiState under TOOL_ID, so the editor can find the tool by that id. The panel
 * keeps no state of its own. Its show and exit animators fade and slide the panel view in and out
 * over its own height.
 */
package com.example.turnip_media_creator.view.customTool.addFromGallery

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity

import gg.veldafen.android.R

import com.esafirm.imagepicker.features.ImagePickerConfig

import app.clicks.FolderSelectorConfig

import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.data.TitleData
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

@Keep
class AddFromGalleryPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    /**
     * The panel inflates R.layout.activity_test as its view.
     */
    override val layoutResource get() = R.layout.activity_test

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // The editor returns to the main menu before the picker opens, so this panel does not stay
        // on screen as the active tool.
        stateHandler[UiStateMenu::class].openMainMenu()

        // The host activity must be a CustomPhotoEditorActivity; any other activity makes this
        // cast throw ClassCastException.
        val activity = activity as CustomPhotoEditorActivity
        val imagePicker = activity.imagePicker
        // Nothing launches if the activity has no picker. The new ImagePickerConfig is passed to
        // FolderSelectorConfig, and the config itself is what launch receives.
        imagePicker?.launch(ImagePickerConfig().also(FolderSelectorConfig))
    }

    override fun onDetached() {}

    /**
     * Lists OverlaySettings as the settings class this panel reports for history.
     */
    override val historySettings get() = arrayOf(
        OverlaySettings::class.java,
    )

    /**
     * Fades from 0 to 1 and slides up from its own height to 0; a 600 px tall panel starts 600 px
     * below its rest position.
     */
    override fun createShowAnimator(panelView: View) = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(
                    panelView,
                    "translationY",
                    panelView.height.toFloat(),
                    0f
                )
            )
            addListener(SetHardwareAnimatedViews(panelView))
            duration = 300
        }

    /**
     * Mirrors the show animator: fades to 0 and slides down by the panel's height over 300 ms.
     */
    override fun createExitAnimator(panelView: View) = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(
                    panelView,
                    "translationY",
                    0f,
                    panelView.height.toFloat()
                )
            )

            addListener(SetHardwareAnimatedViews(panelView))
            duration = 300
        }

    companion object {
        const val TOOL_ID = "addFromGallery"

        /**
         * Runs once, when the class is initialized, so the panel and its title are registered
         * before the id is used.
         */
        init {
            UiState.addPanel(PanelData(
                TOOL_ID,
                AddFromGalleryPanel::class.java
            ))

            UiState.addTitle(TitleData(TOOL_ID, R.string.add_from_gallery_title))
        }
    }
}
