package vu

import bytes.q_2
import bytes.v_2
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.ProtocolException

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
class b_2(@JvmField val forWebSocket: Boolean) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as f
        // The chain must already carry an exchange; without one this interceptor fails at once
        // with IllegalStateException.
        val exchange = realChain.c ?: throw IllegalStateException()
        val codec = exchange.d
        val call = exchange.a
        var request = realChain.e

        // Taken before the headers are written, so sentRequestAtMillis covers the time spent
        // sending the request.
        val sentRequestMillis = System.currentTimeMillis()

        try {
            // Every IOException in this method goes through exchange.d before it propagates.
            codec.b(request)
        } catch (e: IOException) {
            exchange.d(e)
            throw e
        }

        var responseBuilder: Response.Builder? = null
        // A body is written only when request.body is present and the method passes this check;
        // otherwise no body is ever sent.
        if (androidx.databinding.a_2.k(request.method) && request.body != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                try {
                    codec.f()
                } catch (e: IOException) {
                    exchange.d(e)
                    throw e
                }
                responseBuilder = exchange.c(true)
            }

            if (responseBuilder == null) {
                exchange.e = false
                val contentLength = request.body!!.contentLength()

                // Write the request body if the "Expect: 100-continue" expectation was met.
                val bufferedRequestBody = v_2(exchange.a_2(codec.h(request, contentLength), contentLength))
                request.body!!.writeTo(bufferedRequestBody)
                // The body sink is closed before codec.a() runs, so all body bytes are written
                // first.
                bufferedRequestBody.close()
            } else {
                call.c(exchange, true, false, null)
                if (exchange.b().h == null) {
                    codec.e().i()
                }
            }
        } else {
            call.c(exchange, true, false, null)
        }

        try {
            codec.a()
        } catch (e: IOException) {
            exchange.d(e)
            throw e
        }

        if (responseBuilder == null) {
            responseBuilder = exchange.c(false)
        }

        var response = responseBuilder!!
            .request(request)
            .handshake(exchange.b().f_3)
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build()

        var code = response.code
        if (code == 100) {
            // Server sent a 100-continue even though we did not request one. Try again to read the
            // actual response.
            responseBuilder = exchange.c(false)

            response = responseBuilder!!
                .request(request)
                .handshake(exchange.b().f_3)
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build()

            // Only one unrequested 100 is skipped; a second one in a row would be returned as the
            // response.
            code = response.code
        }

        response = if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response.newBuilder()
                .body(su.d_2.d)
                .build()
        } else {
            response.newBuilder()
                .body(try {
                    val responseType = response.header("Content-Type")
                    // The codec's length becomes the body's contentLength, which the 204/205 check
                    // below reads.
                    val bodyLength = codec.g(response)
                    val responseBody = codec.c(response)
                    val source = exchange.b_2(responseBody, bodyLength)
                    g_2(responseType, bodyLength, q_2.a(source))
                } catch (e: IOException) {
                    exchange.d(e)
                    throw e
                })
                .build()
        }

        // A Connection: close from either the request or the response leads to the same
        // codec.e().i() call as the skipped-body path.
        if ("close".equals(response.request.header("Connection"), ignoreCase = true) ||
            "close".equals(response.header("Connection"), ignoreCase = true)) {
            codec.e().i()
        }

        // 204 and 205 must carry no body; a positive length fails the call, while zero or a
        // negative length such as -1 passes.
        if ((code == 204 || code == 205) && response.body!!.contentLength() > 0L) {
            throw ProtocolException(
                "HTTP " + code + " had non-zero Content-Length: " + response.body!!.contentLength()
            )
        }
        return response
    }
}
