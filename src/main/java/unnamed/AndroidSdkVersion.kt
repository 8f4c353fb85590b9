/*
 * Reads Android's SDK_INT by reflection; the result is null off Android, on any failure, or when
 * the value is not positive.
 */
package unnamed

private object AndroidSdkVersion {

    val sdkInt: Int? = try {
        val buildClass = Class.forName("android.os.Build\$VERSION")
        val sdkIntField = buildClass.getField("SDK_INT")
        sdkIntField.get(null) as? Int
    } catch (ignored: Throwable) {
        null
    }?.takeIf { it > 0 }
}
