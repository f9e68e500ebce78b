/*
 * Binds one FollowUserData item to a list row's views. setFollowUser, or setVariable with id 7,
 * stores the item, ORs in dirty bit 1 and requests a rebind; invalidateAll sets bit 2 and also
 * requests one. executeBindings takes and zeroes the flags under the object lock, then copies the
 * name, sub-text, sticker URL and thumbnail URL into the views. A null item clears those views
 * instead of leaving the previous row's content.
 */
package app.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingComponent
import androidx.databinding.adapters.TextViewBindingAdapter
import app.util2.loadImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData

/**
 * mapBindings fills a 7-slot array; slots 1, 2, 4 and 6 go to the base class and slot 3 becomes
 * subTextView.
 */
class FollowUserListViewItemBinding private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>,
) : FollowUserBindingBase(bindingComponent, view,
    bindings[6] as SwitchCompat,
    bindings[4] as ImageView,
    bindings[2] as TextView,
    bindings[1] as ImageView) {

    // UI elements
    val subTextView: TextView = bindings[3] as TextView
    /**
     * Replaced by 2 when init calls invalidateAll(), so the first executeBindings() sees bit 2 set.
     */
    var mDirtyFlags: Long = -1L

    companion object {
        /**
         * Layout ids that carry no binding expression, which mapBindings places at slots 5 and 6.
         */
        val sIdViewMap = SparseIntArray().apply {
            put(R.id.user_info_container, 5)
            put(R.id.follow_button, 6)
        }
    }

    constructor(bindingComponent: DataBindingComponent?, view: View) : this(bindingComponent, view,
        mapBindings(bindingComponent, view, 7, null, sIdViewMap))

    /**
     * Tags are cleared on the mapped views, then the binding is stored on the root under
     * R.id.dataBinding; invalidateAll comes last so the first pass fills every view.
     */
    init {
        // Initialize the UI elements
        this.thumbnailView1.setTag(null)
        (bindings[0] as ConstraintLayout).setTag(null)
        this.subTextView.setTag(null)
        this.nameView.setTag(null)
        this.thumbnailView2.setTag(null)

        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Bit 2 forces a full refresh in executeBindings(); assigning rather than OR-ing drops other pending
            // bits, which the mask of 3 covers anyway.
            mDirtyFlags = 2L
        }
        requestRebind()
    }

    /**
     * Any id other than 7 returns false and leaves the item unchanged.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        var variableSet = true
        if (7 == variableId) {
            setFollowUser(value as FollowUserData?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setFollowUser(data: FollowUserData?) {
        this.followUser = data
        synchronized(this) {
            // OR keeps a pending bit 2 from invalidateAll, so the flags can reach 3.
            mDirtyFlags = mDirtyFlags or 1L
        }
        notifyChange()
        requestRebind()
    }

    override fun executeBindings() {
        var dataName: String? = null
        var dataSubText: String? = null
        var dataStickerUrl: String? = null
        var dataThumbnailUrl: String? = null
        val flags: Long
        val data: FollowUserData?

        synchronized(this) {
            // Reading and zeroing the flags in one locked block means a setter that runs mid-pass
            // sets fresh bits and triggers another pass rather than being lost.
            flags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        data = this.followUser

        if ((flags and 3L) != 0L && data != null) {
            dataSubText = data.subText
            dataStickerUrl = data.stickerUrl
            dataThumbnailUrl = data.thumbnailUrl
            dataName = data.name
        }

        // Mask 3 accepts bit 1, bit 2 or both, and this runs even with a null item, so a cleared
        // row shows no text and no images.
        if ((flags and 3L) != 0L) {
            val imageView = this.thumbnailView1

            // Load the sticker image with Glide
            if (dataStickerUrl != null) {
                Glide.with(imageView.context)
                    .load(dataStickerUrl)
                    .apply(RequestOptions())
                    .into(imageView)
            } else {
                // Clearing cancels a pending sticker load so it cannot land after the drawable is
                // set to null.
                Glide.with(imageView.context).clear(imageView)
                imageView.setImageDrawable(null)
            }

            TextViewBindingAdapter.setText(this.subTextView, dataSubText)
            TextViewBindingAdapter.setText(this.nameView, dataName)
            loadImage(this.thumbnailView2, dataThumbnailUrl)
        }
    }

    /**
     * No observable fields are tracked, so field changes never force a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
