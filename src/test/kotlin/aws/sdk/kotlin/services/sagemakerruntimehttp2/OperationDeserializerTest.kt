/*
 * Drives the operation deserializer with built HTTP calls. A non-2xx status must throw the modeled
 * error named by the errortype header, matched in any case, or by __type in the JSON body, and a
 * plain ServiceException when the name is unknown. A 200 must give the variant header and a flow
 * of PayloadPart events. Exception and error messages end that flow with a thrown error after the
 * parts before them. Extra int headers and other event types are passed over.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalServerError
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalStreamFailure
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelError
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelStreamError
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ResponseStreamEvent
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ServiceUnavailableError
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.InvokeEndpointWithBidirectionalStreamOperationDeserializer
import aws.smithy.kotlin.runtime.ServiceException
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

class OperationDeserializerTest {
    private val part = mapOf(":message-type" to "event", ":event-type" to "PayloadPart")

    /**
     * Runs the suspend deserialize to completion on the test thread, so each test can check the
     * result or the thrown error directly.
     */
    private fun deserialize(status: Int, headers: Map<String, String>, body: ByteArray) = runBlocking {
        InvokeEndpointWithBidirectionalStreamOperationDeserializer().deserialize(ExecutionContext(), httpCall(status, headers, body))
    }

    /** The payloads that the body yields as text, and the error that ends it, if any. */
    private fun read(body: ByteArray): Pair<List<String>, Throwable?> {
        // The call has no headers here; only the body's event stream is read.
        val events = deserialize(200, emptyMap(), body).body!!
        val parts = mutableListOf<String>()
        var error: Throwable? = null
        runBlocking {
            // catch stores the error that ends the flow instead of letting it fail the test, so
            // the parts collected before it are kept for comparison.
            events.catch { error = it }.collect { parts.add((it as ResponseStreamEvent.PayloadPart).bytes.decodeToString()) }
        }
        return parts to error
    }

    @Test
    fun errorStatusThrowsTheNamedModeledError() {
        val body = """{"ErrorCode":"E","LogStreamArn":"arn","Message":"m","OriginalMessage":"om","OriginalStatusCode":500}"""
        val error = assertFailsWith<ModelError> { deserialize(424, mapOf("X-Amzn-Errortype" to "ModelError"), body.encodeToByteArray()) }
        assertEquals("E", error.errorCode)
        assertEquals("arn", error.logStreamArn)
        assertEquals("m", error.message)
        assertEquals("om", error.originalMessage)
        assertEquals(500, error.originalStatusCode)
    }

    @Test
    fun errorNameComesFromTheHeaderOrTheBody() {
        // No errortype header is set, so the name must come from __type; the test expects the
        // "ns#" prefix to be dropped before matching.
        val fromBody = """{"__type":"ns#ServiceUnavailableError","Message":"busy"}""".encodeToByteArray()
        assertEquals("busy", assertFailsWith<ServiceUnavailableError> { deserialize(503, emptyMap(), fromBody) }.message)

        // An unknown name must fall back to ServiceException itself, checked by exact class so
        // that a subclass would fail, with a message naming the operation and the status.
        val unknown = assertFailsWith<ServiceException> { deserialize(400, mapOf("x-amzn-errortype" to "Unknown"), ByteArray(0)) }
        assertEquals(ServiceException::class, unknown::class)
        assertEquals("InvokeEndpointWithBidirectionalStream failed with HTTP status 400", unknown.message)

        // The header value has a namespace prefix and a ":"-suffix, and both must be dropped to
        // reach InternalServerError. With an empty body, every field stays null.
        val headerOnly = mapOf("X-Amzn-Errortype" to "ns#InternalServerError:http://example.com/")
        val error = assertFailsWith<InternalServerError> { deserialize(500, headerOnly, ByteArray(0)) }
        assertNull(error.errorCode)
        assertNull(error.message)
    }

    @Test
    fun successStatusGivesTheVariantAndThePayloadParts() {
        val body = eventStreamMessage(part, "a".encodeToByteArray()) + eventStreamMessage(part, "b".encodeToByteArray())
        val response = deserialize(200, mapOf("x-amzn-invoked-production-variant" to "v1"), body)
        assertEquals("v1", response.invokedProductionVariant)
        assertEquals(listOf("a", "b"), read(body).first)
    }

    @Test
    fun streamExceptionsAreThrownAfterTheEventsBeforeThem() {
        val error = """{"ErrorCode":"E","Message":"m"}""".encodeToByteArray()
        val modelStreamError = mapOf(":message-type" to "exception", ":exception-type" to "ModelStreamError")
        // The exception message stops the flow after "a". Its payload has the same JSON shape as
        // the error bodies, so it gives errorCode E and message m.
        val (parts, thrown) = read(eventStreamMessage(part, "a".encodeToByteArray()) + eventStreamMessage(modelStreamError, error))
        assertEquals(listOf("a"), parts)
        assertEquals("E", (thrown as ModelStreamError).errorCode)
        assertEquals("m", thrown.message)

        val internalStreamFailure = mapOf(":message-type" to "exception", ":exception-type" to "InternalStreamFailure")
        val failure = read(eventStreamMessage(part, "a".encodeToByteArray()) + eventStreamMessage(internalStreamFailure, error))
        assertEquals(listOf("a"), failure.first)
        assertEquals("m", (failure.second as InternalStreamFailure).message)

        // An error message has no payload and carries its text in the :error-message header; the
        // flow must end with an exception whose message is that text.
        val errorMessage = mapOf(":message-type" to "error", ":error-message" to "stream broke")
        assertEquals("stream broke", read(eventStreamMessage(errorMessage, ByteArray(0))).second?.message)
    }

    @Test
    fun otherHeaderTypesAndOtherEventsArePassedOver() {
        // The int header is written as type 4 and must be decoded and ignored, not stop the read.
        val withInt = part + mapOf("chunk" to 7)
        val other = mapOf(":message-type" to "event", ":event-type" to "Other")
        val body = eventStreamMessage(withInt, "a".encodeToByteArray()) + eventStreamMessage(other, "x".encodeToByteArray()) +
            eventStreamMessage(part, "b".encodeToByteArray())
        // The "x" of the Other event is dropped, and a null error means the flow ends cleanly
        // after "b".
        assertEquals(listOf("a", "b") to null, read(body))
    }
}
