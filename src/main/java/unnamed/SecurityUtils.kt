/*
 * Gathers static helpers: credential API feature constants, a not-null violation thrower,
 * signing-certificate digests, RSA key parsing and signature checking, a remote key fetch,
 * reflection lookups and RecyclerView scroll loops. The four reflective helpers share one
 * CrashTracker entry keyed on SecurityUtils. Once any of them records an unexpected Throwable,
 * every later call to any of them returns null at once. parsePublicKey produces the PublicKey that
 * verifySignature takes, and fetchPublicKeyById gets its result back from another thread through a
 * lock and condition.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookSdk
import com.google.android.gms.common.Feature
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

object SecurityUtils {

    @JvmField
    val formFieldChecker = FormFieldChecker(0)

    @JvmField
    val nullState = SentinelValue("NULL", 13, 0)
    @JvmField
    val uninitializedState = SentinelValue("UNINITIALIZED", 13, 0)
    @JvmField
    val doneState = SentinelValue("DONE", 13, 0)

    @JvmField
    val beginSignInApi = Feature("auth_api_credentials_begin_sign_in", 8L)
    @JvmField
    val signOutApi = Feature("auth_api_credentials_sign_out", 2L)
    private val authorizeApi = Feature("auth_api_credentials_authorize", 1L)
    private val revokeAccessApi = Feature("auth_api_credentials_revoke_access", 1L)
    @JvmField
    val savePasswordApi = Feature("auth_api_credentials_save_password", 4L)
    @JvmField
    val getSignInIntentApi = Feature("auth_api_credentials_get_sign_in_intent", 6L)


    /**
     * Holds all eight credential features. Authorize and revoke-access are private, so this array
     * is their only outside route, and the last two exist only here.
     */
    @JvmField
    val allApis = arrayOf(
        beginSignInApi,
        signOutApi,
        authorizeApi,
        revokeAccessApi,
        savePasswordApi,
        getSignInIntentApi,
        Feature("auth_api_credentials_save_account_linking_token", 3L),
        Feature("auth_api_credentials_get_phone_number_hint_intent", 3L)
    )

    @JvmStatic
    fun throwNotNullViolation(code: Int) {
        var message = if (code != 7 && code != 10) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                else "@NotNull method %s.%s must not return null"
        // The return template takes two placeholders (class, method) and the argument template
        // takes three (parameter, class, method), so args is sized to match.
        val size = if(code != 7 && code != 10) 3 else 2
        val args = arrayOfNulls<Any?>(size)
        when(code) {
            1, 3, 18, 20 -> {
                args[0] = "supertype"
            }
            4 -> {
                args[0] = "typeCheckingProcedureCallbacks"
            }
            5, 8, 23 -> {
                args[0] = "parameter"
            }
            6, 9 -> {
                args[0] = "argument"
            }
            7, 10 -> {
                args[0] = "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
            }
            11 -> {
                args[0] = "type1"
            }
            12 -> {
                args[0] = "type2"
            }
            13 -> {
                args[0] = "typeParameter"
            }
            14 -> {
                args[0] = "typeArgument"
            }
            15 -> {
                args[0] = "typeParameterVariance"
            }
            16 -> {
                args[0] = "typeArgumentVariance"
            }
            21 -> {
                args[0] = "subtypeArgumentProjection"
            }
            22 -> {
                args[0] = "supertypeArgumentProjection"
            }
            else -> {
                // Codes without their own case, such as 0, 2, 17 or 19, name the parameter
                // subtype.
                args[0] = "subtype"
            }
        }

        when(code) {
            7 -> {
                args[1] = "getOutType"
            }
            10 -> {
                args[1] = "getInType"
            }
            else -> {
                args[1] = "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
            }
        }

        when(code) {
            5, 6 -> {
                args[2] = "getOutType"
            }
            // Left empty because args has only two slots for these codes, and writing args[2]
            // would throw ArrayIndexOutOfBoundsException.
            7, 10 -> {
            }
            8, 9 -> {
                args[2] = "getInType"
            }
            11, 12 -> {
                args[2] = "equalTypes"
            }
            13, 14, 15, 16 -> {
                args[2] = "getEffectiveProjectionKind"
            }
            17, 18 -> {
                args[2] = "isSubtypeOf"
            }
            19, 20 -> {
                args[2] = "checkSubtypeForTheSameConstructor"
            }
            21, 22, 23 -> {
                args[2] = "capture"
            }
            else -> {
                args[2] = "findCorrespondingSupertype"
            }
        }

        message = String.format(message, *args)
        if(code != 7 && code != 10) {
            throw IllegalArgumentException(message)
        } else {
            throw IllegalStateException(message)
        }
    }

    /**
     * Hashes each signing certificate separately with SHA-1, since digest() resets the digest,
     * then Base64-encodes each hash and joins them with ':'. Base64.DEFAULT ends each encoding
     * with a newline, so each entry keeps that newline before the ':'. Returns "" when the package
     * is not found or SHA-1 is unavailable.
     */
    @JvmStatic
    fun getSignatureDigests(ctx: Context): String {
        return try {
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val signatures = packageInfo.signatures
            val result = StringBuilder()
            val digest = MessageDigest.getInstance("SHA1")

            signatures!!.forEach { signature ->
                digest.update(signature.toByteArray())
                result.append(Base64.encodeToString(digest.digest(), Base64.DEFAULT))
                result.append(":")
            }
            // This guard keeps an empty signature list from calling setLength(-1).
            if (result.isNotEmpty()) {
                result.setLength(result.length - 1) // Supprimer le dernier délimiteur
            }
            result.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e:NoSuchAlgorithmException) {
            ""
        }
    }

    /**
     * Returns null both when the class is missing and when the lookup fails in another way. Only
     * the second case is recorded with CrashTracker, and it disables all four reflective helpers.
     */
    @JvmStatic
    fun forNameOrNull(className: String): Class<*>? {
        return if (CrashTracker.isTracked(SecurityUtils::class.java)) {
            // crash on a previous call, ignore it to avoid following crashes
            null
        } else try {
            try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        } catch (tr: Throwable) {
            CrashTracker.trackCrash(SecurityUtils::class.java, tr)
            null
        }
    }

    /**
     * Finds a method declared on clazz itself at any visibility, but not an inherited one. A
     * missing method gives null without being recorded.
     */
    @JvmStatic
    fun getDeclaredMethodOrNull(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        return if (CrashTracker.isTracked(SecurityUtils::class.java)) {
            // crash on a previous call, ignore it to avoid following crashes
            null
        } else try {
            try {
                clazz.getDeclaredMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (tr: Throwable) {
            CrashTracker.trackCrash(SecurityUtils::class.java, tr)
            null
        }
    }

    /**
     * Unlike getDeclaredMethodOrNull, this finds only public methods, including ones inherited
     * from superclasses and interfaces.
     */
    @JvmStatic
    fun getPublicMethodOrNull(clazz: Class<*>, methodName: String, vararg args: Class<*>): Method? {
        return if (CrashTracker.isTracked(SecurityUtils::class.java)) {
            // crash on a previous call, ignore it to avoid following crashes
            null
        } else try {
            try {
                clazz.getMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (tr: Throwable) {
            CrashTracker.trackCrash(SecurityUtils::class.java, tr)
            null
        }
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePublicKey(key: String): PublicKey {
        // Accepts PEM text or bare Base64: newlines and the BEGIN/END PUBLIC KEY lines are
        // stripped before the X.509 SubjectPublicKeyInfo bytes are decoded.
        val publicKey = key.replace("\n", "").replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "")
        val decodedKey: ByteArray = Base64.decode(publicKey, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(decodedKey)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(spec)
    }


    @JvmStatic
    @Throws(InterruptedException::class, MalformedURLException::class)
    fun fetchPublicKeyById(kid: String): String? {
        var url = URL("https", "www." + FacebookSdk.domain, "/.well-known/oauth/openid/keys/")
        val lock = ReentrantLock()
        val condition: Condition = lock.newCondition()
        val keyHolder = ResultHolder()

        FacebookSdk.getExecutor().execute(KeyFetchTask(url, keyHolder, kid, lock, condition))

        // wait at most five seconds for the fetch task to signal
        lock.lock()
        try {
            // The result of await is ignored, so a signal and a timeout both go on to read
            // keyHolder.
            condition.await(5000, TimeUnit.MILLISECONDS)
        } finally {
            // Unlocking in finally releases the lock even when an interrupt ends the wait and
            // InterruptedException propagates.
            lock.unlock()
        }
        return keyHolder.value as String?
    }

    /**
     * Passes null as the receiver for static methods; otherwise the receiver is first cast to
     * clazz, and a failed cast counts as a tracked crash. Access errors and exceptions thrown by
     * the target return null without being tracked, and a void method also returns null.
     */
    @JvmStatic
    fun <T> invokeMethod(clazz: Class<T>, `object`: Any?, method: Method, vararg args: Any?): Any? {
        return if (CrashTracker.isTracked(SecurityUtils::class.java)) {
            // crash on a previous call, ignore it to avoid following crashes
            null
        } else try {
            val object1 = if (`object` != null) clazz.cast(`object`) else null
            try {
                method.invoke(object1, *args)
            } catch (e: IllegalAccessException) {
                null
            } catch (e: InvocationTargetException) {
                null
            }
        } catch (tr: Throwable) {
            CrashTracker.trackCrash(SecurityUtils::class.java, tr)
            null
        }
    }

    @JvmStatic
    fun scrollUntilLimit(
            scrollStrategy: ScrollStrategy,
            isAtStart: Boolean,
            recyclerView: RecyclerView,
            parentView: View,
            currentFirstPosition: Int,
    ): Boolean {
        // Runs scrollStep once per position from currentFirstPosition down to 0 inclusive, so
        // position 3 gives four steps. If the view is not at the start or the position is
        // negative, no step runs.
        val scrollAttempts = if (isAtStart && currentFirstPosition >= 0) {
            (currentFirstPosition downTo 0).onEach {
                scrollStrategy.scrollStep(parentView, recyclerView)
            }.count()
        } else 0

        // All steps have already run before the limit test. Four steps against a stepLimit() of 5
        // give true, six give false, and not being at the start always gives false.
        return isAtStart && scrollAttempts <= scrollStrategy.stepLimit()
    }

    @JvmStatic
    fun scrollUntilLimitWithOffset(
            scrollStrategy: ScrollStrategy,
            isAtEnd: Boolean,
            recyclerView: RecyclerView,
            parentView: View,
            endPosition: Int,
            startPosition: Int,
            offsetValue: Int,
    ): Boolean {
        // Runs endPosition - startPosition steps, so start 2 and end 6 give four. No step runs
        // unless the view is at the end and start is below end.
        val scrollAttempts = if (isAtEnd && startPosition < endPosition) {
            (startPosition until endPosition).onEach {
                scrollStrategy.scrollStep(parentView, recyclerView)
            }.count()
        } else 0

        // The offset shrinks the allowance: four steps with a stepLimit() of 10 and an offset of 3
        // pass, since 4 <= 7, but an offset of 7 fails.
        return isAtEnd && scrollAttempts <= scrollStrategy.stepLimit() - offsetValue
    }

    @JvmStatic
    fun verifySignature(publicKey: PublicKey, data: String, signature: String): Boolean {
        return try {
            // Checks an RSA PKCS#1 v1.5 signature with SHA-256 over the UTF-8 bytes of data.
            val sig: java.security.Signature = java.security.Signature.getInstance("SHA256withRSA")
            sig.initVerify(publicKey)
            val dataBytes: ByteArray = data.toByteArray(Charsets.UTF_8)
            sig.update(dataBytes)
            // The signature must be URL-safe Base64. Bad encoding, a key that does not match or
            // any other exception gives false instead of throwing.
            val sigBytes: ByteArray = Base64.decode(signature, Base64.URL_SAFE)
            sig.verify(sigBytes)
        } catch (e: Exception) {
            false
        }
    }
}
