/*
 * Builds GET query strings from key-value pairs, tests whether a string contains a character whose
 * two encoded bytes fall in a GBK byte range, and logs a request's method, URL and parameters
 * under the network tag. generateGetUrl relies on generateGetParams for everything after the
 * question mark.
 */
package eth.internal

import eth.internal.model.Pairs
import eth.internal.model.Req
import app.config.Logger

object EthUtil {


    private const val SYMBOL_QUESTION = '?'
    private const val SYMBOL_AND = '&'
    private const val SYMBOL_EQUAL = '='



    /**
     * @Description 构建参数
     *
     */
    fun generateGetUrl(
        url:String?,
        params: Pairs?
    ):String
    {
        if (params != null){
            // A non-null but empty params still adds the question mark, so url "a" gives "a?".
            return StringBuffer().append(url).append(SYMBOL_QUESTION).append(generateGetParams(params)).toString()
        }

        return url ?: ""
    }
    /**
     * @Description 构建参数
     */
    fun generateGetParams(
        params: Pairs?
    ):String
    {
        if (params != null){
            val stringBuilder = StringBuilder()
            val size = params.size
            for (i in 0 until size) {
                val pair = params.get(i)
                stringBuilder.append(pair.key)
                stringBuilder.append(SYMBOL_EQUAL)
                stringBuilder.append(pair.value)
                // The separator goes only between pairs: keys a, b with values 1, 2 give a=1&b=2,
                // and nothing is URL-encoded.
                if(i != size - 1)
                {
                    stringBuilder.append(SYMBOL_AND)
                }
            }
            return stringBuilder.toString()
        }
        return ""
    }
    /**
     * @Description 判断字符串是否为Gbk类型
     *
     *
     * @param str 字符串
     * @return Boolean (如果是Gbk类型，返回true，反之，返回false)
     */
    fun isGBKFormat(str:String):Boolean
    {
        val c = str.toCharArray()
        c.forEach {
            // Each character is encoded on its own with the platform default charset, so only
            // characters that come out as exactly two bytes are tested.
            val s1 = "$it".toByteArray()

            // 从一个GBK类型字符串中分离出一个个字符
            // 如果从字符 byte 数量，正好为 2，那么可以归属于 GBK 范围
            if(s1.size == 2)
            {
                val b1 = s1[0].toInt() and 0xFF
                val b2 = s1[1].toInt() and 0xFF
                // The first match returns true at once; an empty string, or one with no match,
                // returns false.
                if(129 <= b1&&b1<=254&&b2>=64&&b2<=254)
                {
                    return true
                }
            }

        }
        return false
    }


    fun logUrl(req: Req){
        val params = req.params
        // Nothing is logged when the request has no params.
        if(params != null){
            val logBuilder = Logger.builder()
                    .tag(NETWORK_TAG)
                    .append("request_" + req.method + " = " + req.url)
                    .append("参数------")
            params.forEach {
                logBuilder.append(it.key + " " + "=" + " " + it.value)
            }
            logBuilder.print()
        }
    }


}
