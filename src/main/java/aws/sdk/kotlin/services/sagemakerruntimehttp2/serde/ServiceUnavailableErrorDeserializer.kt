package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ServiceUnavailableError
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.operation.ExecutionContext

internal class ServiceUnavailableErrorDeserializer : HttpDeserializer.NonStreaming<ServiceUnavailableError> {
    override fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): ServiceUnavailableError {
        val builder = ServiceUnavailableError.Builder()
        // A null body skips parsing but still yields a built error. Every field is then left at
        // its builder default.
        if (payload != null) {
            deserializeServiceUnavailableErrorError(builder, payload)
        }
        builder.correctErrors()
        return builder.build()
    }
}
