package analytics

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notification step of home's first run: it moves on only once notifications may be posted. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = Fragment().also {
        activity.supportFragmentManager.beginTransaction().add(it, "step").commitNow()
    }

    @Test
    fun notificationStepWaitsForThePermission() {
        assertTrue(PermissionUtils.isStorageGranted())
        assertFalse(PermissionUtils.checkForNotificationsPermission(fragment))
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(PermissionUtils.checkForNotificationsPermission(fragment))
    }

    @Test
    fun streamPermissionsAskForCameraMicrophoneAndMedia() {
        val wanted = PermissionUtils.getRequiredPermissions()
        assertEquals(Manifest.permission.CAMERA, wanted.first())
        assertEquals(Manifest.permission.RECORD_AUDIO, wanted.last())
        assertEquals(5, wanted.size)
        assertFalse(PermissionUtils.hasPermissions(activity, wanted))
    }
}
