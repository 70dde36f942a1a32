/*
 * Holds nothing and cannot be instantiated, since its only constructor is private.
 */
package com.brabevel

class ConstantsHolder private constructor() {
}
