/*
 * Describes one sticker or overlay asset, with optional free-form attributes held as a Gson
 * JsonObject that can be turned back into a JSON string on request.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.Serializable

@Keep
data class CustomZapAsset(
    val _id: String,
    val url: String,
    val tag: String,
    val attributes: JsonObject?,
    val type: String,
    val minimumTagCount: Int,
    val textCover: Boolean?,
    val imageRequired: Boolean?,
    val minimumImageCount: Int?,
    val categories: List<String>?,
    val pastVerb: String?,
    val presentVerb: String?,
    val thumbnailUrl: String?,

    val aiCover: Boolean?,

    val aiProperties: AiProperties
) : Serializable {
    // Serializes the attributes to JSON, or returns an empty string when absent or on failure
    fun getAttributesString(): String {
        return try {
            // A new Gson instance is built on each call, and its default output is compact
            // single-line JSON.
            attributes?.let { Gson().toJson(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
