/*
 * Describes one HTTP request (method, url, plain, byte and file parameters, headers, JSON body,
 * download target and retry settings) that is assembled through the nested Builder. Callers get a
 * Builder from the companion's builder function, chain calls that each return that same builder,
 * and then call build. build copies the gathered state into a new Req, whose setters are private,
 * so the request cannot be changed from outside afterwards. It also resolves the url against the
 * config's base url and passes the plain params through the config's encrypt hook before storing
 * them.
 */
package eth.internal.model

import eth.Config
import org.json.JSONObject

class Req internal constructor() {

    var method: Method = Method.GET
        private set

    var useJson: Boolean = false
        private set

    var jsonObject: JSONObject? = null
        private set

    var url: String? = null
        private set

    var dir: String? = null
        private set

    var fileName: String? = null
        private set

    var retry: Retry? = null
        private set

    var params: Pairs? = null
        private set

    var byteParams: BytePairs? = null
        private set

    var fileParams: FilePairs? = null
        private set

    var headers: Pairs? = null
        private set

    class Builder(private val config: Config, private val url: String) {

        /**
         * Each collection is created on first access, but build reads all three, so every built
         * Req gets non-null collections, which may be empty.
         */
        private val byteParams: BytePairs by lazy { BytePairs() }
        private val fileParams: FilePairs by lazy { FilePairs() }
        private val headers: Pairs by lazy { Pairs() }
        private val params = Pairs()

        private var dir: String? = null
        private var fileName: String? = null
        private var method: Method = Method.GET
        private var retry: Retry? = null

        // When set, used as the full request url instead of the base url plus the builder's url
        private var relativeUrl: String? = null

        private var useJson: Boolean = false
        private var jsonObject: JSONObject? = null

        fun relativeUrl(url: String) = apply { this.relativeUrl = url }

        fun useJson(use: Boolean) = apply {
            this.useJson = use
        }

        /**
         * The first call parses the string as the body. Later calls copy each top-level key into
         * it and overwrite keys that already exist. For example, {"a":1} followed by {"a":2,"b":3}
         * gives {"a":2,"b":3}.
         */
        fun param(jsonParam: String) = apply {
            if (jsonObject == null)
                jsonObject = JSONObject(jsonParam)
            else {
                val json = JSONObject(jsonParam)
                val names = json.keys()
                while (names.hasNext()) {
                    val key = names.next()
                    jsonObject?.put(key, json[key])
                }
            }
        }

        fun get() = apply {
            method = Method.GET
        }

        fun post() = apply {
            method = Method.POST
        }

        fun upload() = apply {
            method = Method.UPLOAD
        }

        /**
         *  Download file
         *  @param dir: where should we download to.
         *  @param fileName: new file name
         */
        fun download(dir: String, fileName: String) = apply {
            // Unlike download() without arguments, this sets DOWNLOAD_FILE and records where the
            // file should be saved.
            this.method = Method.DOWNLOAD_FILE
            this.dir = dir
            this.fileName = fileName
        }

        fun download() = apply {
            method = Method.DOWNLOAD
        }

        fun param(name: String, value: String) = apply { params.add(name, value) }

        fun param(name: String, value: Boolean) = apply { params.add(name, value.toString()) }

        fun param(name: String, value: Int) = apply { param(name, value.toString()) }

        fun param(name: String, value: Long) = apply { param(name, value.toString()) }

        fun param(pairs: Pairs?) = apply { pairs?.let { params.add(pairs) } }

        /**
         * A null array is skipped. Otherwise it is stored under the plain name by using an empty
         * suffix.
         */
        fun param(name: String, value: ByteArray?) = apply { value?.let { param(name, value, "") } }

        /**
         * The stored key joins the name and the suffix, so "img" with ".png" becomes "img.png".
         */
        fun param(name: String, value: ByteArray, extend: String) = apply { byteParams.add(name + extend, value) }

        fun param(pair: FilePairs) = apply { fileParams.add(pair) }

        fun header(name: String, value: String) = apply { headers.add(name, value) }

        fun header(name: String, value: Int) = header(name, value.toString())

        fun header(pairs: Pairs?) = apply { headers.add(pairs) }

        fun retry(count: Int, delay: Long) = apply { retry = Retry(count, delay) }

        fun build() = Req().also { req ->
            req.method = method
            // An empty relativeUrl also falls back. For example, baseUrl "api/" plus url "user"
            // gives "api/user".
            req.url = if (relativeUrl.isNullOrEmpty()) config.baseUrl + url else relativeUrl
            req.useJson = useJson
            req.jsonObject = jsonObject
            req.retry = retry
            req.dir = dir
            req.fileName = fileName
            req.headers = headers

            // The hook gets the same Pairs instance that is stored next, so any change it makes in
            // place is carried by the Req.
            config.encrypt?.invoke(params)
            req.params = params
            req.byteParams = byteParams
            req.fileParams = fileParams
        }
    }

    companion object {
        fun builder(config: Config, url: String): Builder {
            return Builder(config, url)
        }
    }
}
