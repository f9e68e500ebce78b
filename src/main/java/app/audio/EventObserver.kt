/*
 * Applies LiveData changes to one of several screens, picked by the type it was built with. For
 * each type, target is cast to that screen and value to the matching payload, so a wrong pairing
 * throws ClassCastException. Type 0 relays control events from the expanded overlay, and 1 shows
 * or hides the recorder's audio settings. Type 2 checks and applies a chosen thumbnail, and 3
 * hands an info bar to the payment details view model. Any other type stores the user's name,
 * token and picture after a profile load, then navigates back.
 */
package app.audio

import com.pixplicity.easyprefs.library.Prefs

import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.thumbnail.ThumbnailErrorSheet
import gg.veldafen.android.R
import gg.veldafen.streamer.RecorderSharedViewModel.ScreenRecorderStateEvent
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container.infobar.details.StreamerOverlayPaymentDetailsFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment
import java.io.FileNotFoundException
import overlaycontrols.OverlayViewModel.ControlEvent

class EventObserver(val target: Any, val type: Int) : Observer<Any?>
{
	override fun onChanged(value: Any?) { when (type) {
			// ExpandedOverlay registers itself with type 0 for the footer's control events, and
			// each one is reposted to the shared state.
			0 -> { target as ExpandedOverlay; value as ControlEvent
				target.sharedViewModel.postStreamEvent(value)
			}
			/* RecorderSharedViewModel */
			1 -> {
				target as ScreenRecorderFragment; value as ScreenRecorderStateEvent?;
				when (value) {
					// The audio settings row follows the switch: it is shown when
					// recordAudioSwitch is checked and set to GONE otherwise.
					ScreenRecorderStateEvent.RecordingAudioStateUpdate ->
						target.requireView().findViewById<RelativeLayout>(R.id.audioSettings)
							.setVisibility(
								if (target.requireView().findViewById<SwitchCompat>(
										R.id.recordAudioSwitch
									).isChecked()
								) View.VISIBLE else View.GONE
							)
					ScreenRecorderStateEvent.DefaultState -> {}
					else -> {}
				}
			}
			/* StreamerSetupGameDescriptionFragment */
			2 -> { target as StreamerSetupGameDescriptionFragment; value as Uri?;
				if (value != null) {
					// The size comes from the provider's OpenableColumns.SIZE column. An empty
					// cursor or a null query result counts as 0, so an unknown size passes the
					// limit check.
					val fileSize = target.requireContext().contentResolver
						.query(value, null, null, null, null)?.use {
							val col = it.getColumnIndex(OpenableColumns.SIZE)
							if (!it.moveToFirst()) return@use 0L
							return@use it.getLong(col)
						} ?: 0L

					// Above 2,000,000 bytes the error sheet is shown and the thumbnail is not
					// applied. For example, 2,500,000 is rejected and 1,999,999 goes on.
					if (fileSize > 2000000) {
						val errorBottomSheet = ThumbnailErrorSheet()
						errorBottomSheet.listener = target
						errorBottomSheet.show(
							target.requireActivity().supportFragmentManager, errorBottomSheet.tag
						)
					} else
						try {
							// The flag is set before updateThumbnail, so it stays true even if
							// that call throws FileNotFoundException.
							target.sharedViewModel.thumbnailSelected = true
							target.descriptionViewModel.updateThumbnail(value)
						} catch (exception: FileNotFoundException) {
							val errorBottomSheet = ThumbnailErrorSheet()
							errorBottomSheet.listener = target
							errorBottomSheet.show(
								target.requireActivity()
									.supportFragmentManager, errorBottomSheet.tag
							)
						}
					// Clears thumbnailUri after every non-null Uri, whether it was accepted or
					// rejected.
					target.descriptionViewModel.thumbnailUri.value = null
				}
			}
			/* StreamerOverlayPaymentDetailsFragment */
			3 -> { target as StreamerOverlayPaymentDetailsFragment; value as InfoBar;
				// The setup graph's view model takes the bar.
				target.detailsViewModel.infoBarLiveData.value = value
			}
			/* EditUserDetailsFragment */
			else -> {
				target as EditUserDetailsFragment; value as StatefulResult<*>?;
				when (value) {
					is Success<*> -> {
						// value.data must be a StreamMeDataResponse, or the cast throws.
						val data = (value.data as StreamMeDataResponse).data

						// The name is saved only when firstName is present. A null lastName is
						// written as empty.
						if (data.firstName != null) {
							// For example, firstName "A" with a null lastName is stored as "A "
							// with a trailing space.
							val userName = data.firstName.plus(" ").plus(data.lastName ?: "")
							val namePrefs = Prefs.getPreferences()
								?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
							val nameEditor = namePrefs.edit()
							nameEditor.putString("user_name", userName)
							// commit writes synchronously, unlike the apply calls used below for
							// the token and the picture.
							nameEditor.commit()
						}

						// The access token is stored on every Success, even when firstName is
						// missing.
						val accessToken = data.accessToken
						Log.d("RoomPrefsUtil", "saveAccessToken")
						val tokenPrefs = Prefs.getPreferences()
							?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
						val tokenEditor = tokenPrefs.edit()
						tokenEditor.putString("access_token", accessToken)
						tokenEditor.apply()

						// A null picture URL is stored as an empty string.
						val profilePicUrl = data.profilePicUrl ?: ""
						val picturePrefs = Prefs.getPreferences()
							?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
						val pictureEditor = picturePrefs.edit()
						pictureEditor.putString("profile_pic_url", profilePicUrl)
						pictureEditor.apply()

						target.requireView().findViewById<View>(R.id.loading_view)
							.setVisibility(View.GONE)

						val userPrefs = Prefs.getPreferences()
							?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
						val user = userPrefs.getString("user_name", "")!!

						// Navigation back happens only on Success, after the loading view has been
						// hidden.
						target.findNavController().navigateUp()
					}
					is Loading -> target.requireView().findViewById<View>(R.id.loading_view)
						.setVisibility(View.VISIBLE)

					is Failed -> {
						// On Failed the loading view is hidden and a long toast is shown, and the
						// screen stays open.
						target.requireView().findViewById<View>(R.id.loading_view)
							.setVisibility(View.GONE)
						Toast.makeText(target.requireContext(),
							"Something went wrong, Please try again later", Toast.LENGTH_LONG
						).show()
					}
					else -> {}
				}
			}
		}
	}
}
