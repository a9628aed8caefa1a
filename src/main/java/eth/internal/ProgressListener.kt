/*
 * Callback that receives a progress value as a Float together with the content length as a Long.
 */
package eth.internal

/**
 * 进度回调
 */
interface ProgressListener{
    fun onProgress(progress:Float, contentLength:Long)
}
