/*
 * Renders ContactList entries in a RecyclerView, with two layouts: the self layout for the entry
 * whose profileId equals selfProfileId, and the contact row layout for every other entry.
 * getItemViewType picks the layout for each position, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder casts it to BindableViewHolder and binds the entry. Contact rows
 * look up a device photo through the contacts provider when READ_CONTACTS is granted, and draw a
 * letter avatar otherwise. The self row loads the picture stored under primary_club_thumbnail.
 * Taps on either row go through a DebouncedClickListener to onContactSelected.
 */
package app.creator.overlay

import sticker.ItemClickListener
import com.pixplicity.easyprefs.library.Prefs

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.example.turnip_media_creator.databinding.UserAvatarBinding
import com.example.turnip_media_creator.databinding.UserItemBinding
import app.permissions.PermissionRequester
import app.recycler.BindableViewHolder
import app.registry.ServiceRegistry
import app.ui.util.DebouncedClickListener
import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.network.data.ContactList
import gg.veldafen.android.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * inviteContactList is mutable and public so that callers such as the contact search can clear and
 * refill it; they must then notify the adapter themselves.
 */
class InviteContactAdapter(
    val inviteContactList: ArrayList<ContactList>,
    val onContactSelected: ContactSelectListener,
    val selfProfileId: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than OTHERS gets the self holder; getItemViewType only returns SELF
        // or OTHERS.
        return if (viewType == ContactViewType.OTHERS.value) {
            val binding = DataBindingUtil.inflate<UserItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.select_contact_list_row_item, parent, false
            )
            ContactViewHolder(binding, parent.context, onContactSelected)
        } else {
            val binding = DataBindingUtil.inflate<UserAvatarBinding>(
                LayoutInflater.from(parent.context),
                R.layout.select_contact_list_row_item_self, parent, false
            )
            SelfContactViewHolder(binding, parent.context, onContactSelected)
        }
    }

    /**
     * The cast holds because both holders built in onCreateViewHolder extend BindableViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindableViewHolder).bind(inviteContactList[position])
    }

    override fun getItemCount(): Int {
        return inviteContactList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every entry whose profileId equals selfProfileId gets the self layout, duplicates
        // included.
        return if (inviteContactList[position].profileId == selfProfileId)
            ContactViewType.SELF.value
        else ContactViewType.OTHERS.value
    }


    class ContactViewHolder(
        val binding: UserItemBinding,
        val context: Context,
        val onContactSelected: ItemClickListener<ContactList>
    ) :
        BindableViewHolder(binding.root) {

        override fun bind(data: Any?) {
            if (data is ContactList) {
                binding.userName.text = data.name
                binding.userSubtext.text = data.phoneNumber

                // Bold default font on API 26 and up, plain sans serif below; only the letter
                // avatar uses it.
                val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Typeface.DEFAULT_BOLD
                } else Typeface.SANS_SERIF

                val phoneNumberWithoutCountryCode = data.phoneNumber

                // Query the contacts content provider by phone number
                val permission = Manifest.permission.READ_CONTACTS
                val permissions = listOf(permission)

                // When no PermissionRequester is registered, this counts as not granted, so the
                // provider lookup is skipped and the letter avatar shows.
                val isPermissionGranted =
                    ServiceRegistry.getService(PermissionRequester::class.java)
                        ?.hasPermissions(context, permissions) ?: false

                var photoUri: String? = null
                if (isPermissionGranted) {
                    // The PhoneLookup filter URI matches contacts by number; Uri.encode escapes
                    // characters such as "+" or spaces before the number goes into the path.
                    val contactUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumberWithoutCountryCode)
                    )

                    // A null cursor skips the loop and leaves photoUri null.
                    val cursor: Cursor? =
                        context.contentResolver.query(
                            contactUri,
                            arrayOf(
                                ContactsContract.PhoneLookup.DISPLAY_NAME,
                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.CommonDataKinds.Photo.PHOTO_URI
                            ),
                            null, null, null
                        )

                    // If the cursor returned is valid, read the contact's photo uri
                    if (cursor != null && cursor.moveToFirst()) {
                        var contactId = ""
                        var contactName = ""
                        // Every matching row is read, so photoUri ends as the last non-null photo
                        // among the matches; a row with a null photo keeps the value from an
                        // earlier row.
                        do {
                            val idIndex =
                                cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)
                            val photoIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI)
                            // A row is read only when both the id column and the photo column
                            // exist in the cursor.
                            if (idIndex >= 0 && photoIndex >= 0) {
                                val contactIdColumnIndex =
                                    cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)
                                val photoUriColumnIndex =
                                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI)
                                val contactNameIndex =
                                    cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                                contactId = cursor.getString(contactIdColumnIndex)
                                contactName = cursor.getString(contactNameIndex)
                                cursor.getString(photoUriColumnIndex)?.let {
                                    photoUri = it
                                }
                                val contactDetail =
                                    "Contact Id $contactId, photoUri $photoUri, name $contactName"
                            }
                        } while (cursor.moveToNext())
                    }
                    // Closed after reading, whether or not any row matched.
                    cursor?.close()
                }

                val borderBackground = binding.bgStroke
                val profilePic = binding.userProfilePic

                // With no photo, a letter avatar is drawn from the first character of the name
                // (none for an empty name).
                if (photoUri.isNullOrEmpty()) {
                    // Round drawable with a white uppercased letter in the chosen typeface over
                    // turnipGreyDarkest, border width 2; e.g. the name "maya" gives "M".
                    val textDrawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(typeface)
                        .textColor(Color.WHITE)
                        .fontSize(64)
                        .withBorder(2)
                        .toUpperCase()
                        .endConfig()
                        .buildRound(
                            data.name.firstOrNull()?.toString() ?: "",
                            context.resources.getColor(
                                R.color.turnipGreyDarkest
                            )
                        )
                    // Clearing any Glide request on the view keeps a recycled row's earlier photo
                    // load from replacing the letter avatar.
                    Glide.with(context).clear(profilePic)
                    profilePic.setImageDrawable(textDrawable);
                    borderBackground.visibility = View.VISIBLE
                } else {
                    // Photo path: the photo is centre-cropped with corner radius 72, and the
                    // stroke background is hidden.
                    Glide.with(context)
                        .load(Uri.parse(photoUri))
                        .transform(CenterCrop(), RoundedCorners(72))
                        .into(profilePic)

                    borderBackground.visibility = View.GONE
                }


                // The listener is reset on every bind, so a recycled row reports the entry it now
                // shows.
                binding.root.setOnClickListener(DebouncedClickListener(600L) {
                    onContactSelected.onItemClick(data)
                })
            }

        }
    }

    class SelfContactViewHolder(
        val binding: UserAvatarBinding,
        val context: Context,
        val onContactSelected: ItemClickListener<ContactList>
    ) :
        BindableViewHolder(binding.root) {

        override fun bind(data: Any?) {
            if (data is ContactList) {
                // The entry's name is formatted into the you_name string for the self label.
                binding.userName.text = context.getString(R.string.you_name, data.name)

                // Prefs must be built before any self row binds; otherwise binding throws.
                val sharedPref = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val defaultString = ""
                // The picture comes from shared preferences, not from the entry; data supplies
                // only the name and the click payload.
                val primaryClubUrl = sharedPref.getString("primary_club_thumbnail", defaultString)!!
                val photoUri = Uri.parse(primaryClubUrl)
                val profilePic = binding.userProfilePic
                Glide.with(context)
                    .load(photoUri)
                    .transform(CenterCrop(), RoundedCorners(72))
                    .into(profilePic)


                // Same click wiring as the contact row, passing the self entry.
                binding.root.setOnClickListener(DebouncedClickListener(600L) {
                    onContactSelected.onItemClick(data)
                })
            }

        }
    }
}
