/*
 * Parses JSON text into a ZapListForHomeBody with Gson, skipping Gson for absent input.
 */
package com.dravaro.network.data.zap.home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravaro.network.data.zap.ZapListForHomeBody

object ZapListForHomeConvertor {
    fun fromJson(jsonString: String?): ZapListForHomeBody {
        // null, empty, or the literal text "null" gives an all-null
        // body.
        return if (jsonString.isNullOrEmpty() || jsonString.trim() == "null") {
            ZapListForHomeBody(null, null, null)
        } else {
            val gson = Gson()
            // The anonymous TypeToken subclass gives Gson the full type for reflective parsing; a
            // new Gson is built on every call.
            val token = object : TypeToken<ZapListForHomeBody>() {}
            gson.fromJson(jsonString, token.type)
        }
    }

}
