// Stand-in for the runtime package aws.smithy.kotlin.runtime.http.operation: only what this library calls.
package aws.smithy.kotlin.runtime.http.operation

import aws.smithy.kotlin.runtime.http.HttpCall
import aws.smithy.kotlin.runtime.operation.ExecutionContext

/**
 * Turns an HTTP call's response into an operation's output or error.
 */
interface HttpDeserializer {
    /** Reads a response whose body has already been read into [payload]. */
    interface NonStreaming<T> {
        fun deserialize(context: ExecutionContext, call: HttpCall, payload: ByteArray?): T
    }

    /** Reads a response whose body is handed over as it streams. */
    interface Streaming<T> {
        suspend fun deserialize(context: ExecutionContext, call: HttpCall): T
    }
}
