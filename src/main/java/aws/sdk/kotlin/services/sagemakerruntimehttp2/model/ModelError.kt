/*
 * A service error that carries an error code, a log stream ARN, and the original message and
 * status code, besides the message kept by ServiceException. Each value is nullable and stays null
 * unless set on the Builder. The private constructor copies each value from the Builder once.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.model

import aws.smithy.kotlin.runtime.ServiceException

class ModelError private constructor(builder: Builder) : ServiceException(builder.message) {
    val errorCode: String? = builder.errorCode
    val logStreamArn: String? = builder.logStreamArn
    val originalMessage: String? = builder.originalMessage
    val originalStatusCode: Int? = builder.originalStatusCode

    class Builder {
        var errorCode: String? = null
        var logStreamArn: String? = null
        var message: String? = null
        var originalMessage: String? = null
        var originalStatusCode: Int? = null

        fun build(): ModelError = ModelError(this)

        /** Every member is optional, so an absent field stays unset. */
        internal fun correctErrors(): Builder = this
    }
}
