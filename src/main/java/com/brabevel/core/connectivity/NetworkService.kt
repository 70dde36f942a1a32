/*
 * Runs blocking HTTP requests with OkHttp and turns each outcome into a native ApiResponse
 * pointer. The native counterpart is created at construction via create0. submitHttp checks the
 * URL, builds the request with an optional JSON body and the given headers, and executes it
 * synchronously. It then maps a success, an HTTP error or a thrown exception to the matching
 * ApiResponse constructor.
 */
package com.brabevel.core.connectivity

import android.webkit.URLUtil
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.util.CppSharedPtr
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class NetworkService {
  val client: OkHttpClient
  val executor : Executor
  val cppSharedPtr : CppSharedPtr

  init {
    client = OkHttpClient.Builder()
      .callTimeout(90, TimeUnit.SECONDS)
      .followRedirects(true)
      .followSslRedirects(true)
      .readTimeout(90, TimeUnit.SECONDS)
      .writeTimeout(90, TimeUnit.SECONDS)
      .build()
    executor = Executors.newSingleThreadExecutor()
    cppSharedPtr = create0()
  }

  fun submitHttp(
    url: String,
    method: Int = 0,
    data: String,
    headers: Map<String, String> = emptyMap()
  ): CppSharedPtr {
    // Only http and https URLs pass. Anything else returns a failure carrying the message as both
    // error and debug text, without a network call.
    if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
      val errorMessage = "Not a valid https url: $url"
      Plog.e(errorMessage)
      return ApiResponse(errorMessage, errorMessage).cppResponse
    }

    // A blank data string sends no body, and non-blank data is sent with the UTF-8 JSON media
    // type.
    val body = if (data.isNullOrBlank()) null else data.toRequestBody(JSON)
    val request = Request.Builder().url(url)
      .method(PTRHttpMethod.methodName(method), body)
      .apply { headers.forEach { this.addHeader(it.key, it.value) } }.build()

    return try {
      val response = client.newCall(request).execute()
      if (response.isSuccessful) {
        val body = response.body?.string() ?: ""
        return ApiResponse(body, response.code).cppResponse
      } else {
        // The error branch never reads the body, so it is closed explicitly; the success branch
        // consumes it through string().
        response.close()
        return ApiResponse(error = response.message, statusCode = response.code).cppResponse
      }
    } catch (e: Throwable) {
      // The full stack trace becomes the debug error text.
      ApiResponse(e.message?:"unknown", e.stackTraceToString()).cppResponse
    }
  }

  companion object {
    init {
      System.loadLibrary("multiplatform")
    }

    val JSON = "application/json; charset=utf-8".toMediaType()
  }

  private external fun create0() : CppSharedPtr
}
