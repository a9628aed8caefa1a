/*
 * Models for responses and errors: the parsed envelope, the exception raised for a failed call,
 * the error value given to observers, and the load states.
 */
package eth

/**
 * What Config.result makes of a response's text; data is decoded to the declared type on success.
 */
class Result {
    var code: String? = null
    var success: Boolean = false
    var data: String? = null
    var message: String? = null
}

/**
 * A failed call: the server's own code, or -9001 parse, -9002 network, -9003 connect.
 */
class ApiException(val code: String, message: String? = null, val data: Any? = null) : Exception(message)

/**
 * A failure as observers get it.
 */
class Error(val code: String, val message: String?, val data: Any?)

/**
 * Only scopes the Status enum.
 */
class Resource {
    enum class Status {
        LOADING, SUCCESS, ERROR
    }
}
