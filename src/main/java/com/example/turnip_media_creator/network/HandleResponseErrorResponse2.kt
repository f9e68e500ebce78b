/*
 * Gives ErrorResponse as a Gson TypeToken, whose constructor reads the generic superclass
 * argument.
 */
package com.example.turnip_media_creator.network

import com.google.gson.reflect.TypeToken

import gg.veldafen.streamer.network.remote.ErrorResponse

class HandleResponseErrorResponse2 : TypeToken<ErrorResponse>() {}
