/*
 * STAND-IN for the app's own server, which can't be had here: an in-process HTTP server on
 * localhost (okhttp's MockWebServer with a Dispatcher of our own). Its state lives in memory,
 * seeded from stubs/backend-seed.json, and every answer is computed from that state. Runs and tests
 * start it with BackendStandIn.start(), which points the app's base URL setting at it.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

class BackendStandIn(val state: BackendState = BackendState.fromSeed()) {

    /** A failed call: answered as the envelope's error. */
    class Fail(val code: String, message: String) : RuntimeException(message)

    /** One request as a route sees it: path parts, query, JSON body and the signed-in user. */
    class Call(val request: RecordedRequest, val params: List<String>, val state: BackendState) {
        val query: (String) -> String? = { request.requestUrl?.queryParameter(it) }
        val body: JsonObject by lazy {
            request.body.readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        }
        val userId: String by lazy {
            state.sessions[request.getHeader("Authorization")] ?: throw Fail("E401001", "invalid session")
        }
        val user: JsonObject get() = state.user(userId)
        /** The stand-in's own address, ending in "/". */
        val baseUrl: String get() = request.requestUrl!!.resolve("/").toString()
    }

    /** [raw]: answered as is (an outside service's shape, or bytes), a Fail as HTTP 503, without the envelope. */
    class Route(val method: String, val path: Regex, val open: Boolean, val handle: (Call) -> Any?, val raw: Boolean = false)

    private val routes = mutableListOf<Route>()
    private val server = MockWebServer()
    private val gson = Gson()

    init {
        userRoutes()
        userProfileRoutes()
        paidRoutes()
        onboardingRoutes()
        chatRoutes()
        irlRoutes()
        communityRoutes()
        searchRoutes()
        profileDetailRoutes()
    }

    fun route(method: String, path: String, open: Boolean = false, raw: Boolean = false, handle: (Call) -> Any?) {
        routes += Route(method, Regex(path.replace(Regex("\\{[^/]+\\}"), "([^/]+)")), open, handle, raw)
    }

    /** Starts on a free localhost port and points the app at it; returns the base URL. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = server.url("/").toString()
        state.irl.placeSeedPictures(url)
        System.setProperty("pdb.baseUrl", url)
        return url
    }

    fun shutdown() = server.shutdown()

    /** How many calls reached the stand-in. */
    fun requestCount(): Int = server.requestCount

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath?.trimStart('/') ?: ""
        val route = routes.firstOrNull { it.method == request.method && it.path.matches(path) }
            ?: return MockResponse().setResponseCode(404)
        val envelope = JsonObject()
        synchronized(state) {
            try {
                val call = Call(request, route.path.matchEntire(path)!!.groupValues.drop(1), state)
                if (!route.open) call.userId
                if (route.raw) {
                    val answer = route.handle(call)
                    if (answer is ByteArray) return MockResponse().setBody(okio.Buffer().write(answer))
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(toJson(answer)))
                }
                envelope.add("data", toJson(route.handle(call)))
            } catch (fail: Fail) {
                if (route.raw) return MockResponse().setResponseCode(503).setBody(fail.message ?: "")
                envelope.add("data", JsonNull.INSTANCE)
                envelope.add("error", JsonObject().apply {
                    addProperty("code", fail.code)
                    addProperty("message", fail.message)
                })
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(envelope))
    }

    private fun toJson(value: Any?): JsonElement = when (value) {
        null, Unit -> JsonNull.INSTANCE
        is JsonElement -> value
        else -> gson.toJsonTree(value)
    }

    companion object {
        /** Starts a stand-in for a run of the app. */
        fun startDefault(): BackendStandIn = BackendStandIn().also { it.start() }
    }
}
