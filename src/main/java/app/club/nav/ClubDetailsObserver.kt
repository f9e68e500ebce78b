/*
 * Binds the club details screen to two kinds of LiveData updates, picked by the constructor's type
 * code. With 0 it maps a StatefulResult to screen states: Loading shows a shimmer and hides the
 * header icons, Success fills the header, counts, birthday, cover, follow-request, interest and
 * bestie views from a ClubDetailsResponse and stores it on the fragment, and Failed reveals an
 * empty ghost view. Any other code reads RoomPusherEvents and reacts to club role changes for the
 * club held in fragment.clubDetails. Both paths read and write state owned by the fragment, and
 * requireView throws unless the fragment's view exists when onChanged runs.
 */
package app.club.nav

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.reactions.MultiClickListener
import app.club.AdminInfoFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.facebook.shimmer.ShimmerFrameLayout
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomCommonUtil
import chat.events.ChatEventType
import gg.veldafen.android.R
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import java.text.SimpleDateFormat
import java.util.Locale
import com.pixplicity.easyprefs.library.Prefs
import ui.util.UiUtil

/** Month names, indexed by Date.getMonth. */
private val MONTHS: Array<String> = java.text.DateFormatSymbols(Locale.US).months

/**
 * Registered as an Observer<Any?>, so each branch casts the value itself; type 0 expects a
 * StatefulResult and any other type a LiveEvent, and a mismatched source makes the cast throw.
 */
