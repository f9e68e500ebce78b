/*
 * Handles the broadcast sent after a share target is picked by reading the chosen component from
 * the intent extra and building a string with its package name.
 */
package invite

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class ChosenComponentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val chosen: ComponentName? = intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        val packageName = chosen?.packageName
        val message = StringBuilder(" ")
            .append(packageName)
            .toString()
    }
}
