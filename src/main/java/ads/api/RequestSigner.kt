package ads.api

import app.file.LogUtils
import okhttp3.Request
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Satel Link request signer.
 */
internal object RequestSigner {

    private const val AUTH_SEPARATOR = ":"

    /**
     * The caller puts this same string in the P-Date header and in the signed text, so both must
     * come from one call.
     */
    fun formatHttpDate(timestamp: Long): String {
        val format = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return format.format(timestamp)
    }

    /**
     * Compute the X-Satel-Authorization value.
     *
     * Algorithm:
     *   1. contentLength = request body content length (string)
     *   2. toBeSigned = method + "&" + path + "&" + date + "&" + contentLength + "&" + md5(appSecret)
     *   3. authorization = md5(toBeSigned)
     *   4. return "{appKey}:{authorization}"
     */
    @Throws(IOException::class)
    fun buildAuthorization(
        request: Request,
        date: String,
        appKey: String,
        appSecret: String,
    ): String {
        // The body's reported length as text. A null body gives "null", and a body of unknown
        // length gives "-1", so the signer must see the final body.
        val contentLength = request.body?.contentLength().toString()
        val method        = request.method
        // Only the encoded path is signed. Host and query string can change without changing the
        // signature.
        val path          = request.url.encodedPath

        val md5Sha258 = Md5Hasher.md5(appSecret)

        val toBeSigned = buildString {
            append(method)
            append("&")
            append(path)
            append("&")
            append(date)
            append("&")
            append(contentLength)
            append("&")
            append(md5Sha258)
        }

        // The secret digest (last segment) is left out of the log
        LogUtils.debugWithSource("getAuthorization", toBeSigned.substringBeforeLast("&"))

        // The signed text contains the secret only as its MD5, and the header value is appKey, a
        // colon, then this digest.
        val authorization = Md5Hasher.md5(toBeSigned)

        LogUtils.debugWithSource(
            "getAuthorizationResult",
            "$appKey$AUTH_SEPARATOR$authorization"
        )

        return "$appKey$AUTH_SEPARATOR$authorization"
    }
}
