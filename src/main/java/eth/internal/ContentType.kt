/*
 * Groups MIME type strings that serve as Content-Type header values for streams, HTML text and
 * multipart forms.
 */
package eth.internal

/**
 * @Description 内容类型
 *
 */
object ContentType {


    const val STREAM = "application/octet-stream"
    const val TEXT = "text/html"
    const val FORM = "multipart/form-data"

}
