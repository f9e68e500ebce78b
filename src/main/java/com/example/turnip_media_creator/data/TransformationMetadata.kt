/*
 * Wraps an ordered list of transformation operations, with @Keep against shrinking.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class TransformationMetadata(val operations: List<TransformationOperations>)
