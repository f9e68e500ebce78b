/*
 * Bottom sheet for picking how often a club sends notifications, with three rows for always,
 * sometimes and never. The choice lives in `selection`. It is shown by marking exactly one row as
 * selected, kept across re-creation through the saved-state bundle, and sent to the parent
 * `ClubDetailsFragment` only when the sheet is dismissed. A tap sets `selection`, refreshes the
 * highlight and closes the sheet after 500 ms. `onDismiss` then sends the value only if it differs
 * from the club's current type.
 */
package app.club.sheets

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.ui.club.ClubDetailsFragment
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.bottomsheet_club_notifications.*

class ClubNotificationsSheet(currentSelection: NotificationType = NotificationType.always): BottomSheetDialogFragment() {
    // Starts from the constructor value. `onCreate` replaces it when a saved value exists.
    var selection = currentSelection

    // Uses the row views, so it may only run once the view exists, as in `onViewCreated` and the
    // click listeners.
    fun updateSelection() {
        when (selection) {
            NotificationType.always -> {
                all_events_tv.isSelected = true
                some_events_tv.isSelected = false
                no_events_tv.isSelected = false
            }
            NotificationType.sometimes -> {
                all_events_tv.isSelected = false
                some_events_tv.isSelected = true
                no_events_tv.isSelected = false
            }
            NotificationType.never -> {
                all_events_tv.isSelected = false
                some_events_tv.isSelected = false
                no_events_tv.isSelected = true
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState?.getSerializable("selection") as? NotificationType)?.let { selection = it }
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_club_notifications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in `onCreate`.
        outState.putSerializable("selection", selection)
    }

    // Saves the chosen notification type on the club when it differs from the current one.
    override fun onDismiss(dialog: DialogInterface) {
        (parentFragment as? ClubDetailsFragment)?.let { frag ->
            val selection = selection
            // With no loaded club details, nothing is sent and the choice is lost.
            frag.clubDetails?.let { club ->
                if (selection != club.notificationSubscriptionType) {
                    frag.profileViewModel.updateNotificationSetting(club._id, selection)
                    // The club object is updated as well, so a later dismiss with the same choice
                    // does not send it again.
                    club.notificationSubscriptionType = selection
                }
            }
        }
        // The setting is sent before the base dismissal runs.
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        all_events_tv.setOnClickListener {
            selection = NotificationType.always
            updateSelection()
            dismissDelayed()
        }
        some_events_tv.setOnClickListener {
            selection = NotificationType.sometimes
            updateSelection()
            dismissDelayed()
        }
        no_events_tv.setOnClickListener {
            selection = NotificationType.never
            updateSelection()
            dismissDelayed()
        }
        // Draws the starting highlight from the restored or constructor value.
        updateSelection()
    }

    fun dismissDelayed() {
        // Keeps the new highlight visible for 500 ms before the sheet closes.
        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
        }, 500L)
    }
}
