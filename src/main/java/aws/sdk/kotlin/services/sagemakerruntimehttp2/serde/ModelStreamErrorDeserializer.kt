/*
 * Builds a ModelStreamError from the JSON body of an HTTP error response. The deserialize method
 * creates a builder and passes the payload to deserializeModelStreamErrorError only when a payload
 * exists, and that function fills the builder in place. The method then calls correctErrors and
 * build, so it returns an error object even when the body is missing.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelStreamError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

internal class ModelStreamErrorDeserializer : HttpDeserializer.NonStreaming<ModelStreamError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): ModelStreamError {
        val builder = ModelStreamError.Builder()
        // With a null payload no parsing happens, and this code sets neither errorCode nor
        // message.
        if (payload != null) {
            deserializeModelStreamErrorError(builder, payload)
        }
        builder.correctErrors()
        return builder.build()
    }
}

internal fun deserializeModelStreamErrorError(builder: ModelStreamError.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val ERRORCODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ErrorCode"))
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(ERRORCODE_DESCRIPTOR)
        field(MESSAGE_DESCRIPTOR)
    }

    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        loop@while (true) {
            // findNextFieldIndex gives the index of the next key that matches a descriptor, or
            // null at the end of the object. Unknown keys go to the else branch and their values
            // are skipped, so extra JSON fields do not stop the loop.
            when (findNextFieldIndex()) {
                ERRORCODE_DESCRIPTOR.index -> builder.errorCode = deserializeString()
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
