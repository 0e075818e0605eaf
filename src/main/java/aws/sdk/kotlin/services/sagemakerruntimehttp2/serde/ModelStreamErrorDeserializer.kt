package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelStreamError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext

internal class ModelStreamErrorDeserializer : HttpDeserializer.NonStreaming<ModelStreamError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): ModelStreamError {
        val builder = ModelStreamError.Builder()
        // With no body, the builder keeps only defaults. correctErrors and build still run, so an
        // error object is always returned.
        if (payload != null) {
            deserializeModelStreamErrorError(builder, payload)
        }
        builder.correctErrors()
        return builder.build()
    }
}
