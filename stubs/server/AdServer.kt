/*
 * Stand-in for the Nebulae ad server (sdk/appid, sdk/config, sdk/ad, sdk/statistics), part of the
 * stub server. Each call must carry the X-Sdk-Authorization signature of a known media's key over
 * its method, path, P-Date and the length of its JSON body, which comes gzip-compressed. It answers
 * a media's app ids at each network, a placement's providers with their weights, and the ads of a
 * Nebulae position (only after a config request gave it that request id), from
 * stubs/server/ads.json; it checks the statistics it receives and keeps the tracking URLs
 * (sdk/track/...) its ads' reports fetch.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream

class AdServer(private val server: StubServer, dataFile: File = File("stubs/server/ads.json")) {

    val data: JsonObject = JsonParser.parseString(dataFile.readText().replace("{base}", server.base)).asJsonObject
    private val issuedRequests = ConcurrentHashMap<String, MutableSet<String>>()   // Nebulae position -> req_ids

    /** The tracking URLs fetched, as path and query. */
    val tracked: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun register() = with(server) {
        route("POST sdk/appid/*") { req -> appIds(req) }
        route("POST sdk/config/*") { req -> config(req) }
        route("POST sdk/ad/*") { req -> ads(req) }
        route("POST sdk/statistics/*") { req -> upload(req) }
        route("GET sdk/track/*") { req -> tracked.add(req.path + (req.exchange.requestURI.rawQuery?.let { "?$it" } ?: "")); null }
    }

    private fun media(id: String): JsonObject =
        data["media"].asJsonObject[id]?.asJsonObject ?: throw StubServer.Failure(404, -1, "媒体不存在: $id")

    /** Checks the signature against the media's key and secret and gives the request's JSON body. */
    private fun signedBody(req: StubServer.Request, media: JsonObject, needReqId: Boolean = true): JsonObject {
        val json = try {
            GZIPInputStream(req.body.inputStream()).readBytes()
        } catch (e: Exception) {
            throw StubServer.Failure(400, -1, "请求体不是 gzip 数据")
        }
        val (key, signature) = req.header("X-Sdk-Authorization").split(':', limit = 2).takeIf { it.size == 2 }
            ?: throw StubServer.Failure(401, -1, "缺少签名")
        val secret = media["app_secret"].asString
        val expected = md5("${req.method}&${req.exchange.requestURI.rawPath}&${req.header("P-Date")}&${json.size}&${md5(secret)}")
        if (key != media["app_key"].asString || signature != expected) throw StubServer.Failure(401, -1, "签名错误")
        val body = JsonParser.parseString(String(json, Charsets.UTF_8)).asJsonObject
        if (needReqId && body["req_id"]?.asString.isNullOrEmpty()) throw StubServer.Failure(400, -1, "缺少 req_id")
        return body
    }

    /** sdk/appid/{mediaId} */
    private fun appIds(req: StubServer.Request): StubServer.Response {
        val mediaId = req.path.removePrefix("sdk/appid/")
        val media = media(mediaId)
        signedBody(req, media)
        return server.json(mapOf("ret" to 0, "message" to "", "appids" to media["appids"]))
    }

    /** sdk/config/{appId}/{placement}: the placement's providers; the Nebulae ones' positions get the req_id. */
    private fun config(req: StubServer.Request): StubServer.Response {
        val (appId, placement) = req.path.removePrefix("sdk/config/").split('/', limit = 2).takeIf { it.size == 2 }
            ?: throw StubServer.Failure(404, -1, "no such endpoint: ${req.path}")
        val media = media(appId)
        val body = signedBody(req, media)
        val configs = media["placements"].asJsonObject[placement]?.asJsonArray
            ?: return server.json(mapOf("ret" to -1, "detail" to "广告位不存在: $placement", "configs" to emptyList<Any>()))
        val reqId = body["req_id"].asString
        val answer = configs.map { item ->
            val config = item.asJsonObject
            val number = config["number"]?.asInt ?: 1
            if (config["sdk"].asString == "Nebula") {
                issuedRequests.getOrPut(config["position"].asString) { Collections.synchronizedSet(HashSet()) }.add(reqId)
            }
            mapOf(
                "sdk" to config["sdk"].asString, "weight" to config["weight"].asInt, "position" to config["position"].asString,
                "number" to number, "cancel_shake" to (config["cancel_shake"]?.asInt ?: 0),
                "trackers" to (1..number).map { mapOf("no_fill" to false) }
            )
        }
        return server.json(mapOf("ret" to 0, "detail" to "", "configs" to answer))
    }

    /** sdk/ad/{appId}/{position}: the position's ads, for a request id a config request gave it. */
    private fun ads(req: StubServer.Request): StubServer.Response {
        val (appId, position) = req.path.removePrefix("sdk/ad/").split('/', limit = 2).takeIf { it.size == 2 }
            ?: throw StubServer.Failure(404, -1, "no such endpoint: ${req.path}")
        val body = signedBody(req, media(appId))
        if (issuedRequests[position]?.contains(body["req_id"].asString) != true) {
            return server.json(mapOf("ret" to -1, "message" to "无效的请求", "bids" to emptyList<Any>()))
        }
        val bids = data["ads"].asJsonObject[position]?.asJsonArray?.toList() ?: emptyList()
        return server.json(mapOf("ret" to 0, "message" to "", "bids" to bids))
    }

    /** sdk/statistics/{appId}/{position} */
    private fun upload(req: StubServer.Request): StubServer.Response {
        val appId = req.path.removePrefix("sdk/statistics/").split('/', limit = 2).takeIf { it.size == 2 }?.first()
            ?: throw StubServer.Failure(404, -1, "no such endpoint: ${req.path}")
        val body = signedBody(req, media(appId), needReqId = false)
        JsonParser.parseString(body["statistics"]?.asString ?: throw StubServer.Failure(400, -1, "缺少 statistics")).asJsonObject
        return server.json(mapOf("ret" to 0, "message" to ""))
    }
}
