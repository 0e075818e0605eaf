/*
 * Wraps raw JSON bytes in a JsonDeserializer and hands it to deserializeModelStreamErrorDocument,
 * which matches the fields and builds the error.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.ModelStreamError
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer

fun deserializeModelStreamErrorPayload(payload: ByteArray): ModelStreamError {
    val deserializer = JsonDeserializer(payload)
    return deserializeModelStreamErrorDocument(deserializer)
}
