/*
 * Holds the host note text, and type defaults to "Room" unless one is passed.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class HostNoteData(val hostNote: String, val type: String = "Room")
