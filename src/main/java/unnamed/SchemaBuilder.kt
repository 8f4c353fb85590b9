/*
 * Builds a schema step by step. Each added type gets a builder seeded with the current schema, and
 * that builder's result then replaces the schema.
 */
package unnamed

import dev.chrisbanes.insetter.Insetter.Builder

class SchemaBuilder {

    var schema: Builder? = null

    fun addType(
        typeName: Int,
        f: SettingsLambda
    ) {
        if (typeName == 0) {
            throw IllegalArgumentException(("A type is required"))
        }
        val typeBuilder = TypeBuilder(typeName, schema)
        f.invoke(typeBuilder)
        schema = typeBuilder.schema
    }
}
