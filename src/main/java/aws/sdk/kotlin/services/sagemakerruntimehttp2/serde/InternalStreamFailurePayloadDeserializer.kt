/*
 * Wraps raw bytes in a JsonDeserializer for deserializeInternalStreamFailureDocument; the response
 * stream reader uses it for exception messages.
 */
package aws.sdk.kotlin.services.sagemakerruntimehttp2.serde

import aws.sdk.kotlin.services.sagemakerruntimehttp2.model.InternalStreamFailure
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer

fun deserializeInternalStreamFailurePayload(payload: ByteArray): InternalStreamFailure = deserializeInternalStreamFailureDocument(JsonDeserializer(payload))
