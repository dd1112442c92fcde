package app.sdk.core.base.feature.content.data

import android.os.Handler
import android.os.Looper
import app.sdk.core.base.net.FilterManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Sends the content requests over OkHttp and hands each response to its callback on the main thread. */
class RequestExecutor private constructor() {
    fun interface Callback {
        fun onResponse(response: FilterManager.Response?)
    }

    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    private val main = Handler(Looper.getMainLooper())

    /** Posts the JSON body to the URL; a failed call is tried again up to [retries] times. */
    fun enqueue(url: String, body: String, callback: Callback, retries: Int) {
        FilterManager.getInstance().add(url)
        // A URL that can't be requested (no content server configured) fails like a request that found no server.
        val httpUrl = url.toHttpUrlOrNull() ?: return fail(callback, IOException("Can't request $url"))
        val request = Request.Builder().url(httpUrl).post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (retries > 0) enqueue(url, body, callback, retries - 1)
                else fail(callback, e)
            }

            override fun onResponse(call: Call, response: Response) {
                val bytes = try {
                    response.use { it.body?.bytes() ?: ByteArray(0) }
                } catch (e: IOException) {
                    return onFailure(call, e)
                }
                main.post { callback.onResponse(FilterManager.Response(response.code, ByteArrayInputStream(bytes), null)) }
            }
        })
    }

    private fun fail(callback: Callback, e: IOException) {
        main.post { callback.onResponse(FilterManager.Response(-1, null, e.toString())) }
    }

    companion object {
        private val executor by lazy { RequestExecutor() }

        fun getInstance(): RequestExecutor = executor
    }
}
