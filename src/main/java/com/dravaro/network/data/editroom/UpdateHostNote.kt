/*
 * Nests HostNoteData under a single data field, so the note and its type are kept together.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class UpdateHostNote(val data: HostNoteData)
