/*
 * Builds a plain GET request: EthUtil.generateGetUrl encodes the params into the URL, and then the
 * request headers are added.
 */
package eth.http.task

import eth.internal.EthUtil
import okhttp3.Request

open class GetTask: Task() {
    override fun buildRealReq(): Request {
        EthUtil.logUrl(req)
        val getUrl = EthUtil.generateGetUrl(req.url, req.params)
        val builder = Request.Builder()
            .url(getUrl)
            .get()
        addHeaders(builder)
        return builder.build()
    }
}
