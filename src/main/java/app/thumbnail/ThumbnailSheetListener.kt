package app.thumbnail

/** What the thumbnail sheets' hosts do when the user asks to pick a new thumbnail. */
interface ThumbnailSheetListener {
    fun onThumbnailClick()
}
