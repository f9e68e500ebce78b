/*
 * Binds ErrorResponse into a Gson TypeToken subclass for its runtime Type.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse6 : TypeToken<ErrorResponse>() {}
