package analytics

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/** The chat popup before Android 11: a plain toast, at the top in portrait, else at the bottom. */
fun CustomToastCoroutine(context: Context, isPortrait: Boolean, message: String): suspend CoroutineScope.() -> Unit = {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).apply {
        if (isPortrait) setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 120)
    }.show()
}
