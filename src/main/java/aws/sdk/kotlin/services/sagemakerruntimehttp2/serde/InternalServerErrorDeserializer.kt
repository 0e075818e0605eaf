/*
 * Builds an InternalServerError from the JSON body of a failed HTTP response. deserialize creates
 * a builder, parses the payload into it only if the payload is non-null, then calls correctErrors
 * and build. The private helper scans the top-level object field by field: ErrorCode and Message
 * go into the builder, and unknown keys are skipped. It stops when no field remains, so key order
 * in the body does not matter.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalServerError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

class InternalServerErrorDeserializer : HttpDeserializer.NonStreaming<InternalServerError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): InternalServerError {
        val builder = InternalServerError.Builder()
        if (payload != null) {
        	deserializeInternalServerErrorError(builder, payload)
        }
        // Applied even when no body arrived, so the error can always be built from an empty
        // builder.
        builder.correctErrors()
        return builder.build()
    }
}

private fun deserializeInternalServerErrorError(builder: InternalServerError.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val ERRORCODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ErrorCode"))
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(ERRORCODE_DESCRIPTOR)
        field(MESSAGE_DESCRIPTOR)
    }

    // A body whose top level is not an object fails inside the library reader, not in this loop.
    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        loop@while (true) {
            when (findNextFieldIndex()) {
                // A duplicated key leaves its last value in the builder.
                ERRORCODE_DESCRIPTOR.index -> builder.errorCode = deserializeString()
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                // Null ends the loop at the object's close; any other unmatched index has its
                // value skipped.
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
