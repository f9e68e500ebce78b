package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class WatchPartyPlayerInfo(
  val status: String,
  val seek: Long,
  val updateTimeStamp: Long
) {
  /* Do not delete, default constructor for firebase to use! */
  constructor() : this(
    status = PlayerStatus.PLAYING.status,
    seek = 0,
    updateTimeStamp = 0
  )
}
