/*
 * Holds the setup choices: moods, team options, plain and locale-tagged languages, and games.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

@Keep
data class Data(
    val type: String,
    val moods: ArrayList<Moods>,
    val teamOptions:ArrayList<String>,
    val languages: ArrayList<String>,
    val games: ArrayList<Games>,
    val languages_with_locale: List<Languages>
)
