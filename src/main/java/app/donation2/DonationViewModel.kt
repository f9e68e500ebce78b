/*
 * Turns a donation JSON message into a newest-first overlay list, a toast and a DonationEffect
 * posted through LiveData. onDonationReceived parses the message, prepends an entry, posts the
 * list and then awaits downloadDonation before showing the toast. downloadDonation fetches the
 * stream image when one is given, and saveDonation writes it to a file and posts an effect
 * carrying its Uri. If there is no image, or the fetch or save throws, downloadDonation posts a
 * text-only effect instead.
 */
package app.donation2

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import app.donation.DonationEffect
import app.streamer.overlay.FontStyle
import gg.veldafen.streamer.ui.overlay.expanded.panel.donationOverlay.DonationEntity
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import app.registry.ServiceRegistry
import reporting.ErrorReporter

class DonationViewModel(private val repository: ApiClient, moshi: Moshi) {

    private val donationAdapter: JsonAdapter<DonationEntity> = moshi.adapter(DonationEntity::class.java)
    private val handler = LinkedHashMap<String, Any>()
    /**
     * Entries are inserted at index 0, so the newest donation comes first.
     */
    val chatMessages = ArrayList<DonationOverlayModel>()
    val chatMessagesState = MutableLiveData<List<DonationOverlayModel>>()

    val donationState = MutableLiveData<DonationEffect>()

    suspend fun onDonationReceived(context: Context, data: String) {
        // A JSON null returns before any state changes; malformed JSON throws out of this method.
        val donationEntity = donationAdapter.fromJson(data) ?: return
        chatMessages.add(
            0,
            DonationOverlayModel(
                userImageUrl = donationEntity.user?.profilePicUrl ?: "",
                userName = donationEntity.user?.name ?: "",
                userDetail = donationEntity.payload?.message?.text ?: "",
                amount = donationEntity.payload?.donation?.amountText ?: "",
                platform = donationEntity.platform ?: "",
                donationImageUrl = donationEntity.payload?.donation?.imageUrlApp ?: ""
            )
        )
        // Posts the same mutable list instance, so observers hold a reference that later inserts
        // also change.
        chatMessagesState.postValue(chatMessages)
        // Awaited here, so the toast appears only after the download attempt and the effect have
        // been posted.
        downloadDonation(context, donationEntity)
        val sender = donationEntity.user?.name ?: "Someone"
        val amount = donationEntity.payload?.donation?.amountText ?: ""
        val message = "$sender sent $amount"
        // Orientation is read before launching; in landscape the toast is moved to the top centre.
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Toasts must be built on the main thread; this coroutine is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            if (!isPortrait) {
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            toast.show()
        }
    }

    private suspend fun downloadDonation(context: Context, donationEntity: DonationEntity) {
        // result is null when there is no stream URL, the response has no body or the download fails; a saved download
        // yields Unit and suppresses the text-only effect below.
        val result = donationEntity.payload?.donation?.imageUrlStream?.let { imageUrlStream ->
            try {
                val response = repository.apiService.downloadFile(imageUrlStream)
                // use closes the body after saving, even when saveDonation throws; then the catch
                // below turns the failure into a text-only effect.
                response.body()?.use { body ->
                    saveDonation(body, context, donationEntity)
                }
            } catch (exception: Exception) {
                // The failure is reported only if an ErrorReporter is registered.
                ServiceRegistry.getService(ErrorReporter::class.java)
                    ?.report("API : Download Donation $imageUrlStream", exception)
                null
            }
        }
        // Without a downloaded image the donation is shown as text only
        if (result == null) {
            // A platform of "turnip" maps to RUBIK_BOLD and TURNIP; any other value, including
            // null, maps to RUBIK_MEDIUM and YOUTUBE. Without donationText, name "Ana" and amount
            // "$5" give "Ana donated $5", and a null name prints as "null".
            donationState.postValue(
                DonationEffect(
                    null,
                    when (donationEntity.platform) {
                        "turnip" -> FontStyle.RUBIK_BOLD
                        else -> FontStyle.RUBIK_MEDIUM
                    },
                    donationEntity.payload?.donation?.donationText ?: "${donationEntity.user?.name} donated ${donationEntity.payload?.donation?.amountText}",
                    platform = when (donationEntity.platform) {
                        "turnip" -> Platform.TURNIP
                        else -> Platform.YOUTUBE
                    }
                )
            )
        }
    }

    private fun saveDonation(body: ResponseBody, context: Context, donationEntity: DonationEntity) {
        // The file name is fixed, so each downloaded image overwrites the previous one.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "donation_effect.png")
        var count: Int
        val input = body.byteStream()
        file.outputStream().use { fileOut ->
            val data = ByteArray(4096)
            // Copies in 4096-byte chunks; read returns -1 at end of stream, and count is the
            // number of bytes filled in the last read.
            while (input.read(data).also { count = it } != -1) {
                fileOut.write(data, 0, count)
            }
            fileOut.flush()
        }
        // The Uri is built after the output stream is closed, so the posted file is complete.
        val uri = Uri.fromFile(file)
        donationState.postValue(
            DonationEffect(
                uri, when (donationEntity.platform) {
                    "turnip" -> FontStyle.RUBIK_BOLD
                    else -> FontStyle.RUBIK_MEDIUM
                }, donationEntity.payload?.donation?.donationText ?: "${donationEntity.user?.name} donated ${donationEntity.payload?.donation?.amountText}",
                platform = when (donationEntity.platform) {
                    "turnip" -> Platform.TURNIP
                    else -> Platform.YOUTUBE
                }
            )
        )
    }
}
