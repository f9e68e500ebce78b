/*
 * Turns a Retrofit response into its body or null. The body is returned only for status 200 or
 * 201, and only when the raw body length agrees with the Content-Length header; every other case
 * returns null, with or without a log line.
 */
package api.converter

import android.content.Context
import android.util.Log
import retrofit2.Response

class DownloadResponseHandler<T>(val response: Response<T>) {


    fun handleResponse(context: Context): T? {


        // Drop responses whose body length does not match the Content-Length header
        val contentLength = response.raw().headers["Content-Length"]?.toLong()
        val body = response.raw().body
        // A missing Content-Length header or a body of unknown length (-1) is not compared.
        if (body == null || (contentLength != null && body.contentLength() != -1L && contentLength != body.contentLength())) {
            // For example, a header of 2048 with a body reporting 2000 bytes returns null here,
            // before the status code is checked.
            return null
        }


        // The status is read from the raw OkHttp response. A 401 yields null without logging,
        // unlike 400 and the other codes.
        return when (response.raw().code) {
            200, 201 -> {
                response.body()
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
