/*
 * Open, empty base type that metadata classes such as the link sticker extend.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
open class BaseMetaData
