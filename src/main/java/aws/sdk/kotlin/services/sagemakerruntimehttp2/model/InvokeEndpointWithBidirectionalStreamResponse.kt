package aws.sdk.kotlin.services.sagemakerruntimehttp2.model

import kotlinx.coroutines.flow.Flow

class InvokeEndpointWithBidirectionalStreamResponse private constructor(builder: Builder) {
    val invokedProductionVariant: String? = builder.invokedProductionVariant

    /** The events of the response stream, read as they are collected. */
    val body: Flow<ResponseStreamEvent>? = builder.body

    class Builder {
        var invokedProductionVariant: String? = null
        var body: Flow<ResponseStreamEvent>? = null

        fun build(): InvokeEndpointWithBidirectionalStreamResponse = InvokeEndpointWithBidirectionalStreamResponse(this)

        /** Every member is optional, so an absent field stays unset. */
        internal fun correctErrors(): Builder = this
    }
}
