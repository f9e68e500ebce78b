/*
 * Reacts to LiveData changes for two screens, chosen by type. On the profile editor it shows the
 * freshly uploaded picture. On the widget bottom sheet it applies a picked custom banner. Both
 * branches cast the stored fragment and the value, so the observer must be registered with the
 * matching pair.
 */
package app.profile2

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.data.CustomBanner
import app.streamer.overlay.BannerType
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.network.data.overlay.UploadUrlData
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.IxraRixWidgetBottomSheetFragment
import gg.veldafen.streamer.ui.user.EditUserDetailsFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * type 0 means an EditUserDetailsFragment receiving a Boolean. Any other type means a
 * IxraRixWidgetBottomSheetFragment receiving a CustomBanner. A wrong pairing throws on the
 * cast.
 */
class FragmentObserver(private val fragment: Fragment, private val type: Int): Observer<Any?> {
    override fun onChanged(it: Any?) {
        when(type) {
            0 ->{
                val fragment: EditUserDetailsFragment = fragment as EditUserDetailsFragment
                val state: Boolean = it as Boolean
                // Only true acts; false leaves the loading view shown. The URL comes from the last
                // overlayUrl response, and if none arrived, profilePicUrl becomes null. Splitting
                // on "?" keeps the part before it, so "a.jpg?sig=x" loads "a.jpg".
                if (state) {
                    val result: UploadUrlData? = fragment.viewModel.overlayUrl.value?.data
                    fragment.profilePicUrl = result?.uploadUrl
                    fragment.requireView().findViewById<View>(R.id.loading_view).visibility = View.GONE
                    // Load the uploaded picture without its query string
                    Glide.with(fragment.requireContext())
                        .load(fragment.profilePicUrl?.split("?")?.get(0))
                        .dontAnimate()
                        .error(R.drawable.ic_turnip_icon_rounded)
                        .transform(CenterCrop(), RoundedCorners(72))
                        .placeholder(R.drawable.ic_turnip_icon_rounded)
                        .into(fragment.requireView().findViewById<View>(R.id.ivProfilePic) as ImageView)
                }
            }
            else ->{
                val fragment: IxraRixWidgetBottomSheetFragment = fragment as IxraRixWidgetBottomSheetFragment
                val banner: CustomBanner? = it as CustomBanner?
                if (banner != null) {
                    fragment.navViewModel.isPreviewing = true
                    fragment.navViewModel.customBanner = banner
                    fragment.navViewModel.bannerType.value = BannerType.CUSTOM_BANNER
                    fragment.dismiss()
                    // Setting closeEvent after the dismiss notifies its observers even though the
                    // value is null.
                    fragment.streamViewModel.closeEvent.value = null
                }
            }
        }
    }
}
