package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep
import com.google.gson.k_2

/**
 * message is always present, while analytics may be null.
 */
@Keep
data class FollowProfileAction(val message: String, val analytics: k_2?)
