/*
 * Defines integer codes for HTTP verbs and maps each code to the verb string OkHttp expects; the
 * IntDef constraint is checked only at compile time.
 */
package com.brabevel.core.connectivity

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.TYPE)
@IntDef(PTRHttpMethod.Get, PTRHttpMethod.Post, PTRHttpMethod.Delete, PTRHttpMethod.Put)
annotation class PTRHttpMethod {
  companion object {
    const val Get = 0
    const val Post = 1
    const val Delete = 2
    const val Put = 3

    // Maps a method constant to the HTTP verb passed to OkHttp
    fun methodName(method: Int): String = when (method) {
      // Any code other than 1, 2 or 3 falls back to GET, so 0 and, for example, 7 both yield
      // "GET".
      Post -> "POST"
      Delete -> "DELETE"
      Put -> "PUT"
      else -> "GET"
    }
  }
}
