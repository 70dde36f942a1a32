/*
 * Passes a source id to an optional callback and does nothing when there is none.
 */
package com.brabevel

private class SourceIdCallbackForwarder(
  private val callback: ((String) -> Unit)?,
) : (String) -> Unit {
  override fun invoke(sourceId: String) {
    callback?.invoke(sourceId)
  }
}
