/*
 * Holds private platform, app-name and did constants, visible only inside this file.
 */
package fund

private object ParamVal {
    /**
     * 平台
     */
     const val PLATFORM = "android"
    /**
     * app名字
     */
    const val APP_NAME = "DSBKCGJJ"
    /**
     * did
     */
    const val DID = "10001"
}
