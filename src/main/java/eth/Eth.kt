/*
 * Eth is a small HTTP layer built on OkHttp. Call init first: it stores the Config, points
 * GsonHolder at the cache directory and builds the shared client. create then returns a dynamic
 * proxy for an annotated interface, and each call of one of its methods goes through a new
 * ServiceMethod. newCall is where requests reach the client, optionally through a copy that has an
 * extra interceptor.
 */
package eth

import android.content.Context
import eth.internal.ServiceMethod
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Turns an annotated interface into calls: init once, then create the interface.
 */
class Eth {

    /**
     * Reading config before init throws UninitializedPropertyAccessException, and the same holds
     * for client.
     */
    lateinit var config: Config
        private set

    private lateinit var client: OkHttpClient

    /**
     * A new builder of the configured client; what is added to it leaves this client as it is.
     */
    val builder: OkHttpClient.Builder
        get() = client.newBuilder()

    /**
     * Builds the client with the config's timeouts (seconds); files go under config.cacheDir, or
     * the context's cache dir when it is null.
     */
    fun init(context: Context, config: Config) {
        this.config = config
        // GsonHolder is a singleton, so the last Eth to run init decides the cache and download
        // directories for all of them.
        GsonHolder.dir = config.cacheDir ?: context.cacheDir.path
        client = OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .build()
    }

    /**
     * Each call of the returned interface's methods gives an Observable over a new request.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> create(service: KClass<T>): T {
        // The proxy's handler runs on every call, so nothing is cached between invocations.
        return Proxy.newProxyInstance(service.java.classLoader, arrayOf(service.java)) { _, method, args ->
            if (method.declaringClass == Any::class.java) {
                // equals, hashCode and toString run on this Eth instance. args is null for methods
                // without parameters, hence the empty array.
                method.invoke(this, *(args ?: emptyArray()))
            } else {
                // A new ServiceMethod is created for each call, and it reads the method's
                // annotations and arguments each time.
                ServiceMethod<Any>().method(this, method, args)
            }
        } as T
    }

    /**
     * A call of the client, or, with an interceptor, of a copy of it that also runs the
     * interceptor.
     */
    fun newCall(request: Request, interceptor: Interceptor?): Call {
        // The interceptor is added to a new client built from the shared one, so it applies only
        // to this call.
        val client = interceptor?.let { builder.addInterceptor(it).build() } ?: client
        return client.newCall(request)
    }
}
