// Stand-in for the runtime package aws.smithy.kotlin.runtime.serde: only what this library calls.
package aws.smithy.kotlin.runtime.serde

enum class SerialKind { String, Integer }

/**
 * A trait that tells a format how a field is written, such as its name.
 */
interface FieldTrait

/**
 * One field of a structure; [index] is its place among the fields of its [SdkObjectDescriptor].
 */
class SdkFieldDescriptor(val kind: SerialKind, val trait: FieldTrait) {
    var index: Int = 0
        internal set
}

class SdkObjectDescriptor private constructor(val fields: List<SdkFieldDescriptor>) {
    class Builder {
        private val fields = mutableListOf<SdkFieldDescriptor>()

        /** Adds [field], numbering it in the order the fields are given. */
        fun field(field: SdkFieldDescriptor) {
            field.index = fields.size
            fields.add(field)
        }

        internal fun build(): SdkObjectDescriptor = SdkObjectDescriptor(fields)
    }

    companion object {
        fun build(block: Builder.() -> Unit): SdkObjectDescriptor = Builder().apply(block).build()
    }
}

/**
 * Reads the fields of one structure in the order they arrive.
 */
interface FieldIterator {
    /**
     * The index of the next key's descriptor; for a key that no descriptor names, a value that
     * matches none; null where the structure ends.
     */
    fun findNextFieldIndex(): Int?

    fun deserializeString(): String

    fun deserializeInt(): Int

    /** Skips the current value whole, nested objects and arrays included. */
    fun skipValue()
}

interface Deserializer {
    fun deserializeStruct(descriptor: SdkObjectDescriptor): FieldIterator
}

fun Deserializer.deserializeStruct(descriptor: SdkObjectDescriptor, block: FieldIterator.() -> Unit) {
    deserializeStruct(descriptor).block()
}
