/*
 * Builds avatar image views for a view holder and shows one to three profile pictures, either as a
 * single image or as overlapping avatars inside a RelativeLayout. bindProfiles chooses the layout
 * from the list size and clears the container before adding avatars. Both avatar builders set size
 * and offset through margins, then load the picture through loadImage.
 */
package app.inappnotifications

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import ui.util.UiUtil

abstract class AvatarViewHolder(
    val context: Context,
    itemView: View
) : BindableViewHolder(itemView) {

  fun createStackedAvatar(
      imageUrl: String,
      isBottom: Boolean
  ): ImageView {
    val avatar = ImageView(context)
    val params = RelativeLayout.LayoutParams(
        UiUtil.dpToPx(16f, context),
        UiUtil.dpToPx(16f, context)
    ).apply {
      // The top margin is 3dp when isBottom is true and 20dp otherwise, so the two stacked 16dp
      // avatars are offset vertically by 17dp.
      setMargins(UiUtil.dpToPx(24f, context), UiUtil.dpToPx(if (isBottom) 3f else 20f, context), 0, 0)
    }
    avatar.layoutParams = params
    loadImage(avatar, imageUrl)
    return avatar
  }

  fun createAvatar(
      imageUrl: String,
      isFirst: Boolean
  ): ImageView {
    val avatar = ImageView(context)
    val params = RelativeLayout.LayoutParams(
        UiUtil.dpToPx(24f, context),
        UiUtil.dpToPx(24f, context)
    ).apply {
      // A non-first avatar is moved 16dp to the right, so two 24dp avatars overlap by 8dp.
      setMargins(
          if (isFirst) 0 else UiUtil.dpToPx(16f, context),
          UiUtil.dpToPx(8f, context),
          0,
          0
      )
    }
    avatar.layoutParams = params
    loadImage(avatar, imageUrl)
    return avatar
  }

  fun bindProfiles(
      profilePics: ArrayList<String>,
      singleImage: ImageView,
      profilePicsLayout: RelativeLayout
  ) {
    // An empty list matches no branch, so both views keep their earlier visibility and content.
    when {
      profilePics.size == 1 -> {
        singleImage.visibility = View.VISIBLE
        profilePicsLayout.visibility = View.GONE
        loadImage(singleImage, profilePics[0])
      }
      profilePics.size == 2 -> {
        profilePicsLayout.removeAllViews()
        // The second picture is added before the first, so the first picture is drawn on top where
        // they overlap.
        profilePicsLayout.addView(createAvatar(profilePics[1], false))
        profilePicsLayout.addView(createAvatar(profilePics[0], true))
        singleImage.visibility = View.GONE
        profilePicsLayout.visibility = View.VISIBLE
      }
      profilePics.size >= 3 -> {
        profilePicsLayout.removeAllViews()
        // The first picture is the full 24dp avatar at the left, and the next two sit as small
        // stacked avatars on its right.
        profilePicsLayout.addView(createAvatar(profilePics[0], true))
        profilePicsLayout.addView(createStackedAvatar(profilePics[1], true))
        profilePicsLayout.addView(createStackedAvatar(profilePics[2], false))
        singleImage.visibility = View.GONE
        profilePicsLayout.visibility = View.VISIBLE
      }
    }
  }

  /**
   * Glide's memory cache is bypassed, so each bind requests the image again instead of reusing an
   * in-memory bitmap.
   */
  fun loadImage(imageView: ImageView, url: String) {
    (Glide.with(context).load(url).skipMemoryCache(true) as RequestBuilder<*>)
        .into(imageView)
  }
}
