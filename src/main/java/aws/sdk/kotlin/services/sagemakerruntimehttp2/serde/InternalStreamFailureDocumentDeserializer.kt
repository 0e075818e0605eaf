/*
 * Reads an InternalStreamFailure from a Deserializer the caller supplies, taking only the Message
 * key and skipping all others. Because it does not build the JSON reader itself, the payload
 * wrapper can hand it a reader over event-stream message bytes.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalStreamFailure
import aws.smithy.kotlin.runtime.serde.Deserializer
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

internal fun deserializeInternalStreamFailureDocument(deserializer: Deserializer): InternalStreamFailure {
    val builder = InternalStreamFailure.Builder()
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(MESSAGE_DESCRIPTOR)
    }

    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        loop@while (true) {
            when (findNextFieldIndex()) {
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                null -> break@loop
                else -> skipValue()
            }
        }
    }
    // Same finishing order as the HTTP error path: correct the builder first, then build.
    builder.correctErrors()
    return builder.build()
}
