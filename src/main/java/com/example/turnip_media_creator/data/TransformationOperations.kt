/*
 * Pairs one transformation's options with its type string, with @Keep against shrinking.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TransformationOperations(val options: TransformationOption, val type: String)
