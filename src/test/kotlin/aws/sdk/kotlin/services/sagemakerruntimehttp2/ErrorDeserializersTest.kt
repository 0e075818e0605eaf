/*
 * Checks the error deserializers against small JSON bodies. Each modeled error must get ErrorCode
 * and Message from the same body, whether it is read as raw bytes or through a JsonDeserializer.
 * Unknown keys with nested values are skipped whole, and a repeated key keeps its last value. A
 * null payload leaves every ModelError field null.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2

import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.InputValidationErrorDeserializer
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.InternalServerErrorDeserializer
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.InternalStreamFailureDeserializer
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.ModelErrorDeserializer
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.deserializeInternalStreamFailurePayload
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.deserializeModelStreamErrorDocument
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.deserializeModelStreamErrorPayload
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ErrorDeserializersTest {
    private val context = ExecutionContext()
    /**
     * The call's own body is empty; each test passes the JSON it checks as the payload argument
     * instead.
     */
    private val call = httpCall(400, emptyMap(), ByteArray(0))
    /**
     * Has ErrorCode E1 and Message m1, which every error type below must report unchanged.
     */
    private val body = """{"ErrorCode":"E1","Message":"m1"}""".encodeToByteArray()

    @Test
    fun inputValidationError() {
        val error = InputValidationErrorDeserializer().deserialize(context, call, body)
        assertEquals("E1", error.errorCode)
        assertEquals("m1", error.message)
    }

    @Test
    fun internalServerError() {
        val error = InternalServerErrorDeserializer().deserialize(context, call, body)
        assertEquals("E1", error.errorCode)
        assertEquals("m1", error.message)
    }

    @Test
    fun internalStreamFailure() {
        assertEquals("m1", InternalStreamFailureDeserializer().deserialize(context, call, body).message)
    }

    @Test
    fun internalStreamFailurePayload() {
        assertEquals("m1", deserializeInternalStreamFailurePayload(body).message)
    }

    @Test
    fun modelStreamErrorPayloadAndDocument() {
        // The payload form takes raw bytes, and the document form takes a JsonDeserializer already
        // built over the same bytes; both must give the same two fields.
        for (error in listOf(deserializeModelStreamErrorPayload(body), deserializeModelStreamErrorDocument(JsonDeserializer(body)))) {
            assertEquals("E1", error.errorCode)
            assertEquals("m1", error.message)
        }
    }

    @Test
    fun unknownKeysAreSkippedWholeAndARepeatedKeyKeepsItsLastValue() {
        // The ErrorCode "inner" and the Message "x" sit inside Extra, which is skipped whole, so
        // they never reach the builder. The top-level ErrorCode comes first as E1 and then as E2,
        // so E2 stands. Items, an array of an array and an object, is skipped the same way.
        val payload = """{"Extra":{"ErrorCode":"inner","List":[1,{"Message":"x"}]},"ErrorCode":"E1","Items":[[2],{}],"ErrorCode":"E2","Message":"m"}"""
        val error = InputValidationErrorDeserializer().deserialize(context, call, payload.encodeToByteArray())
        assertEquals("E2", error.errorCode)
        assertEquals("m", error.message)
    }

    @Test
    fun nullPayloadLeavesEveryFieldUnset() {
        // With a null payload, no JSON is read, so build gets a builder on which nothing is set.
        val error = ModelErrorDeserializer().deserialize(context, call, null)
        assertNull(error.errorCode)
        assertNull(error.logStreamArn)
        assertNull(error.message)
        assertNull(error.originalMessage)
        assertNull(error.originalStatusCode)
    }
}
