package app.bottomsheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dravaro.ui.room.info.RoomRegistrationDetailsFragment

/**
 * The room's all-entries screen that RoomMoreOptionsSheet opens: the room's registration responses
 * (RoomRegistrationDetailsFragment, whose roomId argument comes from the intent's extras).
 */
class ShowTicketsIntent : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context): Intent = Intent(context, ShowTicketsIntent::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, RoomRegistrationDetailsFragment().apply { arguments = intent.extras }).commit()
    }
}
