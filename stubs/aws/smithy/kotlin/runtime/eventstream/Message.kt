// Stand-in for the runtime's event-stream framing: only the decoding that this library calls.
// The prelude and message CRCs are not checked.
package aws.smithy.kotlin.runtime.eventstream

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * One event-stream message: its headers by name, and its payload.
 */
class Message(val headers: Map<String, Any>, val payload: ByteArray)

/**
 * Reads the next message, big-endian: total length, headers length, prelude CRC, the headers, the
 * payload and the message CRC. Null when the stream has ended.
 */
fun InputStream.readMessage(): Message? {
    val prelude = readNBytes(12)
    if (prelude.isEmpty()) return null
    val lengths = ByteBuffer.wrap(prelude)
    val totalLength = lengths.int
    val headersLength = lengths.int
    val rest = ByteBuffer.wrap(readNBytes(totalLength - 12))
    val headers = mutableMapOf<String, Any>()
    while (rest.position() < headersLength) {
        val name = rest.bytes(rest.get().toInt() and 0xff).decodeToString()
        headers[name] = when (val type = rest.get().toInt()) {
            0 -> true
            1 -> false
            2 -> rest.get()
            3 -> rest.short
            4 -> rest.int
            5, 8 -> rest.long
            6 -> rest.bytes(rest.short.toInt() and 0xffff)
            7 -> rest.bytes(rest.short.toInt() and 0xffff).decodeToString()
            9 -> rest.bytes(16)
            else -> error("unknown header value type $type")
        }
    }
    return Message(headers, rest.bytes(totalLength - 16 - headersLength))
}

private fun ByteBuffer.bytes(count: Int): ByteArray = ByteArray(count).also { get(it) }
