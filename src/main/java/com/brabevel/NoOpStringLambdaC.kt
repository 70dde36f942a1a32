/*
 * Ignores its nullable string argument and returns Unit.
 */
package com.brabevel

internal val NO_OP_STRING_LAMBDA_C = { _: String? -> }
