/*
 * Shows the invite contacts in a RecyclerView whose rows are bound by ContactViewHolder. The
 * adapter keeps a mutable list that other code clears and refills in place before notifying. Each
 * bind fills in the name and number and draws a letter placeholder. When READ_CONTACTS is granted,
 * it tries to replace the placeholder with the device contact's photo, found by phone number. It
 * then shows either the invite button or the follow button, depending on onboarded state. Taps on
 * those buttons go to the two listeners given to the constructor, always with action 0.
 */
package invite

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.Manifest
import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract.PhoneLookup
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.dravaro.network.data.clubdetail.FollowState
import com.dravaro.network.data.zap.invite.InviteContactList
import gg.veldafen.android.R
import app.feed.ItemActionListener
import app.permissions.PermissionRequester
import app.recycler.BindableViewHolder
import app.registry.ServiceRegistry

class InviteContactAdapter(inviteContactList: ArrayList<InviteContactList>,
                           inviteContactListener: InviteContactListener,
                           followContactListener: InviteFollowCallback
) : RecyclerView.Adapter<BindableViewHolder>() {

    /**
     * The constructor's list is assigned, not copied, so clearing or refilling contacts in place
     * also changes the list the caller passed in.
     */
    val contacts: MutableList<InviteContactList>
    /**
     * The concrete invite and follow listeners are stored as the generic ItemActionListener they
     * implement, and each holder gets them.
     */
    val inviteListener: ItemActionListener<InviteContactList> = inviteContactListener
    val followListener: ItemActionListener<InviteContactList> = followContactListener

    init {
        contacts = inviteContactList
    }

    class ContactViewHolder(
        val view: View,
        val context: Context,
        val inviteContactListener: ItemActionListener<InviteContactList>,
        val followContactListener: ItemActionListener<InviteContactList>
    ) : BindableViewHolder(view) {

        companion object {
            /**
             * getItemViewType is not overridden, so every row reports 0 and uses this holder.
             */
            const val viewType = 0
        }

        /**
         * An item that is not an InviteContactList is ignored, and the row keeps whatever it
         * showed before.
         */
        override fun bind(any: Any?) {
            if (any is InviteContactList) {
                view.findViewById<TextView>(R.id.user_name).setText(any.name)
                view.findViewById<TextView>(R.id.user_subtext).setText(any.phoneNumber)

                // A bold typeface is used on API 26 and up; older devices fall back to sans-serif.
                val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The placeholder builder below uses this typeface.
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.SANS_SERIF
                }

                // placeholder picture showing the first letter of the contact's name
                // An empty or missing name gives an empty placeholder letter.
                val drawable: TextDrawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(typeface)
                        .textColor(-1)
                        .fontSize(64)
                        .withBorder(4)
                        .toUpperCase()
                        .endConfig()
                        .buildRound(any.name?.firstOrNull()?.toString() ?: "", context.resources.getColor(R.color.turnipGreyDarkest))

                // The holder's view is recycled, so any pending Glide load for it is cleared
                // first. This keeps an earlier row's photo from landing on top of this row's
                // placeholder.
                Glide.with(context).clear(view.findViewById<ImageView>(R.id.user_profile_pic))
                view.findViewById<ImageView>(R.id.user_profile_pic).setImageDrawable(drawable)

                view.findViewById<ConstraintLayout>(R.id.sendInvite).setOnClickListener {
                    inviteContactListener.onItemAction(0, any)
                }
                view.findViewById<TextView>(R.id.followProfile).setOnClickListener {
                    followContactListener.onItemAction(0, any)
                }

                // The phone number is the key for the PhoneLookup filter URI; Uri.encode escapes
                // characters such as "+" before it is appended.
                val contactID = any.phoneNumber
                val permissions = listOf(Manifest.permission.READ_CONTACTS)
                val permissionRequester =
                        ServiceRegistry.getService(PermissionRequester::class.java)
                var photUriPath: String? = null
                // The query runs only when a PermissionRequester is registered and reports
                // READ_CONTACTS granted. Otherwise photUriPath stays null and the placeholder
                // stays. The query runs on each bind, on the thread calling bind.
                if (permissionRequester != null && permissionRequester.hasPermissions(context, permissions)) {
                    val lookupUri: Uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(contactID))
                    val cursor: Cursor? = context.contentResolver.query(
                            lookupUri, arrayOf(PhoneLookup.DISPLAY_NAME, PhoneLookup._ID,
                            PhoneLookup.PHOTO_URI), null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Every matching row is visited, and the last non-null photo URI wins.
                            // For example, two contacts that share a number, where only the second
                            // has a photo, yield the second one's photo.
                            do {
                                // A row is read only when both the _ID and PHOTO_URI columns exist
                                // in the cursor.
                                if (cursor.getColumnIndex(PhoneLookup._ID) >= 0 &&
                                        cursor.getColumnIndex(PhoneLookup.PHOTO_URI) >= 0) {
                                    val idIndex: Int = cursor.getColumnIndex(PhoneLookup._ID)
                                    val uriIndex: Int = cursor.getColumnIndex(PhoneLookup.PHOTO_URI)
                                    val nameIndex: Int = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)

                                    val contactId: String = cursor.getString(idIndex)
                                    val contactName: String = cursor.getString(nameIndex)
                                    val photoUri: String? = cursor.getString(uriIndex)

                                    if (photoUri != null) photUriPath = photoUri
                                }
                            } while (cursor.moveToNext())
                        }
                        // The cursor is closed after the loop on the normal path.
                        cursor.close()
                    }
                }

                // The stroke ring frames the placeholder and is hidden once a real photo is
                // loaded. It is reset to visible on every bind so a recycled row doesn't keep it
                // hidden.
                view.findViewById<ImageView>(R.id.bg_stroke).setVisibility(View.VISIBLE)

                if (photUriPath != null) {
                    Glide.with(context)
                            .load(Uri.parse(photUriPath))
                            .transform(CenterCrop(), RoundedCorners(72))
                            .into(view.findViewById<ImageView>(R.id.user_profile_pic))
                    view.findViewById<ImageView>(R.id.bg_stroke).setVisibility(View.GONE)
                }

                // For onboarded contacts, the invite button is hidden with INVISIBLE, so it keeps
                // its layout space, and the follow button is shown. Other contacts get the
                // reverse.
                if (any.onboarded) {
                    view.findViewById<TextView>(R.id.user_subtext).setText("Already on Zaps")
                    view.findViewById<ConstraintLayout>(R.id.sendInvite).setVisibility(View.INVISIBLE)
                    view.findViewById<TextView>(R.id.followProfile).setVisibility(View.VISIBLE)
                    // The label comes from comparing myFollowState with each FollowState's state
                    // value. Only NOT_FOLLOWING sets the button selected. An unmatched state shows
                    // "Follow" and leaves the selected flag as the last bind set it.
                    view.findViewById<TextView>(R.id.followProfile).setText(when(any.myFollowState){
                        FollowState.FOLLOWING.state->{
                            view.findViewById<TextView>(R.id.followProfile).setSelected(false)
                            "Following"
                        }
                        FollowState.NOT_FOLLOWING.state->{
                            view.findViewById<TextView>(R.id.followProfile).setSelected(true)
                            "Follow"
                        }
                        FollowState.REQUESTED.state->{
                            view.findViewById<TextView>(R.id.followProfile).setSelected(false)
                            "Requested"
                        }
                        else->{
                            "Follow"
                        }
                    })
                } else {
                    view.findViewById<ConstraintLayout>(R.id.sendInvite).setVisibility(View.VISIBLE)
                    // The label is reset here too, so a recycled row never carries a follow label
                    // from another contact.
                    view.findViewById<TextView>(R.id.followProfile).setText("Follow")
                    view.findViewById<TextView>(R.id.followProfile).setVisibility(View.INVISIBLE)
                }
            }
        }

    }

    /**
     * Rows bind straight from contacts by position, so any change to that list needs a matching
     * notify before the next layout.
     */
    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int
    ): BindableViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.invite_contact_list_row_item, parent, false)

        // Every holder gets the row's inflating context and the same two shared listeners.
        return ContactViewHolder(view, parent.context, inviteListener, followListener)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }
}
