/*
 * Immutable value pairing nullable text with a timestamp; equality compares both.
 */
package app.chat3

data class Message(val text: String?, val timeStamp: Long)
