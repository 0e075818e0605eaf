// Stand-in for the runtime package aws.smithy.kotlin.runtime.serde.json: only what this library
// calls; jackson-core does the tokenizing.
package aws.smithy.kotlin.runtime.serde.json

import aws.smithy.kotlin.runtime.serde.Deserializer
import aws.smithy.kotlin.runtime.serde.FieldIterator
import aws.smithy.kotlin.runtime.serde.FieldTrait
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonToken

/**
 * The key under which a field stands in a JSON object.
 */
class JsonSerialName(val name: String) : FieldTrait

class JsonDeserializer(payload: ByteArray) : Deserializer {
    private val parser = JsonFactory().createParser(payload)

    override fun deserializeStruct(descriptor: SdkObjectDescriptor): FieldIterator {
        check(parser.nextToken() == JsonToken.START_OBJECT) { "expected a JSON object" }
        return object : FieldIterator {
            override fun findNextFieldIndex(): Int? {
                if (parser.nextToken() != JsonToken.FIELD_NAME) return null
                val name = parser.currentName()
                parser.nextToken()
                return descriptor.fields.find { (it.trait as? JsonSerialName)?.name == name }?.index ?: -1
            }

            override fun deserializeString(): String = checkNotNull(parser.valueAsString) { "expected a JSON string" }

            override fun deserializeInt(): Int = parser.intValue

            override fun skipValue() {
                parser.skipChildren()
            }
        }
    }
}
