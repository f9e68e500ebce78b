package app.bottomsheet

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The room's all-entries (tickets) screen that RoomMoreOptionsSheet opens. Only its launch is
 * known from its caller; no layout or call of it is in the tree, so it opens empty.
 */
class ShowTicketsIntent : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context): Intent = Intent(context, ShowTicketsIntent::class.java)
    }
}
