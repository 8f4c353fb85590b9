package unnamed

import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException

class TypeTableWrapper(typeTable: x55) {
    val types: List<r55>

    init {
        var types: List<r55> = typeTable.c
        // Bit 1 marks that a first-nullable index is present
        if ((typeTable.b and 1) == 1) {
            val firstNullable = typeTable.d
            // Types from index firstNullable onward are rebuilt with bit 2 set and f true; earlier
            // ones stay as they are.
            types = types.mapIndexed { index, type ->
                if (index < firstNullable) type
                else {
                    val builder = r55.r(type)
                    builder.d = builder.d or 2
                    builder.f = true
                    val r = builder.n()
                    // A rebuilt type must be complete, or construction fails.
                    if (!r.isInitialized()) {
                        throw UninitializedMessageException()
                    }
                    r
                }
            }
        }
        this.types = types
    }

    fun getType(i: Int) = types[i]
}
