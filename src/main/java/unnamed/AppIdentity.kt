package unnamed

import java.io.ObjectStreamException
import java.io.Serializable

public class AppIdentity(
    optionalId: String?,
    public val applicationId: String,
) : Serializable {
    /**
     * Values for which a17.D holds are stored as null, so equals and hashCode see one form.
     */
    public val optionalId: String? = if (a17.D(optionalId)) null else optionalId

    public override fun equals(other: Any?): Boolean {
        if (other !is AppIdentity)
            return false

        return a17.b(other.optionalId, optionalId) && a17.b(other.applicationId, applicationId)
    }

    /**
     * A null optionalId contributes 0, as Kotlin's nullable hashCode does.
     */
    public override fun hashCode(): Int = (optionalId.hashCode() xor applicationId.hashCode())

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any {
        return o3(this.optionalId, this.applicationId)
    }
}
