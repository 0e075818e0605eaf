/*
 * Turns the HTTP response of the bidirectional stream call into a response object or a thrown
 * error. deserialize checks the status first. On failure it reads the whole body and passes it to
 * the error helper, which never returns. On success it copies the invoked-variant header and sets
 * body to a flow over the response's event-stream source. Messages are read only when a collector
 * pulls them, which happens after deserialize has returned.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InvokeEndpointWithBidirectionalStreamResponse
import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ResponseStreamEvent
import aws.smithy.kotlin.runtime.ServiceException
import aws.smithy.kotlin.runtime.eventstream.readMessage
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.isSuccess
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.http.readAll
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName
import kotlinx.coroutines.flow.flow

class InvokeEndpointWithBidirectionalStreamOperationDeserializer : HttpDeserializer.Streaming<InvokeEndpointWithBidirectionalStreamResponse> {
    override suspend fun deserialize(context: ExecutionContext, call: HttpCall): InvokeEndpointWithBidirectionalStreamResponse {
        val response = call.response
        // The status must be tested first: the success path leaves the body unread so the flow can
        // consume it as a stream.
        if (!response.status.isSuccess()) {
            // The error deserializers take a ByteArray, so the failed body is read into memory in
            // full.
            val payload = response.body.readAll()
        	throwInvokeEndpointWithBidirectionalStreamError(context, call, payload)
        }

        val builder = InvokeEndpointWithBidirectionalStreamResponse.Builder()
        // Stays null when the header is absent.
        builder.invokedProductionVariant = response.headers["X-Amzn-Invoked-Production-Variant"]
        builder.deserializeInvokeEndpointWithBidirectionalStreamOperationBody(call)
        // Runs after body is set, so the flow is part of what gets corrected and built.
        builder.correctErrors()
        return builder.build()
    }
}

/**
 * Names the error as the JSON REST protocol does: the X-Amzn-Errortype header, else the body's
 * __type or code key, without what follows the first ':' or stands before the last '#'. Throws
 * what that error's deserializer builds, or a ServiceException for a name that no model has.
 */
private fun throwInvokeEndpointWithBidirectionalStreamError(context: ExecutionContext, call: HttpCall, payload: ByteArray?): Nothing {
    val response = call.response
    // The header wins; the body is parsed for a name only when the header is missing and a payload
    // exists.
    var errorType = response.headers["X-Amzn-Errortype"]
    if (errorType == null && payload != null) {
        val TYPE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("__type"))
        val CODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("code"))
        val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
            field(TYPE_DESCRIPTOR)
            field(CODE_DESCRIPTOR)
        }
        var code: String? = null
        JsonDeserializer(payload).deserializeStruct(OBJ_DESCRIPTOR) {
            loop@while (true) {
                when (findNextFieldIndex()) {
                    TYPE_DESCRIPTOR.index -> errorType = deserializeString()
                    CODE_DESCRIPTOR.index -> code = deserializeString()
                    null -> break@loop
                    else -> skipValue()
                }
            }
        }
        // __type is preferred; code is used only when __type was absent.
        errorType = errorType ?: code
    }

    // For example, "ns#ModelError:detail" becomes "ns#ModelError" and then "ModelError". A null
    // name falls to the generic exception that carries the status code.
    throw when (errorType?.substringBefore(':')?.substringAfterLast('#')) {
        "InputValidationError" -> InputValidationErrorDeserializer().deserialize(context, call, payload)
        "InternalServerError" -> InternalServerErrorDeserializer().deserialize(context, call, payload)
        "InternalStreamFailure" -> InternalStreamFailureDeserializer().deserialize(context, call, payload)
        "ModelError" -> ModelErrorDeserializer().deserialize(context, call, payload)
        "ModelStreamError" -> ModelStreamErrorDeserializer().deserialize(context, call, payload)
        "ServiceUnavailableError" -> ServiceUnavailableErrorDeserializer().deserialize(context, call, payload)
        else -> ServiceException("InvokeEndpointWithBidirectionalStream failed with HTTP status ${response.status.value}")
    }
}

/**
 * Sets body to a flow that reads the response's event-stream messages one at a time, as its
 * collector asks: a PayloadPart event is emitted, other events are passed over, and an exception
 * or error message is thrown.
 */
private fun InvokeEndpointWithBidirectionalStreamResponse.Builder.deserializeInvokeEndpointWithBidirectionalStreamOperationBody(call: HttpCall) {
    val source = call.response.body.source
    // The flow is cold, so nothing is read from source until it is collected.
    body = flow {
        loop@while (true) {
            // A null message means the stream ended, which completes the flow normally.
            val message = source.readMessage() ?: break@loop
            // Event messages whose event-type is not PayloadPart are dropped. An exception message
            // is mapped by its exception-type. A missing or unknown message-type throws with the
            // error-message header, which may be null.
            when (message.headers[":message-type"]) {
                "event" -> if (message.headers[":event-type"] == "PayloadPart") emit(ResponseStreamEvent.PayloadPart(message.payload))
                "exception" -> throw when (val type = message.headers[":exception-type"]) {
                    "ModelStreamError" -> deserializeModelStreamErrorPayload(message.payload)
                    "InternalStreamFailure" -> deserializeInternalStreamFailurePayload(message.payload)
                    else -> ServiceException(type?.toString())
                }
                else -> throw ServiceException(message.headers[":error-message"]?.toString())
            }
        }
    }
}