class ClubDetailsObserver(
    private val fragment: ClubDetailsFragment,
    // 0 observes the club details result, any other value observes room pusher events
    private val type: Int,
) : Observer<Any?> {

    @SuppressLint("SetTextI18n")
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val result = value as StatefulResult<*>
                when (result) {
                    is Success -> {
                        // The detail payload is wrapped in a LiveEvent; when contentIfNotHandled
                        // yields null, the fragment's stored copy is used again, and only when
                        // none is stored do just the shimmer and header steps after the if block run.
                        val clubDetails =
                            ((result.data as LiveEvent<*>).getContentIfNotHandled() as ClubDetailsResponse?)?.data
                                ?: fragment.clubDetails
                        // Writing the result back, even when the stored copy was reused, keeps
                        // fragment.clubDetails matching the local value; later steps such as the
                        // banner bind, fragment.rooms and the analytics block read it from the
                        // fragment rather than the local.
                        fragment.clubDetails = clubDetails
                        if (clubDetails != null) {
                            // These views are made visible first; later steps may hide some of
                            // them again, such as clubDescriptionTv when the description is empty,
                            // so the order of these steps matters.
                            fragment.requireView().findViewById<ImageView>(R.id.clubImage).visibility =
                                View.VISIBLE
                            fragment.requireView().findViewById<TextView>(R.id.clubName).visibility =
                                View.VISIBLE
                            fragment.requireView().findViewById<TextView>(R.id.clubDescriptionTv).visibility =
                                View.VISIBLE
                            (fragment.requireView().findViewById<LinearLayout>(R.id.following_container)).visibility =
                                View.VISIBLE
                            (fragment.requireView().findViewById<LinearLayout>(R.id.followers_container)).visibility =
                                View.VISIBLE
                            // The thumbnail load that follows bypasses Glide's memory cache, so an
                            // image already held in memory for the same URL is not reused.
                            fragment.updateCreateButtons(0)
                            (Glide.with(fragment.requireContext()).load(clubDetails.thumbnailUrl)
                                .skipMemoryCache(true) as RequestBuilder<*>).into(
                                fragment.requireView().findViewById<ImageView>(R.id.clubImage)
                            )
                            fragment.requireView().findViewById<TextView>(R.id.clubName).text =
                                clubDetails.name
                            // The handle gets a leading @, e.g. username abc is shown as "@abc".
                            fragment.requireView().findViewById<TextView>(R.id.clubHandle).text =
                                "@${clubDetails.username}"

                            // Stays null when birthDate is null, which leaves the birthday row
                            // untouched further down; otherwise it holds the ordinal day and the
                            // month name, e.g. ("21st", "March").
                            var gradationDate: Pair<String, String>? = null
                            // The pattern quotes Z, so it is matched as a literal and the string
                            // is read in the formatter's default time zone; getDate then gives the
                            // day of month in that zone.
                            clubDetails.birthDate?.let { birth_date ->
                                val parsedDate = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    Locale.US
                                ).parse(birth_date)
                                val date = parsedDate?.date.toString()
                                val month = parsedDate?.month
                                gradationDate = when {
                                    // The suffix is picked from the day's text: 1, 21 and 31 get
                                    // "st", while 11 is caught by the endsWith("11") test and
                                    // falls through to "th"; likewise 2 and 22 get "nd" but 12
                                    // gets "th", and 3 and 23 get "rd" but 13 gets "th".
                                    date.endsWith("1") && !date.endsWith("11") -> {
                                        val dateSt = "${date}st"
                                        // Date.getMonth is zero-based, so the value indexes
                                        // MONTHS directly; the 1 is used only when the
                                        // parsed date is null.
                                        Pair(dateSt, MONTHS[month ?: 1])
                                    }

                                    date.endsWith("2") && !date.endsWith("12") -> {
                                        val dateNd = "${date}nd"
                                        (Pair(dateNd, MONTHS[month ?: 1]))
                                    }

                                    date.endsWith("3") && !date.endsWith("13") -> {
                                        val dateRd = "${date}rd"
                                        (Pair(dateRd, MONTHS[month ?: 1]))
                                    }

                                    else -> {
                                        // Every other day, e.g. 4, 11, 12, 13 or 30, gets "th".
                                        val dateTh = "${date}th"
                                        (Pair(dateTh, MONTHS[month ?: 1]))
                                    }
                                }
                            }

                            // Counts are written only when present, so a null following value
                            // leaves whatever text the view already shows.
                            clubDetails.following?.let {
                                fragment.requireView().findViewById<TextView>(R.id.followingCount).text =
                                    RoomCommonUtil.formatFileSize(it.toLong())
                            }

                            // The graduation icon and text are revealed only when the institute
                            // has a shortForm.
                            clubDetails.institute?.shortForm?.let {
                                fragment.requireView().findViewById<ImageView>(R.id.greduation_info_iv).visibility =
                                    View.VISIBLE
                                fragment.requireView().findViewById<TextView>(R.id.greduation_info_tv).text = it

                            }

                            // Rendered as day, then month, e.g. "21st March".
                            gradationDate?.let {
                                fragment.requireView().findViewById<ImageView>(R.id.birthday_info_iv).visibility =
                                    View.VISIBLE
                                fragment.requireView().findViewById<TextView>(R.id.birthday_info_tv).text =
                                    "${it.first} ${it.second}"
                            }

                            // Same rule as the following count: the value goes through
                            // RoomCommonUtil.formatFileSize as a Long, and a null leaves the view
                            // as it is.
                            clubDetails.followers?.let {
                                fragment.requireView().findViewById<TextView>(R.id.followerCount).text =
                                    RoomCommonUtil.formatFileSize(it.toLong())
                            }

                            // The cover view is loaded center-cropped when a URL exists and set
                            // GONE otherwise; the run block after the elvis operator runs only for
                            // a null URL, since the let block returns Glide's non-null target.
                            clubDetails.details?.coverImageUrl?.let {

                                fragment.requireView().findViewById<ImageView>(R.id.clubCoverIv).visibility =
                                    View.VISIBLE

                                Glide.with(fragment.requireContext()).load(it).transform(
                                    CenterCrop()
                                ).into(fragment.requireView().findViewById(R.id.clubCoverIv))
                            } ?: run {
                                fragment.requireView().findViewById<ImageView>(R.id.clubCoverIv).visibility =
                                    View.GONE
                            }


                            // isNullOrEmpty treats both a missing details object and an empty
                            // string as no description, hiding the view that was made visible
                            // above.
                            if (!clubDetails.details?.description.isNullOrEmpty()) {
                                fragment.requireView().findViewById<TextView>(R.id.clubDescriptionTv).visibility =
                                    View.VISIBLE
                                fragment.requireView().findViewById<TextView>(R.id.clubDescriptionTv).text =
                                    clubDetails.details?.description
                            } else {
                                fragment.requireView().findViewById<TextView>(R.id.clubDescriptionTv).visibility =
                                    View.GONE
                            }

                            // The banner editor is visible only with edit permission, but it is
                            // bound either way with the current cover URL and an upload request
                            // tagged "roomCover" for this club, with no room id, reporting to
                            // fragment.bannerListener.
                            fragment.requireView().findViewById<TurnipBannerView>(R.id.iv_club_cover).run {
                                visibility =
                                    if (AudioRoomCommonUtils.hasEditClubPermission(clubDetails.permissions)) View.VISIBLE else View.GONE
                                bind(
                                    TurnipBannerView.BannerViewData(fragment.clubDetails?.details?.coverImageUrl),
                                    TurnipBannerView.UploadBannerRequestData(
                                        reason = "roomCover",
                                        roomId = null,
                                        clubId = fragment.clubDetails?._id
                                    ),
                                    fragment.bannerListener
                                )
                            }

                            // The notification icon gets the subscription type from the new
                            // details, and the follow buttons are refreshed after
                            // fragment.clubDetails has been set above.
                            fragment.updateNotificationIcon(clubDetails.notificationSubscriptionType)
                            fragment.updateFollowButtons()
                            fragment.requireView().findViewById<LinearLayout>(R.id.followers_container).visibility =
                                View.VISIBLE
                            fragment.requireView().findViewById<LinearLayout>(R.id.following_container).visibility =
                                View.VISIBLE
                            fragment.requireView().findViewById<LinearLayout>(R.id.follow_container).visibility =
                                View.VISIBLE
                            // Following opens the member list via openClubMembers(true); followers
                            // use a ClubMenuClickListener with type code 3.
                            fragment.requireView().findViewById<LinearLayout>(R.id.following_container)
                                .setOnClickListener { fragment.openClubMembers(true) }

                            fragment.requireView().findViewById<LinearLayout>(R.id.followers_container)
                                .setOnClickListener(ClubMenuClickListener(fragment, 3))
                            // The tabs header is hidden for a private club unless myFollowState
                            // equals FOLLOWING; a public club, or a followed private one, shows
                            // it.
                            if (clubDetails.private && clubDetails.myFollowState != FollowState.FOLLOWING.state) {
                                fragment.requireView().findViewById<HorizontalScrollView>(R.id.view_pager_header).visibility =
                                    View.GONE

                            } else {
                                fragment.requireView().findViewById<HorizontalScrollView>(R.id.view_pager_header).visibility =
                                    View.VISIBLE

                            }


                            // A REQUESTED profileFollowState shows the incoming request banner
                            // with the club name in bold before the wants-to-follow text; the
                            // delete icon goes to a MultiClickListener with code 1, while confirm
                            // is handled inline.
                            if (clubDetails.profileFollowState == FollowState.REQUESTED.state) {
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.follow_request_container).visibility =
                                    View.VISIBLE
                                UiUtil.setBoldText(
                                    clubDetails.name,
                                    fragment.getString(R.string.wants_to_follow_you),
                                    fragment.requireView().findViewById(R.id.text_title)
                                )
                                fragment.requireView().findViewById<ImageView>(R.id.delete_icon)
                                    .setOnClickListener(MultiClickListener(1, fragment, clubDetails))
                                fragment.requireView().findViewById<TextView>(R.id.confirm_button)
                                    .setOnClickListener {
                                        // Accepting follows the requester back, as the reject does the other way.
                                        fragment.roomSharedViewModel.followProfile(clubDetails._id, true)
                                        // Updating the stored state locally lets
                                        // updateFollowButtons show the accepted follow at once,
                                        // without waiting for a new details result.
                                        fragment.clubDetails?.profileFollowState = FollowState.FOLLOWING.state
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.follow_request_container).visibility = View.GONE
                                        fragment.updateFollowButtons()
                                    }

                            }


                            // The adapter is attached and laid out horizontally before any
                            // updateInterests call below, and it is attached even when the
                            // interest feature is off.
                            val myInterestRv = fragment.requireView().findViewById<RecyclerView>(R.id.myInterestRV)
                            myInterestRv.adapter = fragment.clubRepository
                            myInterestRv.layoutManager =
                                LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
                            // Interest views depend on the FEATURE_ZAPS preference, which reads as
                            // false when unset; when it is off, only myInterestContainer is hidden
                            // and addInterestContainer is not touched.
                            val enableZaps = Prefs.getBoolean("FEATURE_ZAPS", false)
                            if (enableZaps) {
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                    View.VISIBLE
                                // Compares the club's userId with the stored user_id, which
                                // defaults to an empty string.
                                val isMe = (fragment.clubDetails?.userId == Prefs.getString("user_id", ""))
                                if (isMe) {
                                    // For one's own club, the chosen interests come from the
                                    // shared view model: a non-empty list fills the row and hides
                                    // the add prompt, and an empty one swaps in the add-interest
                                    // prompt.
                                    val homeZapFragment =
                                        fragment.shareViewModel.value
                                    val selectedInterest = homeZapFragment.getSelectedInterests()
                                    if (selectedInterest.isNotEmpty()) {
                                        fragment.clubRepository.updateInterests(selectedInterest)
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                            View.VISIBLE
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility =
                                            View.GONE
                                    } else {
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility =
                                            View.VISIBLE
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                            View.GONE
                                    }

                                } else {
                                    // For another user's club, the full topic list is filtered to
                                    // ids in clubDetails.topics; e.g. topics [a, c] checked
                                    // against all topics a, b, c keep a and c. A null or empty
                                    // result hides both containers, unlike the own-club case,
                                    // which shows the add prompt.
                                    val model = fragment.shareViewModel.value
                                    val clubInterest: List<String> = clubDetails.topics ?: emptyList()
                                    val filtered =
                                        model.allInterests?.data?.topics?.filter { filter ->
                                            clubInterest.contains(filter._id)
                                        }
                                    if (filtered.isNullOrEmpty()
                                        .not()
                                    ) {
                                        fragment.clubRepository.updateInterests(
                                            filtered!! as ArrayList<UserInterestObject>
                                        )
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                            View.VISIBLE
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility =
                                            View.GONE
                                    } else {
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                            View.GONE
                                        fragment.requireView().findViewById<ConstraintLayout>(R.id.addInterestContainer).visibility =
                                            View.GONE
                                    }

                                }
                            } else {
                                fragment.requireView().findViewById<ConstraintLayout>(R.id.myInterestContainer).visibility =
                                    View.GONE
                            }
                            // The bestie icon is shown only when the viewer is not the owner and
                            // either flag is true; the == true tests treat null as false. isBestie
                            // picks the enabled drawable, so hasBestiedMe alone yields the
                            // disabled one.
                            if (clubDetails.owner.not() && (clubDetails.hasBestiedMe == true || clubDetails.isBestie == true)) {
                                fragment.requireView().findViewById<ImageView>(R.id.bestie_iv)?.let {
                                    Glide.with(fragment.requireContext()).asDrawable()
                                        .load(if (clubDetails.isBestie == true) R.drawable.ic_doggie_for_bestie else R.drawable.bestie_disabled)
                                        .into(it)
                                }
                                fragment.requireView().findViewById<ImageView>(R.id.bestie_iv).visibility =
                                    View.VISIBLE
                            }
                            // fragment.rooms takes the room list from the stored details, and an
                            // open_club event with club and user id is tracked on each Success
                            // that reaches here, including when the stored copy was reused.
                            val clubList = fragment.clubDetails
                            fragment.rooms = fragment.clubDetails?.rooms as MutableList?
                            clubList?.let {

                                AnalyticsApiImpl.trackWithProperties(
                                    fragment.requireContext(),
                                    "open_club",
                                    listOf(
                                        Property("club_id", it._id),
                                        Property(
                                            "user_id",
                                            Prefs.getString("user_id", "")
                                        )
                                    )
                                )
                            }
                            fragment.checkYoutubeLinking()
                            // When this club is the stored primary club, its name, thumbnail and,
                            // if present, token are cached in Prefs; a null token leaves any
                            // earlier stored token in place.
                            if (clubDetails._id == Prefs.getString("primary_club", "")!!) {
                                Prefs.putString(
                                    "primary_club_name",
                                    clubDetails.name
                                )
                                Prefs.putString(
                                    "primary_club_thumbnail",
                                    clubDetails.thumbnailUrl
                                )
                                clubDetails.clubToken?.let {
                                    Prefs.putString(
                                        "primary_club_token",
                                        it
                                    )
                                }
                            }

                        }
                        // Runs after every Success, even when no details were available, ending
                        // the loading state that the Loading branch started and restoring the
                        // back, share and settings icons it hid.
                        fragment.requireView().findViewById<ShimmerFrameLayout?>(R.id.shimmerLayout)
                            ?.stopShimmer()
                        fragment.requireView().findViewById<ShimmerFrameLayout?>(R.id.shimmerLayout)
                            ?.visibility = View.GONE
                        fragment.requireView().findViewById<ImageView>(R.id.back_icon).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.share_room).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.setting).visibility =
                            View.VISIBLE
                    }

                    is Loading -> {
                        // The reverse of the Success steps above: the shimmer is shown and
                        // started, and the header icons stay hidden until details arrive.
                        fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).visibility =
                            View.VISIBLE
                        fragment.requireView().findViewById<ImageView>(R.id.back_icon).visibility = View.GONE
                        fragment.requireView().findViewById<ImageView>(R.id.share_room).visibility = View.GONE
                        fragment.requireView().findViewById<ImageView>(R.id.setting).visibility = View.GONE
                        fragment.requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerLayout).startShimmer()
                    }

                    is Failed -> {
                        // A failure only reveals the ghost view.
                        fragment.requireView().findViewById<View>(R.id.empty_room_list_ghost_view).visibility =
                            View.VISIBLE
                    }
                }
            }

            else -> {
                // Each pusher event is consumed once through getContentIfNotHandled; a second
                // delivery of the same LiveEvent yields null and does nothing.
                val event = value as LiveEvent<*>
                val pusherEvent = event.getContentIfNotHandled() as RoomPusherEvent?
                if (pusherEvent != null) {
                    val payload = pusherEvent.payload
                    // Only club role change events for the club currently shown are handled; role
                    // "admin" opens AdminInfoFragment, any other role is only logged, and
                    // onClubRoleChanged runs in both cases.
                    if (payload != null && pusherEvent.eventType == ChatEventType.CLUB_ROLE_CHANGE.eventName) {
                        if (payload._id == fragment.clubDetails?._id) {
                            if (payload.role == "admin") {
                                AdminInfoFragment().show(fragment.childFragmentManager, fragment.tag)
                            } else {
                                Log.d(ClubDetailsFragment.TAG, "removed from admin")
                            }
                            fragment.onClubRoleChanged()
                        }
                    }
                }
            }
        }

    }
}
