/*
 * Builds the shared Eth client lazily on the first read of NET. Each JSON reply becomes an
 * eth.Result keyed on error_code, and every request carries app, device and session headers. The
 * request is also signed: non-empty parameters are copied, sorted case-insensitively by key, and
 * given a key entry last. The MD5 of that list is added as a sign parameter to the request's own
 * parameters.
 */
package fund

import eth.Config
import eth.Eth
import eth.internal.EthUtil
import eth.internal.model.Pairs
import org.json.JSONObject
import vector.appContext
import vector.bitmap.md5
import vector.cache.AppInfo
import vector.cache.DeviceInfo

/**
 * Parameter name under which the MD5 signature is added.
 */
private const val SIGN="sign"
/**
 * This entry is added after sorting, so it always ends the signed list.
 */
private const val KEY="key"
private const val KEY_VALUE="YOUR_SIGN_KEY"

/**
 * 网络请求
 */
val NET: Eth by lazy {
    Eth().apply {
        init(appContext,
                Config.build {
            baseUrl=ApiHost.baseUrl()
            //返回结果的解析器
            result = {
                JSONObject(it).let {
                    val apiResult=eth.Result()
                    // getString throws if error_code is missing, unlike the optString reads below.
                    apiResult.code=it.getString("error_code")
                    // Only the exact string "0" counts as success; success reads data, any other
                    // code reads msg.
                    if ("0"==apiResult.code) {
                        apiResult.success=true
                        apiResult.data=it.optString("data")
                    }
                    else{
                        apiResult.success=false
                        apiResult.message=it.optString("msg")
                    }
                    return@let apiResult
                }
            }
             //设置header
            headers={
                add("app_version",AppInfo.versionName())
                add("app_name","DSBKCGJJ")
                add("device_id", DeviceInfo.deviceId())
                add("platform","android")
                add("dsb_did", Session.did()?: "10001")//若为null，设置为10001
                add("user_token",Session.userToken())
            }

            //设置签名
            encrypt = {
               var signed=Pairs()
                this.filter { it.value.length>0 }.forEach{
                    // Parameters whose value is empty are left out of the signature.
                    signed.add(it)
                }
                signed.sortWith(Comparator { a, b ->
                    a.key.compareTo(b.key,true)
                })

                signed.add(KEY, KEY_VALUE)

                add(SIGN, EthUtil.generateGetParams(signed).md5())

            }

        })
    }
}
