/*
 * Turns one annotated service interface method and the arguments of one call into a started HTTP
 * task, wrapped in an Observable. method() first reads the verb, Json and Retry annotations on the
 * method, then the Query, Field and Url annotations on its parameters, and checks the argument
 * count. It then fills a Req.Builder with the config headers, the config params and the arguments.
 * Depending on the verb, it runs a PostTask, DownloadTask, UploadTask or GetTask and returns a
 * CallObservable or DownloadCallObservable that holds the resulting call.
 */
package eth.internal

import eth.Eth
import eth.GsonHolder
import eth.Patterns
import eth.annotation.network.Field
import eth.annotation.network.Json
import eth.annotation.network.Query
import eth.annotation.network.Retry
import eth.annotation.network.Url
import eth.annotation.network.method.Download
import eth.annotation.network.method.Get
import eth.annotation.network.method.Post
import eth.annotation.network.method.Upload
import eth.http.task.DownloadTask
import eth.http.task.GetTask
import eth.http.task.PostTask
import eth.http.task.UploadTask
import eth.internal.model.FilePairs
import eth.internal.model.Pair
import eth.internal.model.Pairs
import eth.internal.model.Req
import eth.internal.observable.CallObservable
import eth.internal.observable.DownloadCallObservable
import io.reactivex.Observable
import java.lang.reflect.Method
import java.util.LinkedHashMap

internal class ServiceMethod<T> {
    private var method: Method? = null
    private var httpMethod: String? = null
    private var hasBody: Boolean? = null
    private var relativeUrl: String? = null
    /**
     * Holds the group 1 captures of Patterns.pattern found in relativeUrl; it is set only when the
     * path is non-empty.
     */
    private var paramNames: Set<String>? = null
    private var retry: Retry? = null
    /**
     * Keeps names in insertion order so that position i is read together with args[i]. A name used
     * twice is stored once, so the count check below then fails.
     */
    private val argsNames = LinkedHashSet<String>()
    /**
     * Maps each parameter name to its annotation, so later steps can tell a Url argument apart
     * from a Query or Field argument.
     */
    private val argsMap = LinkedHashMap<String, Annotation>()

    fun method(client: Eth, method: Method,args: Array<Any?>?):Observable<T>?{
        this.method = method
        // Each verb annotation goes through parseHttpMethodAndPath, which throws if a second verb
        // annotation is found on the same method.
        for (annotation in method.annotations) {
            when(annotation){
                is Get -> parseHttpMethodAndPath("GET",annotation.value)
                is Post -> parseHttpMethodAndPath("POST",annotation.value)
                is Download -> parseHttpMethodAndPath("DOWNLOAD",annotation.value)
                is Upload -> parseHttpMethodAndPath("UPLOAD",annotation.value)
                is Json -> hasBody = true
                is Retry -> retry = annotation

            }
        }
        // A parameter carrying none of Query, Field or Url adds no name, so a method with such a
        // parameter fails the count check below.
        for (annotations in method.parameterAnnotations) {
            for (annotation in annotations) {
                when(annotation){
                    is Query -> {
                        if(annotation.name.isEmpty())throw IllegalArgumentException("Argument must set value")
                        argsNames.add(annotation.name)
                        argsMap[annotation.name] = annotation
                    }
                    is Field ->{
                        if(annotation.name.isEmpty())throw IllegalArgumentException("Argument must set value")
                        argsNames.add(annotation.name)
                        argsMap[annotation.name] = annotation
                    }
                    is Url -> {
                        argsNames.add(annotation.value)
                        argsMap[annotation.value] = annotation
                    }

                }
            }
        }

        // Null args counts as zero. For example, a method with two named parameters called with
        // three arguments throws "Argument count (3) doesn't match expected count (2)".
        val length = args?.size ?: 0
        if (length != argsNames.size) {
            throw IllegalArgumentException("Argument count ($length) doesn't match expected count (${argsNames.size})")
        }

        val eConfig = client.config
        // With no verb annotation, or an empty verb path, relativeUrl is still null here and the
        // builder gets an empty string.
        val relativeUrl = this.relativeUrl ?: ""
        val requestBuilder = Req.builder(eConfig,relativeUrl)
        retry?.let { requestBuilder.retry(it.maxAttempts, it.delay) }
        //解析header
        val headers = client.config.headers
        if(headers!=null){
            val pairs = Pairs()
            headers(pairs)
            // Header pairs go through ParamSetter, which passes each one to builder.header.
            pairs.setListener(ParamSetter(requestBuilder))
        }
        // Config params are collected by running the config lambda on a fresh Pairs, then handed
        // to the builder in one call.
        client.config.params?.let { requestBuilder.param(Pairs().apply(it)) }

        // A JSON body is used when either the method has @Json or the client config turns it on
        // for all methods.
        if(hasBody == true || eConfig.useJson){
            requestBuilder.useJson(true)
        }
        // The GET branch only configures the builder and then falls through to the GetTask code
        // after this when. A method with no verb annotation leaves httpMethod null and also
        // reaches that code.
        when(this.httpMethod){
            "GET" -> {
                requestBuilder.get()
                setParams(argsNames,args,requestBuilder)
            }
            "POST" ->{
                requestBuilder.post()
                val type = method.genericReturnType
                // The observable is built without a call because the task needs it as its listener
                // before run() creates the call; the call is set on it afterwards.
                val observable = CallObservable<T>(null,type,client.config)
                setParams(argsNames, args, requestBuilder)
                val task = PostTask()
                task.listener = observable
                val call = task.init(requestBuilder.build(),client).run()
                observable.call = call
                return observable
            } 
            "DOWNLOAD" -> {
                requestBuilder.download()
                setParams(argsNames, args, requestBuilder)
                val type = method.genericReturnType
                val cOb = DownloadCallObservable<T>(null, type)
                val dTask = DownloadTask()
                dTask.listener = cOb
                val call = dTask.init(requestBuilder.build(), client).run()
                cOb.call = call
                // The download target is the directory from GsonHolder plus the url-derived file
                // name set below.
                cOb.dir = GsonHolder.downloadDir()
                val url = dTask.req.url
                // The file name is the hash code of the request's url as text.
                cOb.fileName = "${url?.hashCode()}"
                return cOb
            }
            "UPLOAD" -> {
                requestBuilder.upload()
                val type = method.genericReturnType
                val cOb = CallObservable<T>(null, type, client.config)
                // Upload does not use setParams. Query values that are not Int, String, Long,
                // Boolean or ByteArray are dropped, and null arguments are skipped.
                for (i in argsNames.indices) {
                    val value = if (args != null) args[i] else null
                    if(value == null)continue
                    val argName = argsNames.elementAt(i)
                    val annotation = argsMap[argName]
                    if(annotation is Query){
                        when(value){
                            is Int -> requestBuilder.param(argName,value)
                            is String -> requestBuilder.param(argName,value)
                            is Long -> requestBuilder.param(argName,value)
                            is Boolean -> requestBuilder.param(argName,value)
                            is ByteArray -> requestBuilder.param(argName,value)
                        }
                    }else if (annotation is Field) {
                        // Each Field gets its own FilePairs, and only String values are added to
                        // it.
                        val paramsFile = FilePairs()
                        when (value) {
                            is String -> paramsFile.add(argName, value)
                        }
                        requestBuilder.param(paramsFile)
                    } else if(annotation is Url){
                        requestBuilder.relativeUrl(value.toString())
                    }
                }
                val task = UploadTask()
                task.listener = cOb
                val call = task.init(requestBuilder.build(),client).run()
                cOb.call = call
                return cOb
            }
        }

        // Unlike the other branches, the observable is created after run() and is given the call
        // directly; no listener is attached to the task.
        val task = GetTask()
        val call = task.init(requestBuilder.build(),client).run()
        val type = method.genericReturnType
        return CallObservable<T>(call,type,client.config)
    }

