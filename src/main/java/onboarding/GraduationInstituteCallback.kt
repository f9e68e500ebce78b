/*
 * Forwards an institute picked in the institute list adapter to the graduation-info fragment,
 * which saves it.
 */
package onboarding

import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import onboarding.list.InstituteListAdapter

class GraduationInstituteCallback(
    private val fragment: AddGraduationInfoFragment
) : InstituteListAdapter.InstituteClickListener<InstituteInfo>{
    override fun onInstituteSelected(data: InstituteInfo) {
        fragment.saveInstitute(data)
    }
}
