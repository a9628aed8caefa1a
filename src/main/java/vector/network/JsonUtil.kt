/*
 * Reads single values from org.json objects, turns JSON text into a flat map or a list of strings,
 * and serializes maps with Gson. Every method catches its own exceptions, so bad input gives a
 * default, an empty collection or a partly filled collection instead of an error.
 */
package vector.network

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

object JsonUtil {
    fun getString(json: JSONObject, tag: String): String? {
        var result: String? = null
        try {
            result = json.optString(tag)
        } catch (e: Exception) {
        }

        return result
    }

    fun getInt(json: JSONObject, tag: String): Int {
        var result = 0
        try {
            result = json.optInt(tag)
        } catch (e: Exception) {
        }

        return result
    }

    fun getLong(json: JSONObject, tag: String): Long {
        var result: Long = 0
        try {
            result = json.optLong(tag)
        } catch (e: Exception) {
        }

        return result
    }

    fun getDouble(json: JSONObject, tag: String): Double {
        var result = 0.0
        try {
            // When the key is missing or not numeric, optDouble returns NaN, not the 0.0 set
            // above.
            result = json.optDouble(tag)
        } catch (e: Exception) {
        }

        return result
    }

    fun toMap(json: String): Map<String, Any> {
        val map = HashMap<String, Any>()

        try {
            val jObj = JSONObject(json)
            val keysItr = jObj.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                // Values keep their org.json types, so a nested object stays a JSONObject rather
                // than becoming a map.
                val value = jObj.get(key)
                map[key] = value
            }
        } catch (e: JSONException) {
        }

        return map
    }

    fun toList(json: String): List<String> {
        val list = ArrayList<String>()

        try {
            val array = JSONArray(json)
            // The inclusive range ends with a JSONException on the last index, which is caught below.
            for (i in 0..array.length()) {
                // Each element is stored through toString, so nested arrays or objects become
                // their JSON text.
                list.add(array.get(i).toString())
            }
        } catch (e: JSONException) {
        }

        return list
    }

    fun getString(map: Map<Any, Any>): String {
        return Gson().toJson(map)
    }
}
