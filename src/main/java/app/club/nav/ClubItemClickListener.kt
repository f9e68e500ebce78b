/*
 * Handles a tap on a club row by reporting null if it was selected, otherwise that club.
 */
package app.club.nav

import android.view.View

import gg.veldafen.auth.network.data.MyClubInfo

class ClubItemClickListener(
    private val onClubChecked: (MyClubInfo?) -> Unit,
    private val selected: Boolean,
    private val club: MyClubInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClubChecked(if (selected) null else club)
    }

}
