/*
 * Lists onboarding versions; value gives each one's string, so V1 is "v1".
 */
package gg.veldafen.android.network.data.onboarding

import androidx.annotation.Keep

@Keep
enum class OnboardingVersions(val value : String){
    V0("v0"), V1("v1")
}
