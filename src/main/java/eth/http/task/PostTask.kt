/*
 * Builds a POST request from req, encoding params either as a JSON body or as a form. The body is
 * wrapped in ProgressRequestBody so uploads report to the listener.
 */
package eth.http.task

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class PostTask : Task() {
    override fun buildRealReq(): Request {
        val body = req.params?.let {
            if (req.useJson) {
                // When req.jsonObject is set, the params are put into that same object and replace
                // any keys it already holds.
                val jsonObject = req.jsonObject ?: JSONObject()
                it.forEach { pair ->
                    try {
                        jsonObject.put(pair.key, pair.value)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
            } else {
                val builder = FormBody.Builder()
                it.forEach { pair ->
                    builder.add(pair.key, pair.value)
                }
                builder.build()
            }
        } ?: FormBody.Builder().build()

        val builder = Request.Builder()
            .url(req.url!!)
            .post(ProgressRequestBody(body, listener))
        addHeaders(builder)
        return builder.build()
    }
}
