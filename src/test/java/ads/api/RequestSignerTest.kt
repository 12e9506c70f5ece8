package ads.api

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

/** The X-Satel-Authorization value against digests computed by hand from the same inputs. */
class RequestSignerTest {
    /**
     * A fixed date keeps the expected digests stable.
     */
    private val date = "Sat, 12 Dec 2026 21:00:00 GMT"

    @Test
    fun signsMethodPathDateLengthAndSecretDigest() {
        // The body {"a":1} is 7 bytes, which is the signed length 7.
        val post = Request.Builder().url("https://ad.example/v1/feed?page=2")
            .post("{\"a\":1}".toRequestBody("application/json".toMediaType())).build()
        // md5("POST&/v1/feed&<date>&7&" + md5("s3cret")): the query string is not signed
        assertEquals("key1:6e6fa97bcb493556ff4b47dfe7ea7335", RequestSigner.buildAuthorization(post, date, "key1", "s3cret"))

        val get = Request.Builder().url("https://ad.example/v1/feed").build()
        // a request without a body signs its length as "null"
        assertEquals("key1:799e21be3c28e82c36db9a15eaba7314", RequestSigner.buildAuthorization(get, date, "key1", "s3cret"))
    }

    @Test
    fun formatsTheDateAsHttpDateInGmt() {
        // The day of the month is not zero-padded: 1, not 01.
        assertEquals("Thu, 1 Jan 1970 00:00:00 GMT", RequestSigner.formatHttpDate(0L))
    }
}
