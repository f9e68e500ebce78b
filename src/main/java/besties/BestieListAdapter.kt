/*
 * Shows BestiesContact rows in a RecyclerView with two layouts: one for contacts not yet added as
 * besties and one for those already added. Each contact's type picks its layout through
 * getItemViewType and onCreateViewHolder, and a tap goes to the select or unselect listener
 * depending on that layout. updateContactStatus changes a contact's flags and type in place and
 * asks for a rebind, which moves the row to the other layout.
 */
package besties

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import app.recycler.BindableViewHolder
import app.util2.pickColor
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.android.network.data.BestiesContact
import kotlin.random.Random
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * contactList is read by position for binding and view types and is changed in place by
 * updateContactStatus, so anyone sharing the same list sees those changes.
 */
class BestieListAdapter(
    val contactList: ArrayList<BestiesContact>,
    val bestieSelectedListener: BestieListener<BestiesContact>,
    val bestieUnselectedListener: BestieListener<BestiesContact>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types for adapter
     */
    enum class BestieStatus(val value: Int) {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder matches, so
         * both sides must change together.
         */
        ADDED_AS_BESTIE(1),
        NOT_ADDED_AS_BESTIE(2)
    }

    /**
     * ViewHolder for recycler view cells of contacts not yet added as a "Bestie"
     */
    class AddBestieViewHolder(
        val view: View,
        val context: Context,
        val bestieSelectedListener: BestieListener<BestiesContact>
    ) : BindableViewHolder(view) {

        companion object {
            const val ADD_VIEW_TYPE = 0
        }

        /**
         * Only a BestiesContact is bound; any other value leaves the recycled view showing its
         * previous content.
         */
        override fun bind(viewData: Any?) {
            when (viewData) {
                is BestiesContact -> {
                    with(view) {
                        val textColor = Color.WHITE
                        val name = viewData.name
                        val nameTextView = findViewById<TextView>(R.id.user_name)
                        nameTextView.text = name

                        val doggieImageView = findViewById<ImageView>(R.id.give_iv)
                        // The safe call skips the doggie image when the inflated layout has no
                        // give_iv view.
                        doggieImageView?.let {
                            Glide.with(context).load(R.drawable.ic_doggie).into(doggieImageView)
                        }

                        val fontFamily = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Typeface.DEFAULT_BOLD
                        } else {
                            Typeface.SANS_SERIF
                        }

                        val avatarBuilder = TextDrawable.builder()
                            .beginConfig()
                            .useFont(fontFamily)
                            .textColor(textColor)
                            .fontSize(68)
                            .withBorder(4)
                            .toUpperCase()
                            .endConfig()
                        // The avatar letter is the first character of the name, and its fill comes
                        // from pickColor with the same name; for example, Maya gives an M.
                        val defaultAvatarDrawable = avatarBuilder.buildRound(
                            viewData.name?.firstOrNull().toString(),
                            pickColor(this@AddBestieViewHolder.context, viewData.name)
                        )

                        val avatarImageView = findViewById<ImageView>(R.id.user_profile_pic)
                        // The letter avatar is set first, so a row without a usable thumbnail
                        // still shows it.
                        avatarImageView.setImageDrawable(defaultAvatarDrawable)

                        viewData.photoThumbnailUrl?.let {
                            // Empty strings and the literal text null count as no thumbnail, which
                            // leaves the letter avatar in place.
                            if (it.isNotEmpty() && !it.equals("null", false)) {
                                // Glide shows the placeholder while loading and then the
                                // thumbnail, center-cropped with corners rounded by 64 pixels,
                                // replacing the letter avatar.
                                Glide.with(this@AddBestieViewHolder.context)
                                    .load(viewData.photoThumbnailUrl)
                                    .transform(CenterCrop(), RoundedCorners(64))
                                    .placeholder(R.drawable.ic_placeholder_room_club)
                                    .into(avatarImageView)
                            }
                        }

                        // The listener is set on the whole row at every bind, so a recycled row
                        // reports the contact it currently shows.
                        setOnClickListener { bestieSelectedListener.onAction(viewData) }
                    }
                }
            }
        }
    }

    /**
     * ViewHolder for recycler view cells of contacts already added as a "Bestie"
     */
    class AddedBestieViewHolder(
        val view: View,
        val context: Context,
        val removeBestieListener: BestieListener<BestiesContact>
    ) : BindableViewHolder(view) {

        companion object {
            const val REMOVE_VIEW_TYPE = 0
        }

        /**
         * Binds the same way as AddBestieViewHolder but without the doggie image, and a tap
         * reports the contact to removeBestieListener instead.
         */
        override fun bind(viewData: Any?) {
            when (viewData) {
                is BestiesContact -> {
                    with(view) {
                        val colors = listOf(
                            Color.BLUE,
                            Color.GREEN,
                            Color.RED,
                            Color.WHITE,
                            R.color.green_live_indicator,
                            R.color.orange
                        )
                        val randomBackgroundColor = colors[Random.nextInt(0, 5)]
                        val textColor = Color.WHITE
                        val name = viewData.name
                        val nameTextView = findViewById<TextView>(R.id.user_name)
                        nameTextView.text = name

                        val fontFamily = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Typeface.DEFAULT_BOLD
                        } else {
                            Typeface.SANS_SERIF
                        }

                        val avatarBuilder = TextDrawable.builder()
                            .beginConfig()
                            .useFont(fontFamily)
                            .textColor(textColor)
                            .fontSize(68)
                            .withBorder(4)
                            .toUpperCase()
                            .endConfig()
                        val defaultAvatarDrawable = avatarBuilder.buildRound(
                            viewData.name?.firstOrNull().toString(),
                            pickColor(this@AddedBestieViewHolder.context, viewData.name)
                        )

                        val avatarImageView = findViewById<ImageView>(R.id.user_profile_pic)
                        avatarImageView.setImageDrawable(defaultAvatarDrawable)

                        viewData.photoThumbnailUrl?.let {
                            if (it.isNotEmpty() && !it.equals("null", false)) {
                                Glide.with(this@AddedBestieViewHolder.context)
                                    .load(viewData.photoThumbnailUrl)
                                    .transform(CenterCrop(), RoundedCorners(64))
                                    .placeholder(R.drawable.ic_placeholder_room_club)
                                    .into(avatarImageView)
                            }
                        }

                        setOnClickListener { removeBestieListener.onAction(viewData) }
                    }
                }
            }
        }
    }

    /**
     * One callback shape serves both selection and removal; the adapter receives two instances and
     * hands each to the matching holder.
     */
    interface BestieListener<T> {
        fun onAction(item: T)
    }

    /**
     * Looks up the first contact with an equal phoneNumber, so the argument may be a different
     * object; with no match nothing changes. Setting type as well as isAddedAsBestie is what moves
     * the row: notifyItemChanged triggers a rebind, getItemViewType then returns the new value,
     * and RecyclerView uses a holder of the other layout. Example: a contact at index 3 with type
     * NOT_ADDED_AS_BESTIE, updated with isAdded true, gets view type 1 and is shown as an
     * AddedBestieViewHolder whose tap calls bestieUnselectedListener.
     */
    fun updateContactStatus(contact: BestiesContact, isAdded: Boolean) {
        // Find contact in memory list and update status
        val index = contactList.indexOfFirst { it.phoneNumber == contact.phoneNumber }
        if (index > -1) {
            contactList[index].isAddedAsBestie = isAdded
            contactList[index].type = if (isAdded) {
                BestieStatus.ADDED_AS_BESTIE
            } else {
                BestieStatus.NOT_ADDED_AS_BESTIE
            }
            notifyItemChanged(index)
        }
    }

    /**
     * The cast holds because onCreateViewHolder only creates BindableViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindableViewHolder).bind(contactList[position])
    }

    /**
     * Type 1 gets the added layout wired to bestieUnselectedListener, type 2 gets the add layout
     * wired to bestieSelectedListener, and any other value falls back to the add layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BestieStatus.ADDED_AS_BESTIE.value -> {
                AddedBestieViewHolder(
                    view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.added_bestie_list_row_item, parent, false),
                    context = parent.context,
                    removeBestieListener = bestieUnselectedListener
                )
            }
            BestieStatus.NOT_ADDED_AS_BESTIE.value -> {
                AddBestieViewHolder(
                    view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.add_bestie_list_row_item, parent, false),
                    context = parent.context,
                    bestieSelectedListener = bestieSelectedListener
                )
            }
            else -> {
                AddBestieViewHolder(
                    view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.add_bestie_list_row_item, parent, false),
                    context = parent.context,
                    bestieSelectedListener = bestieSelectedListener
                )
            }
        }
    }

    override fun getItemCount() = contactList.size

    /**
     * Each row's layout follows its contact's current type, which updateContactStatus may change.
     */
    override fun getItemViewType(position: Int): Int {
        return contactList[position].type.value
    }
}
