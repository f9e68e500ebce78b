/*
 * Maps each deep-link target in the app to the URI prefix that identifies it, with @Keep stopping
 * code shrinking from removing or renaming the constants and their basePath values.
 */
package com.dravaro.ui.zap.data

import androidx.annotation.Keep

/**
 * Deep links handled by the app.
 *
 * @property basePath base path of the deep link
 * */
@Keep
enum class AppDeepLinks(val basePath: String) {

    /**
     * OPEN_SHARED_ZAP_DETAILS has this same base path, and OPEN_CREATE_ZAP and
     * OPEN_SHARED_ZAP_BOTTOMSHEET start with it, so a path alone does not single out one constant.
     */
    OPEN_ZAP("sampleapp://zaps/"),

    OPEN_PROFILE("sampleapp://profiles/"),

    OPEN_ROOM("sampleapp://rooms/"),

    OPEN_REQUEST_PAGE("sampleapp://pages/requests"),

    OPEN_CREATE_ZAP("sampleapp://zaps/create"),
    OPEN_IN_APP("sampleapp://pages/inapp"),
    OPEN_SEARCH("sampleapp://pages/search"),

    OPEN_FRIENDS_FEED("sampleapp://pages/feed/friends"),

    OPEN_EXPLORE_FEED("sampleapp://pages/feed/explore"),

    OPEN_FOLLOW_RECOMMENDATIONS("sampleapp://pages/recommendations"),

    OPEN_EDIT_PROFILE_SCREEN("sampleapp://profiles/edit"),

    OPEN_FOLLOWING("sampleapp://profiles/following"),

    OPEN_FOLLOWERS_LIST("sampleapp://profiles/followers"),

    OPEN_INVITE_PAGE("sampleapp://pages/invite"),

    /**
     * This base path is also the start of the friends and explore feed paths.
     */
    OPEN_TAG_FEED("sampleapp://pages/feed"),

    OPEN_SHARED_ZAP_DETAILS("sampleapp://zaps/"),

    OPEN_SHARED_ZAP_BOTTOMSHEET("sampleapp://zaps/share")
}
