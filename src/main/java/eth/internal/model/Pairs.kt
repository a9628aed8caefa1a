/*
 * Key-value holders used to build requests: string pairs, byte pairs and file pairs, all built on
 * BasePairs.
 */
package eth.internal.model

class Pair<T>(val key: String, val value: T)

open class Pairs : BasePairs<String>() {
    /**
     * Hands every pair held now to the listener.
     */
    fun setListener(listener: (Pair<String>) -> Unit) = forEach(listener)
}

class BytePairs : BasePairs<ByteArray>()

/**
 * Names and paths of files to upload.
 */
class FilePairs : BasePairs<String>()
