/*
 * Seeds Remote Config values in the stub backend through the Services rule, fetches and activates
 * them, and then reads them back through RoomRemoteConfigHelper.
 */
package config

import com.dravaro.util.RoomRemoteConfigHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.Services

/** Remote Config values as the room code reads them: fetched ones, and null (the caller's default) otherwise. */
@RunWith(RobolectricTestRunner::class)
class RoomRemoteConfigHelperTest {
    @get:Rule
    val services = Services()

    @Test
    fun fetchedValuesAreReadAndMissingOrMistypedOnesLeaveTheCallersDefault() {
        // There are three kinds of value: a number, a string under a key read as a number, and a
        // plain string; room_max_member_items is never set.
        services.backend.config.values["room_heart_beat_interval"] = 2000
        services.backend.config.values["same_chat_timeout"] = "soon"
        services.backend.config.values["room_announcement"] = "Maintenance at noon"
        val fetch = FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most 10 s instead of blocking; if the task is still incomplete, reading
        // fetch.result then throws.
        while (!fetch.isComplete && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(true, fetch.result)

        assertEquals(2000L, RoomRemoteConfigHelper.getLongValue("room_heart_beat_interval"))
        assertEquals("Maintenance at noon", RoomRemoteConfigHelper.getString("room_announcement"))
        // "soon" is not a number, so reading it as a double yields null.
        assertNull(RoomRemoteConfigHelper.getDoubleValue("same_chat_timeout"))
        // A key the backend never sent also yields null.
        assertNull(RoomRemoteConfigHelper.getLongValue("room_max_member_items"))
    }
}
