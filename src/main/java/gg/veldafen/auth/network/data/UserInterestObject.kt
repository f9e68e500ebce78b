package gg.veldafen.auth.network.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One interest topic; isSelected is the only field the selection screens change.
 */
@Keep
data class UserInterestObject(
    val _id: String,
    val name: String,
    val bgColor: String?,
    val imageUrl: String?,
    var isSelected: Boolean = false,
) : Serializable
