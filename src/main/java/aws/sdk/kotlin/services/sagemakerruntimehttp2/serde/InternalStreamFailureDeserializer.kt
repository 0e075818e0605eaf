/*
 * Builds an InternalStreamFailure from the JSON body of a failed HTTP response, reading only the
 * Message key. deserialize makes a builder, fills it from the payload when one exists, then
 * corrects and builds it. The private helper loops over the object's keys and stores Message.
 * Every other key's value is skipped, so extra fields in the body are ignored rather than
 * rejected.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalStreamFailure
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

class InternalStreamFailureDeserializer : HttpDeserializer.NonStreaming<InternalStreamFailure> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): InternalStreamFailure {
        val builder = InternalStreamFailure.Builder()
        if (payload != null) {
        	deserializeInternalStreamFailureError(builder, payload)
        }
        // Runs on the null-payload path too, so the result never depends on whether a body was
        // present.
        builder.correctErrors()
        return builder.build()
    }
}

private fun deserializeInternalStreamFailureError(builder: InternalStreamFailure.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(MESSAGE_DESCRIPTOR)
    }

    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        loop@while (true) {
            when (findNextFieldIndex()) {
                // A repeated Message key keeps the last value read.
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                // Reaching the end of the object ends the loop; unknown keys fall to skipValue so
                // the next key can be found.
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
