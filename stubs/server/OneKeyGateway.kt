/*
 * Stand-in for the operator's one-key login gateway, part of the stub server: the one-key
 * service's init (an app's carrier keys), the operator's gateway (a token for a SIM's number; the
 * number behind a token, in Backend.oneKeyNumbers), and the reading of the token the app built:
 * AES/CBC with the key and IV from the MD5 hex of the app key the backend shares with the app, as
 * app/auth's CryptoUtils does.
 */
package stubserver

import com.google.gson.JsonParser
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object OneKeyGateway {
    const val APP_ID = "onekey_vehiclesmart_app_id"        // the app's R.string.fenronia
    const val APP_KEY = "onekey_vehiclesmart_app_key"      // the app's R.string.fenronia_key
    const val CMCC_APP_ID = "300011870001"
    const val CMCC_APP_KEY = "cmcc_vehiclesmart_key"

    fun register(server: StubServer) {
        server.route("POST onekey/init") { req ->
            server.json(
                if (req.param("appId") != APP_ID) mapOf("retCode" to "1001", "retMsg" to "应用不存在")
                else mapOf("retCode" to "0", "data" to mapOf("appId" to APP_ID, "cmccAppid" to CMCC_APP_ID, "cmccAppkey" to CMCC_APP_KEY))
            )
        }
        server.route("POST operator/token") { req ->
            if (req.param("appid") != CMCC_APP_ID || req.param("appkey") != CMCC_APP_KEY) throw StubServer.Failure(403, 1744, "appid或appkey有误")
            val mobile = req.param("mobile").removePrefix("+86")
            if (!Regex("^1\\d{10}$").matches(mobile)) throw StubServer.Failure(400, 1744, "无法识别本机号码")
            val token = "CM" + StubServer.newId()
            server.backend.oneKeyNumbers[token] = mobile
            mapOf("token" to token)
        }
    }

    /** The operator's token inside a token the app built ("A<type>[appId]-<cipher>"), or "" if it isn't one. */
    fun operatorToken(appToken: String): String = try {
        val key = md5(APP_KEY)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.take(16).toByteArray(), "AES"), IvParameterSpec(key.drop(16).toByteArray()))
        val json = JsonParser.parseString(String(cipher.doFinal(Base64.getUrlDecoder().decode(appToken.substringAfter('-'))))).asJsonObject
        if (json["ap"]?.asString == APP_ID) json["tk"].asString else ""
    } catch (e: Exception) {
        ""
    }
}
