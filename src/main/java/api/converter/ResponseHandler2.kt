package api.converter

import android.content.Context
import android.util.Log
import gw.z_2

class ResponseHandler2<T>(val response: z_2<T>) {


    fun handleResponse(context: Context): T? {


        // Drop responses whose body length does not match the Content-Length header
        val contentLength = response.a.headers().get("Content-Length")?.toLong() ?: 0L
        val body = response.a.body()
        // A missing Content-Length header counts as 0, so any non-empty body is dropped, as is one
        // whose length is unknown (-1).
        if (body == null || contentLength != body.contentLength()) {
            return null
        }


        // Only 200 and 201 return the parsed body; every other status, 401 included, yields null.
        return when (response.a.code()) {
            200, 201 -> {
                response.b
            }

            400 -> {
                try {
                    Log.e("ResponseHandler", "handleResponse: 400")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }


            401 -> {

                null
            }

            else -> {
                try {
                    Log.e("ResponseHandler", "handleResponse: ")
                    return null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

        }

    }
}
