/*
 * Carries the feature flags from an edit-feature response, which may be null.
 */
package gg.veldafen.android.network.data

import androidx.annotation.Keep
import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags

@Keep
data class EditFeatureResponseDetails (val featureFlags: FeatureFlags?)
