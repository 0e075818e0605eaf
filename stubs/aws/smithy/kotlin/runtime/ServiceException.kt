// Stand-in for the runtime package aws.smithy.kotlin.runtime: only what this library calls.
package aws.smithy.kotlin.runtime

/**
 * An error that the service returned; the parent of the modeled errors.
 */
open class ServiceException(message: String?) : RuntimeException(message)
