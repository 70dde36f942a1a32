/*
 * Passes a layer name to an optional callback and does nothing when there is none.
 */
package com.brabevel

private class NamedCallbackForwarder(
  private val callback: ((layerName: String) -> Unit)?,
) : (String) -> Unit {
  override fun invoke(layerName: String) {
    callback?.invoke(layerName)
  }
}
