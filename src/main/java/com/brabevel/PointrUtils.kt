/*
 * Declares an empty class whose private constructor prevents creating instances from outside.
 */
package com.brabevel

class PointrUtils private constructor()
