/*
 * Updates the stream start screen from each home result the observer receives. Loading changes
 * nothing. A Success without data hides the promo container and shows the bottom image. A Success
 * with data shows the promo area, fills the banner, carousel and live streamer text, sets the
 * screen recorder tap target and scrolls the root view to offset 400. Views come from
 * findCachedViewById and are cast to concrete widget types, so each id must exist with that type
 * or the cast throws.
 */
package app.streamstart

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.network.data.stream.StreamHomeResponse
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import app.chat.reactions.MultiClickListener

class StreamHomeObserver<T>(private val fragment: StreamGameStartFragment) : Observer<T> {
    override fun onChanged(data: T) {
        // The unchecked cast throws ClassCastException for any value that is not a StatefulResult,
        // whatever T is declared as.
        when (val result = data as StatefulResult<*>) {
            is Loading -> {
            }
            is Success<*> -> {
                // result.data must be a StreamHomeResponse; its inner data decides between the
                // empty and the filled layout.
                val homeData = (result.data as StreamHomeResponse).data
                if (homeData == null) {
                    // nothing to show
                    (fragment.findCachedViewById(R.id.promo_container) as LinearLayout).visibility =
                        View.GONE
                    (fragment.findCachedViewById(R.id.ivBottom) as AppCompatImageView).visibility =
                        View.VISIBLE
                } else {
                    (fragment.findCachedViewById(R.id.promo_container) as LinearLayout).visibility =
                        View.VISIBLE
                    (fragment.findCachedViewById(R.id.ivBottom) as AppCompatImageView).visibility =
                        View.GONE

                    val bannerImage = homeData.bannerImage
                    // A null or empty bannerImage hides the whole banner card. Otherwise the card
                    // is shown, the image is loaded, and a new MultiClickListener built from
                    // homeData is attached on every successful emission.
                    if (!bannerImage.isNullOrEmpty()) {
                        (fragment.findCachedViewById(R.id.banner_card) as CardView).visibility =
                            View.VISIBLE
                        Glide.with(fragment.requireContext()).load(homeData.bannerImage)
                            .into(fragment.findCachedViewById(R.id.banner_image) as ImageView)

                        (fragment.findCachedViewById(R.id.banner_image) as ImageView)
                            .setOnClickListener(
                                MultiClickListener(
                                    13, fragment,
                                    homeData
                                )
                            )
                    } else {
                        (fragment.findCachedViewById(R.id.banner_card) as CardView).visibility =
                            View.GONE
                    }

                    val adapter =
                        (fragment.findCachedViewById(R.id.promoCarousel) as RecyclerView).adapter
                    val carousels = homeData.carousels
                    // When carousels is null or empty, or the RecyclerView's adapter is not a
                    // CarouselAdapter, the adapter keeps whatever it showed before.
                    if (!carousels.isNullOrEmpty() && adapter is CarouselAdapter) {
                        val list = homeData.carousels!!
                        // The list is replaced only when its contents change.
                        if (list != adapter.items) {
                            adapter.items = list
                            adapter.notifyDataSetChanged()
                        }
                    }

                    val liveStreams = homeData.liveStreams
                    // With no liveStreams count, the headline, description and icon keep their
                    // prior contents; otherwise the count is formatted into join_x_streamers.
                    if (liveStreams != null) {
                        (fragment.findCachedViewById(R.id.start_streaming_tv) as TextView).text =
                            fragment.getString(
                                R.string.like_a_pro
                            )
                        (fragment.findCachedViewById(R.id.stream_desc) as TextView).text =
                            fragment.getString(R.string.join_x_streamers, liveStreams)
                        (fragment.findCachedViewById(R.id.stream_desc) as TextView)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_steam_strike, 0, 0, 0
                            )
                    }

                    (fragment.findCachedViewById(R.id.screenRecordContainer) as ConstraintLayout)
                        .setOnClickListener(
                            ProfileOrRecorderClickListener(
                                fragment,
                                1
                            )
                        )

                    (fragment.findCachedViewById(R.id.rootScroll) as ScrollView).scrollTo(0, 400)
                }
            } else -> {
                // Any other result is only logged at debug level when it is not an Error; an Error
                // result produces no output at all.
                if ((result as Any) !is Error) {
                    Log.d("StreamGameStartFragment", "wireListerners: ")
                }
            }
        }
    }
}
