/*
 * Robolectric tests that run Eth against a MockWebServer through TestApi. create builds a fresh
 * Eth whose config parses a code, data and msg envelope, adds a token header and a sign param, and
 * lets each test change further fields. Calls become ELive objects, and await loads them while
 * idling the main looper until a value or error lands. The tests cover request shapes, progress,
 * URL override, retry, cancellation and the negative error code for each kind of failure.
 */
package eth

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.os.Looper
import eth.annotation.network.Field
import eth.annotation.network.Json
import eth.annotation.network.Query
import eth.annotation.network.Retry
import eth.annotation.network.Url
import eth.annotation.network.method.Download
import eth.annotation.network.method.Get
import eth.annotation.network.method.Post
import eth.annotation.network.method.Upload
import eth.internal.model.DownloadResult
import io.reactivex.Observable
import eth.internal.EthUtil
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class Item(val name: String)

interface TestApi {
    @Get("items")
    fun items(@Query(name = "page") page: Int): Observable<List<Item>>

    @Post("form")
    fun form(@Field(name = "name") name: String): Observable<String>

    @Json
    @Post("json")
    fun json(@Query(name = "item") item: Item): Observable<Item>

    @Upload("upload")
    fun upload(@Query(name = "type") type: String, @Field(name = "image") path: String): Observable<String>

    /**
     * The bytes are staged to a .tmp file in the cache folder before upload, as the upload test
     * checks.
     */
    @Upload("upload")
    fun uploadBytes(@Query(name = "image") image: ByteArray): Observable<String>

    @Download("file")
    fun download(): Observable<DownloadResult>

    /**
     * The full address passed in replaces the base URL and path.
     */
    @Get
    fun byUrl(@Url url: String): Observable<String>

    /**
     * Allows one retry after a failed answer, so a 500 followed by a good answer still succeeds.
     */
    @Retry(maxAttempts = 1, delay = 10)
    @Get("retry")
    fun retry(): Observable<String>
}

/**
 * Eth against a local server: each method type, the config's blocks, and the failure codes.
 */
@RunWith(RobolectricTestRunner::class)
class EthTest {
    private val server = MockWebServer()
    private lateinit var api: TestApi

    @Before
    fun setUp() {
        api = create()
    }

