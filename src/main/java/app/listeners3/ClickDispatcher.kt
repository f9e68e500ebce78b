/*
 * Routes view clicks from many screens through one listener. Each instance holds a target object
 * and an integer action code, and onClick picks a handler by that code, casts the target to the
 * type that handler expects and runs it. Handlers dismiss sheets, open other sheets or the system
 * settings screen, navigate back, or read inputs from the target's views, check them, build a
 * request and launch a coroutine on a view model's scope. Nothing is kept between clicks beyond
 * the two fields, so whoever creates a listener must pair each code with a target of the matching
 * type, or the cast throws ClassCastException.
 */
package app.listeners3

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.navigation.fragment.findNavController

import app.util3.AnalyticsTracker
import api.CoroutineErrorHandling
import app.bottomsheet.AudioChannelSheet
import app.bottomsheet.AudioRoute
import app.bottomsheet.ChatMessageSheet
import app.bottomsheet.MemberOptionsDialog
import app.bottomsheet.MemberOptionsSheet
import app.bottomsheet.RoomEndedSheet
import app.bottomsheet.RoomStatsBottomSheet
import app.club.AdminInfoFragment
import app.club.AdminInfoSheet
import app.club.dialog.ClubDetailsOptionsSheet
import app.club.sheets.ClubNotificationsSheet
import api.converter.CoroutineErrorContext
import app.creator.overlay.CameraCaptureFragment
import app.creator.overlay.NoFaceDetectedDialog
import app.creator.overlay.StickerPickerFragment
import app.ui.fragments.AddOrEditRoomInfoFragment
import app.ui.fragments.AddRoomPaymentFragment
import app.ui.fragments.createRoomRegistrationCoroutine
import app.ui.fragments.DateSetListener
import app.ui.fragments.RegistrationFragment
import image.chat.FullScreenImageFragment
import imagesearch.ImageSearchSheet
import app.note.AddNoteSheet
import app.polls.addPollCoroutine
import app.profile.search.ProfileSearchInitContinuation
import roommembers.AudioChannelHost
import ui.ReportSheet
import chat.videopreview.MediaMessagePreviewFragment

import com.example.turnip_media_creator.view.customTool.MentionToolPanel
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.poll.PollOption
import com.dravaro.network.data.registration.CreateRoomRegistration
import com.dravaro.network.data.registration.CreateRoomRegistrationRequest
import com.dravaro.network.data.roomdetails.Fields
import com.dravaro.network.data.roomdetails.RegistrationState
import com.dravaro.network.data.roomdetails.RegistrationTemplate
import com.dravaro.ui.auditLogs.AuditLogFragment
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.profile.search.ViewAllProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.polls.CreatePollsFragment
import com.dravaro.ui.room.polls.PollsResponseFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView

import gg.veldafen.android.R

import java.util.Calendar

import kotlinx.coroutines.launch

/**
 * Both fields are fixed at construction, so one instance always performs the same handler on the
 * same target.
 */
