/*
 * Builds an InputValidationError from the JSON body of an HTTP error response. deserialize starts
 * an empty builder and fills it from the payload only when one is present. It then runs
 * correctErrors before build on both paths, so a missing body still yields an error object. The
 * private helper walks the top-level JSON object, copies the ErrorCode and Message keys into the
 * builder and steps over every other key.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InputValidationError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

class InputValidationErrorDeserializer : HttpDeserializer.NonStreaming<InputValidationError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): InputValidationError {
        val builder = InputValidationError.Builder()
        if (payload != null) {
        	deserializeInputValidationErrorError(builder, payload)
        }
        // Runs whether or not the payload was parsed, so the null-payload and parsed cases reach
        // build in the same state-fixing step.
        builder.correctErrors()
        return builder.build()
    }
}

private fun deserializeInputValidationErrorError(builder: InputValidationError.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val ERRORCODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ErrorCode"))
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(ERRORCODE_DESCRIPTOR)
        field(MESSAGE_DESCRIPTOR)
    }

    // The descriptors are rebuilt on every call; their index values are what findNextFieldIndex
    // reports when a key matches.
    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        loop@while (true) {
            // Null marks the end of the object, and any unmatched key's value is skipped so the
            // reader stays aligned with the next key.
            when (findNextFieldIndex()) {
                // If a key repeats, each later value overwrites the earlier one.
                ERRORCODE_DESCRIPTOR.index -> builder.errorCode = deserializeString()
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
