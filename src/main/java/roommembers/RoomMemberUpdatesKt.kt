/*
 * These functions merge maps keyed by agoraUid into the member list in place. Only entries whose
 * stored value differs are changed, and the given callback receives each changed row's index so
 * the adapter redraws that row.
 */
package roommembers

import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.room.details.RoomMembersInfoWithViewType

fun updateMuted(
    membersInfo: ArrayList<RoomMembersInfoWithViewType>,
    stateMap: Map<Int, Boolean>,
    posUpdate: PositionUpdateRef?
) {
    // Rows with null data and uids missing from the map are skipped. For example, the map {7 to
    // true} with uid 7 unmuted sets muted and notifies that index.
    membersInfo.forEachIndexed { index, item ->
        item.data?.let {
            val muted = stateMap[it.agoraUid]
            if (muted != null &&
                it.muted != muted
            ) {
                it.muted = muted
                posUpdate?.invoke(index)
            }
        }
    }
}

fun updateAudioOutputVolume(
    membersInfo: ArrayList<RoomMembersInfoWithViewType>,
    audioOutputVolumeInfo: Map<Int, Int>,
    posUpdate: PositionUpdateRefAlt?
) {
    membersInfo.forEachIndexed { index, item ->
        item.data?.let {
            val volumeInfo = audioOutputVolumeInfo[it.agoraUid]
            // A null stored value counts as changed, so the first reading always triggers a
            // redraw.
            if (volumeInfo != null &&
                (it.audioOutputVolumeInfo == null || volumeInfo != it.audioOutputVolumeInfo)
            ) {
                it.audioOutputVolumeInfo = volumeInfo
                posUpdate?.invoke(index)
            }
        }
    }
}

fun updateVolumeInfo(
    membersInfo: ArrayList<RoomMembersInfoWithViewType>,
    volumeInfoMap: Map<Int, Int>,
    posUpdate: ItemUpdateRef?
) {
    membersInfo.forEachIndexed { index, item ->
        item.data?.let {
            val volume = volumeInfoMap[it.agoraUid]
            if (volume != null &&
                (it.volumeInfo == null || volume != it.volumeInfo)
            ) {
                it.volumeInfo = volume
                // With a null callback the data still updates, but no row is redrawn.
                posUpdate?.invoke(index)
            }
        }
    }
}
