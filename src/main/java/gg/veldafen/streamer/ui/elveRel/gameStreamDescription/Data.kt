/*
 * Holds a stream's title, description and thumbnail URL, plus optional last-used title and
 * description.
 */
package gg.veldafen.streamer.ui.elveRel.gameStreamDescription

data class Data(val title: String, val description: String, val thumbnailImageUrl:String,val lastUsedTitle:String?,val lastUsedDescription:String?)
