/*
 * Asks the Google Identity sign-in client for a saved password credential and, if the user picks
 * one, signs in with its id and password before closing. The request is made only on the first
 * creation, so a recreation while the picker is open does not start a second one. The answer
 * arrives through the deprecated onActivityResult that pairs with startIntentSenderForResult. Any
 * failure along the way simply finishes the activity, leaving the result cancelled.
 */
package com.torvito.android.v4.ui.connector.social.google

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import kotlinx.coroutines.launch
import unnamed.ConnectRemote
import unnamed.ConnectSdk
import unnamed.TorviToClient
import unnamed.accountManager
import unnamed.signIn

/**
 * Google One Tap: offers the credential saved for the app on the device and signs in with it,
 * then closes with RESULT_OK. With no saved credential (or the offer declined) it closes with
 * RESULT_CANCELED at once, and the sign-in screen falls back to its own form.
 */
class GoogleOneTapActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val request = BeginSignInRequest.builder()
            .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder().setSupported(true).build())
            .build()
        Identity.getSignInClient(this).beginSignIn(request)
            .addOnSuccessListener(this) {
                @Suppress("DEPRECATION")
                startIntentSenderForResult(it.pendingIntent.intentSender, REQUEST_ONE_TAP, null, 0, 0, 0)
            }
            .addOnFailureListener(this) { finish() }
    }

    @Deprecated("One Tap answers through the intent sender's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val credential = runCatching { Identity.getSignInClient(this).getSignInCredentialFromIntent(data) }.getOrNull()
        // With no password credential, whether from a cancelled picker, unreadable data or a
        // credential without a password, the screen ends with no result set.
        val password = credential?.password ?: return finish()
        val service = (ConnectSdk.instance.config.apiClient.remote as ConnectRemote).service.value
        lifecycleScope.launch {
            // If the sign-in throws, the default cancelled result stays; finish runs in both cases
            // once the call has completed.
            runCatching { service.signIn(TorviToClient.instance!!.accountManager, credential.id, password, false) }
                .onSuccess { setResult(RESULT_OK) }
            finish()
        }
    }

    private companion object {
        const val REQUEST_ONE_TAP = 1
    }
}
