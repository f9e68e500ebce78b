/*
 * Subclasses Gson's TypeToken so its getType call returns ErrorResponse, read from the superclass
 * type argument.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse1 : TypeToken<ErrorResponse>() {}
