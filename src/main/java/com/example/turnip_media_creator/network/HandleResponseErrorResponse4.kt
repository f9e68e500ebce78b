/*
 * Subclasses TypeToken with ErrorResponse so Gson can take its getType result.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse4 : TypeToken<ErrorResponse>() {}
