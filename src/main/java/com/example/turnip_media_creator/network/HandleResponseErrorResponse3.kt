/*
 * Captures ErrorResponse in a TypeToken so Gson gets its full runtime Type.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse3 : TypeToken<ErrorResponse>() {}
