/*
 * Decides whether an Android view is a text field for sensitive data, and also holds a shared
 * ConsentManager, a runner for suspend tasks and a launcher for the profile screen. The entry
 * point is isSensitiveField, which rejects views that are not TextView and then asks the
 * companion's passwordChecker to run the private checks in a fixed order, stopping at the first
 * match. Each check first asks CrashGuard.isCrashing and returns false if it reports a crash. Any
 * exception a check throws goes to CrashGuard.handleThrowable, and the check then returns false.
 * The ConsentManager lives in companion state and is created on first request under the companion
 * lock.
 */
package unnamed

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager

/**
 * Detects input fields holding sensitive user data, provides the shared [ConsentManager]
 * and shows the PMC profile screen.
 */
class FormFieldChecker() : AppService {
    // Used by the shared instances below.
    constructor(variant: Int) : this()

    /**
     * Runs the collected suspend tasks one after another. The first failure is rethrown
     * at the end, later failures are attached to it as suppressed exceptions.
     */
    suspend fun runAllSuspending(
        tasks: List<suspend () -> Unit>,
        runner: BlockRunner,
    ) {
        // The tasks are copied inside the runner's block, so they run only if runner.execute
        // invoked that block before returning.
        val collected = ArrayList<suspend () -> Unit>()
        runner.execute {
            collected.addAll(tasks)
        }
        var error: Throwable? = null
        // Every task runs even after an earlier one fails, so later tasks are not skipped.
        for (task in collected) {
            try {
                task()
            } catch (e: Throwable) {
                val first = error
                if (first == null) {
                    error = e
                } else {
                    first.addSuppressed(e)
                }
            }
        }
        error?.let { throw it }
    }

    /**
     * Obtain the shared [ConsentManager] instance. Lazy loading.
     */
    fun obtainManager(
        applicationContext: Context,
        option: String?,
    ): ConsentProvider =
        synchronized(Companion) {
            consentManager ?: ConsentManager(
                applicationContext,
                option,
            ).also { consentManager = it }
        }

    /**
     * Checks if [view]'s input box is a card number field by verifying digits
     */
    fun isCardNumber(view: TextView): Boolean {
        if (CrashGuard.isCrashing(this)) {
            return false
        }
        return try {
            // Whitespace is removed first, so a grouped number such as "4111 1111 1111 1111" is
            // checked as 16 digits.
            val inputNumOnly = TouchListenerRegistry.getText(view).replace("\\s".toRegex(), "")
            val len = inputNumOnly.length
            // The range applies to the stripped length, so for example 11 or 20 digits return
            // false without a checksum.
            if (len in 12..19) {
                // Luhn checksum
                var luhnSum: Int = 0
                var alternativeSum = false
                // Digits are walked from the right, and every second one is doubled. For
                // 4111111111111111, the leading 4 doubles to 8, seven 1s double to 14 and eight 1s
                // add 8, giving 30, which is divisible by 10, so the field counts as a card
                // number.
                for (i in len - 1 downTo 0) {
                    val c = inputNumOnly[i]
                    if (!Character.isDigit(c)) {
                        // Any non-digit ends the whole method with false.
                        return false
                    }
                    var digit = c.digitToInt()
                    if (alternativeSum) {
                        digit *= 2
                        if (digit > 9) {
                            // For example, a doubled 8 gives 16, which becomes 6 + 1 = 7; this is
                            // the same as subtracting 9.
                            digit = digit % 10 + 1
                        }
                    }
                    luhnSum += digit
                    alternativeSum = !alternativeSum
                }
                luhnSum % 10 == 0
            } else {
                false
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            false
        }
    }

    private fun isPassword(view: TextView): Boolean {
        if (CrashGuard.isCrashing(this)) {
            return false
        }
        return try {
            // The whole inputType value is compared for equality. A PasswordTransformationMethod
            // on the view is a separate way to reach true.
            view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                view.transformationMethod is PasswordTransformationMethod
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            false
        }
    }

    private fun hasInputType(
        view: TextView,
        type: Int,
    ): Boolean {
        if (CrashGuard.isCrashing(this)) {
            return false
        }
        return try {
            // This is exact equality with the whole inputType, including any class or flag bits.
            view.inputType == type
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            false
        }
    }

    /**
     * Return `true` if [view] is an e-mail field or its text looks like an e-mail address.
     */
    private fun isEmail(view: TextView): Boolean {
        if (CrashGuard.isCrashing(this)) {
            return false
        }
        return try {
            if (view.inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                true
            } else {
                val txt = TouchListenerRegistry.getText(view)
                // Null or empty text is never taken as an e-mail. Otherwise the whole text must
                // match Patterns.EMAIL_ADDRESS.
                !txt.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(txt).matches()
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(this, e)
            false
        }
    }

    fun showProfile(
        container: ViewGroup,
        fragmentManager: FragmentManager,
        screen: String?,
    ) {
        // If a fragment tagged "PMCProfile" already exists, nothing is added, so repeated calls
        // don't stack profile screens.
        if (fragmentManager.findFragmentByTag("PMCProfile") == null) {
            val containerId = container.id
            // Only the exact value "newsletters" opens the newsletter step. Null or any other
            // screen opens the profile step.
            val initialStep =
                if (screen ==
                    "newsletters"
                ) {
                    ProfileStep.Newsletter
                } else {
                    ProfileStep.Profile
                }
            val profileFragment = ProfileFragment()
            // The chosen step is passed to the fragment under the "initialStep" key.
            profileFragment.arguments =
                Credential.bundleOf(
                    Pair(
                        "initialStep",
                        initialStep,
                    ),
                )
            FragmentHelper.showFragment(
                fragmentManager,
                containerId,
                profileFragment,
                "PMCProfile",
            )
        }
    }

    companion object {
        @JvmField
        var consentManager: ConsentManager? = null

        @JvmField
        val passwordChecker: FormFieldChecker = FormFieldChecker(0)

        @JvmField
        val emailChecker: FormFieldChecker = FormFieldChecker(0)

        @JvmField
        val cardChecker: FormFieldChecker = FormFieldChecker(0)

        @JvmField
        val profileChecker: FormFieldChecker = FormFieldChecker(0)

        @JvmField
        val numericChecker: FormFieldChecker = FormFieldChecker(0)

        /**
         * Checks if the given [view] is a text field for sensitive data: a password,
         * a card number, a person name, a postal address, a phone number or an e-mail address.
         *
         * @return `true` if the given [view] is a sensitive data field
         */
        @JvmStatic
        fun isSensitiveField(view: View): Boolean {
            if (CrashGuard.isCrashing(FormFieldChecker::class.java)) {
                return false
            }
            return try {
                if (view !is TextView) {
                    return false
                }
                // All checks run through this one instance, since the check methods keep no
                // per-instance state in the code shown.
                val checker = passwordChecker
                // The checks short-circuit in this order. For example, a password field returns
                // true before its text is ever read for the card or e-mail checks.
                checker.isPassword(view) ||
                    checker.isCardNumber(view) ||
                    checker.hasInputType(view, InputType.TYPE_TEXT_VARIATION_PERSON_NAME) ||
                    checker.hasInputType(view, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS) ||
                    checker.hasInputType(view, InputType.TYPE_CLASS_PHONE) ||
                    checker.isEmail(view)
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(FormFieldChecker::class.java, e)
                false
            }
        }
    }
}
