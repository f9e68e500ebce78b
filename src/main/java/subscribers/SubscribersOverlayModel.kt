/*
 * Immutable data for one subscriber row: avatar image URL, display name and detail text.
 */
package subscribers

data class SubscribersOverlayModel(val imgUrl: String, val userName: String, val userDetail: String)
