/*
 * Decrypts each response body after the network call: the whole body is read as text in its
 * declared charset, or UTF-8 if none is given, then AES-decrypted with key, iv and transformation,
 * Base64-decoded and trimmed. The result goes into a new body that keeps the original content
 * type. If any step throws, the exception is logged and the original response is returned; a
 * response with no body is logged and passed through.
 */
package app.net

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource

class AesDecryptInterceptor : Interceptor {
     /**
      * Key, IV and transformation are read on every call, so changing them affects every later
      * response; key and IV are turned into UTF-8 bytes.
      */
     var key = "KEY_PLACEHOLDER"
     var iv = "IV_PLACEHOLDER"
     var transformation = "AES/CBC/PKCS7Padding"

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val responseBody = response.body
        return if (responseBody != null) {
            try {
                val source: BufferedSource = responseBody.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer: Buffer = source.buffer()
                var charset = Charset.forName("UTF-8")
                val contentType: MediaType? = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(charset)
                }
                // Reading a clone leaves the buffered bytes in place, so the original response can
                // still be returned with its body intact if decryption fails.
                var resultText = buffer.clone().readString(charset)

                val contents = EncryptUtils.decryptAES(resultText.toByteArray(),iv.toByteArray(),transformation,key.toByteArray())
                val base64Decode = EncodeUtils.base64Decode(contents)
                // The decrypted bytes are Base64 text, and their decoded bytes become the new text
                // as UTF-8.
                resultText = String(base64Decode)
                val newBody : ResponseBody = ResponseBody.create(contentType,resultText.trim())
                response.newBuilder().body(newBody).build()
            } catch (ex: Exception) {
                LogUtils.e("解密异常====》$ex")
                response
            }
        } else {
            LogUtils.d("响应体为空")
            response
        }
    }
}
