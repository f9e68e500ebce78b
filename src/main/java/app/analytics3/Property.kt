/*
 * Key and string value pair sent as one analytics event parameter.
 */
package app.analytics3

data class Property (val key: String, val value: String)
