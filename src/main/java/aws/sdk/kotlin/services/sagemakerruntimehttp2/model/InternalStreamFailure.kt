package aws.sdk.kotlin.services.sagemakerruntimehttp2.model

import aws.smithy.kotlin.runtime.ServiceException

class InternalStreamFailure private constructor(builder: Builder) : ServiceException(builder.message) {
    class Builder {
        var message: String? = null

        fun build(): InternalStreamFailure = InternalStreamFailure(this)

        /** Every member is optional, so an absent field stays unset. */
        internal fun correctErrors(): Builder = this
    }
}
