package installed

import android.graphics.drawable.Drawable

/** An installed app as the game picker lists it: label, package and launcher icon. */
data class AppInfo(val name: String, val packageName: String, val icon: Drawable)
