package app.permissions

import android.Manifest
import app.registry.ServiceRegistry
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The permission service the app registers: home asks it whether notifications may be posted. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val requester = ServiceRegistry.getService(PermissionRequester::class.java)!!

    @Test
    fun grantedOnlyWhenEveryPermissionIsHeld() {
        val wanted = listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS)
        assertFalse(requester.hasPermissions(app, wanted))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(requester.hasPermissions(app, listOf(Manifest.permission.POST_NOTIFICATIONS)))
        assertFalse(requester.hasPermissions(app, wanted))
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        assertTrue(requester.hasPermissions(app, wanted))
    }

    @Test
    fun emptyListCountsAsGranted() {
        assertTrue(requester.hasPermissions(app, emptyList()))
    }
}
