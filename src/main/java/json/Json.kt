/*
 * Extension helpers for org.json: shallow copying or merging of JSONObject entries, and String
 * parsing that returns null instead of throwing.
 */
package json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Copies only top-level keys; nested objects and arrays are shared, not cloned. If an error
 * occurs, it is printed and the partial copy is returned.
 */
fun JSONObject.copy(): JSONObject {
    return JSONObject().apply {
        try {
            val keys = this@copy.keys()
            while (keys.hasNext()) {
                val next = keys.next()
                put(next, this@copy.opt(next))
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}

fun JSONObject.copyFrom(other: JSONObject?): JSONObject {
    return this.apply {
        try {
            // A null other leaves the receiver unchanged. Keys present in both objects take
            // other's value.
            if (other == null) return this
            val keys = other.keys()
            while (keys.hasNext()) {
                val next = keys.next()
                put(next, other.opt(next))
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}

fun String.toJSONArray(): JSONArray? = try {
    JSONArray(this)
} catch (e: Exception) {
    null
}

fun String.toJSONObject(): JSONObject? = try {
    JSONObject(this)
} catch (e: Exception) {
    null
}
