package aws.sdk.kotlin.services.sagemakerruntimehttp2.model

/**
 * An event of the response stream.
 */
sealed class ResponseStreamEvent {
    /** A part of the model's output: the payload of one message. */
    class PayloadPart(val bytes: ByteArray) : ResponseStreamEvent()
}
