/*
 * Defines a settings type for the add-from-gallery tool that holds no fields of its own and only
 * wires up the Parcelable machinery. Both constructors go through the parcel constructor, with a
 * null parcel meaning fresh settings.
 */
package com.example.turnip_media_creator.view.customTool.addFromGallery

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

@Keep
class AddFromGallerySettings : ImglySettings {

    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddFromGallerySettings?> = object : Parcelable.Creator<AddFromGallerySettings?> {
            override fun createFromParcel(source: Parcel) = AddFromGallerySettings(
                source
            )

            override fun newArray(size: Int) = arrayOfNulls<AddFromGallerySettings>(size)
        }
    }

    public override fun clone(): Any = super.clone()
}
