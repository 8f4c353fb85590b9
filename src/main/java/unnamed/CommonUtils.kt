/*
 * Reads stored account tokens into account keys and reruns network work that failed while offline.
 * Both token parsers map absent or unusable text to null. withRetry loops until its block succeeds
 * or fails in a way it does not retry.
 */
package unnamed

import com.auth0.android.jwt.JWT
import java.io.IOException
import kotlinx.coroutines.flow.first

/**
 * Shrunk static helpers: reading the tokens AccountManager keeps for an account, and retrying
 * network work once the device is back online.
 */
object CommonUtils {
    /** An access token must be a JWT; anything else, or nothing, gives null. */
    fun parseAccessToken(text: String?): AccountKey? =
        text?.takeIf { runCatching { JWT(it) }.isSuccess }?.let { AccountKey(it) }

    /** A refresh token is kept as it is; a missing one is stored as "" and gives null. */
    fun parseRefreshToken(text: String?): ParsedAccount? =
        text?.takeIf { it.isNotEmpty() }?.let { AccountKey(it) }

    /**
     * Runs [block]; when it fails on the network while the device is offline, runs it again once
     * the device is connected. Any other failure is thrown.
     */
    suspend fun withRetry(name: String, networkInfo: NetworkMonitor, block: suspend () -> Any?): Any? {
        while (true) {
            try {
                return block()
            } catch (e: IOException) {
                // A network failure while connected is not retried; it is thrown to the caller.
                // Exceptions other than IOException skip this catch and escape at once.
                if (networkInfo.isConnected) throw e
                Logger.i { "$name: offline, retried once connected" }
                // Suspends until the status flow emits CONNECTED, then the loop runs the block
                // again. A later offline failure waits again, so there is no fixed limit on
                // attempts.
                networkInfo.status.first { it == ConnectionStatus.CONNECTED }
            }
        }
    }
}
