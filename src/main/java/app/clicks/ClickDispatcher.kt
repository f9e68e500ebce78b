/*
 * Routes a single View click to one of several screen-specific actions, chosen by an integer kind.
 * Each branch casts target and argument to the types it expects and then calls into that object.
 * If a kind is paired with objects of the wrong types, the click fails with a ClassCastException.
 * The branches share no state, so each dispatcher must be built with the kind that matches the
 * pair it carries.
 */
package app.clicks

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.audio.ExpandedPortraitOverlay
import app.bottomsheet.BlockUserSheet
import app.observers.SelectRemoveOptionSheet
import app.streamer.overlay2.StreamerOverlayPaymentWidgetFragment
import app.tagging.ItemViewHolder
import com.example.turnip_media_creator.data.FaceItem
import com.example.turnip_media_creator.data.SearchedStickerBody
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.dravaro.network.data.poll.PollSummary
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.bottomsheet.Country
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import onboarding.list.CountryListAdapter
import app.listeners.ContactPermissionListener
import overlaycontrols.OverlayViewModel
import androidx.navigation.fragment.findNavController

/** Click listener shared by several screens; [kind] picks the action, [target] and [argument] carry its inputs. */
class ClickDispatcher(val kind: Int, val target: Any?, val argument: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        // Kinds 0 to 7 and 9 have their own branches; 8 and any other value fall through to the
        // payment overlay branch.
        when (kind) {
            0 -> {
                target as AICoverCreatorActivity
                val item = argument as FaceItem
                // The sheet gets a callback bound to both the activity and the tapped face, so
                // whatever the user picks can act on that item; the tag names the sheet in the
                // fragment manager.
                SelectRemoveOptionSheet(FaceSelectionCallback(target, item)).show(
                    target.supportFragmentManager,
                    "SelectRemoveOptionBottomsheet"
                )
            }
            1 -> {
                target as ItemViewHolder
                val item = argument as SearchedStickerBody
                target.listener.onItemClick(item)
            }
            2 -> {
                target as BlockUserSheet
                val it = argument as String
                // The listener is nullable, so a sheet without one still dismisses but reports
                // nothing.
                target.listener?.onBlockConfirmed(it)
                target.dismiss()
            }
            3 -> {
                target as PollsResponseFragment
                val summary = argument as PollSummary
                // The poll is deleted by its id, then the actions bar is hidden, then the screen
                // pops back.
                target.responsesViewModel.value.deletePoll(target.requireContext(), summary._id)
                target.findViewByIdCached<FrameLayout>(R.id.actions_container).visibility = View.GONE
                target.findNavController().popBackStack()
            }
            4 -> {
                target as ContactPermissionListener
                // The listener is asked again before the dialog is dismissed.
                target.onAskAgain()
                (argument as Dialog).dismiss()
            }
            5 -> {
                target as CountryListAdapter.CountryViewHolder
                argument as Country

                val listener = target.countrySelectedListener
                target.absoluteAdapterPosition
                listener.onItemSelected(argument)
            }
            6 -> {
                target as ExpandedPortraitOverlay
                val pinnedContainer = argument as View
                // Report the new screen-share state, then flip it.
                target.viewModel.apply {
                    // Example: with screenshareOn true, SCREENSHARE_OFF is posted and the flag
                    // becomes false; the next click posts SCREENSHARE_ON.
                    controlEvents.value =
                        if (screenshareOn) OverlayViewModel.ControlEvent.SCREENSHARE_OFF
                        else OverlayViewModel.ControlEvent.SCREENSHARE_ON
                    screenshareOn = !screenshareOn
                }
                target.toggleView(null)
                target.hideFrameDropAlert(pinnedContainer, true)
            }
            7 -> {
                target as StreamerOverlayWidgetFragment
                argument as Lazy<*>
                val context = target.requireContext()
                val property = Property("Info Bar", "Click Remove Infobar")
                Log.e("AnalyticsApiImpl ", "track - (Stream Preview)  $property")
                AnalyticsApiImpl.trackWithProperty(context, "(Stream Preview)", property)
                // Reading value makes the lazy build the balloon if it has not been built yet; a
                // null balloon is skipped by the safe call.
                val browse = argument.value as Balloon?
                browse?.dismiss()
                target.loadOverlayUrl()
            }
            // The dialog is handed to onCta rather than dismissed here.
            9 -> (target as common.DialogAction).onCta(argument as android.app.Dialog)
            else -> {
                target as StreamerOverlayPaymentWidgetFragment
                val bannerTooltipDelegate = argument as Lazy<*>
                // As in kind 7, the tooltip is dismissed before the fragment's own handler runs.
                val bannerTooltip = bannerTooltipDelegate.value as Balloon?
                bannerTooltip?.dismiss()
                target.onAddNewOverlayClicked()
            }
        }
    }
}
