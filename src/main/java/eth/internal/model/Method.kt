/*
 * Models for requests: the kind of call, the retry settings, and the details of a downloaded file.
 */
package eth.internal.model

enum class Method {
    GET, POST, UPLOAD, DOWNLOAD, DOWNLOAD_FILE
}

/**
 * Holds how many retries to make and the delay between them.
 */
class Retry(val retryCount: Int, val delay: Long)

/**
 * A downloaded file: dir/fileName, and the length the server declared.
 */
class DownloadResult {
    var length: Long = 0
    var dir: String? = null
    var fileName: String? = null
}
