/*
 * Builds the date string and the X-Sdk-Authorization value. The method, encoded path, date, body
 * length and MD5 of the secret are joined with "&", hashed with MD5, and prefixed with the app key
 * and a colon.
 */
package ad.net

import ad.log.logDebug
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object SignatureHelper {
    fun formatDate(timeStamp: Long): String {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared across
        // threads. A timestamp of 0 formats as "Thu, 1 Jan 1970 00:00:00 GMT".
        val httpDateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        httpDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return httpDateFormat.format(timeStamp)
    }

    fun authorizationFromRequest(request: Request, date: String,appKey: String,appSecret: String): String {
        val body = request.body
        // A null body yields the text "null" and an unknown length yields "-1", and these strings
        // enter the signed text as is.
        val content = body?.contentLength().toString()
        val actual = request.method + "&" + request.url.encodedPath + "&" + date + "&" + content + "&" + Md5Hasher.md5Hex(appSecret)
        val authorizedResult = "$appKey:${Md5Hasher.md5Hex(actual)}"
        logDebug("getAuthorizationResult  $authorizedResult")
        return authorizedResult
    }


    fun authorizationFromParts(
        method: String,
        url: String,
        contentLength: String,
        date: String,
        appKey: String,
        appSecret: String
    ): String {
        val signature = Md5Hasher.md5Hex(appSecret)
        val actual = buildString {
            append(method)
            append("&")
            append(url)
            append("&")
            append(date)
            append("&")
            append(contentLength)
            append("&")
            append(signature)
        }
        return "$appKey:${Md5Hasher.md5Hex(actual)}"
    }
}
