/*
 * Pairs an optional id with an application id as a serializable value. Empty optional ids become
 * null, so equality and hashing see one form. Java serialization writes an AccessTokenAppIdPair in
 * its place.
 */
package unnamed

import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.internal.Utility
import java.io.ObjectStreamException
import java.io.Serializable

public class AppIdentity(
    optionalId: String?,
    public val applicationId: String,
) : Serializable {
    /**
     * Values for which Utility.isNullOrEmpty holds are stored as null, so equals and hashCode see one form.
     */
    public val optionalId: String? = if (Utility.isNullOrEmpty(optionalId)) null else optionalId

    public override fun equals(other: Any?): Boolean {
        if (other !is AppIdentity)
            return false

        return Utility.areObjectsEqual(other.optionalId, optionalId) && Utility.areObjectsEqual(other.applicationId, applicationId)
    }

    /**
     * Kotlin hashes a null optionalId to 0, so AppIdentity("", "a") and AppIdentity(null, "a")
     * both hash to "a".hashCode().
     */
    public override fun hashCode(): Int = (optionalId.hashCode() xor applicationId.hashCode())

    /**
     * Java serialization calls this before writing, so the stream holds an AccessTokenAppIdPair
     * built from the stored values.
     */
    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any {
        return AccessTokenAppIdPair(this.optionalId, this.applicationId)
    }
}
