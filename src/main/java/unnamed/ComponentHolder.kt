/*
 * Contracts for building the mediarithmics component and for holding one lazily; the default
 * createComponent builds a new component on every call.
 */
package unnamed

import com.telsanex.avengers.components.MediArithmicsComponent

/**
 * Builds the app's mediarithmics component.
 */
interface ComponentHolder {
    fun createComponent(): MediArithmicsComponent = MediArithmicsComponent()
}

/**
 * Holds the mediarithmics component, built on first use.
 */
interface LazyHolder {
    val lazyComponent: Lazy<MediArithmicsComponent>
}
