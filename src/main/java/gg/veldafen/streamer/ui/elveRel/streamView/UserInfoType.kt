/*
 * Kinds of payment or social contact an info bar entry represents.
 */
package gg.veldafen.streamer.ui.elveRel.streamView

enum class UserInfoType{PAYMENT,FACEBOOK,TWITTER,INSTAGRAM,UPI}
