// Stand-in for an outside community SDK that the room info sheet starts from its club header
// (not served here, and the code names it unqualified): initSdk only, doing nothing.
package app.ui.fragments

import android.content.Context

object CaasManager {
    fun initSdk(context: Context, clubSlug: String, clubName: String) {}
}
