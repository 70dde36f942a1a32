/*
 * Its constructor is private, so code outside cannot create it.
 */
package com.brabevel

class HiddenCtorHolderJ private constructor()
