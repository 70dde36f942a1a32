/*
 * Declares a memberless class that cannot be instantiated from outside.
 */
package com.brabevel

class UtilityHolder private constructor() {}
