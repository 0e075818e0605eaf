package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext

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
