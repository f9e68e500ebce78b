package gg.veldafen.android.ui.onBoarding

import android.graphics.Bitmap
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.stub.Store
import host.Driver
import org.junit.Assert.assertNull
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Lines of the start, each done or the test fails with the screen. */
fun Driver.run(vararg lines: String) = lines.forEach { assertNull(it + "\n" + screen(), command(it)) }

/** From the launcher, signed out: the number typed (India by default) and continue, to the OTP screen. */
fun Driver.toOtp(number: String) {
    launchLauncher()
    settle()
    run("type user_phone_number $number", "tap continue_button")
}

/** The OTP typed a digit a field, as a user does. */
fun Driver.typeOtp(otp: String) = otp.forEachIndexed { i, digit -> run("type opt_${i + 1} $digit") }

/** [toOtp], then the OTP that the server sent. */
fun Driver.signInByPhone(store: Store, number: String) {
    toOtp(number)
    typeOtp(store.sms.last().takeLast(4))
}

/** A picture on the device, for the system's picker. */
fun picture(name: String = "me.png", empty: Boolean = false): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
    if (empty) writeBytes(ByteArray(0))
    else outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** A new user's steps from the number to the institute search: name, a photo picked in the system's picker, birthday. */
fun Driver.toInstituteSearch(store: Store, number: String = "9876500000") {
    signInByPhone(store, number)
    run("type enter_username_et Meera Nair", "tap continue_button", "tap select_picture_container", "allow", "pick ${picture()}",
        "tap continue_button", "tap continue_button")
}

/** A new user onboarded at City College (see [toInstituteSearch]), on Home's first run. */
fun Driver.onboardNewUser(store: Store, number: String = "9876500000") {
    toInstituteSearch(store, number)
    run("type searchTextView City", "enter searchTextView", "tap City College", "tap continue_button")
    settle(10_000) { activity is HomeActivity }
}