    /**
     * Pairs the name at position i of set with args[i] and skips null values. A Url argument
     * replaces the relative url with its toString(). Int, String, Long, Boolean and ByteArray
     * values are added under their name.
     */
    private fun setParams(set: Set<String>, args: Array<Any?>?, requestBuilder: Req.Builder) {
        for (i in set.indices) {
            val value = if (args != null) args[i] else null
            if(value == null)continue
            val argName = set.elementAt(i)
            val annotation = argsMap[argName]
            if(annotation is Url){
                requestBuilder.relativeUrl(value.toString())
            }else {
                when (value) {
                    is Int -> requestBuilder.param(argName, value)
                    is String -> requestBuilder.param(argName, value)
                    is Long -> requestBuilder.param(argName, value)
                    is Boolean -> requestBuilder.param(argName, value)
                    is ByteArray -> requestBuilder.param(argName, value)
                    else -> {
                        // Any other type, for example a data object, is serialized to JSON text
                        // with Gson and passed to the builder without its name.
                        val json = GsonHolder.gson.toJson(value)
                        requestBuilder.param(json)
                    }
                }
            }
        }
    }

    /**
     * Records the verb and path from a method annotation, and rejects placeholder blocks in the
     * query part of the path.
     */
    private fun parseHttpMethodAndPath(httpMethod: String, relativeUrl: String) {
        if(this.httpMethod!=null){
            throw methodError("Only one HTTP method is allowed. Found: %s and %s.",this.httpMethod.toString(), httpMethod)
        }
        this.httpMethod = httpMethod

        // An empty path returns early, leaving relativeUrl and paramNames unset.
        if(relativeUrl.isEmpty())return
        val question = relativeUrl.indexOf('?')
        // The query part is checked only when something follows the '?'. For example, "list?" has
        // '?' as its last character and skips the check.
        if(question!=-1&&question < relativeUrl.length - 1){
            val queryParams = relativeUrl.substring(question + 1)
            val matcher = Patterns.pattern.matcher(queryParams)
            if(matcher.find()){
                throw methodError("URL query string \"%s\" must not have replace block. " +
                        "For dynamic query parameters use @Query.", queryParams)
            }
        }
        this.relativeUrl = relativeUrl
        paramNames = parsePathParameters(relativeUrl)
    }

    /**
     * Delegates to the overload below with no cause.
     */
    private fun methodError(message: String, vararg args: Any): RuntimeException = methodError(null, message, *args)

    private fun methodError(cause: Throwable?, message: String, vararg args: Any): RuntimeException {
        // The formatted message is followed by the declaring class's simple name and the method
        // name, for example "...\n    for method Api.load".
        return IllegalArgumentException("${String.format(message, *args)}\n    for method ${method?.declaringClass?.simpleName}.${method?.name}", cause)
    }

    private fun parsePathParameters(path: String):Set<String>{
        // Collects group 1 of every match in order of first appearance; repeated names collapse
        // into one entry.
        val matcher = Patterns.pattern.matcher(path)
        val patterns = LinkedHashSet<String>()
        while (matcher.find()){
            patterns.add(matcher.group(1))
        }
        return patterns
    }


    private class ParamSetter(private val builder: Req.Builder): (Pair<String>) -> Unit {
        override fun invoke(pair: Pair<String>) {
            builder.header(pair.key,pair.value)
        }
    }

}
