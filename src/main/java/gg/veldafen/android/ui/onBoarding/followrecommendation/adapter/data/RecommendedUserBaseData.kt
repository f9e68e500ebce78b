package gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data

import androidx.annotation.Keep

/** Base class for recommended user list data model. */
@Keep
open class RecommendedUserBaseData
