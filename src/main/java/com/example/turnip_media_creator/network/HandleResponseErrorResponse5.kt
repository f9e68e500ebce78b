/*
 * Holds ErrorResponse as a TypeToken type argument, which Gson reads back as a Type.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse5 : TypeToken<ErrorResponse>() {}
