package com.google.android.gms.auth.api.identity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Stands in for Google Play services' One Tap sign-in (play-services-auth's identity API), which
 * isn't served and needs the device's Google accounts: like a device with no credential saved for
 * the app, every sign-in request fails with "no saved credential", so the caller's fallback runs.
 * Only the members the app calls.
 */
object Identity {
    @JvmStatic
    fun getSignInClient(activity: Activity): SignInClient = SignInClient()
}

class SignInClient {
    /**
     * Ignores the request and returns an already failed task, whereas Play services looks for
     * saved credentials that match the request.
     */
    fun beginSignIn(request: BeginSignInRequest): Task<BeginSignInResult> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED, "Cannot find a matching credential.")))

    /** No One Tap screen is ever shown, so no result carries a credential. */
    fun getSignInCredentialFromIntent(data: Intent?): SignInCredential =
        throw ApiException(Status(CommonStatusCodes.CANCELED, "No credential in this result."))
}

/** What One Tap is asked for: here the app's saved passwords. */
class BeginSignInRequest private constructor() {
    class Builder {
        /**
         * Drops the options, unlike Play services, whose builder keeps them in the request it
         * builds.
         */
        fun setPasswordRequestOptions(options: PasswordRequestOptions) = this
        fun build() = BeginSignInRequest()
    }

    class PasswordRequestOptions private constructor() {
        class Builder {
            fun setSupported(supported: Boolean) = this
            fun build() = PasswordRequestOptions()
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class BeginSignInResult(val pendingIntent: PendingIntent)

class SignInCredential(val id: String, val password: String?)
