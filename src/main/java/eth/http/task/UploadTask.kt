/*
 * Builds a multipart form POST: byte parameters are written to temporary files in the cache
 * directory, file parameters are read from their paths, and plain parameters become text parts.
 * The body is wrapped with the task listener and posted to the request URL with the task headers.
 */
package eth.http.task

import eth.GsonHolder
import eth.internal.EthUtil
import java.io.File
import java.io.FileOutputStream
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

internal class UploadTask : Task() {
    override fun buildRealReq(): Request {
        EthUtil.logUrl(req)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        req.byteParams?.forEach {
            // The bytes are copied to disk first; the map key serves as both the part name and the
            // file name.
            UploadFile.create(it.value)?.run {
                builder.addFormDataPart(it.key, it.key, RequestBody.create(MultipartBody.FORM, this))
            }
        }
        req.fileParams?.forEach {
            // The value is a path, and it is also sent as the part's file name.
            builder.addFormDataPart(it.key, it.value, RequestBody.create(MultipartBody.FORM, File(it.value)))
        }
        req.params?.forEach {
            builder.addFormDataPart(it.key, it.value)
        }
        val body = builder.build()

        /* 代理回调 */
        val requestBody = ProgressRequestBody(body, listener)

        return Request.Builder()
                .url(req.url ?: "")
                .post(requestBody)
                .also {
                    addHeaders(it)
                }
                .build()
    }

    internal object UploadFile {
        fun create(bytes: ByteArray): File? = Builder(bytes).build()

        private class Builder(private val bytes: ByteArray) {
            init {
                File(GsonHolder.cacheDir()).run {
                    if (!exists()) mkdirs()
                }
            }

            fun build(): File? = bytesToFile(bytes, "${bytes.hashCode()}$TMP_SUFFIX")

            private fun bytesToFile(content: ByteArray, fileName: String): File {
                // createTempFile inserts random digits before the suffix, giving names like
                // 12345.tmp<digits>.tmp, so equal hash codes do not collide; deleteOnExit removes
                // the file only at JVM exit.
                val file = File.createTempFile(fileName, TMP_SUFFIX, File(GsonHolder.cacheDir()))
                file.deleteOnExit()
                FileOutputStream(file).use { it.write(content) }
                return file
            }

            companion object {
                const val TMP_SUFFIX: String = ".tmp"
            }
        }
    }

}
