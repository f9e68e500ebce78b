/*
 * Routes a tapped cover asset, paired with its local file, to one of three flows. AI covers open
 * AICoverCreatorActivity with the asset's details. Assets that require an image switch the pager
 * to the camera page and hand the asset to it. All others open the editor directly with the file.
 * pendingAsset is cleared first and is set again only on the camera path.
 */
package app.creator.overlay

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import java.io.File
import java.io.Serializable
import kotlin.Pair
import sticker.ItemClickListener

    internal class PairSelectionListener(private val owner: CoverSelectionFragment) :
        ItemClickListener<Pair<CustomZapAsset, File>> {
        override fun onItemClick(item: Pair<CustomZapAsset , File>) {
            val activity = owner.requireActivity() as MediaCreatorActivity
            val prop = item.first
            val attributes = prop.attributes
            val attributeValue = attributes?.get("anonymous")
            // Any value other than the string true gives false, including a missing attributes map
            // or key, since null becomes "null"; only the editor path uses this flag.
            val anoychecker = attributeValue.toString() == "true"
            activity.pendingAsset = null

            val model = item.first
            val aiCover = model.aiCover
            val second = item.second

            when {
                // The AI check comes first, so an asset with both aiCover and imageRequired set
                // goes to the AI creator.
                aiCover == true -> {
                    val intent = Intent(activity, AICoverCreatorActivity::class.java)
                    intent.putExtra("data", model.aiProperties as Parcelable)
                    intent.putExtra("coverId", model._id)
                    intent.putExtra("cover_type", model.type)
                    intent.putExtra("cover_url", model.url)
                    // The local File itself is passed as a Serializable extra under thumbnail_url.
                    intent.putExtra("thumbnail_url", second as Serializable)
                    activity.startActivityForResult(intent, 77)
                }

                model.imageRequired == true -> {
                    activity.binding.viewPager.setCurrentItem(1)
                    activity.pendingAsset = item
                    // Page 1 must be a CameraCaptureFragment, or the cast throws; the asset is
                    // stored there before updateZapUi refreshes that page.
                    val fragment = activity.pagerAdapter!!.pages.get(1) as CameraCaptureFragment
                    fragment.zapAssetWithFile = item
                    fragment.updateZapUi()
                }

                else -> {
                    activity.selectedAsset = model
                    activity.openEditor(
                        Uri.fromFile(second),
                        "image_based_cover",
                        "",
                        null,
                        anoychecker
                    )
                }
            }
        }

    }
