/*
 * Stand-in for the app's own backend (it can't be had here), on this machine only: the API under
 * api/auto, api/shop and v5/base, the image captcha, an SMS inbox, the app's web pages and images.
 * Users, tokens, codes and messages live in memory; content comes from stubs/server/data.json.
 * Run it alone with `main`, or start it in-process from a test.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StubServer(val port: Int = 8787, dataFile: File = File("stubs/server/data.json")) {

    /** A failed call: HTTP status, and the backend's status and message in the body. */
    class Failure(val http: Int, val status: Int, val detail: String) : Exception(detail)

    class Request(val exchange: HttpExchange, val path: String, val params: Map<String, String>, val body: ByteArray) {
        val method: String get() = exchange.requestMethod
        fun header(name: String): String = exchange.requestHeaders.getFirst(name) ?: ""
        fun param(name: String): String = params[name] ?: ""
        fun int(name: String, default: Int): Int = params[name]?.toIntOrNull() ?: default
    }

    class Response(val contentType: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    val base = "http://127.0.0.1:$port"
    val data: JsonObject = JsonParser.parseString(dataFile.readText().replace("{base}", base)).asJsonObject
    private val routes = LinkedHashMap<String, (Request) -> Any?>()
    private var server: HttpServer? = null

    /** Every request served, in order: method and path with its query. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    val backend = Backend(this)
    val ads = AdServer(this).apply { register() }
    val obvitro = ObviTroServer(this).apply { register() }

    init {
        backend.register()
    }

    fun route(methodAndPath: String, handler: (Request) -> Any?) {
        routes[methodAndPath] = handler
    }

    fun json(value: Any?): Response = Response("application/json; charset=utf-8", gson.toJson(value).toByteArray())

    fun start(): StubServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newFixedThreadPool(4)
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val uri = exchange.requestURI
            val body = exchange.requestBody.readBytes()
            val params = HashMap<String, String>()
            parseQuery(uri.rawQuery, params)
            if (exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
                parseQuery(String(body), params)
            }
            val path = uri.path.trimStart('/')
            requests.add("${exchange.requestMethod} ${uri.path}${uri.rawQuery?.let { "?$it" } ?: ""}")
            val handler = routes["${exchange.requestMethod} $path"] ?: routes["* $path"]
                ?: routes.entries.firstOrNull { (key, _) -> key.endsWith("*") && "${exchange.requestMethod} $path".startsWith(key.dropLast(1)) }?.value
                ?: throw Failure(404, 404, "no such endpoint: $path")
            val result = handler(Request(exchange, path, params, body))
            val response = result as? Response ?: json(mapOf("status" to 0, "data" to result, "detail" to ""))
            response.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            send(exchange, 200, response.contentType, response.body)
        } catch (e: Failure) {
            send(exchange, e.http, "application/json; charset=utf-8", gson.toJson(mapOf("status" to e.status, "detail" to e.detail)).toByteArray())
        } catch (e: Exception) {
            send(exchange, 500, "application/json; charset=utf-8", gson.toJson(mapOf("status" to -1, "detail" to e.toString())).toByteArray())
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    private fun parseQuery(query: String?, into: MutableMap<String, String>) {
        query?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }

    companion object {
        fun newId(): String = UUID.randomUUID().toString().replace("-", "")

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toInt() ?: 8787).start()
            println("stub server on ${server.base}")
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            Thread.currentThread().join()
        }
    }
}

/** The MD5 hex of a text, as the app's and the ad SDKs' signatures use it. */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** State kept by the backend: one entry per user, code and token. */
class User(val id: Int, var mobile: String) {
    var nickname = "车主" + mobile.takeLast(4)
    var headImg = ""
    var wechatId: String? = null
    val messages = ArrayList<MutableMap<String, Any>>()

    fun info() = mapOf("id" to id, "nickname" to nickname, "head_img" to headImg, "mobile" to mobile)
}

class Backend(private val server: StubServer) {
    private val users = ConcurrentHashMap<String, User>()                 // by mobile
    private val tokens = ConcurrentHashMap<String, Pair<Int, Long>>()     // token -> user id, expiry
    private val captchas = ConcurrentHashMap<String, String>()            // captcha id -> code
    private val codes = ConcurrentHashMap<String, Pair<String, Long>>()   // mobile -> code, sent at
    private val lastSent = ConcurrentHashMap<String, Long>()              // mobile -> last code time
    private val wrongCodes = ConcurrentHashMap<String, Int>()             // mobile -> wrong login codes
    private val wechatCodes = ConcurrentHashMap<String, String>()         // wechat code -> wechat user id
    private var nextUserId = 1
    private val data get() = server.data

    /** SMS messages delivered to each number, as a gateway would: the newest last. */
    val smsInbox = ConcurrentHashMap<String, MutableList<String>>()
    var tokenLifetimeMs = 7L * 24 * 3600 * 1000
    var clock: () -> Long = System::currentTimeMillis

    fun user(mobile: String): User? = users[mobile]

    /** The last code sent to a number, as its owner would read it. */
    fun lastSms(mobile: String): String? = smsInbox[mobile]?.lastOrNull()

    fun register() = with(server) {
        route("GET api/auto/captcha/*") { req -> captchaImage(req.path.substringAfterLast('/')) }
        route("GET api/auto/sms") { req -> sendSms(req) }
        route("POST api/auto/login") { req -> login(req.param("mobile"), req.param("sms_code")) }
        route("POST api/auto/wechat/login") { req -> wechatLogin(req) }
        route("POST api/auto/mobile_validate/login") { req -> oneKeyLogin(req.param("code")) }
        route("GET api/auto/user_info") { req -> mapOf("user_info" to requireUser(req).info()) }
        route("GET api/auto/delete_user") { req -> deleteUser(requireUser(req)); null }
        route("POST api/auto/messages") { req -> messages(requireUser(req), req.int("page", 1)) }
        route("GET api/auto/config/init") { req -> checkToken(req); appConfig() }
        route("GET api/auto/clipboard/token") { req -> clipboardToken(req.param("token")) }
        route("GET api/auto/search/rc") { req -> search(req.param("key_word")) }
        route("GET v5/base/launch_config") { req -> checkToken(req); homePage(req.param("city_id").toIntOrNull() ?: 1) }
        route("GET api/shop/goods_list") { req -> checkToken(req); mapOf("goods" to page(data["goods"].asJsonArray.toList(), req.int("page", 1), 10)) }
        route("GET v5/base/article_news_classify") { req -> articles(req) }
        route("GET api/auto/my") { req -> minePage(req) }
        route("GET pages/*") { req -> page(req.path.removePrefix("pages/")) }
        route("GET img/*") { req -> picture(req.path) }
        OneKeyGateway.register(this)
    }

    // ---- login and session ----

    private fun checkToken(req: StubServer.Request): User? {
        val token = req.header("X-Briletia-Access-Token")
        if (token.isEmpty()) return null
        val (userId, expiry) = tokens[token] ?: throw StubServer.Failure(401, 1004, "登录已过期，请重新登录")
        if (expiry < clock()) {
            tokens.remove(token)
            throw StubServer.Failure(401, 1004, "登录已过期，请重新登录")
        }
        return users.values.firstOrNull { it.id == userId } ?: throw StubServer.Failure(401, 1004, "登录已过期，请重新登录")
    }

    private fun requireUser(req: StubServer.Request): User =
        checkToken(req) ?: throw StubServer.Failure(401, 1003, "请先登录")

    /** Ends a token's life now, as time would. */
    fun expire(token: String) {
        tokens.computeIfPresent(token) { _, (id, _) -> id to 0L }
    }

    private fun issueToken(user: User): Map<String, Any> {
        val token = StubServer.newId()
        tokens[token] = user.id to clock() + tokenLifetimeMs
        return mapOf("user_info" to user.info(), "token" to token)
    }

    /** An id's code is drawn once: the image shows the same code each time it is fetched. */
    private fun captchaImage(id: String): StubServer.Response {
        val code = captchas.getOrPut(id) { (1..4).map { "0123456789".random() }.joinToString("") }
        return StubServer.Response("image/png", Captcha.png(code))
    }

    /** The code an image captcha shows, as the person looking at it reads it. */
    fun captchaCode(id: String): String? = captchas[id]

    /**
     * A number's first code in an hour goes out at once; a further one needs the image captcha
     * (1913, or 1914 when it is wrong), and none goes out within a minute of the last (1912).
     */
    private fun sendSms(req: StubServer.Request): Any? {
        checkToken(req)
        val mobile = req.param("mobile")
        if (!Regex("^1\\d{10}$").matches(mobile)) throw StubServer.Failure(400, 1744, "手机号格式不正确")
        val now = clock()
        val last = lastSent[mobile]
        if ((last != null && now - last < 3600_000) || (wrongCodes[mobile] ?: 0) >= 3) {
            val captchaId = req.param("captcha_id")
            if (captchaId.isEmpty() || req.param("captcha_code").isEmpty()) throw StubServer.Failure(400, 1913, "请输入图形验证码")
            val expected = captchas.remove(captchaId)
            if (expected == null || !expected.equals(req.param("captcha_code"), ignoreCase = true)) {
                throw StubServer.Failure(400, 1914, "图形验证码错误")
            }
        }
        if (last != null && now - last < 60_000) throw StubServer.Failure(400, 1912, "发送过于频繁，请稍后再试")
        val code = (1..6).map { "0123456789".random() }.joinToString("")
        codes[mobile] = code to now
        lastSent[mobile] = now
        wrongCodes.remove(mobile)
        smsInbox.getOrPut(mobile) { java.util.Collections.synchronizedList(ArrayList()) }.add(code)
        return null
    }

    /** Checks and uses up a number's SMS code: 1911 when none is valid, 1915 when it is wrong. */
    private fun checkSmsCode(mobile: String, code: String) {
        val (expected, sentAt) = codes[mobile] ?: throw StubServer.Failure(400, 1911, "验证码已过期")
        if (clock() - sentAt > 5 * 60_000) {
            codes.remove(mobile)
            throw StubServer.Failure(400, 1911, "验证码已过期")
        }
        if (expected != code) {
            val wrong = wrongCodes.merge(mobile, 1, Int::plus)!!
            if (wrong >= 3) {
                codes.remove(mobile)
                throw StubServer.Failure(400, 1913, "请输入图形验证码")
            }
            throw StubServer.Failure(400, 1915, "验证码错误")
        }
        codes.remove(mobile)
    }

    private fun userFor(mobile: String): User = users.computeIfAbsent(mobile) {
        synchronized(this) {
            User(nextUserId++, mobile).also { user ->
                data["welcome_messages"].asJsonArray.forEachIndexed { i, m ->
                    val o = m.asJsonObject
                    user.messages.add(mutableMapOf("id" to i + 1, "title" to o["title"].asString, "content" to o["content"].asString,
                        "target" to o["target"].asString, "created_at" to java.time.LocalDate.now().toString(), "is_read" to 0))
                }
            }
        }
    }

    private fun login(mobile: String, code: String): Any {
        checkSmsCode(mobile, code)
        return issueToken(userFor(mobile))
    }

    /** A code as the WeChat app hands one out after the user agrees, for its user. */
    fun wechatAuthCode(wechatUserId: String): String = StubServer.newId().also { wechatCodes[it] = wechatUserId }

    /**
     * A WeChat user with a bound number logs straight in; one without needs the number and its
     * SMS code (1917), and a number bound to another WeChat user is refused (1918).
     */
    private fun wechatLogin(req: StubServer.Request): Any {
        checkToken(req)
        val wechatId = wechatCodes[req.param("code")] ?: throw StubServer.Failure(400, 1744, "微信授权已失效")
        users.values.firstOrNull { it.wechatId == wechatId }?.let {
            wechatCodes.remove(req.param("code"))
            return issueToken(it)
        }
        val mobile = req.param("mobile")
        if (mobile.isEmpty()) throw StubServer.Failure(400, 1917, "请绑定手机号")
        checkSmsCode(mobile, req.param("sms_code"))
        val user = userFor(mobile)
        if (user.wechatId != null && user.wechatId != wechatId) throw StubServer.Failure(400, 1918, "手机号已绑定其他微信账号")
        user.wechatId = wechatId
        wechatCodes.remove(req.param("code"))
        return issueToken(user)
    }

    /** The operator's number that each one-key login token stands for, as the operator's gateway knows it. */
    val oneKeyNumbers = ConcurrentHashMap<String, String>()

    private fun oneKeyLogin(token: String): Any {
        val mobile = oneKeyNumbers.remove(OneKeyGateway.operatorToken(token)) ?: throw StubServer.Failure(400, 1744, "一键登录失败，请使用验证码登录")
        return issueToken(userFor(mobile))
    }

    private fun deleteUser(user: User) {
        users.remove(user.mobile)
        tokens.entries.removeIf { it.value.first == user.id }
    }

    // ---- messages ----

    private fun unread(user: User) = synchronized(user) { user.messages.count { it["is_read"] == 0 } }

    /** A page of ten, newest first; the messages on it are read from then on. */
    private fun messages(user: User, page: Int): Any = synchronized(user) {
        val items = page(user.messages.reversed(), page, 10)
        val shown = items.map { HashMap(it) }
        items.forEach { it["is_read"] = 1 }
        mapOf("messages" to shown, "unread_count" to unread(user))
    }

    /** Adds a message to a user's list, as the backend's own services do. */
    fun postMessage(mobile: String, title: String, content: String, target: String) {
        val user = users[mobile] ?: return
        synchronized(user) {
            user.messages.add(mutableMapOf("id" to user.messages.size + 1, "title" to title, "content" to content,
                "target" to target, "created_at" to java.time.LocalDate.now().toString(), "is_read" to 0))
        }
    }

    // ---- content ----

    private fun <T> page(items: List<T>, page: Int, size: Int): List<T> =
        items.drop((page.coerceAtLeast(1) - 1) * size).take(size)

    private fun appConfig(): Any = mapOf(
        "tabs" to data["tabs"], "search_white_domains" to data["search_white_domains"],
        "close_search_text" to data["close_search_text"]
    )

    /** Today's traffic limit of a city: its weekday rotation, none at the weekend. */
    fun trafficLimit(cityId: Int, day: java.time.DayOfWeek = java.time.LocalDate.now().dayOfWeek): String? {
        val rotation = data["traffic_limits"].asJsonObject[cityId.toString()]?.asJsonArray ?: return null
        if (day.value > 5) return "不限行"
        return rotation[day.value - 1].asString
    }

    private fun homePage(cityId: Int): Any = mapOf(
        "limit_number" to mapOf("display_num" to trafficLimit(cityId)),
        "search_title" to data["search_titles"].asJsonArray.map { mapOf("content" to it.asString) },
        "home_activities" to data["home_activities"],
        "home_icons" to data["home_icons"]
    )

    private fun articles(req: StubServer.Request): Any {
        checkToken(req)
        val list = data["article_classes"].asJsonObject[req.param("classify_id")]?.asJsonArray?.toList() ?: emptyList()
        return mapOf("articles" to page(list, req.int("page", 1), req.int("page_size", 10)))
    }

    private fun minePage(req: StubServer.Request): Any {
        val user = checkToken(req)
        return mapOf(
            "user_info" to user?.info(), "unread_msg" to (user?.let { unread(it) } ?: 0),
            "my_services" to data["my_services"], "navs" to data["navs"], "limit_user_type" to if (user == null) 0 else 1
        )
    }

    private fun clipboardToken(token: String): Any {
        val popup = data["clipboard_tokens"].asJsonObject[token] ?: throw StubServer.Failure(400, 1744, "口令不存在或已过期")
        return mapOf("popup_info" to popup)
    }

    private fun search(keyword: String): Any {
        return data["search_keywords"].asJsonObject.entrySet().firstOrNull { keyword.contains(it.key) }?.value
            ?: throw StubServer.Failure(400, 1745, "没有找到相关内容")
    }

    /** The app's web pages: a title and a line of text each. */
    private fun page(name: String): StubServer.Response {
        val title = when (name.substringBefore('/')) {
            "disclaimer" -> "免责声明"; "agreement" -> "用户服务协议"; "license" -> "证照中心"
            "search" -> "搜索"; "mall" -> "商城"; else -> name
        }
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>$name</p><a id=\"home\" href=\"vehiclesmart://MainPage\">首页</a></body></html>"
        return StubServer.Response("text/html; charset=utf-8", html.toByteArray())
    }

    /** A picture that the data names: one solid colour taken from its name. */
    private fun picture(name: String): StubServer.Response {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(name.hashCode() and 0xFFFFFF); fillRect(0, 0, 64, 64) }
        return StubServer.Response("image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
    }
}
