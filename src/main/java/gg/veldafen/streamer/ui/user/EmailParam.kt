/*
 * Holds an email's address, subject and body. Address and body have defaults, so only the subject
 * must be given.
 */
package gg.veldafen.streamer.ui.user

data class EmailParam(val address: String = "contact@company.example", val subject: String, val body: String = "")
