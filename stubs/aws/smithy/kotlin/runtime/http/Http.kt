// Stand-in for the runtime package aws.smithy.kotlin.runtime.http: only what this library calls.
package aws.smithy.kotlin.runtime.http

import java.io.InputStream

class HttpCall(val response: HttpResponse)

class HttpResponse(val status: HttpStatusCode, val headers: Headers, val body: HttpBody)

class HttpStatusCode(val value: Int)

fun HttpStatusCode.isSuccess(): Boolean = value in 200..299

/**
 * Response headers; a name is looked up whatever its case, as HTTP/2 sends names in lower case.
 */
class Headers(values: Map<String, String>) {
    private val values = values.mapKeys { it.key.lowercase() }

    operator fun get(name: String): String? = values[name.lowercase()]
}

/**
 * A response body, read from [source] as it arrives.
 */
class HttpBody(val source: InputStream)

/**
 * Reads the rest of the body; null when it is empty.
 */
suspend fun HttpBody.readAll(): ByteArray? = source.readAllBytes().takeIf { it.isNotEmpty() }
