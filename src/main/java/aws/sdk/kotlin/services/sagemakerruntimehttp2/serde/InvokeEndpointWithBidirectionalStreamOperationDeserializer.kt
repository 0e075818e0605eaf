package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InvokeEndpointWithBidirectionalStreamResponse
import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.http.isSuccess
import aws.smithy.kotlin.runtime.http.operation.HttpDeserializer
import aws.smithy.kotlin.runtime.http.readAll
import aws.smithy.kotlin.runtime.operation.ExecutionContext

class InvokeEndpointWithBidirectionalStreamOperationDeserializer : HttpDeserializer.Streaming<InvokeEndpointWithBidirectionalStreamResponse> {
    override suspend fun deserialize(context: ExecutionContext, call: HttpCall): InvokeEndpointWithBidirectionalStreamResponse {
        val response = call.response
        // On a non-success status, the whole body is read into memory so the error can be parsed
        // from bytes.
        if (!response.status.isSuccess()) {
            val payload = response.body.readAll()
        	throwInvokeEndpointWithBidirectionalStreamError(context, call, payload)
        }

        val builder = InvokeEndpointWithBidirectionalStreamResponse.Builder()
        // When the header is absent, invokedProductionVariant is left null.
        builder.invokedProductionVariant = response.headers["X-Amzn-Invoked-Production-Variant"]
        // Header values are set before the body is handed over.
        builder.deserializeInvokeEndpointWithBidirectionalStreamOperationBody(call)
        builder.correctErrors()
        return builder.build()
    }
}
