package ly.img.android;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;

/**
 * Type of the imported media.
 */
public enum MediaType {
  /**
   * The import media is a image/photo
   */
  IMAGE,
  /**
   * The import media is a video
   */
  VIDEO,
  /**
   * The import media is a unknown or invalid
   */
  UNKNOWN;

  /**
   * Never returns null: a null URI, or one neither decoder can size, gives UNKNOWN.
   */
  @NonNull
  public static MediaType detectTypeSafe(@Nullable Uri uri) {
    if (uri != null) {
      ImageSource imageSource = ImageSource.create(uri);
      // The image decoder is tried first; a zero size means it could not read the source, so video
      // is tried next.
      if (!imageSource.getSize().isZero()) {
        return IMAGE;
      } else {
        VideoSource videoSource = VideoSource.create(uri);
        VideoSource.FormatInfo videoInfo = videoSource.fetchFormatInfo();
        // fetchFormatInfo may return null, which counts as unknown.
        if (videoInfo != null && !videoInfo.getSize().isZero()) {
          return VIDEO;
        }
      }
    }
    return UNKNOWN;
  }
}
