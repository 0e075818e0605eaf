/*
 * Builds test inputs: an HttpCall around a fixed status, headers and body, and the bytes of one
 * event-stream message in the big-endian layout that readMessage decodes. eventStreamMessage
 * writes the headers into their own buffer first, so their length is known before the prelude is
 * written.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2

import aws.smithy.kotlin.runtime.http.Headers
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.HttpResponse
import aws.smithy.kotlin.runtime.http.HttpStatusCode
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32

/**
 * A call whose response has the given status, headers and body.
 */
fun httpCall(status: Int, headers: Map<String, String>, body: ByteArray): HttpCall =
    HttpCall(HttpResponse(HttpStatusCode(status), Headers(headers), HttpBody(body.inputStream())))

/**
 * Writes one event-stream message; header values are strings (type 7) or ints (type 4).
 */
fun eventStreamMessage(headers: Map<String, Any>, payload: ByteArray): ByteArray {
    val headerBytes = ByteArrayOutputStream()
    DataOutputStream(headerBytes).run {
        for ((name, value) in headers) {
            writeByte(name.length)
            writeBytes(name)
            if (value is Int) {
                writeByte(4)
                writeInt(value)
            } else {
                val bytes = value.toString().encodeToByteArray()
                writeByte(7)
                writeShort(bytes.size)
                write(bytes)
            }
        }
    }
    val message = ByteArrayOutputStream()
    DataOutputStream(message).run {
        // The total counts the 12-byte prelude, the headers, the payload and the 4-byte trailing
        // CRC. For example, a single ":message-type" header with the value "event" takes
        // 1+13+1+2+5=22 bytes, so with the payload "a" the total is 16+22+1=39.
        writeInt(16 + headerBytes.size() + payload.size)
        writeInt(headerBytes.size())
        // At this point message holds only the two lengths, so this CRC covers just the 8-byte
        // prelude. The second CRC below covers every byte written before it.
        writeInt(crc(message.toByteArray()).toInt())
        write(headerBytes.toByteArray())
        write(payload)
        writeInt(crc(message.toByteArray()).toInt())
    }
    return message.toByteArray()
}

private fun crc(bytes: ByteArray): Long = CRC32().apply { update(bytes) }.value
