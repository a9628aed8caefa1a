/*
 * Streams an OkHttp response body into a file and emits a single DownloadResult describing it,
 * then completes. fileName and dir must be set before subscribing, because the callback builds the
 * target path from them when the response arrives. Each subscription clones the stored call and
 * first checks that returnType's first type argument is DownloadResult. If it is not, the observer
 * gets ApiException -9005 and no request is made. A directory that cannot be created gives -9004,
 * and any exception while writing gives -9001.
 */
package eth.internal.observable

import app.config.Logger
import eth.ApiException
import eth.TypeUtils
import eth.internal.NETWORK_TAG
import eth.internal.callback.EthCallback
import eth.internal.model.DownloadResult
import io.reactivex.Observer
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.io.RandomAccessFile
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Response

class DownloadCallObservable<T> internal constructor(var call: Call? = null, private val returnType: Type) : BaseCallObservable<T>() {

    var fileName: String? = null
    var dir: String? = null

    override fun subscribeActual(observer: Observer<in T>) {
        call?.clone().let {
            it ?: throw RuntimeException("Your must set call")
            val disposable = CallDisposable(it, state())
            observer.onSubscribe(disposable)
            // The cast here also smart-casts returnType for the next line; the returned type
            // argument itself is not used.
            TypeUtils.getTypeArgument(0, returnType as ParameterizedType)
            // Only return types such as Observable<DownloadResult> are downloaded.
            if (DownloadResult::class.java == returnType.actualTypeArguments[0]) {
                var disposed = false
                it.enqueue(object : EthCallback() {

                    override fun onResponse(call: Call?, response: Response?) {
                        if (disposable.isDisposed) {
                            response?.close()
                            return
                        }
                        try {
                            var randomAccessFile: RandomAccessFile? = null
                            try {
                                val downloadDir = File(dir)
                                // mkdirs also creates missing parent directories; if creation
                                // fails, the download ends before any bytes are read, and the
                                // finally block still closes the response.
                                if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                                    return observer.onError(ApiException("-9004"))
                                }
                                val file = File(dir, fileName)
                                // An existing file is removed first because RandomAccessFile in
                                // "rw" mode does not truncate, so a shorter download could
                                // otherwise leave old bytes past its end.
                                if (file.exists()) {
                                    file.delete()
                                }
                                val inputStream = response?.body()?.byteStream()
                                randomAccessFile = RandomAccessFile(file, "rw")
                                // Copies in 4 KB chunks until read returns -1; for example, a
                                // 10,000-byte body may arrive as reads of 4096, 4096 and 1808
                                // bytes.
                                val buffer = ByteArray(1024 * 4)
                                var length = inputStream?.read(buffer)
                                while (length == null || length != -1) {
                                    randomAccessFile.write(buffer, 0, length ?: 0)
                                    length = inputStream?.read(buffer)
                                }
                                val result = DownloadResult()
                                // This is the declared content length, which OkHttp reports as -1
                                // when unknown; 0 is used only when there is no body.
                                result.length = response?.body()?.contentLength() ?: 0
                                result.dir = dir
                                result.fileName = fileName
                                observer.onNext(result as T)
                            } catch (ex: Exception) {
                                Logger.e(NETWORK_TAG, ex)
                                return observer.onError(ApiException("-9001"))
                            } finally {
                                // The file handle and the response are closed on both success and
                                // failure.
                                if (randomAccessFile != null) {
                                    randomAccessFile.close()
                                }
                                response?.close()
                            }
                            // Reached only when the try block finished without returning, because
                            // both error paths above return before completion.
                            if (!disposable.isDisposed) {
                                disposed = true
                                observer.onComplete()
                            }
                        } catch (ex: Throwable) {
                            Exceptions.throwIfFatal(ex)
                            if (disposed) {
                                RxJavaPlugins.onError(ex)
                            } else if (!disposable.isDisposed) {
                                try {
                                    observer.onError(ex)
                                } catch (inner: Throwable) {
                                    Exceptions.throwIfFatal(inner)
                                    RxJavaPlugins.onError(CompositeException(ex, inner))
                                }
                            }
                        }
                    }

                    // An ApiException passed in is forwarded as is; any other exception is
                    // replaced by an ApiException with code -9002.
                    override fun failure(call: Call, ex: java.lang.Exception) {
                        //请求失败
                        observer.onError(ex as? ApiException ?: ApiException("-9002"))
                    }
                })
            } else {
                // Rejected without enqueuing the request.
                observer.onError(ApiException("-9005"))
            }
        }
    }
}
