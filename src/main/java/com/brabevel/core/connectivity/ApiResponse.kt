/*
 * Holds a native response object created by the multiplatform library; cppResponse is the shared
 * pointer to it.
 */
package com.brabevel.core.connectivity

import com.brabevel.core.util.CppSharedPtr

class ApiResponse{
  val cppResponse : CppSharedPtr
  constructor(body: String, statusCode: Int = 0) {
    cppResponse = createSuccess0(body, statusCode)
  }

  /**
   * Passing a second String selects this failure constructor over the success one, so success
   * calls need an Int status.
   */
  constructor(error: String, debugError: String = "", statusCode: Int = 0) {
    cppResponse = createFailure0(error, debugError, statusCode)
  }

  private external fun createSuccess0(body: String, statusCode: Int): CppSharedPtr
  private external fun createFailure0(error: String, debugError: String, statusCode: Int): CppSharedPtr

  companion object {
    init {
      System.loadLibrary("multiplatform")
    }
  }
}
