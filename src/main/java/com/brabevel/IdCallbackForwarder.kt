/*
 * Passes a layer id to an optional callback and does nothing when there is none.
 */
package com.brabevel

private class IdCallbackForwarder(
  private val callback: ((layerId: String) -> Unit)?,
) : (String) -> Unit {
  override fun invoke(layerId: String) {
    callback?.invoke(layerId)
  }
}