class ClickDispatcher(
	@JvmField val target: Any,
	@JvmField val action: Int
) : View.OnClickListener {

	override fun onClick(v: View) {
		// Codes 0x0 to 0x1c each map to one handler; any other value, negatives included, falls to
		// the report sheet branch, so an unlisted code needs a ReportSheet target.
		when (action) {
			0x0 -> permissionSettings(target as AppSettingsFragment)
			0x1 -> MentionToolPanel.onClearSearchClick(target as MentionToolPanel, v)
			0x2 -> onSearchWeb(target as CameraCaptureFragment)
			0x3 -> (target as NoFaceDetectedDialog).dismiss()
			0x4 -> hideSearchKeyboard(target as StickerPickerFragment)
			0x5 -> (target as ImageSearchSheet).clearResults()
			0x6 -> (target as AuditLogFragment).findNavController().popBackStack()
			0x7 -> onVerifyPlayerAudioSource(target as MemberOptionsSheet,)
			0x8 -> (target as AudioChannelSheet).selectRoute(AudioRoute.AUDIO_OFF)
			0x9 -> onActionTriggered(target as ChatMessageSheet)
			0xa -> onMemberOptionsDialogActionTriggered(target as MemberOptionsDialog)
			0xb -> onLeaveAndDismiss(target as RoomEndedSheet)
			0xc -> (target as RoomStatsBottomSheet).dismiss()
			0xd -> onNeverNotifyClick(target as ClubNotificationsSheet)
			0xe -> onClubOptionsItemClick(target as ClubDetailsOptionsSheet,)
			0xf -> onInfoClick(target as AdminInfoFragment,)
			// The cover view is fetched by id from the fragment's cached views and cast to the
			// banner type before its image picker opens.
			0x10 -> ((target as ClubSettingsFragment).findCachedViewById(R.id.iv_club_cover) as TurnipBannerView).pickImage()
			0x11 -> (target as RoomsListFragment).resetCreateFab()
			0x12 -> permissionSettingsForProfileSearchFragment(target as ProfileSearchFragment)
			0x13 -> viewAll(target as ViewAllProfileSearchFragment)
			0x14 -> (target as MediaMessagePreviewFragment).dismiss()
			0x15 -> onReactToRoomClicked(target as AudioChannelHost,)
			0x16 -> onAddNoteAndDismiss(target as AddNoteSheet)
			0x17 -> (target as FullScreenImageFragment).dismiss()
			0x18 -> onDateClick(target as AddOrEditRoomInfoFragment)
			0x19 -> onUpdateRegistrationClick(target as RegistrationFragment)
			0x1a -> onSubmitRegistrationClick(target as AddRoomPaymentFragment)
			0x1b -> onAddPollClick(target as CreatePollsFragment,)
			0x1c -> (target as PollsResponseFragment).findNavController().popBackStack()
			else -> onSubmitAndDismiss(target as ReportSheet)
		}
	}

	/**
	 * Opens the system app-details screen for this app, with a package-scheme URI built from the
	 * activity's package name; the new-task flag starts it in its own task.
	 */
	private fun permissionSettings(appSettingsFragment: AppSettingsFragment) {
		with(appSettingsFragment) {
			val action = "android.settings.APPLICATION_DETAILS_SETTINGS"
			val uri = Uri.fromParts("package", requireActivity().packageName, null)
			val intentF = Intent(action, uri)
				.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
			startActivity(intentF)
		}
	}

	private fun onSearchWeb(cameraCaptureFragment: CameraCaptureFragment) {
		with(cameraCaptureFragment) {
			// The analytics event is recorded before the search sheet is shown, on the parent
			// fragment manager.
			AnalyticsTracker(requireContext()).trackCameraEvent("click_image_web_search")
			ImageSearchSheet().show(parentFragmentManager, "imageSearch")
		}
	}

	/**
	 * Hides the soft keyboard via the search field's window token; flags 0 pass no hide options.
	 */
	private fun hideSearchKeyboard(fragment: StickerPickerFragment) {
		val context = fragment.requireContext()
		val view: View = fragment.findCachedViewById(R.id.searchTextView) as EditText
		val inputMethodManager = context.getSystemService("input_method") as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
	}

	/**
	 * Opens the audio channel sheet only when the parent fragment is an AudioChannelHost, passing
	 * the member id under AUDIO_SOURCE, or an empty string when member is null; the options sheet
	 * is dismissed either way.
	 */
	private fun onVerifyPlayerAudioSource(sheet: MemberOptionsSheet) {
		with(sheet) {
			val host = parentFragment as? AudioChannelHost
			if (host != null) {
				val id = member?.id ?: ""

				val sheet = AudioChannelSheet().apply {
					val args = Bundle()
					args.putString("AUDIO_SOURCE", id)
					arguments = args
				}
				// Shown in the host's child fragment manager under the host's own tag.
				sheet.show(host.childFragmentManager, host.tag)
			}
			dismiss()
		}
	}

	/**
	 * With no listener the click only closes the sheet; otherwise the file action gets this
	 * message's id and message first.
	 */
	private fun onActionTriggered(sheet: ChatMessageSheet) {
		with(sheet) {
			listener?.onFileAction(messageId, message)
			dismiss()
		}
	}

	private fun onMemberOptionsDialogActionTriggered(sheet: MemberOptionsDialog) {
		sheet.dismiss()
	}

	/**
	 * The room is left only when the sheet sits inside RoomDetailsContainerFragment; any other
	 * parent just closes the sheet.
	 */
	private fun onLeaveAndDismiss(sheet: RoomEndedSheet) {
		with(sheet) {
			val target = parentFragment as? RoomDetailsContainerFragment
			target?.leaveRoomAndFinish()
			sheet.dismiss()
		}
	}

	private fun onNeverNotifyClick(sheet: ClubNotificationsSheet) {
		with(sheet) {
			selection = NotificationType.never
			// The selection is redrawn before the sheet closes; the choice is saved on dismiss.
			updateSelection()
			dismissDelayed()
		}
	}

	/**
	 * Navigation goes through the parent ClubDetailsFragment's controller; if the parent is of
	 * another type, the sheet is only dismissed.
	 */
	private fun onClubOptionsItemClick(sheet: ClubDetailsOptionsSheet) {
		with(sheet) {
			val target = parentFragment as? ClubDetailsFragment
			target?.findNavController()?.navigate(R.id.profileFragment, null)
			dismiss()
		}
	}

	/**
	 * The info sheet goes on the activity's fragment manager rather than this fragment's, and is
	 * skipped when no activity is attached; this fragment is dismissed in both cases.
	 */
	private fun onInfoClick(fragment: AdminInfoFragment) {
		with(fragment) {
			activity?.supportFragmentManager?.let {
				AdminInfoSheet().show(it, "admin_info_sheet")
			}
			dismiss()
		}
	}

	/**
	 * Opens the same settings screen as permissionSettings, but the URI is parsed from a
	 * "package:" string and no new-task flag is added.
	 */
	private fun permissionSettingsForProfileSearchFragment(appSettingsFragment: ProfileSearchFragment) {
		with(appSettingsFragment) {
			val action = "android.settings.APPLICATION_DETAILS_SETTINGS"
			val uri = Uri.parse("package:${requireContext().packageName}")
			val intentF = Intent(action, uri)
			startActivity(intentF)
		}
	}

	/**
	 * Launches on the fragment's scope with ProfileSearchInitContinuation, built from the fragment
	 * and a null second argument, as the block; the cast is unchecked.
	 */
	private fun viewAll(fragment: ViewAllProfileSearchFragment) {
		@Suppress("UNCHECKED_CAST")
		fragment.scope.launch(block = ProfileSearchInitContinuation(fragment, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
	}

	/**
	 * Nothing happens while reactionBalloon is null; otherwise the balloon is aligned above the
	 * reactions button in the controls view.
	 */
	private fun onReactToRoomClicked(host: AudioChannelHost) {
		with(host) {
			val balloon = reactionBalloon
			if (balloon != null) {
				val reactionsView = binding.controlsView.findViewById<ImageView>(R.id.audio_room_reactions)
				balloon.showAlignTop(reactionsView, 140, -16)
			}
		}
	}

	/**
	 * The note text is read from message_note, even when empty, and added only when the parent is
	 * RoomChatFragment; the sheet closes regardless.
	 */
	private fun onAddNoteAndDismiss(sheet: AddNoteSheet) {
		with(sheet) {
			val chatFragment = parentFragment as? RoomChatFragment
			chatFragment?.addNote((requireView().findViewById<TextInputEditText>(R.id.message_note)).text.toString())
			dismiss()
		}
	}

	/**
	 * The picker starts on today's date from Calendar, whose zero-based month is the form
	 * DatePickerDialog expects.
	 */
	private fun onDateClick(fragment: AddOrEditRoomInfoFragment) {
		val calendar = Calendar.getInstance()
		val year = calendar.get(Calendar.YEAR)
		val month = calendar.get(Calendar.MONTH)
		val day = calendar.get(Calendar.DAY_OF_MONTH)
		val dialog = DatePickerDialog(fragment.requireContext(), DateSetListener(fragment), year, month, day)
		// past dates cannot be picked
		dialog.datePicker.minDate = System.currentTimeMillis()
		dialog.show()
	}

	private fun onUpdateRegistrationClick(fragment: RegistrationFragment) {
		with(fragment) {
			// An inactive room-entry registration sends no request and only refreshes the
			// component.
			if (findRoomEntryDetails()?.state == RegistrationState.INACTIVE.value) {
				component?.refresh()
				return
			}

			// both switches off on a room without registration: nothing to save
			if (!(requireView().findViewById<View>(R.id.registrationSwitch) as SwitchCompat).isChecked &&
				!(requireView().findViewById<View>(R.id.slotSwitch) as SwitchCompat).isChecked &&
				roomInfo?.hasRegistration == false
			) {
				component?.refresh()
				return
			}

			// Slot count is checked first; the registration-field check runs only when the slot
			// check passes, so at most one toast shows.
			var valid = true
			if ((requireView().findViewById<View>(R.id.slotSwitch) as SwitchCompat).isChecked &&
				(requireView().findViewById<View>(R.id.slot_et) as TextInputEditText).text.toString().isEmpty()
			) {
				Toast.makeText(context, "Please enter total slots", Toast.LENGTH_SHORT).show()
				valid = false
			} else if ((requireView().findViewById<View>(R.id.registrationSwitch) as SwitchCompat).isChecked &&
				selectedFields.size == 0
			) {
				Toast.makeText(context, "Please select at least on registration field", Toast.LENGTH_SHORT).show()
				valid = false
			}
			if (!valid) {
				return
			}

			val slotEnabled = (requireView().findViewById<View>(R.id.slotSwitch) as SwitchCompat).isChecked
			val registrationEnabled = (requireView().findViewById<View>(R.id.registrationSwitch) as SwitchCompat).isChecked
			// Price comes from the room entry details converted to Int, and 0 when details or
			// price are missing.
			val price = findRoomEntryDetails()?.price?.toInt() ?: 0
			val fieldsList = ArrayList<Fields>()
			// Selected fields are copied into a new list for the template; with registration off
			// the template is null.
			val template = if (registrationEnabled) {
				for (fields in selectedFields) {
					fieldsList.add(fields)
				}
				RegistrationTemplate(fieldsList)
			} else {
				null
			}
			val totalSlots = if (slotEnabled) {
				(requireView().findViewById<View>(R.id.slot_et) as TextInputEditText).text.toString().toInt()
			} else {
				null
			}
			// For example, slots on with "50" and registration off gives
			// CreateRoomRegistration(true, 50, price, false, null).
			val request = CreateRoomRegistrationRequest(
				CreateRoomRegistration(slotEnabled, totalSlots, price, registrationEnabled, template)
			)
			// View model, room id and context are captured before launch so the coroutine reads no
			// views; a null room id becomes an empty string.
			val registrationViewModel = viewModel
			val roomId = roomInfo?._id
			val requiredContext = requireContext()
			// Failures in the registration coroutine go to the shared errorContext.
			registrationViewModel.scope.launch(CoroutineErrorHandling.errorContext) {
				createRoomRegistrationCoroutine(registrationViewModel, requiredContext, roomId ?: "", request)
			}
		}
	}

	/**
	 * Mirrors onUpdateRegistrationClick: an inactive entry refreshes, then the payment switch
	 * decides whether a price is sent.
	 */
	private fun onSubmitRegistrationClick(fragment: AddRoomPaymentFragment) {
		with(fragment) {
			if (roomInfo?.registrationDetails?.firstOrNull { it.type == "roomEntry" }?.state == RegistrationState.INACTIVE.value) {
				component?.refresh()
				return
			}

			// With payment on, an empty amount or one below 2 shows a toast and sends nothing; "1"
			// is rejected, "2" calls updatePrice("2").
			if ((requireView().findViewById<View>(R.id.paymentSwitch) as SwitchCompat).isChecked) {
				if ((requireView().findViewById<View>(R.id.amount_et) as TextInputEditText).text.isNullOrEmpty() ||
					(requireView().findViewById<View>(R.id.amount_et) as TextInputEditText).text.toString().toInt() < 2
				) {
					Toast.makeText(
						requireContext(),
						"Price Should be minimum ₹2",
						Toast.LENGTH_SHORT
					).show()
				} else {
					updatePrice((requireView().findViewById<View>(R.id.amount_et) as TextInputEditText).text.toString())
				}
			} else {
				// With payment off, a room that already has registration gets its price reset to
				// "0"; otherwise the component just refreshes.
				if (roomInfo?.hasRegistration == true) {
					updatePrice("0")
					return
				} else {
					component?.refresh()
				}
			}
		}
	}

	private fun onAddPollClick(fragment: CreatePollsFragment) {
		with(fragment) {
			(findCachedViewById(R.id.add_Poll_button) as TextView).isClickable = false

			val m = viewModel
			val context = requireContext()
			val roomId = navArgsLazy.value.roomId
			val clubId = navArgsLazy.value.clubId
			val question = (findCachedViewById(R.id.question_text) as EditText).text.toString()

			val options = ArrayList<PollOption>()
			val optionsContainer = findCachedViewById(R.id.options_container) as LinearLayout
			// Empty option rows are skipped; rows "Yes", "" and "No" give two options.
			optionsContainer.children.forEach {
				val value = it.findViewById<EditText>(R.id.option_text).text.toString()
				if (value.isNotEmpty()) {
					options.add(PollOption(value))
				}
			}

			// Runs on the view model's scope with the shared exception context, and the
			// description is always empty.
			m.scope.launch(CoroutineErrorContext.exceptionContext) {
				addPollCoroutine(m, context, question = question, clubId = clubId, roomId = roomId, description = "", options = options)
			}
		}
	}

	private fun onSubmitAndDismiss(sheet: ReportSheet) {
		with(sheet) {
			// The report is submitted and the sheet closed only when the description is non-empty;
			// otherwise the click does nothing and the sheet stays open.
			if ((findCachedViewById(R.id.report_desc) as TextInputEditText).text.toString() != "") {
				listener?.onReportSubmitted()
				dismiss()
			}
		}
	}

}
