/*
 * Stand-in for the ObviTro ad server, part of the stub server: POST app/ads/{position} answers a
 * page of the position's feed ads from stubs/server/obvitro.json, once its X-Satel-Authorization
 * checks out (the app's key, and md5 of method, path, P-Date, body length and md5 of the secret).
 * Its ads' tracking URLs (GET obvitro/track/{event}) are recorded with the values the app filled
 * into their macros, and GET apk/{name}.apk serves an APK-shaped file (a zip with an
 * AndroidManifest.xml entry) made here for an advertised app.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Collections
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ObviTroServer(private val server: StubServer, dataFile: File = File("stubs/server/obvitro.json")) {

    /** One tracking URL fetched: its event, its query parameters (the filled macros) and the User-Agent. */
    class Hit(val event: String, val params: Map<String, String>, val userAgent: String)

    private val data: JsonObject = JsonParser.parseString(dataFile.readText().replace("{base}", server.base)).asJsonObject

    val hits: MutableList<Hit> = Collections.synchronizedList(ArrayList())

    /** The ad pages served, as "position page". */
    val served: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The APK files served, by name. */
    val downloads: MutableList<String> = Collections.synchronizedList(ArrayList())

    fun register() = with(server) {
        route("POST app/ads/*") { req -> page(req) }
        route("GET obvitro/track/*") { req ->
            hits.add(Hit(req.path.removePrefix("obvitro/track/"), HashMap(req.params), req.header("User-Agent")))
            null
        }
        route("GET apk/*") { req -> apk(req.path.removePrefix("apk/")) }
    }

    /** The page of a feed position's ads that the form field page asks for. */
    private fun page(req: StubServer.Request): List<Any> {
        val (key, signature) = req.header("X-Satel-Authorization").split(':', limit = 2).takeIf { it.size == 2 }
            ?: throw StubServer.Failure(401, 401, "缺少签名")
        val app = data["apps"].asJsonObject[key]?.asJsonObject ?: throw StubServer.Failure(401, 401, "未知的应用: $key")
        val date = req.header("P-Date")
        val expected = md5("${req.method}&${req.exchange.requestURI.rawPath}&$date&${req.body.size}&${md5(app["app_secret"].asString)}")
        if (date.isEmpty() || signature != expected) throw StubServer.Failure(401, 401, "签名错误")
        if (req.param("req_id").isEmpty()) throw StubServer.Failure(400, 400, "缺少 req_id")
        val position = req.path.removePrefix("app/ads/")
        val ads = app["positions"].asJsonObject[position]?.asJsonArray ?: throw StubServer.Failure(404, 404, "广告位不存在: $position")
        val size = data["page_size"].asInt
        val page = req.int("page", 1).coerceAtLeast(1)
        served.add("$position $page")
        return ads.drop((page - 1) * size).take(size)
    }

    /** A zip shaped as an APK: its manifest names the package, and a payload gives it some size. */
    private fun apk(name: String): StubServer.Response {
        if (!name.endsWith(".apk")) throw StubServer.Failure(404, 404, "no such file: $name")
        val packageName = "example.ads." + name.removeSuffix(".apk").filter { it.isLetterOrDigit() }
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml"))
            zip.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$packageName\" />".toByteArray())
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("assets/payload.bin"))
            zip.write(ByteArray(256 * 1024).also { Random(name.hashCode().toLong()).nextBytes(it) })
            zip.closeEntry()
        }
        downloads.add(name)
        return StubServer.Response("application/vnd.android.package-archive", bytes.toByteArray())
    }
}
