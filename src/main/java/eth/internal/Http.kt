/*
 * Collects HTTP header names and their usual values, such as gzip or identity for encoding and
 * bytes for ranges, plus the charset parameter key that appears inside Content-Type.
 */
package eth.internal

/**
 * @Description http基本属性定义
 *
 */
object Http {

    const val USER_AGENT = "User-Agent"

    const val CONTENT_LEN = "Content-Length"
    const val CONTENT_TYPE = "Content-Type"

    const val CONTENT_ENCODING = "Content-Encoding"
    const val ACCEPT_ENCODING = "Accept-Encoding"
    const val ENCODING_GZIP = "gzip"
    const val ENCODING_IDENTITY = "identity"

    const val ACCEPT_RANGES = "Accept-Ranges"
    const val ACCEPT_RANGES_BYTES = "bytes"
    const val CONTENT_RANGES = "Content-Range"

    const val CHARSET = "charset"




}
