/*
 * Names the reply's JSON keys and success code as private constants.
 */
package fund

private object TAG {
    /**
     * 成功的code
     */
    const val OK = "0"
    /**
     * code的键
     */
    const val CODE = "error_code"
    /**
     * 错误信息的键
     */
     const val MSG = "msg"
    /**
     * 成功数据的键
     */
     const val DATA = "data"
}
