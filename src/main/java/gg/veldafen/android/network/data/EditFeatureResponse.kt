/*
 * Wraps the edit-feature details under a single non-null data field.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep

@Keep
data class EditFeatureResponse (val data: EditFeatureResponseDetails)
