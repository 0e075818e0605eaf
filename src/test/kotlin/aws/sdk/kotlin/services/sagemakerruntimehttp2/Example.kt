/*
 * Runs the operation deserializer on two hand-built responses and prints what comes back. A 200
 * with the production-variant header and two PayloadPart event-stream messages gives a response
 * whose body flow yields "Hello, " and then "world". A 424 whose X-Amzn-Errortype is ModelError
 * makes deserialize throw a ModelError read from the JSON body, here with OriginalStatusCode 500.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelError
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ResponseStreamEvent
import aws.sdk.kotlin.services.sagemakerruntimehttp2.serde.InvokeEndpointWithBidirectionalStreamOperationDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import kotlinx.coroutines.runBlocking

/**
 * Reads a streamed 200 response with two payload parts, then a 424 that carries a ModelError.
 */
fun main() = runBlocking<Unit> {
    val deserializer = InvokeEndpointWithBidirectionalStreamOperationDeserializer()
    val part = mapOf(":message-type" to "event", ":event-type" to "PayloadPart")
    val ok = httpCall(
        200,
        mapOf("x-amzn-invoked-production-variant" to "variant-1"),
        eventStreamMessage(part, "Hello, ".encodeToByteArray()) + eventStreamMessage(part, "world".encodeToByteArray()),
    )
    val response = deserializer.deserialize(ExecutionContext(), ok)
    println("production variant: ${response.invokedProductionVariant}")
    // body is a Flow, so the parts are decoded only as collect pulls them. The cast expects every
    // event to be a PayloadPart.
    response.body?.collect { println("payload part: ${(it as ResponseStreamEvent.PayloadPart).bytes.decodeToString()}") }

    val failed = httpCall(
        424,
        mapOf("X-Amzn-Errortype" to "ModelError"),
        """{"ErrorCode":"ModelFailed","Message":"the model failed","OriginalStatusCode":500}""".encodeToByteArray(),
    )
    try {
        deserializer.deserialize(ExecutionContext(), failed)
    } catch (e: ModelError) {
        println("ModelError ${e.errorCode}: ${e.message} (original status ${e.originalStatusCode})")
    }
}