    /** An api over the test server; more sets further config fields. */
    private fun create(more: Config.() -> Unit = {}): TestApi {
        // Each call builds its own Eth, so config changed by one test does not reach the others.
        val eth = Eth()
        eth.init(RuntimeEnvironment.getApplication(), Config.build {
            baseUrl = server.url("/").toString()
            // A short read timeout lets NO_RESPONSE end quickly as a timeout error.
            readTimeout = 1L
            // Code "0" marks success, and optString leaves data and message as empty strings when
            // the keys are missing.
            result = {
                JSONObject(it).let { json ->
                    Result().apply {
                        code = json.getString("code")
                        success = code == "0"
                        data = json.optString("data")
                        message = json.optString("msg")
                    }
                }
            }
            // Every request gets the header token t1.
            headers = { add("token", "t1") }
            // The test expects sign to equal the number of params present at that point: page
            // alone gives sign=1, and cfgParam plus page give sign=2.
            encrypt = { add("sign", size.toString()) }
            // Runs last, so it overrides the fields above, as the reset test does with baseUrl.
            more()
        })
        return eth.create(TestApi::class)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Wraps the raw JSON data in the success envelope the result block expects.
     */
    private fun ok(data: String) = MockResponse().setBody("""{"code":"0","data":$data}""")

    /** Loads the live and waits for its value or error. */
    private fun <T> ELive<T>.await(): Any? {
        // null means still waiting, so the loop ends on any value or error. After 5 seconds it
        // gives up and returns null.
        var out: Any? = null
        observe { out = it }.error { out = it }.load()
        val end = System.currentTimeMillis() + 5000
        while (out == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Robolectric runs main-looper tasks only when idled, so results delivered there
            // arrive only through this call.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return out
    }

    @Test
    fun getSendsQueryWithHeaderPairsAndSign() {
        server.enqueue(ok("""[{"name":"a"},{"name":"b"}]"""))
        val states = ArrayList<ELive.State>()
        // states records LOADING and then SUCCESS, and the cast to List relies on success.
        val list = api.items(2).toLive().observeState { states.add(it) }.await() as List<*>
        assertEquals("b", (list[1] as Item).name)
        val request = server.takeRequest()
        // page comes before sign, and sign=1 counts page alone.
        assertEquals("/items?page=2&sign=1" to "t1", request.path to request.getHeader("token"))
        assertEquals(listOf(ELive.State.LOADING, ELive.State.SUCCESS), states)
    }

    @Test
    fun postSendsFormOrJson() {
        server.enqueue(ok("\"done\""))
        server.enqueue(ok("""{"name":"back"}"""))
        assertEquals("done", api.form("x").toLive().await())
        assertEquals("name=x&sign=1", server.takeRequest().body.readUtf8())
        assertEquals("back", (api.json(Item("it")).toLive().await() as Item).name)
        val request = server.takeRequest()
        // The JSON body holds the Item's fields.
        assertEquals("it", JSONObject(request.body.readUtf8()).getString("name"))
        assertEquals("t1", request.getHeader("token"))
    }

    @Test
    fun configParamsReachEveryCallAndUseJsonMakesPostsJson() {
        // params adds cfgParam to every call, and useJson turns the form post's fields, config
        // ones included, into a JSON body.
        val api = create { params = { add("cfgParam", "yes") }; useJson = true }
        server.enqueue(ok("[]"))
        server.enqueue(ok("\"done\""))
        api.items(1).toLive().await()
        // Config params come before method params, and sign=2 counts both.
        assertEquals("/items?cfgParam=yes&page=1&sign=2", server.takeRequest().path)
        api.form("x").toLive().await()
        val json = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("yes" to "x", json.getString("cfgParam") to json.getString("name"))
    }

    @Test
    fun uploadSendsMultipartWithProgress() {
        val file = File.createTempFile("img", ".png").apply { writeText("png-bytes") }
        server.enqueue(ok("\"url\""))
        var progress = 0f
        // Upload progress is a fraction ending at 1f, while download progress ends at 100f.
        api.upload("avatar", file.path).toLive().progress { p, _ -> progress = p }.await()
        val body = server.takeRequest().body.readUtf8()
        // The file part is named image and its filename is the full path that was passed in.
        assertTrue(body.contains("name=\"image\"; filename=\"${file.path}\"") && body.contains("png-bytes"))
        assertTrue(body.contains("name=\"type\"") && body.contains("avatar"))
        assertEquals(1f, progress)
        server.enqueue(ok("\"url\""))
        api.uploadBytes("bytes".toByteArray()).toLive().await()
        assertTrue(server.takeRequest().body.readUtf8().contains("bytes"))
        // A .tmp file in the cache folder shows that the byte array was written to disk first.
        assertTrue(File(GsonHolder.cacheDir()).list()!!.any { it.endsWith(".tmp") })
    }

    @Test
    fun downloadWritesFileWithProgress() {
        server.enqueue(MockResponse().setBody("file-content"))
        var progress = 0f
        val result = api.download().toLive().progress { p, _ -> progress = p }.await() as DownloadResult
        // The saved file, found at result.dir and result.fileName, holds the server's body.
        assertEquals("file-content", File(result.dir, result.fileName).readText())
        assertTrue(result.dir!!.startsWith(GsonHolder.downloadDir()))
        // Download progress is in percent.
        assertEquals(100f, progress)
    }

    @Test
    fun urlReplacesAndRetryRetries() {
        server.enqueue(ok("\"other\""))
        // The query is still appended after the replaced URL's path.
        api.byUrl(server.url("/other").toString()).toLive().await()
        assertTrue(server.takeRequest().path.startsWith("/other?"))
        // A 500 and then a good answer, taken by the single retry.
        server.enqueue(MockResponse().setResponseCode(500).setBody("busy"))
        server.enqueue(ok("\"again\""))
        assertEquals("again", api.retry().toLive().await())
        // One byUrl call plus two attempts of retry.
        assertEquals(3, server.requestCount)
        // The failed answer was closed, so the retry goes out on the same connection.
        server.takeRequest()
        // sequenceNumber counts earlier requests on the same connection: byUrl is 0, the 500 is 1,
        // and the retry is 2.
        assertEquals(2, server.takeRequest().sequenceNumber)
    }

    @Test
    fun disposeOrTheOwnersEndDropsTheAnswer() {
        // Two delayed answers, one per call, so both are still in flight when they are cancelled.
        server.enqueue(ok("\"late\"").setBodyDelay(300, TimeUnit.MILLISECONDS))
        server.enqueue(ok("\"late\"").setBodyDelay(300, TimeUnit.MILLISECONDS))
        val owner = object : LifecycleOwner {
            // Starts resumed, so load(owner) binds to a live owner.
            val registry = LifecycleRegistry(this).apply { handleLifecycleEvent(Lifecycle.Event.ON_RESUME) }
            override fun getLifecycle() = registry
        }
        var out: Any? = null
        api.form("x").toLive().observe { out = it }.load(owner)
        // Waits until the first request reaches the server, so the destroy comes mid-call.
        server.takeRequest()
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        val live = api.form("x").toLive().observe { out = it }
        live.load()
        live.dispose()
        // Longer than the 300 ms delay, so both answers would have arrived had they not been
        // dropped.
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, out)
    }

    @Test
    fun failuresReachErrorWithTheirCodes() {
        // Answers in the order the calls below take them: refusal, bad body, silence, bad body.
        server.enqueue(MockResponse().setBody("""{"code":"42","msg":"refused"}"""))
        server.enqueue(MockResponse().setBody("not json"))
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        server.enqueue(MockResponse().setBody("not json"))
        val refused = api.form("x").toLive().await() as Error
        // A non-zero code reaches error carrying the server's code and msg.
        assertEquals("42" to "refused", refused.code to refused.message)
        // A body that is not JSON gives -9001.
        assertEquals("-9001", (api.form("x").toLive().await() as Error).code)
        // No answer within the read timeout gives -9002.
        assertEquals("-9002", (api.form("x").toLive().await() as Error).code)
        // The raw Observable also ends with a single -9001 ApiException.
        assertOneError(api.form("x"), "-9001")
        server.shutdown()
        // Nothing listening at the address gives -9003.
        assertEquals("-9003", (api.form("x").toLive().await() as Error).code)
        // A connection the server resets is reported too.
        val reset = ServerSocket(0)
        // SO_LINGER with 0 makes close send a reset rather than a normal close, and runCatching
        // ends the loop once reset.close() makes accept throw.
        thread(isDaemon = true) { runCatching { while (true) reset.accept().apply { setSoLinger(true, 0) }.close() } }
        val resetApi = create { baseUrl = "http://127.0.0.1:${reset.localPort}/" }
        // A reset maps to -9002, the same code as a timeout.
        assertEquals("-9002", (resetApi.form("x").toLive().await() as Error).code)
        reset.close()
    }

    /** The call ends with one error of the code, and no completion after it. */
    private fun assertOneError(call: Observable<*>, code: String) {
        // Blocks up to 5 seconds for the terminal event.
        val answer = call.test().awaitDone(5, TimeUnit.SECONDS)
        // A short wait, so that a completion sent after the error would be seen.
        Thread.sleep(100)
        answer.assertError { it is ApiException && it.code == code }.assertNotComplete()
    }

    @Test
    fun downloadFailuresEndWithOneError() {
        // With a directory named busy under the download folder, in a folder named by the URL's
        // hashCode, the download ends in a single -9001.
        File(GsonHolder.downloadDir(), "${server.url("/file").toString().hashCode()}/busy").mkdirs()
        server.enqueue(MockResponse().setBody("file-content"))
        assertOneError(api.download(), "-9001")
        // A regular file given as cacheDir ends the download with -9004.
        val notADir = File.createTempFile("cache", ".file")
        server.enqueue(MockResponse().setBody("file-content"))
        assertOneError(create { cacheDir = notADir.path }.download(), "-9004")
    }

    @Test
    fun gbkFormatFindsTwoByteChars() {
        // A non-ASCII character makes it true; plain ASCII gives false.
        assertTrue(EthUtil.isGBKFormat("aé"))
        assertFalse(EthUtil.isGBKFormat("abc"))
    }
}
