/*
 * Holds a fixed list of five UserInfo entries, one per UserInfoType, each pairing a Logo with
 * OverlayText. A static helper checks by MIME type whether a Uri points to a GIF image.
 */
package app.streamer.overlay2

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfo
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfoType
import app.streamer.overlay.FontStyle.EXO_BOLD
import app.streamer.overlay.Line
import app.streamer.overlay.Logo
import app.streamer.overlay.OverlayText

class StreamerOverlayViewModel(context: Application) : AndroidViewModel(context) {

  /**
   * Entries run PAYMENT, FACEBOOK, TWITTER, INSTAGRAM, UPI. Every first Line has null text, and
   * only PAYMENT and UPI carry a second Line with fixed text.
   */
  val userInfos = listOf(
    UserInfo(
      Logo(
        25f,
        8f
      ),
      OverlayText(
        Line(null, 8f, 41f, 7f, EXO_BOLD),
        Line("PAYTM/GPAY", 5f, 41f, 16f, EXO_BOLD)
      ),
      UserInfoType.PAYMENT
    ),
    UserInfo(
      Logo(
        118f,
        4f
      ),
      OverlayText(
        Line(null, 8f, 132f, 5f, EXO_BOLD),
        null
      ),
      UserInfoType.FACEBOOK
    ),
    UserInfo(
      Logo(
        269f,
        5f
      ),
      OverlayText(
        Line(null, 8f, 283f, 5f, EXO_BOLD),
        null
      ),
      UserInfoType.TWITTER
    ),
    UserInfo(
      Logo(
        386f,
        5f
      ),
      OverlayText(
        Line(null, 8f, 400f, 5f, EXO_BOLD),
        null
      ),
      UserInfoType.INSTAGRAM
    ),
    UserInfo(
      Logo(
        534f,
        7f
      ),
      OverlayText(
        Line(null, 8f, 548f, 7f, EXO_BOLD),
        Line("UPI ID", 5f, 547f, 16f, EXO_BOLD)
      ),
      UserInfoType.UPI
    )
  )

  companion object {
    fun isGifUri(context: Context, uri: Uri): Boolean {
      val foo = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
        context.contentResolver.getType(uri)
      } else {
        // Otherwise derive the MIME type from the file extension
        MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase()
          .let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
      }
      return "image/gif" == foo
    }
  }
}
