/*
 * Rebuilds the registration screen's argument from a Bundle's "registrationDetails" serializable
 * entry; a missing entry gives null details.
 */
package roomregistration

import android.os.Bundle
import androidx.navigation.NavArgs
import com.dravaro.network.data.roomdetails.RegistrationDetails

/** Arguments of the room registration screen: the room-entry registration to fill in. */
data class RoomRegistrationFragmentArgs(val registrationDetails: RegistrationDetails?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RoomRegistrationFragmentArgs {
            // Setting the class loader lets the bundle resolve the serialized RegistrationDetails
            // class on read.
            bundle.classLoader = RoomRegistrationFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return RoomRegistrationFragmentArgs(bundle.getSerializable("registrationDetails") as RegistrationDetails?)
        }
    }
}
