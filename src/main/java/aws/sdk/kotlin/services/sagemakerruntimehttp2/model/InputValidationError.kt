/*
 * A service error with an optional error code. Fields are set on the Builder, and build hands it
 * to the private constructor, which copies the code and gives the message to ServiceException.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.model

import aws.smithy.kotlin.runtime.ServiceException

class InputValidationError private constructor(builder: Builder) : ServiceException(builder.message) {
    val errorCode: String? = builder.errorCode

    class Builder {
        var errorCode: String? = null
        var message: String? = null

        fun build(): InputValidationError = InputValidationError(this)

        /** Every member is optional, so an absent field stays unset. */
        internal fun correctErrors(): Builder = this
    }
}
