package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel
import android.os.Parcelable

/**
 * A sub interface of [Parcelable] which implements [describeContents].
 */
interface KParcelable : Parcelable {
  /**
   * Returns 0, so no file descriptors are declared, and implementers only need writeToParcel.
   */
  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int)
}
