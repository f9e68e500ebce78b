/*
 * Declares a settings type for the mention tool that holds no fields of its own. The state handler
 * can clone it, and CREATOR rebuilds it from a Parcel, while the default constructor passes a null
 * parcel to ImglySettings.
 */
package com.example.turnip_media_creator.view.customTool

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

@Keep
open class MentionSettings(parcel: Parcel? = null) :
    ImglySettings(parcel) {

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MentionSettings?> = object : Parcelable.Creator<MentionSettings?> {
            override fun createFromParcel(source: Parcel): MentionSettings {
                return MentionSettings(source)
            }

            override fun newArray(size: Int): Array<MentionSettings?> {
                return arrayOfNulls(size)
            }

        }
    }
}
