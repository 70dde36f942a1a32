/*
 * A class that cannot be constructed, with only an empty companion object.
 */
package com.brabevel

class PointrConstants private constructor() {
	companion object
}
