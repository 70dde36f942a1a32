/*
 * A callback that accepts a nullable string and does nothing.
 */
package com.brabevel

internal val NO_OP_STRING_LAMBDA_B = { _: String? -> }
