// Stand-in for the runtime package aws.smithy.kotlin.runtime.operation: only what this library calls.
package aws.smithy.kotlin.runtime.operation

/**
 * The context of one operation call; the deserializers take it but call nothing on it.
 */
class ExecutionContext
