/*
 * Deserializes service parameters from JSON with the class's own Gson instance. When parsing
 * fails, it logs an error and returns null.
 */
package com.brabevel

import com.google.gson.JsonParseException
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.service.PointrServiceParams

class PointrServiceParamsParser {
    companion object {
        fun parse(serializedParams: String): PointrServiceParams? {
            var params: PointrServiceParams?
            try {
                params = PointrServiceParams.gson.fromJson(
                    serializedParams,
                    PointrServiceParams::class.java
                )
            } catch (e: JsonParseException) {
                // The log names only the target class, not the input that failed.
                Plog.e("Failed to deserialize " +
                        PointrServiceParams::class.java)
                params = null
            }
            return params
        }
    }
}
