/*
 * Builds two RoomManager instances on one context that join the same channel with uids 11 and 22,
 * and checks what the host's manager and listener see. The main looper is idled after each step so
 * that the callbacks land before the asserts. The host's Events records the join, leave, user and
 * mute callbacks as strings, so the last assert checks both which events arrived and their order.
 */
package app.rtc

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Two members of one audio room: joining, muting and leaving as each one's RoomManager sees it. */
@RunWith(RobolectricTestRunner::class)
class RoomManagerTest {
    /**
     * Only the join, leave, user joined, offline and mute callbacks are recorded; the others are
     * left empty so they never appear in seen.
     */
    private class Events : RoomManager.Listener {
        val seen = mutableListOf<String>()
        override fun onChannelJoinSuccess(metadata: String) { seen += "joined $metadata" }
        override fun onLeaveChannel(channel: String?) { seen += "left $channel" }
        override fun onUserJoined() { seen += "user joined" }
        override fun onUserOffline(reason: String) { seen += "user offline $reason" }
        override fun onSpeakerInfoChanged() {}
        override fun onProminentSpeakerChanged(uid: Int, volume: Int) {}
        override fun onUserMuteStateChanged(uid: Int, state: Int) { seen += "mute $uid $state" }
        override fun onUserAudioOutputVolumeChanged() {}
        override fun onAudioSpeakerStateChanged() {}
    }

    @Test
    fun membersSeeEachOtherJoinMuteAndLeave() {
        val context = RuntimeEnvironment.getApplication()
        val hostEvents = Events()
        val host = RoomManager(context, hostEvents)
        val guest = RoomManager(context, Events())
        // The channel key is set before each join.
        host.mChannelKey = "room-1"
        host.mRtcEngine!!.joinChannel("token", "room-1", null, 11)
        guest.mChannelKey = "room-1"
        guest.mRtcEngine!!.joinChannel("token", "room-1", null, 22)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.isChannelJoined)
        // Both uids count, since the guest joined the same channel.
        assertEquals(2, host.joinedUserCount)

        guest.muteAudio()
        shadowOf(Looper.getMainLooper()).idle()
        // mutedUsers is keyed by uid, here the guest's 22.
        assertEquals(true, host.mutedUsers[22])
        assertFalse(guest.isPlaybackEnabled)

        guest.leaveChannel()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(guest.isChannelJoined)
        assertEquals(1, host.joinedUserCount)
        // The full list, in order, is one join, one user joined, one mute from uid 22 and one
        // offline with reason QUIT.
        assertEquals(listOf("joined room-1", "user joined", "mute 22 0", "user offline QUIT"), hostEvents.seen)
        host.leaveChannel()
        shadowOf(Looper.getMainLooper()).idle()
        // The host's own leave comes last and carries the channel name.
        assertEquals("left room-1", hostEvents.seen.last())
    }
}
