/*
 * Builds a ModelError from an error response whose JSON body has already been read in full. The
 * deserializer starts with an empty builder, fills it from the payload only when there is one,
 * then calls correctErrors and builds. deserializeModelErrorError maps each JSON key onto a
 * builder member by matching descriptor indexes. A null payload yields a ModelError whose members
 * are all unset.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

internal class ModelErrorDeserializer : HttpDeserializer.NonStreaming<ModelError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): ModelError {
        val builder = ModelError.Builder()
        if (payload != null) {
            deserializeModelErrorError(builder, payload)
        }
        builder.correctErrors()
        return builder.build()
    }
}

internal fun deserializeModelErrorError(builder: ModelError.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val ERRORCODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ErrorCode"))
    val LOGSTREAMARN_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("LogStreamArn"))
    val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Message"))
    val ORIGINALMESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("OriginalMessage"))
    val ORIGINALSTATUSCODE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.Integer, JsonSerialName("OriginalStatusCode"))
    // The order of the field calls numbers the descriptors: ErrorCode gets 0, LogStreamArn 1,
    // Message 2, OriginalMessage 3 and OriginalStatusCode 4. The when below matches on these
    // indexes.
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(ERRORCODE_DESCRIPTOR)
        field(LOGSTREAMARN_DESCRIPTOR)
        field(MESSAGE_DESCRIPTOR)
        field(ORIGINALMESSAGE_DESCRIPTOR)
        field(ORIGINALSTATUSCODE_DESCRIPTOR)
    }

    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        // The loop runs until findNextFieldIndex returns null at the end of the object. Keys that
        // match no descriptor fall to else, so their values are skipped whole. For example,
        // {"Message":"m","Extra":{"a":1}} sets message and then skips the nested object.
        loop@while (true) {
            when (findNextFieldIndex()) {
                ERRORCODE_DESCRIPTOR.index -> builder.errorCode = deserializeString()
                LOGSTREAMARN_DESCRIPTOR.index -> builder.logStreamArn = deserializeString()
                MESSAGE_DESCRIPTOR.index -> builder.message = deserializeString()
                ORIGINALMESSAGE_DESCRIPTOR.index -> builder.originalMessage = deserializeString()
                // OriginalStatusCode is the only field read as an Int; the other four are strings.
                ORIGINALSTATUSCODE_DESCRIPTOR.index -> builder.originalStatusCode = deserializeInt()
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
