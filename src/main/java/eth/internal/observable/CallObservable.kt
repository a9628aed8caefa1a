/*
 * Turns an OkHttp call into a one-shot RxJava Observable that emits a single parsed value and then
 * completes. Each subscription clones the stored call, hands the observer a CallDisposable, and
 * enqueues the clone. The callback parses the body through the config's result hook and takes the
 * payload: the data field, or the whole body when data is empty. It converts that payload to the
 * first type argument of returnType. Business failures and parse errors become an ApiException
 * with code -9001, and failures reported through failure become -9002 unless they already are an
 * ApiException.
 */
package eth.internal.observable

import app.config.Logger
import eth.ApiException
import eth.Result
import eth.Config
import eth.GsonHolder
import eth.TypeUtils
import eth.internal.NETWORK_TAG
import eth.internal.callback.EthCallback
import io.reactivex.Observer
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Response

open class CallObservable<T> internal constructor(var call: Call? = null, private val returnType: Type, private val config: Config) : BaseCallObservable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        // Cloning lets the same stored call be subscribed more than once, since an OkHttp Call can
        // be executed only once; a null call throws before the observer is subscribed.
        call?.clone().let {
            it ?: throw RuntimeException("Your must set call")
            val disposable = CallDisposable(it, state())
            observer.onSubscribe(disposable)
            // Set just before onComplete, so a throw from the observer's onComplete goes to the
            // RxJava global handler instead of producing a second terminal onError.
            var disposed = false
            it.enqueue(object : EthCallback(config) {

                override fun onResponse(call: Call?, response: Response?) {
                    // Once the subscriber has disposed, nothing is emitted when the response
                    // arrives, and the response is closed unread.
                    if (disposable.isDisposed) {
                        response?.close()
                        return
                    }
                    try {
                        // returnType must be parameterized, e.g. Observable<User> gives User here;
                        // any other Type makes this cast throw, and the outer catch routes that to
                        // onError.
                        val type = TypeUtils.getTypeArgument(0, returnType as ParameterizedType)
                        val responseStr = response?.body()?.string()
                        Logger.d(NETWORK_TAG, responseStr)
                        var result: Result? = null
                        try {
                            result = config?.result?.invoke(responseStr ?: "")
                            if (result?.success == true) {
                                val data = result.data
                                // When the data field is null or empty, the whole body text is
                                // parsed instead, so a response whose data is "" is decoded from
                                // the full JSON.
                                val json: String? = when (data.isNullOrEmpty()) {
                                    true -> responseStr
                                    false -> result.data
                                }
                                if (type is Class<*>) { // 如果是Class类型可能是String、Int ... Object
                                    val obj = when {
                                        // For these types the raw text is passed on unchanged by
                                        // an unchecked cast, with no Gson parsing.
                                        String::class.java.isAssignableFrom(type) ||
                                                Int::class.java.isAssignableFrom(type) ||
                                                Long::class.java.isAssignableFrom(type) ||
                                                Float::class.java.isAssignableFrom(type) ||
                                                Double::class.java.isAssignableFrom(type) ||
                                                Boolean::class.java.isAssignableFrom(type) -> json as T
                                        else -> GsonHolder.gson.fromJson<T>(json, type)
                                    }
                                    observer.onNext(obj)
                                } else if (type is ParameterizedType) { // 有可能是 List<ResultBean>
                                    val obj = GsonHolder.gson.fromJson<T>(json, type)
                                    observer.onNext(obj)
                                } else {
                                    // Types that are neither a Class nor a ParameterizedType, such
                                    // as wildcards or type variables, are reported with the
                                    // result's own code, or -9001 if it has none.
                                    return observer.onError(ApiException(result.code ?: "-9001", result.message, null))
                                }
                            } else {
                                // Also reached when the config has no result hook, since result
                                // then stays null and the code falls back to -9001.
                                return observer.onError(ApiException(result?.code ?: "-9001", result?.message, null))
                            }
                        } catch (ex: Exception) {
                            //通常是json解析异常
                            return observer.onError(ApiException("-9001", result?.message, null))
                        }
                        // onNext has already been delivered here; only completion is skipped if
                        // the subscriber disposed meanwhile.
                        if (!disposable.isDisposed) {
                            disposed = true
                            observer.onComplete()
                        }
                    } catch (ex: Throwable) {
                        // Fatal errors such as VirtualMachineError are rethrown rather than
                        // reported to the observer.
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

                // An ApiException passed in is forwarded as is; any other exception is replaced by
                // an ApiException with code -9002.
                override fun failure(call: Call, ex: java.lang.Exception) {
                    //请求失败
                    observer.onError(ex as? ApiException ?: ApiException("-9002"))
                }
            })
        }
    }
}
