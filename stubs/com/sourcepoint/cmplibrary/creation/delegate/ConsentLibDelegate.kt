// Stands in for Sourcepoint's CMP library (not served): the lazy holder of a consent library.
package com.sourcepoint.cmplibrary.creation.delegate

import com.sourcepoint.cmplibrary.SpConsentLib

/** Builds the library with [factory] on first use. */
class ConsentLibDelegate(factory: () -> SpConsentLib) : Lazy<SpConsentLib> by lazy(factory)
