/*
 * A ViewModel base that forwards a WebView's chrome events into observable Live values and handles
 * the page's file-upload round trip. The chrome client built in init pushes load progress and page
 * titles into webProgress and webTitle. It sends both the older openFileChooser calls and
 * onShowFileChooser into methods that store the page's pending callback and publish an image
 * chooser Intent, tagged with a request code, through webUpload. The activity result, passed to
 * onResultData, answers the stored callback and then clears it. init must run before
 * webChromeClient is read, because that field is lateinit.
 */
package vector.design.viewModel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import live.Live
import vector.appContext
import java.io.File

abstract class WebViewModelEx : ViewModelEx() {
    internal val webProgress = Live<Int>()
    internal val webTitle = Live<String?>()
    internal val webUpload = Live<WebUploadIntent>()
    internal lateinit var webChromeClient: WebChromeClient

    /**
     * Pending single-Uri callback from the openFileChooser path; updateFile sets it and
     * onResultData answers and clears it.
     */
    private var uploadMessage: ValueCallback<Uri>? = null

    /**
     * Pending Uri-array callback from onShowFileChooser; updateFileForLollipop sets it and
     * onResultData answers and clears it.
     */
    private var uploadMessages: ValueCallback<Array<Uri>>? = null

    companion object {
        /**
         * onResultData matches the request code to decide which stored callback a result belongs
         * to.
         */
        const val UPLOAD_CODE = 1
        const val UPLOAD_CODE_LOLLIPOP = 2
        /**
         * Resolves a content Uri to a file path through the DATA column; if the query returns no
         * cursor, the Uri's own path is used. Null input, an empty result or a missing column
         * gives null.
         */
        fun decodePicUri(uri: Uri?): String? {
            if (uri == null) {
                return null
            }
            var realPath: String? = null
            // Only the DATA column is requested, so the cursor holds at most that one column.
            val fileName = arrayOf(MediaStore.Audio.Media.DATA)
            val res = appContext.contentResolver.query(uri, fileName, null, null, null)
            if (res !=null) {
                val found = res.moveToFirst()
                val columnIndex = res.getColumnIndex(fileName[0])
                // On an empty cursor moveToFirst is false, so realPath stays null even though a
                // cursor was returned.
                if (found && columnIndex >= 0) realPath = res.getString(columnIndex)
                res.close()
            } else {
                realPath = uri.path
            }
            return realPath
        }
    }

    override fun init() {
        super.init()
        //这里处理Web相关事件
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                webProgress(newProgress)
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                webTitle(title)
            }

            // File chooser callbacks
            @JavascriptInterface
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                updateFile(uploadMsg)
            }

            @JavascriptInterface
            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                updateFile(uploadMsg)
            }

            @JavascriptInterface
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                updateFile(uploadMsg)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                updateFileForLollipop(filePathCallback)
                // Returning true tells the WebView that the app handles the chooser, so
                // filePathCallback must be answered later, which onResultData does.
                return true
            }
        }
    }

    @JavascriptInterface
    fun updateFile(uploadMsg: ValueCallback<Uri>) {
        // A callback that is still pending is replaced here without being answered.
        uploadMessage = uploadMsg
        val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentIntent.type = "image/*"
        val chooserIntent = Intent.createChooser(contentIntent, "选择要使用的应用")
        webUpload(WebUploadIntent(chooserIntent, UPLOAD_CODE))
    }

    @JavascriptInterface
    fun updateFileForLollipop(uploadMsg: ValueCallback<Array<Uri>>) {
        this.uploadMessages = uploadMsg
        val contentIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentIntent.type = "image/*"
        val chooserIntent = Intent.createChooser(contentIntent, "选择要使用的应用")
        webUpload(WebUploadIntent(chooserIntent, UPLOAD_CODE_LOLLIPOP))
    }

    fun onResultData(requestCode: Int, resultCode: Int, data: Intent?) {
        // Becomes false only when the request code matches but its callback is not pending.
        var isUpload = true
        // A cancelled chooser usually returns no Intent; both callbacks are answered with null and
        // cleared.
        if (null == data) {
            uploadMessage?.onReceiveValue(null)
            uploadMessages?.onReceiveValue(null)
            uploadMessage = null
            uploadMessages = null
            return
        }
        // Any other request code leaves both pending callbacks untouched.
        when (requestCode) {
            UPLOAD_CODE -> {
                if (null == uploadMessage) {
                    isUpload = false
                } else {
                    // Any result code other than RESULT_OK, such as a cancel, is answered with
                    // null.
                    if (Activity.RESULT_OK == resultCode) {
                        val result = data.data
                        // A Uri that resolves to no path is answered with null.
                        uploadMessage?.onReceiveValue(decodePicUri(result)?.let { Uri.fromFile(File(it)) })
                    } else {
                        uploadMessage?.onReceiveValue(null)
                    }
                    uploadMessage = null
                }
            }
            UPLOAD_CODE_LOLLIPOP -> {
                if (null == uploadMessages) {
                    isUpload = false
                } else {
                    var results: Array<Uri>? = null
                    val dataString = data.dataString
                    // A missing or empty dataString leaves results null, so the callback gets null
                    // rather than an empty array.
                    if (dataString != null && dataString.length > 0) {
                        val uri = Uri.parse(dataString)
                        results = arrayOf(uri)
                    }
                    uploadMessages?.onReceiveValue(results)
                    uploadMessages = null
                }
            }
        }
        // For example, an UPLOAD_CODE result that arrives with uploadMessage already null makes
        // isUpload false, so a pending Uri-array callback receives null here but is not cleared.
        if (!isUpload) {
            uploadMessages?.onReceiveValue(null)
        }
    }
}
